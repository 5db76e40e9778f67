/*
 * Runs six layout service calls from a tappable list and shows each pass or fail in the tapped
 * row's text. onCreate binds the testFunctionList array to a ListView. A tap strips any earlier
 * result from the row, then invokes the same-named no-argument method on this activity by
 * reflection. Each test asks EvsarixVideoServiceManager's singleton for one layout and checks the
 * callback's arrays with assertTrue. A thrown check lands in a catch that reports FAIL; reaching
 * the end reports OK. updateTestResult writes that outcome back into the array at a hard-coded
 * index, which must match the method's position in the list.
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

public class LayoutAPIActivity extends ActionBarActivity {

    private static String TAG = LayoutAPIActivity.class.getName();
    private ArrayAdapter<String> functionListAdapter;
    /**
     * Row order fixes the indexes 0 to 5 passed to updateTestResult by the tests below. Each name
     * must match a declared no-argument method exactly, since the click handler looks it up with
     * getDeclaredMethod.
     */
    private String[] testFunctionList = {"testGetLayoutHome",
            "testGetLayoutFollow",
            "testGetLayoutTVStation",
            "testGetLayoutMyLuke",
            "testGetLayoutChannel",
            "testGetLayoutLuker" };
    /**
     * Kept so the anonymous listener has an instance to pass to Method.invoke.
     */
    private LayoutAPIActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_api);

        mActivity = this;

        ListView listView = (ListView)findViewById(R.id.listView);
        // The adapter wraps this array, so when updateTestResult edits an element and calls
        // notifyDataSetChanged, the list shows the new text.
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
                String methodString = testFunctionList[position];
                try {
                    // Only parameterless methods are found; a name with no match throws
                    // NoSuchMethodException, which is printed and leaves the row unchanged.
                    Method method = LayoutAPIActivity.class.getDeclaredMethod(methodString);
                    method.invoke(mActivity);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // Exceptions thrown synchronously inside the invoked test arrive wrapped here.
                    // Errors from the asynchronous callbacks are handled inside each test instead.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Passes only if the call returns status 200 with a true flag and the recommended-video,
     * recommended-channel and followed-video arrays are all non-empty. A null array throws
     * NullPointerException on .length, which the catch turns into FAIL like a failed assertion.
     */
    public void testGetLayoutHome() {
        EvsarixVideoServiceManager.defaultManager().getLayoutHome(new EvsarixHttpResponseHandler() {
            @Override
            public void onGetLayoutHomeSuccess(int statusCode, Boolean success, String responseString,
                                               VideoItem[] recommendVideoListItems, ChannelItem[] recommendChannelListItems,
                                               VideoItem[] followVideoListItems) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(recommendVideoListItems.length > 0);
                        assertTrue(recommendChannelListItems.length > 0);
                        assertTrue(followVideoListItems.length > 0);

                        updateTestResult(0, true);

                    } catch (Exception e) {
                        e.printStackTrace();

                        updateTestResult(0, false);
                    }
                } else {
                    // Unlike the history tests, a non-200 status or false flag is reported as
                    // FAIL, so every answer leaves a result on row 0; the other layout tests
                    // follow the same pattern.
                    updateTestResult(0, false);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(0, false);
            }
        });

    }

    /**
     * Requires all four arrays from the follow layout (videos, playlists, TV channels, user
     * channels) to be non-empty; any empty or null one marks row 1 as FAIL.
     */
    public void testGetLayoutFollow() {
        EvsarixVideoServiceManager.defaultManager().getLayoutFollow(new EvsarixHttpResponseHandler() {
            @Override
            public void onGetLayoutFollowSuccess(int statusCode, Boolean success, String responseString, VideoItem[] videoListItems,
                                                 PlaylistItem[] playlistListItems, ChannelItem[] tvChannelListItems, ChannelItem[] userChannelList) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(videoListItems.length > 0);
                        assertTrue(playlistListItems.length > 0);
                        assertTrue(tvChannelListItems.length > 0);
                        assertTrue(userChannelList.length > 0);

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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(1, false);
            }
        });

    }

    /**
     * Only checks that at least one tagged channel list came back. The contents of each tag are
     * not inspected, so a list whose tags are all empty still passes.
     */
    public void testGetLayoutTVStation() {
        EvsarixVideoServiceManager.defaultManager().getLayoutTVStation(new EvsarixHttpResponseHandler() {
            @Override
            public void onGetLayoutTvStationSuccess(int statusCode, Boolean success, String responseString, TagChannelListItem[] channelListItems) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(channelListItems.length > 0);
                        updateTestResult(2, true);

                        // TODO: Check each tag channel, whether there are some remaining
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(2, false);
                    }
                } else {
                    updateTestResult(2, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(2, false);
            }
        });
    }

    /**
     * Needs the watched, favorited and shared video arrays and the playlist array all non-empty. A
     * single empty category makes row 3 FAIL even when the call itself succeeded.
     */
    public void testGetLayoutMyLuke() {
        EvsarixVideoServiceManager.defaultManager().getLayoutMyLuke(new EvsarixHttpResponseHandler() {
            @Override
            public void onGetLayoutMyLukeSuccess(int statusCode, Boolean success, String responseString, VideoItem[] watchedVideoListItems,
                                                 VideoItem[] favoritedVideoListItems, VideoItem[] sharedVideoListItems, PlaylistItem[] playlistListItems) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(watchedVideoListItems.length > 0);
                        assertTrue(favoritedVideoListItems.length > 0);
                        assertTrue(sharedVideoListItems.length > 0);
                        assertTrue(playlistListItems.length > 0);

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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(3, false);
            }
        });

    }

    /**
     * Requests the layout for channel ID "4". Besides the non-null channel info and non-empty
     * video, playlist and recommendation arrays, it checks that the first playlist holds at most
     * 10 videos while reporting more than 10 in total.
     */
    public void testGetLayoutChannel() {

        String channelID = "4";
        EvsarixVideoServiceManager.defaultManager().getLayoutChannel(channelID, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetLayoutChannelSuccess(int statusCode, Boolean success, String responseString, ChannelItem channelInfo, VideoItem[] latestVideoListItems,
                                                  PlaylistItem[] playListTags, ChannelItem[] recommendChannelListItems) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(channelInfo != null);
                        assertTrue(latestVideoListItems.length > 0);
                        assertTrue(playListTags.length > 0);

                        PlaylistItem playlistItem = playListTags[0];
                        // Example: 10 videos with videosCount "25" passes both checks; 10 videos
                        // with "8", or 12 videos, fails.
                        assertTrue(playlistItem.videos.length <= 10);
                        // videosCount is a string. Text that is not a number throws
                        // NumberFormatException, which the catch below reports as FAIL.
                        assertTrue(Long.parseLong( playlistItem.videosCount) > 10);

                        assertTrue(recommendChannelListItems.length > 0);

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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                updateTestResult(4, false);
            }
        });

    }

    /**
     * Checks only the first hot user channel: it must have a non-"0" ID, a non-empty title,
     * non-"0" follow, share and video counts, and at least one video. An empty or null array fails
     * before any field is read.
     */
    public void testGetLayoutLuker() {
        EvsarixVideoServiceManager.defaultManager().getLayoutLuker(new EvsarixHttpResponseHandler() {
            @Override
            public void onGetLayouLukerSuccess(int statusCode, Boolean success, String responseString, HotUserChannelItem[] channelListItems) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(channelListItems != null);
                        assertTrue(channelListItems.length > 0);
                        HotUserChannelItem hotUserChannelItem = channelListItems[0];

                        // These are string comparisons, so only the exact text "0" fails; a null
                        // field throws NullPointerException and ends as FAIL too.
                        assertTrue(!hotUserChannelItem.ID.equals("0"));

                        assertTrue(!hotUserChannelItem.title.equals(""));

                        assertTrue(!hotUserChannelItem.followsCount.equals("0"));
                        assertTrue(!hotUserChannelItem.sharesCount.equals("0"));
                        assertTrue(!hotUserChannelItem.videosCount.equals("0"));

                        VideoItem[] videoListItems = hotUserChannelItem.videoListItems;
                        assertTrue(videoListItems.length > 0);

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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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

    /**
     * Settings is consumed by returning true; any other item falls back to the superclass handler.
     */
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
     * Logs msg first, then throws a plain Exception when requirement is false. The test's catch
     * block relies on that exception to report FAIL.
     */
    public static boolean assertTrue(String msg, boolean requirement) throws Exception {
        log(msg);
        if (!requirement) {
            throw new Exception("Assert failed");
        }

        return requirement;
    }

    /**
     * Same check without logging; it returns true only when it does not throw.
     */
    public static boolean assertTrue(boolean requirement) throws Exception {
        if (!requirement) {
            throw new Exception("Assert failed");
        }

        return requirement;
    }

    private static void log(String log) {
        Log.d(TAG, log);
    }

    /**
     * Appends " is OK" or " is FAIL" to the row text. The click handler later cuts the text back
     * at the first space, so method names must contain no spaces. An index past 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void updateTestResult(int position, boolean success) {
        if (success) {
            testFunctionList[position] += " is OK";
        } else {
            testFunctionList[position] += " is FAIL";
        }

        // Without this call the ListView keeps showing the old row text.
        functionListAdapter.notifyDataSetChanged();

    }


    /**
     * Removes the user database file under external storage and then has a new
     * EvsarixDBProfileManager run updateAllTableAsLatest. Both steps happen only when that file
     * exists.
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
