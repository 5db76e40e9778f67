/*
 * Static helpers that answer device and app questions for the rest of the program: locale, network
 * and Wi-Fi state, installed, running and foreground apps and services, lock screen, device and
 * app versions, and the local IP and broadcast addresses. Each public method stands alone and
 * reads system services from the passed Context at call time, so a result reflects only the moment
 * of the call. The only shared state is the log tag and the debug flag, which gates one log line
 * in the service check. getIPAddress relies on the private fetch, which runs a shell command and
 * joins its output lines into one string.
 */
package com.evsarix.android.agremote.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilClass {

	/**
	 * When true, isServiceRunning logs each positive match; nothing in this class sets it.
	 */
	private static boolean debug_mode = false;
	private static String LOG_TAG = "UtilClass";
	
	/**
	 * 是否為簡、繁中語系 
	 * 若是則 return true ， 否則 return false
	 * @return
	 */
	public static boolean isLanguageSetting(){
	    //get selected locale
	    Locale curLocale = Locale.getDefault();
	    // Locale.toString joins language and country with an underscore, so language zh with
	    // country TW reads "zh_TW"; a locale with a variant or script suffix gives a longer string
	    // and so returns false.
	    String localelanguage = curLocale.toString();	    
	    
	    if(null != curLocale){
	    	//回傳是否為簡、繁中語系
	    	return (localelanguage.equalsIgnoreCase("zh_CN") || localelanguage.equalsIgnoreCase("zh_TW") ||  localelanguage.equalsIgnoreCase("zh_HK" ));
	    }	  
	    return false;
	}	
	
	/**
	 * 取得是否連上網路狀態
	 * @param context
	 * @return
	 */
	public static boolean isNetwork(Context context){
		// Only the mobile and Wi-Fi network types are checked; any other transport makes no
		// difference to the result.
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// A state stays null when the device reports no such network type, and null matches none
		// of the comparisons below.
		State mobile = null;
		State wifi = null;
		
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			mobile = mobileInfo.getState();
		}

		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			wifi = wifiInfo.getState(); 			
		}		
		
		// CONNECTING counts as online, so true can come back before the link is fully up.
		if( (mobile == State.CONNECTED || mobile == State.CONNECTING) || (wifi == State.CONNECTED || wifi == State.CONNECTING) )
		    return true;
		
		return false;	
	}	
	
	/**
	 * 是否為網址格式 
	 * @param urlString
	 * @return
	 * @throws IOException
	 */
    public static boolean isRegexUrl(String urlString) throws IOException {  
    	String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern patt = Pattern.compile(regex);  
        Matcher matcher = patt.matcher(urlString);  
        return matcher.matches();
    }
	
    /**
     * 檢查應用程式是否已安裝
     * @param context
     * @param PackageName
     * @return
     */
    public static boolean isAppInstall(Context context, String PackageName) {
    	// getApplicationInfo throws for an unknown package, which leaves app null; the stack trace
    	// is printed and false returned.
    	ApplicationInfo app = null;
		try {
			app = context.getPackageManager().getApplicationInfo(PackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return (app == null) ? false:true;
    }    
    
    /**
     * 檢查應用程式開啟狀態
     * @param context
     * @param PackageName
     * @return
     */
    public static boolean isAppRunning(Context context, String PackageName){
    	ApplicationInfo app = null; 
    	boolean appStatus = false;
		
		try {
			app = context.getPackageManager().getApplicationInfo(PackageName, 0);
			// The app runs when a running process carries its process name; a missing package
			// gives false.
			for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
				appStatus |= process.processName.equals(app.processName);
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
    	return (app == null || !appStatus) ? false:true;
    }
    
    /**
     * 檢查應用程式是否在前景顯示
     * @param context
     * @param PackageName
     * @return
     */
    public static boolean isForeground(Context context ,String PackageName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched, and the package of its top activity alone decides the
		// answer.
		List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);
		ComponentName componentInfo = task.get(0).topActivity;
		return componentInfo.getPackageName().equals(PackageName);
	}    

    
    /**
     * 檢查服務是否已啟動
     * @param context
     * @param ServiceName
     * @return
     */
	public static boolean isServiceRunning(Context context, String ServiceName) {
		  // Services are matched by the full class name that ComponentName.getClassName returns,
		  // so a simple name without its package never matches.
		  android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		  // Integer.MAX_VALUE asks for every running service the system will list; the first match
		  // returns early.
		  for (RunningServiceInfo runningServiceInfo : manager
			        .getRunningServices(Integer.MAX_VALUE)) {
			    if (ServiceName.equals(runningServiceInfo.service.getClassName())) {
			     if (debug_mode) {
			         Log.i("isServiceRunning", "true");
			     }
			     return true;
			    }
			}
			  return false;
	}
	
	
	/**测试锁屏是否开启
	 * @param context
	 * @return
	 */
	public static boolean isScreenLocked(Context context){
		 KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
		 // True while the keyguard restricts input, that is while the lock screen is showing.
		 return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	
    /**
     * 取得 ANDROID_ID
     * @return
     */
    public static String getANDROID_ID(Context context){
    	return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    }
    
    /**
     * 取得 韌體版本 
     * @return
     */
    public static  String getFirmware(Context context){
    	// Reads the release string of the running build; the context argument is not used.
    	return android.os.Build.VERSION.RELEASE;
    }
    
    
    /**
     * 取得 API Level 版本
     * @return
     */
	public static String getSDKVer(){
		// Returns the numeric API level as a decimal string, for example "19".
		return Integer.valueOf(android.os.Build.VERSION.SDK_INT).toString();
	} 	
    
    /**
     * 取得 app 版本號 
     * @return
     */
    public static String getAppVersionCode(Context context) {
    	// Returns this app's own integer versionCode as text, or "" when the lookup of its own
    	// package throws.
    	String packageVersionName = "";
    	
    	PackageManager pm = context.getPackageManager();
    	
        try {
        	PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
        	packageVersionName = String.valueOf(pi.versionCode);	        	
        }
        catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }    		  		
    	
        return packageVersionName;
    }    
    
    /**
     * 取得 app 版本名稱 
     * @return
     */
    public static String getAppVersion(Context context) {
    	// Stays "" only when the package lookup throws; otherwise versionName from the app's
    	// package info is returned as it is.
    	String packageVersionName = "";
    	
        try {
                packageVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;        	        	
        }
        catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }    		  		
    	
        return packageVersionName;
    }    
        
    /**
     * 讀取不回收Drawable
     * @param context
     * @param drawableId
     * @return
     */
    public static Bitmap reloadBitMap(Context context,int drawableId){
    	BitmapFactory.Options opt = new BitmapFactory.Options();  
    	// RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888, so transparent parts
    	// of the resource decode as opaque.
    	opt.inPreferredConfig = Bitmap.Config.RGB_565;  
    	// inPurgeable with inInputShareable lets older Android releases drop the pixel data and
    	// decode it again from the kept input; newer releases ignore both flags.
    	opt.inPurgeable = true;  
    	opt.inInputShareable = true;  
    	
    	// openRawResource reads the resource bytes directly, so the bitmap is decoded here instead
    	// of coming from the drawable cache.
    	InputStream is = context.getResources().openRawResource(drawableId);  
    	
    	Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);  
    	try {
    		// The stream is closed after decoding; a failed close is only printed and the bitmap
    		// is still returned.
    		is.close();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return bmp;  		
    }    
    
	/**
	 * 過濾特殊字元 做SQL 字串比對 用
	 * @param keyWord
	 * @return
	 */
    public static String sqliteEscape(String keyWord){
	    // The slash is doubled first so the slashes added by later replacements are not doubled
	    // again; each later listed character gets a "/" prefix, which escapes it only in a query
	    // declaring "/" as its ESCAPE character, while the quote is doubled as SQL string literals
	    // require. "a_b'c" becomes "a/_b''c".
	    keyWord = keyWord.replace("/", "//");
	    keyWord = keyWord.replace("'", "''");
	    keyWord = keyWord.replace("[", "/[");
	    keyWord = keyWord.replace("]", "/]");
	    keyWord = keyWord.replace("%", "/%");
	    keyWord = keyWord.replace("&","/&");
	    keyWord = keyWord.replace("_", "/_");
	    keyWord = keyWord.replace("(", "/(");
	    keyWord = keyWord.replace(")", "/)");
	    return keyWord;
    }
    
    /**
     * 取得 網路廣播位址
     * @param context
     * @return
     */
    public static InetAddress getBroadcastAddress(Context context) {
    	
    	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// DhcpInfo packs an IPv4 address into an int with its first octet in the lowest byte.
		DhcpInfo dhcp = wifi.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// Byte k is taken from bits k*8 upward, so the lowest byte of the int becomes the first
		// octet of the address.
		for (int k = 0; k < 4; k++)
		quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		try {
			// getByAddress on a four-byte array builds the address without any name lookup.
			return InetAddress.getByAddress(quads);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}    
    
    /** 
     * Shell 命令执行接口 
     * @param command 执行的命令 command 可以是应用程序或shell命令，并且可以携带相应参数 
     * @return 返回执行命令的输出 
     */  
    private static String fetch(String[] command) {  
        // Stays null when the command prints nothing or any step throws; in that case only the
        // exception message is logged.
        String result = null;  
        try {  
            // exec with an array passes each element as one argument without shell parsing, which
            // is why callers wrap pipelines in "sh -c".
            Process process = Runtime.getRuntime().exec(command);
            InputStreamReader isReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(isReader, 1024);
            // Lines are appended with no separator, so output lines "a" and "b" come back as "ab".
            do{
	        	String readLine = bufferedReader.readLine();
	        	if(readLine == null)
	        		break;
	        	if(result == null)
	        		result = readLine;
	        	else
	        		result += readLine;
            } while(true);
            process.getInputStream().close();
            isReader.close();
            bufferedReader.close();
        } catch (Exception e) {  
            Log.e(LOG_TAG, "getMessage : " + e.getMessage());
        }
        return result;  
    }
    
    /** 取得IP位址
     * @return
     */
    public static String getIPAddress(){
    	Log.d(LOG_TAG, "getIPAddress");
    	// The pipeline keeps only IPv4 "inet" lines of interfaces whose names contain wlan or eth.
    	String[] command = new String[]{"sh", "-c", "ip addr | grep -E 'inet .*(wlan|eth)'"};
    	String result = fetch(command);
    	Matcher matcher;
    	Pattern pattern = Pattern.compile("inet\\s+([\\d\\.]+)/");
    	if(result != null) {
	    	matcher = pattern.matcher(result);
	    	if(matcher.find()){
	    		Log.d(LOG_TAG, "getIPAddress groupCount : " + matcher.groupCount());
	    		Log.d(LOG_TAG, "getIPAddress matcher.group(1) : " + matcher.group(1));
	    		return matcher.group(1);
	    	}
    	}
    	Log.d(LOG_TAG, "getIPAddress result : " + result);
    	Log.i(LOG_TAG, "getIPAddress -------------------------");
    	// Null means the command gave no output or no line held a matching address.
    	return null;
    }
    
    /**
     * Returns the SSID without its quotes only when Wi-Fi is enabled and the supplicant state is
     * COMPLETED; otherwise null.
     */
    public static String getWiFiSSID(Context context){
    	Log.i(LOG_TAG, "getWiFiSSID");
    	String result = null;
    	Pattern pattern;
    	Matcher matcher;
    	WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
	    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    	if(wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
	    		// getSSID wraps a text SSID in double quotes; the greedy group takes everything
	    		// between the first and last quote, and an unquoted value leaves result null.
	    		pattern = Pattern.compile("\"(.*)\"");
	    		matcher = pattern.matcher(wifiInfo.getSSID());
	    		if(matcher.find())
	    			result = matcher.group(1);
	        	Log.d(LOG_TAG, "getWiFiSSID result : " + result);
	        	Log.d(LOG_TAG, "getWiFiSSID wifiInfo.getSSID : " + wifiInfo.getSSID());
	    		Log.d(LOG_TAG, "getWiFiSSID wifiInfo.getBSSID : " + wifiInfo.getBSSID());
	        	Log.d(LOG_TAG, "getWiFiSSID wifiInfo.getMacAddress : " + wifiInfo.getMacAddress());
	        	Log.d(LOG_TAG, "getWiFiSSID wifiInfo.getSupplicantState : " + wifiInfo.getSupplicantState());
	    	}
    	}
    	Log.i(LOG_TAG, "getWiFiSSID -------------------------");
    	return result;
    }
}
