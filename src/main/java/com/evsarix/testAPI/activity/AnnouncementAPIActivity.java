/*
 * Lists announcement checks and runs the one tapped by looking up a no-argument method of the same
 * name through reflection. The network check hands a callback to EvsarixAnnouncementManager, while
 * the local ones call it directly and act on their result. Four of the checks write " is OK" or "
 * is FAIL" into the shared label array through updateTestResult, which then refreshes the list.
 * Each label must stay equal to a method name, with any verdict after the first space, because a
 * tap strips that suffix before the lookup.
 */
package com.evsarix.testAPI.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsarix.evsarix.framework.EvsarixAnnouncementManager;
import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnnouncementAPIActivity extends ActionBarActivity {

    /**
     * Class setting
     */
    private static String TAG = AnnouncementAPIActivity.class.getName();
    /**
     * Built over testFunctionList itself, so writes into that array appear after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private ArrayAdapter<String> functionListAdapter;
    /**
     * Receiver for the reflective invoke, because inside the click listener this refers to the
     * listener rather than the activity.
     */
    private AnnouncementAPIActivity mActivity;
    /**
     * Each entry must match a no-argument method declared here, and its position is the index that
     * method passes to updateTestResult.
     */
    private String[] testFunctionList = {
            "testGetAnnouncementList",
            "testAddNewAnnouncement",
            "removeAnnouncementItem",
            "updateAnnouncementItem",
            "getAllAnnouncementWithoutReaded",
            "getAllAnnouncement",
            "getAssignAnnouncement"
    };

    /**
     * Held only by this activity instance, so it starts again at 0 whenever the activity is
     * created anew.
     */
    int newAnnouncementId = 0;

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
                // Splitting on a space keeps the method name, so "getAllAnnouncement is OK"
                // becomes "getAllAnnouncement"; a label with no verdict is left unchanged.
                testFunctionList[index] = testFunctionList[index].split(" ")[0];
                String testMethodName = testFunctionList[index];

                try {
                    // getDeclaredMethod with no parameter types finds only no-argument methods
                    // declared on this class; a misspelled entry ends in NoSuchMethodException.
                    Method testMethod = AnnouncementAPIActivity.class.getDeclaredMethod(testMethodName);
                    testMethod.invoke(mActivity);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // An exception thrown by the test method itself arrives wrapped here and is
                    // only printed, so the label stays plain with no verdict.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * http
     */
    /**
     * Test API
     */
    public void testGetAnnouncementList() {
        // Requests page 1 and passes only when the reply has status 200, success set and a
        // non-null item array.
        int pageNumber = 1;

        EvsarixAnnouncementManager.defaultManager().getAnnouncementList(pageNumber, new EvsarixHttpResponseHandler() {
            @Override
            public void onGetAnnouncementSuccess(int statusCode, Boolean success, String errMsg, AnnouncementItem[] announcementItems) {
                if (statusCode == 200 && success) {
                    try {
                        // Throws on a null array, which the catch below turns into FAIL for entry
                        // 0.
                        assertTrue(announcementItems != null);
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

    /**
     * Database
     */
    public void testAddNewAnnouncement() {
        //Add New Announcement
        EvsarixHttpResponseHandler.AnnouncementItem item = new EvsarixHttpResponseHandler.AnnouncementItem();
        // Every field is derived from newAnnouncementId, which grows by one per tap, so repeated
        // taps add distinct rows. The first tap gives id 0 and title "00", the second id 1 and
        // title "01"; the string fields concatenate rather than add.
        item.id = 0 + newAnnouncementId;
        item.title = "0" + newAnnouncementId;
        item.post_url = "0" + newAnnouncementId;
        item.start_at = 0 + newAnnouncementId;
        item.isReaded = 0 + newAnnouncementId;

        EvsarixAnnouncementManager.defaultManager().addNewAnnouncement(item);

        // The counter moves only after addNewAnnouncement returns, so an exception from that call
        // leaves the same id for the next tap.
        newAnnouncementId++;
    }

    public void removeAnnouncementItem() {
        // Always targets id 1, so every tap after the first acts on the same id again.
        EvsarixAnnouncementManager.defaultManager().removeAnnouncementItem(1L);
    }

    public void updateAnnouncementItem() {
        //Update Announcement Item
        //儲存到資料庫 AnnouncementItem
        //  id, title, post_url , start_at , isReaded

        EvsarixHttpResponseHandler.AnnouncementItem item = new EvsarixHttpResponseHandler.AnnouncementItem();
        // Id 3 is what the fourth tap of testAddNewAnnouncement assigns, and getAssignAnnouncement
        // reads the same id.
        item.id = 3;
        item.title = "3333";
        item.post_url = "3333_uel";
        item.start_at = 33333333;
        item.isReaded = 0;

        EvsarixAnnouncementManager.defaultManager().updateAnnouncementItem(item);
    }

    public void getAllAnnouncementWithoutReaded() {
        //通知公告
        ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> items = EvsarixAnnouncementManager.defaultManager().getAllAnnouncementWithoutReaded();
        try {
            // Only checks that a list came back; an empty list still passes.
            assertTrue(items != null);
            updateTestResult(4, true);
        } catch (Exception e) {
            e.printStackTrace();
            updateTestResult(4, false);
        }
    }

    public void getAllAnnouncement() {
        //歷史通知公告
        ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> items = EvsarixAnnouncementManager.defaultManager().getAllAnnouncement();
        try {
            assertTrue(items != null);
            updateTestResult(5, true);
        } catch (Exception e) {
            e.printStackTrace();
            updateTestResult(5, false);
        }
    }

    public void getAssignAnnouncement() {
        // Passes only when the manager returns an item for id 3; a null result throws inside the
        // try and marks entry 6 as FAIL.
        EvsarixHttpResponseHandler.AnnouncementItem item = EvsarixAnnouncementManager.defaultManager().getAssignAnnouncement(3L);
        try {
            assertTrue(item != null);
            updateTestResult(6, true);
        } catch (Exception e) {
            e.printStackTrace();
            updateTestResult(6, false);
        }
    }

    /********** Util function **********/
    public static boolean assertTrue(String msg, boolean x) throws Exception {
        // Logs msg before the check, so it is written whether or not the assertion passes.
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
        Log.d(TAG, msg);
    }

    /**
     * Appends the verdict to the label. A later tap on the entry takes it back to the method name
     * before the lookup, so the test runs again. Entries whose methods never call this, indices 1
     * to 3, keep their plain name.
     */
    private void updateTestResult(int index, boolean isPASS) {
        if (isPASS) {
            testFunctionList[index] = testFunctionList[index] + " is OK";
        } else {
            testFunctionList[index] = testFunctionList[index] + " is FAIL";
        }
        // The adapter reads this same array, so this call is what redraws the changed label.
        functionListAdapter.notifyDataSetChanged();
    }

    private void resetDatabase(){
        // Only when agtopuser.db exists under external storage is it deleted and a fresh
        // EvsarixDBProfileManager asked to bring every table up to date; when absent, nothing is
        // rebuilt.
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
