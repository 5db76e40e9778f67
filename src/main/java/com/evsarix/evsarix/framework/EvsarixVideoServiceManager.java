/*
 * Gives the app one entry point for channel, video, playlist, search and layout requests, and each
 * request reports back through a response handler. Most public methods first set the handler's
 * callback kind, then log through preSetup, then branch on the account state held by
 * EvsarixAccountManager. With a valid login the request goes to EvsarixTVCubeService together with
 * the current access token. Some searches and YouTube playlist items use overloads without a token
 * when no one is logged in, and favorites and the watched list fall back to the local profile
 * store, which answers the handler at once with status 200. Several methods skip the state check
 * and always call the service without a token. When no branch applies, or the service throws
 * JSONException, this class sends the handler nothing.
 */
package com.evsarix.evsarix.framework;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes video, channel, playlist and layout requests to EvsarixTVCubeService. For a user who is not
 * logged in, favorites and watched videos go to the local EvsarixDBProfileManager instead. Each
 * public method tags the handler's callback kind, logs, then dispatches on the account state.
 * Results reach the caller only through the handler.
 */
public class EvsarixVideoServiceManager {

    /**
     * Created eagerly when the class loads. The constructor is private, so defaultManager always
     * returns this one instance, and with it one shared EvsarixDBProfileManager.
     */
    private static EvsarixVideoServiceManager mServiceManager = new EvsarixVideoServiceManager();
    /**
     * Log tag for every line that log() writes.
     */
    private static String TAG = "EvsarixVideoServiceManager";
    /**
     * Gates log(). While it is true, each preSetup call writes one line to the Android debug log.
     */
    private static boolean DBG = true;
    /**
     * Local store that only the not-logged-in branches use, for favorites and the watched list. It
     * is assigned once in the constructor.
     */
    private EvsarixDBProfileManager mEvsarixDBProfileManager = null;

    /**
     * Private, so callers go through defaultManager. The static field above runs this once, when
     * the class loads.
     */
    private EvsarixVideoServiceManager() {

        mEvsarixDBProfileManager = new EvsarixDBProfileManager();
    }

    /**
     * Returns the instance built at class load. In this class mServiceManager is assigned only in
     * its declaration, so every caller gets the same object and the same local store.
     */
    public static EvsarixVideoServiceManager defaultManager() {
        return mServiceManager;
    }


    //TVCube chanel related

    public void getChannelInfo(String channelID, EvsarixHttpResponseHandler responseHandler) {

        // The callback kind is set before anything else, so the handler carries it even in states
        // where no request is sent.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelInfoCallback);

        // _FUNC_() returns the name of the method that calls it, here "getChannelInfo", and that
        // name goes into the log line. preSetup only logs and has no effect on the route taken.
        preSetup(_FUNC_());

        // The state is read fresh on every call, so a login or logout between two calls changes
        // the route immediately.
        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    // getCurrentAccessToken asks the account manager for the user again and passes
                    // that user's token as the first argument.
                    EvsarixTVCubeService.getChannel(getCurrentAccessToken(),channelID,responseHandler);

                } catch (JSONException e) {
                    // On JSONException the stack trace is printed and this class makes no
                    // callback, so a caller waiting on the handler hears nothing.
                    e.printStackTrace();
                }

