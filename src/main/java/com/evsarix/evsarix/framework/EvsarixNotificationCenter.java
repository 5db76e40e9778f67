/*
 * Keeps notification events and per-app notification permissions in the database behind
 * EvsarixDBProfileManager. Each add or remove method first writes or deletes rows and collects the
 * affected request codes. It then calls updateNotification, which stamps a new update time and
 * sends the com.evsarix.notificationcenter broadcast. Events are tagged with the signed-in user's
 * contact info, "global" or "none", and the read methods filter on that tag, the package name or
 * alert times. The in-memory stamp lets isNotificationDatabaseChanged notice writes not made
 * through this instance.
 */
package com.evsarix.evsarix.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evsarix.evsarix.framework.EvsarixConstant.EvsarixCallbackEnum;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.AppItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Process-wide singleton that stores notification events through EvsarixDBProfileManager and sends a
 * broadcast after every add or remove so listeners can refresh.
 */
public class EvsarixNotificationCenter {
	
	/**
	 * Sent as the "action" extra of the broadcast, so receivers know whether the listed request
	 * codes were added or removed.
	 */
	public enum EvsarixNotificationAction {
		EvsarixNotificationActionAdd,
		EvsarixNotificationActionRemove,
	};

	/**
	 * Stored as the user tag in place of a contact info when an add method is asked for a global
	 * event.
	 */
	public final static String notificationUserNotifyOnlyGlobal="global";
	/**
	 * Returned by getCurrentContactInfo when no user is signed in. removeNotificationByCurrentUser
	 * refuses to run with it, while the add methods store it as the tag of a non-global event.
	 */
	public final static String notificationUserNotifyOnlyNoneUser="none";
	
	/**
	 * Built when the class loads, so the constructor's database read happens on first use of the
	 * class.
	 */
	private static EvsarixNotificationCenter mDefaultCenter = new EvsarixNotificationCenter();
	private static boolean DBG = true;
	private EvsarixDBProfileManager mEvsarixDBProfileManager = null;
	private String TAG = "EvsarixNotificationCenter";
	/**
	 * Update stamp in yyyyMMddHHmmss form that this instance last saw. It is loaded from the
	 * database at construction and replaced in updateNotification, and
	 * isNotificationDatabaseChanged compares it with the stored stamp.
	 */
	private String current_time = null;

	private EvsarixNotificationCenter() {
		mEvsarixDBProfileManager = new EvsarixDBProfileManager();
		current_time = mEvsarixDBProfileManager.getLastNotificationUpdateTime();
	}

	public static EvsarixNotificationCenter defaultCenter() {
		return mDefaultCenter;
	}

	/**
	 * Returns launchable apps for the notification settings. A preinstalled package not yet
	 * recorded is inserted with both flags set to 1 and reported as allowed. Any other app is kept
	 * only if the permission table has a row for it, and takes that row's name, icon and allow
	 * flag. Launchable apps found in neither way are left out, and NameNotFoundException can come
	 * from the label lookup.
	 */
	public List<AppItem> getInstalledAppItemsWithPermission(Context context) throws PackageManager.NameNotFoundException {
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> installedAppList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		List<AppItem> notifyAppItems = new ArrayList<AppItem>();
		List<AppItem> applist = checkForLaunchIntent(installedAppList,pm);
		AppItem[] appItems = mEvsarixDBProfileManager.getAllNotificationPermission();
		
		for(AppItem appItem : applist) {
        	// A preinstalled package already in the database falls through to the permission-table
        	// match below, so its stored flag wins over the default.
        	if(isAppInPreinstallList(appItem.packageName) && !mEvsarixDBProfileManager.isPackageAlreadyInstall(appItem.packageName)) {
        		String name = (String) pm.getApplicationLabel(pm.getApplicationInfo(appItem.packageName, PackageManager.GET_META_DATA));
        		mEvsarixDBProfileManager.insertNewApp(appItem.packageName, appItem.iconLocalURL, name, 1, 1);
        		appItem.name = name;
        		appItem.isAllowToShowNotification = true;
        		notifyAppItems.add(appItem);
        	} else {
	        	// Linear scan where the first row with an equal package name is used, so a later
	        	// duplicate row is ignored.
	        	for(AppItem notify_appitem : appItems) {
	        		if (appItem.packageName.equals(notify_appitem.packageName)) {
        				appItem.name = notify_appitem.name;
        				appItem.iconLocalURL = notify_appitem.iconLocalURL;
        				appItem.isAllowToShowNotification = mEvsarixDBProfileManager.getNotificationValueByPackageName(appItem.packageName);
        				
        				notifyAppItems.add(appItem);
        				break;
	        		}
	        	}
        	}
		}
		
		return notifyAppItems;
	}
	
