/*
 * Sends keyword searches and keyword-history requests for the signed-in user through
 * EvsarixTVCubeService. Each public method first tags the response handler with its callback enum
 * and logs the caller's name and login status. It then reads the account state from
 * EvsarixAccountManager and sends the request only when that state is UserStateLoginAndValid. The
 * access token is read from the current user on every call rather than stored here, and results
 * reach the caller only through the handler.
 */
package com.evsarix.evsarix.framework;

import android.util.Log;

import org.json.JSONException;

public class EvsarixSearchManager {

	private static EvsarixSearchManager mSearchManager = new EvsarixSearchManager();
  	private static String TAG = EvsarixSearchManager.class.getSimpleName();
	private static boolean DBG = true;

	private EvsarixSearchManager() {
	}

	public static EvsarixSearchManager defaultManager() {
		return mSearchManager;
	}

	/**
	 * Returns null when there is no current user. A user whose token is unset also yields null,
	 * which is then passed on to the service call.
	 */
	private String getCurrentAccessToken() {
		String token = null;
		EvsarixHttpResponseHandler.User user = EvsarixAccountManager.defaultManager()
				.getCurrentUserWithToken();
		if (user != null) {
			token = user.accessToken;
		}
		return token;

	}

	public void searchKeyword(String keyword, String domain,
			EvsarixHttpResponseHandler responseHandler) {
		// The handler is tagged before the state check, so it carries this callback enum even when
		// no request is sent.
		responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixSearchKeywordCallback);
		// _FUNC_ is called directly from here, so it returns "searchKeyword" and the log reads
		// "FUNC: searchKeyword, user login:true" for a user with a token.
		preSetup(_FUNC_());

		EvsarixAccountManager.EvsarixUserState userState = EvsarixAccountManager.defaultManager()
				.getCurrentUserState();

		// requests are only sent for a logged-in, valid user
		switch (userState) {
		case UserStateLoginAndValid:
			try {
				EvsarixTVCubeService.searchKeyword(
						getCurrentAccessToken(), keyword, domain,
						responseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Any other account state sends nothing and calls no handler method.
		default:
			break;
		}

	}

	/**
	 * Same flow as the shorter overload, with startPage and searchOnDate forwarded unchanged to
	 * the service.
	 */
	public void searchKeyword(String keyword, String domain,
			int startPage, String searchOnDate, EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixSearchKeywordCallback);
		preSetup(_FUNC_());
		EvsarixAccountManager.EvsarixUserState userState = EvsarixAccountManager.defaultManager()
				.getCurrentUserState();

		switch (userState) {
		case UserStateLoginAndValid:
			try {
				EvsarixTVCubeService.searchKeyword(
						getCurrentAccessToken(), keyword, domain, startPage, searchOnDate,
						responseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public void getHistoryTopKeyword(EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixHistoryTopKeywordCallback);
		preSetup(_FUNC_());
		EvsarixAccountManager.EvsarixUserState userState = EvsarixAccountManager.defaultManager()
				.getCurrentUserState();

		switch (userState) {
		case UserStateLoginAndValid:
			try {
				EvsarixTVCubeService.getHistoryTopKeyword(
						getCurrentAccessToken(), responseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	public void getHistoryMyKeyword(EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixHistoryMyKeywordCallback);
		preSetup(_FUNC_());
		EvsarixAccountManager.EvsarixUserState userState = EvsarixAccountManager.defaultManager()
				.getCurrentUserState();

		switch (userState) {
		case UserStateLoginAndValid:
			try {
				EvsarixTVCubeService.getHistoryMyKeyword(getCurrentAccessToken(),
						responseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	private void preSetup(String func) {

		boolean hasValidToken = false;
		EvsarixHttpResponseHandler.User user = EvsarixAccountManager.defaultManager()
				.getCurrentUserWithToken();

		if (user != null && user.accessToken != null) {
			hasValidToken = true;
		}
		log("FUNC: " + func + ", user login:" + hasValidToken);
	}

	private void log(String message) {
		if (DBG) {
			Log.d(TAG, message);
		}
	}

	// name of the method that called this one
	static public String _FUNC_() {
		// Frame 0 of the new exception's trace is _FUNC_ itself, so index 1 is its direct caller.
		StackTraceElement myCallerStackTraceElement = new Exception()
				.getStackTrace()[1];
		return myCallerStackTraceElement.getMethodName();
	}

}
