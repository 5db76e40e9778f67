/*
 * Fetches trailer category lists, and the movie lists inside a month or genre category, through
 * EvsarixTVCubeService. Each public method tags the response handler with its own callback enum,
 * then calls the service with null as the first argument and passes the caller's filter, if any,
 * straight through. Unlike the search calls, these check no account state, so they send a request
 * whether or not a user is logged in. A JSONException is printed, and the handler gets no
 * callback.
 */
package com.evsarix.evsarix.framework;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class EvsarixTrailerServiceManager {
	/**
	 * Built when the class loads; the private constructor keeps defaultManager returning this one
	 * instance.
	 */
	private static EvsarixTrailerServiceManager mServiceManager = new EvsarixTrailerServiceManager();
  	private static String TAG = EvsarixTrailerServiceManager.class.getSimpleName();
	private static boolean DBG = true;

	private EvsarixTrailerServiceManager(){
		
	}
	
    public static EvsarixTrailerServiceManager defaultManager(){
    	return mServiceManager;
    }

    public void getTrailerCategoryMonthList(EvsarixHttpResponseHandler responseHandler){
    	responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixTrailerCategoryMonthListCallback);
        try {
			EvsarixTVCubeService.getTrailerCategoryMonthList(null, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }

    public void getTrailerCategoryGenreList(EvsarixHttpResponseHandler responseHandler){
    	responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixTrailerCategoryGenreListCallback);

        try {
			EvsarixTVCubeService.getTrailerCategoryGenreList(null, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
    
    /**
     * when is forwarded unchanged; its format is whatever the service expects, and nothing is
     * checked here.
     */
    public void getTrailerMovieListByMonthCategory(String when, EvsarixHttpResponseHandler responseHandler){
    	responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixTrailerMovieListByMonthCategoryCallback);

        try {
			EvsarixTVCubeService.getTrailerMovieListByMonthCategory(null, when, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
    
    /**
     * genre is forwarded unchanged, with the same null first argument as the other calls.
     */
    public void getTrailerMovieListByGenreCategory(String genre, EvsarixHttpResponseHandler responseHandler){
    	responseHandler.setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum.EvsarixTrailerMovieListByGenreCategoryCallback);

        try {
			EvsarixTVCubeService.getTrailerMovieListByGenreCategory(null, genre, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
    
    private void preSetup( String func){
    	
    	boolean hasValidToken = false;
    	EvsarixHttpResponseHandler.User user = EvsarixAccountManager.defaultManager().getCurrentUserWithToken();
    	
    	if( user != null && user.accessToken != null){
    		hasValidToken = true;
    	}
    	log("FUNC: " + func + ", user login:" + hasValidToken);
    }
    
    private String getCurrentAccessToken(){
    	String token = null;
		EvsarixHttpResponseHandler.User user = EvsarixAccountManager.defaultManager().getCurrentUserWithToken();
    	if( user != null ){
    		token = user.accessToken;
    	}
    	return token;
    	
    }
    
    private void log(String message){
		if (DBG) {
			Log.d(TAG, message);
		}
	}
	
	// name of the method that called this one
	static public String _FUNC_(){
		// Index 1 skips the frame of _FUNC_ itself, leaving the method that called it.
		StackTraceElement myCallerStackTraceElement  = new Exception().getStackTrace()[1];
		return myCallerStackTraceElement.getMethodName();
	}
	

	private String nowDate(){
		Date d = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		
    	return formatter.format(d);
	}
	
}
