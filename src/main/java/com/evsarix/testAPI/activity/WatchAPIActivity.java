/*
 * A screen that lists two watched-history API checks and runs the tapped one by reflection, using
 * the method that has the same name as its label. Each check takes the first video from a
 * channel's latest-video list, stamps it with a known watchedAt value, and adds it to the watched
 * list. It then reads back the first page of watched videos and compares the first entry's
 * watchedAt with that value. Results are added to the matching label through updateTestResult,
 * where the index is the check's position in testFunctionList: 0 for adding and 1 for reading.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class WatchAPIActivity extends ActionBarActivity {
    private WatchAPIActivity mActivity;
    static private String TAG = WatchAPIActivity.class.getName();
    /**
     * Labels double as method names; a label's array position must equal the index its check
     * method passes to updateTestResult.
     */
    private String[] testFunctionList = {
            "testAddVideoToWatchedList",
            "testGetWatchedVideoList"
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
                // Strips a previous " is OK" or " is FAIL" suffix, keeping the text before the
                // first space so that it matches the method name again.
                testFunctionList[position] = testFunctionList[position].split(" ")[0];
                String functionName = testFunctionList[position];
                try {
                    // Looks up only no-argument methods declared on this class; reflection errors
                    // are printed and leave the label unchanged.
                    Method method = WatchAPIActivity.class.getDeclaredMethod(functionName);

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
     * The checks run in order: channel "2" latest list (page 0, size 11), then mark its first
     * video watched with watchedAt 12, then fetch watched list (page 0, size 10). Each failure
     * along the chain records FAIL for index 1.
     */
    public void testGetWatchedVideoList(){

        EvsarixVideoServiceManager.defaultManager().getChannelLatestVideo("2", 0, 11, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelLatestVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoLists, PageItem pageItem) {
                if (statusCode == 200 && success) {
                    try {
                        // An empty list fails here, before index 0 is read below.
                        assertTrue(videoLists.length >= 1);
                        final VideoItem intoVideoItem = videoLists[0];
                        // Sets the marker on the returned item object, which is then sent to
                        // addVideoToWatchedList. The read-back check compares against this same
                        // value, 12.
                        intoVideoItem.watchedAt = 12;

                        EvsarixVideoServiceManager.defaultManager().addVideoToWatchedList(intoVideoItem, new EvsarixHttpResponseHandler() {
                            @Override
                            public void onAddVideoWatchedSuccess(int statusCode, Boolean success, String errMsg) {
                                if (statusCode == 200 && success) {

                                    EvsarixVideoServiceManager.defaultManager().getWatchedVideoList(0, 10, new EvsarixHttpResponseHandler() {
                                        @Override
                                        public void onUserWatchedListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoWatchedList, PageItem pageItem) {
                                            if (statusCode == 200 && success) {
                                                try {
                                                    // Needs at least two watched entries, and the next
                                                    // line expects the first one to carry the marker 12,
                                                    // so the check assumes the video just added is
                                                    // listed first.
                                                    assertTrue(videoWatchedList.length > 1);
                                                    assertTrue(videoWatchedList[0].watchedAt == 12);

                                                    updateTestResult(1, true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    updateTestResult(1, false);
                                                }

                                            } else
                                                updateTestResult(1, false);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                            updateTestResult(1, false);
                                        }


                                    });
                                } else
                                    updateTestResult(1, false);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                updateTestResult(1, false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTestResult(1, false);
                    }

                } else
                    updateTestResult(1, false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(1, false);
            }
        });

    }
    public void testAddVideoToWatchedList(){


        EvsarixVideoServiceManager.defaultManager().getChannelLatestVideo("1", 0, 11, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetChannelLatestVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoLists, PageItem pageItem) {
                if(statusCode == 200 && success) {
                    try {
                        assertTrue( videoLists.length >= 1);
                        final VideoItem intoVideoItem = videoLists[0];
                        // The marker 10 is what the read-back below looks for at position 0 of the
                        // watched list.
                        intoVideoItem.watchedAt = 10;

                        EvsarixVideoServiceManager.defaultManager().addVideoToWatchedList(intoVideoItem, new EvsarixHttpResponseHandler() {
                            @Override
                            public void onAddVideoWatchedSuccess(int statusCode, Boolean success, String errMsg) {
                                if (statusCode == 200 && success) {

                                    EvsarixVideoServiceManager.defaultManager().getWatchedVideoList(0, 10, new EvsarixHttpResponseHandler() {
                                        @Override
                                        public void onUserWatchedListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoWatchedList, PageItem pageItem) {
                                            if (statusCode == 200 && success) {
                                                try {
                                                    assertTrue( videoWatchedList.length > 0);
                                                    assertTrue( videoWatchedList[0].watchedAt == 10);
                                                    updateTestResult(0, true);
                                                }
                                                catch(Exception e){
                                                    e.printStackTrace();
                                                    updateTestResult(0, false);
                                                }

                                            } else
                                                updateTestResult(0, false);
                                        }

                                        // This watched-list handler overrides the failure overload
                                        // that receives a JSONArray body; that failure records
                                        // FAIL for index 0.
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                            updateTestResult(0, false);
                                        }
                                    });
                                        } else
                                            updateTestResult(0, false);
                                    }

                                    // Failure of the add-to-watched request; the watched list is
                                    // never fetched in this case.
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
                                        updateTestResult(0, false);
                                    }

                            });
                        }
                    catch(Exception e) {
                        e.printStackTrace();
                        updateTestResult(0, false);
                    }
                    }
                else
                    updateTestResult(0, false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(0, false);
            }
        });

    }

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
     * Debug-logs msg under TAG, then returns true or throws; callers catch the exception and
     * record FAIL.
     */
    static public boolean assertTrue(String msg, boolean value) throws Exception {
        WatchAPIActivity.log(msg);
        if (value) {
            return value;
        } else {
            throw new Exception("Assert failed");
        }
    }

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
     * Adds " is OK" or " is FAIL" to the label at the given index and refreshes the adapter, which
     * is backed by this same array.
     */
    private void updateTestResult(int functionIndex, boolean isPASS) {
        if (isPASS)
            testFunctionList[functionIndex] = testFunctionList[functionIndex] + " is OK";
        else
            testFunctionList[functionIndex] = testFunctionList[functionIndex] + " is FAIL";

        functionListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the external-storage user database file if present and then rebuilds the tables
     * through EvsarixDBProfileManager; it does nothing when the file is absent.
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
