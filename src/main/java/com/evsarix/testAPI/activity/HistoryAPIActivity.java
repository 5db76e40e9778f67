/*
 * Runs three search-history service calls from a tappable list and shows each outcome in the list
 * row itself. onCreate fills a ListView with method names. Tapping a row looks that name up by
 * reflection and invokes the matching no-argument method on this activity. Each test starts an
 * asynchronous call on an Evsarix manager singleton, checks the callback data with assertTrue, and
 * reports through updateTestResult. updateTestResult appends " is OK" or " is FAIL" to the shared
 * testFunctionList array and refreshes the adapter. A row's index in that array must equal the
 * index its test passes to updateTestResult.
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
import com.evsarix.evsarix.framework.EvsarixSearchManager;
import com.evsarix.evsarix.framework.EvsarixVideoServiceManager;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class HistoryAPIActivity extends ActionBarActivity {

    private static String TAG = HistoryAPIActivity.class.getName();
    private ArrayAdapter<String> functionListAdapter;
    /**
     * Each entry must be the exact name of a declared no-argument method of this class, because
     * the click handler passes it to getDeclaredMethod. Its index (0, 1 or 2 here) is the row that
     * method reports to. The array also backs the adapter, so updateTestResult changes rows by
     * editing its elements.
     */
    private String[] testFunctionList = {"testGetSearchHistoryList",
            "testGetHistoryTopKeyword",
            "testGetHistoryMyKeyword"};
    /**
     * Receiver for the reflective invoke call made inside the anonymous click listener.
     */
    private HistoryAPIActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_api);

        mActivity = this;

        ListView listView = (ListView)findViewById(R.id.listView);
        functionListAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                testFunctionList);
        listView.setAdapter(functionListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A result appended to the row text is dropped first, so the lookup gets the
                // method name and a row can run again.
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                // Example: the line above has cut "testGetHistoryTopKeyword is FAIL" down to
                // "testGetHistoryTopKeyword", so the lookup below succeeds.
                String methodString = testFunctionList[position];
                try {
                    // Finds a method with no parameters only; a row that names no such method ends
                    // in NoSuchMethodException, which is only printed.
                    Method method = HistoryAPIActivity.class.getDeclaredMethod(methodString);
                    method.invoke(mActivity);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // An exception thrown synchronously inside the test method arrives here
                    // wrapped, and the row keeps its bare name with no result.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Searches "helloworld" first and reads the history only from inside that search's success
     * callback, so the lookup runs after the search has answered. Passes only when the returned
     * history holds that exact, case-sensitive keyword. A failed search marks row 0 as FAIL
     * without reading the history.
     */
    public void testGetSearchHistoryList() {
        // First search a keyword, make sure the local search history list will have at least one item for the test.

        final String keyword = "helloworld";

        // Search a channel, just for make sure we have somehting in db
        EvsarixVideoServiceManager.defaultManager().searchChannel(keyword, 0, 10, new EvsarixHttpResponseHandler() {
            @Override
            public void onSearchChannelSuccess(int statusCode, Boolean success, String errMsg, ChannelItem[] channelItems, PageItem pageItem) {

                EvsarixVideoServiceManager.defaultManager().getSearchHistoryList(0, new EvsarixHttpResponseHandler() {
                    @Override
                    public void onGetSearchHistoryListSuccess(int statusCode, Boolean isSuccess, String errorMsg, String[] keywordList) {
                        // With any other status or a false flag nothing is reported, and row 0
                        // keeps its bare name.
                        if (statusCode == 200 && isSuccess) {
                            try {
                                // A null list throws NullPointerException here and an empty one
                                // fails the assertion; both land in the catch below and mark the
                                // row FAIL.
                                assertTrue(keywordList.length > 0);
                                boolean found = false;
                                for (int i = 0; i < keywordList.length; i++) {
                                    if (keywordList[i].equals(keyword)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (found) {
                                    updateTestResult(0, true);
                                } else {
                                    updateTestResult(0, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateTestResult(0, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        updateTestResult(0, false);
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }
        });
    }

    /**
     * Passes once a non-null list comes back with status 200 and a true flag; an empty list still
     * counts as OK because its size is not checked. A transport failure marks row 1 as FAIL, and
     * any other status leaves it without a result.
     */
    public void testGetHistoryTopKeyword() {
        // Please notice that this keyword history is global keyword history, not local history.
        // You should got some keyword from this API if server device is normal.

        EvsarixSearchManager.defaultManager().getHistoryTopKeyword(new EvsarixHttpResponseHandler() {
            @Override
            public void onHistoryTopKeywordSuccess(int statusCode, Boolean isSuccess, String errorMsg, ArrayList<CustomSearchHotRecordItem> keywordList) {
                if( statusCode == 200 && isSuccess ) {
                    try {
                        assertTrue(keywordList != null);
                        updateTestResult(1, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(1, false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(1, false);
            }
        });
    }

    /**
     * Same check as the top-keyword test, on the my-keyword call, reporting to row 2: a non-null
     * list passes whatever its length.
     */
    public void testGetHistoryMyKeyword() {
        EvsarixSearchManager.defaultManager().getHistoryMyKeyword(new EvsarixHttpResponseHandler() {
            @Override
            public void onHistoryMyKeywordSuccess(int statusCode, Boolean isSuccess, String errorMsg, ArrayList<String> keywordList) {
                if( statusCode == 200 && isSuccess ) {
                    try {
                        assertTrue(keywordList != null);
                        updateTestResult(2, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(2, false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(2, false);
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs msg before checking, so the message appears whether or not the check passes. Throws a
     * plain Exception on false so the caller's catch block marks the row FAIL; returns true
     * otherwise.
     */
    public static boolean assertTrue(String msg, boolean requirement) throws Exception{
        log(msg);
        if (!requirement) {
            throw new Exception("Assert failed");
        }

        return requirement;
    }

    public static boolean assertTrue(boolean requirement) throws Exception{
        if (!requirement) {
            throw new Exception("Assert failed");
        }

        return requirement;
    }

    private static void log(String log) {
        Log.d(TAG, log);
    }

    /**
     * position indexes testFunctionList, so a value outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException. Two calls without a tap in between stack both suffixes, e.g.
     * "testGetHistoryMyKeyword is OK is FAIL". The click handler still recovers the name by
     * keeping only the text before the first space.
     */
    private void updateTestResult(int position, boolean success) {
        if (success) {
            testFunctionList[position] += " is OK";
        } else {
            testFunctionList[position] += " is FAIL";
        }

        functionListAdapter.notifyDataSetChanged();

    }


    /**
     * Deletes the SDK user database file on external storage and then asks a new
     * EvsarixDBProfileManager to bring all tables up to date. When no file exists at that path,
     * nothing is done, including the table update.
     */
    private void resetDatabase() {
        String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.agtopsdk/agtopuser.db";
        File dbFile = new File(dbPath);
        if (dbFile.exists()) {
            dbFile.delete();

            EvsarixDBProfileManager dbproifleManager = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");

            dbproifleManager.updateAllTableAsLatest();
            log("Update a new database now..");
        }
    }
}
