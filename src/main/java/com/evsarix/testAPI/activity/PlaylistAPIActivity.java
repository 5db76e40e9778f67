/*
 * Shows the names of the playlist tests in a ListView and, when a row is tapped, finds and runs
 * the method of that exact name by reflection. Each test calls one or two
 * EvsarixVideoServiceManager requests with an anonymous EvsarixHttpResponseHandler. Only that
 * handler's callbacks give a verdict, always through updateTestResult. The array testFunctionList
 * is shared state: it holds the method names, and it is also the array the adapter displays. The
 * click listener takes the suffix off, and updateTestResult adds it back. testGetPlayList and
 * testGetVideoListUnderPlaylist make a second request only after the first one succeeds; every
 * other test makes one request.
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
 * Test screen for the playlist calls of EvsarixVideoServiceManager. Each row is both the label shown
 * and the name of the method run on click. Each test writes its verdict back into the row at a
 * fixed index, so the order of testFunctionList must match the index every test passes to
 * updateTestResult.
 */
public class PlaylistAPIActivity extends ActionBarActivity {
    /**
     * Tag for log(). It holds the fully qualified class name, so filtering on this class's name
     * finds its debug lines.
     */
    private static String TAG = PlaylistAPIActivity.class.getName();
    /**
     * Set in onCreate so the anonymous click listener can pass this activity to Method.invoke as
     * the receiver.
     */
    private PlaylistAPIActivity mActivity;
    /**
     * Wraps testFunctionList itself. Edits to the array reach the screen only after
     * notifyDataSetChanged, which updateTestResult calls.
     */
    private ArrayAdapter<String> functionListAdapter;
    /**
     * Every entry must match a public method that takes no arguments, letter for letter and case
     * included, as TestCheckFollowedPlayList shows. Otherwise getDeclaredMethod throws
     * NoSuchMethodException, and the tap only prints a stack trace.
     */
    private String[] testFunctionList = {
            "testGetPlayList", "testGetVideoListUnderPlaylist",
            "testGetYoutubePlaylist", "testGetYoutubePlaylistItems",
            "testNewPlayList", "testNewAndFollowPlayList", "testFollowPlayList",
            "testUnFollowPlayList", "testGetFollowedPlayList", "TestCheckFollowedPlayList",
            "testGetPlayLists"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a ListView with the id listView, or the cast below gets null and
        // setAdapter throws.
        setContentView(R.layout.activity_channel_api);
        mActivity = this;
        ListView mListView = (ListView) findViewById(R.id.listView);
        // The adapter uses the same array the tests write to, so changing an entry in place
        // changes what that row shows.
        functionListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, testFunctionList);
        mListView.setAdapter(functionListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once a result is appended the entry reads, for example, "testGetPlayList is OK".
                // The entry is taken back to the method name first, so a second click runs the
                // test again.
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String methodName = testFunctionList[position];
                try {
                    // Run the test method whose name was clicked
                    Method method = PlaylistAPIActivity.class.getDeclaredMethod(methodName);
                    // The test methods return nothing. Their verdict comes only later, from a
                    // handler callback that calls updateTestResult.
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
     * Row 0. Fetches a page of channel "1"'s playlists, then looks up the first playlist again by
     * its ID. It reports OK only if both calls succeed and the lookup returns a non-null playlist.
     * Any other path reports FAIL.
     */
    public void testGetPlayList() {
        // testGetVideoListUnderPlaylist sends the same arguments, so both tests depend on the same
        // first playlist.
        EvsarixVideoServiceManager.defaultManager().getChannelPlayListByPage("1", 0, 10, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelPlayListSuccess(int statusCode, Boolean success, String msg,
                                                    EvsarixHttpResponseHandler.PlaylistItem[] playlist_items,
                                                    EvsarixHttpResponseHandler.PageItem pageItem) {
                if (success && statusCode == 200 && playlist_items.length > 0) {
                    // Precondition: the first page holds at least one playlist; an empty page
                    // marks FAIL.
                    EvsarixHttpResponseHandler.PlaylistItem item = playlist_items[0];
                    // This request runs only after the list call has succeeded and returned at
                    // least one item. item.ID links the two calls.
                    EvsarixVideoServiceManager.defaultManager().getPlayList(item.ID, new EvsarixHttpResponseHandler() {
                        public void onGetPlayListSuccess(int statusCode, Boolean success, String msg, EvsarixHttpResponseHandler.PlaylistItem playlist_item) {
                            if (statusCode == 200 && success) {
                                try {
                                    // The ternary is the same as playlist_item != null. A null
                                    // item makes assertTrue throw, and the catch below reports
                                    // FAIL.
                                    PlaylistAPIActivity.assertTrue(playlist_item == null ? false : true);
                                    updateTestResult(0, true);
                                } catch (Exception e) {
                                    updateTestResult(0, false);
                                    e.printStackTrace();
                                }
                            } else {
                                updateTestResult(0, false);
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // A failure with a JSON error body on the second request reports FAIL
                            // for the same row 0.
                            updateTestResult(0, false);
                        }
                    });
                } else {
                    updateTestResult(0, false);
                }
            }

            // The outer handler overrides both onFailure overloads, the one with a JSON error body
            // and the one with a String body. Both report FAIL.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                updateTestResult(0, false);
            }
        });

    }

    /**
     * Row 1. Takes the first playlist from the same page request as testGetPlayList and asks for
     * page 0, with up to 10 entries, of its videos. It reports OK only if at least one video comes
     * back.
     */
    public void testGetVideoListUnderPlaylist() {
        EvsarixVideoServiceManager.defaultManager().getChannelPlayListByPage("1", 0, 10, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelPlayListSuccess(int statusCode, Boolean success, String msg,
                                                    EvsarixHttpResponseHandler.PlaylistItem[] playlist_items,
                                                    EvsarixHttpResponseHandler.PageItem pageItem) {
                if (success && statusCode == 200 && playlist_items.length > 0) {
                    // Same precondition as testGetPlayList: at least one playlist on the first
                    // page.
                    EvsarixHttpResponseHandler.PlaylistItem item = playlist_items[0];
                    int pageIndex = 0;
                    int pageSize = 10;
                    // Sends item.ID from the first response, so this call depends on the list
                    // request having returned a playlist.
                    EvsarixVideoServiceManager.defaultManager().getVideoListUnderPlaylist(item.ID, pageIndex, pageSize, new EvsarixHttpResponseHandler() {
                        @Override
                        public void onGetVideoListUnderPlaylistSuccess(int statusCode, Boolean success, String errMsg,
                                                                       EvsarixHttpResponseHandler.VideoItem[] video_items,
                                                                       EvsarixHttpResponseHandler.PageItem pageItem) {
                            if (statusCode == 200 && success) {
                                try {
                                    // An empty array fails the assertion. A null array throws
                                    // NullPointerException. Both land in catch (Exception) and
                                    // report FAIL.
                                    PlaylistAPIActivity.assertTrue(video_items.length > 0);
                                    updateTestResult(1, true);
                                } catch (Exception e) {
                                    updateTestResult(1, false);
                                    e.printStackTrace();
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
                } else {
                    updateTestResult(1, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(1, false);
            }

            // Covers the failure overload with a String body, so this kind of error on the first
            // request also marks row 1.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                updateTestResult(1, false);
            }
        });
    }

    /**
     * Row 2. Looks up one fixed playlist ID. It passes only if the result has a non-null sourceID
     * and a video count above zero.
     */
    public void testGetYoutubePlaylist() {
        // The test depends on this exact ID being known to the service. A changed or removed ID
        // turns the row to FAIL.
        String playlist_id = "PLCdo0pEO_MZxPUGVJy8223xaz5rijXXSF";
        EvsarixVideoServiceManager.defaultManager().getYoutubePlayList(playlist_id, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetYoutubePlayListSuccess(int statusCode, Boolean success, String msg,
                                                    EvsarixHttpResponseHandler.PlaylistItem playlist_item) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(playlist_item.sourceID != null);
                        // videosCount arrives as a String. For example, "12" parses to 12 and
                        // passes. "0" fails the assertion. Null or non-numeric text throws
                        // NumberFormatException, which is caught as FAIL.
                        assertTrue(Integer.parseInt(playlist_item.videosCount) > 0);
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
                updateTestResult(2, false);
            }
        });
    }

    /**
     * Row 3. Asks for the items of a fixed playlist, starting at the given page token, with max
     * 50. It passes only if sourceID is set, the video count parses above zero, and the callback
     * also delivers a non-null nextPageToken.
     */
    public void testGetYoutubePlaylistItems() {
        String playlist_id = "PLfaNGrrJsuKeoJDkoIqeOXWtrjdvyq_zd";
        int max = 50;
        // This token is sent exactly as written. The result depends on the service accepting it
        // for this playlist.
        String pageToken = "CDIQAA";
        EvsarixVideoServiceManager.defaultManager().getYoutubePlayListItems(playlist_id, max, pageToken, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetYoutubePlayListItemsSuccess(int statusCode, Boolean success, String msg,
                                                         EvsarixHttpResponseHandler.PlaylistItem playlist_item,
                                                         String nextPageToken) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(playlist_item.sourceID != null);
                        assertTrue(Integer.parseInt(playlist_item.videosCount) > 0);
                        // A null nextPageToken fails here, even when the other two checks passed.
                        assertTrue(nextPageToken == null ? false : true);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(3, false);
            }
        });
    }

    /**
     * Row 4. Creates a playlist with a fixed title. It passes if both the channel ID and the new
     * playlist ID come back non-null. Every run sends the same title.
     */
    public void testNewPlayList() {
        String newTitle = "LLRNsHFT7BFoAPBcuAa5sgEQ";
        int pageIndex = 0;
        EvsarixVideoServiceManager.defaultManager().NewPlayList(newTitle, pageIndex, new EvsarixHttpResponseHandler() {
            @Override
            public void onNewPlayListSuccess(int statusCode, Boolean success, String msg, String channelId, String playlistId) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(channelId != null);
                        // The ternary is the same as playlistId != null.
                        assertTrue(playlistId == null ? false : true);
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
                updateTestResult(4, false);
            }
        });
    }

    /**
     * Row 5. Sends the same fixed title through NewAndFollowPlayList. It checks only that a
     * playlist ID comes back.
     */
    public void testNewAndFollowPlayList() {
        String newTitle = "LLRNsHFT7BFoAPBcuAa5sgEQ";
        int pageIndex = 0;
        EvsarixVideoServiceManager.defaultManager().NewAndFollowPlayList(newTitle, pageIndex, new EvsarixHttpResponseHandler() {
            @Override
            public void onNewAndFollowPlayListSuccess(int statusCode, Boolean success, String msg, String playlistId) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(playlistId == null ? false : true);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(5, false);
            }
        });
    }

