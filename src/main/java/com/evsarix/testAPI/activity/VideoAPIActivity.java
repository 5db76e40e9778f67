/*
 * A screen that lists named API checks for the video service and runs whichever one the user taps.
 * The list click handler strips any old result from the tapped label, then uses reflection to find
 * and call the no-argument method with that exact name. Each check makes one or more asynchronous
 * calls through the shared video service manager, with nested handlers that chain the next
 * request. Each check reports back through updateTestResult, using the index of its own entry in
 * testFunctionList, which adds " is OK" or " is FAIL" to that label and refreshes the list.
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

public class VideoAPIActivity extends ActionBarActivity {
    /**
     * Set in onCreate; the click handler passes it to Method.invoke as the object the check runs
     * on.
     */
    private VideoAPIActivity mActivity;
    /**
     * Debug log tag used by log(), and so by the message form of assertTrue.
     */
    static private String TAG = VideoAPIActivity.class.getName();
    /**
     * Each string is both a list label and the exact name of a public no-argument method in this
     * class; the position of a name is the index its check passes to updateTestResult, so
     * reordering the list means changing those index arguments too.
     */
    private String[] testFunctionList = {
            "testGetVideoInfo",
            "testAddNewVideoToFavoriteList",
            "testAddNewVideoToShareList",
            "testCreateNewVideo",
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_api);
        mActivity = this; // receiver for the reflective test calls

        ListView listView = (ListView)findViewById(R.id.listView);
        functionListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, testFunctionList);
        listView.setAdapter(functionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes a result suffix left by an earlier run, so the label can be used again
                // as a method name: "testGetVideoInfo is OK" splits on spaces to
                // "testGetVideoInfo". The cleaned label is written back into the array, so the
                // list shows the bare name until the new result arrives.
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String functionName = testFunctionList[position];
                try {
                    // getDeclaredMethod with no parameter types matches only a no-argument method
                    // declared in this class, so a label with no matching method raises
                    // NoSuchMethodException.
                    Method method = VideoAPIActivity.class.getDeclaredMethod(functionName);

                    // The check only sends a request and returns; its result arrives later through
                    // a handler callback. If the method throws before any callback runs, the
                    // exception comes back wrapped in InvocationTargetException, is printed, and
                    // the label stays bare.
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
     * Fetches the first page of up to 10 recommended videos, then requests the full info of the
     * first one by its ID. It passes only if a non-null item comes back whose ID is not "0".
     */
    public void testGetVideoInfo(){
        EvsarixVideoServiceManager.defaultManager().getRecommendVideoList(0, 10, new EvsarixHttpResponseHandler() {

            @Override
            public void onGetRecommendVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoListItems, PageItem pageItem) {
                if(statusCode == 200 && success) {
                    try {

                        // An empty array throws ArrayIndexOutOfBoundsException here, and a null
                        // array throws NullPointerException. The surrounding catch turns either
                        // one into a FAIL.
                        VideoItem videoItem = videoListItems[0];
                        EvsarixVideoServiceManager.defaultManager().getVideoInfo(videoItem.ID, new EvsarixHttpResponseHandler() {
                            @Override
                            public void onVideoSuccess(int statusCode, Boolean success, String errMsg, VideoItem videoItem) {
                                if (statusCode == 200 && success) {
                                    try {
                                        // A failed assertTrue throws, and the catch below records
                                        // a FAIL for index 0.
                                        assertTrue(videoItem != null);
                                        assertTrue(!videoItem.ID.equals("0"));

                                        updateTestResult(0, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        updateTestResult(0, false);
                                    }
                                } else {
                                    updateTestResult(0, false);
                                }

                            }

                            // Both failure overloads are overridden, so an error reported with
                            // either a JSON body or a text body marks the check as failed.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                updateTestResult(0, false);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                updateTestResult(0, false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(0, false);
                    }
                }
                else{
                    updateTestResult(0, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(0, false);
            }
        });

    }

    public void testAddNewVideoToFavoriteList(){
        // Adds the given video ID to the favorites with a first argument of 0, then reads the
        // first page of favorites to confirm that the ID the server returned is there.
        EvsarixVideoServiceManager.defaultManager().addNewVideoToFavoriteList(0, "G1J3ACfxeQU",  new EvsarixHttpResponseHandler() {

            @Override
            public void onAddNewVideoToFavoriteList(int statusCode, Boolean success, String errMsg, String videoId) {
                if(statusCode==200 && success) {
                    // Copied into a final local so the inner anonymous handler can read it.
                    final String returnID = videoId;

                    EvsarixVideoServiceManager.defaultManager().getFavoriteVideoList(0, 10, new EvsarixHttpResponseHandler() {

                        @Override
                        public void onGetVideoFavoriteListSuccess(int statusCode, Boolean success, String errMsg,
                                                                  VideoItem[] videoFavorList, PageItem pageItem) {

                            if(statusCode == 200 && success) {
                                boolean isPass = false;
                                // Linear search for the returned ID. isPass becomes true only if
                                // it appears among the entries on this first page of 10; an entry
                                // placed further down counts as not found.
                                for(int i=0; i<videoFavorList.length; i++){
                                    VideoItem videoItem = videoFavorList[i];
                                    if(videoItem.ID.equals(returnID)){
                                        isPass = true;
                                        break;
                                    }
                                }

                                try {
                                    // The page was requested with size 10, so a longer array fails
                                    // the check even when the ID was found.
                                    assertTrue(videoFavorList.length <= 10);
                                    updateTestResult(1, isPass);
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                    updateTestResult(1, false);
                                }
                            }
                            else{
                                updateTestResult(1, false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            updateTestResult(1, false);
                        }
                    });

                }
                else
                    updateTestResult(1, false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(1, false);
            }
        });

    }

    public void testAddNewVideoToShareList(){
        // Shares a fixed video ID, then lists up to 25 of the user's own shared videos and passes
        // only if the ID the share call returned is among them.
        EvsarixVideoServiceManager.defaultManager().addNewVideoToShareList("G1J3ACfxeQU", 0, "", 0, new EvsarixHttpResponseHandler() {

            @Override
            public void onAddNewVideoToShareList(int statusCode, Boolean success, String errMsg, String videoId) {
                if (statusCode == 200 && success) {
                    // Copied into a final local so the nested list handler can compare against it.
                    final String returnID = videoId;
                    // wait 10 seconds before fetching the shared list
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs only after the pause above. An interrupt during the sleep is printed,
                    // and the listing goes ahead anyway.
                    EvsarixVideoServiceManager.defaultManager().getSelfSharedVideoList(0, 25, new EvsarixHttpResponseHandler() {

                        @Override
                        public void onGetVideoSharedListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoSharedItems, PageItem pageItem) {
                            if (statusCode == 200 && success) {
                                boolean isPass = false;
                                for (int i=0; i<videoSharedItems.length; i++) {
                                    VideoItem videoItem = videoSharedItems[i];
                                    if (videoItem.ID.equals(returnID)) {
                                        isPass = true;
                                        break;
                                    }
                                }

                                // A missing ID gives FAIL even though both requests succeeded.
                                updateTestResult(2, isPass);
                            } else {
                                updateTestResult(2, false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            updateTestResult(2, false);
                        }
                    });

                } else
                    updateTestResult(2, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(2, false);
            }
        });
    }

    public void testCreateNewVideo(){
        // Asks the service to create a video from a fixed pair of string IDs. It checks that the
        // returned channel and video IDs both parse as positive integers and that the video was
        // not already a favorite.
        EvsarixVideoServiceManager.defaultManager().createNewVideo("UCKy1dAqELo0zrOtPkf0eTMw", "b6sL_5Wgvrg", 0 , new EvsarixHttpResponseHandler() {

            @Override
            public void onCreateNewVideoSuccess(int statusCode, Boolean success, String errMsg, String channelId, String videoId, boolean existAsFavorite) {
                if(statusCode == 200 && success) {
                    try {
                        // A non-numeric ID throws NumberFormatException. The catch below records
                        // it as a FAIL the same way as a failed assertion; "0" or a negative
                        // number fails the assertion itself.
                        assertTrue(Integer.parseInt(channelId) > 0);
                        assertTrue(Integer.parseInt(videoId) > 0);
                        assertTrue(!existAsFavorite);
                        updateTestResult(3, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(3, false);
                    }

                }
                else
                    updateTestResult(3, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(3, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(3, false);
            }
        });
    }

    /**
     * Created in onCreate over testFunctionList itself, so changes written into that array by
     * updateTestResult or the click handler appear once notifyDataSetChanged is called.
     */
    private ArrayAdapter<String> functionListAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.channel_api, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs msg at debug level before checking, so the message is logged whether the check passes
     * or fails. It returns true or throws a plain Exception, which the check methods catch and
     * turn into a FAIL.
     */
    static public boolean assertTrue(String msg, boolean value) throws Exception {
        VideoAPIActivity.log(msg);
        if (value) {
            return value;
        } else {
            throw new Exception("Assert failed");
        }
    }

    /**
     * Same check with nothing logged: it returns true when value holds and otherwise throws.
     */
    static public boolean assertTrue(boolean value) throws Exception {
        if (value) {
            return value;
        } else {
            throw new Exception("Assert failed");
        }
    }

    static private void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Adds a result suffix to the label at functionIndex. The index must match that check's
     * position in testFunctionList. If two results land on the same label before it is tapped
     * again, both suffixes are added.
     */
    private void updateTestResult(int functionIndex, boolean isPASS) {
        if (isPASS)
            testFunctionList[functionIndex] = testFunctionList[functionIndex] + " is OK";
        else
            testFunctionList[functionIndex] = testFunctionList[functionIndex] + " is FAIL";

        // Without this the ListView keeps showing the old labels, because the array was changed
        // directly.
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the local user database file under external storage and then asks a new
     * EvsarixDBProfileManager to bring all tables to the latest state. If the file is missing,
     * nothing happens at all, including the rebuild.
     */
    private void resetDatabase() {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dbFilePath = storagePath + "/.agtopsdk/agtopuser.db";
        File dbFile = new File(dbFilePath);
        if (dbFile.exists()) {
            dbFile.delete();
            EvsarixDBProfileManager evsarixDBProfileManager = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            evsarixDBProfileManager.updateAllTableAsLatest();

            log("Update a new database now..");
        }
    }
}
