/*
 * Runs ten tap-to-run checks of the EvsarixPackageManager app and app store requests and shows
 * pass or fail beside each test name in a list. A tap cuts the row text back to a method name,
 * finds the method by reflection and invokes it on this activity. The method starts one request
 * with its own EvsarixHttpResponseHandler. That handler checks the status code and success flag,
 * asserts a few fields of the reply, and reports through updateTestResult. updateTestResult
 * appends " is OK" or " is FAIL" to the shared testFunctionList slot and refreshes the adapter.
 * Each test passes a fixed index, and that index has to equal its row position in
 * testFunctionList.
 */
package com.evsarix.testAPI.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.evsarix.framework.EvsarixPackageManager;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

public class PackageAPIActivity extends ActionBarActivity {

    /**
     * Debug log tag used by log(); it holds the fully qualified class name.
     */
    private static String TAG = PackageAPIActivity.class.getName();

    private ArrayAdapter<String> functionListAdapter;
    /**
     * List rows and reflected method names at once, in the order that the hard-coded indexes 0 to
     * 9 in the test methods follow. Adding, removing or reordering an entry without changing those
     * indexes puts results on the wrong row. Each name must match a public no-argument method
     * here.
     */
    private String[] testFunctionList = {
            "testGetAppList",
            "testGetAppInfo",
            "testGetAdminAppInfo",
            "testGetAppStoreAppSearch",
            "testGetAppStoreRecommendList",
            "testGetAppStoreSystemApk",
            "testAddAppDownloadCount",
            "testGetAppStoreCategories",
            "testGetAppStoreCategoryApp",
            "testGetAppDetail",
    };

