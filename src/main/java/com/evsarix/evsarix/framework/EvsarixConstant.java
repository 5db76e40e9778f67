/*
 * Holds the client's lookup values: a callback-kind enum, small int codes for device types,
 * contact types and social vendors, and the endpoint URLs for the Evsarix API, trailer, app store,
 * search, AllPay and TV shop services. Each URL is a public static String made by joining a
 * service base with a path. The field initializers build these URLs once from the production
 * bases, and resetServiceURL rebuilds the same set whenever a base changes. setTestMode swaps five
 * bases between sandbox and production, together with the TV shop merchant ID and environment. The
 * three test-URL setters each override a single sandbox base and make it active at once.
 */
package com.evsarix.evsarix.framework;

/**
 * Every member is static and all URL fields are mutable, so the switching methods overwrite them
 * in place. A caller that copies a URL into its own variable keeps the old host after a switch, so
 * URLs should be read when each request is made.
 */
public class EvsarixConstant {

	/**
	 * One constant per request kind, used to tell callbacks apart. EvsarixNoneCallback and
	 * NoneCallback are two distinct constants, one in the Evsarix group and one in the TV shop
	 * group.
	 */
	public enum EvsarixCallbackEnum {
		EvsarixNoneCallback, 
		EvsarixApplistCallback, 
		EvsarixMqClientRegisterCallback,
		EvsarixVideoInfoCallback,
		EvsarixNewVideoToFavoriteListCallback,
		EvsarixNewVideoToShareListCallback,
		EvsarixAddFavoriteVideoCallback,
		EvsarixUnFavoriteVideoCallback,
		EvsarixFavoriteVideoListCallback,
		EvsarixWatchedListCallback,
		EvsarixWatchedVideoCallback,
		EvsarixUserAddFavoriteChannelCallback,
		EvsarixUserUnFavoriteChannelCallback,
		EvsarixUserFavoriteChannelListCallback,
		EvsarixReportDeprecicateVideoCallback,
		EvsarixUserLogoutCallback,
		EvsarixUserCheckTokenCallback,
		EvsarixUserRefreshTokenCallback,
		EvsarixUserRefreshTokenConfirmCallback,
		EvsarixUserUpdateProfileCallback,
		EvsarixUserContactLoginForPasscodeCallback,
		EvsarixUserContactLoginCallback,
		EvsarixUserSocialBindCallback,
		EvsarixUserSocialUnBindCallback,
		EvsarixUserSocialLoginCallback,
        EvsarixUserRequireUUIDCallback,
        EvsarixUserUseUUIDLoginCallback,
        EvsarixUserSubscribeWeatherCallback,
        EvsarixUserUnSubscribeWeatherCallback,
        EvsarixUserSubscribedWeatherListCallback,
        EvsarixWeatherVideoListCallback,
        EvsarixUserSetDefaultLocationImgCallback,

		EvsarixChannelInfoCallback,
		EvsarixChannelTagListCallback,
		EvsarixChannelListUnderTagCallback,
		EvsarixChannelPlayListCallback,
		EvsarixChannelVideoListCallback,
		EvsarixChannelSearchCallback,
		EvsarixUserSearchCallback,
		EvsarixYoutubeSearchCallback,
		EvsarixYoutubePlaylistSearchCallback,
		EvsarixSearchKeywordCallback,
		EvsarixVideoShareCallback,
		EvsarixVideoSharedListCallback,
		EvsarixChannelFollowCallback,
		EvsarixChannelUnFollowCallback,
		EvsarixChannelFollowListCallback,
		EvsarixChannelFollowLatestListCallback,
		EvsarixCheckFollowedPlayListCallback,
		EvsarixGetPlayListCallback,
		EvsarixGetVideoUnderPlayListCallback,
		EvsarixFollowPlayListCallback,
		EvsarixUnFollowPlayListCallback,
		EvsarixGetFollowedPlayListCallback,
		EvsarixGetPlayListsCallback,
		
		
		EvsarixGetYoutubePlayListCallback,
		EvsarixGetYoutubePlayListItemsCallback,
		EvsarixGetYoutubeChannelVideoItemsCallback,
		EvsarixGetYoutubeChannelPlayListItemsCallback,
		EvsarixNewPlayListCallback,
		EvsarixNewAndFollowPlayListCallback,
		
		EvsarixLayoutHomeCallback,
		EvsarixLayoutFollowCallback,
		EvsarixLayoutTVStationCallback,
		EvsarixLayoutMyLukeCallback,
		EvsarixLayoutChannelCallback,
		EvsarixLayoutLukerCallback,
		EvsarixRecommendVideoListCallback,
		EvsarixRecommendChannelListCallback,
		
