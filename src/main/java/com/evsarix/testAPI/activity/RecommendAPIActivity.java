/*
 * Shows two recommendation tests in a ListView and runs the tapped one by reflection, using its
 * row text as the method name. Each test asks EvsarixVideoServiceManager for page 0, with up to 10
 * entries, of recommended videos or channels. It reports OK only if the call succeeds and the
 * array is not empty. The array testFunctionList is both the adapter's data and the source of
 * method names. Its order must match the indices 0 and 1 that the tests pass to updateTestResult.
 * updateTestResult adds the verdict, and the click listener strips it before the next run.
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
import com.evsarix.evsarix.framework.EvsarixVideoServiceManager;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecommendAPIActivity extends ActionBarActivity {
    /**
     * Tag used by log(). It holds the fully qualified class name.
     */
    private static String TAG = RecommendAPIActivity.class.getName();
    /**
     * Lets the anonymous listener pass this activity to Method.invoke as the receiver.
     */
    private RecommendAPIActivity mActivity;
    private ArrayAdapter<String> functionListAdapter;
    /**
     * Position equals result index: the entry at index 0 is written by testGetRecommendVideoList
     * and the one at index 1 by testGetRecommendChannelList. Each name must match a method that
     * takes no arguments.
     */
    private String[] testFunctionList = {
            "testGetRecommendVideoList", "testGetRecommendChannelList"
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_api);
        mActivity = this;
        ListView mListView = (ListView) findViewById(R.id.listView);
        functionListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, testFunctionList);
        mListView.setAdapter(functionListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A verdict appended to the entry is dropped first, so a second click runs the
                // test again.
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String methodName = testFunctionList[position];
                try {
                    // Run the test method whose name was clicked
                    Method method = RecommendAPIActivity.class.getDeclaredMethod(methodName);
                    method.invoke(mActivity);
                    return;
                } catch (NoSuchMethodException exception) {
                    exception.printStackTrace();
                } catch (IllegalAccessException exception) {
                    exception.printStackTrace();
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                } catch (InvocationTargetException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Row 0. A successful but empty video array fails the assertion and is reported as FAIL.
     */
    public void testGetRecommendVideoList() {
        int pageIndex = 0;
        int pageSize = 10;
        EvsarixVideoServiceManager.defaultManager().getRecommendVideoList(pageIndex, pageSize, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetRecommendVideoListSuccess(int statusCode, Boolean success, String msg, EvsarixHttpResponseHandler.VideoItem[] video_items, EvsarixHttpResponseHandler.PageItem pageItem) {
                if (statusCode == 200 && success) {
                    try {
                        // A null array throws NullPointerException, which is caught as FAIL like
                        // the assertion.
                        assertTrue(video_items.length > 0);
                        updateTestResult(0, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(0, false);
                    }
                } else {
                    updateTestResult(0, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }
        });
    }


    /**
     * Row 1. Same flow as row 0, but for recommended channels. Only the array length is checked;
     * page_item is ignored.
     */
    public void testGetRecommendChannelList() {
        int pageIndex = 0;
        int pageSize = 10;
        EvsarixVideoServiceManager.defaultManager().getRecommendChannelList(pageIndex, pageSize, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetRecommendChannelListSuccess(int statusCode, Boolean success, String msg,
                                                         EvsarixHttpResponseHandler.ChannelItem[] channel_items,
                                                         EvsarixHttpResponseHandler.PageItem page_item) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(channel_items.length > 0);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.channel_api, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs errorMsg first, then throws a plain Exception if the condition is false. When it
     * returns, the result is always true.
     */
    public static boolean assertTrue(String errorMsg, boolean condition) throws Exception {
        log(errorMsg);
        if (!condition) {
            throw new Exception("Assert failed");
        }
        return condition;
    }

    /**
     * The overload the tests call. It throws without logging.
     */
    public static boolean assertTrue(boolean condition) throws Exception {
        if (!condition) {
            throw new Exception("Assert failed");
        }
        return condition;
    }

    private static void log(String log) {
        Log.d(TAG, log);
    }

    /**
     * Appends " is OK" or " is FAIL" to the entry and refreshes the list. A callback that fires
     * twice leaves both suffixes in the row.
     */
    private void updateTestResult(int index, boolean result) {
        if (result) {
            testFunctionList[index] = testFunctionList[index] + " is OK";
        } else {
            testFunctionList[index] = testFunctionList[index] + " is FAIL";
        }
        // Notify to refresh.
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the SDK's user database under external storage, if it exists, and rebuilds the
     * tables through EvsarixDBProfileManager. When the file is absent, it does nothing.
     */
    private void resetDatabase() {
        // Remove local database
        String databaseFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.agtopsdk/agtopuser.db";
        File database = new File(databaseFile);
        if (database.exists()) {
            database.delete();
            EvsarixDBProfileManager profile = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            profile.updateAllTableAsLatest();
            log("Update a new database now..");
        }
    }
}