    /**
     * The receiver passed to Method.invoke from the anonymous click listener, where "this" would
     * be the listener.
     */
    private PackageAPIActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_api);
        mActivity = this;

        ListView listView = (ListView)findViewById(R.id.listView);
        functionListAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1,
                testFunctionList);
        listView.setAdapter(functionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Cutting the row text at the first space strips any earlier result, so
            // "testGetAppInfo is FAIL" becomes "testGetAppInfo" and the method can be looked up
            // and run again.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Each list entry is the name of a test method on this activity
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String methodName = testFunctionList[position];
                try
                {
                    // Looks only at methods declared on this class with no parameters, so a
                    // misspelled entry ends in NoSuchMethodException.
                    Method dynamicMethod = PackageAPIActivity.class.getDeclaredMethod(methodName);
                    dynamicMethod.invoke(mActivity);
                }
                catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // Errors from the lookup or the call are only printed; no result text is added
                    // to the row in that case.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reported on row 0. The reply passes only if exactly three items come back for the 3 given
     * here. The fields of the first item are then checked, with ID and versionCode compared
     * against -1 rather than 0.
     */
    public void testGetAppList() {

        EvsarixPackageManager.defaultManager().getAppList(0,3,new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppListSuccess(int statusCode, Boolean isSuccess, String err, AppItem[] appListItems, PageItem pageItem) {



                // Anything but a 200 status with success set marks the row FAIL without checking
                // the items.
                if (statusCode == 200 && isSuccess) {
                    try {
                        // Assertions stop at the first false one. A null array or an empty one
                        // also ends in the catch below, through a NullPointerException or an index
                        // exception.
                        assertTrue(appListItems.length == 3);
                        assertTrue(appListItems[0].packageName != null);
                        assertTrue(appListItems[0].ID != -1);
                        assertTrue(appListItems[0].downloadURL != null);
                        assertTrue(appListItems[0].iconURL != null);
                        assertTrue(appListItems[0].appDescription != null);
                        assertTrue(appListItems[0].company != null);
                        assertTrue(appListItems[0].versionCode != -1);
                        assertTrue(appListItems[0].versionName != null);
                        assertTrue(appListItems[0].updateAt != null);

                        updateTestResult(0, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(0, false);
                    }

                } else {
                    updateTestResult(0, false);
                }
            }

            // Network or server failures reported through this JSON overload mark the row FAIL.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }
        });


    }

    /**
     * Reported on row 1. It passes when the reply has a non-zero versionCode and a non-null
     * download URL for the package name given.
     */
    public void testGetAppInfo() {

        EvsarixPackageManager.defaultManager().getAppInfo("com.evsarix.ott.launcher", new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppInfoSuccess(int statusCode, Boolean isSuccess, String err, int versionCode, String appDownloadUrl) {
                if (statusCode == 200 && isSuccess) {
                    try {
                        assertTrue(versionCode != 0);
                        assertTrue(appDownloadUrl != null);
                        updateTestResult(1, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(1, false);
                    }
                } else {
                    updateTestResult(1, false);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(1, false);
            }
        });

    }

    /**
     * Reported on row 2. It asks about the same package name as testGetAppInfo and applies the
     * same checks, but through getAdminAppInfo.
     */
    public void testGetAdminAppInfo() {
        EvsarixPackageManager.defaultManager().getAdminAppInfo("com.evsarix.ott.launcher", new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAdminAppInfoSuccess(int statusCode, Boolean isSuccess, String err, int versionCode, String appDownloadUrl) {
                if (statusCode == 200 && isSuccess) {
                    try {
                        assertTrue(versionCode != 0);
                        assertTrue(appDownloadUrl != null);
                        updateTestResult(2, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(2, false);
                    }
                } else {
                    updateTestResult(2, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(2, false);
            }
        });

    }

    /**
     * Reported on row 3. Only a non-null result array is required, so a search for "ds" that finds
     * nothing still passes.
     */
    public void testGetAppStoreAppSearch() {

        EvsarixPackageManager.defaultManager().getAppStoreAppSearch("ds", new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppStoreAppSearchSuccess(int responseCode, Boolean success, String err, AppItem[] appItems) {
                if (responseCode == 200 && success) {
                    try {
                        assertTrue(appItems != null);
                        updateTestResult(3, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(3, false);
                    }
                } else {
                    updateTestResult(3, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(3, false);
            }
        });
    }

    /**
     * Reported on row 4. Both the recommend array and the banner array must be non-null, though
     * either may be empty.
     */
    public void testGetAppStoreRecommendList() {

        EvsarixPackageManager.defaultManager().getAppStoreRecommendList(new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppStoreRecommendSuccess(int responseCode, Boolean success, String err, AppItem[] appRecommendListItems, AppItem[] appBannerListItems) {
                if (responseCode == 200 && success) {
                    try {
                        assertTrue(appRecommendListItems != null);
                        assertTrue(appBannerListItems != null);
                        updateTestResult(4, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(4, false);
                    }
                } else {
                    updateTestResult(4, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(4, false);
            }
        });
    }

    /**
     * Reported on row 5. All four string fields of the reply must be present. vc and apk_size
     * arrive as strings, so only their presence is checked, not their values.
     */
    public void testGetAppStoreSystemApk() {

        EvsarixPackageManager.defaultManager().getAppStoreSystemApk( new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppStoreSystemApkSuccess(int responseCode, Boolean success, String errMsg, String apk_url, String vc, String description, String apk_size) {
                if (responseCode == 200 && success) {
                    try {
                        assertTrue(apk_url != null);
                        assertTrue(vc != null);
                        assertTrue(description != null);
                        assertTrue(apk_size != null);
                        updateTestResult(5, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(5, false);
                    }
                } else {
                    updateTestResult(5, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(5, false);
            }
        });
    }

    /**
     * Reported on row 6. It passes when the count returned for the given package is non-zero.
     */
    public void testAddAppDownloadCount() {

        EvsarixPackageManager.defaultManager().addAppDownloadCount("com.evsarix.ott.trailer",new EvsarixHttpResponseHandler() {
            @Override
            public void onAddAppDownloadCountSuccess(int responseCode, Boolean success, String err, int download_count) {
                if (responseCode == 200 && success) {
                    try {
                        assertTrue(download_count != 0);
                        updateTestResult(6, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(6, false);
                    }
                } else {
                    updateTestResult(6, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(6, false);
            }
        });
    }

    /**
     * Reported on row 7. It passes on any non-null category array, including an empty one.
     */
    public void testGetAppStoreCategories() {

        EvsarixPackageManager.defaultManager().getAppStoreCategories(new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppStoreCategoriesSuccess(int responseCode, Boolean success, String err, AppCategoryItem[] appCategoryListItems) {
                if (responseCode == 200 && success) {
                    try {
                        assertTrue(appCategoryListItems != null);
                        updateTestResult(7, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(7, false);
                    }
                } else {
                    updateTestResult(7, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(7, false);
            }
        });
    }

    /**
     * Reported on row 8. It requests the apps of category 1 and passes on any non-null array.
     */
    public void testGetAppStoreCategoryApp() {

        EvsarixPackageManager.defaultManager().getAppStoreCategoryApp(1,new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppStoreCategoryAppSuccess(int responseCode, Boolean success, String err, AppItem[] appItems) {
                if (responseCode == 200 && success) {
                    try {
                        assertTrue(appItems != null);
                        updateTestResult(8, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(8, false);
                    }
                } else {
                    updateTestResult(8, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(8, false);
            }
        });
    }

    public void testGetAppDetail() {

        // Reported on row 9. Ten fields of the returned item are checked. versionCode and
        // downloadCount must be non-zero here. A null item throws NullPointerException into the
        // catch and marks the row FAIL.
        EvsarixPackageManager.defaultManager().getAppDetail("com.evsarix.ott.launcher",new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAppDetailSuccess(int responseCode, Boolean success, String err, AppItem item) {
                if (responseCode == 200 && success) {
                    try {
                        assertTrue(item.name != null);
                        assertTrue(item.packageName != null);
                        assertTrue(item.iconURL != null);
                        assertTrue(item.imageList != null);
                        assertTrue(item.appDescription != null);
                        assertTrue(item.company != null);
                        assertTrue(item.downloadURL != null);
                        assertTrue(item.versionCode != 0);
                        assertTrue(item.versionName != null);
                        assertTrue(item.downloadCount != 0);
                        updateTestResult(9, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(9, false);
                    }
                } else {
                    updateTestResult(9, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(9, false);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.channel_api, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action_settings item is consumed and does nothing else; any other item goes to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs testName at debug level before the check, then throws a plain Exception on false, like
     * the one-argument form.
     */
    public static boolean assertTrue(String testName, boolean assertSuccess) throws Exception{
        log(testName);
        if(!assertSuccess){
            throw new Exception("Assert failed");
        }
        return assertSuccess;
    }

    /**
     * Turns a false condition into an Exception, so one catch block per callback can handle every
     * failed check the same way.
     */
    public static boolean assertTrue(boolean assertSuccess) throws Exception{
        if(!assertSuccess){
            throw new Exception("Assert failed");
        }
        return assertSuccess;
    }

    private static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * The adapter wraps this same array, so writing the new text into the slot and calling
     * notifyDataSetChanged is enough to redraw the row. If results arrive twice before the next
     * tap, the suffix is appended twice, for example "testGetAppList is OK is OK", and a later tap
     * still cuts it back to the name.
     */
    private void updateTestResult(int testFunctionListIndex, boolean result) {
        if (result) {
            testFunctionList[testFunctionListIndex] = testFunctionList[testFunctionListIndex] + " is OK";
        } else {
            testFunctionList[testFunctionListIndex] = testFunctionList[testFunctionListIndex] + " is FAIL";
        }
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the local user database on external storage and has EvsarixDBProfileManager bring its
     * tables up to date. If the file does not exist, neither step runs. The result of delete is
     * not checked.
     */
    private void resetDatabase() {
        // The database file sits under the ".agtopsdk" folder at the root of external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".agtopsdk/agtopuser.db";

        File dbFile = new File(path);
        if (dbFile.exists()) {
            dbFile.delete();

            EvsarixDBProfileManager dbManager = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            // Runs only after the file was removed, so EvsarixDBProfileManager rebuilds the tables
            // from nothing rather than changing the old file.
            dbManager.updateAllTableAsLatest();
            log("Update a new database now..");
        }

    }

}
