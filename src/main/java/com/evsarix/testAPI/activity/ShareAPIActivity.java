/*
 * Lists three video-sharing API checks and runs the tapped one by reflection, then marks its row
 * with a pass or fail suffix from the request callbacks. A tap strips any earlier suffix and
 * invokes the no-argument method named by the row text. testShareVideo chains two requests: it
 * fetches recommended videos, then shares the first one. The other two tests each fetch one
 * shared-video list and pass if it is non-empty. Each test writes to a fixed row index that must
 * match its position in testFunctionList, the array the list adapter displays.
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

public class ShareAPIActivity extends ActionBarActivity {

    private static String TAG = ShareAPIActivity.class.getName();

    /**
     * Order matters: each test's hardcoded index in updateTestResult is its position here, 0 to 2.
     */
    private String testFunctionList[] = {   "testShareVideo", "testGetSelfSharedVideoList", "testGetSharedVideoList"};
    /**
     * Receiver for the reflective invoke in the click listener; it is set in onCreate before the
     * listener is attached.
     */
    private ShareAPIActivity mActivity;
    /**
     * Kept as a field so updateTestResult can tell the list to redraw after a row's text changes.
     */
    private ArrayAdapter functionListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with id listView, which is looked up just below.
        setContentView(R.layout.activity_channel_api);

        mActivity = this;
        ListView listView = (ListView)findViewById(R.id.listView);
        // The adapter reads testFunctionList itself, so writing to the array plus
        // notifyDataSetChanged updates a row.
        functionListAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,testFunctionList);
        listView.setAdapter(functionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // each list entry is the name of a test method on this activity
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String functionName =testFunctionList[position];
                // Lookup and invocation errors are only printed, so the row keeps its stripped
                // name and shows no result.
                try {
                    // The lookup uses the method name: an " is OK" or " is FAIL" appended to the
                    // entry was dropped above, so a second tap runs the test again.
                    Method method = (ShareAPIActivity.class).getDeclaredMethod(functionName);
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
     * Fetches recommended videos, then shares the first one, with all outcomes going to row 0.
     */
    public void testShareVideo() {
        EvsarixVideoServiceManager.defaultManager().getRecommendVideoList(0, 11, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetRecommendVideoListSuccess(int statusCode, Boolean isPass, String message, EvsarixHttpResponseHandler.VideoItem[] videoItems,  EvsarixHttpResponseHandler.PageItem pageItem) {
                // All three conditions must hold before the share request is sent; otherwise row 0
                // is marked FAIL straight away.
                if (isPass && (statusCode == 200) && videoItems.length > 0) {
                    // Shares the first item of the returned page; an empty page records FAIL.
                    EvsarixHttpResponseHandler.VideoItem videoItem = videoItems[0];
                    // Sent only from inside the first success callback, so the video ID always
                    // comes from the page just fetched. The other two arguments are fixed
                    // literals.
                    EvsarixVideoServiceManager.defaultManager().shareVideo(1,"213131",videoItem.ID, new EvsarixHttpResponseHandler() {
                        // Only the success callback is overridden on this inner handler; it marks
                        // OK only for a 200 status with isSuccess set.
                        @Override
                        public void onShareVideoSuccess(int statusCode, Boolean isSuccess, String errMsg) {
                            if ((statusCode == 200) && isSuccess) {
                                updateTestResult(0, true);
                            } else {
                                updateTestResult(0, false);
                            }
                        }
                    });
                } else {
                    updateTestResult(0, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The recommended-video request failed, so no share request is made.
                updateTestResult(0, false);
            }
        });
    }

    /**
     * Fetches the shared-video list with 0 and 10 as its arguments and passes if at least one item
     * is returned. Results go to row 1.
     */
    public void testGetSelfSharedVideoList() {
        EvsarixVideoServiceManager.defaultManager().getSelfSharedVideoList(0, 10, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetVideoSharedListSuccess(int statusCode, Boolean isPass, String message, VideoItem[] videoItems, PageItem pageItem) {
                if ((statusCode == 200) && isPass) {
                    try {
                        // Throws on an empty array; the catch below turns that into FAIL.
                        assertTrue(videoItems.length>0);
                        //done
                        updateTestResult(1, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(1, false);
                    }
                } else {
                    // A non-200 status or a false isPass marks FAIL without checking the items.
                    updateTestResult(1, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A request error marks row 1 FAIL.
                updateTestResult(1, false);
            }
        });
    }

    /**
     * Like testGetSelfSharedVideoList, but calls getSharedVideoList with the string "10" as an
     * extra first argument. It uses the same success callback and writes results to row 2.
     */
    public void testGetSharedVideoList() {
        EvsarixVideoServiceManager.defaultManager().getSharedVideoList("10", 0, 10, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetVideoSharedListSuccess(int statusCode, Boolean isPass, String message, VideoItem[] videoItems, PageItem pageItem) {
                if ((statusCode == 200) && isPass) {
                    try {
                        // An empty array throws here and is recorded as FAIL by the catch below.
                        assertTrue(videoItems.length>0);
                        //done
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
                // A request error marks row 2 FAIL.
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs msg at debug level before the check, so the message appears whether or not the
     * assertion holds.
     */
    public static boolean assertTrue(String msg,boolean b) throws Exception {
        log(msg);
        if (!b) {
            // Throws a checked Exception, which the list tests catch in order to record FAIL.
            throw(new Exception("Assert failed"));
        }
        return b;
    }
    /**
     * Same check without logging; this is the overload the list tests call.
     */
    public static boolean assertTrue(boolean b) throws Exception {
        if (!b) {
            throw(new Exception("Assert failed"));
        }
        return b;
    }


    private static void log(String s) {
        Log.d(TAG,s);
    }

    /**
     * Appends the outcome to the row's current text; for example, index 1 becomes
     * "testGetSelfSharedVideoList is OK". The click handler strips the suffix with split(" ")[0]
     * before a rerun.
     */
    private void updateTestResult(int index, boolean isPASS){
        if (isPASS)
            testFunctionList[index] = testFunctionList[index]+" is OK";
        else
            testFunctionList[index] = testFunctionList[index]+" is FAIL";
        // Needed because the array changes without the adapter knowing; otherwise the row keeps
        // its old text until the list redraws.
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the database file under the external storage root if it exists, then calls
     * updateAllTableAsLatest on a new EvsarixDBProfileManager. It does nothing when the file is
     * absent.
     */
    private void resetDatabase(){
        String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.agtopsdk/agtopuser.db";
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
