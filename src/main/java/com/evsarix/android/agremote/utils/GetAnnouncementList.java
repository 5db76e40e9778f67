/*
 * Fetches announcements as soon as it is constructed. It reads lastAnnouncementId from the app's
 * SharedPreferences, passes it to EvsarixAnnouncementManager's list request, and on a successful
 * reply hands each returned item to the same manager's addNewAnnouncement. The request is
 * asynchronous, so the constructor returns before either callback runs, and a failure is only
 * logged.
 */
package com.evsarix.android.agremote.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evsarix.evsarix.framework.EvsarixAnnouncementManager;
import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class GetAnnouncementList
{
    /**
     * The SharedPreferences file is named after the profile database's name constant.
     */
    private static final String PREFS_NAME = EvsarixDBProfileManager.DATABAS_NAME;

    private String LOG_TAG = "GetAnnouncementList";
    private Context mContext;
    private SharedPreferences setting;
    private int lastAnnouncementId = 0;

    public GetAnnouncementList(Context context)
    {
        mContext = context;
        setting = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 when the key was never stored.
        lastAnnouncementId = setting.getInt("lastAnnouncementId", 0);

        EvsarixAnnouncementManager.defaultManager().
                getAnnouncementList(lastAnnouncementId, new EvsarixHttpResponseHandler()
                {
                    @Override
                    public void onGetAnnouncementSuccess(int statusCode, Boolean success,
                                                         String errMsg, AnnouncementItem[] announcementListItems)
                    {
                        // get Announcement successully
                        if(success == true)
                        {
                            // A null or empty array adds nothing; items are added in array order.
                            if(announcementListItems != null && announcementListItems.length > 0)
                            {
                                for(int i = 0;i < announcementListItems.length;i ++)
                                    EvsarixAnnouncementManager.defaultManager().addNewAnnouncement(announcementListItems[i]);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // The superclass handler runs first, and the error body is logged only
                        // when one is present.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // error code
                        if(errorResponse != null)
                        {
                            Log.d(LOG_TAG, "onFailure errorResponse=" + errorResponse.toString());

                        }

                    }
                });

    }
}