		EvsarixHistorySearchCallback,
		EvsarixHistoryTopKeywordCallback,
		EvsarixHistoryMyKeywordCallback,


        //trailer
        EvsarixTrailerCategoryMonthListCallback,
        EvsarixTrailerCategoryGenreListCallback,
        EvsarixTrailerMovieListByMonthCategoryCallback,
        EvsarixTrailerMovieListByGenreCategoryCallback,
        EvsarixCreateNewVideoCallback,
        EvsarixGetLiveVideoListCallback,

		EvsarixStoreGetAppListCallback,
		EvsarixStoreGetAppInfoCallback,
		EvsarixStoreGetAppDetailCallback,
        EvsarixStoreGetAdminAppInfoCallback,
        EvsarixStoreGetAppStoreAppSearchCallback,
        EvsarixStoreGetAppStoreRecommendCallback,
        EvsarixStoreGetAppStoreSystemApkCallback,
        EvsarixStoreAddAppDownloadCountCallback,
        EvsarixStoreGetAppStoreCategoriesCallback,
        EvsarixStoreGetAppStoreCategoryAppCallback,

        // announcement
        EvsarixGetAnnouncementCallback,
		
		//allPay
		AllPayCreateOrderCallback,
		AllPayVerifyOtpCodeCallback,
		
		//tv shop
		NoneCallback,
		TaxonomyListCallback,
		ProductListCallback,
		OrderListCallback,
		OrderDetailCallback,
		CreateOrderCallback,
		AddOrderItemCallback,
		DeleteOrderItemCallback,
		UpdateOrderItemCallback,
		UserProfileCallback,
		CityCallback,
		RoadCallback,
		CancelOrderCallback,
		CheckoutOrderCallback,
		UserAddressListCallback,
		AddUserAddressCallback,
		UpdateUserAddressCallback,
		DeleteUserAddressCallback,
		ProductCallback,
		BannerListCallback
	}

    /**
     * Each device-type code is base plus an offset, so with the base at 0, Cube is 0, iOS is 1 and
     * AndroidMobile is 2. Changing the private base shifts all three codes together.
     */
    private final static int EvsarixFrameworkApplyDeviceTypeBase = 0;
    public final static int EvsarixFrameworkApplyDeviceTypeCube = EvsarixFrameworkApplyDeviceTypeBase + 0;
    public final static int EvsarixFrameworkApplyDeviceTypeiOS = EvsarixFrameworkApplyDeviceTypeBase + 1;
    public final static int EvsarixFrameworkApplyDeviceTypeAndroidMobile = EvsarixFrameworkApplyDeviceTypeBase + 2;

    /**
     * Same scheme as the device types: Email is 0 and PhoneNumber is 1.
     */
    private final static int EvsarixContactTypeBase = 0;
    public final static int EvsarixContactTypeEmail = EvsarixContactTypeBase + 0;
    public final static int EvsarixContactTypePhoneNumber = EvsarixContactTypeBase + 1;

    /**
     * Vendor offsets start at 1, not 0: Facebook is 1, Plurk is 2 and Google is 3. The value 0
     * therefore matches none of the three vendors.
     */
    private final static int EvsarixSocialVendorBase = 0;
    public final static int EvsarixSocialVendorFacebook = EvsarixSocialVendorBase + 1;
    public final static int EvsarixSocialVendorPlurk = EvsarixSocialVendorBase + 2;
	public final static int EvsarixSocialVendorGoogle = EvsarixSocialVendorBase + 3;

    /**
     * The sandbox bases are non-final so the setEvsarixTest...URL methods can replace them at
     * runtime. A replacement persists, so a later setTestMode(true) uses the overridden value
     * rather than this initial one.
     */
    private static String evsarixTestServiceBaseURL = "http://api-sandbox.example:9800/service/";

    private static String evsarixTestTrailerServiceURL = "http://trailer-sandbox.example:9800/service/";

    private static String evsarixTestAppStoreServiceURL = "http://appstore-sandbox.example:9800/service/";

    /**
     * This base ends in /api/ rather than /service/. The keyword search and keyword history URLs
     * append their paths to it through mEvsarixSearchServiceURL.
     */
    private static String evsarixTestSearchServiceURL = "http://search-sandbox.example:9800/api/";

