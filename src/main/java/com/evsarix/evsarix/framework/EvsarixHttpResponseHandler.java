/*
 * Parses JSON replies into typed item objects and passes them to one overridable callback per
 * request kind. A caller sets mCallbackEnum before the reply arrives, through the constructor,
 * setCallbackEnum or the public field. onSuccess then switches on that value, reads the shared
 * success and errMsg keys, builds VideoItem, ChannelItem, PlaylistItem, PageItem and similar
 * holders, and calls the matching on...Success method. Those methods only log here, so subclasses
 * override the ones they use. The nested item classes each read one JSON object with opt-style
 * getters and keep their field initializers when given null.
 */
package com.evsarix.evsarix.framework;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvsarixHttpResponseHandler extends JsonHttpResponseHandler {

    /**
     * Tag for every Log.d call in the handler, both those made through the DBG-gated log helper
     * and the unconditional ones in the default on...Success methods.
     */
    private String TAG = "com.evsarix.httpresponsehandler";
    /**
     * Gates only the private log helper. The default on...Success methods call Log.d directly and
     * log whatever this flag holds.
     */
    private boolean DBG = true;

    /**
     * onSuccess calls this in the three list cases whose key may hold a single object instead of
     * an array. It records that the array form was absent; processing then continues with the
     * object branch.
     */
    private void log(String msg) {
        if (DBG) Log.d(TAG, msg);
    }

    // Keeps access tokens out of the log output
    private static String maskToken(String token) {
        // Null and empty input come back unchanged, so the log still shows whether a token was
        // missing. Any other value, for example a 40-character token, becomes the fixed text ***,
        // which hides even its length.
        if (token == null || token.isEmpty()) {
            return token;
        }
        return "***";
    }


    /**
     * Leaves mCallbackEnum at EvsarixNoneCallback. Until a type is set, onSuccess parses nothing
     * and defers to JsonHttpResponseHandler.
     */
    public EvsarixHttpResponseHandler() {
        super();
    }

    /**
     * onSuccess picks the JSON keys to read from this type alone, so the type must match the
     * request the handler is attached to. A mismatched type reads keys the reply lacks and
     * delivers default-filled items.
     */
    public EvsarixHttpResponseHandler(EvsarixConstant.EvsarixCallbackEnum type) {
        super();
        this.mCallbackEnum = type;
    }

    /**
     * onSuccess reads the field when the reply arrives. Set it before the request completes so the
     * right parsing branch runs.
     */
    public void setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum type) {
        this.mCallbackEnum = type;
    }

    /**
     * Returns the current dispatch type, which is EvsarixNoneCallback unless one was set.
     */
    public EvsarixConstant.EvsarixCallbackEnum getCallbackEnum() {
        return this.mCallbackEnum;
    }

    /**
     * This field is public and can also be assigned directly. Its default, EvsarixNoneCallback,
     * makes onSuccess defer to the base class.
     */
    public EvsarixConstant.EvsarixCallbackEnum mCallbackEnum = EvsarixConstant.EvsarixCallbackEnum.EvsarixNoneCallback;

    /**
     * Default for EvsarixApplistCallback that only logs the item count. Subclasses override it to
     * use the parsed AppItem array. onSuccess passes null for the array when the reply has no
     * appList array; unlike most cases, it has no single-object fallback.
     */
    public void onApplistSuccess(int statusCode, Boolean success, String errMsg, AppItem[] appListItems) {
        Log.d(TAG, "onApplistSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appListItems(count)=" + appListItems.length);
    }

    /**
     * Receives a ClientInfo built from the clientInfo key. When that key is missing the ClientInfo
     * still exists, and its clientId, userName and passcode stay null.
     */
    public void onMqclientRegisterSuccess(int statusCode, Boolean success, String errMsg, ClientInfo clientInfo) {
        Log.d(TAG, "onMqclientRegisterSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, clientInfo=" + clientInfo.clientId);
    }

    /**
     * Called for EvsarixVideoInfoCallback with a VideoItem parsed from the video key. The item is
     * never null. A missing key leaves its defaults, so video.ID reads "0".
     */
    public void onVideoSuccess(int statusCode, Boolean success, String errMsg, VideoItem video) {
        Log.d(TAG, "onVideoSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, video ID=" + video.ID);
    }

    /**
     * videoId is read with optString, so it is the empty string when the reply has no videoId key.
     */
    public void onAddNewVideoToFavoriteList(int statusCode, Boolean success, String errMsg, String videoId) {
        Log.d(TAG, "onAddNewVideoToFavoriteList statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, video ID=" + videoId);
    }

    /**
     * Same shape as the favorite-list variant, but dispatched for
     * EvsarixNewVideoToShareListCallback. The videoId comes from the same videoId key.
     */
    public void onAddNewVideoToShareList(int statusCode, Boolean success, String errMsg, String videoId) {
        Log.d(TAG, "onAddNewVideoToShareList statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, video ID=" + videoId);
    }

    /**
     * A status-only callback. onSuccess passes the HTTP status and the top-level success and
     * errMsg values, which arrive as false and the empty string when those keys are absent.
     */
    public void onReportVideoDepreciateSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onReportVideoDepreciateSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only, dispatched for EvsarixAddFavoriteVideoCallback. Nothing from the reply body is
     * parsed beyond success and errMsg.
     */
    public void onAddVideoFavoriteSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onAddVideoFavoriteSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only, dispatched for EvsarixUnFavoriteVideoCallback.
     */
    public void onRemoveVideoFavoriteSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onRemoveVideoFavoriteSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * pageItem is always non-null here. onSuccess builds it from paging before it checks the list
     * shape, so a missing paging key gives a PageItem whose four counters are 0.
     */
    public void onGetVideoFavoriteListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoFavorList, PageItem pageItem) {
        Log.d(TAG, "onUserVideoFavoriteListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoFavorList(count)=" + videoFavorList.length);
    }

    /**
     * Status-only, dispatched for EvsarixWatchedVideoCallback.
     */
    public void onAddVideoWatchedSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onAddVideoWatchedSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * pageItem is null when videoList was not an array, because onSuccess builds the PageItem only
     * in the array branch. The array still holds one item in that case.
     */
    public void onUserWatchedListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] watchedList, PageItem pageItem) {
        Log.d(TAG, "onUserWatchedListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, watchedList(count)=" + watchedList.length);
    }

    /**
     * Status-only, dispatched for EvsarixUserAddFavoriteChannelCallback.
     */
    public void onAddChannelFavoriteSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onAddChannelFavoriteSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only, dispatched for EvsarixUserUnFavoriteChannelCallback.
     */
    public void onRemoveChannelFavoriteSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onRemoveChannelFavoriteSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Two overloads share this name. The array form receives a channelFavoritedList array, and the
     * single-ChannelItem form receives an object or an absent key. A subclass must override both
     * to see every reply of this kind.
     */
    public void onUserChannelFavoriteListSuccess(int statusCode, Boolean success, String errMsg, ChannelItem[] channelFavorList) {
        Log.d(TAG, "onUserChannelFavoriteListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelFavorList(count)=" + channelFavorList.length);
    }

    /**
     * Single-item overload. When channelFavoritedList is missing, the ChannelItem is built from
     * null, so its title is the empty default.
     */
    public void onUserChannelFavoriteListSuccess(int statusCode, Boolean success, String errMsg, ChannelItem channelFavorItem) {
        Log.d(TAG, "onUserChannelFavoriteListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelFavorItem title=" + channelFavorItem.title);
    }

    /**
     * The User comes from the user key. The User constructor never fills contactInfo, so this log
     * line shows that field's empty initializer.
     */
    public void onUpdateUserProfileSuccess(int statusCode, Boolean success, String errMsg, User user) {
        Log.d(TAG, "onUpdateUserProfileSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, user=" + user.contactInfo);
    }

    /**
     * Status-only, dispatched for EvsarixUserLogoutCallback.
     */
    public void onLogoutUserSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onLogoutUserSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only, dispatched for EvsarixUserCheckTokenCallback.
     */
    public void onCheckUserTokenSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onCheckUserTokenSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * The User is parsed from the user key. Its token passes through maskToken, so the log shows
     * *** or an empty value, never the token itself.
     */
    public void onRefreshUserSuccess(int statusCode, Boolean success, String errMsg, User user) {
        Log.d(TAG, "onRefreshUserSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, User.accessToken =" + maskToken(user.accessToken));
    }

    /**
     * Status-only, dispatched for EvsarixUserRefreshTokenConfirmCallback.
     */
    public void onRefreshUserConfirmSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onRefreshUserConfirmSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only for EvsarixUserContactLoginForPasscodeCallback. No User is parsed here, unlike
     * EvsarixUserContactLoginCallback, which reaches the next method with one.
     */
    public void onContactLoginRequirePasscodeSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onContactLoginRequirePasscodeSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Receives the User parsed from the user key for EvsarixUserContactLoginCallback. The access
     * token is masked in the log.
     */
    public void onContactLoginUserWithPasscodeSuccess(int statusCode, Boolean success, String errMsg, User user) {
        Log.d(TAG, "onContactLoginUserWithPasscodeSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, User.accessToken =" + maskToken(user.accessToken));
    }

    /**
     * Dispatched for EvsarixUserSocialBindCallback with the User from the user key.
     */
    public void onSocialBindContactUserSuccess(int statusCode, Boolean success, String errMsg, User user) {
        Log.d(TAG, "onSocialBindContactUserSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, User.accessToken =" + maskToken(user.accessToken));
    }

    /**
     * Dispatched for EvsarixUserSocialUnBindCallback. The User is parsed the same way as in the
     * bind case.
     */
    public void onSocialUnBindContactUserSuccess(int statusCode, Boolean success, String errMsg, User user) {
        Log.d(TAG, "onSocialUnBindContactUserSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, User.accessToken =" + maskToken(user.accessToken));
    }

    /**
     * Dispatched for EvsarixUserSocialLoginCallback with the User from the user key.
     */
    public void onSocialLoginContactUserSuccess(int statusCode, Boolean success, String errMsg, User user) {
        Log.d(TAG, "onSocialLoginContactUserSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, User.accessToken =" + maskToken(user.accessToken));
    }

    /**
     * Status-only, dispatched for EvsarixUserRequireUUIDCallback.
     */
    public void onUserRequireUUIDSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onUserRequireUUIDSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Dispatched for EvsarixUserUseUUIDLoginCallback with a User from the user key. The token is
     * masked before logging.
     */
    public void onUserCubeLoginWithUUIDSuccess(int statusCode, Boolean success, String errMsg, User user) {
        Log.d(TAG, "onUserCubeLoginWithUUIDSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, User token=" + maskToken(user.accessToken));
    }

    /**
     * Status-only, dispatched for EvsarixUserSubscribeWeatherCallback.
     */
    public void onAddLocationSubscribeSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onAddLocationSubscribeSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only, dispatched for EvsarixUserUnSubscribeWeatherCallback.
     */
    public void onRemoveLocationSubscribeSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onRemoveLocationSubscribeSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Array overload for a weatherSubscribedList array. The single-LocationInfo overload below
     * handles the object and missing forms, so subclasses override both.
     */
    public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success, String errMsg, LocationInfo[] locationInfoList) {
        Log.d(TAG, "onUserSubscribedWeatherListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, weatherSubscribedList(count)=" + locationInfoList.length);
    }

    /**
     * Single-item overload. When weatherSubscribedList is missing, the LocationInfo is built from
     * null and country stays null rather than empty.
     */
    public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success, String errMsg, LocationInfo locationInfo) {
        Log.d(TAG, "onUserSubscribedWeatherListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, weatherSubscribedList(count is 1), country=" + locationInfo.country);
    }

    /**
     * Array overload for a weatherVideoList array. The single-VideoItem overload below receives
     * the object and missing forms.
     */
    public void onUserWeatherVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] weatherVideoList) {
        Log.d(TAG, "onUserWeatherVideoListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, weatherVideoList(count)=" + weatherVideoList.length);
    }

    /**
     * Single-item overload. A missing weatherVideoList yields a VideoItem whose title is the empty
     * default.
     */
    public void onUserWeatherVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem weatherVideoList) {
        Log.d(TAG, "onUserWeatherVideoListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, weatherVideoList(count is 1), title=" + weatherVideoList.title);
    }

    /**
     * Status-only, dispatched for EvsarixUserSetDefaultLocationImgCallback.
     */
    public void onSetDefaultLocationImgSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onSetDefaultLocationImgSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * channelItem is built from the channel key and is never null. ID is a string: "0" only when
     * the key is missing, and empty when the channel object lacks an id.
     */
    public void onGetChannelInfoSuccess(int statusCode, Boolean success, String errMsg, ChannelItem channelItem) {
        Log.d(TAG, "onGetChannelInfoSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, Channel ID=" + channelItem.ID);
    }

    /**
     * Both tagList and pageItem are null when the reply has no tagList array. This case has no
     * single-object fallback.
     */
    public void onGetChannelTagListSuccess(int statusCode, Boolean success, String errMsg, String[] tagList, PageItem pageItem) {
        Log.d(TAG, "onGetChannelTagListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, tagList(count)=" + tagList.length);
    }

    /**
     * channelItems holds at least one element, and pageItem is always built before the shape
     * check.
     */
    public void onGetChannelListUnderTagSuccess(int statusCode, Boolean success, String errMsg, ChannelItem[] channelItems, PageItem pageItem) {
        Log.d(TAG, "onGetChannelListUnderTagSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelList(count)=" + channelItems.length);
    }

    /**
     * playlistLists holds at least one element, and pageItem is always non-null.
     */
    public void onGetChannelPlayListSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem[] playlistLists, PageItem pageItem) {
        Log.d(TAG, "onGetChannelPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, playlistLists(count)=" + playlistLists.length);
    }

    /**
     * Dispatched for EvsarixChannelVideoListCallback. The array holds at least one element and
     * pageItem is always built.
     */
    public void onGetChannelLatestVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoLists, PageItem pageItem) {
        Log.d(TAG, "onGetChannelLatestVideoListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoLists(count)=" + videoLists.length);
    }

    /**
     * Dispatched for EvsarixChannelSearchCallback. A channelList given as a single object, or
     * missing, becomes a one-element array.
     */
    public void onSearchChannelSuccess(int statusCode, Boolean success, String errMsg, ChannelItem[] channelItems, PageItem page) {
        Log.d(TAG, "onSearchChannelSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelList(count)=" + channelItems.length);
    }

    /**
     * Dispatched for EvsarixUserSearchCallback with User objects parsed from userList. Each
     * carries only the fields the User constructor reads.
     */
    public void onSearchUserSuccess(int statusCode, Boolean success, String errMsg, User[] users, PageItem page) {
        Log.d(TAG, "onSearchChannelSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, users(count)=" + users.length);
    }


    /**
     * For EvsarixYoutubeSearchCallback. On a reply with an error object, statusCode is the error's
     * code, success is false, errMsg is its message and videoLists is null. Otherwise success is
     * forced to true.
     */
    public void onSearchYoutubeSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoLists) {
        Log.d(TAG, "onSearchYoutubeSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoLists(count)=" + videoLists.length);
    }

    /**
     * For EvsarixYoutubePlaylistSearchCallback, with the same error handling as the video search.
     * Items are PlaylistItems built in search mode.
     */
    public void onSearchYoutubePlaylistSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem[] playlistLists) {
        Log.d(TAG, "onSearchYoutubePlaylistSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, playlistLists(count)=" + playlistLists.length);
    }

    /**
     * The list is empty, not null, when items is missing. This callback is skipped entirely if
     * building a result throws JSONException.
     */
    public void onSearchKeyworkSuccess(int statusCode, Boolean success, String errMsg, ArrayList<CustomSearchResultItem> searchResultList) {
        Log.d(TAG, "onSearchKeyworkSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, searchResultList(count)=" + searchResultList.size());
    }

    /**
     * Status-only, dispatched for EvsarixVideoShareCallback.
     */
    public void onShareVideoSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onShareVideoSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Dispatched for EvsarixVideoSharedListCallback. pageItem is built before the shape check, so
     * it is never null.
     */
    public void onGetVideoSharedListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoSharedItems, PageItem pageItem) {
        Log.d(TAG, "onGetVideoSharedListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoShared(count)=" + videoSharedItems.length);
    }

    /**
     * Status-only, dispatched for EvsarixChannelFollowCallback.
     */
    public void onFollowChannelSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onFollowChannelSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only, dispatched for EvsarixChannelUnFollowCallback.
     */
    public void onUnFollowChannelSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onUnFollowChannelSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }


    /**
     * Dispatched for EvsarixChannelFollowListCallback. The array holds at least one ChannelItem
     * and pageItem is always built.
     */
    public void onGetChannelFollowListSuccess(int statusCode, Boolean success, String errMsg, ChannelItem[] channelList, PageItem pageItem) {
        Log.d(TAG, "onGetChannelFollowListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelList(count)=" + channelList.length);
    }

    public void onGetChannelFollowLatestListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoList, PageItem pageItem) {
        Log.d(TAG, "onGetChannelFollowLatestListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoList(count)=" + videoList.length);
    }

    /**
     * Receives EvsarixChannelFollowLatestListCallback replies, with videos from videoList and a
     * PageItem from paging.
     */
    public void onGetFollowedChannelLatestVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoLists, PageItem pageItem) {
        Log.d(TAG, "onGetChannelLatestVideoListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoLists(count)=" + videoLists.length);
    }


    /**
     * Single-PlaylistItem overload, used for EvsarixGetPlayListCallback with the playlist key. The
     * array overload further down serves EvsarixGetPlayListsCallback.
     */
    public void onGetPlayListSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem playlistItem) {
        Log.d(TAG, "onGetPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, playlistItem =" + playlistItem.channelID);
    }


    /**
     * Dispatched for EvsarixGetVideoUnderPlayListCallback. The array holds at least one VideoItem.
     */
    public void onGetVideoListUnderPlaylistSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoItems, PageItem page) {
        Log.d(TAG, "onGetVideoListUnderPlaylistSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoItems(count) =" + videoItems.length);
    }

    /**
     * recommendVideoItems always holds at least one element. recommendChannelItems and
     * followVideoListItems are null when their key is neither an array nor an object.
     */
    public void onGetLayoutHomeSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] recommendVideoItems, ChannelItem[] recommendChannelItems, VideoItem[] followVideoListItems) {
        Log.d(TAG, "onGetLayoutHomeSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, recommendVideoItems(count) =" + recommendVideoItems.length
                + "\n, recommendChannelItems(count) =" + recommendChannelItems.length
                + "\n, followVideoListItems(count) =" + followVideoListItems.length
        );
    }

    /**
     * Argument order is videos, playlists, TV channels, user channels. onSuccess passes the
     * followPlaylistList items second, ahead of the two channel arrays. Each array holds at least
     * one element.
     */
    public void onGetLayoutFollowSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoListItems, PlaylistItem[] playlistListItems, ChannelItem[] tvChannelListItems, ChannelItem[] userChannelList) {
        Log.d(TAG, "onGetLayoutFollowSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoListItems(count) =" + videoListItems.length
                + "\n, playlistListItems(count) =" + playlistListItems.length
                + "\n, tvChannelListItems(count) =" + tvChannelListItems.length
                + "\n, userChannelList(count)=" + userChannelList.length
        );
    }

    /**
     * Each TagChannelListItem groups one tag string with the channels under it. The array holds at
     * least one entry.
     */
    public void onGetLayoutTvStationSuccess(int statusCode, Boolean success, String errMsg, TagChannelListItem[] tagChannelListItems) {
        Log.d(TAG, "onGetLayoutTvStationSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, tagChannelListItems(count) = " + tagChannelListItems.length);
    }

    /**
     * Four arrays, each at least one element long. A missing key yields a single default item, not
     * an empty array.
     */
    public void onGetLayoutMyLukeSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] watchedVideoListItems,
                                         VideoItem[] favoritedVideoListItems, VideoItem[] sharedVideoListItems, PlaylistItem[] playlistListItems) {
        Log.d(TAG, "onGetLayouMyLukeSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, watchedVideoListItems(count) =" + watchedVideoListItems.length
                + "\n, favoritedVideoListItems(count) =" + favoritedVideoListItems.length
                + "\n, sharedVideoListItems(count) =" + sharedVideoListItems.length
                + "\n, playlistListItems(count) =" + playlistListItems.length);
    }

    /**
     * channelItem is never null; a missing channel key gives a ChannelItem of defaults. Each of
     * the three arrays holds at least one element.
     */
    public void onGetLayoutChannelSuccess(int statusCode, Boolean success, String errMsg, ChannelItem channelItem, VideoItem[] videoListItems, PlaylistItem[] playlistItems, ChannelItem[] channelListItems) {
        Log.d(TAG, "onGetLayoutChannelSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelItem =" + channelItem.title
                + "\n, videoList(count) =" + videoListItems.length
                + "\n, playlistList(count) =" + playlistItems.length
                + "\n, channelListItems(count) = " + channelListItems.length
        );
    }

    /**
     * Items are HotUserChannelItem, which are ChannelItems that also carry count strings and their
     * own video list.
     */
    public void onGetLayouLukerSuccess(int statusCode, Boolean success, String errMsg, HotUserChannelItem[] channelListItems) {
        Log.d(TAG, "onGetLayouLukerSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelListItems(count) = " + channelListItems.length
        );
    }

    /**
     * Dispatched for EvsarixRecommendVideoListCallback. pageItem is built in both shape branches.
     */
    public void onGetRecommendVideoListSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] videoListItems, PageItem pageItem) {
        Log.d(TAG, "onGetRecommendVideoListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, videoList(count) =" + videoListItems.length
        );
    }

    /**
     * Dispatched for EvsarixRecommendChannelListCallback. pageItem is built before the shape
     * check.
     */
    public void onGetRecommendChannelListSuccess(int statusCode, Boolean success, String errMsg, ChannelItem[] channelListItems, PageItem pageItem) {
        Log.d(TAG, "onGetRecommendChannelListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelList(count) =" + channelListItems.length
        );
    }

    /**
     * When keyList is not an array, keyList is a one-element array holding optString of that key.
     * That element is the empty string when the key is missing.
     */
    public void onGetSearchHistoryListSuccess(int statusCode, Boolean success, String errMsg, String[] keyList) {
        Log.d(TAG, "onGetSearchHistoryListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, keyList(count) =" + keyList.length
        );
    }

    /**
     * The list is empty, not null, when the reply has no items array.
     */
    public void onHistoryTopKeywordSuccess(int statusCode, Boolean success, String errMsg, ArrayList<CustomSearchHotRecordItem> hotrecordList) {
        Log.d(TAG, "onHistoryTopKeywordSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, hotrecordList(count) =" + hotrecordList.size()
        );
    }

    /**
     * Keywords arrive as strings. A missing items array gives an empty list.
     */
    public void onHistoryMyKeywordSuccess(int statusCode, Boolean success, String errMsg, ArrayList<String> itemList) {
        Log.d(TAG, "onHistoryMyKeywordSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, itemList(count) =" + itemList.size()
        );
    }

    /**
     * monthList falls back to a one-element array holding the key's string form, as keyList does.
     */
    public void onGetTrailerCategoryMonthListSuccess(int statusCode, Boolean success, String errMsg, String[] monthList) {
        Log.d(TAG, "onGetTrailerCategoryMonthListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, monthList(count) =" + monthList.length
        );
    }

    /**
     * Dispatched for EvsarixTrailerCategoryGenreListCallback, with the same one-element fallback
     * for a non-array genreList.
     */
    public void onGetTrailerCategoryGenreListSuccess(int statusCode, Boolean success, String errMsg, String[] genreList) {
        Log.d(TAG, "onGetTrailerCategoryMonthListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, genreList(count) =" + genreList.length
        );
    }

    /**
     * Movies come from the movieList key. A missing key yields one MovieItem with ID 0.
     */
    public void onGetTrailerMovieListByMonthCategorySuccess(int statusCode, Boolean success, String errMsg, MovieItem[] moveListItems) {
        Log.d(TAG, "onGetTrailerMovieListByMonthCategorySuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, moveListItems(count) =" + moveListItems.length
        );
    }

    /**
     * Same parsing as the month-category variant, but dispatched for
     * EvsarixTrailerMovieListByGenreCategoryCallback.
     */
    public void onGetTrailerMovieListByGenreCategorySuccess(int statusCode, Boolean success, String errMsg, MovieItem[] moveListItems) {
        Log.d(TAG, "onGetTrailerMovieListByGenreCategorySuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, moveListItems(count) =" + moveListItems.length
        );
    }

    /**
     * channelId and videoId are empty strings when absent. isFavorited is a primitive read by
     * optBoolean, so it is false when absent.
     */
    public void onCreateNewVideoSuccess(int statusCode, Boolean success, String errMsg, String channelId, String videoId, boolean isFavorited) {
        Log.d(TAG, "onCreateNewVideoSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelId =" + channelId + "\n, videoId =" + videoId + "\n, isFavorited=" + isFavorited
        );
    }

    /**
     * Each element is a LiveVideoItem, a VideoItem that adds num and stream_link. pageItem is
     * built after the list in either branch.
     */
    public void onGetLiveVideoListSuccess(int statusCode, Boolean success, String errMsg, LiveVideoItem[] liveVideoListItems, PageItem pageItem) {
        Log.d(TAG, "onGetLiveVideoListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, liveVideoListItems(count) =" + liveVideoListItems.length
        );
    }

    /**
     * The AppItem array holds at least one element, and pageItem is always built from paging.
     */
    public void onGetAppListSuccess(int statusCode, Boolean success, String errMsg, AppItem[] appListItems, PageItem pageItem) {
        Log.d(TAG, "onGetAppListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appListItems(count) =" + appListItems.length
        );
    }

    /**
     * The int argument carries the versionCode read from the reply, and downloadUrl carries its
     * downloadUrl string. They are 0 and empty when absent.
     */
    public void onGetAppInfoSuccess(int statusCode, Boolean success, String errMsg, int appListItems, String downloadUrl) {
        Log.d(TAG, "onGetAppInfoSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appListItems=" + appListItems + "\n, downloadUrl=" + downloadUrl
        );
    }

    /**
     * appItem comes from the appInfo key. imageList may be null, and string concatenation then
     * logs the word null.
     */
    public void onGetAppDetailSuccess(int statusCode, Boolean success, String errMsg, AppItem appItem) {
        Log.d(TAG, "onGetAppDetailSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appItem.name=" + appItem.name
                + "\n, appItem.packageName=" + appItem.packageName + "\n, appItem.iconURL=" + appItem.iconURL
                + "\n, appItem.imageList=" + appItem.imageList + "\n, appItem.appDescription=" + appItem.appDescription
                + "\n, appItem.company=" + appItem.company + "\n, appItem.downloadURL=" + appItem.downloadURL
                + "\n, appItem.versionCode=" + appItem.versionCode + "\n, appItem.versionName=" + appItem.versionName
                + "\n, appItem.downloadCount=" + appItem.downloadCount
        );
    }

    /**
     * Carries the same pair of values as onGetAppInfoSuccess, read from the same keys, for
     * EvsarixStoreGetAdminAppInfoCallback.
     */
    public void onGetAdminAppInfoSuccess(int statusCode, Boolean success, String errMsg, int versionCode, String downloadUrl) {
        Log.d(TAG, "onGetAdminAppInfoSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, versionCode=" + versionCode + "\n, downloadUrl=" + downloadUrl
        );
    }

    /**
     * Search results come from appList and hold at least one AppItem.
     */
    public void onGetAppStoreAppSearchSuccess(int statusCode, Boolean success, String errMsg, AppItem[] appListItems) {
        Log.d(TAG, "onGetAppStoreAppSearchSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appListItems(count) =" + appListItems.length
        );
    }

    /**
     * Two independent arrays, read from appList and appBannerList, each at least one element long.
     */
    public void onGetAppStoreRecommendSuccess(int statusCode, Boolean success, String errMsg, AppItem[] appListItems, AppItem[] appBannerListItems) {
        Log.d(TAG, "onGetAppStoreRecommendSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appListItems(count) =" + appListItems.length
                + "\n, appListItems(count) =" + appBannerListItems.length

        );
    }

    /**
     * All four values are strings. They are empty when system_apk or the field is missing, because
     * onSuccess substitutes an empty JSONObject.
     */
    public void onGetAppStoreSystemApkSuccess(int statusCode, Boolean success, String errMsg, String url, String version_code, String description, String size) {
        Log.d(TAG, "onGetAppStoreSystemApkSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, url =" + url + "\n, version_code =" + version_code + "\n, description =" + description + "\n, size =" + size
        );
    }

    /**
     * download_count is read with optInt, so it is 0 when absent.
     */
    public void onAddAppDownloadCountSuccess(int statusCode, Boolean success, String errMsg, int download_count) {
        Log.d(TAG, "onAddAppDownloadCountSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, download_count =" + download_count
        );
    }

    /**
     * Categories come from the categoryList key. The array holds at least one AppCategoryItem.
     */
    public void onGetAppStoreCategoriesSuccess(int statusCode, Boolean success, String errMsg, AppCategoryItem[] appCategoryListItems) {
        Log.d(TAG, "onGetAppStoreCategoriesSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appListItems(count) =" + appCategoryListItems.length
        );
    }

    /**
     * Dispatched for EvsarixStoreGetAppStoreCategoryAppCallback with apps from appList.
     */
    public void onGetAppStoreCategoryAppSuccess(int statusCode, Boolean success, String errMsg, AppItem[] appListItems) {
        Log.d(TAG, "onGetAppStoreCategoryAppSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, appListItems(count) =" + appListItems.length);
    }

    /**
     * Announcements come from announcementList. A missing key yields one AnnouncementItem with id
     * 0.
     */
    public void onGetAnnouncementSuccess(int statusCode, Boolean success, String errMsg, AnnouncementItem[] announcementListItems) {
        Log.d(TAG, "onAnnouncementSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, announcementListItems(count) =" + announcementListItems.length);
    }

    /**
     * followed is true only when the reply's check value is 1. playlistId is empty when absent.
     */
    public void onCheckFollowedPlayListSuccess(int statusCode, Boolean success, String errMsg, boolean followed, String playlistId) {
        Log.d(TAG, "onCheckFollowedPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, followed=" + followed + "\n, playlistId=" + playlistId);
    }

    /**
     * youtubePlaylist is null on an error reply. Otherwise it is built from the first element of
     * items and is never null, though its fields may be defaults.
     */
    public void onGetYoutubePlayListSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem youtubePlaylist) {
        Log.d(TAG, "onGetYoutubePlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, youtubePlaylist =" + youtubePlaylist.sourceID);
    }

    /**
     * nextPageToken is the empty string when the reply lacks it, and null on an error reply, where
     * the playlist array is also null.
     */
    public void onGetYoutubeChannelPlayListItemsSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem[] youtubePlaylist, String nextPageToken) {
        Log.d(TAG, "onGetYoutubeChannelPlayListItemsSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, youtubePlaylist =" + youtubePlaylist.length + "\n, nextPageToken =" + nextPageToken
        );
    }

    /**
     * Same error and paging behaviour as the channel playlist callback, but with VideoItems read
     * from the id.videoId layout.
     */
    public void onGetYoutubeChannelVideoItemsSuccess(int statusCode, Boolean success, String errMsg, VideoItem[] youtubeVideoList, String nextPageToken) {
        Log.d(TAG, "onGetYoutubeChannelVideoItemsSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, youtubeVideoList =" + youtubeVideoList.length + "\n, nextPageToken =" + nextPageToken
        );
    }

    /**
     * Carries one PlaylistItem whose videos array holds the page of entries. Both it and
     * nextPageToken are null on an error reply.
     */
    public void onGetYoutubePlayListItemsSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem youtubePlaylist, String nextPageToken) {
        Log.d(TAG, "onGetYoutubePlayListItemsSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, youtubePlaylist =" + youtubePlaylist.sourceID + "\n, nextPageToken =" + nextPageToken);
    }

    /**
     * channelId and playlistId are read with optString and are empty when absent.
     */
    public void onNewPlayListSuccess(int statusCode, Boolean success, String errMsg, String channelId, String playlistId) {
        Log.d(TAG, "onNewPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, channelId =" + channelId + "\n, playlistId =" + playlistId);
    }

    /**
     * Only playlistId is read for EvsarixNewAndFollowPlayListCallback.
     */
    public void onNewAndFollowPlayListSuccess(int statusCode, Boolean success, String errMsg, String playlistId) {
        Log.d(TAG, "onNewPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, playlistId =" + playlistId);
    }

    /**
     * Status-only, dispatched for EvsarixFollowPlayListCallback.
     */
    public void onFollowPlayListSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onFollowPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Status-only, dispatched for EvsarixUnFollowPlayListCallback.
     */
    public void onUnFollowPlayListSuccess(int statusCode, Boolean success, String errMsg) {
        Log.d(TAG, "onUnFollowPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg);
    }

    /**
     * Dispatched for EvsarixGetFollowedPlayListCallback. pageItem is always built before the shape
     * check.
     */
    public void onGetFollowedPlayListSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem[] playlistItems, PageItem pageItem) {
        Log.d(TAG, "onGetFollowedPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, playlistItems(count)=" + playlistItems.length);
    }

    /**
     * Array overload of onGetPlayListSuccess for EvsarixGetPlayListsCallback. A subclass
     * overriding only the single-item form will not see these replies.
     */
    public void onGetPlayListSuccess(int statusCode, Boolean success, String errMsg, PlaylistItem[] playlistItems, PageItem pageItem) {
        Log.d(TAG, "onGetPlayListSuccess statusCode=" + statusCode + "\n, success="
                + success + "\n, errMsg=" + errMsg + "\n, playlistItems(count)=" + playlistItems.length);
    }

    /**
     * Called by the library when the reply parses as a JSON object. success and errMsg are read
     * from top-level keys and passed to every callback unless a Youtube case replaces them. Most
     * list keys are taken either as an array, mapped element by element, or as a single object
     * wrapped in a one-element array. A missing key still gives one default item: videoList [a, b]
     * gives two VideoItems, videoList {a} gives one, and no videoList gives one VideoItem with ID
     * "0".
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // With EvsarixNoneCallback nothing is parsed and no on...Success method runs, so the base
        // class handling applies unchanged.
        if (mCallbackEnum == EvsarixConstant.EvsarixCallbackEnum.EvsarixNoneCallback) {
            super.onSuccess(statusCode, headers, response);
        } else {

            // optBoolean yields false when success is absent or not boolean-like, so such a reply
            // reaches the callbacks as a failure.
            Boolean success = response.optBoolean("success");
            // Empty string when errMsg is absent. The Youtube cases overwrite it with the error
            // message.
            String errMsg = response.optString("errMsg");

            // A type with no case below matches nothing, so the switch ends without parsing and no
            // callback runs.
            switch (mCallbackEnum) {

                // The appList array is mapped element by element. Without it, the callback gets
                // null instead of a wrapped object, unlike most cases below.
                case EvsarixApplistCallback: {
                    JSONArray appItemArray = response.optJSONArray("appList");
                    if (appItemArray != null) {
                        AppItem appItems[] = new AppItem[appItemArray.length()];
                        for (int i = 0; i < appItems.length; i++) {
                            appItems[i] = new AppItem(appItemArray.optJSONObject(i));
                        }
                     onApplistSuccess(statusCode, success, errMsg, appItems);
                    }else{
                        onApplistSuccess(statusCode, success, errMsg,null);
                    }

                }
                break;

                case EvsarixMqClientRegisterCallback:{
                    // A missing clientInfo key gives null here. The ClientInfo constructor then
                    // keeps its null fields.
                    JSONObject clientInfoJsonObject = response.optJSONObject("clientInfo");
                    // ClientInfo is an inner class, so this creation binds it to this handler
                    // instance.
                    ClientInfo clientInfo = new ClientInfo(clientInfoJsonObject);
                    onMqclientRegisterSuccess(statusCode, success, errMsg, clientInfo);
                }
                break;

                case EvsarixFavoriteVideoListCallback: {
                    JSONArray favoritedListArray = response.optJSONArray("videoList");
                    // paging is parsed before the shape check, so both branches pass the same
                    // non-null PageItem.
                    JSONObject paging = response.optJSONObject("paging");
                    PageItem pageItem = new PageItem(paging);
                    if (favoritedListArray != null) {
                        VideoItem videoFavorList[] = new VideoItem[favoritedListArray.length()];
                        for (int i = 0; i < videoFavorList.length; i++) {
                            videoFavorList[i] = new VideoItem(favoritedListArray.optJSONObject(i));
                        }
                        onGetVideoFavoriteListSuccess(statusCode, success, errMsg, videoFavorList, pageItem);
                    } else {
                        // A videoList given as an object, or missing, becomes a one-element array
                        // here.
                        VideoItem videoFavorList[] = new VideoItem[1];
                        videoFavorList[0] = new VideoItem(response.optJSONObject("videoList"));
                        onGetVideoFavoriteListSuccess(statusCode, success, errMsg, videoFavorList, pageItem);
                    }
                }
                break;
                case EvsarixAddFavoriteVideoCallback: {
                    onAddVideoFavoriteSuccess(statusCode, success, errMsg);
                }
                break;
                case EvsarixUnFavoriteVideoCallback: {
                    onRemoveVideoFavoriteSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixWatchedListCallback: {
                    JSONArray watchedListArray = response.optJSONArray("videoList");
                    JSONObject paging = response.optJSONObject("paging");
                    if (watchedListArray != null) {
                        VideoItem watchedList[] = new VideoItem[watchedListArray.length()];
                        for (int i = 0; i < watchedList.length; i++) {
                            watchedList[i] = new VideoItem(watchedListArray.optJSONObject(i));
                        }
                        // The PageItem is built only in this branch. The single-object branch
                        // below passes null for it.
                        PageItem page = new PageItem(paging);
                        onUserWatchedListSuccess(statusCode, success, errMsg, watchedList, page);
                    } else {
                        JSONObject watchedListJsonObject = response.optJSONObject("videoList");
                        VideoItem watchedList[] = new VideoItem[1];
                        VideoItem watchedItem = new VideoItem(watchedListJsonObject);
                        watchedList[0] = watchedItem;
                        // The single-object form passes a null page, unlike the favorite-list
                        // case, which always sends one.
                        onUserWatchedListSuccess(statusCode, success, errMsg, watchedList, null);
                    }
                }
                break;

                case EvsarixWatchedVideoCallback: {
                    onAddVideoWatchedSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixVideoInfoCallback: {
                    JSONObject videoJsonObject = response.optJSONObject("video");
                    // A missing video key leaves videoJsonObject null, and the VideoItem then
                    // keeps every initializer.
                    VideoItem videoItem = new VideoItem(videoJsonObject);
                    onVideoSuccess(statusCode, success, errMsg, videoItem);
                }
                break;

                case EvsarixNewVideoToFavoriteListCallback: {
                    // optString gives the empty string when videoId is absent, so the callback
                    // never receives null here.
                    String videoId = response.optString("videoId");
                    onAddNewVideoToFavoriteList(statusCode, success, errMsg, videoId);
                }
                break;

                case EvsarixNewVideoToShareListCallback: {
                    String videoId = response.optString("videoId");
                    onAddNewVideoToShareList(statusCode, success, errMsg, videoId);
                }
                break;

                case EvsarixUserAddFavoriteChannelCallback: {
                    onAddChannelFavoriteSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserUnFavoriteChannelCallback: {
                    onRemoveChannelFavoriteSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserFavoriteChannelListCallback: {
                    // channelFavoritedList could be JSONArray or JSONObject

                    JSONArray channelFavoriteListArray = response.optJSONArray("channelFavoritedList");
                    // The log call records the non-array shape before the object branch runs. It
                    // does not stop processing.
                    if (channelFavoriteListArray == null) {
                        log("EvsarixUserFavoriteChannelListCallback  channelFavoriteListArray is nil");
                    }
                    if (channelFavoriteListArray != null) {
                        ChannelItem channelFavorList[] = new ChannelItem[channelFavoriteListArray.length()];
                        for (int i = 0; i < channelFavorList.length; i++) {
                           channelFavorList[i] = new ChannelItem(channelFavoriteListArray.optJSONObject(i));
                        }
                        onUserChannelFavoriteListSuccess(statusCode, success, errMsg, channelFavorList);

                    } else {
                        // The object or missing-key form lands here. The single-item overload
                        // receives a ChannelItem that holds defaults when the key is missing.
                        JSONObject channelListJsonObject = response.optJSONObject("channelFavoritedList");
                        ChannelItem channelFavorItem = new ChannelItem(channelListJsonObject);
                        onUserChannelFavoriteListSuccess(statusCode, success, errMsg, channelFavorItem);
                    }
                }
                break;

                case EvsarixReportDeprecicateVideoCallback: {
                    onReportVideoDepreciateSuccess(statusCode, success, errMsg); }
                break;

                case EvsarixUserUpdateProfileCallback: {
                    // The profile, refresh, contact-login, social and UUID cases all read the same
                    // user key. They differ only in which callback receives the User.
                    JSONObject userItemJsonObject = response.optJSONObject("user");
                    User user = new User(userItemJsonObject);
                    onUpdateUserProfileSuccess(statusCode, success, errMsg, user);
                }
                break;

                case EvsarixUserLogoutCallback: {
                    onLogoutUserSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserCheckTokenCallback: {
                    onCheckUserTokenSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserRefreshTokenCallback: {
                    JSONObject userItemJsonObject = response.optJSONObject("user");
                    User user = new User(userItemJsonObject);
                    onRefreshUserSuccess(statusCode, success, errMsg, user);
                }
                break;

                case EvsarixUserRefreshTokenConfirmCallback: {
                    onRefreshUserConfirmSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserContactLoginForPasscodeCallback: {
                    onContactLoginRequirePasscodeSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserContactLoginCallback: {
                    JSONObject userItemJsonObject = response.optJSONObject("user");
                    User user = new User(userItemJsonObject);
                    onContactLoginUserWithPasscodeSuccess(statusCode, success, errMsg, user);
                }
                break;

                case EvsarixUserSocialBindCallback: {
                    JSONObject userItemJsonObject = response.optJSONObject("user");
                    User user = new User(userItemJsonObject);
                    onSocialBindContactUserSuccess(statusCode, success, errMsg, user);
                }
                break;

                case EvsarixUserSocialLoginCallback: {
                    JSONObject userItemJsonObject = response.optJSONObject("user");
                    User user = new User(userItemJsonObject);
                    onSocialLoginContactUserSuccess(statusCode, success, errMsg, user);
                }
                break;

                case EvsarixUserSocialUnBindCallback: {
                    JSONObject userItemJsonObject = response.optJSONObject("user");
                    User user = new User(userItemJsonObject);
                    onSocialUnBindContactUserSuccess(statusCode, success, errMsg, user);
                }
                break;

                case EvsarixUserRequireUUIDCallback: {
                    onUserRequireUUIDSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserUseUUIDLoginCallback: {
                    JSONObject userItemJsonObject = response.optJSONObject("user");
                    User user = new User(userItemJsonObject);
                    onUserCubeLoginWithUUIDSuccess(statusCode, success, errMsg, user);
                }
                break;

                case EvsarixUserSubscribedWeatherListCallback: {
                    // weatherSubscribedList could be JSONArray or JSONObject
                    JSONArray subscribedWeatherArray = response.optJSONArray("weatherSubscribedList");
                    // The log call records the non-array shape; the object branch below still
                    // runs.
                    if (subscribedWeatherArray == null) {
                        log("EvsarixUserSubscribedWeatherListCallback  weatherSubscribedList is nil");
                    }
                    if (subscribedWeatherArray != null) {
                        LocationInfo locationInfoList[] = new LocationInfo[subscribedWeatherArray.length()];
                        for (int i = 0; i < locationInfoList.length; i++) {
                           locationInfoList[i] = new LocationInfo(subscribedWeatherArray.optJSONObject(i));
                        }
                        onUserSubscribedWeatherListSuccess(statusCode, success, errMsg, locationInfoList);

                    } else {
                        // Routed to the LocationInfo overload. A missing key gives a LocationInfo
                        // whose fields stay null, not empty strings.
                        LocationInfo locationInfoList = new LocationInfo(response.optJSONObject("weatherSubscribedList"));
                        onUserSubscribedWeatherListSuccess(statusCode, success, errMsg, locationInfoList);
                    }
                }
                break;

                case EvsarixUserSubscribeWeatherCallback: {
                    onAddLocationSubscribeSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUserUnSubscribeWeatherCallback: {
                    onRemoveLocationSubscribeSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixWeatherVideoListCallback: {
                    // weatherVideoList could be JSONArray or JSONObject
                    JSONArray weatherVideoListArray = response.optJSONArray("weatherVideoList");
                    // The log call records the non-array shape; the object branch below still
                    // runs.
                    if (weatherVideoListArray == null) {
                        log("EvsarixWeatherVideoListCallback  weatherVideoList is nil");
                    }
                    if (weatherVideoListArray != null) {
                        VideoItem videoWeatherList[] = new VideoItem[weatherVideoListArray.length()];
                        for (int i = 0; i < videoWeatherList.length; i++) {
                           videoWeatherList[i] = new VideoItem(weatherVideoListArray.optJSONObject(i));
                        }
                        onUserWeatherVideoListSuccess(statusCode, success, errMsg, videoWeatherList);
                    } else {
                        // Routed to the single-VideoItem overload of
                        // onUserWeatherVideoListSuccess.
                        VideoItem videoWeatherList = new VideoItem(response.optJSONObject("weatherVideoList"));
                        onUserWeatherVideoListSuccess(statusCode, success, errMsg, videoWeatherList);
                    }
                }
                break;

                case EvsarixUserSetDefaultLocationImgCallback: {
                    onSetDefaultLocationImgSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixChannelInfoCallback: {
                    // A missing channel key gives null, and ChannelItem then keeps ID "0" and its
                    // other initializers.
                    JSONObject channelJsonObject = response.optJSONObject("channel");
                    ChannelItem channelItem = new ChannelItem(channelJsonObject);
                    onGetChannelInfoSuccess(statusCode, success, errMsg, channelItem);
                }
                break;

                case EvsarixChannelTagListCallback: {
                    JSONArray tagListJsonArray = response.optJSONArray("tagList");
                    JSONObject paging = response.optJSONObject("paging");

                    // Without a tagList array, both the list and the page are null. There is no
                    // single-object fallback in this case.
                    if (tagListJsonArray == null) {
                        onGetChannelTagListSuccess(statusCode, success, errMsg, null, null);
                    } else {
                        String tagList[] = new String[tagListJsonArray.length()];
                        for (int i = 0; i < tagList.length; i++) {
                            // optString converts non-string elements, so a tag stored as the
                            // number 5 arrives as "5".
                            tagList[i] = tagListJsonArray.optString(i);
                        }
                        PageItem page = new PageItem(paging);
                        onGetChannelTagListSuccess(statusCode, success, errMsg, tagList, page);
                    }
                }
                break;

                case EvsarixChannelListUnderTagCallback: {
                    JSONArray channelListJsonArray = response.optJSONArray("channelList");
                    JSONObject paging = response.optJSONObject("paging");

                    // page is built once, before the shape check, so it is non-null in both
                    // branches.
                    PageItem page = new PageItem(paging);

                    if (channelListJsonArray != null) {
                        ChannelItem channelItems[] = new ChannelItem[channelListJsonArray.length()];
                        for (int i = 0; i < channelItems.length; i++) {
                           channelItems[i] = new ChannelItem(channelListJsonArray.optJSONObject(i));
                        }
                        onGetChannelListUnderTagSuccess(statusCode, success, errMsg, channelItems, page);
                    } else {
                        JSONObject channelJsonObject = response.optJSONObject("channelList");
                        ChannelItem channelItems[] = new ChannelItem[1];
                        channelItems[0] = new ChannelItem(channelJsonObject);
                        onGetChannelListUnderTagSuccess(statusCode, success, errMsg, channelItems, page);
                    }
                }
                break;

                case EvsarixChannelPlayListCallback: {
                    JSONArray playlistListJsonArray = response.optJSONArray("playlistList");
                    JSONObject paging = response.optJSONObject("paging");
                    // paging is parsed before the shape check, so both branches share one
                    // PageItem.
                    PageItem page = new PageItem(paging);
                    if (playlistListJsonArray != null) {
                        PlaylistItem playlistItems[] = new PlaylistItem[playlistListJsonArray.length()];
                        for (int i = 0; i < playlistItems.length; i++) {
                            playlistItems[i] = new PlaylistItem(playlistListJsonArray.optJSONObject(i));
                        }
                        onGetChannelPlayListSuccess(statusCode, success, errMsg, playlistItems, page);

                    } else {
                        JSONObject playlistjJsonObject = response.optJSONObject("playlistList");
                        PlaylistItem playlistItems[] = new PlaylistItem[1];
                        playlistItems[0] = new PlaylistItem(playlistjJsonObject);
                        onGetChannelPlayListSuccess(statusCode, success, errMsg, playlistItems, page);
                    }
                }
                break;

                case EvsarixChannelVideoListCallback: {
                    JSONArray videoListJsonArray = response.optJSONArray("videoList");
                    JSONObject paging = response.optJSONObject("paging");
                    // Both branches pass this PageItem, which is all zeros when paging is missing.
                    PageItem page = new PageItem(paging);
                    if (videoListJsonArray != null) {
                        VideoItem videoItems[] = new VideoItem[videoListJsonArray.length()];
                        for (int i = 0; i < videoItems.length; i++) {
                         videoItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                        }
                        onGetChannelLatestVideoListSuccess(statusCode, success, errMsg, videoItems, page);

                    } else {
                        JSONObject videoListJsonObject = response.optJSONObject("videoList");
                        VideoItem videoItems[] = new VideoItem[1];
                        videoItems[0] = new VideoItem(videoListJsonObject);
                        onGetChannelLatestVideoListSuccess(statusCode, success, errMsg, videoItems, page);
                    }

                }
                break;

                case EvsarixChannelSearchCallback: {
                    JSONArray channelListJsonArray = response.optJSONArray("channelList");
                    JSONObject pageJsonObject = response.optJSONObject("paging");
                    if (channelListJsonArray != null) {
                        ChannelItem channelItems[] = new ChannelItem[channelListJsonArray.length()];
                        for (int i = 0; i < channelItems.length; i++) {
                            channelItems[i] = new ChannelItem(channelListJsonArray.optJSONObject(i));
                        }
                        // The PageItem is built inside each branch, which gives the same result as
                        // building it up front.
                        PageItem page = new PageItem(pageJsonObject);
                        onSearchChannelSuccess(statusCode, success, errMsg, channelItems, page);
                    } else {
                        JSONObject channelListJsonObject = response.optJSONObject("channelList");
                        ChannelItem channelItems[] = new ChannelItem[1];
                        channelItems[0] = new ChannelItem(channelListJsonObject);
                        PageItem page = new PageItem(pageJsonObject);
                        onSearchChannelSuccess(statusCode, success, errMsg, channelItems, page);
                    }
                }
                break;

                case EvsarixUserSearchCallback: {
                    JSONArray userListJsonArray = response.optJSONArray("userList");
                    JSONObject pageJsonObject = response.optJSONObject("paging");
                    if (userListJsonArray != null) {
                        User users[] = new User[userListJsonArray.length()];
                        for (int i = 0; i < users.length; i++) {
                            // User objects built from search results carry only the fields the
                            // User constructor reads. contactInfo stays empty.
                            users[i] = new User(userListJsonArray.optJSONObject(i));
                        }
                        PageItem page = new PageItem(pageJsonObject);
                        onSearchUserSuccess(statusCode, success, errMsg, users, page);
                    } else {
                        JSONObject userListJsonObject = response.optJSONObject("userList");
                        User users[] = new User[1];
                        users[0] = new User(userListJsonObject);
                        PageItem page = new PageItem(pageJsonObject);
                        onSearchUserSuccess(statusCode, success, errMsg, users, page);
                    }
                }
                break;

                case EvsarixYoutubeSearchCallback: {

                    // The error object decides the outcome, not the success key. With no error,
                    // success is overwritten to true even if the reply's own success was false or
                    // absent.
                    JSONObject error = response.optJSONObject("error");
                    JSONArray videoListJsonArray = response.optJSONArray("items");

                    if (error == null) {
                        if (videoListJsonArray != null) {
                            VideoItem videoItems[] = new VideoItem[videoListJsonArray.length()];
                            for (int i = 0; i < videoItems.length; i++) {
                                 // The two-argument VideoItem reads the search result layout and
                                 // takes the video id from id.videoId. Each element must have
                                 // snippet and snippet.thumbnails.
                                 videoItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i), true);
                            }
                            success = true;
                            onSearchYoutubeSuccess(statusCode, success, errMsg, videoItems);
                        } else {
                            // items given as a single object, or missing, is wrapped into a
                            // one-element array.
                            JSONObject videoListJsonObject = response.optJSONObject("items");
                            VideoItem videoItems[] = new VideoItem[1];
                            videoItems[0] = new VideoItem(videoListJsonObject, true);
                            success = true;
                            onSearchYoutubeSuccess(statusCode, success, errMsg, videoItems);
                        }
                    } else {
                        // On error, the statusCode argument becomes error.code, which is 0 if
                        // missing, and the item array is null.
                        success = false;
                        errMsg = error.optString("message");
                        onSearchYoutubeSuccess(error.optInt("code"), success, errMsg, null);
                    }
                }
                break;

                case EvsarixYoutubePlaylistSearchCallback: {
                    JSONObject error = response.optJSONObject("error");
                    JSONArray playlistListJsonArray = response.optJSONArray("items");

                    if (error == null) {
                        if (playlistListJsonArray != null) {
                            PlaylistItem playlistItems[] = new PlaylistItem[playlistListJsonArray.length()];
                            for (int i = 0; i < playlistItems.length; i++) {
                               // Search mode reads the playlist id from id.playlistId and skips
                               // contentDetails.
                               playlistItems[i] = new PlaylistItem(playlistListJsonArray.optJSONObject(i), true, false);
                            }
                            success = true;
                            onSearchYoutubePlaylistSuccess(statusCode, success, errMsg, playlistItems);
                        } else {
                            JSONObject playlistListJsonObject = response.optJSONObject("items");
                            PlaylistItem playlistItems[] = new PlaylistItem[1];
                            playlistItems[0] = new PlaylistItem(playlistListJsonObject, true, false);
                            success = true;
                            onSearchYoutubePlaylistSuccess(statusCode, success, errMsg, playlistItems);
                        }
                    } else {
                        // Same error mapping as the video search: error.code replaces the HTTP
                        // status and the array is null.
                        success = false;
                        errMsg = error.optString("message");
                        onSearchYoutubePlaylistSuccess(error.optInt("code"), success, errMsg, null);
                    }
                }
                break;

                case EvsarixVideoShareCallback: {
                    onShareVideoSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixVideoSharedListCallback: {
                    JSONArray videoListJsonArray = response.optJSONArray("videoList");
                    JSONObject pageJsonObject = response.optJSONObject("paging");
                    // The page is built before the shape check, so the shared-list callback always
                    // receives a PageItem.
                    PageItem page = new PageItem(pageJsonObject);
                    if (videoListJsonArray != null) {
                        VideoItem videoSharedItems[] = new VideoItem[videoListJsonArray.length()];
                        for (int i = 0; i < videoSharedItems.length; i++) {
                            videoSharedItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                        }
                        onGetVideoSharedListSuccess(statusCode, success, errMsg, videoSharedItems, page);
                    } else {
                        JSONObject videoListJsonObject = response.optJSONObject("videoList");
                        VideoItem videoSharedItems[] = new VideoItem[1];
                        videoSharedItems[0] = new VideoItem(videoListJsonObject);
                        onGetVideoSharedListSuccess(statusCode, success, errMsg, videoSharedItems, page);
                    }
                }
                break;

                case EvsarixChannelFollowCallback: {
                    onFollowChannelSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixChannelUnFollowCallback: {
                    onUnFollowChannelSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixChannelFollowListCallback: {
                    JSONArray channelListJsonArray = response.optJSONArray("channelList");
                    JSONObject pageJsonObject = response.optJSONObject("paging");
                    // The page is built before the shape check, so both branches pass the same
                    // PageItem.
                    PageItem page = new PageItem(pageJsonObject);
                    if (channelListJsonArray != null) {
                        ChannelItem channelItems[] = new ChannelItem[channelListJsonArray.length()];
                        for (int i = 0; i < channelItems.length; i++) {
                            channelItems[i] = new ChannelItem(channelListJsonArray.optJSONObject(i));
                        }
                        onGetChannelFollowListSuccess(statusCode, success, errMsg, channelItems, page);
                    } else {
                        JSONObject channelJsonObject = response.optJSONObject("channelList");
                        ChannelItem channelItems[] = new ChannelItem[1];
                        channelItems[0] = new ChannelItem(channelJsonObject);
                        onGetChannelFollowListSuccess(statusCode, success, errMsg, channelItems, page);
                    }
                }
                break;

                case EvsarixChannelFollowLatestListCallback: {
                    JSONArray videoListJsonArray = response.optJSONArray("videoList");
                    JSONObject pageJsonObject = response.optJSONObject("paging");
                    PageItem page = new PageItem(pageJsonObject);
                    if (videoListJsonArray != null) {
                        VideoItem videoListItems[] = new VideoItem[videoListJsonArray.length()];
                        for (int i = 0; i < videoListItems.length; i++) {
                          videoListItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                        }
                        // This case reaches onGetFollowedChannelLatestVideoListSuccess.
                        onGetFollowedChannelLatestVideoListSuccess(statusCode, success, errMsg, videoListItems, page);
                    } else {
                        JSONObject videoJsonObject = response.optJSONObject("videoList");
                        VideoItem videoListItems[] = new VideoItem[1];
                        videoListItems[0] = new VideoItem(videoJsonObject);
                        onGetFollowedChannelLatestVideoListSuccess(statusCode, success, errMsg, videoListItems, page);
                    }
                }
                break;

                case EvsarixGetPlayListCallback: {
                    // The playlist key holds one object. PlaylistItem keeps its defaults when the
                    // key is missing.
                    JSONObject playListJsonObject = response.optJSONObject("playlist");
                    PlaylistItem playlistItem = new PlaylistItem(playListJsonObject);
                    onGetPlayListSuccess(statusCode, success, errMsg, playlistItem);

                }
                break;

                case EvsarixGetVideoUnderPlayListCallback: {
                    JSONArray videoListJsonArray = response.optJSONArray("videoList");
                    JSONObject pageJsonObject = response.optJSONObject("paging");
                    // The page is built before the shape check.
                    PageItem page = new PageItem(pageJsonObject);

                    if (videoListJsonArray != null) {
                        VideoItem videoItems[] = new VideoItem[videoListJsonArray.length()];
                        for (int i = 0; i < videoItems.length; i++) {
                          videoItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                        }
                        onGetVideoListUnderPlaylistSuccess(statusCode, success, errMsg, videoItems, page);
                    } else {
                        JSONObject videoListJsonObject = response.optJSONObject("videoList");
                        VideoItem videoItems[] = new VideoItem[1];
                        videoItems[0] = new VideoItem(videoListJsonObject);
                        onGetVideoListUnderPlaylistSuccess(statusCode, success, errMsg, videoItems, page);
                    }

                }
                break;

                case EvsarixLayoutHomeCallback: {

                    // All three array forms are fetched first. The else branches then fall back to
                    // the object form of each key.
                    JSONArray recommendVideoListJsonArray = response.optJSONArray("recommendVideoList");
                    JSONArray recommendChannelListJsonArray = response.optJSONArray("recommendChannelList");
                    JSONArray followVideoListJsonArray = response.optJSONArray("followVideoList");

                    // The object forms of these two keys are read up front so the else-if branches
                    // can tell an object from a missing key. For these two lists a missing key
                    // leaves null.
                    JSONObject recommendChannelListJsonObject = response.optJSONObject("recommendChannelList");
                    JSONObject followVideoListJsonObject = response.optJSONObject("followVideoList");

                    VideoItem recommendVideoItems[] = null;
                    ChannelItem recommendChannelItems[] = null;
                    VideoItem followVideoListItems[] = null;

                    if (recommendVideoListJsonArray != null) {
                        recommendVideoItems = new VideoItem[recommendVideoListJsonArray.length()];
                        for (int i = 0; i < recommendVideoItems.length; i++) {
                            recommendVideoItems[i] = new VideoItem(recommendVideoListJsonArray.optJSONObject(i));
                        }
                    } else {
                        // recommendVideoList has no missing-key check, so an absent key still
                        // gives one default VideoItem.
                        JSONObject recommendJsonObject = response.optJSONObject("recommendVideoList");
                        recommendVideoItems = new VideoItem[1];
                        recommendVideoItems[0] = new VideoItem(recommendJsonObject);
                    }

                    if (recommendChannelListJsonArray != null) {
                        recommendChannelItems = new ChannelItem[recommendChannelListJsonArray.length()];
                        for (int i = 0; i < recommendChannelItems.length; i++) {
                           recommendChannelItems[i] = new ChannelItem(recommendChannelListJsonArray.optJSONObject(i));
                        }
                    } else if (recommendChannelListJsonObject != null) {
                        recommendChannelItems = new ChannelItem[1];
                        recommendChannelItems[0] = new ChannelItem(recommendChannelListJsonObject);
                    }

                    if (followVideoListJsonArray != null) {
                        followVideoListItems = new VideoItem[followVideoListJsonArray.length()];
                        for (int i = 0; i < followVideoListItems.length; i++) {
                           followVideoListItems[i] = new VideoItem(followVideoListJsonArray.optJSONObject(i));
                        }
                    } else if (followVideoListJsonObject != null) {
                        followVideoListItems = new VideoItem[1];
                        followVideoListItems[0] = new VideoItem(followVideoListJsonObject);
                    }
                    onGetLayoutHomeSuccess(statusCode, success, errMsg, recommendVideoItems, recommendChannelItems, followVideoListItems);
                }
                break;

                case EvsarixLayoutFollowCallback: {

                    JSONArray videoListJsonArray = response.optJSONArray("videoList");
                    JSONArray tvChannelListJsonArray = response.optJSONArray("tvChannelList");
                    JSONArray userChannelListJsonArray = response.optJSONArray("userChannelList");
                    // The playlists come from the followPlaylistList key, not playlistList as in
                    // the other layouts.
                    JSONArray playlistListJsonArray = response.optJSONArray("followPlaylistList");


                    VideoItem followVideoListItems[] = null;
                    ChannelItem tvChannelListItems[] = null;
                    ChannelItem userChannelListItems[] = null;
                    PlaylistItem followPlaylistListItems[] = null;

                    if (videoListJsonArray != null) {
                        followVideoListItems = new VideoItem[videoListJsonArray.length()];
                        for (int i = 0; i < followVideoListItems.length; i++) {
                            followVideoListItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                        }
                    } else {
                        // Each of the four lists falls back to a one-element array, so none
                        // reaches the callback as null.
                        JSONObject videoListJsonObject = response.optJSONObject("videoList");
                        followVideoListItems = new VideoItem[1];
                        followVideoListItems[0] = new VideoItem(videoListJsonObject);
                    }

                    if (tvChannelListJsonArray != null) {
                        tvChannelListItems = new ChannelItem[tvChannelListJsonArray.length()];
                        for (int i = 0; i < tvChannelListItems.length; i++) {
                            tvChannelListItems[i] = new ChannelItem(tvChannelListJsonArray.optJSONObject(i));
                        }
                    } else {
                        JSONObject tvChannelListJsonObject = response.optJSONObject("tvChannelList");
                        tvChannelListItems = new ChannelItem[1];
                        tvChannelListItems[0] = new ChannelItem(tvChannelListJsonObject);
                    }

                    if (userChannelListJsonArray != null) {
                        userChannelListItems = new ChannelItem[userChannelListJsonArray.length()];
                        for (int i = 0; i < userChannelListItems.length; i++) {
                            userChannelListItems[i] = new ChannelItem(userChannelListJsonArray.optJSONObject(i));
                        }
                    } else {
                        JSONObject userChannelListJsonObject = response.optJSONObject("userChannelList");
                        userChannelListItems = new ChannelItem[1];
                        userChannelListItems[0] = new ChannelItem(userChannelListJsonObject);
                    }

                    if (playlistListJsonArray != null) {
                        followPlaylistListItems = new PlaylistItem[playlistListJsonArray.length()];
                        for (int i = 0; i < followPlaylistListItems.length; i++) {
                            followPlaylistListItems[i] = new PlaylistItem(playlistListJsonArray.optJSONObject(i));
                        }
                    } else {
                        JSONObject playlistListJsonObject = response.optJSONObject("followPlaylistList");
                        followPlaylistListItems = new PlaylistItem[1];
                        followPlaylistListItems[0] = new PlaylistItem(playlistListJsonObject);
                    }

                    // Argument order follows the callback signature: videos, playlists, TV
                    // channels, user channels.
                    onGetLayoutFollowSuccess(statusCode, success, errMsg,
                            followVideoListItems,
                            followPlaylistListItems,
                            tvChannelListItems,
                            userChannelListItems
                    );
                }
                break;

                case EvsarixLayoutTVStationCallback: {

                    // The key is tagChannelsList, with an s after tagChannel.
                    JSONArray tagChannelListJsonArray = response.optJSONArray("tagChannelsList");
                    TagChannelListItem tagChannelItems[] = null;

                    if (tagChannelListJsonArray != null) {
                        tagChannelItems = new TagChannelListItem[tagChannelListJsonArray.length()];
                        for (int i = 0; i < tagChannelItems.length; i++) {
                          // Each TagChannelListItem parses its own channelList with the same
                          // array-or-object fallback.
                          tagChannelItems[i] = new TagChannelListItem(tagChannelListJsonArray.optJSONObject(i));
                        }

                    } else {
                        JSONObject tagChannelListJsonObject = response.optJSONObject("tagChannelsList");
                        tagChannelItems = new TagChannelListItem[1];
                        tagChannelItems[0] = new TagChannelListItem(tagChannelListJsonObject);

                    }
                    onGetLayoutTvStationSuccess(statusCode, success, errMsg, tagChannelItems);
                }
                break;

                case EvsarixLayoutMyLukeCallback: {
                    JSONArray watchedVideoListJsonArray = response.optJSONArray("watchedVideoList");
                    JSONArray favoritedVideoListJsonArray = response.optJSONArray("favoritedVideoList");
                    JSONArray sharedVideoListJsonArray = response.optJSONArray("sharedVideoList");
                    JSONArray playlistListJsonArray = response.optJSONArray("playlistList");

                    // The object forms are read up front and used only when the array form is
                    // missing. A missing key still yields one default item.
                    JSONObject watchedVideoJsonObject = response.optJSONObject("watchedVideoList");
                    JSONObject favoritedVideoJsonObject = response.optJSONObject("favoritedVideoList");
                    JSONObject sharedVideoJsonObject = response.optJSONObject("sharedVideoList");
                    JSONObject playlistListJsonObject = response.optJSONObject("playlistList");

                    VideoItem watchedVideoListItems[] = null;
                    VideoItem favoritedVideoListItems[] = null;
                    VideoItem sharedVideoListItems[] = null;
                    PlaylistItem playlistListItems[] = null;

                    if (watchedVideoListJsonArray != null) {
                        watchedVideoListItems = new VideoItem[watchedVideoListJsonArray.length()];
                        for (int i = 0; i < watchedVideoListItems.length; i++) {
                            watchedVideoListItems[i] = new VideoItem(watchedVideoListJsonArray.optJSONObject(i));
                        }
                    } else {
                        watchedVideoListItems = new VideoItem[1];
                        watchedVideoListItems[0] = new VideoItem(watchedVideoJsonObject);
                    }

                    if (favoritedVideoListJsonArray != null) {
                        favoritedVideoListItems = new VideoItem[favoritedVideoListJsonArray.length()];
                        for (int i = 0; i < favoritedVideoListItems.length; i++) {
                            favoritedVideoListItems[i] = new VideoItem(favoritedVideoListJsonArray.optJSONObject(i));
                        }
                    } else {
                        favoritedVideoListItems = new VideoItem[1];
                        favoritedVideoListItems[0] = new VideoItem(favoritedVideoJsonObject);
                    }

                    if (sharedVideoListJsonArray != null) {
                        sharedVideoListItems = new VideoItem[sharedVideoListJsonArray.length()];
                        for (int i = 0; i < sharedVideoListItems.length; i++) {
                            sharedVideoListItems[i] = new VideoItem(sharedVideoListJsonArray.optJSONObject(i));
                        }
                    } else {
                        sharedVideoListItems = new VideoItem[1];
                        sharedVideoListItems[0] = new VideoItem(sharedVideoJsonObject);
                    }

                    if (playlistListJsonArray != null) {
                        playlistListItems = new PlaylistItem[playlistListJsonArray.length()];
                        for (int i = 0; i < playlistListItems.length; i++) {
                           playlistListItems[i] = new PlaylistItem(playlistListJsonArray.optJSONObject(i));
                        }
                    } else {
                        playlistListItems = new PlaylistItem[1];
                        playlistListItems[0] = new PlaylistItem(playlistListJsonObject);
                    }

                    onGetLayoutMyLukeSuccess(statusCode, success, errMsg,
                            watchedVideoListItems,
                            favoritedVideoListItems,
                            sharedVideoListItems,
                            playlistListItems
                    );
                }
                break;

                case EvsarixLayoutChannelCallback: {

                    // The channel object is parsed directly. A missing key gives a ChannelItem of
                    // defaults, never null.
                    ChannelItem channelItem = new ChannelItem(response.optJSONObject("channel"));
                    JSONArray videoListJsonArray = response.optJSONArray("videoList");
                    JSONArray playlistListJsonArray = response.optJSONArray("playlistList");
                    JSONArray channelListJsonArray = response.optJSONArray("channelList");
                    // The object forms are read up front for the three fallbacks below.
                    JSONObject videoListJsonObject = response.optJSONObject("videoList");
                    JSONObject playlistListJsonObject = response.optJSONObject("playlistList");
                    JSONObject channelListJsonObject = response.optJSONObject("channelList");
                    VideoItem videoListItems[] = null;
                    PlaylistItem playlistItems[] = null;
                    ChannelItem channelListItems[] = null;

                    if (videoListJsonArray != null) {
                        videoListItems = new VideoItem[videoListJsonArray.length()];
                        for (int i = 0; i < videoListItems.length; i++) {
                            videoListItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                        }
                    } else {
                        videoListItems = new VideoItem[1];
                        videoListItems[0] = new VideoItem(videoListJsonObject);
                    }

                    if (playlistListJsonArray != null) {
                        playlistItems = new PlaylistItem[playlistListJsonArray.length()];
                        for (int i = 0; i < playlistItems.length; i++) {
                            playlistItems[i] = new PlaylistItem(playlistListJsonArray.optJSONObject(i));
                        }
                    } else {
                        playlistItems = new PlaylistItem[1];
                        playlistItems[0] = new PlaylistItem(playlistListJsonObject);
                    }

                    if (channelListJsonArray != null) {
                        channelListItems = new ChannelItem[channelListJsonArray.length()];
                        for (int i = 0; i < channelListItems.length; i++) {
                          channelListItems[i] = new ChannelItem(channelListJsonArray.optJSONObject(i));
                        }
                    } else {
                        channelListItems = new ChannelItem[1];
                        channelListItems[0] = new ChannelItem(channelListJsonObject);
                    }

                    onGetLayoutChannelSuccess(statusCode, success, errMsg, channelItem,
                            videoListItems,
                            playlistItems,
                            channelListItems
                    );
                }
                break;

                case EvsarixRecommendVideoListCallback: {
                    JSONArray videoListJsonArray = response.optJSONArray("videoList");
                    JSONObject paging = response.optJSONObject("paging");
                    if (videoListJsonArray != null) {
                        VideoItem videoItems[] = new VideoItem[videoListJsonArray.length()];
                        for (int i = 0; i < videoItems.length; i++) {
                         videoItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                        }
                        PageItem page = new PageItem(paging);
                        onGetRecommendVideoListSuccess(statusCode, success, errMsg, videoItems, page);
                    } else {
                        JSONObject videoJsonObject = response.optJSONObject("videoList");
                        VideoItem videoItems[] = new VideoItem[1];
                        videoItems[0] =  new VideoItem(videoJsonObject);
                        // Both branches build the PageItem from the same paging object.
                        PageItem page = new PageItem(paging);
                        onGetRecommendVideoListSuccess(statusCode, success, errMsg, videoItems, page);
                    }
                }
                break;

                case EvsarixRecommendChannelListCallback: {
                    JSONArray channelListJsonArray = response.optJSONArray("channelList");
                    JSONObject channelListJsonObject = response.optJSONObject("channelList");
                    JSONObject paging = response.optJSONObject("paging");
                    // The page is built before the shape check and passed in either branch.
                    PageItem pageItem = new PageItem(paging);

                    ChannelItem channelItems[] = null;
                    if (channelListJsonArray != null) {
                        channelItems = new ChannelItem[channelListJsonArray.length()];
                        for (int i = 0; i < channelItems.length; i++) {
                          channelItems[i] = new ChannelItem(channelListJsonArray.optJSONObject(i));
                        }
                    } else {
                        channelItems = new ChannelItem[1];
                        channelItems[0] = new ChannelItem(channelListJsonObject);
                    }
                    onGetRecommendChannelListSuccess(statusCode, success, errMsg, channelItems, pageItem);


                }
                break;

                case EvsarixHistorySearchCallback: {
                    JSONArray keyListJsonArray = response.optJSONArray("keyList");
                    String[] keyList = null;
                    if (keyListJsonArray != null) {
                        keyList = new String[keyListJsonArray.length()];
                        for (int i = 0; i < keyList.length; i++) {
                            keyList[i] = keyListJsonArray.optString(i);
                        }
                    } else {
                        keyList = new String[1];
                        // A non-array keyList is kept as one string. For example, "keyList":"abc"
                        // gives ["abc"], and a missing key gives [""].
                        keyList[0] = response.optString("keyList");
                    }
                    onGetSearchHistoryListSuccess(statusCode, success, errMsg, keyList);
                }
                break;

                case EvsarixTrailerCategoryMonthListCallback: {
                    JSONArray monthListJsonArray = response.optJSONArray("monthList");
                    String[] monthList = null;
                    if (monthListJsonArray != null) {
                      monthList = new String[monthListJsonArray.length()];
                        for (int i = 0; i < monthList.length; i++) {
                            monthList[i] = monthListJsonArray.optString(i);
                        }
                    } else {
                        monthList = new String[1];
                        // Same fallback as keyList: one element holding the key's string form,
                        // empty when absent.
                        monthList[0] = response.optString("monthList");
                    }
                    onGetTrailerCategoryMonthListSuccess(statusCode, success, errMsg, monthList);
                }
                break;

                case EvsarixTrailerCategoryGenreListCallback: {
                    JSONArray genreListJsonArray = response.optJSONArray("genreList");
                    String[] genreList = null;
                    if (genreListJsonArray != null) {
                        genreList = new String[genreListJsonArray.length()];
                        for (int i = 0; i < genreList.length; i++) {
                            genreList[i] = genreListJsonArray.optString(i);
                        }
                    } else {
                        genreList = new String[1];
                        // Same one-element fallback for genreList.
                        genreList[0] = response.optString("genreList");
                    }
                    onGetTrailerCategoryGenreListSuccess(statusCode, success, errMsg, genreList);
                }
                break;

                case EvsarixTrailerMovieListByMonthCategoryCallback: {
                    // Both trailer movie cases read the same movieList key and differ only in the
                    // callback they reach.
                    JSONArray movieListJsonArray = response.optJSONArray("movieList");
                    JSONObject movieListJsonObject = response.optJSONObject("movieList");
                    MovieItem[] moveListItems = null;
                    if (movieListJsonArray != null) {
                      moveListItems = new MovieItem[movieListJsonArray.length()];
                        for (int i = 0; i < moveListItems.length; i++) {
                            moveListItems[i] = new MovieItem(movieListJsonArray.optJSONObject(i));
                        }
                    } else {
                        moveListItems = new MovieItem[1];
                        moveListItems[0] = new MovieItem(movieListJsonObject);
                    }
                    onGetTrailerMovieListByMonthCategorySuccess(statusCode, success, errMsg, moveListItems);
                }
                break;

                case EvsarixTrailerMovieListByGenreCategoryCallback: {
                    JSONArray movieListJsonArray = response.optJSONArray("movieList");
                    JSONObject movieListJsonObject = response.optJSONObject("movieList");
                    MovieItem[] moveListItems = null;
                    if (movieListJsonArray != null) {
                      moveListItems = new MovieItem[movieListJsonArray.length()];
                        for (int i = 0; i < moveListItems.length; i++) {
                           moveListItems[i] = new MovieItem(movieListJsonArray.optJSONObject(i));
                        }
                    } else {
                        moveListItems = new MovieItem[1];
                        moveListItems[0] = new MovieItem(movieListJsonObject);
                    }
                    onGetTrailerMovieListByGenreCategorySuccess(statusCode, success, errMsg, moveListItems);
                }
                break;

                case EvsarixCreateNewVideoCallback: {
                    String channelId = response.optString("channelId");
                    String videoId = response.optString("videoId");
                    // optBoolean gives false when isFavorited is absent.
                    boolean isFavorited = response.optBoolean("isFavorited");
                    onCreateNewVideoSuccess(statusCode, success, errMsg, channelId, videoId, isFavorited);
                }
                break;

                case EvsarixGetLiveVideoListCallback: {
                    JSONArray liveVideoListJsonArray = response.optJSONArray("liveVideoList");
                    JSONObject liveVideoListJsonObject = response.optJSONObject("liveVideoList");
                    LiveVideoItem[] liveVideoListItems = null;
                    // paging is read here, but the PageItem is built only after the list, in
                    // either branch.
                    JSONObject paging = response.optJSONObject("paging");
                    if (liveVideoListJsonArray != null) {
                      liveVideoListItems = new LiveVideoItem[liveVideoListJsonArray.length()];
                        for (int i = 0; i < liveVideoListItems.length; i++) {
                            liveVideoListItems[i] = new LiveVideoItem(liveVideoListJsonArray.optJSONObject(i));
                        }
                    } else {
                        liveVideoListItems = new LiveVideoItem[1];
                        liveVideoListItems[0] = new LiveVideoItem(liveVideoListJsonObject);
                    }
                    PageItem page = new PageItem(paging);
                    onGetLiveVideoListSuccess(statusCode, success, errMsg, liveVideoListItems, page);
                }
                break;

                case EvsarixStoreGetAppListCallback: {
                    JSONArray appListJsonArray = response.optJSONArray("appList");
                    JSONObject appListJsonObject = response.optJSONObject("appList");
                    AppItem[] appListItems = null;
                    // paging is turned into a PageItem after the list is built. It is never null.
                    JSONObject paging = response.optJSONObject("paging");
                    if (appListJsonArray != null) {
                       appListItems = new AppItem[appListJsonArray.length()];
                        for (int i = 0; i < appListItems.length; i++) {
                           appListItems[i] = new AppItem(appListJsonArray.optJSONObject(i));
                        }
                    } else {
                        appListItems = new AppItem[1];
                        appListItems[0] = new AppItem(appListJsonObject);
                    }
                    PageItem pageItem = new PageItem(paging);
                    onGetAppListSuccess(statusCode, success, errMsg, appListItems, pageItem);
                }
                break;

                case EvsarixStoreGetAppInfoCallback: {
                    // optInt yields 0 when versionCode is absent and coerces a numeric string, so
                    // "12" becomes 12.
                    int versionCode = response.optInt("versionCode");
                    String downloadUrl = response.optString("downloadUrl");
                    onGetAppInfoSuccess(statusCode, success, errMsg, versionCode, downloadUrl);
                }
                break;

                case EvsarixStoreGetAppDetailCallback: {
                    // The detail object comes from appInfo, not appList.
                    JSONObject appListJsonObject = response.optJSONObject("appInfo");
                    onGetAppDetailSuccess(statusCode, success, errMsg, new AppItem(appListJsonObject));
                }
                break;

                case EvsarixStoreGetAdminAppInfoCallback: {
                    // Same keys as the public app info case. Only the callback differs.
                    int versionCode = response.optInt("versionCode");
                    String downloadUrl = response.optString("downloadUrl");
                    onGetAdminAppInfoSuccess(statusCode, success, errMsg, versionCode, downloadUrl);
                }
                break;

                case EvsarixStoreGetAppStoreAppSearchCallback: {
                    JSONArray appListJsonArray = response.optJSONArray("appList");
                    JSONObject appListJsonObject = response.optJSONObject("appList");
                    AppItem[] appListItems = null;
                    if (appListJsonArray != null) {
                       appListItems = new AppItem[appListJsonArray.length()];
                        for (int i = 0; i < appListItems.length; i++) {
                            appListItems[i] = new AppItem(appListJsonArray.optJSONObject(i));
                        }
                    } else {
                        appListItems = new AppItem[1];
                        appListItems[0] = new AppItem(appListJsonObject);
                    }
                    onGetAppStoreAppSearchSuccess(statusCode, success, errMsg, appListItems);
                }
                break;

                case EvsarixStoreGetAppStoreRecommendCallback: {
                    // appList and appBannerList are parsed independently, each with its own
                    // one-element fallback.
                    JSONArray appListJsonArray = response.optJSONArray("appList");
                    JSONObject appListJsonObject = response.optJSONObject("appList");
                    JSONArray appBannerListJsonArray = response.optJSONArray("appBannerList");
                    JSONObject appBannerListJsonObject = response.optJSONObject("appBannerList");
                    AppItem[] appListItems = null;
                    AppItem[] appBannerListItems = null;
                    if (appListJsonArray != null) {
                       appListItems = new AppItem[appListJsonArray.length()];
                        for (int i = 0; i < appListItems.length; i++) {
                            appListItems[i] = new AppItem(appListJsonArray.optJSONObject(i));
                        }
                    } else {
                        appListItems = new AppItem[1];
                        appListItems[0] = new AppItem(appListJsonObject);
                    }
                    if (appBannerListJsonArray != null) {
                       appBannerListItems = new AppItem[appBannerListJsonArray.length()];
                        for (int i = 0; i < appBannerListItems.length; i++) {
                            appBannerListItems[i] = new AppItem(appBannerListJsonArray.optJSONObject(i));
                        }
                    } else {
                        appBannerListItems = new AppItem[1];
                        appBannerListItems[0] = new AppItem(appBannerListJsonObject);
                    }
                    onGetAppStoreRecommendSuccess(statusCode, success, errMsg, appListItems, appBannerListItems);
                }
                break;

                case EvsarixStoreGetAppStoreSystemApkCallback: {
                    JSONObject systemApk = response.optJSONObject("system_apk");
                    // Falling back to an empty JSONObject lets the four optString calls below run
                    // without a null check. Each then yields the empty string.
                    if (systemApk == null) {
                        systemApk = new JSONObject();
                    }
                    String url = systemApk.optString("url");
                    String version_code = systemApk.optString("version_code");
                    String description = systemApk.optString("description");
                    String size = systemApk.optString("size");
                    onGetAppStoreSystemApkSuccess(statusCode, success, errMsg, url, version_code, description, size);
                }
                break;

                case EvsarixStoreAddAppDownloadCountCallback: {
                    // optInt gives 0 when download_count is absent.
                    int download_count = response.optInt("download_count");
                    onAddAppDownloadCountSuccess(statusCode, success, errMsg, download_count);
                }
                break;

                case EvsarixStoreGetAppStoreCategoriesCallback: {
                    // Categories come from categoryList. The local names reuse the app-list
                    // wording.
                    JSONArray appListJsonArray = response.optJSONArray("categoryList");
                    JSONObject appListJsonObject = response.optJSONObject("categoryList");
                    AppCategoryItem[] appCategoryListItems = null;
                    if (appListJsonArray != null) {
                       appCategoryListItems = new AppCategoryItem[appListJsonArray.length()];
                        for (int i = 0; i < appCategoryListItems.length; i++) {
                            appCategoryListItems[i] = new AppCategoryItem(appListJsonArray.optJSONObject(i));
                        }
                    } else {
                        appCategoryListItems = new AppCategoryItem[1];
                        appCategoryListItems[0] = new AppCategoryItem(appListJsonObject);
                    }
                    onGetAppStoreCategoriesSuccess(statusCode, success, errMsg, appCategoryListItems);
                }
                break;

                case EvsarixStoreGetAppStoreCategoryAppCallback: {
                    JSONArray appListJsonArray = response.optJSONArray("appList");
                    JSONObject appListJsonObject = response.optJSONObject("appList");
                    AppItem[] appListItems = null;
                    if (appListJsonArray != null) {
                       appListItems = new AppItem[appListJsonArray.length()];
                        for (int i = 0; i < appListItems.length; i++) {
                            appListItems[i] = new AppItem(appListJsonArray.optJSONObject(i));
                        }
                    } else {
                        appListItems = new AppItem[1];
                        appListItems[0] = new AppItem(appListJsonObject);
                    }
                    onGetAppStoreCategoryAppSuccess(statusCode, success, errMsg, appListItems);
                }
                break;

                case EvsarixGetAnnouncementCallback: {
                    // Announcements come from announcementList. The local names reuse the app-list
                    // wording.
                    JSONArray appListJsonArray = response.optJSONArray("announcementList");
                    JSONObject appListJsonObject = response.optJSONObject("announcementList");
                    AnnouncementItem[] announcementListItems = null;
                    if (appListJsonArray != null) {
                       announcementListItems = new AnnouncementItem[appListJsonArray.length()];
                        for (int i = 0; i < announcementListItems.length; i++) {
                            announcementListItems[i] = new AnnouncementItem(appListJsonArray.optJSONObject(i));
                        }
                    } else {
                        announcementListItems = new AnnouncementItem[1];
                        announcementListItems[0] = new AnnouncementItem(appListJsonObject);
                    }
                    onGetAnnouncementSuccess(statusCode, success, errMsg, announcementListItems);
                }
                break;

                case EvsarixLayoutLukerCallback: {
                    JSONArray channelListJsonArray = response.optJSONArray("channelList");
                    JSONObject channelListJsonObject = response.optJSONObject("channelList");
                    HotUserChannelItem[] channelItems = null;
                    // Each element is a HotUserChannelItem, which parses its own nested videoList.
                    if (channelListJsonArray != null) {
                      channelItems = new HotUserChannelItem[channelListJsonArray.length()];
                        for (int i = 0; i < channelItems.length; i++) {
                          channelItems[i] = new HotUserChannelItem(channelListJsonArray.optJSONObject(i));
                        }
                    } else {
                        channelItems = new HotUserChannelItem[1];
                        channelItems[0] = new HotUserChannelItem(channelListJsonObject);
                    }
                    onGetLayouLukerSuccess(statusCode, success, errMsg, channelItems);
                }
                break;

                case EvsarixCheckFollowedPlayListCallback: {
                    int check = response.optInt("check");
                    boolean followed = false;
                    // Only 1 counts as followed. A check of 0 or 2, or an absent key, gives false,
                    // while the string "1" also counts because optInt coerces numeric strings.
                    if (check == 1) {
                        followed = true;
                    }
                    String playlistId = response.optString("playlistId");
                    onCheckFollowedPlayListSuccess(statusCode, success, errMsg, followed, playlistId);
                }
                break;

                case EvsarixGetYoutubePlayListCallback: {
                    JSONObject error = response.optJSONObject("error");
                    JSONArray playlistJsonArray = response.optJSONArray("items");
                    // Only the first element of items is used. When items is missing or empty,
                    // playlistJsonObject is null and the PlaylistItem keeps its defaults.
                    JSONObject playlistJsonObject = playlistJsonArray != null ? playlistJsonArray.optJSONObject(0) : null;

                    if (error == null) {
                        // Mode false,false reads id as a plain string and contentDetails.itemCount
                        // as videosCount. A non-null object must carry contentDetails, snippet and
                        // thumbnails.
                        PlaylistItem youtubePlaylist = new PlaylistItem(playlistJsonObject, false, false);
                        success = true;
                        onGetYoutubePlayListSuccess(statusCode, success, errMsg, youtubePlaylist);
                    } else {
                        success = false;
                        errMsg = error.optString("message");
                        onGetYoutubePlayListSuccess(error.optInt("code"), success, errMsg, null);
                    }
                }
                break;

                case EvsarixGetYoutubePlayListItemsCallback: {
                    JSONObject error = response.optJSONObject("error");
                    JSONArray playlistItemsJsonArray = response.optJSONArray("items");
                    JSONObject pageInfo = response.optJSONObject("pageInfo");
                    // optString gives the empty string when nextPageToken is absent.
                    String nextPageToken = response.optString("nextPageToken");

                    if (error == null) {
                        // The whole items array goes to the PlaylistItem(JSONArray, JSONObject)
                        // constructor, which collects the entries into videos. pageInfo supplies
                        // totalResults.
                        PlaylistItem youtubePlaylistItmes = new PlaylistItem(playlistItemsJsonArray, pageInfo);
                        success = true;
                        onGetYoutubePlayListItemsSuccess(statusCode, success, errMsg, youtubePlaylistItmes, nextPageToken);
                    } else {
                        success = false;
                        errMsg = error.optString("message");
                        // On error, both the playlist and nextPageToken are null and the status
                        // becomes error.code.
                        onGetYoutubePlayListItemsSuccess(error.optInt("code"), success, errMsg, null, null);
                    }
                }
                break;

                case EvsarixGetYoutubeChannelPlayListItemsCallback: {
                    JSONObject error = response.optJSONObject("error");
                    JSONArray playlistItemsJsonArray = response.optJSONArray("items");
                    String nextPageToken = response.optString("nextPageToken");

                    if (error == null) {
                        PlaylistItem playlistItems[] = null;
                        if (playlistItemsJsonArray != null) {
                         playlistItems = new PlaylistItem[playlistItemsJsonArray.length()];
                            for (int i = 0; i < playlistItems.length; i++) {
                                // Mode false,true treats each item as a playlist whose id is a
                                // plain string and does not read contentDetails.
                                playlistItems[i] = new PlaylistItem(playlistItemsJsonArray.optJSONObject(i), false, true);
                            }
                        } else {
                            JSONObject playlistItemsJsonObject = response.optJSONObject("items");
                            playlistItems = new PlaylistItem[1];
                            playlistItems[0] = new PlaylistItem(playlistItemsJsonObject, false, true);
                        }
                        success = true;
                        onGetYoutubeChannelPlayListItemsSuccess(statusCode, success, errMsg, playlistItems, nextPageToken);
                    } else {
                        success = false;
                        errMsg = error.optString("message");
                        onGetYoutubeChannelPlayListItemsSuccess(error.optInt("code"), success, errMsg, null, null);
                    }
                }
                break;

                case EvsarixGetYoutubeChannelVideoItemsCallback: {
                    JSONObject error = response.optJSONObject("error");
                    JSONArray videoItemsJsonArray = response.optJSONArray("items");
                    String nextPageToken = response.optString("nextPageToken");

                    if (error == null) {
                        VideoItem videoItems[] = null;
                        if (videoItemsJsonArray != null) {
                           videoItems = new VideoItem[videoItemsJsonArray.length()];
                            for (int i = 0; i < videoItems.length; i++) {
                               // true selects the id.videoId layout in VideoItem.
                               videoItems[i] = new VideoItem(videoItemsJsonArray.optJSONObject(i), true);
                            }
                        } else {
                            JSONObject playlistItemsJsonObject = response.optJSONObject("items");
                            videoItems = new VideoItem[1];
                            videoItems[0] = new VideoItem(playlistItemsJsonObject, true);
                        }
                        success = true;
                        onGetYoutubeChannelVideoItemsSuccess(statusCode, success, errMsg, videoItems, nextPageToken);
                    } else {
                        success = false;
                        errMsg = error.optString("message");
                        onGetYoutubeChannelVideoItemsSuccess(error.optInt("code"), success, errMsg, null, null);
                    }
                }
                break;

                case EvsarixNewPlayListCallback: {
                    String channelId = response.optString("channelId");
                    // Both ids are read with optString, so an absent key gives the empty string.
                    String playlistId = response.optString("playlistId");
                    onNewPlayListSuccess(statusCode, success, errMsg, channelId, playlistId);
                }
                break;

                case EvsarixNewAndFollowPlayListCallback: {
                    String playlistId = response.optString("playlistId");
                    onNewAndFollowPlayListSuccess(statusCode, success, errMsg, playlistId);
                }
                break;

                case EvsarixFollowPlayListCallback: {
                    onFollowPlayListSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixUnFollowPlayListCallback: {
                    onUnFollowPlayListSuccess(statusCode, success, errMsg);
                }
                break;

                case EvsarixGetFollowedPlayListCallback: {
                    JSONArray playlistListJsonArray = response.optJSONArray("playlistList");
                    JSONObject playlistListJsonObject = response.optJSONObject("playlistList");
                    JSONObject paging = response.optJSONObject("paging");
                    // The page is built before the shape check, so it is never null.
                    PageItem pageItem = new PageItem(paging);
                    PlaylistItem[] playlistItems = null;
                    if (playlistListJsonArray != null) {
                       playlistItems = new PlaylistItem[playlistListJsonArray.length()];
                        for (int i = 0; i < playlistItems.length; i++) {
                           playlistItems[i] = new PlaylistItem(playlistListJsonArray.optJSONObject(i));
                        }
                    } else {
                        playlistItems = new PlaylistItem[1];
                        playlistItems[0] = new PlaylistItem(playlistListJsonObject);
                    }
                    onGetFollowedPlayListSuccess(statusCode, success, errMsg, playlistItems, pageItem);
                }
                break;

                case EvsarixGetPlayListsCallback: {
                    JSONArray playlistListJsonArray = response.optJSONArray("playlistList");
                    JSONObject playlistListJsonObject = response.optJSONObject("playlistList");
                    JSONObject paging = response.optJSONObject("paging");
                    // Same parsing as the followed-playlist case, but routed to the array overload
                    // of onGetPlayListSuccess.
                    PageItem pageItem = new PageItem(paging);
                    PlaylistItem[] playlistItems = null;
                    if (playlistListJsonArray != null) {
                      playlistItems = new PlaylistItem[playlistListJsonArray.length()];
                        for (int i = 0; i < playlistItems.length; i++) {
                           playlistItems[i] = new PlaylistItem(playlistListJsonArray.optJSONObject(i));
                        }
                    } else {
                        playlistItems = new PlaylistItem[1];
                        playlistItems[0] = new PlaylistItem(playlistListJsonObject);
                    }
                    onGetPlayListSuccess(statusCode, success, errMsg, playlistItems, pageItem);
                }
                break;

                case EvsarixSearchKeywordCallback: {
                    {
                        // The try exists because CustomSearchResultItem declares JSONException. If
                        // it is thrown, the stack trace is printed and no callback runs for this
                        // reply.
                        try {
                            ArrayList<CustomSearchResultItem> itemsList = new ArrayList<CustomSearchResultItem>();
                            JSONArray itemsArray = response.optJSONArray("items");
                            // A missing items array leaves the list empty rather than null.
                            if (itemsArray != null) {
                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject jObject = itemsArray.optJSONObject(i);
                                    CustomSearchResultItem items = new CustomSearchResultItem(jObject);
                                    itemsList.add(items);
                                }
                            }
                            onSearchKeyworkSuccess(statusCode, success, errMsg, itemsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

                case EvsarixHistoryTopKeywordCallback: {
                    {
                        // Each element must be a JSON object. CustomSearchHotRecordItem reads q
                        // and count from it without a null check.
                        ArrayList<CustomSearchHotRecordItem> itemsList = new ArrayList<CustomSearchHotRecordItem>();
                        JSONArray itemsArray = response.optJSONArray("items");
                        if (itemsArray != null) {
                            for (int i = 0; i < itemsArray.length(); i++) {
                                JSONObject jObject = itemsArray.optJSONObject(i);
                                CustomSearchHotRecordItem items = new CustomSearchHotRecordItem(jObject);
                                itemsList.add(items);
                            }
                        }
                        onHistoryTopKeywordSuccess(statusCode, success, errMsg, itemsList);
                    }
                }
                break;

                case EvsarixHistoryMyKeywordCallback: {
                    {
                        ArrayList<String> itemsList = new ArrayList<String>();
                        JSONArray itemsArray = response.optJSONArray("items");
                        if (itemsArray != null) {
                            for (int i = 0; i < itemsArray.length(); i++) {
                                // optString converts non-string elements, so a keyword stored as
                                // the number 3 becomes "3".
                                String keyword = itemsArray.optString(i);
                                itemsList.add(keyword);
                            }
                        }
                        onHistoryMyKeywordSuccess(statusCode, success, errMsg, itemsList);
                    }
                }
                break;
            }
        }
    }

    //Hot user/channel
    public static class HotUserChannelItem extends ChannelItem {
        /**
         * Counts are kept as strings. The "0" defaults survive only a null object; when a non-null
         * object lacks the key, optString stores the empty string instead.
         */
        public String videosCount = "0";
        public String followsCount = "0";
        public String sharesCount = "0";
        public VideoItem videoListItems[] = null;

        /**
         * ChannelItem's constructor runs first and fills the shared channel fields. This one adds
         * the counts and the channel's videoList, which accepts an array or a single object and
         * becomes one default VideoItem when absent.
         */
        public HotUserChannelItem(JSONObject jsonObject) {
            super(jsonObject);
            if (jsonObject != null) {
                videosCount = jsonObject.optString("videos_count");
                followsCount = jsonObject.optString("follows_count");
                sharesCount = jsonObject.optString("shares_count");

                JSONArray videoListJsonArray = jsonObject.optJSONArray("videoList");
                JSONObject videoListJsonObject = jsonObject.optJSONObject("videoList");

                if (videoListJsonArray != null) {
                    videoListItems = new VideoItem[videoListJsonArray.length()];
                    for (int i = 0; i < videoListItems.length; i++) {
                        videoListItems[i] = new VideoItem(videoListJsonArray.optJSONObject(i));
                    }
                } else {
                    videoListItems = new VideoItem[1];
                    videoListItems[0] = new VideoItem(videoListJsonObject);
                }
            }
        }

        /**
         * Leaves every field at its initializer, with videoListItems null.
         */
        public HotUserChannelItem() {

        }
    }

    /**
     * Holds one search hit, with plain and HTML title and snippet, link and cache id, plus images
     * found under pagemap. Its three nested classes are inner, not static, so each needs an
     * enclosing CustomSearchResultItem; the constructor creates its Pagemap that way.
     */
    public static class CustomSearchResultItem {
        public String kind = "";
        public String title = "";
        public String htmlTitle = "";
        public String link = "";
        public String displayLink = "";
        public String snippet = "";
        public String htmlSnippet = "";
        public String cacheId = "";

        /**
         * Stays null for a null object. Otherwise it always holds exactly one Pagemap, even when
         * the hit has no pagemap key.
         */
        public ArrayList<Pagemap> pagemapList = null;

        /**
         * Keeps only thumbnailurl from one videoobject entry. It is empty when the entry is null
         * or lacks the key.
         */
        public class Videoobject {
            public String thumbnailurl = "";

            public Videoobject(JSONObject jsonObject) throws JSONException {
                if (jsonObject != null) {
                    thumbnailurl = jsonObject.optString("thumbnailurl");
                }
            }
        }

        /**
         * Keeps only src from one cse_image entry. It is empty when the entry is null or lacks the
         * key.
         */
        public class CseImage {
            public String src = "";

            public CseImage(JSONObject jsonObject) throws JSONException {
                if (jsonObject != null) {
                    src = jsonObject.optString("src");
                }
            }
        }

        public class Pagemap {
            public ArrayList<Videoobject> videoobjectList = null;
            public ArrayList<CseImage> cseImagesList = null;

            /**
             * Both lists are created empty for a non-null object and filled only from array forms
             * of videoobject and cse_image, so a single object under those keys is skipped. With a
             * null object both lists stay null.
             */
            public Pagemap(JSONObject jsonObject) throws JSONException {
                if (jsonObject != null) {
                    videoobjectList = new ArrayList<>();
                    JSONArray jarrayVideoobject = jsonObject.optJSONArray("videoobject");
                    if (jarrayVideoobject != null) {
                        for (int i = 0; i < jarrayVideoobject.length(); i++) {
                            // An entry that is not an object gives null here. It still becomes a
                            // Videoobject with an empty thumbnailurl.
                            JSONObject jObject = jarrayVideoobject.optJSONObject(i);
                            Videoobject videoobject = new Videoobject(jObject);
                            videoobjectList.add(videoobject);
                        }
                    }

                    cseImagesList = new ArrayList<>();
                    JSONArray jarrayCseImage = jsonObject.optJSONArray("cse_image");
                    if (jarrayCseImage != null) {
                        for (int i = 0; i < jarrayCseImage.length(); i++) {
                            // As with videoobject, a non-object entry yields a CseImage with an
                            // empty src.
                            JSONObject jObject = jarrayCseImage.optJSONObject(i);
                            CseImage cseImage = new CseImage(jObject);
                            cseImagesList.add(cseImage);
                        }
                    }
                }
            }
        }

        /**
         * Declares JSONException because the nested constructors do. That forces the try/catch
         * around this case in onSuccess.
         */
        public CustomSearchResultItem(JSONObject jsonObject) throws JSONException {
            if (jsonObject != null) {
                kind = jsonObject.optString("kind");
                title = jsonObject.optString("title");
                htmlTitle = jsonObject.optString("htmlTitle");
                link = jsonObject.optString("link");
                displayLink = jsonObject.optString("displayLink");
                snippet = jsonObject.optString("snippet");
                htmlSnippet = jsonObject.optString("htmlSnippet");
                cacheId = jsonObject.optString("cacheId");

                pagemapList = new ArrayList<>();
                JSONObject jobjectPagemap = jsonObject.optJSONObject("pagemap");
                // pagemap may be absent. Pagemap then receives null and both its lists stay null.
                Pagemap pagemap = new Pagemap(jobjectPagemap);
                pagemapList.add(pagemap);
            }
        }
    }

    /**
     * One popular-search record with its keyword and hit count.
     */
    public static class CustomSearchHotRecordItem {
        public String keyword = "";
        public int count = 0;

        public CustomSearchHotRecordItem(JSONObject jsonObject) {
            // The keyword comes from the q key. count is 0 when absent or non-numeric.
            keyword = jsonObject.optString("q");
            count = jsonObject.optInt("count");
        }
    }


    /**
     * One movie from the trailer endpoints, with nested trailer, actor and director objects.
     */
    public static class MovieItem {
        public int ID = 0;
        public String title = "";
        public String en_title = "";
        public String description = "";
        public TrailerItem lastTrailerItem = null;
        public String motionPictureProducer = "";
        public String posterURL = "";
        public String[] genreList = null;
        public ActorItem[] actors = null;
        public DirectorItem director = null;
        public String writer = "";
        public String createdAt = "";
        public String updatedAt = "";
        public String releaseAt = "";

        public MovieItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                ID = jsonObject.optInt("id");
                title = jsonObject.optString("title");
                // en_title is filled from the en_name key.
                en_title = jsonObject.optString("en_name");
                description = jsonObject.optString("description");
                // A TrailerItem is always created, so lastTrailerItem is non-null whenever the
                // object is. A missing latest_trailer just gives a VideoItem of defaults.
                lastTrailerItem = new TrailerItem(jsonObject.optJSONObject("latest_trailer"));
                motionPictureProducer = jsonObject.optString("motion_picture_producer");
                posterURL = jsonObject.optString("poster_url");

                // An array gives one string per element. Any other value is kept whole as one
                // string, so "genre_list":"a,b" gives ["a,b"] and a missing key gives [""].
                JSONArray genreListJsonArray = jsonObject.optJSONArray("genre_list");
                if (genreListJsonArray != null) {
                  genreList = new String[genreListJsonArray.length()];
                    for (int i = 0; i < genreListJsonArray.length(); i++) {
                        genreList[i] = genreListJsonArray.optString(i);
                    }
                } else {
                    genreList = new String[1];
                    genreList[0] = jsonObject.optString("genre_list");
                }

                // actors may be an array or a single object. A missing key still yields one
                // ActorItem with ID 0.
                JSONArray actorsJsonArray = jsonObject.optJSONArray("actors");
                if (actorsJsonArray != null) {
                    actors = new ActorItem[actorsJsonArray.length()];
                    for (int i = 0; i < actorsJsonArray.length(); i++) {
                        actors[i] = new ActorItem(actorsJsonArray.optJSONObject(i));
                    }
                } else {
                    JSONObject actorJsonObject = jsonObject.optJSONObject("actors");
                    actors = new ActorItem[1];
                    actors[0] = new ActorItem(actorJsonObject);
                }

                // director is never null for a non-null object. A missing key leaves its fields at
                // their defaults.
                director = new DirectorItem(jsonObject.optJSONObject("director"));
                writer = jsonObject.optString("writer");
                createdAt = jsonObject.optString("created_at");
                updatedAt = jsonObject.optString("updated_at");
                releaseAt = jsonObject.optString("release_at");
            }
        }

        /**
         * Leaves every field at its initializer. The nested trailer, genre, actor and director
         * references stay null.
         */
        public MovieItem() {
        }
    }

    public static class LiveVideoItem extends VideoItem {
        public int num = 0;
        public String stream_link = "";

        /**
         * VideoItem parsing runs first. Only num and stream_link are added on top of it.
         */
        public LiveVideoItem(JSONObject jsonObject) {
            super(jsonObject);
            if (jsonObject != null) {
                num = jsonObject.optInt("num");
                stream_link = jsonObject.optString("stream_link");
            }
        }

        public LiveVideoItem() {

        }

    }

    public static class AppCategoryItem {
        /**
         * These fields have no initializers, so a null object leaves id 0 and both strings null.
         */
        public int id;
        public String name;
        public String iconUrl;

        public AppCategoryItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                id = jsonObject.optInt("id");
                name = jsonObject.optString("name");
                iconUrl = jsonObject.optString("iconUrl");
            }
        }

        public AppCategoryItem() {

        }
    }

    /**
     * Extends ApplicationInfo only as a type. Its own packageName and name fields hide the
     * inherited ones, so code reading them through an ApplicationInfo or PackageItemInfo reference
     * sees the inherited values, which this constructor never sets.
     */
    public static class AppItem extends ApplicationInfo {
        /**
         * ID and versionCode are -1 only when no object is given. optInt turns a missing key into
         * 0.
         */
        public int ID = -1;
        public String bundleName = null;
        public String name = null;
        public String downloadURL = null;
        public String iconLocalURL = null;
        public String packageName = null;
        public String iconURL = null;
        public String appDescription = null;
        public String company = null;
        public int versionCode = -1;
        public String versionName = null;
        public String updateAt = null;
        /**
         * Starts at 1, but becomes 0 when a non-null object lacks the notifyPermission key.
         */
        public int notifyPermission = 1;
        /**
         * The constructor does not read this from JSON, so it keeps true unless assigned
         * elsewhere.
         */
        public boolean isAllowToShowNotification = true;
        public String bannerUrl = null;
        public int downloadCount = 0;
        public String[] imageList = null;

        public AppItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                ID = jsonObject.optInt("id");
                bundleName = jsonObject.optString("bundle_name");
                name = jsonObject.optString("name");
                // downloadURL comes from the downloadUrl key and iconURL from the iconUrl key; the
                // field and key casing differ.
                downloadURL = jsonObject.optString("downloadUrl");
                iconURL = jsonObject.optString("iconUrl");
                packageName = jsonObject.optString("packageName");
                appDescription = jsonObject.optString("description");
                versionCode = jsonObject.optInt("versionCode");
                versionName = jsonObject.optString("versionName");

                updateAt = jsonObject.optString("update_at");
                company = jsonObject.optString("company");
                notifyPermission = jsonObject.optInt("notifyPermission");
                bannerUrl = jsonObject.optString("bannerUrl");
                downloadCount = jsonObject.optInt("downloadCount");

                // imageList is filled only from an array. Otherwise it stays null, with no
                // single-string fallback.
                JSONArray imageArray = jsonObject.optJSONArray("imageList");
                if (imageArray != null) {
                    imageList = new String[imageArray.length()];
                    for (int i = 0; i < imageArray.length(); i++) {
                        imageList[i] = imageArray.optString(i);
                    }
                }
            }
        }

        public AppItem() {

        }
    }

    public static class AnnouncementItem {
        public int id = 0;
        public String title = "";
        public String content_url = "";
        public String post_url = "";
        public String app_post_url = "";
        public int start_at = 0;
        /**
         * The constructor does not read isReaded, so it stays 0.
         */
        public int isReaded = 0;
        public int expire_at = 0;

        public AnnouncementItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                id = jsonObject.optInt("id");
                title = jsonObject.optString("title");
                content_url = jsonObject.optString("content_url");
                post_url = jsonObject.optString("post_url");
                app_post_url = jsonObject.optString("app_post_url");
                // start_at and expire_at are read as ints, 0 when absent.
                start_at = jsonObject.optInt("start_at");
                expire_at = jsonObject.optInt("expire_at");
            }
        }

        public AnnouncementItem() {

        }
    }

    public static class LocationInfo {
        /**
         * A null object leaves all four strings null. A non-null object turns missing keys into
         * empty strings.
         */
        public String country = null;
        public String city = null;
        public String locationId = null;
        public String imgUrl = null;

        public LocationInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                country = jsonObject.optString("country");
                city = jsonObject.optString("city");
                locationId = jsonObject.optString("locationId");
                imgUrl = jsonObject.optString("imgUrl");
            }
        }

        public LocationInfo() {

        }
    }

    /**
     * Same fields and parsing as ActorItem. The subclass only gives directors their own type.
     */
    public static class DirectorItem extends ActorItem {

        public DirectorItem(JSONObject jsonObject) {
            super(jsonObject);
        }

        public DirectorItem() {
        }
    }

    public static class ActorItem {
        public int ID = 0;
        public String name = "";
        public String en_name = "";
        public String description = "";
        public String nationality = "";
        public String representative_works = "";
        public String awards = "";

        /**
         * Every field comes from a snake_case key. Missing keys become 0 or the empty string.
         */
        public ActorItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                ID = jsonObject.optInt("id");
                name = jsonObject.optString("name");
                en_name = jsonObject.optString("en_name");
                description = jsonObject.optString("description");
                nationality = jsonObject.optString("nationality");
                representative_works = jsonObject.optString("representative_works");
                awards = jsonObject.optString("awards");
            }
        }

        public ActorItem() {
        }
    }

    /**
     * Parses exactly as VideoItem. MovieItem uses it for the latest_trailer object.
     */
    public static class TrailerItem extends VideoItem {

        public TrailerItem(JSONObject jsonObject) {
            super(jsonObject);
        }

        public TrailerItem() {

        }
    }

    public static class ChannelItem {
        /**
         * ID is a string. "0" survives only when no object is passed; a missing id key gives the
         * empty string.
         */
        public String ID = "0";
        public String title = "";
        public String sourceID = "";
        public String description = "";
        public int num = 0;
        public int ownerType = 0;
        public int channelType = 0;
        public String thumbnailURL = "";
        public String bannerURL = "";
        public String playlistsCount = "0";
        public int isFollow = 0;
        public String createdAt = "";
        public String updatedAt = "";
        public int vendorType = 0;

        public ChannelItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                // channel_type, owner_type and vendor_type are read as ints and default to 0.
                ID = jsonObject.optString("id");
                title = jsonObject.optString("title");
                description = jsonObject.optString("description");
                sourceID = jsonObject.optString("source_id");
                vendorType = jsonObject.optInt("vendor_type");
                num = jsonObject.optInt("num");
                channelType = jsonObject.optInt("channel_type");
                ownerType = jsonObject.optInt("owner_type");
                thumbnailURL = jsonObject.optString("thumbnail_url");
                bannerURL = jsonObject.optString("banner_url");
                playlistsCount = jsonObject.optString("playlists_count");
                isFollow = jsonObject.optInt("is_follow");
                createdAt = jsonObject.optString("created_at");
                updatedAt = jsonObject.optString("updated_at");
            }
        }

        public ChannelItem() {
        }
    }

    public static class PlaylistItem {
        public String ID = "0";
        public String title = "";
        public String sourceID = "";
        public String description = "";
        public String channelID = "0";
        public String thumbnailURL = "";
        public int vendorType = 0;
        /**
         * Null until a constructor fills it. The single-object constructor always gives at least
         * one element, while the array constructor may leave it null.
         */
        public VideoItem videos[] = null;
        public String videosCount = "0";
        public String createdAt = "";
        public String updatedAt = "";

        public PlaylistItem(JSONArray jsonArray, JSONObject pageInfo) { //for youtube playlistItems
            // Preconditions for a non-empty array: pageInfo must be non-null, and every element
            // must carry a snippet object. Entries without snippet.thumbnails are skipped, so
            // three entries with one lacking thumbnails give videos of length 2. An empty or null
            // array keeps every default, and videos stays null.
            if (jsonArray != null && jsonArray.length() > 0) {
                sourceID = jsonArray.optJSONObject(0).optJSONObject("snippet").optString("playlistId");
                vendorType = 0;
                // videosCount is pageInfo.totalResults, the total reported in pageInfo. It can
                // exceed the number of entries on this page.
                videosCount = pageInfo.optString("totalResults");

                ArrayList<VideoItem> videolist = new ArrayList<VideoItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optJSONObject(i).optJSONObject("snippet").optJSONObject("thumbnails")!= null) {
                        // false selects the snippet.resourceId.videoId layout in VideoItem.
                        videolist.add(new VideoItem(jsonArray.optJSONObject(i), false));
                    }
                }
                VideoItem[] videos = new VideoItem[videolist.size()];
                // toArray fills the presized array and returns that same array.
                this.videos = videolist.toArray(videos);
            }
        }

        public PlaylistItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                // Backend form: snake_case keys, with videos accepted as an array or a single
                // object.
                ID = jsonObject.optString("id");
                title = jsonObject.optString("title");
                sourceID = jsonObject.optString("source_id");
                vendorType = jsonObject.optInt("vendor_type");
                description = jsonObject.optString("description");
                channelID = jsonObject.optString("channel_id");
                thumbnailURL = jsonObject.optString("thumbnail_url");

                createdAt = jsonObject.optString("created_at");
                updatedAt = jsonObject.optString("updated_at");
                videosCount = jsonObject.optString("videos_count");

                JSONArray videoJsonArray = jsonObject.optJSONArray("videos");
                if (videoJsonArray != null) {
                    videos = new VideoItem[videoJsonArray.length()];
                    for (int i = 0; i < videoJsonArray.length(); i++) {
                      videos[i] = new VideoItem(videoJsonArray.optJSONObject(i));
                    }
                } else {
                    // A missing videos key still yields one default VideoItem.
                    JSONObject videoJsonObject = jsonObject.optJSONObject("videos");
                    videos = new VideoItem[1];
                    videos[0] = new VideoItem(videoJsonObject);
                }
            }
        }

        // for youtube search playlist and for youtube getyoutubelist
        public PlaylistItem(JSONObject jsonObject, boolean isYoutubeSearch, boolean isYoutubeList) {
            // isYoutubeSearch true takes the id from id.playlistId. Otherwise id is a plain
            // string, and contentDetails.itemCount is read only when isYoutubeList is also false.
            // The object needs snippet and snippet.thumbnails, since both are dereferenced.
            if (jsonObject != null) {

                if (!isYoutubeSearch) {
                    if (!isYoutubeList) {
                        sourceID = jsonObject.optString("id");
                        videosCount = jsonObject.optJSONObject("contentDetails").optString("itemCount");
                    } else {
                        sourceID = jsonObject.optString("id");
                    }
                } else {
                    sourceID = jsonObject.optJSONObject("id").optString("playlistId");
                }

                vendorType = 0;
                JSONObject snippet = jsonObject.optJSONObject("snippet");
                JSONObject thumbnails = snippet.optJSONObject("thumbnails");
                title = snippet.optString("title");
                description = snippet.optString("description");
                channelID = snippet.optString("channelId");

                // medium is preferred and default is the fallback. One of them must exist for the
                // url read below.
                JSONObject defaultThumbnails = thumbnails.optJSONObject("medium");
                if (defaultThumbnails == null) {
                    defaultThumbnails = thumbnails.optJSONObject("default");
                }
                thumbnailURL = defaultThumbnails.optString("url");
            }
        }

        public PlaylistItem() {

        }
    }

    public static class VideoItem {
        public String ID = "0";
        public String title = "";
        public String description = "";
        public String sourceID = "";
        public String duration = "";
        public String uploader = "";
        public String thumbnailURL = "";
        public String channelID = "";
        public String definition = "";
        public int vendorType = 0;
        public String createdAt = "";
        public String updatedAt = "";
        public int isFavorited = 0;
        public int liveStreaming = 0;
        public String sequence = "";
        public String customThumbnailURL = "";
        public int watchedAt = 0;
        public String watchedCount = "0";
        public String playlistsCount = "0";
        public String recordedAt = "";
        public String favortiedAt = "";

        /**
         * Backend form with snake_case keys. A null object keeps the initializers, such as ID "0"
         * and watchedCount "0".
         */
        public VideoItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                ID = jsonObject.optString("id");
                title = jsonObject.optString("title");
                description = jsonObject.optString("description");
                sourceID = jsonObject.optString("source_id");
                duration = jsonObject.optString("duration");
                uploader = jsonObject.optString("uploader");
                thumbnailURL = jsonObject.optString("thumbnail_url");
                vendorType = jsonObject.optInt("vendor_type");
                channelID = jsonObject.optString("channel_id");
                definition = jsonObject.optString("definition");
                createdAt = jsonObject.optString("created_at");
                updatedAt = jsonObject.optString("updated_at");
                isFavorited = jsonObject.optInt("is_favorited");
                liveStreaming = jsonObject.optInt("live_streaming");
                sequence = jsonObject.optString("sequence");
                customThumbnailURL = jsonObject.optString("custom_thumbnail_url");
                watchedAt = jsonObject.optInt("watched_at");
                watchedCount = jsonObject.optString("watched_count");
                playlistsCount = jsonObject.optString("playlists_count");
                recordedAt = jsonObject.optString("recorded_at");
                // favortiedAt is filled from the favorited_at key.
                favortiedAt = jsonObject.optString("favorited_at");
            }
        }

        /**
         * isYoutubeVideoApi true reads id.videoId, as the search and channel video cases use it.
         * false reads snippet.resourceId.videoId, as the playlist entries use it. The object needs
         * snippet and snippet.thumbnails.
         */
        public VideoItem(JSONObject jsonObject, boolean isYoutubeVideoApi) {
            if (jsonObject != null) {
                JSONObject snippet = jsonObject.optJSONObject("snippet");
                if (!isYoutubeVideoApi) {
                    sourceID = snippet.optJSONObject("resourceId").optString("videoId");
                }else{
                    sourceID = jsonObject.optJSONObject("id").optString("videoId");
                }
                JSONObject thumbnails = snippet.optJSONObject("thumbnails");
                title = snippet.optString("title");
                description = snippet.optString("description");
                // The medium thumbnail is preferred over default. One of them must be present.
                JSONObject defaultThumbnails = thumbnails.optJSONObject("medium");
                if (defaultThumbnails == null) {
                    defaultThumbnails = thumbnails.optJSONObject("default");
                }
                thumbnailURL = defaultThumbnails.optString("url");
                vendorType = 0;
                channelID = snippet.optString("channelId");

                try {
                    // The quoted T and Z are literals, so the text must have exactly three
                    // fraction digits. Otherwise parse throws, the catch prints the trace, and
                    // createdAt and updatedAt stay empty. No zone is set, so parse and format
                    // share the device zone and the clock fields carry over into the 14-digit
                    // yyyyMMddHHmmss form.
                    SimpleDateFormat rfcFormate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    SimpleDateFormat dateTimeFormate = new SimpleDateFormat("yyyyMMddHHmmss");
                    String publishAt = snippet.optString("publishedAt");
                    Date publishtTime = rfcFormate.parse(publishAt);
                    createdAt = dateTimeFormate.format(publishtTime);
                    updatedAt = dateTimeFormate.format(publishtTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the exact value none counts as not live. Any other value, including the
                // empty string from a missing key, sets liveStreaming to 1.
                if (snippet.optString("liveBroadcastContent").equals("none")) {
                    liveStreaming = 0;
                } else {
                    liveStreaming = 1;
                }
            }
        }

        public VideoItem() {

        }
    }

    public static class TagChannelListItem {

        public String tag = "";
        public ChannelItem channelListItems[] = null;

        public TagChannelListItem(JSONObject jsonObject) {
            // A null object leaves tag empty and channelListItems null.
            if (jsonObject != null) {
                tag = jsonObject.optString("tag");

                JSONArray channelListJsonArray = jsonObject.optJSONArray("channelList");
                if (channelListJsonArray != null) {
                   channelListItems = new ChannelItem[channelListJsonArray.length()];
                    for (int i = 0; i < channelListItems.length; i++) {
                      channelListItems[i] = new ChannelItem(channelListJsonArray.optJSONObject(i));

                    }
                } else {
                    // A channelList given as an object, or missing, becomes a one-element array.
                    JSONObject channelListJsonObject = jsonObject.optJSONObject("channelList");
                    channelListItems = new ChannelItem[1];
                    channelListItems[0] = new ChannelItem(channelListJsonObject);
                }

            }
        }

        public TagChannelListItem() {

        }
    }

    /**
     * The constructor reads seven fields from JSON. contactInfo, localPassWord and ID keep their
     * initializers.
     */
    public static class User {
        public int userType = 0;
        public String accessToken = "";
        /**
         * A boxed Long read with optLong, 0 when expire_time is absent.
         */
        public Long expireTime = 0L;
        public String profileThumbURL = "";
        public String userName = "";
        public String fbUserId = "";
        public String channelId = "0";
        public String contactInfo = "";
        public String localPassWord = null;
        public int ID = -1;

        public User(JSONObject jsonObject) {
            if (jsonObject != null) {
                accessToken = jsonObject.optString("access_token");
                expireTime = jsonObject.optLong("expire_time");
                userName = jsonObject.optString("name");
                profileThumbURL = jsonObject.optString("thumbnail_url");
                userType = jsonObject.optInt("user_type");
                fbUserId = jsonObject.optString("fb_user_id");
                channelId = jsonObject.optString("channel_id");
            }
        }

        public User() {
        }
    }

    /**
     * Not static, so it can only be created with an enclosing handler, as onSuccess does. Code
     * elsewhere would need handler.new ClientInfo(...).
     */
    public class ClientInfo {
        public String clientId = null;
        public String userName = null;
        public String passcode = null;

        public ClientInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                clientId = jsonObject.optString("clientId");
                // userName is filled from the lowercase username key.
                userName = jsonObject.optString("username");
                passcode = jsonObject.optString("passcode");
            }
        }

        public ClientInfo() {

        }
    }

    /**
     * Inner like ClientInfo, so it needs an enclosing handler. All four counters are 0 for a null
     * object.
     */
    public class PageItem {
        public int totalPages = 0;
        public int currentPage = 0;
        public int perPage = 0;
        public int totalCount = 0;

        /**
         * Keys are camelCase: totalPages, currentPage, perPage and totalCount. Each becomes 0 when
         * absent.
         */
        public PageItem(JSONObject jsonObject) {
            if (jsonObject != null) {
                totalPages = jsonObject.optInt("totalPages");
                currentPage = jsonObject.optInt("currentPage");
                perPage = jsonObject.optInt("perPage");
                totalCount = jsonObject.optInt("totalCount");
            }
        }

        public PageItem() {
        }
    }
}
