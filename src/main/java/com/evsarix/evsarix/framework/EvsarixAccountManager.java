/*
 * Keeps track of which locally stored account is the current one, and wraps the backend account
 * calls so that their results update the local profile store before the caller hears back. A
 * single instance, built when the class loads, holds the cached current user. Nearly every public
 * method refreshes that cache from EvsarixDBProfileManager through preSetup, so the row chosen by
 * the stored current user ID is what counts, and in-memory changes that were never saved are lost
 * on the next call. Remote calls go through static EvsarixTVCubeService methods. Most of them pass
 * an anonymous EvsarixHttpResponseHandler that writes to the store on success and then relays
 * callbacks to the caller's handler. Login flows insert a row and then select it as current,
 * logout removes the row and clears the selection, and token checks pick their path from the
 * stored expiry time.
 */
package com.evsarix.evsarix.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.evsarix.evsarix.framework.EvsarixConstant.EvsarixCallbackEnum;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.User;

/**
 * This EvsarixUsermanagerAPI it self is onlyfor EVSARIX backeend using. it is runner to service
 * the operator against token, contact information and social network
 * 
 */
public class EvsarixAccountManager {
	
	/**
	 * Created when the class loads, so the constructor's database read happens then;
	 * defaultManager only ever hands out this instance.
	 */
	private static EvsarixAccountManager mAccountManager = new EvsarixAccountManager();
	private static String TAG = "EvsarixAccountManager";
	/**
	 * Cached copy of the selected stored row, including access token and expiry.
	 * readUserAccountProfile replaces it with a fresh object on almost every public call, and null
	 * means no current user.
	 */
	private EvsarixHttpResponseHandler.User mCurrentUser;
	/**
	 * When true, log sends its messages to the debug log under TAG.
	 */
	private static boolean DBG = true;
	private EvsarixDBProfileManager mEvsarixDBProfileManager = null;
    /**
     * Private, so mAccountManager is the only instance. It opens the profile store and loads the
     * current user before any other method can run.
     */
    private EvsarixAccountManager()
    {
    	mEvsarixDBProfileManager = new EvsarixDBProfileManager();
    	readUserAccountProfile();
    }
    /**
     * Result of getCurrentUserState, which checkUserTokenValid switches on: a valid token, no
     * login, or a login whose token has passed its shifted expiry.
     */
    static enum EvsarixUserState {
    	UserStateLoginAndValid,
    	UserStateNotLogin,
    	UserStateLoginButNotValid,
    }
    /**
     * Get EvsarixAccount Manager instance.
     * @return the EvsarixAccount Manager instance
     */
    public static EvsarixAccountManager defaultManager() {
        return mAccountManager;
    }
    
    /**
     * Rereads the current user from the store so each entry point sees the database state. It then
     * logs the calling method's name and whether a selected user with a non-null token exists.
     */
    private void preSetup(String msg) {
    	readUserAccountProfile();
    	log("FUNC: " + msg + ", user login:" + (mCurrentUser == null ? false : (getCurrentAccessToken() == null ? false : true)));
    }
    
    private void log(String msg) {
    	if (DBG) {
    		Log.d(TAG, msg);
    	}
    }
    
    /**
     * Index 0 of a fresh exception's stack trace is this method itself, so index 1 is its caller;
     * called from getCurrentUser it returns "getCurrentUser". It is used only to label log lines.
     */
    public static String _FUNC_() {
    	StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
    	return traceElement.getMethodName();
    }
    
    /**
     * Get current user object
     * @return user current login user object Returns the current user object Null if has no user loged in
     */
    public EvsarixUserResponseHandler.EvsarixUser getCurrentUser() {
    	preSetup(_FUNC_());
    	EvsarixUserResponseHandler.EvsarixUser tUser = null;
    	if (mCurrentUser != null) {
    		tUser = new EvsarixUserResponseHandler.EvsarixUser();
    		tUser.contactInfo = mCurrentUser.contactInfo;
    		tUser.localPassWord = mCurrentUser.localPassWord;
    		tUser.profileThumbURL = mCurrentUser.profileThumbURL;
    		tUser.userName = mCurrentUser.userName;
    		tUser.ID = mCurrentUser.ID;
    		tUser.fbUserId = mCurrentUser.fbUserId;
    		tUser.channelId = mCurrentUser.channelId;
    	}
    	return tUser;
    }
    
    /**
     * Package-private because, unlike getCurrentUser, it returns the cached object itself, token
     * included; changes made to it last only until the next reread.
     */
    EvsarixHttpResponseHandler.User getCurrentUserWithToken() {
    	preSetup(_FUNC_());
    	return mCurrentUser;
    }
    /**
     * Get all login users information. Returns the users array
     * 
     * @return the array of the login users
     */
    public EvsarixUserResponseHandler.EvsarixUser[] getAllLoginUsers() {
    	preSetup(_FUNC_());
    	EvsarixHttpResponseHandler.User userObjects[] = mEvsarixDBProfileManager.getAllLoginUser();
    	EvsarixUserResponseHandler.EvsarixUser users[] = null;
    	if (null == userObjects) {
    		users = null;
    	} else {
        	users = new EvsarixUserResponseHandler.EvsarixUser[userObjects.length];
        	for(int i = 0; i < userObjects.length; i++) {
        		EvsarixUserResponseHandler.EvsarixUser user = new EvsarixUserResponseHandler.EvsarixUser();
        		EvsarixHttpResponseHandler.User userObj = userObjects[i];
        		user.ID = userObj.ID;
        		user.contactInfo = userObj.contactInfo;
        		user.localPassWord = userObj.localPassWord;
        		user.profileThumbURL = userObj.profileThumbURL;
        		user.userName = userObj.userName;
        		users[i] = user;
        	}
    	}
    	return users;
    }
    
