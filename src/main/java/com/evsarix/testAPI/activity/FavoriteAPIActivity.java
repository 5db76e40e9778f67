/*
 * Runs three favorite-list checks against the video service and shows each verdict in a list.
 * onCreate binds the string array testFunctionList to a ListView. A tap strips any earlier verdict
 * from the row and calls the no-argument method of the same name by reflection. Each test chains
 * service requests through nested EvsarixHttpResponseHandler callbacks, and whichever callback
 * ends the chain calls updateTestResult with the test's fixed row index. That appends the verdict
 * to the shared array and refreshes the adapter. Each check compares the favorite list's size to a
 * fixed count, so its verdict depends on what earlier runs left on the server.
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

/**
 * Test screen for the favorite-list API. Each row names a test method, tapping the row runs it,
 * and the row's text later shows " is OK" or " is FAIL" for that test.
 */
public class FavoriteAPIActivity extends ActionBarActivity {

    /**
     * Tag used by log(); it is static because log and both assertTrue overloads are static.
     */
    private static String TAG = FavoriteAPIActivity.class.getName();
    /**
     * Receiver for the reflective invoke in the click listener, where this would refer to the
     * anonymous listener rather than the activity.
     */
    private FavoriteAPIActivity mActivity;
    /**
     * Each entry serves as both a row label and a method name, and its array index is the index
     * its test passes to updateTestResult. Reordering entries therefore also means changing those
     * hard-coded indices. Every entry must name a no-argument method declared on this class.
     */
    private String[] testFunctionList = {"testAddVideoToUserFavoriteList","testRemoveVideoFromUserFavoriteList","testGetFavoriteVideoList"};
    /**
     * Built over testFunctionList itself, so element writes made in updateTestResult show up once
     * notifyDataSetChanged is called.
     */
    private ArrayAdapter<String> functionListAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with id listView, which is looked up just below.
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
                // The line above removes a verdict left by an earlier run:
                // "testGetFavoriteVideoList is FAIL" splits on the space to
                // "testGetFavoriteVideoList". Without it, getDeclaredMethod would search for the
                // whole label and throw NoSuchMethodException. This works only because no method
                // name contains a space.
                String methodName = testFunctionList[position];
                try {
                    // With no parameter types given, this matches only the no-argument overload of
                    // the named method.
                    Method method = FavoriteAPIActivity.class.getDeclaredMethod(methodName);
                    // An exception the test method throws before returning arrives as
                    // InvocationTargetException. Here it is only printed, so the row keeps its
                    // bare name with no verdict.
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

    public void testAddVideoToUserFavoriteList() {
        // Fetches recommended videos first so there is a real video item to add as a favorite.
        EvsarixVideoServiceManager.defaultManager().getRecommendVideoList(0, 11, new EvsarixHttpResponseHandler() {
            public void onGetRecommendVideoListSuccess(int statusCode, Boolean result, String errMsg, EvsarixHttpResponseHandler.VideoItem[] videoListItems, EvsarixHttpResponseHandler.PageItem pageItem) {


                // The length check guards the [0] read below, so an empty recommendation list ends
                // the test as FAIL instead of throwing.
                if (statusCode == 200 && result && videoListItems.length > 0) {

                    EvsarixHttpResponseHandler.VideoItem  favoriteVideo = videoListItems[0];

                // Adds the first recommended video; the outcome is checked by re-reading the
                // favorite list rather than by trusting the add response alone.
                EvsarixVideoServiceManager.defaultManager().addVideoToUserFavoriteList(favoriteVideo, new EvsarixHttpResponseHandler() {

                                    @Override
                                    public void onAddVideoFavoriteSuccess(int statusCode, Boolean result, String errMsg) {
                                        // Only a 200 status together with result true moves on to
                                        // the re-read; any other response marks row 0 FAIL.
                                        if (statusCode == 200 && result) {

                                            EvsarixVideoServiceManager.defaultManager().getFavoriteVideoList(0, 10, new EvsarixHttpResponseHandler() {
                                                @Override
                                                public void onGetVideoFavoriteListSuccess(int statusCode, Boolean result, String errMsg, EvsarixHttpResponseHandler.VideoItem[] videoFavorList, EvsarixHttpResponseHandler.PageItem pageItem) {

                                                    if (statusCode == 200 && result) {
                                                        try {
                                                            // Passes only when the list holds exactly one entry
                                                            // after the add. For example, a list that was empty
                                                            // beforehand now has one entry and passes, while a
                                                            // list that already held a different video has two
                                                            // and fails.
                                                            assertTrue( (videoFavorList.length == 1) );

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
                                        } else {
                                            updateTestResult(0, false);
                                        }
                                    }

                                    // Failure callback for the add request; onFailure at any of
                                    // the three chained requests marks row 0 FAIL.
                                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                                        updateTestResult(0, false);
                                    }

                                }
                );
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

    public void testRemoveVideoFromUserFavoriteList() {
        // Reads the favorite list first to find the ID of the entry to delete.
        EvsarixVideoServiceManager.defaultManager().getFavoriteVideoList(0, 10, new EvsarixHttpResponseHandler() {

            @Override
            public void onGetVideoFavoriteListSuccess(int statusCode, Boolean result, String errMsg, EvsarixHttpResponseHandler.VideoItem[] videoFavorList, EvsarixHttpResponseHandler.PageItem pageItem) {
                if (statusCode == 200 && result) {
                    try {
                        // Requires exactly one favorite before removing. Otherwise the thrown
                        // exception jumps to the outer catch, marks row 1 FAIL, and the remove
                        // request is never sent.
                        assertTrue(videoFavorList.length == 1);

                        // Removes by the ID of the only listed favorite; the length check above
                        // guarantees that index 0 exists.
                        EvsarixVideoServiceManager.defaultManager().removeVideoFromUserFavoriteList(videoFavorList[0].ID, new EvsarixHttpResponseHandler() {
                            public void onRemoveVideoFavoriteSuccess(int statusCode, Boolean result, String errMsg){
                                if (statusCode == 200 && result) {

                                    // Re-reads the list to confirm the removal took effect on the
                                    // server.
                                    EvsarixVideoServiceManager.defaultManager().getFavoriteVideoList(0, 10, new EvsarixHttpResponseHandler() {
                                        @Override
                                        public void onGetVideoFavoriteListSuccess(int statusCode, Boolean result, String errMsg, EvsarixHttpResponseHandler.VideoItem[] videoFavorList, EvsarixHttpResponseHandler.PageItem pageItem) {

                                            if (statusCode == 200 && result) {
                                                try {
                                                    // A pass needs the list to be empty after the
                                                    // removal: one entry before, zero after.
                                                    assertTrue( (videoFavorList.length == 0) );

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

                                } else {
                                    updateTestResult(1, false);
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                                updateTestResult(1, false);
                            }

                        }
                        );
                    } catch (Exception e) {
                        // Also catches anything thrown while starting the remove request, so row 1
                        // still gets a verdict.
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

    public void testGetFavoriteVideoList() {
        // Same chain as testAddVideoToUserFavoriteList, but it favorites the second recommended
        // video and reports to row 2.
        EvsarixVideoServiceManager.defaultManager().getRecommendVideoList(0, 11, new EvsarixHttpResponseHandler() {
            public void onGetRecommendVideoListSuccess(int statusCode, Boolean result, String errMsg, EvsarixHttpResponseHandler.VideoItem[] videoListItems, EvsarixHttpResponseHandler.PageItem pageItem) {

                // Needs at least two recommendations because index 1 is read below; with only one,
                // row 2 fails and nothing is added.
                if (statusCode == 200 && result && videoListItems.length > 1) {

                    EvsarixHttpResponseHandler.VideoItem  favoriteVideo = videoListItems[1];

                EvsarixVideoServiceManager.defaultManager().addVideoToUserFavoriteList(favoriteVideo, new EvsarixHttpResponseHandler() {

                                    @Override
                                    public void onAddVideoFavoriteSuccess(int statusCode, Boolean result, String errMsg) {
                                        if (statusCode == 200 && result) {

                                            EvsarixVideoServiceManager.defaultManager().getFavoriteVideoList(0, 10, new EvsarixHttpResponseHandler() {
                                                @Override
                                                public void onGetVideoFavoriteListSuccess(int statusCode, Boolean result, String errMsg, EvsarixHttpResponseHandler.VideoItem[] videoFavorList, EvsarixHttpResponseHandler.PageItem pageItem) {

                                                    if (statusCode == 200 && result) {
                                                        try {
                                                            // Expects two favorites after the add. For example,
                                                            // one entry left by testAddVideoToUserFavoriteList
                                                            // plus this video gives 2 and a pass, while starting
                                                            // from an empty list gives 1 and a FAIL.
                                                            assertTrue( (videoFavorList.length == 2) );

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
                                        } else {
                                            updateTestResult(2, false);
                                        }
                                    }

                                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                                        updateTestResult(2, false);
                                    }

                                }
                );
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
     * Logs msg before testing the condition, so the message appears in the log whether or not the
     * check holds.
     */
    public static boolean assertTrue(String msg, boolean condition) throws Exception
    {
        log(msg);
        if (!condition)
        {
            // Throws a plain Exception so that the tests' catch (Exception) blocks turn a failed
            // check into a FAIL verdict.
            throw new Exception("Assert failed");
        }

        // Reached only when the condition holds, so the return value is always true.
        return condition;
    }
    /**
     * Same check as the overload above, without logging.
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
     * Appends rather than replaces the verdict; onItemClick strips the suffix again before the
     * next run. If two verdicts reach the same index before that happens, both suffixes stack on
     * the label.
     */
    private void updateTestResult(int index,boolean isPASS){
        if(isPASS){
            testFunctionList[index]+=" is OK";
        }
        else{
            testFunctionList[index]+=" is FAIL";
        }
        // Needed because the array is changed in place; without it the ListView keeps showing the
        // old labels.
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the local profile database file on external storage and has a new
     * EvsarixDBProfileManager rebuild the tables. Nothing happens if the file does not exist.
     */
    private void resetDatabase() {
        String DATABASE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.agtopsdk/agtopuser.db";
        File databaseFile = new File(DATABASE_FILE_PATH);
        if (databaseFile.exists()) {
            databaseFile.delete();
            EvsarixDBProfileManager dbProfileManager = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            // Runs only inside the exists check, right after the delete, so the rebuild happens
            // only when there was a file to remove.
            dbProfileManager.updateAllTableAsLatest();
            log("Update a new database now..");
        }
    }
}