    /**
     * Neither this AllPay base nor the TV shop base on the next line has a setter. They take
     * effect only through setTestMode(true).
     */
    private static String allPayTestServiceURL = "http://payment-stage.allpay.com.tw/";
    private static String evsarixTestTVShopServiceURL = "http://shop-sandbox.example:9800/";


    private final static String evsarixServiceBaseURL = "https://api.example/service/";
    private final static String evsarixTrailerServiceURL = "https://trailer.example/service/";
    private final static String evsarixAppStoreServiceURL = "https://appstore.example/service/";
    private final static String allPayServiceURL = "https://payment.allpay.com.tw/";
    private final static String evsarixTVShopServiceURL = "https://shop.example/";

    /**
     * These are the active bases that every endpoint field is built from, and they start on
     * production. They must stay declared above all URL fields because Java runs static
     * initializers in textual order. If they came later, the URL initializers would read null and
     * produce strings beginning with "null".
     */
    private static String mEvsarixServiceBaseURL = evsarixServiceBaseURL;
    private static String mEvsarixTrailerServiceURL = evsarixTrailerServiceURL;
    private static String mEvsarixAppStoreServiceURL = evsarixAppStoreServiceURL;
    /**
     * This search base is taken from the sandbox search URL here, and neither branch of
     * setTestMode nor any setter assigns it. searchKeywordURL, historyTopKeywordURL and
     * historyMyKeywordURL therefore keep the same host in both modes.
     */
    private static String mEvsarixSearchServiceURL = evsarixTestSearchServiceURL;
    private static String mAllPayServiceURL = allPayServiceURL;
    private static String mEvsarixTVShopServiceURL = evsarixTVShopServiceURL;


    /**
     * Assigns the five switchable bases first and rebuilds the URLs last, because resetServiceURL
     * reads the bases; in the other order every URL would stay on the previous host. Both branches
     * assign only fixed values, so repeated calls with the same flag give the same result.
     * setTestMode(false) replaces an active base that a test setter installed, but the override
     * stays in its sandbox field and returns on the next setTestMode(true).
     */
    public static void setTestMode(boolean isTest) {
        if(isTest) {
            mEvsarixServiceBaseURL = evsarixTestServiceBaseURL;
            mEvsarixTrailerServiceURL = evsarixTestTrailerServiceURL;
            mEvsarixAppStoreServiceURL = evsarixTestAppStoreServiceURL;
            mAllPayServiceURL = allPayTestServiceURL;
            mEvsarixTVShopServiceURL = evsarixTestTVShopServiceURL;

            // The merchant ID and environment must change together with mEvsarixTVShopServiceURL.
            // Otherwise TV shop requests would pair one side's ID with the other side's host.
            TVShopMerchantID = MERCHANTID.STAGE();
            Environment = EvsarixTVShopManager.ENVIRONMENT.STAGE;
        }
        else {
            mEvsarixServiceBaseURL = evsarixServiceBaseURL;
            mEvsarixTrailerServiceURL = evsarixTrailerServiceURL;
            mEvsarixAppStoreServiceURL = evsarixAppStoreServiceURL;
            mAllPayServiceURL = allPayServiceURL;
            mEvsarixTVShopServiceURL = evsarixTVShopServiceURL;

            TVShopMerchantID = MERCHANTID.OFFICIAL();
            Environment = EvsarixTVShopManager.ENVIRONMENT.OFFICIAL;
        }
        resetServiceURL();
    }