                break;
            }
            // An expired login, no login and any other state all send nothing. Beyond the callback
            // kind set above, the handler is left untouched.
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }



    }


    /**
     * Pages through channel tags for a logged-in user. page and perPage are passed on unchecked.
     */
    public void getChannelTagList(int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelTagListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    // The page arguments are forwarded as given. Any range rules are left to the
                    // service.
                    EvsarixTVCubeService.getChannelTagList(getCurrentAccessToken(),page,perPage,responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }
    }

    /**
     * Lists channels under the given tag ids. There is no state check, so the request is sent in
     * every account state and never carries a token.
     */
    public void getChannelListUnderTag(String[] tagIdList,int page,int perPage,EvsarixHttpResponseHandler authChannelListHandler) {

        authChannelListHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelListUnderTagCallback);

        preSetup(_FUNC_());

        try {

            // tagIdList is passed through unchanged. The handler is the one the caller supplied,
            // already tagged above.
            EvsarixTVCubeService.getChannelListUnderTag(tagIdList, page, perPage, authChannelListHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same token-less, state-free pattern as getChannelListUnderTag. Here the catch
     * takes any Exception, so a runtime error thrown by the service call is printed and swallowed
     * too.
     */
    public void getChannelPlayListByPage(String channelID, int page, int perPage, EvsarixHttpResponseHandler responseHandler) {

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelPlayListCallback);

        preSetup(_FUNC_());

        try {

            EvsarixTVCubeService.getChannelPlayListByPage(channelID, page, perPage, responseHandler);

        } catch (Exception e) {

            // Any failure ends here with a printed stack trace and no callback from this class.
            e.printStackTrace();
        }


    }

    /**
     * Latest videos of one channel, sent in every account state without a token. Like
     * getChannelPlayListByPage, it catches any Exception.
     */
    public void getChannelLatestVideo(String channelID, int page, int perPage, EvsarixHttpResponseHandler responseHandler) {

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelVideoListCallback);

        preSetup(_FUNC_());

        try {
            EvsarixTVCubeService.getChannelLatestVideo(channelID, page, perPage, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a video to the service by its id. Only a valid login sends anything.
     */
    public void reportDepreciateVideo(String videoID, EvsarixHttpResponseHandler responseHandler) {

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixReportDeprecicateVideoCallback);

        // The video id is appended to the function name, so the log line reads like "FUNC:
        // reportDepreciateVideo, videoId=42, user login:true".
        preSetup(_FUNC_() + ", videoId=" + videoID);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.reportVideoDepreciate(getCurrentAccessToken(), videoID, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }


    }

    /**
     * Channel search works both with and without a login. Only an expired login sends nothing.
     */
    public void searchChannel(String channelName, int page, int perPage, EvsarixHttpResponseHandler responseHandler) {

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelSearchCallback);

        // The keyword is included in the log line, which makes a search traceable in the debug
        // output.
        preSetup(_FUNC_() + ", keyword=" + channelName);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    // The logged-in overload takes the token as its first argument.
                    EvsarixTVCubeService.searchChannelList(getCurrentAccessToken(), channelName, page, perPage, responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin: {
                try {
                    // With no login, the overload without a token is used and the remaining
                    // arguments are unchanged.
                    EvsarixTVCubeService.searchChannelList(channelName, page, perPage, responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // UserStateLoginButNotValid lands here and sends nothing, unlike the no-login case
            // above.
            default:
                break;
        }


    }

    public void searchUser(String keyword, int page, int perPage, EvsarixUserResponseHandler responseHandler) {
        preSetup(_FUNC_() + ", keyword=" + keyword);

        // The state is captured once, before the wrapper is built, and the switch below uses that
        // captured value.
        EvsarixAccountManager.EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();
        // The caller's handler is never tagged or sent directly. The wrapper carries
        // EvsarixUserSearchCallback and translates the results. It is built even when the state
        // sends nothing, and searching needs a valid login.
        SearchUserHandler handler = new SearchUserHandler(responseHandler);

        switch (state) {
            case UserStateLoginAndValid: {
                try {
                    // The wrapper's inner handler goes to the service, not the caller's handler.
                    // Every callback therefore passes through the translation in
                    // SearchUserHandler.
                    EvsarixTVCubeService.searchUserList(getCurrentAccessToken(), keyword, page, perPage, handler.searchUserResponseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * YouTube video search. maxCount is passed on as given. A valid login sends with a token, no
     * login uses the overload without one, and an expired login sends nothing.
     */
    public void searchYoutube(String keyword, int maxCount, EvsarixHttpResponseHandler responseHandler) {
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixYoutubeSearchCallback);

        preSetup(_FUNC_() + ", keyword=" + keyword);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.searchYoutubeList(getCurrentAccessToken(), keyword, maxCount, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin:{
                try {

                    // This is the no-login path; keyword and maxCount go through unchanged.
                    EvsarixTVCubeService.searchYoutubeList(keyword, maxCount, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * YouTube playlist search. It routes exactly like searchYoutube but uses its own callback
     * kind, so one handler can tell the two result types apart.
     */
    public void searchYoutubePlaylist(String keyword, int maxCount, EvsarixHttpResponseHandler responseHandler) {
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixYoutubePlaylistSearchCallback);

        preSetup(_FUNC_() + ", keyword=" + keyword);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.searchYoutubePlaylistList(getCurrentAccessToken(), keyword, maxCount, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin:{
                try {

                    // No login: the playlist search overload without a token.
                    EvsarixTVCubeService.searchYoutubePlaylistList(keyword, maxCount, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fetches one video's details by id, and only for a valid login.
     */
    public void getVideoInfo(String videoID, EvsarixHttpResponseHandler responseHandler) {

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixVideoInfoCallback);

        preSetup(_FUNC_() + ", videoId=" + videoID);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.getVideoInformation(getCurrentAccessToken(), videoID, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Identifies the video by vendor and source id, not by a TVCube video id. It has no local
     * fallback, unlike addVideoToUserFavoriteList, so a logged-out call does nothing.
     */
    public  void addNewVideoToFavoriteList(int vendor,String sourceID,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixNewVideoToFavoriteListCallback);

        preSetup(_FUNC_() + ", sourceId=" + sourceID);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.addNewVideoToFavoriteList(getCurrentAccessToken(),vendor,sourceID,responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Records a share of a video, with the social vendor and post id, for a valid login only.
     */
    public void addNewVideoToShareList(String sourceID, int socialVendor,String socialPostId,int vendor, EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixNewVideoToShareListCallback);

        preSetup(_FUNC_() + ", sourceId=" + sourceID);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    // The service takes the arguments in a different order from this method:
                    // socialVendor, socialPostId and vendor come first and sourceID comes last.
                    // Keep this order if either signature changes.
                    EvsarixTVCubeService.addNewVideoToShareList(getCurrentAccessToken(),socialVendor,socialPostId,vendor,sourceID,responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }


    /**
     * Adds a favorite by TVCube id when logged in. When logged out, it stores the whole VideoItem
     * in the local store and reports success directly.
     */
    @SuppressLint("SimpleDateFormat")
    public  void addVideoToUserFavoriteList(EvsarixHttpResponseHandler.VideoItem videoItem, EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixAddFavoriteVideoCallback);

        // videoItem must not be null, because its ID is read for the log line before any branch
        // runs.
        preSetup(_FUNC_() + ", videoId="+videoItem.ID);

        String videoID = videoItem.ID;


        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    // Only the id goes to the server. The other VideoItem fields matter only on
                    // the local path.
                    EvsarixTVCubeService.addVideoToUserFavoriteList(getCurrentAccessToken(),videoID,responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin: {

                // A single timestamp serves as both created and updated time, so a new local row
                // starts with the two equal. For example, a call at 14:05:09 gives a string ending
                // in "140509".
                String created_at = nowDate();
                String updated_at = created_at;


                // Every VideoItem field is copied, including the item's own recordedAt; only the
                // two timestamps are generated here. Whether a repeated id produces a second row
                // is up to insertFavoriteVideo.
                mEvsarixDBProfileManager.insertFavoriteVideo(videoItem.ID,
                        videoItem.title,
                        videoItem.description,
                        videoItem.sourceID,
                        videoItem.duration,
                        videoItem.uploader,
                        videoItem.thumbnailURL,
                        videoItem.channelID,
                        videoItem.definition,
                        videoItem.vendorType,
                        videoItem.liveStreaming,
                        videoItem.customThumbnailURL,
                        videoItem.sequence,
                        videoItem.isFavorited,
                        videoItem.watchedAt,
                        videoItem.recordedAt,
                        created_at,
                        updated_at,
                        videoItem.watchedCount,
                        videoItem.playlistsCount);

                // The handler is answered synchronously, before this method returns, with 200 and
                // true, which matches a server success. The message argument is null.
                responseHandler.onAddVideoFavoriteSuccess(200,true,null);
            }
            // The no-login block above has no break. It continues into this case, which only
            // breaks, so nothing extra runs.
            case UserStateLoginButNotValid:
            default:
                break;
        }

    }


    /**
     * Removes a favorite by video id, either on the server or in the local store, depending on the
     * login state.
     */
    public  void removeVideoFromUserFavoriteList(String videoID, EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixUnFavoriteVideoCallback);

        preSetup(_FUNC_() + ", videoId="+videoID);

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.removeVideoFromUserFavoriteList(getCurrentAccessToken(),videoID,responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin: {


                // Local removal is keyed only by the video id.
                mEvsarixDBProfileManager.removeFavoriteVideo(videoID);

                // Reported as success at once and on the caller's thread. This code does not check
                // whether the id was actually stored.
                responseHandler.onRemoveVideoFavoriteSuccess(200, true, null);
            }
            case UserStateLoginButNotValid:
            default:
                break;
        }

    }

    /**
     * Lists favorites, paged by the server when logged in and read from the local store when
     * logged out.
     */
    public void getFavoriteVideoList(int page,int perPage, EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixFavoriteVideoListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.getUserFavoriteVideoList(getCurrentAccessToken(), page, perPage, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin: {

                // The local path ignores page and perPage and returns the whole stored list in one
                // answer.
                EvsarixHttpResponseHandler.VideoItem[] videoFavorList = mEvsarixDBProfileManager.getAllFavoriteVideoList();

                // The page info argument is null, so a handler must not rely on it for local
                // results.
                responseHandler.onGetVideoFavoriteListSuccess(200,true,null,videoFavorList,null);


            }
            case UserStateLoginButNotValid:
            default:
                break;
        }

    }

    //record user watched info to TVCube, or to the local database when not logged in
    @SuppressLint("SimpleDateFormat")
    public void addVideoToWatchedList(EvsarixHttpResponseHandler.VideoItem videoItem,EvsarixHttpResponseHandler responseHandler){

        // videoItem must not be null, because its ID is read for the log line before the state is
        // checked.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixWatchedVideoCallback);

        preSetup(_FUNC_() + ", videoId="+videoItem.ID);

        String videoID = videoItem.ID;

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    // The server receives only the id and the item's watchedAt. Everything else in
                    // the item is used only locally.
                    EvsarixTVCubeService.addUserWatchedVideoRecord(getCurrentAccessToken(), videoID, videoItem.watchedAt, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin: {

                // All three timestamps share one value. The local row's recorded time is therefore
                // the moment of this call, not videoItem.recordedAt as the favorites path uses.
                String created_at = nowDate();
                String updated_at = created_at;
                String recorded_at = created_at;

                //put watched video to the local database
                if(mEvsarixDBProfileManager.isVideoExistInWatchedList(videoID)){

                    //update watched item
                    mEvsarixDBProfileManager.updateWatchedVideo(videoID, videoItem.sourceID,  videoItem.liveStreaming, videoItem.watchedAt, videoItem.title, videoItem.thumbnailURL, recorded_at);

                }else{

                    //insert a new item
                    mEvsarixDBProfileManager.insertWatchedVideo(videoItem.ID,
                            videoItem.title,
                            videoItem.description,
                            videoItem.sourceID,
                            videoItem.duration,
                            videoItem.uploader,
                            videoItem.thumbnailURL,
                            videoItem.channelID,
                            videoItem.definition,
                            videoItem.vendorType,
                            videoItem.liveStreaming,
                            videoItem.customThumbnailURL,
                            videoItem.sequence,
                            videoItem.isFavorited,
                            videoItem.watchedAt,
                            recorded_at,
                            created_at,
                            updated_at,
                            videoItem.watchedCount,
                            videoItem.playlistsCount);

                }


                // Success is reported after either the update or the insert, synchronously and
                // with status 200.
                responseHandler.onAddVideoWatchedSuccess(200,true,null);

            }
            case UserStateLoginButNotValid:
            default:
                break;
        }

    }

    //get user watched info
    public void getWatchedVideoList(int page,int perPage, EvsarixHttpResponseHandler responseHandler){

        // Lists the watched history, paged by the server or read whole from the local store.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixWatchedListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.getUserWatchedList(getCurrentAccessToken(), page, perPage, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin: {


                // As with favorites, every stored watched item comes back at once, whatever page
                // and perPage say.
                EvsarixHttpResponseHandler.VideoItem[] watchedItems = mEvsarixDBProfileManager.getAllWatchedVideoList();

                // The page info is null here too. The status and flag mirror a server success.
                responseHandler.onUserWatchedListSuccess(200,true,null,watchedItems,null);

            }
            case UserStateLoginButNotValid:
            default:
                break;
        }

    }

    /**
     * Shares a video to a social vendor post. Only a valid login sends the request.
     */
    public void shareVideo(int socialVendor, String socialPostId,String videoId,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixVideoShareCallback);

        // Only the function name is logged. The video id does not appear in the log line here.
        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.shareVideo(getCurrentAccessToken(), socialVendor, socialPostId, videoId, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }


    }

    /**
     * Uses the same callback kind as getSharedVideoList, so a handler cannot tell the two apart by
     * that kind alone.
     */
    public void getSelfSharedVideoList(int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixVideoSharedListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    // The token identifies whose shared videos are listed. No channel id is
                    // passed.
                    EvsarixTVCubeService.getSelfSharedVideoList(getCurrentAccessToken(),page,perPage,responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }


    }

    /**
     * Shared videos for a given channel id, for a valid login only.
     */
    public void getSharedVideoList(String channelId, int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixVideoSharedListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.getSharedVideoList(getCurrentAccessToken(),channelId,page,perPage,responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }


    }


    /**
     * Follows a channel for the current user. An expired login or no login sends nothing.
     */
    public void followChannel(String channelID, EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelFollowCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.followChannel(getCurrentAccessToken(), channelID, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }


    }

    /**
     * Undoes followChannel. Note that the service method it calls is spelled unfollowChannel.
     */
    public void unFollowChannel(String channelID, EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelUnFollowCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.unfollowChannel(getCurrentAccessToken(), channelID, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }


    }

    /**
     * Lists followed channels for the given owner type and owner. There is no state check and no
     * token, so the request is sent even when logged out.
     */
    public void getFollowedChannelList(int ownerType, String channelOwer, int page, int perPage, EvsarixHttpResponseHandler responseHandler) {

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelFollowListCallback);

        preSetup(_FUNC_());

        try {

            EvsarixTVCubeService.getChannelFollowList(ownerType,channelOwer, page, perPage, responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Latest videos from followed channels, scoped by channel id and page, for a valid login only.
     */
    public void getFollowedChannelLatestVideoList(String channelID,int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixChannelFollowLatestListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.getChannelFollowLatestList(getCurrentAccessToken(), channelID, page, perPage, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }
    }


    /**
     * Fetches one playlist by id. It is separate from GetPlayList further down, which pages the
     * user's playlists and has a different callback kind.
     */
    public void getPlayList(String playlistID,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.getPlayList(getCurrentAccessToken(), playlistID, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }


    }

    /**
     * Videos inside one playlist, paged, for a valid login only.
     */
    public void getVideoListUnderPlaylist(String playlistID,int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetVideoUnderPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {

                    EvsarixTVCubeService.getVideoListUnderPlaylist(getCurrentAccessToken(), playlistID, page, perPage, responseHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }



    }

    /**
     * Home layout, for a valid login only. Its callback kind separates it from the other layout
     * calls on a shared handler.
     */
    public void getLayoutHome(EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixLayoutHomeCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.getLayoutHome(getCurrentAccessToken(),responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Follow-tab layout, with the same login rule as getLayoutHome.
     */
    public void getLayoutFollow(EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixLayoutFollowCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.getLayoutFollow(getCurrentAccessToken(),responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * TV station layout. It is sent in every account state and without a token.
     */
    public void getLayoutTVStation(EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixLayoutTVStationCallback);

        preSetup(_FUNC_());

        try {
            EvsarixTVCubeService.getLayoutTVStation(responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //my lukers (only after login)
    public void getLayoutMyLuke(EvsarixHttpResponseHandler responseHandler){

        // The state check below means only a valid login gets this layout. Every other state
        // leaves the handler without a callback.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixLayoutMyLukeCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.getLayoutMyLuke(getCurrentAccessToken(),responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }
    }

    //get layout channel
    public void getLayoutChannel(String channelId,EvsarixHttpResponseHandler responseHandler){

        // Channel layout by channel id. There is no state check and no token.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixLayoutChannelCallback);

        preSetup(_FUNC_());

        try {
            EvsarixTVCubeService.getLayoutChannel(channelId,responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getLayoutLuker(EvsarixHttpResponseHandler responseHandler){

        // Sent in every account state, and the service call takes only the handler.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixLayoutLukerCallback);

        preSetup(_FUNC_());

        try {

            EvsarixTVCubeService.getLayoutLuker(responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Recommended videos, paged, with no state check and no token.
     */
    public void getRecommendVideoList(int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixRecommendVideoListCallback);

        preSetup(_FUNC_());

        try {
            EvsarixTVCubeService.getRecommendVideoList(page,perPage,responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Recommended channels, paged, following the same token-less pattern as getRecommendVideoList.
     */
    public void getRecommendChannelList(int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixRecommendChannelListCallback);

        preSetup(_FUNC_());

        try {
            EvsarixTVCubeService.getRecommendChannelList(page,perPage,responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * targetType 0 asks for the "channel" history and 1 for the "user" history. Any other value
     * sends nothing, even with a valid login, and the handler gets no callback.
     */
    public void getSearchHistoryList(int targetType , EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixHistorySearchCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                if(targetType == 0) {

                    try {
                        EvsarixTVCubeService.getSearchHistoryList(getCurrentAccessToken(),"channel",responseHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if(targetType == 1) {

                    try {
                        EvsarixTVCubeService.getSearchHistoryList(getCurrentAccessToken(),"user",responseHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Creates a video from a channel source id, a video source id and a vendor. Only a valid login
     * sends the request.
     */
    public void createNewVideo(String channelSourceId,String videoSourceId,int vendor,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixCreateNewVideoCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.createNewVideo(getCurrentAccessToken(),channelSourceId,videoSourceId,vendor,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * type 0 requests the "localNews" tag and type 1 the "internationalNews" tag. There is no
     * state check, the service's first argument is null, and this method writes no log line.
     */
    public void getLiveVideoList(int type,int page,int perPage,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetLiveVideoListCallback);

        try {
            // A one-slot array, because the service takes a list of tags.
            String[] tags = new String[1];

            if(type == 0){
                tags[0] = "localNews";
            }else if(type == 1){
                tags[0] = "internationalNews";
            }

            // The tag array goes out however type was mapped above.
            EvsarixTVCubeService.getLiveVideoList(null,tags,page,perPage,responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks whether a YouTube playlist is followed, for a valid login only.
     */
    public void CheckFollowedPlayList(String youtubePlaylistId,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixCheckFollowedPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.CheckFollowedPlayList(getCurrentAccessToken(),youtubePlaylistId,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }
    }

    /**
     * Fetches a YouTube playlist by its YouTube id, for a valid login only.
     */
    public void getYoutubePlayList(String youtubePlaylistId,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetYoutubePlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.getYoutubePlayList(getCurrentAccessToken(),youtubePlaylistId,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }
    }

    /**
     * nextPagetoken is forwarded unchanged for paging. It is sent with a token for a valid login
     * and without one when logged out.
     */
    public void getYoutubePlayListItems(String youtubePlaylistId,int maxResult,String nextPagetoken,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetYoutubePlayListItemsCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.getYoutubePlayListItems(getCurrentAccessToken(),youtubePlaylistId,maxResult,nextPagetoken,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateNotLogin:{

                try {
                    // The no-login overload is identical except that it has no token argument.
                    EvsarixTVCubeService.getYoutubePlayListItems(youtubePlaylistId,maxResult,nextPagetoken,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            default:
                break;
        }

    }

    /**
     * Items from a YouTube channel's playlists. It is sent in every state without a token, and
     * nextPagetoken carries the paging position.
     */
    public void getYoutubeChannelPlayListItems(String youtubeChannelId,int maxResult,String nextPagetoken,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetYoutubeChannelPlayListItemsCallback);

        preSetup(_FUNC_());

        try {
            EvsarixTVCubeService.getYoutubeChannelPlayListItems(youtubeChannelId,maxResult,nextPagetoken,responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Videos of a YouTube channel. It follows the same token-less paging pattern as
     * getYoutubeChannelPlayListItems.
     */
    public void getYoutubeChannelVideoItems(String youtubeChannelId,int maxResult,String nextPagetoken,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetYoutubeChannelVideoItemsCallback);

        preSetup(_FUNC_());

        try {
            EvsarixTVCubeService.getYoutubeChannelVideoItems(youtubeChannelId,maxResult,nextPagetoken,responseHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a playlist from a YouTube playlist id and vendor type, for a valid login only.
     */
    public void NewPlayList(String youtubePlaylistId,int vendorType,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixNewPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.NewPlayList(getCurrentAccessToken(),youtubePlaylistId,vendorType,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Does the same as NewPlayList but also follows the new playlist, in a single service call
     * with its own callback kind.
     */
    public void NewAndFollowPlayList(String youtubePlaylistId,int vendorType,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixNewAndFollowPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.NewAndFollowPlayList(getCurrentAccessToken(),youtubePlaylistId,vendorType,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Follows an existing playlist by its id, for a valid login only.
     */
    public void FollowPlayList(String playlistId,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixFollowPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.FollowPlayList(getCurrentAccessToken(),playlistId,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Undoes FollowPlayList, with the same login rule.
     */
    public void unFollowPlayList(String playlistId,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixUnFollowPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.unFollowPlayList(getCurrentAccessToken(),playlistId,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    /**
     * Pages through the playlists the user follows. pageSize plays the role that perPage plays
     * elsewhere.
     */
    public void GetFollowedPlayList(int page,int pageSize,EvsarixHttpResponseHandler responseHandler){

        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetFollowedPlayListCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.GetFollowedPlayList(getCurrentAccessToken(),page,pageSize,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }

    //get user play list
    public void GetPlayList(int page,int pageSize,EvsarixHttpResponseHandler responseHandler){

        // The callback kind here is EvsarixGetPlayListsCallback, which is distinct from the one
        // used by getPlayList for a single playlist.
        responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixGetPlayListsCallback);

        preSetup(_FUNC_());

        switch (EvsarixAccountManager.defaultManager().getCurrentUserState()) {

            case UserStateLoginAndValid: {

                try {
                    EvsarixTVCubeService.GetPlayList(getCurrentAccessToken(),page,pageSize,responseHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case UserStateLoginButNotValid:
            case UserStateNotLogin:
            default:
                break;
        }

    }


    /**
     * Only logs. The user is fetched again just to report whether a token is present. For example,
     * func "getVideoInfo, videoId=42" logs "FUNC: getVideoInfo, videoId=42, user login:true".
     */
    private void preSetup(String func) {

        EvsarixHttpResponseHandler.User user = EvsarixAccountManager.defaultManager().getCurrentUserWithToken();

        // Login here means a current user with a non-null token. A user without a token logs
        // false.
        log("FUNC: " + func + ", user login:" + (user != null && user.accessToken != null));
    }

    /**
     * Returns null when there is no current user. Otherwise it returns that user's token, which
     * may itself be null.
     */
    private String getCurrentAccessToken() {

        EvsarixHttpResponseHandler.User user = EvsarixAccountManager.defaultManager().getCurrentUserWithToken();

        return user != null ? user.accessToken : null;
    }

    private void log(String log) {

        // When DBG is false nothing is written. The message string has already been built by then.
        if (DBG) {

            Log.d(TAG, log);
        }

    }

    // name of the calling method, taken from the stack trace
    public static String _FUNC_() {
        // Frame 0 is _FUNC_ itself and frame 1 is its caller, so a call from getVideoInfo returns
        // "getVideoInfo". Calling it through a helper would name the helper instead.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }

    /**
     * Formats the device's local time as 14 digits, from year down to second, with no separators.
     * For example, 14:05:09 ends in "140509".
     */
    private String nowDate(){

        SimpleDateFormat formatter = null;

        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between calls.
        formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        return formatter.format(new Date());
    }

    // adapts user search results to EvsarixUserResponseHandler callbacks
    private class SearchUserHandler extends EvsarixHttpResponseHandler {
        /**
         * This is the handler actually passed to the service. It holds the translation back to the
         * caller's EvsarixUserResponseHandler.
         */
        public EvsarixHttpResponseHandler searchUserResponseHandler;

        /**
         * The caller's handler is captured by the anonymous class below. Only this field leaves
         * the wrapper.
         */
        public SearchUserHandler(final EvsarixUserResponseHandler responseHandler) {
            searchUserResponseHandler = new EvsarixHttpResponseHandler(EvsarixConstant.EvsarixCallbackEnum.EvsarixUserSearchCallback) {

                @Override
                public void onSearchUserSuccess(int statusCode, Boolean isSuccess, String message, User[] users, com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.PageItem page) {
                    // The output array matches users in length and order; for example, three users
                    // give three EvsarixUser entries at the same indexes.
                    EvsarixUserResponseHandler.EvsarixUser[] evsarixUsers = new EvsarixUserResponseHandler.EvsarixUser[users.length];
                    for (int i = 0; i < users.length; ++i) {
                        // Five fields are copied per user. Others, such as accessToken, are not
                        // passed to the caller.
                        EvsarixUserResponseHandler.EvsarixUser tempUser = new EvsarixUserResponseHandler.EvsarixUser();
                        tempUser.userName = users[i].userName;
                        tempUser.contactInfo = users[i].contactInfo;
                        tempUser.fbUserId = users[i].fbUserId;
                        tempUser.profileThumbURL = users[i].profileThumbURL;
                        tempUser.channelId = users[i].channelId;
                        evsarixUsers[i] = tempUser;
                    }
                    // The status, flag, message and page pass through unchanged. Only the user
                    // array is converted.
                    responseHandler.onSearchUserSuccess(statusCode, isSuccess, message, evsarixUsers, page);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Failures are forwarded as they are, with no translation.
                    responseHandler.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onStart() {
                    // Forwarded to the caller's handler.
                    responseHandler.onStart();
                }

                @Override
                public void onFinish() {
                    // Forwarded to the caller's handler, as onStart is.
                    responseHandler.onFinish();
                }
            };
        }
    }
}
