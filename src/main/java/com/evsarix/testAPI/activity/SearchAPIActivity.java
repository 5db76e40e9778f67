/*
 * Lists five search API checks and runs the tapped one by reflection. Each check's callback
 * appends a pass or fail suffix to that check's row. A tap strips any earlier suffix and invokes
 * the no-argument method named by the row text. Each test sends one search request through
 * EvsarixVideoServiceManager or EvsarixSearchManager and calls updateTestResult with its own fixed
 * index, 0 to 4. That index must match the test's position in testFunctionList, because the array
 * is both the adapter's data and the result store. Result checks use assertTrue, whose thrown
 * Exception is caught inside the callback and recorded as FAIL.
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
import com.evsarix.evsarix.framework.EvsarixUserResponseHandler;
import com.evsarix.evsarix.framework.EvsarixVideoServiceManager;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchAPIActivity extends ActionBarActivity {

    private static String TAG = SearchAPIActivity.class.getName();

    /**
     * Order matters: each test writes its result to the index equal to its position here. For
     * example, testSearchYoutube is at position 2 and calls updateTestResult(2, ...).
     */
    private String testFunctionList[] = {   "testSearchChannel", "testSearchUser", "testSearchYoutube",
                                            "testSearchYoutubePlaylist", "testSearchKeyword"};
    /**
     * Receiver for the reflective invoke in the click listener; it is set in onCreate before the
     * listener is attached.
     */
    private SearchAPIActivity mActivity;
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
        // The adapter reads testFunctionList itself, so a write to the array plus
        // notifyDataSetChanged is enough to change a row.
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
                    Method method = (SearchAPIActivity.class).getDeclaredMethod(functionName);
                    // The row is not changed by this call; it changes when the test's handler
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
     * Searches channels for the term "ch" and passes only if the result array has at least one
     * item; all outcomes go to row 0.
     */
    public void testSearchChannel() {
        EvsarixVideoServiceManager.defaultManager().searchChannel("ch", 0, 11, new EvsarixHttpResponseHandler() {
            @Override
            public void onSearchChannelSuccess(int statusCode, Boolean isPass, String message, ChannelItem[] videoChannelItems, PageItem pageItem) {
                // A non-200 status or a false isPass marks FAIL without looking at the items.
                if ((statusCode == 200) && isPass) {
                    try {
                        //check search result is not empty
                        assertTrue(videoChannelItems.length>0);
                        //done
                        updateTestResult(0, true);
                    } catch (Exception e) {
                        // Reached when assertTrue throws on an empty array; the trace is printed
                        // and the row is marked FAIL.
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
     * Searches users for the term "user" through EvsarixUserResponseHandler, whose success
     * callback supplies EvsarixUser items. A non-empty result passes, and every outcome goes to
     * row 1.
     */
    public void testSearchUser() {
        EvsarixVideoServiceManager.defaultManager().searchUser("user", 0, 11, new EvsarixUserResponseHandler() {
            @Override
            public void onSearchUserSuccess(int statusCode, Boolean isPass, String message, EvsarixUser[] evsarixUsers, EvsarixHttpResponseHandler.PageItem pageItem) {
                // Status and isPass must both be good before the array length is checked.
                if ((statusCode == 200) && isPass) {
                    try {
                        //check search result is not empty
                        assertTrue(evsarixUsers.length>0);
                        // done
                        updateTestResult(1, true);
                    } catch (Exception e) {
                        // An empty user array makes assertTrue throw, which lands here and records
                        // FAIL.
                        e.printStackTrace();
                        updateTestResult(1, false);
                    }
                } else {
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
     * Searches YouTube with a fixed query and 20 as the second argument. It passes only if at
     * least one item comes back and every item has a non-null sourceID, and results go to row 2.
     */
    public void testSearchYoutube() {
        EvsarixVideoServiceManager.defaultManager().searchYoutube("LOL活動紀錄", 20, new EvsarixHttpResponseHandler() {
            @Override
            public void onSearchYoutubeSuccess(int statusCode, Boolean isPass, String message, VideoItem[] videoItems) {
                if ((statusCode == 200) && isPass) {
                    try {
                        //check search result is not empty
                        assertTrue(videoItems.length > 0);
                        //check source id != null
                        for (int idx=0; idx<videoItems.length; idx++){
                            VideoItem videoItem = videoItems[idx];
                            assertTrue(videoItem.sourceID != null);
                        }
                        // done
                        updateTestResult(2, true);
                    } catch (Exception e) {
                        // Catches both the empty-array and the null-sourceID assertion, so either
                        // case is reported the same way as FAIL.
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

    /**
     * Same checks as testSearchYoutube, applied to playlist results from the same query, with
     * results written to row 3.
     */
    public void testSearchYoutubePlaylist() {
        EvsarixVideoServiceManager.defaultManager().searchYoutubePlaylist("LOL活動紀錄", 20, new EvsarixHttpResponseHandler() {
            @Override
            public void onSearchYoutubePlaylistSuccess(int statusCode, Boolean isPass, String message, PlaylistItem[] PlaylistItems) {
                if ((statusCode == 200) && isPass) {
                    try {
                        //check search result is not empty
                        assertTrue(PlaylistItems.length > 0);
                        //check source id != null
                        for (int idx=0; idx<PlaylistItems.length; idx++){
                            PlaylistItem playlistItem = PlaylistItems[idx];
                            assertTrue(playlistItem.sourceID != null);
                        }
                        // done
                        updateTestResult(3, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Covers both an empty playlist array and a missing sourceID.
                        updateTestResult(3, false);
                    }
                } else {
                    updateTestResult(3, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A request error marks row 3 FAIL.
                updateTestResult(3, false);
            }
        });
    }

    /**
     * Uses EvsarixSearchManager instead of the video service manager, passing "bbc", "youtube", 1
     * and "year" as its arguments, and writes results to row 4.
     */
    public void testSearchKeyword() {
        EvsarixSearchManager.defaultManager().searchKeyword("bbc", "youtube", 1, "year", new EvsarixHttpResponseHandler() {
            @Override
            public void onSearchKeyworkSuccess(int statusCode, Boolean isPass, String message, ArrayList<CustomSearchResultItem> resultList) {
                // Status and isPass must both be good before the result list is checked.
                if ((statusCode == 200) && isPass) {
                    try {
                        //check search result != null
                        assertTrue(resultList != null);
                        // done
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
                // A request error marks row 4 FAIL.
                updateTestResult(4, false);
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
            // Throws a checked Exception, which each test callback catches in order to record
            // FAIL.
            throw(new Exception("Assert failed"));
        }
        return b;
    }
    /**
     * Same check without logging; this is the overload the test callbacks use.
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
     * Appends the outcome to the row's current text; for example, index 4 becomes
     * "testSearchKeyword is FAIL". The click handler strips the suffix with split(" ")[0] before a
     * rerun.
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