	public boolean isAppPermittedToNotify(String packageName) {
		boolean isAppAllowToNotify = mEvsarixDBProfileManager.getNotificationValueByPackageName(packageName);
		return isAppAllowToNotify;
	}
	
	/**
	 * Throws before writing if the package has no permission row, so this cannot create one. true
	 * is stored as 1 and false as 0.
	 */
	public void setAppNotificationPermission(String packageName, boolean isAllowToShowNotification) throws Exception {
		
		int is_allow_show_notification;
		if (isAllowToShowNotification)
			is_allow_show_notification = 1;
		else
			is_allow_show_notification = 0;

		boolean isPackageExist = mEvsarixDBProfileManager.isInstalledPackageHasPermissionToNotify(packageName);
		if(!isPackageExist)
			throw new Exception("No such App owning notification permission");
		
		mEvsarixDBProfileManager.updatePackageNotificationPermission(packageName, is_allow_show_notification);
	}
		
	/**
	 * 
	 * @param context: app context
	 * @param item: Notification item
	 * @param is_global_notify: true: the notification remind will show to all users
	 * 						    false: the notification remind will show only to current user
	 * @throws Exception
	 */
	public void addNotificationEvent(final Context context, AGNotificationItem item, boolean is_global_notify) throws Exception{
		// Logs the caller's packageName before it is replaced below with the package of context.
		log("Func:" + _FUNC_() + ", item=" + item.packageName + ", alert time=" + item.alertTime + ", user=" + getCurrentContactInfo());

		// Zero or negative alert times are rejected before anything is written.
		if (item.alertTime<=0)
			throw new Exception("notification alert time must be greater than 0");
		
		// The caller's package is overwritten, so events added here belong to the app whose
		// context is passed. addNotificationEventWithPackageName keeps the caller's value instead.
		item.packageName = getCurrentPackageName(context);
		int is_click = 0;
		if (item.isClickable)
			is_click = 1;
		
		String contact_info;
		if (is_global_notify)
			contact_info = notificationUserNotifyOnlyGlobal;
		else
			contact_info = getCurrentContactInfo();
		
		// isClickable is stored as 1 or 0, and the creation time in seconds from currentUnixTime.
		mEvsarixDBProfileManager.insertNotificationCenterEvent(item.social_picture, item.thumb, item.packageName, 
		        item.params, item.message, item.alertTime, item.notificationShowType, is_click, contact_info, currentUnixTime());
		// The insert gives no request code, so it is read back from the single most recently
		// created row and sent as a one-element array.
		AGNotificationItem[] temp_item = mEvsarixDBProfileManager.getLatestCreateNotificationItems(1);
		
		int[] request_code = {temp_item[0].requestCode};
		updateNotification(context, EvsarixNotificationAction.EvsarixNotificationActionAdd, request_code);

	}

	public void addNotificationEventWithPackageName(final Context context, AGNotificationItem item, boolean is_global_notify) throws Exception{
		log("Func:" + _FUNC_() + ", item=" + item.packageName + ", alert time=" + item.alertTime + ", user=" + getCurrentContactInfo());
		
		if (item.alertTime<=0)
			throw new Exception("notification alert time must be greater than 0");
		String packageName = item.packageName;
		// null is tested first so isEmpty and equals never run on null; those two test the same
		// empty case.
		if( packageName == null || packageName.isEmpty() || packageName.equals("") )
		{
			throw new Exception("packagename should not be null");
		}
		else
		{
			item.packageName = packageName;
		}
		int is_click = 0;
		if (item.isClickable)
			is_click = 1;
		
		String contact_info;
		if (is_global_notify)
			contact_info = notificationUserNotifyOnlyGlobal;
		else
			contact_info = getCurrentContactInfo();
		
		mEvsarixDBProfileManager.insertNotificationCenterEvent(item.social_picture, item.thumb, item.packageName, 
		        item.params, item.message, item.alertTime, item.notificationShowType, is_click, contact_info, currentUnixTime());
		AGNotificationItem[] temp_item = mEvsarixDBProfileManager.getLatestCreateNotificationItems(1);
		
		int[] request_code = {temp_item[0].requestCode};
		updateNotification(context, EvsarixNotificationAction.EvsarixNotificationActionAdd, request_code);
	}