    /**
     * Switch current loged in user
     * 
     * @param user
     * 		The object of the EvsarixUser
     * 
     * @return whether switch successfully
     */
    public boolean switchCurrentUser(EvsarixUserResponseHandler.EvsarixUser user) {
    	preSetup(_FUNC_());
    	boolean switchResult = false;
    	// A null argument fails before the store is touched.
    	if (null == user) {
    		return false;
    	}
    	EvsarixHttpResponseHandler.User userObjects[] = mEvsarixDBProfileManager.getAllLoginUser();
    	if (null == userObjects) {
    		return false;
    	}
    	EvsarixHttpResponseHandler.User targetSwitchUser = null;
    	// The first stored row whose ID equals the argument's, or whose contactInfo equals it,
    	// wins. The argument's contactInfo is dereferenced, so it must be non-null for rows whose
    	// ID differs.
    	for (int i = 0; i < userObjects.length; i++) {
    		EvsarixHttpResponseHandler.User tmp = userObjects[i];
    		if (user.ID == tmp.ID || user.contactInfo.equals(tmp.contactInfo)) {
    			targetSwitchUser = tmp;
    			break;
    		}
    	}
    	if (null != targetSwitchUser) {
    		// The store is updated before the cache so that the next preSetup reread selects the
    		// same row.
    		mEvsarixDBProfileManager.updateCurrentUserID(targetSwitchUser.ID);
        	mCurrentUser = targetSwitchUser;
        	switchResult = true;
    	}
    	return switchResult;
    }
    
    /**
     * -1 clears the selection, because getCurrentDBUser only accepts IDs above zero, so later
     * rereads find no current user. The stored rows themselves stay.
     */
    public void switchToNoneUser() {
    	mEvsarixDBProfileManager.updateCurrentUserID(-1);
    	mCurrentUser = null;
    }
    
