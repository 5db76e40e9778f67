/*
 * Wraps each backend call as one static method that packs its arguments into a loopj RequestParams
 * form and sends it through a new EvsarixHttpClient to an endpoint held in EvsarixConstant. No
 * result comes back as a return value: each method hands the caller's JsonHttpResponseHandler to
 * the client, and any reply or failure arrives there. No method reads or writes a shared field, so
 * the calls can be made in any order and from any caller without affecting one another. Most calls
 * are POSTs; the keyword search, keyword history and several app store lookups use GET. Four pairs
 * of overloads differ only in whether an access token is sent.
 */
package com.evsarix.evsarix.framework;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Service class for EvsarixTVCube Services, include User, Video services
 * 
 */
public class EvsarixTVCubeService
{
    
    /*
     * ---- START App Cloud Service
     */
    public static void getNotifyApplist(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        // Every call in this class has the same shape. It builds a fresh EvsarixHttpClient and a new
        // RequestParams, then makes one call. The outcome reaches the caller only through
        // responseHandler. Nothing is returned, and no client state is shared between calls.
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // A single form field. The token travels in the body under the key accessToken, the name
        // every POST method here uses, while the GET keyword search and keyword history calls send
        // it under the key token instead.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.appNotifyPermissionListURL,
                parms,
                responseHandler);
    }
    
    public static void mqttClientRegister(String accessToken, String clientId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Pairs the session token with clientId in one form. The clientId string is passed through
        // unchanged, so the server receives whatever identifier the caller's messaging client
        // uses.
        parms.put("accessToken", accessToken);
        parms.put("clientId", clientId);
        
        client.post(EvsarixConstant.mqclientRegisterURL, parms, responseHandler);
    }
    
    /*
     * ---- START Video Service
     */
    public static void getVideoInformation(String accessToken, String videoId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // videoId is put before accessToken here, unlike most methods. RequestParams stores fields
        // by name, so the order of the put calls does not change which fields are sent.
        parms.put("videoId", videoId);
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.videoInformationURL, parms, responseHandler);
    }
    
    public static void addNewVideoToFavoriteList(String accessToken, int vendorType,
            String sourceId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Names the video by vendorType plus sourceId rather than by videoId, as
        // addVideoToUserFavoriteList does, and goes to its own endpoint. The int vendorType is
        // sent as its decimal string, so 2 is sent as "2".
        parms.put("accessToken", accessToken);
        parms.put("vendorType", vendorType);
        parms.put("sourceId", sourceId);
        
        client.post(EvsarixConstant.videoNewFavoriteURL, parms, responseHandler);
    }
    
    public static void addNewVideoToShareList(String accessToken, int socialVendor,
            String socialPostId,
            int vendorType,
            String sourceId, JsonHttpResponseHandler responseHandler) throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Five fields. socialVendor and socialPostId carry the social side of the share, while
        // vendorType and sourceId name the video by its source, as in addNewVideoToFavoriteList.
        // shareVideo sends the same social pair but a videoId instead.
        parms.put("accessToken", accessToken);
        parms.put("socialVendor", socialVendor);
        parms.put("socialPostId", socialPostId);
        parms.put("vendorType", vendorType);
        parms.put("sourceId", sourceId);
        
        client.post(EvsarixConstant.videoNewShareURL, parms, responseHandler);
    }
    
    public static void reportVideoDepreciate(String accessToken, String videoId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Sends the same two fields as getVideoInformation, videoId and accessToken, so only the
        // endpoint constant reportDeprecicateURL decides what the server does with them.
        parms.put("videoId", videoId);
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.reportDeprecicateURL, parms, responseHandler);
    }
    
    public static void addVideoToUserFavoriteList(String accessToken, String videoId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // The add and remove methods send identical forms, videoId plus token. The choice between
        // videoFavoriteURL and videoUnFavoriteURL is the only thing that decides which action
        // runs, so swapping the two constants would invert the operation without any other visible
        // change.
        parms.put("videoId", videoId);
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.videoFavoriteURL, parms, responseHandler);
    }
    
    public static void removeVideoFromUserFavoriteList(String accessToken, String videoId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Same fields as addVideoToUserFavoriteList; only the endpoint differs.
        parms.put("videoId", videoId);
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.videoUnFavoriteURL, parms, responseHandler);
    }
    
    public static void getUserFavoriteVideoList(String accessToken, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // page and perPage are sent as given, with no range check here, so values such as 0 or a
        // negative number reach the server unchanged. For page 2 and perPage 20 the form holds
        // page=2 and perPage=20.
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.videoFavoriteListURL, parms, responseHandler);
    }
    
    public static void addUserWatchedVideoRecord(String accessToken, String videoId, int watchAt,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        parms.put("accessToken", accessToken);
        parms.put("videoId", videoId);
        // The Java parameter is named watchAt, but the wire key is watchedAt. Renaming the
        // parameter must keep the key string watchedAt, because that key is what the endpoint
        // receives.
        parms.put("watchedAt", watchAt);
        
        client.post(EvsarixConstant.videoWatchURL, parms, responseHandler);
    }
    
    public static void getUserWatchedList(String accessToken, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Same token-plus-paging form as getUserFavoriteVideoList, sent to the watched list
        // endpoint instead.
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.videoWatchedListURL, parms, responseHandler);
    }
    
    /*
     * ---- START channel Service
     */
    public static void addChannelToUserFavoriteList(String accessToken, String channelId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // The channel favorite calls use their own endpoints, separate from followChannel and
        // unfollowChannel further down, even though both pairs send the same accessToken and
        // channelId form.
        parms.put("accessToken", accessToken);
        parms.put("channelId", channelId);
        
        client.post(EvsarixConstant.userFavoriteChannelURL, parms, responseHandler);
    }
    
    public static void removeChannelFromUserFavoriteList(String accessToken, String channelId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Same form as addChannelToUserFavoriteList; only userUnFavoriteChannelURL marks this as a
        // removal.
        parms.put("accessToken", accessToken);
        parms.put("channelId", channelId);
        
        client.post(EvsarixConstant.userUnFavoriteChannelURL, parms, responseHandler);
    }
    
    public static void getUserFavoriteChannelList(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // No page or perPage fields are sent here, unlike the favorite video list, so this request
        // itself asks for no paging.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.userFavoriteChannelListURL, parms, responseHandler);
    }
    
    /*
     * ---- START User Manage Service
     */
    public static void logoutUser(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Only the token is sent. This method does not touch any locally held token, so a caller
        // that stores one has to discard it itself, for example once the handler reports success.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.userLogoutURL, parms, responseHandler);
        
    }
    
    public static void checkUserToken(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // The token being checked is the only field, so the reply delivered to responseHandler is
        // the only outcome of the check.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.userCheckTokenURL, parms, responseHandler);
    }
    
    public static void refreshUserToken(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // refreshUserToken and refreshUserTokenConfirm send the same single field to two different
        // endpoints. Nothing in this class links the two, so any sequence the server needs between
        // them is up to the caller.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.userRefreshTokenURL, parms, responseHandler);
    }
    
    public static void refreshUserTokenConfirm(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        parms.put("accessToken", accessToken);
        // Same one-field form as refreshUserToken, posted to the confirm endpoint.
        client.post(EvsarixConstant.userRefreshTokenConfirmURL, parms, responseHandler);
    }
    
    // Updates the user's name and, if a path is given, the thumbnail image
    public static void updateUserProfile(String accessToken, String name,
            String thumbnailFilePath,
            JsonHttpResponseHandler responseHandler)
            throws JSONException, FileNotFoundException {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        parms.put("accessToken", accessToken);
        // name is always put. The thumbnail is attached only when thumbnailFilePath is non-null;
        // with null, the request carries just the token and name and is still sent.
        parms.put("name", name);
        if (thumbnailFilePath != null) {
            // RequestParams.put with a File throws FileNotFoundException when the file does not
            // exist, which is why this method declares that exception. In that case the exception
            // leaves the method before post, so nothing is sent. With a file present, the request
            // body becomes a multipart upload.
            File thumbnailFile = new File(thumbnailFilePath);
            parms.put("thumbnailFile", thumbnailFile);
        }
        
        client.post(EvsarixConstant.userUpdateProfileURL, parms, responseHandler);
    }
    
    // This is for user phone or email login
    public static void userContactLoginForPasscode(int contactType, // ContactType
            String contactInfo, // ContactInfo
            int deviceType,// DeviceType
            JsonHttpResponseHandler responseHandler)
            throws JSONException 
    {
        EvsarixHttpClient client = new EvsarixHttpClient();

        RequestParams parms = new RequestParams();
        // No access token is sent, because this call asks for a passcode before login. deviceType
        // is sent as a number whose meaning is defined by the server. userContactLogin sends the
        // same contactType and contactInfo keys, so the two calls match only if the caller passes
        // the same values to both.
        parms.put("contactType",    contactType);
        parms.put("contactInfo",    contactInfo);
        parms.put("deviceType",     deviceType);

        client.post(EvsarixConstant.userContactLoginRequire, parms, responseHandler);
    }
    
    // This is for user phone or email login
    public static void userContactLogin(int contactType, // ContactType
                                        String contactInfo, // ContactInfo
                                        String passCode,// PassCode
                                        JsonHttpResponseHandler responseHandler)
                                        throws JSONException 
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
                                        
        // Sends passCode as a string field alongside the contactType and contactInfo keys used by
        // userContactLoginForPasscode. deviceType is not sent in this request.
        parms.put("contactType", contactType);
        parms.put("contactInfo", contactInfo);
        parms.put("passCode",    passCode);
                                        
        client.post(EvsarixConstant.userContactLogin, parms, responseHandler);
    }
    
    // This is for bind social network id with TVCube account
    public static void userSocialBind(String accessToken, int socialVendor,
            String socialToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException 
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // accessToken is sent together with the vendor pair here, while userSocialLogin sends the
        // same socialVendor and socialToken keys without any accessToken.
        parms.put("accessToken",    accessToken);
        parms.put("socialVendor",   socialVendor);
        parms.put("socialToken",    socialToken);
        
        client.post(EvsarixConstant.userSocialBind, parms, responseHandler);
    }
    
    // This is for unbind social network id with TVCube account
    public static void userUnbindSocialBind(String accessToken, int socialVendor,
                                            JsonHttpResponseHandler responseHandler) 
                                            throws JSONException 
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Only the vendor is named, with no social token, so this form selects the binding by
        // socialVendor alone.
        parms.put("accessToken",    accessToken);
        parms.put("socialVendor",   socialVendor);
        
        client.post(EvsarixConstant.userSocialUnBind, parms, responseHandler);
    }
    
    // This is for social network login
    public static void userSocialLogin(int socialVendor, String socialToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException 
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // No accessToken is sent. socialToken, together with its vendor number, is the only
        // credential in this request.
        parms.put("socialVendor",   socialVendor);
        parms.put("socialToken",    socialToken);
        
        client.post(EvsarixConstant.userSocialLogin, parms, responseHandler);
    }
    
    
    /*
     * ---- START Third party Family Service
     */
    public static void userRequireUUID(String accessToken, String requireCode,
            JsonHttpResponseHandler responseHandler)
            throws JSONException 
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Sends the token and requireCode together. userCubeLoginWithUUID sends a requireCode
        // alone, unchanged, so the two calls refer to the same code only when the caller passes
        // the same string to both.
        parms.put("accessToken", accessToken);
        parms.put("requireCode", requireCode);
        
        client.post(EvsarixConstant.userRequireUUIDURL, parms, responseHandler);
    }
    
    public static void userCubeLoginWithUUID(String requireCode,
            JsonHttpResponseHandler responseHandler)
            throws JSONException 
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Only requireCode is sent; this request carries no token.
        parms.put("requireCode", requireCode);
        
        client.post(EvsarixConstant.userCubeLoginWithUUIDURL, parms, responseHandler);
    }
    
    
    /*
     * ---- START User Setting Service
     */
    public static void addLocationToUserSubscribeWeatherList(String accessToken,
            String country,
            String city, String locationId, String imgUrl,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Five string fields. locationId is the key that the remove, video list and preferred
        // image calls below also send, while country and city are sent only here, and imgUrl is
        // sent here and in setUserPreferWeatherImg.
        parms.put("accessToken", accessToken);
        parms.put("country", country);
        parms.put("city", city);
        parms.put("locationId", locationId);
        parms.put("imgUrl", imgUrl);
        
        client.post(EvsarixConstant.userSubscribeWeatherURL, parms, responseHandler);
    }
    
    public static void removeLocationFromUserSubscribeWeatherList(String accessToken,
            String locationId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Removal names the location by locationId only; country, city and imgUrl are not needed.
        parms.put("accessToken", accessToken);
        parms.put("locationId", locationId);
        
        client.post(EvsarixConstant.userUnSubscribeWeatherURL, parms, responseHandler);
    }
    
    public static void getUserSubscribeWeatherList(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Only the token is sent, with no paging fields.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.userSubscribedWeatherListURL, parms, responseHandler);
    }
    
    public static void getWeatherVideoList(String accessToken, String locationId, String date,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        parms.put("accessToken", accessToken);
        // date is a string the caller formats. It is passed through unchanged with no format
        // check, so the caller must use whatever form the endpoint expects.
        parms.put("locationId", locationId);
        parms.put("date", date);
        
        client.post(EvsarixConstant.userWeatherVideoListURL, parms, responseHandler);
    }
    
    public static void setUserPreferWeatherImg(String accessToken, String locationId,
            String imgUrl,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Sends imgUrl for one locationId to userDefaultLocationImgURL, an endpoint separate from
        // the subscribe call, so changing the image does not re-send country or city.
        parms.put("accessToken", accessToken);
        parms.put("locationId", locationId);
        parms.put("imgUrl", imgUrl);
        
        client.post(EvsarixConstant.userDefaultLocationImgURL, parms, responseHandler);
    }
    
    
    /*
     * ---- START Channel Service
     */
    public static void getChannel(String accessToken, String channelId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Looks up one channel by its channelId, with the session token.
        parms.put("accessToken", accessToken);
        parms.put("channelId", channelId);
        
        client.post(EvsarixConstant.getChannelInfoURL, parms, responseHandler);
    }
    
    public static void getChannelTagList(String accessToken, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Token plus page and perPage, with the same pass-through paging as the video lists.
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.getChannelTagListURL, parms, responseHandler);
    }
    
    public static void getChannelListUnderTag(String[] tags, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // The String[] is stored as an object parameter, and RequestParams expands it into one
        // entry per element under the tags name when it builds the body, so two tags give two
        // entries. No accessToken is sent with this call.
        parms.put("tags", tags);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.getChannelUnderTagURL, parms, responseHandler);
    }
    
    public static void getChannelPlayListByPage(String channelId, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // No token is sent. channelId and paging are the only fields, both here and in
        // getChannelLatestVideo.
        parms.put("channelId", channelId);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.getChannelPlayListURL, parms, responseHandler);
    }
    
    public static void getChannelLatestVideo(String channelId, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Same channelId-plus-paging form as getChannelPlayListByPage, sent to the latest video
        // endpoint.
        parms.put("channelId", channelId);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.getChannelLatestVideoListURL, parms, responseHandler);
    }
    
    
    /*
     * ----START Searching Service
     */
    public static void searchChannelList(String accessToken, String keyword,
            int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        
        // The keyword goes into a nested map under q, which RequestParams flattens into a field
        // named q[title_cont]. For the keyword "news", the body carries q[title_cont]=news plus
        // the token and paging fields.
        Map<String, String> qMap = new HashMap<>();
        qMap.put("title_cont", keyword);
        
        parms.put("q", qMap);
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.searchChannelURL, parms, responseHandler);
    }
    
    public static void searchChannelList(String keyword,
            int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        
        // Same nested q[title_cont] form as the overload above, minus accessToken, for callers
        // that have no session.
        Map<String, String> qMap = new HashMap<>();
        qMap.put("title_cont", keyword);
        
        parms.put("q", qMap);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.searchChannelURL, parms, responseHandler);
    }
    
    public static void searchUserList(String accessToken, String keyword, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        
        // Uses the nested key name_or_email_cont under q instead of title_cont, so the keyword is
        // sent as q[name_or_email_cont] to the user search endpoint.
        Map<String, String> qMap = new HashMap<>();
        qMap.put("name_or_email_cont", keyword);
        
        parms.put("q", qMap);
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.searchUserURL, parms, responseHandler);
    }
    
    public static void searchYoutubeList(String accessToken, String keyword, int maxCount,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        // Redirect following is switched on only for this new client, so it applies to this one
        // request and leaves every other method's client at its default.
        client.setEnableRedirects(true);
        RequestParams parms = new RequestParams();
        try
        {
            // The keyword is percent-encoded as UTF-8 before it goes into the form; for example,
            // "a b" becomes "a+b". Every JVM must support UTF-8, so the catch branch is not
            // expected to run; if it did, q would be absent from the request.
            parms.put("q",          URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // type=video selects the result kind. searchYoutubePlaylistList sends the same form with
        // type=playlist to the same searchYoutubeURL endpoint.
        parms.put("type",       "video");
        parms.put("accessToken", accessToken);
        // maxCount is sent under the key maxResults.
        parms.put("maxResults", maxCount);
        
        client.post(EvsarixConstant.searchYoutubeURL, parms, responseHandler);
    }
    
    public static void searchYoutubeList(String keyword, int maxCount,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        // Same redirect setting, keyword encoding and type=video as the overload above, but
        // without accessToken.
        client.setEnableRedirects(true);
        RequestParams parms = new RequestParams();
        try
        {
            parms.put("q",          URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        parms.put("type",       "video");
        parms.put("maxResults", maxCount);
        
        client.post(EvsarixConstant.searchYoutubeURL, parms, responseHandler);
    }
    
    public static void searchYoutubePlaylistList(String accessToken, String keyword, int maxCount,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        // Identical to searchYoutubeList except for the type field below, so both searches share
        // one endpoint and one encoding step.
        client.setEnableRedirects(true);
        RequestParams parms = new RequestParams();
        try
        {
            parms.put("q",          URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // type=playlist is the only field that separates this request from a video search.
        parms.put("type",       "playlist");
        parms.put("accessToken", accessToken);
        parms.put("maxResults", maxCount);
        
        client.post(EvsarixConstant.searchYoutubeURL, parms, responseHandler);
    }
    
    public static void searchYoutubePlaylistList(String keyword, int maxCount,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        // Same playlist search form as the overload above, without accessToken.
        client.setEnableRedirects(true);
        RequestParams parms = new RequestParams();
        try
        {
            parms.put("q",          URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        parms.put("type",       "playlist");
        parms.put("maxResults", maxCount);
        
        client.post(EvsarixConstant.searchYoutubeURL, parms, responseHandler);
    }

    public static void searchKeyword(String accessToken, String keyword, String domain,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();

        // This is a GET, so these fields go into the query string. The token is sent under the key
        // token, not accessToken as in the POST methods.
        parms.put("token",  accessToken);
        parms.put("q",      keyword);
        parms.put("domain", domain);

        client.get(EvsarixConstant.searchKeywordURL, parms, responseHandler);
    }

    public static void searchKeyword(String accessToken, String keyword, String domain,
                                     int startPage, String searchOnDate,
                                     JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();

        RequestParams parms = new RequestParams();

        // Adds start and date to the three fields of the shorter overload. startPage is an int
        // sent as its decimal string, and searchOnDate is passed through without any format check.
        parms.put("token",  accessToken);
        parms.put("q",      keyword);
        parms.put("domain", domain);
        parms.put("start",  startPage);
        parms.put("date",   searchOnDate);

        client.get(EvsarixConstant.searchKeywordURL, parms, responseHandler);
    }



    
    /*
     * ----START Video Share Service
     */
    public static void shareVideo(String accessToken, int socialVendor, String socialPostId,
            String videoId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        
        // Records a share by videoId, whereas addNewVideoToShareList names the video by vendorType
        // and sourceId. The two methods use different endpoints.
        parms.put("accessToken", accessToken);
        parms.put("socialVendor", socialVendor);
        parms.put("socialPostId", socialPostId);
        parms.put("videoId", videoId);
        
        client.post(EvsarixConstant.videoShareURL, parms, responseHandler);
    }
    
    public static void getSelfSharedVideoList(String accessToken, int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // This method and getSharedVideoList post to the same videoSharedListURL. The only
        // difference in the form is channelId, which this one leaves out.
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.videoSharedListURL, parms, responseHandler);
    }
    
    public static void getSharedVideoList(String accessToken, String channelId, int page,
            int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // channelId is what separates this request from getSelfSharedVideoList at the same
        // endpoint.
        parms.put("accessToken", accessToken);
        parms.put("channelId", channelId);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.videoSharedListURL, parms, responseHandler);
    }
    
    /*
     * ----START Channel Service
     */
    public static void followChannel(String accessToken, String channelId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Follow and unfollow send the same token and channelId form; only the endpoint constant
        // decides the action.
        parms.put("accessToken", accessToken);
        parms.put("channelId", channelId);
        
        client.post(EvsarixConstant.channelFollowURL, parms, responseHandler);
    }
    
    public static void unfollowChannel(String accessToken, String channelId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Same form as followChannel, posted to channelUnFollowURL.
        parms.put("accessToken", accessToken);
        parms.put("channelId", channelId);
        
        client.post(EvsarixConstant.channelUnFollowURL, parms, responseHandler);
    }

    public static void getChannelFollowList(int ownerType, String channelId,
                                            int page, int perPage,
                                            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // No token is sent. ownerType is an int whose values are defined by the server, and it is
        // sent with channelId and paging.
        parms.put("ownerType",  ownerType);
        parms.put("channelId",  channelId);
        parms.put("page",       page);
        parms.put("perPage",    perPage);
        
        client.post(EvsarixConstant.channelFollowListURL, parms, responseHandler);
    }
    
    public static void getChannelFollowLatestList(String accessToken, String channelId,
            int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Token, channelId and paging, posted to the latest follow list endpoint.
        parms.put("accessToken", accessToken);
        parms.put("channelId", channelId);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.channelFollowLatestListURL, parms, responseHandler);
    }
    
    /*
     * ----START PlayList Service
     */
    public static void getPlayList(String accessToken, String playlistId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Fetches one playlist by its playlistId under the key playlistId, whereas the Youtube
        // methods below send a source id under sid.
        parms.put("accessToken", accessToken);
        parms.put("playlistId", playlistId);
        
        client.post(EvsarixConstant.playListURL, parms, responseHandler);
    }
    
    public static void getVideoListUnderPlaylist(String accessToken, String playlistId,
            int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Token, playlistId and paging for the videos inside one playlist.
        parms.put("accessToken", accessToken);
        parms.put("playlistId", playlistId);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.playListVideoListURL, parms, responseHandler);
    }
    
    /*
     * ----START Layout Service
     */
    
    public static void getLayoutHome(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Each layout call posts to its own endpoint. Home, Follow and MyLuke send only the token.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.layoutHomeURL, parms, responseHandler);
    }
    
    public static void getLayoutFollow(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Same token-only form as getLayoutHome.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.layoutFollowURL, parms, responseHandler);
    }
    
    public static void getLayoutLuker(JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        // An empty RequestParams is still created and passed, so the POST goes out with no form
        // fields and no token.
        RequestParams parms = new RequestParams();
        
        client.post(EvsarixConstant.layoutLukerURL, parms, responseHandler);
    }
    
    public static void getLayoutTVStation(JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        // Same empty-form POST as getLayoutLuker, sent to the TV station layout endpoint.
        RequestParams parms = new RequestParams();
        
        client.post(EvsarixConstant.layoutTvStationURL, parms, responseHandler);
    }
    
    public static void getLayoutMyLuke(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Token-only form, as in getLayoutHome.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.layoutMyLukeURL, parms, responseHandler);
    }
    
    public static void getLayoutChannel(String channelId,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Only channelId is sent, with no token.
        parms.put("channelId", channelId);
        
        client.post(EvsarixConstant.layoutChannelURL, parms, responseHandler);
    }
    
    /*
     * ---- START Recommendation Service
     */
    
    public static void getRecommendVideoList(int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Paging only, with no token, so this request carries no user identity.
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.videoRecommendList, parms, responseHandler);
    }
    
    public static void getRecommendChannelList(int page, int perPage,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        // Same paging-only form as getRecommendVideoList, sent to the channel recommendation
        // endpoint.
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.channelRecommendList, parms, responseHandler);
    }
    
    
    /*
     * ---- START History Service
     */
    public static void getSearchHistoryList(String accessToken, String target,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        
        RequestParams parms = new RequestParams();
        
        // target is a free string passed through unchanged. This history call is a POST with
        // accessToken, whereas the two keyword history calls below are GETs using the key token.
        parms.put("accessToken", accessToken);
        parms.put("target", target);
        
        client.post(EvsarixConstant.historySearchURL, parms, responseHandler);
    }

    public static void getHistoryTopKeyword(String accessToken,
                                            JsonHttpResponseHandler responseHandler)
                                            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();

        // The token, under the key token, is the only query parameter of this GET.
        parms.put("token", accessToken);


        client.get(EvsarixConstant.historyTopKeywordURL, parms, responseHandler);
    }

    public static void getHistoryMyKeyword(String accessToken,
                                           JsonHttpResponseHandler responseHandler)
                                           throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();

        // Same one-parameter GET as getHistoryTopKeyword, sent to historyMyKeywordURL.
        parms.put("token", accessToken);

        client.get(EvsarixConstant.historyMyKeywordURL, parms, responseHandler);
    }


    /**
     * get Trailer category
     */

    public static void getTrailerCategoryMonthList(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // The month and genre category calls each send only the token.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.trailerCategoryMonthListURL, parms, responseHandler);
    }
    
    public static void getTrailerCategoryGenreList(String accessToken,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Same token-only form as getTrailerCategoryMonthList, sent to the genre category
        // endpoint.
        parms.put("accessToken", accessToken);
        
        client.post(EvsarixConstant.trailerCategoryGenreListURL, parms, responseHandler);
    }
    
    public static void getTrailerMovieListByMonthCategory(String accessToken, String when,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // when is passed through unchanged; this method does not check it against any list of
        // categories.
        parms.put("accessToken", accessToken);
        parms.put("when", when);
        
        client.post(EvsarixConstant.trailerMovieMonthListURL, parms, responseHandler);
        
    }
    
    public static void getTrailerMovieListByGenreCategory(String accessToken, String genre,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // genre is passed through unchanged, in the same way as when in the month variant.
        parms.put("accessToken", accessToken);
        parms.put("genre", genre);
        
        client.post(EvsarixConstant.trailerMovieGenreListURL, parms, responseHandler);
    }
    
    
    /**
     * Videos under Channel
     */
    public static void createNewVideo(String accessToken, String channelSourceId,
            String videoSourceId,
            int vendorType, JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // No videoId field is sent. The video is identified only by the channel source id, the
        // video source id and vendorType.
        parms.put("accessToken", accessToken);
        parms.put("channelSourceId", channelSourceId);
        parms.put("videoSourceId", videoSourceId);
        parms.put("vendorType", vendorType);
        
        client.post(EvsarixConstant.createNewVideoURL, parms, responseHandler);
    }
    
    
    /**
     * Live Video Listing
     */
    public static void getLiveVideoList(String accessToken, String[] tags, int page, int perPage,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Unlike getChannelListUnderTag, this tag request also carries accessToken. The tags array
        // is expanded by RequestParams in the same way in both.
        parms.put("accessToken", accessToken);
        parms.put("tags", tags);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.liveVideoListURL, parms, responseHandler);
    }
    
    
    /**
     * Application Store Search
     */
    public static void getAppList(String accessToken, int page, int perPage,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Token plus page and perPage, with the same pass-through paging as the other lists.
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.appStoreAppListURL, parms, responseHandler);
    }
    
    public static void getAppInfo(String accessToken, String packageName,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // getAppInfo, getAppDetail and getAdminAppInfo send the same token and packageName form;
        // only the endpoint constant differs among the three.
        parms.put("accessToken", accessToken);
        parms.put("packageName", packageName);
        
        client.post(EvsarixConstant.appStoreAppInfoURL, parms, responseHandler);
    }
    
    public static void getAppDetail(String accessToken, String packageName,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Same form as getAppInfo, sent to the detail endpoint.
        parms.put("accessToken", accessToken);
        parms.put("packageName", packageName);
        
        client.post(EvsarixConstant.appStoreAppDetailURL, parms, responseHandler);
    }
    
    public static void getAdminAppInfo(String accessToken, String packageName,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Same form as getAppInfo, sent to the admin info endpoint.
        parms.put("accessToken", accessToken);
        parms.put("packageName", packageName);
        
        client.post(EvsarixConstant.appStoreAdminAppInfoURL, parms, responseHandler);
    }
    
    public static void getAppStoreAppSearch(String query,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // A GET whose only parameter is q; no token is sent.
        parms.put("q", query);
        
        client.get(EvsarixConstant.appStoreAppSearchURL, parms, responseHandler);
    }
    
    public static void getAppStoreRecommendList(JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        // Empty params on a GET, so this method adds no query parameters to the URL.
        RequestParams parms = new RequestParams();
        
        client.get(EvsarixConstant.appStoreRecommendURL, parms, responseHandler);
    }
    
    public static void getAppStoreSystemApk(JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        // Same empty GET as getAppStoreRecommendList, sent to the system APK endpoint.
        RequestParams parms = new RequestParams();
        
        client.get(EvsarixConstant.appStoreSystemApkURL, parms, responseHandler);
    }
    
    public static void addAppDownloadCount(String packageName,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Only packageName is sent, with no token, so no user identity travels with this request.
        parms.put("packageName", packageName);
        
        client.post(EvsarixConstant.appStoreAddAppDownloadCountURL, parms, responseHandler);
    }
    
    public static void getAppStoreCategories(JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        // Empty GET for the category list.
        RequestParams parms = new RequestParams();
        
        client.get(EvsarixConstant.appStoreCategoriesURL, parms, responseHandler);
    }
    
    public static void getAppStoreCategoryApp(int category_id,
            JsonHttpResponseHandler responseHandler)
            throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // The key is category_id, with an underscore instead of camelCase like the other keys, and
        // the int is sent as its decimal string; for example, 7 is sent as "7".
        parms.put("category_id", category_id);
        
        client.get(EvsarixConstant.appStoreCategoryAppURL, parms, responseHandler);
    }
    
    
    /**
     * Announcement Service
     */
    public static void getAnnouncementList(String accessToken, int announcementId,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // announcementId is an int sent as its decimal string. The timeout overload below sends
        // exactly the same two fields.
        parms.put("accessToken", accessToken);
        parms.put("announcementId", announcementId);
        
        client.post(EvsarixConstant.announcementURL, parms, responseHandler);
    }
    
    public static void getAnnouncementList(String accessToken, int announcementId, int timeout,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        parms.put("accessToken", accessToken);
        // The same two form fields as the shorter overload.
        parms.put("announcementId", announcementId);
        
        // timeout goes to the client's four-argument post rather than into the form, so it never
        // reaches the server as a field.
        client.post(EvsarixConstant.announcementURL, timeout, parms, responseHandler);
    }
    
    /**
     * PlayList Service Video List Service
     */
    public static void CheckFollowedPlayList(String accessToken, String playlistSourceId,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // The playlist is named by its source id under the key sourceId, not by a server
        // playlistId.
        parms.put("accessToken", accessToken);
        parms.put("sourceId", playlistSourceId);
        
        client.post(EvsarixConstant.checkFollowedPlayListURL, parms, responseHandler);
    }
    
    // Dynamic PlayList
    public static void getYoutubePlayList(String accessToken, String playlistSourceId,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        parms.put("accessToken", accessToken);
        // The source id goes under the short key sid here, the key that every Youtube playlist and
        // channel item call below also uses.
        parms.put("sid", playlistSourceId);
        
        client.post(EvsarixConstant.getYoutubePlayListURL, parms, responseHandler);
    }
    
    public static void getYoutubePlayListItems(String accessToken, String playlistSourceId,
            int perPage, String nextPageToken,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        parms.put("accessToken", accessToken);
        parms.put("sid", playlistSourceId);
        // perPage is sent under the key maxResults.
        parms.put("maxResults", perPage);
        // nextPageToken is added only when it is non-null. A first request passes null and sends
        // no token field; for a later page, the caller passes the token string it holds, and that
        // string is sent unchanged.
        if (nextPageToken != null) {
            parms.put("nextPageToken", nextPageToken);
        }
        
        client.post(EvsarixConstant.getYoutubePlayListItemsURL, parms, responseHandler);
    }
    
    public static void getYoutubePlayListItems(String playlistSourceId,
            int perPage, String nextPageToken,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Same paging form as the overload above, without accessToken.
        parms.put("sid", playlistSourceId);
        parms.put("maxResults", perPage);
        if (nextPageToken != null) {
            parms.put("nextPageToken", nextPageToken);
        }
        
        client.post(EvsarixConstant.getYoutubePlayListItemsURL, parms, responseHandler);
    }

    public static void getYoutubeChannelPlayListItems(String channelSourceId,
                                                      int perPage, String nextPageToken,
                                                      JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();

        // Same sid, maxResults and optional nextPageToken form as getYoutubePlayListItems, but sid
        // holds a channel source id and the request goes to the channel playlist items endpoint.
        parms.put("sid", channelSourceId);
        parms.put("maxResults", perPage);
        if (nextPageToken != null) {
            parms.put("nextPageToken", nextPageToken);
        }

        client.post(EvsarixConstant.getYoutubeChannelPlayListItemsURL, parms, responseHandler);
    }

    public static void getYoutubeChannelVideoItems(String channelSourceId,
                                                   int perPage, String nextPageToken,
                                                   JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();

        // Same form as getYoutubeChannelPlayListItems, sent to the channel video items endpoint.
        parms.put("sid", channelSourceId);
        parms.put("maxResults", perPage);
        if (nextPageToken != null) {
            parms.put("nextPageToken", nextPageToken);
        }

        client.post(EvsarixConstant.getYoutubeChannelVideoItemsURL, parms, responseHandler);
    }
    
    public static void NewPlayList(String accessToken, String playlistSourceId, int vendorType,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // NewPlayList and NewAndFollowPlayList send the identical sourceId and vendorType form;
        // the endpoint alone decides whether a follow is also made.
        parms.put("accessToken", accessToken);
        parms.put("sourceId", playlistSourceId);
        parms.put("vendorType", vendorType);
        
        client.post(EvsarixConstant.newPlayListURL, parms, responseHandler);
    }
    
    public static void NewAndFollowPlayList(String accessToken, String playlistSourceId,
            int vendorType,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Same form as NewPlayList, posted to newAndFollowPlayListURL.
        parms.put("accessToken", accessToken);
        parms.put("sourceId", playlistSourceId);
        parms.put("vendorType", vendorType);
        
        client.post(EvsarixConstant.newAndFollowPlayListURL, parms, responseHandler);
    }
    
    public static void FollowPlayList(String accessToken, String playlistId,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Follow and unfollow take the server playlistId, not the source id used by NewPlayList
        // and CheckFollowedPlayList.
        parms.put("accessToken", accessToken);
        parms.put("playlistId", playlistId);
        
        client.post(EvsarixConstant.followPlayListURL, parms, responseHandler);
    }
    
    public static void unFollowPlayList(String accessToken, String playlistId,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Same form as FollowPlayList, posted to unFollowPlayListURL.
        parms.put("accessToken", accessToken);
        parms.put("playlistId", playlistId);
        
        client.post(EvsarixConstant.unFollowPlayListURL, parms, responseHandler);
    }
    
    public static void GetFollowedPlayList(String accessToken, int page, int perPage,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Token plus paging for the playlists the user follows.
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.getFollowedPlayListURL, parms, responseHandler);
    }
    
    public static void GetPlayList(String accessToken, int page, int perPage,
            JsonHttpResponseHandler responseHandler) throws JSONException
    {
        EvsarixHttpClient client = new EvsarixHttpClient();
        RequestParams parms = new RequestParams();
        
        // Same paging form as GetFollowedPlayList, sent to getPlayListsURL. It differs from
        // getPlayList above, which fetches a single playlist by playlistId.
        parms.put("accessToken", accessToken);
        parms.put("page", page);
        parms.put("perPage", perPage);
        
        client.post(EvsarixConstant.getPlayListsURL, parms, responseHandler);
    }
    
    
}