	public AGNotificationItem[] getAllNotificationItems() {
		log("FUNC:" + _FUNC_());

		AGNotificationItem[] items = mEvsarixDBProfileManager.getLatestNotificationItems(0);
		return items;
	}


	public AGNotificationItem[] getAllNotificationItemsByCurrentUser() {
		log("FUNC:" + _FUNC_() + ", current user=" + getCurrentContactInfo());

		AGNotificationItem[] items = mEvsarixDBProfileManager.getLatestNotificationItemsByUser(0, getCurrentContactInfo());
		return items;
	}

    public AGNotificationItem[] getLatestNotificationItems(int count) {

        AGNotificationItem[] items = mEvsarixDBProfileManager.getLatestNotificationItems(count);
		log("FUNC:" + _FUNC_()+" len:"+items.length);
        return items;
    }

    public AGNotificationItem[] getLatestNotificationItemsByCreateTime(int count) {

        log("FUNC:" + _FUNC_());
        AGNotificationItem[] items = mEvsarixDBProfileManager.getLatestCreateNotificationItems(count);
        return items;
    }
	
    public AGNotificationItem getNotificationsByRequestCode(int request_code) {

        log("FUNC:" + _FUNC_());
        AGNotificationItem item = mEvsarixDBProfileManager.getNotificationsByRequestCode(request_code);
        return item;
    }

	public AGNotificationItem[] getLatestNotificationItemsByCurrentUser(int count) {
		log("FUNC:" + _FUNC_() + ", current user=" + getCurrentContactInfo());

		AGNotificationItem[] items = mEvsarixDBProfileManager.getLatestNotificationItemsByUser(count, getCurrentContactInfo());
		return items;
	}
	
	public AGNotificationItem[] getTimePeriodNotificationItems(int count, long startTime, long period) {
		log("FUNC:" + _FUNC_() + ", count=" + count + ", startTime=" + startTime + ", period=" + period);
		
		AGNotificationItem[] items = mEvsarixDBProfileManager.getTimePeriodNotificationItems(count, startTime, period);
		return items;
	}

	/**
	 * The start is the current second, not midnight, and the period is 86400 seconds; how these
	 * bound alertTime is decided by EvsarixDBProfileManager.
	 */
	public AGNotificationItem[] getTodayNotificationItems() {
		log("FUNC:" + _FUNC_() + ", startTime " + currentUnixTime() + " for " + dayToUnixTime());

		AGNotificationItem[] items = mEvsarixDBProfileManager.getTimePeriodNotificationItems(0, currentUnixTime(), dayToUnixTime());
		return items;
	}
	
	public AGNotificationItem[] getCurrentAppNotification(final Context context, int count) {

		log("FUNC:" + _FUNC_());
		
		String packageName = getCurrentPackageName(context);
		AGNotificationItem[] items = mEvsarixDBProfileManager.getNotificationsByPackage(count, packageName);
		
		return items;
	}


	public AGNotificationItem[] getNotificationByPackageName(int count, String packageName) {

		log("FUNC:" + _FUNC_() + ", package_name=" + packageName);

		AGNotificationItem[] items = mEvsarixDBProfileManager.getNotificationsByPackage(count, packageName);
		return items;
	}
	