    // Rebuilds every endpoint URL from the currently selected base URLs.
    private static void resetServiceURL() {
        // These assignments repeat the field initializers below, path for path. A URL field added
        // only as an initializer keeps its production value after setTestMode or a setter, so each
        // new endpoint needs a matching line here as well.
        videoInformationURL = mEvsarixServiceBaseURL + "video";
        videoNewFavoriteURL = mEvsarixServiceBaseURL + "video/new/favorite";
        videoNewShareURL = mEvsarixServiceBaseURL + "video/new/share";
        reportDeprecicateURL = mEvsarixServiceBaseURL + "report/video/deprecated";
        appNotifyPermissionListURL = mEvsarixServiceBaseURL + "applist";
        mqclientRegisterURL = mEvsarixServiceBaseURL + "mqclient/register";

        userFavoriteChannelURL = mEvsarixServiceBaseURL + "user/channel/favorite";
        userUnFavoriteChannelURL = mEvsarixServiceBaseURL + "user/channel/unfavorite";
        userFavoriteChannelListURL = mEvsarixServiceBaseURL + "user/channel/favoritedlist";

        userLogoutURL = mEvsarixServiceBaseURL + "user/logout";
        userCheckTokenURL = mEvsarixServiceBaseURL + "user/token/check";
        userRefreshTokenURL = mEvsarixServiceBaseURL + "user/token/refresh";
        userRefreshTokenConfirmURL = mEvsarixServiceBaseURL + "user/token/refresh/confirm";
        userRequireUUIDURL = mEvsarixServiceBaseURL + "user/cube/login/require";
        userCubeLoginWithUUIDURL = mEvsarixServiceBaseURL + "user/cube/login";
        userUpdateProfileURL = mEvsarixServiceBaseURL + "user/profile/update";
        userContactLoginRequire = mEvsarixServiceBaseURL + "user/contact/login/require";
        userContactLogin = mEvsarixServiceBaseURL + "user/contact/login";

        userSocialBind = mEvsarixServiceBaseURL + "user/social/bind";
        userSocialUnBind = mEvsarixServiceBaseURL + "user/social/unbind";
        userSocialLogin = mEvsarixServiceBaseURL + "user/social/login";

        userSubscribeWeatherURL = mEvsarixServiceBaseURL + "user/weather/subscribe";
        userUnSubscribeWeatherURL = mEvsarixServiceBaseURL + "user/weather/unsubscribe";
        userSubscribedWeatherListURL = mEvsarixServiceBaseURL + "user/weather/subscribedlist";
        userWeatherVideoListURL = mEvsarixServiceBaseURL + "user/weather/videolist";
        userDefaultLocationImgURL = mEvsarixServiceBaseURL + "user/weather/location/defaultimg";

        getChannelInfoURL = mEvsarixServiceBaseURL + "channel";
        getChannelTagListURL = mEvsarixServiceBaseURL + "channel/tag/list";
        getChannelUnderTagURL = mEvsarixServiceBaseURL + "channel/tagged/list";
        getChannelPlayListURL = mEvsarixServiceBaseURL + "channel/playlist/list";
        getChannelLatestVideoListURL = mEvsarixServiceBaseURL + "channel/video/list";

        searchChannelURL = mEvsarixServiceBaseURL + "search/channel";
        searchUserURL = mEvsarixServiceBaseURL + "search/user";
        searchYoutubeURL = mEvsarixServiceBaseURL + "search/youtube";
        searchKeywordURL = mEvsarixSearchServiceURL + "search";

        videoFavoriteURL = mEvsarixServiceBaseURL + "video/favorite";
        videoUnFavoriteURL = mEvsarixServiceBaseURL + "video/unfavorite";
        videoFavoriteListURL = mEvsarixServiceBaseURL + "video/favorited/list";
        videoWatchURL = mEvsarixServiceBaseURL + "video/watch";
        videoWatchedListURL = mEvsarixServiceBaseURL + "video/watched/list";
        videoShareURL = mEvsarixServiceBaseURL + "video/share";
        videoSharedListURL = mEvsarixServiceBaseURL + "video/shared/list";
        channelFollowURL = mEvsarixServiceBaseURL + "channel/follow";
        channelUnFollowURL = mEvsarixServiceBaseURL + "channel/unfollow";
        channelFollowListURL = mEvsarixServiceBaseURL + "channel/follow/list";
        channelFollowLatestListURL = mEvsarixServiceBaseURL + "channel/follow/latest/list";
        checkFollowedPlayListURL = mEvsarixServiceBaseURL + "playlist/follow/check";
        playListURL = mEvsarixServiceBaseURL + "playlist";
        playListVideoListURL = mEvsarixServiceBaseURL + "playlist/video/list";
        newPlayListURL = mEvsarixServiceBaseURL + "playlist/new";
        newAndFollowPlayListURL = mEvsarixServiceBaseURL + "playlist/new/follow";
        followPlayListURL = mEvsarixServiceBaseURL + "playlist/follow";
        unFollowPlayListURL = mEvsarixServiceBaseURL + "playlist/unfollow";
        getFollowedPlayListURL = mEvsarixServiceBaseURL + "playlist/follow/list";
        getPlayListsURL = mEvsarixServiceBaseURL + "user/playlist/list";

        layoutHomeURL = mEvsarixServiceBaseURL + "layout/home";
        layoutFollowURL = mEvsarixServiceBaseURL + "layout/follow";
        layoutTvStationURL = mEvsarixServiceBaseURL + "layout/tvstation";
        layoutMyLukeURL = mEvsarixServiceBaseURL + "layout/myluke";
        layoutChannelURL = mEvsarixServiceBaseURL + "layout/channel";
        layoutLukerURL = mEvsarixServiceBaseURL + "layout/luker";
        videoRecommendList = mEvsarixServiceBaseURL + "video/recommend/list";
        channelRecommendList = mEvsarixServiceBaseURL + "channel/recommend/list";

        historySearchURL = mEvsarixServiceBaseURL + "history/search";
        // The two keyword history URLs use the search base, while historySearchURL on the line
        // above uses the main base. The history endpoints can therefore sit on different hosts.
        historyTopKeywordURL = mEvsarixSearchServiceURL + "history/top_word";
        historyMyKeywordURL = mEvsarixSearchServiceURL + "history/mine";

        createNewVideoURL = mEvsarixServiceBaseURL + "video/new";
        getYoutubePlayListURL = mEvsarixServiceBaseURL + "youtube/playlist";

        getYoutubePlayListItemsURL = mEvsarixServiceBaseURL + "youtube/playlist/playlist_item/list";
        getYoutubeChannelPlayListItemsURL = mEvsarixServiceBaseURL + "youtube/channel/playlists";
        getYoutubeChannelVideoItemsURL = mEvsarixServiceBaseURL + "youtube/channel/videos";

        //trailer
        trailerCategoryMonthListURL = mEvsarixTrailerServiceURL + "category/month/list";
        trailerCategoryGenreListURL = mEvsarixTrailerServiceURL + "category/genre/list";
        trailerMovieMonthListURL = mEvsarixTrailerServiceURL + "movie/month/list";
        trailerMovieGenreListURL = mEvsarixTrailerServiceURL + "movie/genre/list";
        // liveVideoListURL is grouped with the trailer URLs but built from the main base. It
        // follows setEvsarixTestServiceBaseURL, not the trailer setter.
        liveVideoListURL = mEvsarixServiceBaseURL + "video/live/tagged/list";

        appStoreAppListURL = mEvsarixAppStoreServiceURL + "applist";
        appStoreAppInfoURL = mEvsarixAppStoreServiceURL + "appinfo";
        appStoreAppDetailURL = mEvsarixAppStoreServiceURL + "appdetail";
        appStoreAdminAppInfoURL = mEvsarixAppStoreServiceURL + "adminappinfo";
        appStoreAppSearchURL = mEvsarixAppStoreServiceURL + "appsearch";
        appStoreRecommendURL = mEvsarixAppStoreServiceURL + "recommend";
        appStoreSystemApkURL = mEvsarixAppStoreServiceURL + "systemapk";
        appStoreAddAppDownloadCountURL = mEvsarixAppStoreServiceURL + "install_app";
        appStoreCategoriesURL = mEvsarixAppStoreServiceURL + "categories";
        appStoreCategoryAppURL = mEvsarixAppStoreServiceURL + "category_app";
        announcementURL = mEvsarixAppStoreServiceURL + "announcement/list";

        // Both AllPay paths are built from mAllPayServiceURL, which only setTestMode changes.
        createOrderURL = mAllPayServiceURL + "Mobile/CreateServerOrder";
        verifyOtpCodeURL = mAllPayServiceURL + "Mobile/VerifyOtpCode";

        cityListUrl = mEvsarixTVShopServiceURL +"api/tw/address/cities";
        roadListUrl = mEvsarixTVShopServiceURL +"api/tw/address/streets";
        taxonomyListUrl = mEvsarixTVShopServiceURL +"api/taxonomies";
        orderListUrl = mEvsarixTVShopServiceURL +"api/orders/mine";
        orderDetailUrl = mEvsarixTVShopServiceURL +"api/orders/%s";
        addOrderItemUrl = mEvsarixTVShopServiceURL +"api/orders/%s/line_items";
        deleteOrderItemUrl = mEvsarixTVShopServiceURL +"api/orders/%s/line_items/%s?token=%s";
        cancelOrderUrl = mEvsarixTVShopServiceURL +"api/orders/%s/cancel";
        productUrl = mEvsarixTVShopServiceURL +"api/products";
        productTaxonsUrl = mEvsarixTVShopServiceURL +"/api/taxons/products";
        orderUrl = mEvsarixTVShopServiceURL +"api/orders";
        checkoutUrl = mEvsarixTVShopServiceURL +"api/checkouts";
        userProfileUrl = mEvsarixTVShopServiceURL +"api/users";
        userLoginUrl = mEvsarixTVShopServiceURL +"api/user_token";
        userAddressUrl = mEvsarixTVShopServiceURL +"api/taiwan_address";
        bannerListUrl = mEvsarixTVShopServiceURL +"api/banners";
    }

