/*
 * Shows a one-row list of API checks and runs the tapped one by reflection, then marks the row
 * with a pass or fail suffix from the request callbacks. A tap first strips any earlier suffix. It
 * then looks up the no-argument method named by the row text and invokes it on this activity. The
 * single test fetches recommended videos and then reports one of them, and every callback path
 * ends in updateTestResult for row 0. testFunctionList is shared by the click handler, the
 * callbacks and the adapter, so each row's text and position must stay in step with its method
 * name and index.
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

public class ReportAPIActivity extends ActionBarActivity {

    private static String TAG = ReportAPIActivity.class.getName();

    /**
     * Backs the list adapter directly. The callbacks rewrite entries in place, so an entry's
     * position must equal the index its test passes to updateTestResult.
     */
    private String testFunctionList[] = {"testReportDepreciateVideo"};
    /**
     * Receiver for the reflective invoke in the click listener; it is set in onCreate before the
     * listener is attached.
     */
    private ReportAPIActivity mActivity;
    /**
     * Kept as a field so updateTestResult can tell the list to redraw after an entry's text
     * changes.
     */
    private ArrayAdapter functionListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with id listView, which is looked up just below.
        setContentView(R.layout.activity_channel_api);

        mActivity = this;
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter reads from testFunctionList itself, so writing to the array and then calling
        // notifyDataSetChanged is enough to change a row's text.
        functionListAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, testFunctionList);
        listView.setAdapter(functionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // each list entry is the name of a test method on this activity
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String functionName = testFunctionList[position];
                // Lookup and invocation errors are only printed, so the row keeps its stripped
                // name and shows no result.
                try {
                    // The lookup uses the method name: an " is OK" or " is FAIL" appended to the
                    // entry was dropped above, so a second tap runs the test again.
                    Method method = (ReportAPIActivity.class).getDeclaredMethod(functionName);
                    // The row is not changed by this call; the result appears when a handler
                    // callback reaches updateTestResult.
                    method.invoke(mActivity);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chains two requests: it fetches recommended videos and then reports one of them. A failure
     * at either step marks row 0 FAIL.
     */
    public void testReportDepreciateVideo() {
        EvsarixVideoServiceManager.defaultManager().getRecommendVideoList(0, 11, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetRecommendVideoListSuccess(int statusCode, Boolean isPass, String message, EvsarixHttpResponseHandler.VideoItem[] videoItems,  EvsarixHttpResponseHandler.PageItem pageItem) {
                // All three conditions must hold to go on to the report call; otherwise row 0 is
                // marked FAIL without a second request.
                if ((statusCode == 200) && isPass && videoItems.length > 0) {
                    // Reports the last item of the returned page; an empty page records FAIL.
                    EvsarixHttpResponseHandler.VideoItem videoItem = videoItems[videoItems.length-1];
                    // The report request is sent only from inside the first success callback, so
                    // its ID always comes from the page just fetched.
                    EvsarixVideoServiceManager.defaultManager().reportDepreciateVideo(videoItem.ID, new EvsarixHttpResponseHandler() {
                        @Override
                        public void onReportVideoDepreciateSuccess(int statusCode, Boolean isPass, String message) {
                            // Only a 200 status together with isPass marks the row OK; any other
                            // combination marks it FAIL.
                            if((statusCode == 200) && isPass){
                                // done
                                updateTestResult(0, true);
                            }else{
                                updateTestResult(0, false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // An error on the report request also marks row 0 FAIL.
                            updateTestResult(0, false);
                        }
                    });
                } else {
                    updateTestResult(0, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The first request failed, so no report request is made.
                updateTestResult(0, false);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs msg at debug level before the check, so the message appears whether or not the
     * assertion holds.
     */
    public static boolean assertTrue(String msg, boolean b) throws Exception {
        log(msg);
        if (!b) {
            // Throws a checked Exception, so every caller must catch or declare it.
            throw (new Exception("Assert failed"));
        }
        return b;
    }

    /**
     * Same check as the overload above, without logging.
     */
    public static boolean assertTrue(boolean b) throws Exception {
        if (!b) {
            throw (new Exception("Assert failed"));
        }
        return b;
    }


    private static void log(String s) {
        Log.d(TAG, s);
    }

    /**
     * Appends the outcome to the row's current text; for example, index 0 becomes
     * "testReportDepreciateVideo is OK". The click handler strips the suffix again with split("
     * ")[0] before a rerun.
     */
    private void updateTestResult(int index, boolean isPASS) {
        if (isPASS)
            testFunctionList[index] = testFunctionList[index] + " is OK";
        else
            testFunctionList[index] = testFunctionList[index] + " is FAIL";
        // Needed because the array changes without the adapter knowing. Without this call, the row
        // keeps its old text until the list redraws for another reason.
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the database file under the external storage root if it exists, then calls
     * updateAllTableAsLatest on a new EvsarixDBProfileManager. It does nothing when the file is
     * absent.
     */
    private void resetDatabase() {
        String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.agtopsdk/agtopuser.db";
        //delete local db
        File f = new File(dbPath);
        if (f.exists()) {
            // The return value of delete is not checked, so the table update runs even if the file
            // remains.
            f.delete();
            //and create a new db
            EvsarixDBProfileManager dbMgr = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            dbMgr.updateAllTableAsLatest();
            log("Update a new database now..");

        }
    }
}