	/**
	 * The reply arrives through responseHandler, tagged EvsarixApplistCallback. A JSONException
	 * while building the request is only printed and is not passed to the handler.
	 */
	public void getRegisteredNotificationApplist(EvsarixHttpResponseHandler responseHandler) {
		responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixApplistCallback);
		try {
			EvsarixTVCubeService.getNotifyApplist(null, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void removeNotificationEvent(final Context context, int request_code) {
		log("FUNC:" + _FUNC_() + ", request_code=" + request_code);

		mEvsarixDBProfileManager.removeNotificationEvent(request_code);

		int[] request_codes = {request_code};
		updateNotification(context, EvsarixNotificationAction.EvsarixNotificationActionRemove, request_codes);
	}

	public void removeAllExpireNotificationEvents(final Context context) {
		
		// Expired rows are read before the delete so their request codes can still go out in the
		// broadcast.
		AGNotificationItem[] notificationItems = mEvsarixDBProfileManager.getExpiredNotification
				(0, currentUnixTime());
		log("FUNC:" + _FUNC_() + ", notificationItems count=" + notificationItems.length);
		
		mEvsarixDBProfileManager.removeAllExpireEvents(currentUnixTime());

		int[] request_codes = new int[notificationItems.length];
		for(int i=0; i< request_codes.length; i++)
		{
			request_codes[i] = notificationItems[i].requestCode;
		}
		
		updateNotification(context, EvsarixNotificationAction.EvsarixNotificationActionRemove, request_codes);
	}
	
	public void removePackageNotificationEventsByTimePeriod(final Context context, final String packageName, 
			long startTime, long endTime) {
		
		// The package's rows are read first, and only those inside the period are deleted, one by
		// one, so the broadcast names exactly the deleted request codes.
		AGNotificationItem[] notificationItems = mEvsarixDBProfileManager.getNotificationsByPackage(0, packageName);
		log("FUNC:" + _FUNC_() + ", notificationItems count=" + notificationItems.length);

		int[] request_codes = new int[notificationItems.length];
		int removed = 0;
		for(int i=0; i< request_codes.length; i++)
		{
			// Both bounds are inclusive: with startTime 100 and endTime 200, alert times 100 and
			// 200 are removed and 201 is kept.
			if (notificationItems[i].alertTime >= startTime && notificationItems[i].alertTime <= endTime) {
				mEvsarixDBProfileManager.removeNotificationEvent(notificationItems[i].requestCode);
				request_codes[removed++] = notificationItems[i].requestCode;
			}
		}
		
		// copyOf trims the array to the codes actually removed. If 5 rows were read and 2 fell in
		// range, the broadcast carries 2 codes; with none in range it still sends an empty array.
		updateNotification(context, EvsarixNotificationAction.EvsarixNotificationActionRemove, Arrays.copyOf(request_codes, removed));
	}
	
	public void removeNotificationByPackageName(final Context context, String packageName) {
		
		// Rows are read before the bulk delete so their request codes survive for the broadcast.
		AGNotificationItem[] notificationItems = mEvsarixDBProfileManager.getNotificationsByPackage(0, packageName);
		log("FUNC:" + _FUNC_() + ", notificationItems count=" + notificationItems.length + ", package=" + packageName);

		mEvsarixDBProfileManager.removeNotificationEventByPackageName(packageName);
	
		int[] request_codes = new int[notificationItems.length];
		for(int i=0; i< request_codes.length; i++)
		{
			request_codes[i] = notificationItems[i].requestCode;
		}
		
		updateNotification(context, EvsarixNotificationAction.EvsarixNotificationActionRemove, request_codes);
	}

	public void removeNotificationByCurrentUser(final Context context) throws Exception {
		
		if (getCurrentContactInfo().equals(notificationUserNotifyOnlyNoneUser)) {
			throw new Exception("No user login, if you want to remove notification without user, try removeNotificationEvent() API");
		}
		
		// Rows are read before the delete for the same reason, using the contact info of the
		// signed-in user.
		AGNotificationItem[] notificationItems = mEvsarixDBProfileManager.getNotificationsByUser(0, getCurrentContactInfo());
		log("FUNC:" + _FUNC_() + ", notificationItems count=" + notificationItems.length + ", user=" + getCurrentContactInfo());

		mEvsarixDBProfileManager.removeNotificationEventByUser(getCurrentContactInfo());

		int[] request_codes = new int[notificationItems.length];
		for(int i=0; i< request_codes.length; i++)
		{
			request_codes[i] = notificationItems[i].requestCode;
		}
		
		updateNotification(context, EvsarixNotificationAction.EvsarixNotificationActionRemove, request_codes);		
	}
	
	
	/**
	 * Compares the stored stamp with the one this instance last wrote or loaded, treating two
	 * nulls as equal. Writes through this instance update both, so true means the stamp was
	 * written elsewhere, or appeared when none was loaded.
	 */
	public boolean isNotificationDatabaseChanged() {

		String notificationDate = mEvsarixDBProfileManager.getLastNotificationUpdateTime();
		return !(current_time == null ? notificationDate == null : current_time.equals(notificationDate));
	}
	
	/** Return unix time in **seconds** */
	public static long currentUnixTime() {
		long unixTime = System.currentTimeMillis()/1000L;
		return unixTime;
	}
	
	/**
	 * One day in seconds (24 × 60 × 60), the unit currentUnixTime uses.
	 */
	public static long dayToUnixTime() {

		return 86400;
	}
	
	/**
	 * Text stamp with one-second resolution, so two updates within the same second produce equal
	 * strings.
	 */
	private String nowDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(new Date());
	}
       
    private void log(String msg) {
        if (DBG) 
            Log.d(TAG, msg);
    }

    /**
     * Index 1 of a fresh stack trace is the caller's frame, so this returns the calling method's
     * name. Each call builds an exception, and it returns an empty string when DBG is off.
     */
    public static String _FUNC_() {
        String methodName = "";
        if (DBG) {
            StackTraceElement traceElement = new Exception().getStackTrace()[1];
            methodName = traceElement.getMethodName();
        }
        return methodName;
    }
    
    /**
     * Runs after each database write. It stores a new stamp (insert the first time, update
     * afterward) and keeps current_time equal to it, so this instance does not see its own write
     * as a change; then it broadcasts. The enum goes in as a Serializable extra and the codes as
     * an int array.
     */
    private void updateNotification(final Context context, EvsarixNotificationAction update_action, int[] request_code) {
    	
		current_time = nowDate();
		if(mEvsarixDBProfileManager.getLastNotificationUpdateTime()==null) {
			mEvsarixDBProfileManager.insertCurrentNotificationUpdateTime(current_time);
		} else {
			mEvsarixDBProfileManager.updateCurrentNotififcationTime(current_time);
		}
		Intent actionIntent = new Intent("com.evsarix.notificationcenter");
		actionIntent.putExtra("action", update_action);
		actionIntent.putExtra("request_code", request_code);
		context.sendBroadcast(actionIntent);
    }
    
    private String getCurrentContactInfo() {

    	EvsarixUserResponseHandler.EvsarixUser user_info = EvsarixAccountManager.defaultManager().getCurrentUser();
    	String current_contact_info;
    	if (user_info==null) {
    		current_contact_info = notificationUserNotifyOnlyNoneUser;
    	} else {
    		current_contact_info = user_info.contactInfo;
    	}
    	
    	return current_contact_info;
    }

	private String getCurrentPackageName(final Context context) {
		return context.getPackageName();
	}
	
	/**
	 * Keeps only packages that have a launch intent and copies their ApplicationInfo fields into
	 * AppItem. An exception for one package is printed and only that package is skipped.
	 */
	private List<AppItem> checkForLaunchIntent(List<ApplicationInfo> list,PackageManager pm) {
		ArrayList<AppItem> applist = new ArrayList<>();
		for (ApplicationInfo info : list) {
			try {
				if(pm.getLaunchIntentForPackage(info.packageName)!=null) {
					AppItem appItem = new AppItem();
	                appItem.packageName = info.packageName;
	                appItem.className = info.className;
	                appItem.permission = info.permission;
	                appItem.processName = info.processName;
	                appItem.metaData = info.metaData;
	                appItem.icon = info.icon;
	                appItem.dataDir = info.dataDir;
	                appItem.descriptionRes = info.descriptionRes;
	                appItem.logo = info.logo;
	
	                applist.add(appItem);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return applist;
	}
	
	/**
	 * Fixed list of eight package names checked by exact, case-sensitive match; a null
	 * package_name throws NullPointerException.
	 */
	private static boolean isAppInPreinstallList(final String package_name) {
		boolean isPreinstall = false;

		String[] PREINSTALL_PACKAGE_NAME = new String[]{
				"com.evsarix.ott.launcher",
				"com.evsarix.ott.alarmclock",
				"com.evsarix.ott.weather",
				"com.evsarix.ott.sensor",
				"com.evsarix.ott.agtv",
				"com.evsarix.ott.setting",
				"com.evsarix.ott.calendar",
				"com.evsarix.twitchtv"
		};

		for (int i=0; i<PREINSTALL_PACKAGE_NAME.length; i++) {

			if(package_name.equals(PREINSTALL_PACKAGE_NAME[i]))
			{
				isPreinstall = true;
				break;
			}
		}
		
		return isPreinstall;
	}
}