    /**
     * Stores url as the sandbox API base and makes it active at once, even when the class is
     * otherwise in production mode. The other bases, TVShopMerchantID and Environment stay as they
     * were. Given a base B, videoWatchURL becomes B + "video/watch". B needs a trailing slash for
     * the same concatenation reason as the built-in bases.
     */
    public static void setEvsarixTestServiceBaseURL(String url) {
        evsarixTestServiceBaseURL = url;
        mEvsarixServiceBaseURL = evsarixTestServiceBaseURL;
        resetServiceURL();

    }
    /**
     * Follows the same pattern for the trailer base. Only the four trailer category and movie URLs
     * change, since they are the only fields built from mEvsarixTrailerServiceURL.
     */
    public static void setEvsarixTestTrailerServiceURL(String url) {
        evsarixTestTrailerServiceURL = url;
        mEvsarixTrailerServiceURL = evsarixTestTrailerServiceURL;
        resetServiceURL();
    }

    /**
     * Follows the same pattern for the app store base, which feeds the ten app store URLs and
     * announcementURL. A later setTestMode(false) moves the active base back to production but
     * keeps url stored, so setTestMode(true) brings it back.
     */
    public static void setEvsarixTestAppStoreServiceURL(String url) {
        evsarixTestAppStoreServiceURL = url;
        mEvsarixAppStoreServiceURL = evsarixTestAppStoreServiceURL;
        resetServiceURL();
    }


