/*
 * Runs six follow-related checks against the video service and shows each verdict in a list. A tap
 * strips any earlier verdict from the row and calls the no-argument method of the same name by
 * reflection. Each test then chains service requests through nested EvsarixHttpResponseHandler
 * callbacks and ends by calling updateTestResult with its fixed row index. Most checks compare the
 * followed-channel list's size to a fixed count after following channel "1", following channel "6"
 * or unfollowing "1", so their verdicts depend on what earlier runs left on the server.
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

import com.evsarix.evsarix.framework.EvsarixAccountManager;
import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.evsarix.framework.EvsarixVideoServiceManager;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Every test except testCheckFollowedPlayList reads the current user's channelId from
 * EvsarixAccountManager, so a current user must be available before those rows are tapped.
 */
public class FollowAPIActivity extends ActionBarActivity {

    /**
     * Tag used by the static log helper.
     */
    private static String TAG = FollowAPIActivity.class.getName();
    /**
     * Receiver for the reflective invoke inside the anonymous click listener.
     */
    private FollowAPIActivity mActivity;
    /**
     * Six entries, where each index is the row index its test passes to updateTestResult. Adding
     * or reordering entries means changing those hard-coded indices as well.
     */
    private String[] testFunctionList = {"testFollowTVStationChannel","testFollowUserChannel","testUnFollowChannel","testGetFollowedChannelList","testGetFollowedChannelLatestVideoList","testCheckFollowedPlayList"};
    private ArrayAdapter<String> functionListAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_api);

        mActivity = this;

        ListView listView = (ListView) findViewById(R.id.listView);

        functionListAdapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, testFunctionList);
        listView.setAdapter(functionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each list entry names a test method of this activity
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                // After the split on the line above, a label such as "testUnFollowChannel is OK"
                // is reduced back to "testUnFollowChannel", so the lookup below finds the method
                // again.
                String methodName = testFunctionList[position];
                try {
                    // Matches only a no-argument method with exactly this name.
                    Method method = FollowAPIActivity.class.getDeclaredMethod(methodName);
                    method.invoke(mActivity);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    // Here an exception thrown synchronously by the test marks its row FAIL;
                    // position works as the index because rows map one-to-one onto the array.
                    updateTestResult(position, false);
                }
            }
        });

    }

    public void testFollowTVStationChannel() {

        // Follows channel "1" and then checks the followed list of the current user's channel.
        EvsarixVideoServiceManager.defaultManager().followChannel("1", new EvsarixHttpResponseHandler() {
            // statusCode and result are not checked at this step; any success callback goes
            // straight on to read the list.
            public void onFollowChannelSuccess(int statusCode, Boolean result, String errMsg) {

                        EvsarixVideoServiceManager.defaultManager().getFollowedChannelList(1, EvsarixAccountManager.defaultManager().getCurrentUser().channelId, 0, 10, new EvsarixHttpResponseHandler() {
                            @Override
                            public void onGetChannelFollowListSuccess(int statusCode, Boolean result, String errMsg, ChannelItem[] channelList, PageItem pageItem) {

                                if (statusCode == 200 && result) {
                                    try {
                                        // Passes only if exactly one channel is followed
                                        // afterwards, for example when "1" was the only channel
                                        // followed.
                                        assertTrue( (channelList.length == 1) );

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
                            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                                updateTestResult(0, false);
                            }
                        });
                    }

                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        updateTestResult(0, false);
                    }


                }
        );
    }

    public void testFollowUserChannel(){
        // Follows channel "6" and then re-reads the followed list.
        EvsarixVideoServiceManager.defaultManager().followChannel("6", new EvsarixHttpResponseHandler() {
            public void onFollowChannelSuccess(int statusCode, Boolean result, String errMsg){

                EvsarixVideoServiceManager.defaultManager().getFollowedChannelList(0, EvsarixAccountManager.defaultManager().getCurrentUser().channelId, 0, 10, new EvsarixHttpResponseHandler() {
                    @Override
                    public void onGetChannelFollowListSuccess(int statusCode, Boolean result, String errMsg, ChannelItem[] channelList, PageItem pageItem) {

                        if (statusCode == 200 && result) {
                            try {
                                // Expects two followed channels. For example, "1" from
                                // testFollowTVStationChannel plus "6" from this call gives 2.
                                assertTrue( (channelList.length == 2) );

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
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        updateTestResult(1, false);
                    }
                });
            }

            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                updateTestResult(1, false);
            }
        }
        );
    }


    public void testUnFollowChannel(){
        // Unfollows channel "1"; as in the follow tests, the success callback reads the list
        // without checking statusCode or result.
        EvsarixVideoServiceManager.defaultManager().unFollowChannel("1", new EvsarixHttpResponseHandler() {
            public void onUnFollowChannelSuccess(int statusCode, Boolean result, String errMsg){

                        EvsarixVideoServiceManager.defaultManager().getFollowedChannelList(0, EvsarixAccountManager.defaultManager().getCurrentUser().channelId, 0, 10, new EvsarixHttpResponseHandler() {
                            @Override
                            public void onGetChannelFollowListSuccess(int statusCode, Boolean result, String errMsg, ChannelItem[] channelList, PageItem pageItem) {

                                if (statusCode == 200 && result) {
                                    try {
                                        // Expects one channel left. For example, with "1" and "6"
                                        // followed, removing "1" leaves only "6".
                                        assertTrue( (channelList.length == 1) );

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
                            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                                updateTestResult(2, false);
                            }
                        });
                    }

                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        updateTestResult(2, false);
                    }


                }
        );
    }

    public void testGetFollowedChannelList(){

    // Reads the followed list without changing it. The expected count of 1 matches, for example,
    // the state left after testUnFollowChannel.
    EvsarixVideoServiceManager.defaultManager().getFollowedChannelList(0, EvsarixAccountManager.defaultManager().getCurrentUser().channelId, 0, 10, new EvsarixHttpResponseHandler() {
        @Override
        public void onGetChannelFollowListSuccess(int statusCode, Boolean result, String errMsg, ChannelItem[] channelList, PageItem pageItem) {

            if (statusCode == 200 && result) {
                try {
                    assertTrue( (channelList.length == 1) );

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
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            updateTestResult(3, false);
        }
    });
}

    public void testGetFollowedChannelLatestVideoList(){
        // Reads the latest videos of followed channels for the current user's channel.
        EvsarixVideoServiceManager.defaultManager().getFollowedChannelLatestVideoList(EvsarixAccountManager.defaultManager().getCurrentUser().channelId, 0, 10, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetFollowedChannelLatestVideoListSuccess(int statusCode, Boolean result, String errMsg, VideoItem[] videoLists, PageItem pageItem) {
                if (statusCode == 200 && result) {
                    try {
                        // Any non-empty video list passes; contents are not inspected.
                        assertTrue( (videoLists.length > 0) );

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
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                updateTestResult(4, false);
            }
        });
    }

    public void testCheckFollowedPlayList(){

        // Asks the service whether the given playlist ID is followed.
        EvsarixVideoServiceManager.defaultManager().CheckFollowedPlayList("PL0zTBP9-UnPbl-j7t64TTu4FFkniqILri", new EvsarixHttpResponseHandler() {
            @Override
            public void onCheckFollowedPlayListSuccess(int statusCode, Boolean result, String errMsg, boolean isExist,String playlistID) {
                if (statusCode == 200 && result) {
                    try {
                        // A pass requires the service to report the playlist as not followed.
                        assertTrue( (isExist == false) );
                        // The returned playlist ID must still be non-null even though the playlist
                        // is not followed.
                        assertTrue( (playlistID!=null) );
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
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                updateTestResult(5, false);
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
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs msg first, then throws if the condition is false. The caller's catch turns that
     * exception into a FAIL verdict.
     */
    public static boolean assertTrue(String msg, boolean condition) throws Exception
    {
        log(msg);
        if (!condition)
        {
            throw new Exception("Assert failed");
        }

        // Only reached when the condition is true.
        return condition;
    }
    /**
     * Same check without the log line; used by every test in this class.
     */
    public static boolean assertTrue(boolean condition) throws Exception {
        if (!condition)
        {
            throw new Exception("Assert failed");
        }
        return  condition;
    }

    private static void log(String msg)
    {
        Log.d(TAG, msg);
    }

    /**
     * Appends " is OK" or " is FAIL" to the label at index; the click handler strips it before a
     * rerun.
     */
    private void updateTestResult(int index,boolean isPASS){
        if(isPASS){
            testFunctionList[index]+=" is OK";
        }
        else{
            testFunctionList[index]+=" is FAIL";
        }
        // The adapter wraps this array, so it only needs to be told that its data changed.
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the local profile database file, if present, and has EvsarixDBProfileManager rebuild
     * all tables to the latest layout.
     */
    private void resetDatabase() {
        String DATABASE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.agtopsdk/agtopuser.db";
        File databaseFile = new File(DATABASE_FILE_PATH);
        if (databaseFile.exists()) {
            databaseFile.delete();
            EvsarixDBProfileManager dbProfileManager = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            dbProfileManager.updateAllTableAsLatest();
            log("Update a new database now..");
        }
    }
}