    /**
     * update current login user with the use user name and profile
     * 
     * @param userName
     * 		The new user name
     * @param profile_thumbnail_path
     * 		The path of the user thumbnail image
     * @param responseHandler
     * 		The responseHandler Object
     */
    public void updateCurrentEvsarixUser(String userName, String profile_thumbnail_path, final String localPassword, final EvsarixUserResponseHandler responseHandler) {
    	preSetup(_FUNC_());
    	try {
    		EvsarixTVCubeService.updateUserProfile(getCurrentAccessToken(), userName, profile_thumbnail_path, new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserUpdateProfileCallback) {
				@Override
				public void onUpdateUserProfileSuccess(int code, Boolean result, String errorMsg, User userObject) {
					EvsarixUserResponseHandler.EvsarixUser user = null;
					// Store and cache change only when the server reports success; otherwise the
					// caller gets a null user with the server's code and message.
					if (result) {
						// Relies on mCurrentUser still being non-null when the response arrives,
						// that is, on a user still being selected from the preSetup that ran
						// before the request.
						mEvsarixDBProfileManager.updateUserInfo(mCurrentUser.expireTime, mCurrentUser.accessToken, userObject.profileThumbURL, userObject.userName, mCurrentUser.contactInfo,localPassword,mCurrentUser.fbUserId,
								mCurrentUser.channelId);
						mCurrentUser.profileThumbURL = userObject.profileThumbURL;
						mCurrentUser.userName = userObject.userName;
						mCurrentUser.localPassWord = localPassword;
						user = new EvsarixUserResponseHandler.EvsarixUser();
						user.contactInfo = mCurrentUser.contactInfo;
						user.profileThumbURL = userObject.profileThumbURL;
						user.userName = userObject.userName;
						user.fbUserId = userObject.fbUserId; 
						user.channelId = userObject.channelId;
					}
					responseHandler.onUpdateUserProfileSuccess(code, result, errorMsg, user);
				}
				@Override
				public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
					responseHandler.onFailure(statusCode, header, throwable, errorResponse);
				}
				@Override
				public void onStart() {
					responseHandler.onStart();
				}
				@Override
				public void onFinish() {
					responseHandler.onFinish();
				}
				@Override
				public void onProgress(int bytesWritten, int total) {
					responseHandler.onProgress(bytesWritten, total);
				}
    		});
    	} catch (JSONException e) {
			e.printStackTrace();
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
    	}
    }
    
    /**
     * Same flow as the overload above but with a null thumbnail path, so the stored and returned
     * thumbnail keep the cached value and only name and local password change.
     */
    public void updateCurrentEvsarixUser(String userName, final String localPassword, final EvsarixUserResponseHandler responseHandler) {
    	preSetup(_FUNC_());
    	try {
    		EvsarixTVCubeService.updateUserProfile(getCurrentAccessToken(), userName, null, new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserUpdateProfileCallback) {
				@Override
				public void onUpdateUserProfileSuccess(int code, Boolean result, String errorMsg, User userObject) {
					EvsarixUserResponseHandler.EvsarixUser user = null;
					if (result) {
						mEvsarixDBProfileManager.updateUserInfo(mCurrentUser.expireTime, mCurrentUser.accessToken, mCurrentUser.profileThumbURL, userObject.userName, mCurrentUser.contactInfo, localPassword,mCurrentUser.fbUserId,
								mCurrentUser.channelId);
						mCurrentUser.userName = userObject.userName;
						mCurrentUser.localPassWord = localPassword;
						user = new EvsarixUserResponseHandler.EvsarixUser();
						user.contactInfo = mCurrentUser.contactInfo;
						user.profileThumbURL = mCurrentUser.profileThumbURL;
						user.userName = userObject.userName;
						user.fbUserId = userObject.fbUserId; 
						user.channelId = mCurrentUser.channelId;
					}
					responseHandler.onUpdateUserProfileSuccess(code, result, errorMsg, user);
				}
				@Override
				public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
					responseHandler.onFailure(statusCode, header, throwable, errorResponse);
				}
				@Override
				public void onStart() {
					responseHandler.onStart();
				}
				@Override
				public void onFinish() {
					responseHandler.onFinish();
				}
				@Override
				public void onProgress(int bytesWritten, int total) {
					responseHandler.onProgress(bytesWritten, total);
				}
    		});
    	} catch (JSONException e) {
			e.printStackTrace();
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
    	}
    }
    /**
     * Whether current user is login
     * 
     * @return if the current user already login
     */
    public boolean isUserLogin() {
    	// Counts as logged in when a current row is selected and its token is non-null. Expiry is
    	// not checked here; see getCurrentUserState.
    	preSetup(_FUNC_());
    	return (null == mCurrentUser ? false : (mCurrentUser.accessToken != null));
    }
    
    /**
     * The store reports the flag as an int, and any value above zero is read as enabled.
     */
    public boolean isAutoLogoutSetup() {
    	preSetup(_FUNC_());
		return mEvsarixDBProfileManager.getAutoLogoutStatus() > 0;
    }
    
    /**
     * A negative status from the store means no auto-logout row exists yet, so one is inserted;
     * otherwise the existing row is updated. true is stored as 1 and false as 0, and unlike most
     * methods this one does not call preSetup.
     */
    public void setIsAutoLogoutSetup(boolean isAutoLogout) {
    	int status = mEvsarixDBProfileManager.getAutoLogoutStatus();
    	int auto_logout_status = (isAutoLogout ? 1 : 0);
    	if (status < 0) {
    		mEvsarixDBProfileManager.insertAutologoutParams(auto_logout_status);
    	} else {
    		mEvsarixDBProfileManager.updateIsAutoLogout(auto_logout_status);
    	}
    }
    
    /**
     * Returns the stored expiry moved one week earlier (7*24*60*60 = 604,800 seconds), so a token
     * counts as expired seven days ahead of time. For a stored expireTime of 2,000,000 it returns
     * 2,000,000 - 604,800 = 1,395,200. It reads only the expiry data of the selected row.
     */
    public Long getExpireTime() {
    	User user = getCurrentDBUserWithOnlyExpireTime();    	
		// With no selected row the result stays 0, which any current Unix time exceeds, so the
		// token then counts as expired.
		Long expireTime = (long) 0;
		if (null != user) {
			expireTime =  (user.expireTime - 7*24*60*60);
			Log.v(TAG, "expireTime= " + expireTime);
		} else {
			Log.e(TAG, "expireTime= (long) 0 ");
		}
		return expireTime;
    }
    
	/**
	 * Expired only when the current time is strictly later than expireTime; an equal value still
	 * counts as valid.
	 */
	private boolean isAccesTokenExpired(Long expireTime) {
		// Milliseconds divided by 1000 gives Unix seconds, so expireTime must be in seconds for
		// this comparison to hold.
		Long currentUnixTime = System.currentTimeMillis() / 1000L;
		Log.v(TAG, "currentUnixTime= " + currentUnixTime);
		if(currentUnixTime > expireTime)
			return true;
		else
			return false;
	}
	/**
	 * logout current user who have logined in evsarix cube
	 * 
	 * @param responseHandler user responseHandler The object of the responseHandler 
	 */
    public void logoutCurrentUser(EvsarixHttpResponseHandler responseHandler) {
    	// Changes the callback type of the caller's handler first, so it is changed even when no
    	// request is sent.
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserLogoutCallback);
    	preSetup(_FUNC_());
    	// With no selected user no request is made, and the caller's handler gets no callback.
    	if (mCurrentUser != null) {
    		try {
				EvsarixTVCubeService.logoutUser(getCurrentAccessToken(), new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserLogoutCallback) {
					// The local row is removed and the selection cleared whenever this success
					// callback fires, whatever result holds, and before the caller is told.
					public void onLogoutUserSuccess(int code, Boolean result, String errorMessage) {
						logoutCurrentDBUser();
						responseHandler.onLogoutUserSuccess(code, result, errorMessage);
					}
					// Only success, failure, start and progress reach the caller through this
					// wrapper.
					public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
						responseHandler.onFailure(code, header, t, errorResponse);
					}
					public void onStart() {
						responseHandler.onStart();
					}
					public void onProgress(int bytesWritten, int total) {
						responseHandler.onProgress(bytesWritten, total);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    /**
     * Require user passcode for contact information login
     * 
     * @param contactType
     * 		The contact information type
     * @param contactInfo
     * 		The user contact information
     * @param teltype
     * 		The user phone type
     * @param responseHandler
     *		The responseHandler Object
     */
    public void requireUserPasscodeForLogin(int contactType, String contactInfo, int teltype, EvsarixHttpResponseHandler responseHandler) {
    	// Asks the backend to send a passcode for the given contact. The caller's own handler goes
    	// straight to the service, so nothing local changes.
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserContactLoginForPasscodeCallback);
    	preSetup(_FUNC_() + ", contactInfo=" + contactInfo);
		try {
			EvsarixTVCubeService.userContactLoginForPasscode(contactType, contactInfo, teltype, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * use Passcode to login user in Evsarix Backend
     * 
     * @param contactType
     * 		The contact information type
     * @param contactInfo
     * 		The user contact information
     * @param passcode
     * 		The passcode for the login
     * @param responseHandler
     *		The EvsarixUserResponseHandler Object
     */
    public void usePasscodeToLoginUser(int contactType, final String contactInfo, String passcode, final EvsarixUserResponseHandler responseHandler) {
    	preSetup(_FUNC_() + ", contactInfo=" + contactInfo);
		try {
			EvsarixTVCubeService.userContactLogin(contactType, contactInfo, passcode, new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserContactLoginCallback) {
				@Override
				public void onContactLoginUserWithPasscodeSuccess(int code, Boolean result, String errorMsg, User userObject) {
					EvsarixUserResponseHandler.EvsarixUser user = null;
					if (result) {
						user = new EvsarixUserResponseHandler.EvsarixUser();
						user.contactInfo = contactInfo;
						user.profileThumbURL = userObject.profileThumbURL;
						user.userName = userObject.userName;
						user.fbUserId = userObject.fbUserId;
						// The duplicate check compares against stored contactInfo values. On a
						// match nothing is written, and the caller gets result false with a fixed
						// message in place of the server's.
						if (isUserAllreadyExist(user)) {
							responseHandler.onContactLoginAGUserWithPasscodeSuccess(code, false, "User is already login in database", user);
							return ;
						}
						// The insert must come before updateCurrentDBUser, which looks the new row
						// up among the stored rows to select it.
						mEvsarixDBProfileManager.insertNewUser(userObject.expireTime, userObject.accessToken, userObject.profileThumbURL, userObject.userName, contactInfo, "", userObject.fbUserId, userObject.userType,
								userObject.channelId);
						mCurrentUser = userObject;
						mCurrentUser.contactInfo = contactInfo;
						updateCurrentDBUser(mCurrentUser);
					}
					responseHandler.onContactLoginAGUserWithPasscodeSuccess(code, result, errorMsg, user);
				}
				@Override
				public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
					responseHandler.onFailure(code, header, t, errorResponse);
				}
				@Override
				public void onStart() {
					responseHandler.onStart();
				}
				@Override
				public void onFinish() {
					responseHandler.onFinish();
				}
				@Override
				public void onProgress(int bytesWritten, int total) {
					responseHandler.onProgress(bytesWritten, total);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * Repeats the contact-and-passcode login for a contact that is already stored, to get a fresh
     * token. There is no duplicate check and no insert, only reselecting the row and writing the
     * new token and expiry, and success is reported through
     * onContactLoginAGUserUpdateTokenSuccess.
     */
    public void tokenInvalidToUpdateUser(int contactType, final String contactInfo, String passcode, final EvsarixUserResponseHandler responseHandler) {
    	preSetup(_FUNC_() + ", contactInfo=" + contactInfo);
		try {
			EvsarixTVCubeService.userContactLogin(contactType, contactInfo, passcode, new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserContactLoginCallback) {
				@Override
				public void onContactLoginUserWithPasscodeSuccess(int code, Boolean result, String errorMsg, User userObject) {
					EvsarixUserResponseHandler.EvsarixUser user = null;
					if (result) {
						user = new EvsarixUserResponseHandler.EvsarixUser();
						user.contactInfo = contactInfo;
						user.profileThumbURL = userObject.profileThumbURL;
						user.userName = userObject.userName;
						user.fbUserId = userObject.fbUserId;
						mCurrentUser = userObject;
						mCurrentUser.contactInfo = contactInfo;
						// Must run before the token write. With several stored rows,
						// updateCurrentDBUser swaps mCurrentUser for the stored row, which still
						// holds the old token, and updateCurrentUserTokenAndExpireTime then copies
						// the server's token onto it.
						updateCurrentDBUser(mCurrentUser);
						// The new access token and its expiry time are written to the row of
						// contactInfo.
						updateCurrentUserTokenAndExpireTime(userObject);
					}
					responseHandler.onContactLoginAGUserUpdateTokenSuccess(code, result, errorMsg, user);
				}
				@Override
				public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
					responseHandler.onFailure(code, header, t, errorResponse);
				}
				@Override
				public void onStart() {
					responseHandler.onStart();
				}
				@Override
				public void onFinish() {
					responseHandler.onFinish();
				}
				@Override
				public void onProgress(int bytesWritten, int total) {
					responseHandler.onProgress(bytesWritten, total);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * Bind current user to social network
     * @param socialVendor
     *    The social network
     *    	
     * @param userToken
     *  the access token for social network
     *  
     * @param responseHandler
     *    The EvsarixUserResponseHandler object    
     */
    public void bindSocialUserWithAccount(int socialVendor, String userToken, final EvsarixUserResponseHandler responseHandler) {
    	preSetup(_FUNC_() + ", socialVendor=" + socialVendor);
    	try {
    		EvsarixTVCubeService.userSocialBind(getCurrentAccessToken(), socialVendor, userToken, new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserSocialBindCallback) {
				@Override
				public void onSocialBindContactUserSuccess(int code, Boolean result, String errorMsg, User userObject) {
					EvsarixUserResponseHandler.EvsarixUser user = null;
					if (result) {
						// Rereads first so the write starts from the stored row rather than from a
						// cache that may have changed since the request. This needs a selected
						// user, otherwise mCurrentUser is null.
						readUserAccountProfile();
						mCurrentUser.accessToken = userObject.accessToken;
						mCurrentUser.expireTime = userObject.expireTime;
						mCurrentUser.fbUserId = userObject.fbUserId;
						mCurrentUser.channelId = userObject.channelId;
						mEvsarixDBProfileManager.updateUserInfo(mCurrentUser.expireTime, mCurrentUser.accessToken, mCurrentUser.profileThumbURL, mCurrentUser.userName, mCurrentUser.contactInfo,mCurrentUser.localPassWord,mCurrentUser.fbUserId,
								mCurrentUser.channelId);
						user = new EvsarixUserResponseHandler.EvsarixUser();
						user.contactInfo = mCurrentUser.contactInfo;
						user.profileThumbURL = mCurrentUser.profileThumbURL;
						user.userName = mCurrentUser.userName;
						user.fbUserId = mCurrentUser.fbUserId; 
						user.channelId = mCurrentUser.channelId;
					}
					responseHandler.onSocialBindAGContactUserSuccess(code, result, errorMsg, user);
				}
				@Override
				public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
					responseHandler.onFailure(code, header, t, errorResponse);
				}
				@Override
				public void onStart() {
					responseHandler.onStart();
				}
				@Override
				public void onFinish() {
					responseHandler.onFinish();
				}
				@Override
				public void onProgress(int bytesWritten, int total) {
					responseHandler.onProgress(bytesWritten, total);
				}
    		});
    	} catch (JSONException e) {
			e.printStackTrace();
    	}
    }
    /**
     * Unbind current user with social network
     * @param socialVendor
     *    The social network
     *    
     * @param responseHandler
     *    The EvsarixUserResponseHandler object    
     */
    public void unBindUserForSocialNetwork(int socialVendor, final EvsarixUserResponseHandler responseHandler) {
    	preSetup(_FUNC_() + ", socialVendor=" + socialVendor);
    	try {
    		EvsarixTVCubeService.userUnbindSocialBind(getCurrentAccessToken(), socialVendor, new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserSocialUnBindCallback) {
				@Override
				public void onSocialUnBindContactUserSuccess(int code, Boolean result, String errorMsg, User userObject) {
					EvsarixUserResponseHandler.EvsarixUser user = null;
					if (result) {
						readUserAccountProfile();
						mCurrentUser.accessToken = userObject.accessToken;
						mCurrentUser.expireTime = userObject.expireTime;
						mCurrentUser.fbUserId = userObject.fbUserId;
						mCurrentUser.channelId = userObject.channelId;
						mEvsarixDBProfileManager.updateUserInfo(mCurrentUser.expireTime, mCurrentUser.accessToken, mCurrentUser.profileThumbURL, mCurrentUser.userName, mCurrentUser.contactInfo,mCurrentUser.localPassWord,mCurrentUser.fbUserId,
								mCurrentUser.channelId);
						user = new EvsarixUserResponseHandler.EvsarixUser();
						user.contactInfo = mCurrentUser.contactInfo;
						user.profileThumbURL = mCurrentUser.profileThumbURL;
						user.userName = mCurrentUser.userName;
						user.fbUserId = mCurrentUser.fbUserId; 
						user.channelId = mCurrentUser.channelId;						
					}
					responseHandler.onSocialUnBindContactUserSuccess(code, result, errorMsg, user);
				}
				@Override
				public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
					responseHandler.onFailure(code, header, t, errorResponse);
				}
				@Override
				public void onStart() {
					responseHandler.onStart();
				}
				@Override
				public void onFinish() {
					responseHandler.onFinish();
				}
				@Override
				public void onProgress(int bytesWritten, int total) {
					responseHandler.onProgress(bytesWritten, total);
				}
    		});
    	} catch (JSONException e) {
			e.printStackTrace();
    	}
    }
    
    /**
     * Use social network to login user in evsarix backend
     * 
     * @param socialVendor
     *    The social network
     *    	
     * @param userToken
     *    The acess token for social network
     *    
     * @param responseHandler
     *    The responseHandler object    
     */
    public void useSocialNetworkToLoginUser(int socialVendor, String userToken, final EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserSocialLoginCallback);
    	preSetup(_FUNC_() + ", socialVendor=" + socialVendor);
    	try {
    		EvsarixTVCubeService.userSocialLogin(socialVendor, userToken, (new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserSocialLoginCallback) {
				@Override
				public void onSocialLoginContactUserSuccess(int code, Boolean result, String errorMsg, User userObject) {
					if (result) {
						EvsarixUserResponseHandler.EvsarixUser user = new EvsarixUserResponseHandler.EvsarixUser();
						user.contactInfo = userObject.contactInfo;
						user.profileThumbURL = userObject.profileThumbURL;
						user.userName = userObject.userName;
						user.fbUserId = userObject.fbUserId;
						user.channelId = userObject.channelId;
						if (isUserAllreadyExist(user)) {
							// On a duplicate the caller gets the raw server user object with
							// result false, not the built EvsarixUser.
							responseHandler.onSocialLoginContactUserSuccess(code, false, "User alreay login in database", userObject);
							return ;
						}
						// Stored with an empty local password, then selected as current by
						// updateCurrentDBUser.
						mEvsarixDBProfileManager.insertNewUser(userObject.expireTime, userObject.accessToken, userObject.profileThumbURL, userObject.userName, userObject.contactInfo, "", userObject.fbUserId, userObject.userType,
								userObject.channelId);
						mCurrentUser = userObject;
						mCurrentUser.contactInfo = userObject.contactInfo;
						updateCurrentDBUser(mCurrentUser);
					}
					responseHandler.onSocialLoginContactUserSuccess(code, result, errorMsg, userObject);
				}
				@Override
				public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
					responseHandler.onFailure(code, header, t, errorResponse);
				}
				@Override
				public void onStart() {
					responseHandler.onStart();
				}
				@Override
				public void onProgress(int bytesWritten, int total) {
					responseHandler.onProgress(bytesWritten, total);
				}
				@Override
				public void onFinish() {
					responseHandler.onFinish();
				}
    		}));
    	} catch (JSONException e) {
			e.printStackTrace();
    	}
    }
    /**
     * Request UUID form cube backend
     * 
     * @param requireCode 
     *    The code sent with the request
     * 
     * @param responseHandler 
     *    The object of the responseHandler
     */
    public void requireUUIDToBackend(String requireCode, EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserRequireUUIDCallback);
    	preSetup(_FUNC_());
		try {
			EvsarixTVCubeService.userRequireUUID(getCurrentAccessToken(), requireCode, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * Use mobile gen UUID to login user 
     * 
     * @param uuid
     *    The UUID which is login host
     *    
     * @param contactInfo
     *    The user contact information
     * 
     * @param userThumb
     * 	  The profile thumbnail
     *    	
     * @param userName
     *    The user name     
     *    
     * @param responseHandler
     *    The responseHandler Object    
     */
    public void useMoibleUUIDToLoginUser(String uuid, final String contactInfo,final String userThumb,final String userName, final EvsarixUserResponseHandler responseHandler) {
    	preSetup(_FUNC_() + ", contactInfo=" + contactInfo + ", requireCode=" + uuid);
    	// A null contact is refused without a request: the caller is called back at once with code
    	// 200, result false and a null user.
    	if (contactInfo == null) {
    		log("Contact information should not be null");
    		responseHandler.onUserCubeAGLoginWithUUIDSuccess(200, false, "The contact information should not be null", null);
    	} else {
    		try {
    			EvsarixTVCubeService.userCubeLoginWithUUID(uuid, new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserUseUUIDLoginCallback) {
    				public void onUserCubeLoginWithUUIDSuccess(int code, Boolean result, String errorMsg, User userObject) {
    					EvsarixUserResponseHandler.EvsarixUser user = null;
    					if (result) {
    						user = new EvsarixUserResponseHandler.EvsarixUser();
    						user.contactInfo = contactInfo;
    						user.profileThumbURL = userThumb;
    						user.userName = userName;
    						user.fbUserId = userObject.fbUserId;
    						// Same duplicate rule as the passcode login: an existing contactInfo
    						// stops the insert and returns result false.
    						if (isUserAllreadyExist(user)) {
    							responseHandler.onUserCubeAGLoginWithUUIDSuccess(code, false, "User is already login in database", user);
    							return ;
    						}
    						mEvsarixDBProfileManager.insertNewUser(userObject.expireTime, userObject.accessToken, userThumb, userName, contactInfo, "", userObject.fbUserId, userObject.userType,
    								userObject.channelId);
    						mCurrentUser = userObject;
    						mCurrentUser.contactInfo = contactInfo;
    						mCurrentUser.profileThumbURL = userThumb;
    						mCurrentUser.userName = userName;
    						updateCurrentDBUser(mCurrentUser);
    					}
    					responseHandler.onUserCubeAGLoginWithUUIDSuccess(code, result, errorMsg, user);
    				}
    				public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
    					responseHandler.onFailure(code, header, t, errorResponse);
    				}
    				public void onStart() {
    					responseHandler.onStart();
    				}
    				public void onProgress(int bytesWritten, int total) {
    					responseHandler.onProgress(bytesWritten, total);
    				}
					public void onFinish() {
						responseHandler.onFinish();
					}
        		});
        	} catch (JSONException e) {
    			e.printStackTrace();
        	}
    	}
    }
    /**
     * Register MQTT client information for current user who has login! 
     * When no client ID is stored yet, the registered client ID is saved to the database.
     * 
     * @param responseHandler
     * 
     * The object of the responseHandler
     */
    public void registerForMqttClientInfo(final EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixMqClientRegisterCallback);
    	preSetup(_FUNC_());
    	try {
    		// When an ID is already stored, the request carries it and goes out with the caller's
    		// own handler, so nothing is written back.
    		if(getClientId() == null) {
				// getClientId is null on this branch, so the request carries no client ID and the
				// ID in the reply is the one stored.
				EvsarixTVCubeService.mqttClientRegister(getCurrentAccessToken(), getClientId(), new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixMqClientRegisterCallback) {
					@Override
					public void onMqclientRegisterSuccess(int code, Boolean result, String errorMsg, ClientInfo clientInfoObj) {
						// The returned client ID is stored only when the registration succeeded.
						if (result) {
							mEvsarixDBProfileManager.insertClientIDParams(clientInfoObj.clientId);
						}
						responseHandler.onMqclientRegisterSuccess(code, result, errorMsg, clientInfoObj);
					}
					@Override
					public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
						responseHandler.onFailure(code, header, t, errorResponse);
					}
					@Override
					public void onStart() {
						responseHandler.onStart();
					}
					@Override
					public void onProgress(int bytesWritten, int total) {
						responseHandler.onProgress(bytesWritten, total);
					}
					@Override
					public void onFinish() {
						responseHandler.onFinish();
					}
				});    			
    		} else {
				EvsarixTVCubeService.mqttClientRegister(getCurrentAccessToken(), getClientId(), responseHandler);    			
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Check the user token, it will check user state, and refresh user token
     * @param responseHandler
     * The object of the responseHandler
     * */
    public void checkUserTokenValid(final EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixUserCheckTokenCallback);
    	preSetup(_FUNC_());
    	EvsarixUserState userState = getCurrentUserState();
    	switch(userState) {
    	case UserStateLoginAndValid: {
        	try {
				// The token is not yet within the one-week margin, so the backend check's result
				// is passed straight on.
				EvsarixTVCubeService.checkUserToken(getCurrentAccessToken(), new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserCheckTokenCallback) {
					@Override
					public void onCheckUserTokenSuccess(int code, Boolean result, String errorMsg) {
						super.onCheckUserTokenSuccess(code, result, errorMsg);
						responseHandler.onCheckUserTokenSuccess(code, result, errorMsg);
					}					
					@Override
					public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
						responseHandler.onFailure(code, header, t, errorResponse);
					}
					@Override
					public void onStart() {
						responseHandler.onStart();
					}
					@Override
					public void onFinish() {
						responseHandler.onFinish();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	} break;
    	/*
    	 * when user login, but user token expired, it will do the following operator:
    	 * 1. call refresh user token API
    	 * 2. call refresh user token confirm API
    	 */
    	case UserStateLoginButNotValid: {
    		try {
    			// The refresh request carries the token that getCurrentUserState found expired.
    			EvsarixTVCubeService.refreshUserToken(getCurrentAccessToken(), new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserRefreshTokenCallback) {
					@Override
					public void onRefreshUserSuccess(int code, final Boolean result, final String errorMsg, User userObject) {
						super.onRefreshUserSuccess(code, result, errorMsg, userObject);
						if (result) {
							// The new token must be stored before the confirm call, because
							// getCurrentAccessToken rereads the store to build that request.
							defaultManager().updateCurrentUserTokenAndExpireTime(userObject);
							try {
								EvsarixTVCubeService.refreshUserTokenConfirm(getCurrentAccessToken(), new EvsarixHttpResponseHandler(EvsarixCallbackEnum.EvsarixUserRefreshTokenConfirmCallback) {
									@Override
									public void onRefreshUserConfirmSuccess(int code, Boolean result,	String errorMsg) {
										super.onRefreshUserConfirmSuccess(code, result, errorMsg);
										// The confirm result is delivered as
										// onCheckUserTokenSuccess, so the caller sees one callback
										// type for either branch.
										responseHandler.onCheckUserTokenSuccess(code, result, errorMsg);
									}
									@Override
									public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
										super.onFailure(code, header, t, errorResponse);
										responseHandler.onFailure(code, header, t, errorResponse);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A refused refresh is also reported through onCheckUserTokenSuccess
							// with result false, and no confirm is sent.
							responseHandler.onCheckUserTokenSuccess(code, result, errorMsg);
						}
					}
					@Override
					public void onFailure(int code, Header[] header, Throwable t, JSONObject errorResponse) {
						responseHandler.onFailure(code, header, t, errorResponse);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	} break;
    	default:
    		break;
    	}
    }
    
	/**
	 * True only when the platform reports an active network that is connected; no active network
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni != null && ni.isConnected()) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Checks run in order. A non-null token not past getExpireTime is valid; otherwise no token
     * means not logged in; otherwise a token past the shifted expiry means logged in but needing a
     * refresh. Example: stored expiry 2,000,000, now 1,500,000, shifted expiry 1,395,200; now is
     * later, so a user with a token gets UserStateLoginButNotValid.
     */
    EvsarixUserState getCurrentUserState() {
    	EvsarixUserState state = EvsarixUserState.UserStateNotLogin;
    	if(!isAccesTokenExpired(getExpireTime()) && getCurrentAccessToken() != null) {
    		state = EvsarixUserState.UserStateLoginAndValid;
    	} else if (!isUserLogin()) {
    		state = EvsarixUserState.UserStateNotLogin;
    	} else if (isAccesTokenExpired(getExpireTime()) && isUserLogin()) {//expired, but we do refresh token
    		state = EvsarixUserState.UserStateLoginButNotValid;
    	}
    	log("getCurrentUserState state=" + state);
    	return state;
    }
    
	/**
	 * Replaces the cache with a fresh object from the store, or with null when no row is selected.
	 * Any change made only to the old cached object is lost.
	 */
	private void readUserAccountProfile() {
		User user = getCurrentDBUser();
		if (null != user) {
			mCurrentUser = user;
		} else {
			mCurrentUser = null;
		}
	}
	
	/**
	 * Finds the row whose ID equals the stored current ID. IDs of zero or below, such as the -1
	 * written on logout, mean no current user.
	 */
	private User getCurrentDBUser() {
		int currentID = mEvsarixDBProfileManager.getCurrentUserID();
		User[] objects = mEvsarixDBProfileManager.getAllLoginUser();
		User result = null;
		if (currentID > 0 && null != objects) {
			for(int i = 0; i < objects.length; i++) {
				User tmp = objects[i];
				if (tmp.ID == currentID) {
					result = tmp;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Same lookup over rows read with only their expiry data; getExpireTime uses it.
	 */
	private User getCurrentDBUserWithOnlyExpireTime() {
		int currentID = mEvsarixDBProfileManager.getCurrentUserID();
		User[] objects = mEvsarixDBProfileManager.getAllLoginUsersWithOnlyExpireTime();
		User result = null;
		if (currentID > 0 && null != objects) {
			for(int i = 0; i < objects.length; i++) {
				User tmp = objects[i];
				if (tmp.ID == currentID) {
					result = tmp;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * The current ID is read before anything is cleared, since it names the row to delete; -1 then
	 * clears the selection.
	 */
	private void logoutCurrentDBUser() {
		int currentID = mEvsarixDBProfileManager.getCurrentUserID();
		mCurrentUser = null;
		mEvsarixDBProfileManager.removeUser(currentID);
		mEvsarixDBProfileManager.updateCurrentUserID(-1);
	}
	
	/**
	 * Writes only token and expiry, to the current user's row. A current user must exist.
	 */
	void updateCurrentUserTokenAndExpireTime(User user) {
		// The cache is updated first because the store write below takes every column from
		// mCurrentUser.
		mCurrentUser.accessToken = user.accessToken;
		mCurrentUser.expireTime = user.expireTime;
		mEvsarixDBProfileManager.updateUserInfo(mCurrentUser.expireTime, mCurrentUser.accessToken, mCurrentUser.profileThumbURL, mCurrentUser.userName, mCurrentUser.contactInfo, mCurrentUser.fbUserId, mCurrentUser.channelId);
	}
	
	/**
	 * Compares only contactInfo, using String.equals, against each stored row. A null user, or a
	 * null result from the store, gives false.
	 */
	public boolean isUserAllreadyExist(EvsarixUserResponseHandler.EvsarixUser user) {
		preSetup(_FUNC_());
		User[] objects = mEvsarixDBProfileManager.getAllLoginUser();
		boolean ret = false;
		if (null != user && null != objects) {
			for(int i = 0; i < objects.length; i++) {
				User tmp = objects[i];
				if (tmp.contactInfo.equals(user.contactInfo)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Selects a stored row as current after a login. With exactly one stored row, that row's ID is
	 * set as current and the passed user becomes the cache as it is. With more rows, the first one
	 * matching by ID or contactInfo is selected and its stored copy becomes the cache. Returns
	 * false when user is null, the store returns null or nothing matches.
	 */
	private boolean updateCurrentDBUser(User user) {
		// This reread overwrites mCurrentUser, which is why callers pass the user object in rather
		// than relying on the field.
		preSetup(_FUNC_());
		boolean ret = false;
		if (null != user) {
			User[] objects = mEvsarixDBProfileManager.getAllLoginUser();
			if (null != objects && objects.length == 1) {
				mEvsarixDBProfileManager.insertCurrentUserID(objects[0].ID);
				mEvsarixDBProfileManager.updateCurrentUserID(objects[0].ID);
		    	mCurrentUser = user;
		    	ret = true;
			} else if (null != objects) {
				User dbUser = null;
				for(int i = 0; i < objects.length; i++) {
					User tmp = objects[i];
					if (user.ID == tmp.ID || user.contactInfo.equals(tmp.contactInfo)) {
						dbUser = tmp;
						break;
					}
				}
				if (null != dbUser) {
			    	mEvsarixDBProfileManager.updateCurrentUserID(dbUser.ID);
			    	mCurrentUser = dbUser;
			    	ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Reads through the store on every call, so it also resets mCurrentUser; returns null when no
	 * row is selected.
	 */
	private String getCurrentAccessToken() {
		readUserAccountProfile();
		return (mCurrentUser == null ? null : mCurrentUser.accessToken);
	}
	
	/**
	 * Returns whatever client ID the store holds; registerForMqttClientInfo treats null as none
	 * registered.
	 */
	private String getClientId() {
		return mEvsarixDBProfileManager.getClientID();
	}
}