	//User
	public static String userFavoriteChannelURL = mEvsarixServiceBaseURL	+ "user/channel/favorite";
	public static String userUnFavoriteChannelURL = mEvsarixServiceBaseURL + "user/channel/unfavorite";
	public static String userFavoriteChannelListURL = mEvsarixServiceBaseURL + "user/channel/favoritedlist";
	public static String userLogoutURL = mEvsarixServiceBaseURL	+ "user/logout";
	public static String userCheckTokenURL = mEvsarixServiceBaseURL + "user/token/check";
	public static String userRefreshTokenURL = mEvsarixServiceBaseURL	+ "user/token/refresh";
	public static String userRefreshTokenConfirmURL = mEvsarixServiceBaseURL	+ "user/token/refresh/confirm";

	public static String userRequireUUIDURL = mEvsarixServiceBaseURL + "user/cube/login/require";
    public static String userCubeLoginWithUUIDURL = mEvsarixServiceBaseURL + "user/cube/login";

    public static String userUpdateProfileURL = mEvsarixServiceBaseURL + "user/profile/update";

    public static String userContactLoginRequire = mEvsarixServiceBaseURL + "user/contact/login/require";
    public static String userContactLogin = mEvsarixServiceBaseURL + "user/contact/login";

    public static String userSocialBind = mEvsarixServiceBaseURL	+ "user/social/bind";
    public static String userSocialUnBind = mEvsarixServiceBaseURL + "user/social/unbind";
    public static String userSocialLogin = mEvsarixServiceBaseURL + "user/social/login";

    public static String userSubscribeWeatherURL = mEvsarixServiceBaseURL + "user/weather/subscribe";
    public static String userUnSubscribeWeatherURL = mEvsarixServiceBaseURL + "user/weather/unsubscribe";
    public static String userSubscribedWeatherListURL = mEvsarixServiceBaseURL + "user/weather/subscribedlist";
    public static String userWeatherVideoListURL = mEvsarixServiceBaseURL + "user/weather/videolist";
    public static String userDefaultLocationImgURL = mEvsarixServiceBaseURL + "user/weather/location/defaultimg";




	//Channel
	public static String getChannelInfoURL = mEvsarixServiceBaseURL	+ "channel";
	public static String getChannelTagListURL = mEvsarixServiceBaseURL + "channel/tag/list";
	public static String getChannelUnderTagURL = mEvsarixServiceBaseURL + "channel/tagged/list";
	public static String getChannelPlayListURL = mEvsarixServiceBaseURL + "channel/playlist/list";
	public static String getChannelLatestVideoListURL = mEvsarixServiceBaseURL + "channel/video/list";
	
	public static String searchChannelURL = mEvsarixServiceBaseURL	+ "search/channel";
	public static String searchUserURL = mEvsarixServiceBaseURL + "search/user";
	public static String searchYoutubeURL = mEvsarixServiceBaseURL + "search/youtube";
	
