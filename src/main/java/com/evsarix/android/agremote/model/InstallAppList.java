/*
 * Keeps one process-wide list of InstallAppItem entries in a static field, created lazily by each
 * method, so callers share it without holding an instance.
 */
package com.evsarix.android.agremote.model;

import java.util.ArrayList;

public class InstallAppList {
    public static ArrayList<InstallAppItem> appList = null;

    public static ArrayList<InstallAppItem> getAppList()
    {
        if(appList == null)
            appList = new ArrayList<InstallAppItem>();

        return appList;
    }

    public static void addAppList(InstallAppItem item)
    {
        if(appList == null)
            appList = new ArrayList<InstallAppItem>();

        appList.add(item);
    }

    public static void clearAppList()
    {
        // Clearing keeps the same list object, so a list returned earlier by getAppList is emptied
        // too.
        if(appList == null)
            appList = new ArrayList<InstallAppItem>();
        else
            appList.clear();
    }

}
