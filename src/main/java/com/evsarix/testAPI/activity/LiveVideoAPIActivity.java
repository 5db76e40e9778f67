/*
 * Runs a tap-to-run check of the live video list request and shows the result in the list. Tapping
 * a row cuts the row text back to a method name, finds that method by reflection and invokes it on
 * this activity. The method starts the request on EvsarixVideoServiceManager. Its response handler
 * calls updateTestResult, which appends " is OK" or " is FAIL" to the same array slot and
 * refreshes the list. A row's position and the index its test passes to updateTestResult must stay
 * equal.
 */
package com.evsarix.testAPI.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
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

public class LiveVideoAPIActivity extends ActionBarActivity {

    /**
     * Debug log tag used by log(); it is the fully qualified class name.
     */
    private static String TAG = LiveVideoAPIActivity.class.getName();

    private ArrayAdapter<String> functionListAdapter;
    /**
     * Backing array of the list adapter and the source of the reflected method names. Each entry
     * must name a public no-argument method of this class, and updateTestResult writes results
     * back into these slots.
     */
    private String[] testFunctionList = {
            "testGetLiveVideoList"
    };

    /**
     * Kept so the click listener can pass the activity to Method.invoke, because inside the
     * anonymous listener "this" is the listener itself.
     */
    private LiveVideoAPIActivity mActivity;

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

            // The row text is cut at its first space before the lookup, so a test can be run
            // again. For example, "testGetLiveVideoList is OK" becomes "testGetLiveVideoList".
            // Without that cut, getDeclaredMethod would get the suffixed text and throw
            // NoSuchMethodException.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Each list entry is the name of a test method on this activity
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String methodName = testFunctionList[position];
                try
                {
                    // No parameter types are passed, so only a no-argument method declared on this
                    // class itself matches.
                    Method dynamicMethod = LiveVideoAPIActivity.class.getDeclaredMethod(methodName);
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
                    // Reflection errors, and exceptions the test method throws before its request
                    // starts, are only printed, and the row is left with no result text.
                    e.printStackTrace();
                }
            }
        });
    }

    public void testGetLiveVideoList()
    {
        EvsarixVideoServiceManager.defaultManager().getLiveVideoList(0, 0, 10, new EvsarixHttpResponseHandler() {

            @Override
            public void onGetLiveVideoListSuccess (int statusCode , Boolean success, String errorMessage,
                                                   LiveVideoItem[] liveVideoList, PageItem pageInfo) {
                // Only a 200 status with success set goes on to the assertions; any other response
                // marks row 0 as FAIL.
                if (statusCode == 200 && success) {
                    try {
                        // A failed assertion, or a NullPointerException from a null list, lands in
                        // the catch below and marks the row FAIL.
                        assertTrue(liveVideoList.length > 0);
                        assertTrue(liveVideoList[0].num > 0);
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
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                updateTestResult(0, false);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }
        });

    }

    /**
     * Same check as the one-argument form, but it first logs testName at debug level, whether or
     * not the check passes.
     */
    public static boolean assertTrue(String testName, boolean assertSuccess) throws Exception{
        log(testName);
        if(!assertSuccess){
            throw new Exception("Assert failed");
        }
        return assertSuccess;
    }

    /**
     * Throws a plain Exception on false, so the callers' catch blocks turn it into a FAIL row; on
     * true it returns true.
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
     * The adapter was built over this same array, so rewriting the slot and calling
     * notifyDataSetChanged redraws the row. Two results on one row give text like "name is OK is
     * OK", and the next tap still cuts it back to the name.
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
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".agtopsdk/agtopuser.db";

        File dbFile = new File(path);
        if (dbFile.exists()) {
            dbFile.delete();

            EvsarixDBProfileManager dbManager = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            dbManager.updateAllTableAsLatest();
            log("Update a new database now..");
        }

    }

}