	public static String searchKeywordURL = mEvsarixSearchServiceURL + "search";
	
	//Video
	public static String videoFavoriteURL = mEvsarixServiceBaseURL	+ "video/favorite";
	public static String videoUnFavoriteURL = mEvsarixServiceBaseURL	+ "video/unfavorite";
	public static String videoFavoriteListURL = mEvsarixServiceBaseURL 	+ "video/favorited/list";
	public static String videoWatchURL = mEvsarixServiceBaseURL 	+ "video/watch";
	public static String videoWatchedListURL = mEvsarixServiceBaseURL + "video/watched/list";
	public static String videoShareURL = mEvsarixServiceBaseURL + "video/share";
	public static String videoSharedListURL = mEvsarixServiceBaseURL + "video/shared/list";
	
	public static String channelFollowURL = mEvsarixServiceBaseURL + "channel/follow";
	public static String channelUnFollowURL = mEvsarixServiceBaseURL	+ "channel/unfollow";
	public static String channelFollowListURL = mEvsarixServiceBaseURL	+ "channel/follow/list";
	public static String channelFollowLatestListURL = mEvsarixServiceBaseURL	+ "channel/follow/latest/list";
	
	public static String checkFollowedPlayListURL = mEvsarixServiceBaseURL + "playlist/follow/check";
	public static String playListURL = mEvsarixServiceBaseURL + "playlist";
	public static String playListVideoListURL = mEvsarixServiceBaseURL + "playlist/video/list";
	public static String newPlayListURL = mEvsarixServiceBaseURL + "playlist/new";
	public static String newAndFollowPlayListURL = mEvsarixServiceBaseURL + "playlist/new/follow";
	public static String followPlayListURL = mEvsarixServiceBaseURL + "playlist/follow";
	public static String unFollowPlayListURL = mEvsarixServiceBaseURL + "playlist/unfollow";
	public static String getFollowedPlayListURL = mEvsarixServiceBaseURL + "playlist/follow/list";
	public static String getPlayListsURL = mEvsarixServiceBaseURL + "user/playlist/list";
	
    public static String layoutHomeURL = mEvsarixServiceBaseURL + "layout/home";
    public static String layoutFollowURL = mEvsarixServiceBaseURL + "layout/follow";
    public static String layoutTvStationURL = mEvsarixServiceBaseURL + "layout/tvstation";
    public static String layoutMyLukeURL = mEvsarixServiceBaseURL + "layout/myluke";
    public static String layoutChannelURL = mEvsarixServiceBaseURL + "layout/channel";
    public static String layoutLukerURL = mEvsarixServiceBaseURL + "layout/luker";
    public static String videoRecommendList = mEvsarixServiceBaseURL + "video/recommend/list";
    public static String channelRecommendList = mEvsarixServiceBaseURL + "channel/recommend/list";
    
    public static String historySearchURL = mEvsarixServiceBaseURL + "history/search";
    public static String historyTopKeywordURL = mEvsarixSearchServiceURL + "history/top_word";
    public static String historyMyKeywordURL = mEvsarixSearchServiceURL + "history/mine";

	public static String createNewVideoURL = mEvsarixServiceBaseURL + "video/new";

	public static String getYoutubePlayListURL = mEvsarixServiceBaseURL + "youtube/playlist";
	public static String getYoutubePlayListItemsURL = mEvsarixServiceBaseURL + "youtube/playlist/playlist_item/list";
	public static String getYoutubeChannelPlayListItemsURL = mEvsarixServiceBaseURL + "youtube/channel/playlists";
	public static String getYoutubeChannelVideoItemsURL = mEvsarixServiceBaseURL + "youtube/channel/videos";

    //trailer
    public static String trailerCategoryMonthListURL = mEvsarixTrailerServiceURL + "category/month/list";
    public static String trailerCategoryGenreListURL = mEvsarixTrailerServiceURL + "category/genre/list";
    public static String trailerMovieMonthListURL = mEvsarixTrailerServiceURL + "movie/month/list";
    public static String trailerMovieGenreListURL = mEvsarixTrailerServiceURL + "movie/genre/list";
    public static String liveVideoListURL = mEvsarixServiceBaseURL + "video/live/tagged/list";

