/*
 * Declares the callback methods that user and login requests report to, plus the EvsarixUser
 * record they carry. Each success callback here only writes its status code, success flag, error
 * message and user contact info to the debug log. onFailure, onStart, onFinish and onProgress do
 * nothing, so any real handling has to come from overriding them.
 */
package com.evsarix.evsarix.framework;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

public class EvsarixUserResponseHandler  {

	private String TAG = EvsarixUserResponseHandler.class.getSimpleName();

	/**
	 * Plain holder with public mutable fields. A fresh instance has ID -1, channelId "0" and every
	 * other string empty, never null.
	 */
	public static class EvsarixUser {
		public int ID = -1;
		public String profileThumbURL = "";
		public String userName = "";	
		public String fbUserId = "";
		public String channelId = "0";
		public String contactInfo = "";
		public String localPassWord = "";

	}	

	/**
	 * A null user is logged as "NONE" instead of its contact info, so this callback accepts a
	 * missing user.
	 */
	public void onContactLoginAGUserWithPasscodeSuccess(int statusCode,
			Boolean success, String errorMessage, EvsarixUser user) {
		Log.d(TAG, "onContactLoginAGUserWithPasscodeSuccess" + " statusCode="
				+ statusCode + "\n, success=" + success
				+ "\n, errMsg=" + errorMessage
				+ "\n, user contactInfo =" + (user != null ? user.contactInfo :"NONE") );
	}

	public void onContactLoginAGUserUpdateTokenSuccess(int statusCode,
			Boolean success, String errorMessage, EvsarixUser user) {
		Log.d(TAG, "onContactLoginAGUserUpdateTokenSuccess" +  " statusCode="
				+ statusCode + "\n, success=" + success
				+ "\n, errMsg=" + errorMessage
				+ "\n, user contactInfo =" + (user != null ? user.contactInfo :"NONE") );
	}
	

	public void onSocialBindAGContactUserSuccess(int statusCode, Boolean success,
			String errorMessage, EvsarixUser user) {
		Log.d(TAG, "onSocialBindAGContactUserSuccess" +  " statusCode="
				+ statusCode + "\n, success=" + success
				+ "\n, errMsg=" + errorMessage
				+ "\n, user contactInfo =" + (user != null ? user.contactInfo :"NONE") );
	}

	public void onSocialUnBindContactUserSuccess(int statusCode, Boolean success,
			String errorMessage, EvsarixUser user) {
		Log.d(TAG, "onSocialUnBindContactUserSuccess" +  " statusCode="
				+ statusCode + "\n, success=" + success
				+ "\n, errMsg=" + errorMessage
				+ "\n, user contactInfo =" + (user != null ? user.contactInfo :"NONE") );
	}

	/**
	 * The log text is "onUserCubeLoginWithUUIDSuccess", without the "AG" in the method name, so
	 * search logs for that spelling.
	 */
	public void onUserCubeAGLoginWithUUIDSuccess(int statusCode, Boolean success,
			String errorMessage,EvsarixUser user){

		Log.d(TAG, "onUserCubeLoginWithUUIDSuccess" +  " statusCode="
				+ statusCode + "\n, success=" + success
				+ "\n, errMsg=" + errorMessage
				+ "\n, user contactInfo =" + (user != null ? user.contactInfo :"NONE") );
		
	}

	
	public void onUpdateUserProfileSuccess(int statusCode, Boolean success,
			String errorMessage, EvsarixUser user){
		
		
		Log.d(TAG, "onUpdateUserProfileSuccess" +  " statusCode="
				+ statusCode + "\n, success=" + success
				+ "\n, errMsg=" + errorMessage
				+ "\n, user=" + user.contactInfo );
		
	}
	

	
	public void onSearchUserSuccess(int statusCode, Boolean success,
			String errorMessage, EvsarixUser[] users, EvsarixHttpResponseHandler.PageItem page){
		
		
		Log.d(TAG, "onSearchChannelSuccess" +  " statusCode="
				+ statusCode + "\n, success=" + success
				+ "\n, errMsg=" + errorMessage
				+ "\n, users(count)=" + users.length );
		
	}

	/**
	 * Left empty, so a failed request produces no log line unless a subclass overrides this.
	 */
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {

	}

	public void onStart() {
	}

	public void onFinish() {
	}

	/**
	 * Empty, so progress updates are dropped by default.
	 */
	public void onProgress(int bytesWritten, int totalSize) {
	}


}
