/*
 * Runs channel and video queries against EvsarixVideoServiceManager from a list of tappable method
 * names, resolving each tap to a no-argument method through reflection. Every test sends fixed
 * arguments with an EvsarixHttpResponseHandler subclass that overrides the one success callback it
 * expects plus onFailure. Each handler writes a verdict for its own list position through
 * updateTestResult, so the order of testFunctionList and the indices used in the callbacks must
 * stay aligned. The verdict is appended after a space and the click handler strips it again, which
 * lets any entry be rerun.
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

public class ChannelAPIActivity extends ActionBarActivity {

    /**
     * Class setting
     */
    private static String TAG = ChannelAPIActivity.class.getName();
    /**
     * Wraps testFunctionList directly, so label changes made in that array appear once
     * notifyDataSetChanged is called.
     */
    private ArrayAdapter<String> functionListAdapter;
    /**
     * Used as the receiver of Method.invoke, because inside the anonymous listener this is the
     * listener, not the activity.
     */
    private ChannelAPIActivity mActivity;
    /**
     * Each name must match a no-argument method declared in this class, and its position is the
     * index that method's callbacks pass to updateTestResult.
     */
    private String[] testFunctionList = {
            "testGetChannelInfo",
            "testGetChannelTagList",
            "testGetChannelListUnderTag",
            "testGetChannelPlayListByPage",
            "testGetChannelLatestVideo",
            "testGetYoutubeChannelPlaylistItems",
            "testGetYoutubeChannelVideoItems"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_api);

        mActivity = this;
        ListView listView = (ListView)findViewById(R.id.listView);
        functionListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, testFunctionList);
        listView.setAdapter(functionListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // A label such as "testGetChannelInfo is FAIL" splits to "testGetChannelInfo";
                // writing the stripped name back means a rerun starts from a plain label.
                testFunctionList[index] = testFunctionList[index].split(" ")[0];
                String testMethodName = testFunctionList[index];

                try {
                    // Only no-argument methods declared directly on this class are found; a
                    // misspelled entry ends in NoSuchMethodException, which is printed and leaves
                    // the label plain.
                    Method testMethod = ChannelAPIActivity.class.getDeclaredMethod(testMethodName);
                    testMethod.invoke(mActivity);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // Exceptions thrown by a test method itself arrive here wrapped and are only
                    // printed, so no verdict is written for that entry.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Test API
     */
    public void testGetChannelInfo() {
        // Queries channel "1"; the success handler checks no field of the returned item, so the
        // verdict rests only on status 200 and the success flag.
        String channelId = "1";

        EvsarixVideoServiceManager.defaultManager().getChannelInfo(channelId, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelInfoSuccess(int statusCode, Boolean success, String errMsg, ChannelItem item) {
                if (statusCode == 200 && success) {
                    try {
                        // Always passes, so the catch below is reached only if updateTestResult
                        // itself throws.
                        assertTrue(true);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }
        });
    }

    public void testGetChannelTagList() {
        // Asks for page 0 with up to 25 tags per page.
        int pageNumber = 0;
        int countPerPage = 25;
        EvsarixVideoServiceManager.defaultManager().getChannelTagList(pageNumber, countPerPage, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelTagListSuccess(int statusCode, Boolean success, String errMsg, String[] tagList, PageItem result) {
                if (statusCode == 200 && success) {
                    try {
                        // Needs at least two tags; a null tagList throws NullPointerException,
                        // which the catch below also records as FAIL.
                        assertTrue(tagList.length > 1);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(1, false);
            }
        });
    }

    public void testGetChannelListUnderTag() {
        // Both tag strings go in a single request; the handler checks only status and the success
        // flag, not the returned channels or page data.
        String[] tags = {"新聞", "音樂"};
        int pageNumber = 0;
        int countPerPage = 10;

        EvsarixVideoServiceManager.defaultManager().getChannelListUnderTag(tags, pageNumber, countPerPage, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelListUnderTagSuccess(int statusCode, Boolean success, String errMsg, ChannelItem[] channelItems, PageItem pageItem) {
                if (statusCode == 200 && success) {
                    updateTestResult(2, true);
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

    public void testGetChannelPlayListByPage() {
        // Uses the same channel id as testGetChannelInfo with page 0 and 10 per page; any reply
        // with status 200 and success passes, whatever playlists come back.
        String channelId = "1";
        int pageNumber = 0;
        int countPerPage = 10;

        EvsarixVideoServiceManager.defaultManager().getChannelPlayListByPage(channelId, pageNumber, countPerPage, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelPlayListSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem[] playlistLists, PageItem result) {
                if (statusCode == 200 && success) {
                    updateTestResult(3, true);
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

    public void testGetChannelLatestVideo() {
        // Same arguments as the playlist test; the returned video list and page data are not
        // inspected.
        String channelId = "1";
        int pageNumber = 0;
        int countPerPage = 10;

        EvsarixVideoServiceManager.defaultManager().getChannelLatestVideo(channelId, pageNumber, countPerPage, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelLatestVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoLists, PageItem result) {
                if (statusCode == 200 && success) {
                    updateTestResult(4, true);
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
     * Test 3rd party API
     */
    public void testGetYoutubeChannelPlaylistItems() {
        // A fixed channel id with an empty page token; the checks below require the reply to hold
        // exactly maxResults playlists.
        String youtubeChannelID = "UCRNsHFT7BFoAPBcuAa5sgEQ";
        int maxResults = 3;
        String pageToken = "";

        EvsarixVideoServiceManager.defaultManager() .getYoutubeChannelPlayListItems(youtubeChannelID, maxResults, pageToken, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetYoutubeChannelPlayListItemsSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem[] youtubePlaylist, String nextPageToken) {
                if (statusCode == 200 && success) {
                    try {
                        // Checking the length first means the index-0 reads below never run on an
                        // empty array; with fewer than three items the test fails here.
                        assertTrue(youtubePlaylist.length == 3);
                        assertTrue(youtubePlaylist[0].sourceID != null);
                        assertTrue(youtubePlaylist[0].channelID != null);
                        assertTrue(youtubePlaylist[0].title != null);
                        assertTrue(youtubePlaylist[0].thumbnailURL != null);
                        // Only the first element's fields are checked, and its vendorType must be
                        // 0 for a pass.
                        assertTrue(youtubePlaylist[0].vendorType == 0);
                        assertTrue(nextPageToken != null);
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

    public void testGetYoutubeChannelVideoItems() {
        // Mirrors the playlist test with the same channel id, count and token, but reads VideoItem
        // results and reports on entry 6.
        String youtubeChannelID = "UCRNsHFT7BFoAPBcuAa5sgEQ";
        int maxResults = 3;
        String pageToken = "";

        EvsarixVideoServiceManager.defaultManager().getYoutubeChannelVideoItems(youtubeChannelID, maxResults, pageToken, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetYoutubeChannelVideoItemsSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] youtubeVideoList, String nextPageToken) {
                if (statusCode == 200 && success) {
                    try {
                        // The count must equal maxResults exactly, which also guards the index-0
                        // reads that follow.
                        assertTrue(youtubeVideoList.length == 3);
                        assertTrue(youtubeVideoList[0].sourceID != null);
                        assertTrue(youtubeVideoList[0].channelID != null);
                        assertTrue(youtubeVideoList[0].title != null);
                        assertTrue(youtubeVideoList[0].thumbnailURL != null);
                        assertTrue(youtubeVideoList[0].vendorType == 0);
                        // A missing nextPageToken fails the test even when all item checks passed.
                        assertTrue(nextPageToken != null);
                        updateTestResult(6, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(6, false);
                    }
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.channel_api, menu);
        // Returning true makes the inflated channel_api menu visible.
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
            // The settings item is consumed here without any action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /********** Util function **********/
    public static boolean assertTrue(String msg, boolean x) throws Exception {
        // Logs msg before the check, so it is written whether or not the assertion holds.
        log(msg);
        if (!x) {
            throw new Exception("Assert failed");
        }
        return x;
    }

    //Assert true
    public static boolean assertTrue(boolean x) throws Exception {
        // Callers rely on the thrown Exception, not the returned value, to reach their FAIL
        // branch.
        if (!x) {
            throw new Exception("Assert failed");
        }
        return x;
    }

    private static void log(String msg) {
        // Debug-level log tagged with the fully qualified class name held in TAG.
        Log.d(TAG, msg);
    }

    /**
     * Appends the verdict to the label. A later tap on the entry takes it back to the method name
     * before the lookup, so each of the seven tests can run again.
     */
    private void updateTestResult(int index, boolean isPASS) {
        if (isPASS) {
            testFunctionList[index] = testFunctionList[index] + " is OK";
        } else {
            testFunctionList[index] = testFunctionList[index] + " is FAIL";
        }
        // The adapter reads the same array, so this call is what redraws the changed label;
        // without it the verdict would not show.
        functionListAdapter.notifyDataSetChanged();
    }

    private void resetDatabase(){
        // Only when agtopuser.db exists under external storage is it deleted and a fresh
        // EvsarixDBProfileManager asked to bring every table up to date; when the file is absent
        // nothing is rebuilt.
        File databaseFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.agtopsdk/agtopuser.db");
        if(databaseFile.exists()){
            databaseFile.delete();
            EvsarixDBProfileManager evsarixDBProfileManager = new EvsarixDBProfileManager();
            log("Delet agtopuser local database");
            evsarixDBProfileManager.updateAllTableAsLatest();
            log("Update a new database now..");
        }
    }
}