    /**
     * Row 6. Follows playlist "77". The verdict rests only on status 200 and the success flag,
     * because the callback carries no payload to check.
     */
    public void testFollowPlayList() {
        String playlistId = "77";
        EvsarixVideoServiceManager.defaultManager().FollowPlayList(playlistId, new EvsarixHttpResponseHandler() {
            @Override
            public void onFollowPlayListSuccess(int statusCode, Boolean success, String msg) {
                if (statusCode == 200 && success) {
                    updateTestResult(6, true);
                } else {
                    updateTestResult(6, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(6, false);
            }
        });
    }

    /**
     * Row 7. Unfollows the same ID "77" as testFollowPlayList, so running row 6 and then row 7
     * exercises both directions on one playlist.
     */
    public void testUnFollowPlayList() {
        String playlistId = "77";
        EvsarixVideoServiceManager.defaultManager().unFollowPlayList(playlistId, new EvsarixHttpResponseHandler() {
            @Override
            public void onUnFollowPlayListSuccess(int statusCode, Boolean success, String msg) {
                if (statusCode == 200 && success) {
                    updateTestResult(7, true);
                } else {
                    updateTestResult(7, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(7, false);
            }
        });
    }

    /**
     * Row 8. Asks for the followed playlists with page index 1 and size 10. It needs at least one
     * item and a non-null page descriptor.
     */
    public void testGetFollowedPlayList() {
        int pageIndex = 1;
        int pageSize = 10;
        EvsarixVideoServiceManager.defaultManager().GetFollowedPlayList(pageIndex, pageSize, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetFollowedPlayListSuccess(int statusCode, Boolean success, String msg,
                                                     EvsarixHttpResponseHandler.PlaylistItem[] playlist_items,
                                                     EvsarixHttpResponseHandler.PageItem pageItem) {
                if (statusCode == 200 && success) {
                    try {
                        // A user with no followed playlists gets an empty array here, and the row
                        // reports FAIL.
                        assertTrue(playlist_items.length > 0);
                        assertTrue(pageItem == null ? false : true);
                        updateTestResult(8, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(8, false);
                    }
                } else {
                    updateTestResult(8, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(8, false);
            }
        });
    }

    /**
     * Row 9. The capital T in the name is matched exactly by the list entry, because reflection
     * lookup is case-sensitive.
     */
    public void TestCheckFollowedPlayList() {
        String playlistId = "LLRNsHFT7BFoAPBcuAa5sgEQ";
        EvsarixVideoServiceManager.defaultManager().CheckFollowedPlayList(playlistId, new EvsarixHttpResponseHandler() {
            @Override
            public void onCheckFollowedPlayListSuccess(int statusCode, Boolean success, String msg, boolean followed, String playlistId) {
                if (statusCode == 200 && success) {
                    try {
                        // Passes only if the service reports the ID as already followed. A
                        // playlist that is not followed gives FAIL, even when the request itself
                        // succeeded.
                        assertTrue(followed);
                        assertTrue(playlistId == null ? false : true);
                        updateTestResult(9, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(9, false);
                    }
                } else {
                    updateTestResult(9, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(9, false);
            }
        });
    }

    /**
     * Row 10. Calls the paged GetPlayList, not the lookup by ID that testGetPlayList uses. It
     * needs a non-empty array and a non-null page item.
     */
    public void testGetPlayLists() {
        int pageIndex = 1;
        int pageSize = 10;
        EvsarixVideoServiceManager.defaultManager().GetPlayList(pageIndex, pageSize, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetPlayListSuccess(int statusCode, Boolean success, String msg,
                                             EvsarixHttpResponseHandler.PlaylistItem[] playlist_items,
                                             EvsarixHttpResponseHandler.PageItem page_item) {
                if (statusCode == 200 && success) {
                    try {
                        assertTrue(playlist_items.length > 0);
                        assertTrue(page_item == null ? false : true);
                        updateTestResult(10, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(10, false);
                    }
                } else {
                    updateTestResult(10, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(10, false);
            }
        });
    }

    /**
     * Reuses the channel API screen's menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.channel_api, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action. Every other item is passed to the superclass.
     */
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
     * Logs errorMsg before the check, whether or not the condition holds. When it returns, the
     * result is always true. A false condition throws a plain Exception, which each test's catch
     * (Exception) turns into FAIL.
     */
    public static boolean assertTrue(String errorMsg, boolean condition) throws Exception {
        log(errorMsg);
        if (!condition) {
            throw new Exception("Assert failed");
        }
        return condition;
    }

    /**
     * Same check without logging. This is the overload every test here calls.
     */
    public static boolean assertTrue(boolean condition) throws Exception {
        if (!condition) {
            throw new Exception("Assert failed");
        }
        return condition;
    }

    /**
     * Writes at debug level under TAG.
     */
    private static void log(String log) {
        Log.d(TAG, log);
    }

    /**
     * The suffix is appended rather than replacing the text, so callbacks that fire twice leave
     * both suffixes in the row. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void updateTestResult(int index, boolean result) {
        // For example, index 4 with result false turns "testNewPlayList" into "testNewPlayList is
        // FAIL". The next tap strips it back before running the test again.
        if (result) {
            testFunctionList[index] = testFunctionList[index] + " is OK";
        } else {
            testFunctionList[index] = testFunctionList[index] + " is FAIL";
        }
        // Notify to refresh.
        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the SDK user database under external storage, then rebuilds the tables through
     * EvsarixDBProfileManager. When the file is absent, nothing is deleted or rebuilt.
     */
    private void resetDatabase() {
        // Remove local database
        String databaseFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/.agtopsdk/agtopuser.db";
        // The path is fixed under external storage root, so the file is found only on a device
        // that uses that folder.
        File database = new File(databaseFile);
        if (database.exists()) {
            database.delete();
            EvsarixDBProfileManager profile = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            // Runs only inside the exists branch, right after the delete, so no table rebuild
            // happens when the file was never there.
            profile.updateAllTableAsLatest();
            log("Update a new database now..");
        }
    }
}
