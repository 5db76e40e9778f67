/*
 * Records which installed apps the framework knows about and relays app store requests to
 * EvsarixTVCubeService. The shared instance from defaultManager() holds its own
 * EvsarixDBProfileManager. addAppToInstalledList validates an AppItem and checks it against the
 * device's launchable packages before inserting it, while the remove and read methods go to the
 * database directly. Each network method tags the caller's EvsarixHttpResponseHandler with a
 * callback enum before sending; a JSONException while building a request is only printed here.
 */
package com.evsarix.evsarix.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evsarix.evsarix.framework.EvsarixConstant.EvsarixCallbackEnum;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.AppItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EvsarixPackageManager {
	private static EvsarixPackageManager mPackageManager = new EvsarixPackageManager();
	private static String TAG = "EvsarixPackageManager";
	private static boolean DBG = true;
	
	private EvsarixDBProfileManager mEvsarixDBProfileManager = null;

    public static EvsarixPackageManager defaultManager() {
    	return mPackageManager;
    }

    private EvsarixPackageManager() {
    	// A separate EvsarixDBProfileManager instance from the one EvsarixNotificationCenter
    	// creates.
    	mEvsarixDBProfileManager = new EvsarixDBProfileManager();
    }
  
    /**
     * Fields are checked in the order name, package name, icon URL, and the first null or empty
     * one throws; the package must also be launchable on this device. isOwnNotify stores the flag
     * pair 1,1, otherwise 0,0. 1,1 is the pair EvsarixNotificationCenter writes when it records a
     * preinstalled app itself.
     */
    public void addAppToInstalledList(final Context context,final AppItem item,boolean isOwnNotify) throws Exception {
    	log("addAppToInstalledList: "+item.packageName);
    	
    	if(item.name == null || item.name.equals(""))
    		throw new Exception("app name should not be null or zero characters");
    	if(item.packageName==null || item.packageName.equals(""))
    		throw new Exception("app package name should not be null or zero characters");
    	if(item.iconLocalURL==null || item.iconLocalURL.equals(""))
    		throw new Exception("app icon URL should not be null or zero characters");
    	// This scans every installed application and asks for its launch intent, so it is the
    	// costly step and runs only after the field checks pass.
    	if(!isPackageAlreadyInstall(context, item.packageName))
    		throw new Exception("You do not have such app in real package list");
    	
		if (isOwnNotify)
			mEvsarixDBProfileManager.insertNewApp(item.packageName,item.iconLocalURL,item.name,1,1);
		else
			mEvsarixDBProfileManager.insertNewApp(item.packageName,item.iconLocalURL,item.name,0,0);
    }

    public void removeAppFromInstalledList(final String packageName) {
    	log("removeAppFromInstalledList: "+packageName);
       	// Deletes by package name only; no broadcast is sent, unlike the removals in
       	// EvsarixNotificationCenter.
       	mEvsarixDBProfileManager.removeAppFromInstallList(packageName);
    }
  
    public AppItem[] getAppFromInstalledList(int count) {
    	log("getAppFromInstalledList count"+count);
    	return mEvsarixDBProfileManager.getInstallAppItems(count);
    }

  
    public void getAppList(final int page, final int perPage, EvsarixHttpResponseHandler responseHandler) {
    	// The enum is set before the request goes out so the handler knows which kind of reply it
    	// receives. Each store method below follows the same pattern with its own enum.
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppListCallback);
    	try {
			// The first argument is passed as null, as in the other service calls here that take
			// one.
			EvsarixTVCubeService.getAppList(null, page, perPage, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
  
    public void getAppInfo(final String package_names, EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppInfoCallback);
    	try {
			EvsarixTVCubeService.getAppInfo(null, package_names, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
  
    public void getAppDetail(final String package_name, EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppDetailCallback);
    	try {
			EvsarixTVCubeService.getAppDetail(null, package_name, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
  
  
    public void getAdminAppInfo(final String package_name, EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAdminAppInfoCallback);
    	try {
			EvsarixTVCubeService.getAdminAppInfo(null, package_name, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
  
    public void getAppStoreAppSearch(final String type, EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppStoreAppSearchCallback);
    	try {
			EvsarixTVCubeService.getAppStoreAppSearch(type, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
  
    public void getAppStoreRecommendList(EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppStoreRecommendCallback);
    	try {
			EvsarixTVCubeService.getAppStoreRecommendList(responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
   
    public void getAppStoreSystemApk(EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppStoreSystemApkCallback);
    	try {
			EvsarixTVCubeService.getAppStoreSystemApk(responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
  
     
    public void addAppDownloadCount(final String apk_id, EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreAddAppDownloadCountCallback);
    	try {
			EvsarixTVCubeService.addAppDownloadCount(apk_id, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
   
    public void getAppStoreCategories(EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppStoreCategoriesCallback);
    	try {
			EvsarixTVCubeService.getAppStoreCategories(responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    public void getAppStoreCategoryApp(final int category_id, EvsarixHttpResponseHandler responseHandler) {
    	responseHandler.setCallbackEnum(EvsarixCallbackEnum.EvsarixStoreGetAppStoreCategoryAppCallback);
    	try {
			EvsarixTVCubeService.getAppStoreCategoryApp(category_id, responseHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	private void log(String msg) {
		if (DBG)
			Log.d(TAG, msg);
	}
	  
	/**
	 * True only if package_name equals a package that has a launch intent, so an installed app
	 * without one counts as absent.
	 */
	private static boolean isPackageAlreadyInstall(final Context context, final String package_name) {
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		boolean isRealPackage=false;
		List<AppItem> applist = checkForLaunchIntent(packages,pm);
		for(AppItem appItem : applist) {
			// Logged through Log.d directly rather than log(), so it prints even when DBG is
			// false, once for each launchable app checked before a match.
			Log.d(TAG, "appItem= "+ appItem.packageName + ", GIVEN package="+package_name);
			if (appItem.packageName.equals(package_name)) {
				isRealPackage = true;
				break;
			}
		}
		return isRealPackage;
		
	}
       
	/**
	 * Same filter as in EvsarixNotificationCenter: apps without a launch intent are left out, and a
	 * lookup that throws skips only that package.
	 */
	private static List<AppItem> checkForLaunchIntent(List<ApplicationInfo> list,PackageManager pm) {
		ArrayList<AppItem> applist = new ArrayList<AppItem>();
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
       
}
