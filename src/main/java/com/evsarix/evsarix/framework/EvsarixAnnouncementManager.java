/*
 * Announcement access point: stored-announcement calls pass unchanged to one
 * EvsarixDBProfileManager built with the instance. getAnnouncementList tags the response handler
 * with the announcement callback type, then starts a service request. Exceptions thrown while
 * starting it are only printed, so the caller gets no error from these methods. The private
 * helpers log whether a user with an access token is present and format timestamps.
 */
package com.evsarix.evsarix.framework;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Eagerly created singleton. Stored announcements go through EvsarixDBProfileManager, and server
 * fetches go through EvsarixTVCubeService.
 */
public class EvsarixAnnouncementManager {

    /**
     * Built at class load, so defaultManager needs no lock and never returns null.
     */
    private static EvsarixAnnouncementManager mAnnouncementManager = new EvsarixAnnouncementManager();
    private static String TAG = "EvsarixAnnouncementManager";
    /**
     * While true, every log() call writes a debug message.
     */
    private static boolean DBG = true;

    private EvsarixDBProfileManager mEvsarixDBProfileManager = null;

    private EvsarixAnnouncementManager() {
        mEvsarixDBProfileManager = new EvsarixDBProfileManager();
    }

    public static EvsarixAnnouncementManager defaultManager() {
        return mAnnouncementManager;
    }

    public void addNewAnnouncement(EvsarixHttpResponseHandler.AnnouncementItem item) {
        mEvsarixDBProfileManager.insertNewAnnouncement(item);
    }

    public void removeAnnouncementItem(long id) {
        mEvsarixDBProfileManager.removeAnnouncementItem(id);
    }

    public void updateAnnouncementItem(EvsarixHttpResponseHandler.AnnouncementItem announcementItem) {
        mEvsarixDBProfileManager.updateAnnouncementItem(announcementItem);
    }

    public ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> getAllAnnouncementWithoutReaded() {
        return mEvsarixDBProfileManager.getAllAnnouncementWithoutReaded();
    }

    public ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> getAllAnnouncement() {
        return mEvsarixDBProfileManager.getAllAnnouncement();
    }

    public EvsarixHttpResponseHandler.AnnouncementItem getAssignAnnouncement(long id) {
        return mEvsarixDBProfileManager.getAssignAnnouncement(id);
    }

    public void getAnnouncementList(int announcementId, EvsarixHttpResponseHandler responseHandler) {
        // Set before the request starts, so it is already in place when a response reaches the
        // handler.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetAnnouncementCallback);
        try {
            EvsarixTVCubeService.getAnnouncementList(null, announcementId, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAnnouncementList(int announcementId, int timeout, EvsarixHttpResponseHandler responseHandler) {
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetAnnouncementCallback);
        try {
            EvsarixTVCubeService.getAnnouncementList(null, announcementId, timeout, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preSetup(String msg) {
        EvsarixHttpResponseHandler.User user =
                EvsarixAccountManager.defaultManager().getCurrentUserWithToken();
        // Logs true only when a user exists and its accessToken is non-null.
        log("FUNC: " + msg + ", user login:" + ((user == null || user.accessToken == null) ? false : true));
    }

    private String getCurrentAccessToken() {
        EvsarixHttpResponseHandler.User user =
                EvsarixAccountManager.defaultManager().getCurrentUserWithToken();
        // Null both when no user is logged in and when the user has no token.
        return user == null ? null : user.accessToken;
    }


    private void log(String msg) {
        if (DBG) {
            Log.d(TAG, msg);
        }
    }

    public static String _FUNC_() {
        // Index 0 of a fresh exception's trace is _FUNC_ itself, so index 1 is its caller, e.g.
        // called inside preSetup it returns "preSetup".
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }

    private String nowDate() {
        // Local time as 14 digits, year first down to seconds, so the strings sort in time order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }

}
