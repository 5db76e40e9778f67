/*
 * Plain mutable record of one notification's text, images, timing and display mode, with five int
 * codes for display modes. Default notificationShowType is 1 − 1 = 0, which matches none of the
 * five codes.
 */
package com.evsarix.evsarix.framework;

public class AGNotificationItem {
    public static final int EvsarixNotificationShowOnlyText = 1;
    public static final int EvsarixNotificationShowTextAndThumbnail = 2;
    public static final int EvsarixNotificationShowOnlyThumbnail = 3;
    public static final int EvsarixNotificationShowOnlySocialMessage = 4;
    public static final int EvsarixNotificationShowSocialMessageAndThumbnail = 5;
    private static final int EvsarixNotificationUITypeBase = EvsarixNotificationShowOnlyText - EvsarixNotificationShowOnlyText;
    public int requestCode = -1;
    public String social_picture = "";
    public String thumb = "";
    public String packageName = null;
    public String params = "";
    public String message = "";
    public long alertTime = 0L;
    public int notificationShowType = EvsarixNotificationUITypeBase;
    public boolean isClickable = false;
    public String contact_info = null;
    public long createTime = 0;
}
