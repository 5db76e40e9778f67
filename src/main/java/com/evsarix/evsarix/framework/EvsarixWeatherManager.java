/*
 * Routes weather subscription requests to the remote TV cube service or to the local profile
 * database, depending on the login state of the current user. One instance is built when the class
 * loads and is handed out by defaultManager. Each request method first gives the response handler
 * its callback type. It then calls preSetup, which reloads the current user from the database and
 * logs the calling method's name found by _FUNC_. getCurrentUserState combines the account
 * manager's expiry time and login flag with the locally stored access token to pick the branch,
 * and local branches answer the handler directly with status 200.
 */
package com.evsarix.evsarix.framework;

import android.annotation.SuppressLint;
import android.util.Log;

import com.evsarix.evsarix.framework.EvsarixConstant.EvsarixCallbackEnum;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.LocationInfo;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.User;

import org.json.JSONException;

public class EvsarixWeatherManager {
	/**
	 * Built eagerly when the class is initialised, so the database manager and the first profile
	 * read happen then, not on the first defaultManager call.
	 */
	private static EvsarixWeatherManager mWeatherManager = new EvsarixWeatherManager();
	private static String TAG = "EvsarixWeatherManager";
	private static boolean DBG = true;
	private EvsarixDBProfileManager mEvsarixDBProfileManager = null;
	/**
	 * Cached copy of the logged-in user from the profile database. Each readUserAccountProfile
	 * call replaces it, and it is null whenever no stored user matches the current user ID.
	 */
	private User mCurrentUser;
	private enum EvsarixUserState {
		UserStateLoginAndValid,
		UserStateNotLogin,
		UserStateLoginButExpire,
	}
	private EvsarixWeatherManager () {
		// Must be created before readUserAccountProfile runs, because that read goes through this
		// database manager.
		mEvsarixDBProfileManager = new EvsarixDBProfileManager();
		readUserAccountProfile();
	}
	