    public static String appStoreAppListURL = mEvsarixAppStoreServiceURL + "applist";
    public static String appStoreAppInfoURL = mEvsarixAppStoreServiceURL + "appinfo";
    public static String appStoreAppDetailURL = mEvsarixAppStoreServiceURL + "appdetail";
    public static String appStoreAdminAppInfoURL = mEvsarixAppStoreServiceURL + "adminappinfo";
    public static String appStoreAppSearchURL = mEvsarixAppStoreServiceURL + "appsearch";
    public static String appStoreRecommendURL = mEvsarixAppStoreServiceURL + "recommend";
    public static String appStoreSystemApkURL = mEvsarixAppStoreServiceURL + "systemapk";
    public static String appStoreAddAppDownloadCountURL = mEvsarixAppStoreServiceURL + "install_app";
    public static String appStoreCategoriesURL = mEvsarixAppStoreServiceURL + "categories";
    public static String appStoreCategoryAppURL = mEvsarixAppStoreServiceURL + "category_app";

    /**
     * Uses the app store base, so it follows setEvsarixTestAppStoreServiceURL.
     */
    public static String announcementURL = mEvsarixAppStoreServiceURL + "announcement/list";
	

	/**
	 * These six are declared apart from the other video fields but still use the main base. They
	 * move with setTestMode and setEvsarixTestServiceBaseURL like the rest.
	 */
	public static String videoInformationURL = mEvsarixServiceBaseURL + "video";
	public static String videoNewFavoriteURL = mEvsarixServiceBaseURL + "video/new/favorite";
	public static String videoNewShareURL = mEvsarixServiceBaseURL + "video/new/share";
	public static String reportDeprecicateURL = mEvsarixServiceBaseURL + "report/video/deprecated";
	public static String appNotifyPermissionListURL = mEvsarixServiceBaseURL + "applist";
	public static String mqclientRegisterURL = mEvsarixServiceBaseURL + "mqclient/register";



	//AllPay
	public static String createOrderURL = mAllPayServiceURL + "Mobile/CreateServerOrder";
	public static String verifyOtpCodeURL = mAllPayServiceURL + "Mobile/VerifyOtpCode";

	//TV Shop
	private static class MERCHANTID {
		private static String STAGE() { return "YOUR_STAGE_MERCHANT_ID"; }
		private static String OFFICIAL() { return "YOUR_MERCHANT_ID"; }
	}
	/**
	 * Starts on the official side to match the production bases that are active at class load.
	 * setTestMode keeps this field, Environment and mEvsarixTVShopServiceURL in step.
	 */
	public static String TVShopMerchantID = MERCHANTID.OFFICIAL();
	/**
	 * Like TVShopMerchantID, this is public and non-final, and no test-URL setter touches it. A
	 * direct assignment bypasses setTestMode and can leave it out of step with the active TV shop
	 * host.
	 */
	public static EvsarixTVShopManager.ENVIRONMENT Environment = EvsarixTVShopManager.ENVIRONMENT.OFFICIAL;
    /**
     * The TV shop URLs start on the production shop base. None of the three test-URL setters
     * affects them; only setTestMode does.
     */
    public static String cityListUrl = mEvsarixTVShopServiceURL +"api/tw/address/cities";
    public static String roadListUrl = mEvsarixTVShopServiceURL +"api/tw/address/streets";
    public static String taxonomyListUrl = mEvsarixTVShopServiceURL +"api/taxonomies";
    public static String orderListUrl = mEvsarixTVShopServiceURL +"api/orders/mine";
    public static String orderDetailUrl = mEvsarixTVShopServiceURL +"api/orders/%s";
    /**
     * Like orderDetailUrl, this template takes one argument for the orders/ segment, and
     * cancelOrderUrl two lines below works the same way.
     */
    public static String addOrderItemUrl = mEvsarixTVShopServiceURL +"api/orders/%s/line_items";
    public static String deleteOrderItemUrl = mEvsarixTVShopServiceURL +"api/orders/%s/line_items/%s?token=%s";
    public static String cancelOrderUrl = mEvsarixTVShopServiceURL +"api/orders/%s/cancel";
    public static String productUrl = mEvsarixTVShopServiceURL +"api/products";
    public static String productTaxonsUrl = mEvsarixTVShopServiceURL +"/api/taxons/products";
    public static String orderUrl = mEvsarixTVShopServiceURL +"api/orders";
    public static String checkoutUrl = mEvsarixTVShopServiceURL +"api/checkouts";
    public static String userProfileUrl = mEvsarixTVShopServiceURL +"api/users";
    public static String userLoginUrl = mEvsarixTVShopServiceURL +"api/user_token";
    public static String userAddressUrl = mEvsarixTVShopServiceURL +"api/taiwan_address";
    public static String bannerListUrl = mEvsarixTVShopServiceURL +"api/banners";
}