	public static EvsarixWeatherManager defaultManager() {
		return mWeatherManager;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void addLocationToUserSubscribeWeatherList(LocationInfo item, EvsarixHttpResponseHandler responseHandler) {
		// Set before anything else so the callback type is in place even when the local branch
		// calls the handler back straight away.
		responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserSubscribeWeatherCallback);
		
		preSetup(_FUNC_());
		// A login, valid or expired, goes to the remote service, which answers an expired token
		// itself. With no login, the local profile database is changed and the handler is
		// answered at once with status 200. A JSONException is only printed, so the handler is
		// not told.
		EvsarixUserState state = getCurrentUserState();
		switch (state) {
		case UserStateLoginButExpire:
		case UserStateLoginAndValid:
			try {
				EvsarixTVCubeService.addLocationToUserSubscribeWeatherList(getCurrentAccessToken(), item.country, item.city, item.locationId, item.imgUrl, responseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case UserStateNotLogin: {
				mEvsarixDBProfileManager.insertNewWeather(item.country, item.city, item.locationId, item.imgUrl);
				responseHandler.onAddLocationSubscribeSuccess(200, true, null);
			}
			break;
		default:
			break;
		}
	}
	
	public void removeLocationFromUserSubscribeWeatherList(String locationId, EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserUnSubscribeWeatherCallback);
		
		preSetup(_FUNC_());
		// Same split as adding a location: remote call for a login, local database without one.
		EvsarixUserState state = getCurrentUserState();
		switch (state) {
		case UserStateLoginButExpire:
		case UserStateLoginAndValid: {
				try {
					EvsarixTVCubeService.removeLocationFromUserSubscribeWeatherList(getCurrentAccessToken(), locationId, responseHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case UserStateNotLogin: {
				mEvsarixDBProfileManager.removeWeather(locationId);
				responseHandler.onRemoveLocationSubscribeSuccess(200, true, null);
			}
			break;
		default:
			break;
		}
	}
	
	public void getUserSubscribeWeatherList(EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserSubscribedWeatherListCallback);
		
		preSetup(_FUNC_());
		// Same split: remote list for a login, the locally stored list when not logged in.
		EvsarixUserState state = getCurrentUserState();
		switch (state) {
		case UserStateLoginButExpire:
		case UserStateLoginAndValid:
			{
				try {
					EvsarixTVCubeService.getUserSubscribeWeatherList(getCurrentAccessToken(), responseHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case UserStateNotLogin:
			{
				LocationInfo[] locationInfoItem = mEvsarixDBProfileManager.getAllSubscribedWeatherList();
				responseHandler.onUserSubscribedWeatherListSuccess(200, true, null, locationInfoItem);
			}
			break;
		default:
			break;
		}
	}
	
	public void getWeatherVideoList(String locationId, String date, EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixWeatherVideoListCallback);
		
		preSetup(_FUNC_());
		// Unlike the subscription methods, this has no login check and no local fallback: the
		// request always goes to the remote service, with a null token when no user is stored.
		try {
			EvsarixTVCubeService.getWeatherVideoList(getCurrentAccessToken(), locationId, date, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void setUserPreferWeatherImg(String locationId, String imgUrl, EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserSetDefaultLocationImgCallback);
		
		preSetup(_FUNC_());
		// Same split again: a remote update for a login, and otherwise a local image update
		// answered with 200.
		EvsarixUserState state = getCurrentUserState();
		switch (state) {
		case UserStateLoginButExpire:
		case UserStateLoginAndValid: {
				try {
					EvsarixTVCubeService.setUserPreferWeatherImg(getCurrentAccessToken(), locationId, imgUrl, responseHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case UserStateNotLogin: {
				mEvsarixDBProfileManager.updatePreferWeatherImg(locationId, imgUrl);
				responseHandler.onSetDefaultLocationImgSuccess(200, true, null);
			}
			break;
		default:
			break;
		}
	}
	
	private boolean isAccesTokenExpired (Long unixTime) {
		// Compares whole seconds since the epoch, with milliseconds truncated. An expiry of 100
		// with now at 101 counts as expired, while at exactly 100 it is still valid.
		Long currentUnixTime = System.currentTimeMillis() / 1000L;
		return currentUnixTime > unixTime ? true : false;
	}
	
	private void preSetup(String msg) {
		// Refreshes mCurrentUser before the state check, so a login or logout stored elsewhere is
		// seen on the next request.
		readUserAccountProfile();
		log("FUNC: " + msg + ", user login:" + (mCurrentUser != null && getCurrentAccessToken() != null));
	}
	
	private void log(String msg) {
		if (DBG) {
			Log.d(TAG, msg);
		}
	}
	
	public static String _FUNC_() {
	     // Index 0 is this method and index 1 is its caller. Called as preSetup(_FUNC_()) inside
	     // getWeatherVideoList, it yields "getWeatherVideoList".
	     StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
	     return traceElement.getMethodName();
	}
	
	private EvsarixUserState getCurrentUserState () {
		// NotLogin is the default and also the result when no branch matches, for example a login
		// with an unexpired time but no stored access token.
		EvsarixUserState state = EvsarixUserState.UserStateNotLogin;
		
		if (!isAccesTokenExpired(EvsarixAccountManager.defaultManager().getExpireTime())
				&& getCurrentAccessToken() != null) {
			state = EvsarixUserState.UserStateLoginAndValid;
		}
		else if (!EvsarixAccountManager.defaultManager().isUserLogin()) {
			state = EvsarixUserState.UserStateNotLogin;
		}
		else if (isAccesTokenExpired(EvsarixAccountManager.defaultManager().getExpireTime())
				&& EvsarixAccountManager.defaultManager().isUserLogin()) {
			state = EvsarixUserState.UserStateLoginButExpire;
		}
		
		log("getCurrentUserState state=" + state);
		return state;
	}
	
	private void readUserAccountProfile() {
		User user = getCurrentDBUser();
		
		// Both branches just copy the lookup result, so mCurrentUser becomes null when no matching
		// user is stored.
		if (user != null) {
			mCurrentUser = user;
		}
		else {
			mCurrentUser = null;
		}
	}
	
	private User getCurrentDBUser() {
		int currentID = mEvsarixDBProfileManager.getCurrentUserID();
		User[] allUsers = mEvsarixDBProfileManager.getAllLoginUser();
		User currentUser = null;
		
		// An ID of zero or below means no current user. Otherwise the first stored user with a
		// matching ID wins, and null is returned when none matches.
		if (currentID > 0 && allUsers != null) {
			for (int i = 0; i < allUsers.length; i++) {
				User user = allUsers[i];
				if (user.ID == currentID) {
					currentUser = user;
					break;
				}
			}
		}

		return currentUser;
	}
	
	private void updateCurrentUserTokenAndExpireTime(User user) {
		// mCurrentUser must be non-null here. Only the token and expiry come from the argument;
		// the other fields written back are those of the cached user.
		mCurrentUser.accessToken = user.accessToken;
		mCurrentUser.expireTime = user.expireTime;
		
		mEvsarixDBProfileManager.updateUserInfo(mCurrentUser.expireTime, mCurrentUser.accessToken, mCurrentUser.profileThumbURL,
				mCurrentUser.userName, mCurrentUser.contactInfo, mCurrentUser.fbUserId, mCurrentUser.channelId);
	}
	
	private String getCurrentAccessToken() {
		// Reloads from the database on every call, so the state check and each service call use
		// the token stored at that moment.
		readUserAccountProfile();
		return mCurrentUser != null ? mCurrentUser.accessToken : null;
	}
}
