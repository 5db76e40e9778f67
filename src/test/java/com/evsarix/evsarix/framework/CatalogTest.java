/*
 * Exercises the catalogue managers against the LibraryBackend rule: trailer categories and their
 * movies, the app store, the device's local installed-app list, locally kept announcements, and
 * the notification center's stored events and broadcasts. Remote calls go through reply, which
 * returns whatever the handler gives to done. The installed list, announcements and notifications
 * are read back from local storage right after they are written. Notification tests also inspect
 * the broadcasts recorded by the Robolectric application, always looking at the last one sent.
 * Only one test logs in, to show that events are tagged with the current user's contact.
 */
package com.evsarix.evsarix.framework;

import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.AnnouncementItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.AppItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.MovieItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.PageItem;
import com.evsarix.testsupport.LibraryBackend;

/** Trailers, the app store with the local installed list, announcements, and the notification center. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Rule
    public final LibraryBackend library = new LibraryBackend();

    /**
     * The Robolectric application is the context for every local write, so its own package name is
     * the one the installed list accepts and the one events are filed under.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trailersByMonthAndGenre() {
        EvsarixTrailerServiceManager trailers = EvsarixTrailerServiceManager.defaultManager();
        // Months come back as strings that prefix a movie's releaseAt, so months[1] selects the
        // movies released in that month.
        String[] months = reply(done -> trailers.getTrailerCategoryMonthList(new EvsarixHttpResponseHandler() {
            @Override public void onGetTrailerCategoryMonthListSuccess(int status, Boolean success, String errMsg, String[] items) { done.accept(items); }
        }));
        MovieItem[] ofMonth = reply(done -> trailers.getTrailerMovieListByMonthCategory(months[1], new EvsarixHttpResponseHandler() {
            @Override public void onGetTrailerMovieListByMonthCategorySuccess(int status, Boolean success, String errMsg, MovieItem[] items) { done.accept(items); }
        }));
        assertTrue(ofMonth[0].releaseAt.startsWith(months[1]));
        String[] genres = reply(done -> trailers.getTrailerCategoryGenreList(new EvsarixHttpResponseHandler() {
            @Override public void onGetTrailerCategoryGenreListSuccess(int status, Boolean success, String errMsg, String[] items) { done.accept(items); }
        }));
        // A genre lookup returns movies whose first listed genre is the one asked for, and each
        // movie's last trailer is titled "Video " plus its ID.
        MovieItem[] ofGenre = reply(done -> trailers.getTrailerMovieListByGenreCategory(genres[2], new EvsarixHttpResponseHandler() {
            @Override public void onGetTrailerMovieListByGenreCategorySuccess(int status, Boolean success, String errMsg, MovieItem[] items) { done.accept(items); }
        }));
        assertEquals(genres[2], ofGenre[0].genreList[0]);
        assertEquals("Video " + ofGenre[0].lastTrailerItem.ID, ofGenre[0].lastTrailerItem.title);
    }

    @Test
    public void appStoreAndTheInstalledList() throws Exception {
        EvsarixPackageManager packages = EvsarixPackageManager.defaultManager();
        // Page 2 at 10 per page starts at "App 11", so apps are numbered from 1; totalPages 4
        // means the store holds between 31 and 40 apps. A wrong first name makes the handler pass
        // null, which ends the test at the check below.
        PageItem page = reply(done -> packages.getAppList(2, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetAppListSuccess(int status, Boolean success, String errMsg, AppItem[] apps, PageItem page) { done.accept(apps[0].name.equals("App 11") ? page : null); }
        }));
        assertEquals(4, page.totalPages);
        // The detail is folded into "name versionCode", here "App 4 4".
        String detail = reply(done -> packages.getAppDetail("com.evsarix.store.app4", new EvsarixHttpResponseHandler() {
            @Override public void onGetAppDetailSuccess(int status, Boolean success, String errMsg, AppItem app) { done.accept(app.name + " " + app.versionCode); }
        }));
        assertEquals("App 4 4", detail);
        // A package the store does not know is answered through the success callback, but with
        // success false.
        Boolean unknown = reply(done -> packages.getAppInfo("com.example.none", new EvsarixHttpResponseHandler() {
            @Override public void onGetAppInfoSuccess(int status, Boolean success, String errMsg, int versionCode, String url) { done.accept(success); }
        }));
        assertFalse(unknown);
        // The first download recorded in a test returns a count of 1.
        Integer count = reply(done -> packages.addAppDownloadCount("com.evsarix.store.app4", new EvsarixHttpResponseHandler() {
            @Override public void onAddAppDownloadCountSuccess(int status, Boolean success, String errMsg, int downloads) { done.accept(downloads); }
        }));
        assertEquals(1, (int) count);
        // The registered list starts with the launcher and has store app4 at index 7, so it holds
        // at least 8 entries.
        AppItem[] registered = reply(done -> EvsarixNotificationCenter.defaultCenter().getRegisteredNotificationApplist(new EvsarixHttpResponseHandler() {
            @Override public void onApplistSuccess(int status, Boolean success, String errMsg, AppItem[] apps) { done.accept(apps); }
        }));
        assertEquals("com.evsarix.ott.launcher com.evsarix.store.app4", registered[0].packageName + " " + registered[7].packageName);

        AppItem own = new AppItem();
        own.name = "AG Remote";
        own.packageName = context.getPackageName();
        own.iconLocalURL = "/sdcard/icon.png";
        // Adding the application's own package works, while the same call with a package the
        // device lacks throws.
        packages.addAppToInstalledList(context, own, true);
        own.packageName = "com.example.absent";
        assertThrows(Exception.class, () -> packages.addAppToInstalledList(context, own, true));
        assertEquals(context.getPackageName(), packages.getAppFromInstalledList(10)[0].packageName);
        EvsarixNotificationCenter center = EvsarixNotificationCenter.defaultCenter();
        // Turning notifications off for the package shows up as isAllowToShowNotification false on
        // its installed item, which keeps the name stored above.
        center.setAppNotificationPermission(context.getPackageName(), false);
        List<AppItem> permitted = center.getInstalledAppItemsWithPermission(context);
        assertEquals("AG Remote", permitted.get(0).name);
        assertFalse(permitted.get(0).isAllowToShowNotification);
        // After the own package is removed the list is empty, so it held nothing else.
        packages.removeAppFromInstalledList(context.getPackageName());
        assertEquals(0, packages.getAppFromInstalledList(10).length);
    }

    @Test
    public void appsCarryTheirIdAndTheSystemApkItsFields() {
        EvsarixPackageManager packages = EvsarixPackageManager.defaultManager();
        AppItem app = reply(done -> packages.getAppDetail("com.evsarix.store.app4", new EvsarixHttpResponseHandler() {
            @Override public void onGetAppDetailSuccess(int status, Boolean success, String errMsg, AppItem app) { done.accept(app); }
        }));
        // The app's numeric ID matches the number in its package name.
        assertEquals(4, app.ID);
        String systemApk = reply(done -> packages.getAppStoreSystemApk(new EvsarixHttpResponseHandler() {
            @Override public void onGetAppStoreSystemApkSuccess(int status, Boolean success, String errMsg, String url, String versionCode, String description, String size) {
                // The fields are joined so one assertion covers all four: the URL must end in
                // "/system.apk", and version, description and size come back as strings.
                done.accept(url.endsWith("/system.apk") + " " + versionCode + " " + description + " " + size);
            }
        }));
        assertEquals("true 3 System update 3 1048576", systemApk);
    }

    @Test
    public void anInstalledAppsLabelMayHoldAnApostrophe() throws Exception {
        AppItem own = new AppItem();
        own.name = "Ann's Remote";
        own.packageName = context.getPackageName();
        own.iconLocalURL = "/sdcard/icon.png";
        // A label containing an apostrophe must round-trip through the installed list unchanged.
        EvsarixPackageManager.defaultManager().addAppToInstalledList(context, own, true);
        assertEquals("Ann's Remote", EvsarixPackageManager.defaultManager().getAppFromInstalledList(10)[0].name);
    }

    @Test
    public void announcementsRemoteAndLocal() {
        EvsarixAnnouncementManager announcements = EvsarixAnnouncementManager.defaultManager();
        // Asking with 1 yields two announcements, which are then copied into local storage one by
        // one.
        AnnouncementItem[] newer = reply(done -> announcements.getAnnouncementList(1, new EvsarixHttpResponseHandler() {
            @Override public void onGetAnnouncementSuccess(int status, Boolean success, String errMsg, AnnouncementItem[] items) { done.accept(items); }
        }));
        assertEquals(2, newer.length);
        for (AnnouncementItem item : newer) {
            announcements.addNewAnnouncement(item);
        }
        // isReaded 1 marks the first one read, and updateAnnouncementItem writes the flag back,
        // leaving 1 of the 2 unread.
        newer[0].isReaded = 1;
        announcements.updateAnnouncementItem(newer[0]);
        assertEquals(2, announcements.getAllAnnouncement().size());
        assertEquals(1, announcements.getAllAnnouncementWithoutReaded().size());
        assertEquals("Announcement 3", announcements.getAssignAnnouncement(3).title);
        // Removing ID 3 leaves nothing unread, so 3 was the announcement not marked read.
        announcements.removeAnnouncementItem(3);
        assertEquals(0, announcements.getAllAnnouncementWithoutReaded().size());
    }

    @Test
    public void notificationEventsAreStoredPerUser() throws Exception {
        library.login("ann@example.org");
        EvsarixNotificationCenter center = EvsarixNotificationCenter.defaultCenter();
        AGNotificationItem item = new AGNotificationItem();
        item.message = "Dinner";
        // An alert one hour (3600 seconds) after currentUnixTime is accepted, while alertTime 0
        // makes the same call throw.
        item.alertTime = EvsarixNotificationCenter.currentUnixTime() + 3600;
        center.addNotificationEvent(context, item, false);
        item.alertTime = 0;
        assertThrows(Exception.class, () -> center.addNotificationEvent(context, item, false));
        // The stored event carries the message plus the current user's contact and the context's
        // package name, which the center filled in because the item left them unset.
        AGNotificationItem[] mine = center.getAllNotificationItemsByCurrentUser();
        assertEquals("Dinner ann@example.org " + context.getPackageName(), mine[0].message + " " + mine[0].contact_info + " " + mine[0].packageName);
        assertEquals(1, center.getTodayNotificationItems().length);
        // Removing the current user's events empties the whole table, since ann's event was the
        // only one.
        center.removeNotificationByCurrentUser(context);
        assertEquals(0, center.getAllNotificationItems().length);
    }

    @Test
    public void removingAPackagesPeriodLeavesItsOtherEventsAndOtherPackages() throws Exception {
        EvsarixNotificationCenter center = EvsarixNotificationCenter.defaultCenter();
        long now = EvsarixNotificationCenter.currentUnixTime();
        AGNotificationItem item = new AGNotificationItem();
        // Three events in all: this package at +1 h and +3 h, and another package at +1 h; the
        // same item object is reused, with only alertTime and packageName changed between adds.
        item.alertTime = now + 3600;
        center.addNotificationEvent(context, item, true);
        item.alertTime = now + 3 * 3600;
        center.addNotificationEvent(context, item, true);
        item.packageName = "com.example.other";
        item.alertTime = now + 3600;
        center.addNotificationEventWithPackageName(context, item, true);
        // Index 0 is read as this package's +1 h event, the only one inside the period removed
        // below.
        int inPeriod = center.getNotificationByPackageName(0, context.getPackageName())[0].requestCode;

        // The period runs from now to now + 7200 seconds (2 h), so only this package's +1 h event
        // falls in it; the +3 h event and the other package's event stay, leaving 2 in all and 1
        // for this package.
        center.removePackageNotificationEventsByTimePeriod(context, context.getPackageName(), now, now + 7200);
        assertEquals(2, center.getAllNotificationItems().length);
        assertEquals(1, center.getNotificationByPackageName(0, context.getPackageName()).length);
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        // The last broadcast must name exactly the removed event's request code in its
        // "request_code" int array.
        assertArrayEquals(new int[] {inPeriod}, sent.get(sent.size() - 1).getIntArrayExtra("request_code"));
    }

    @Test
    public void eachAddedNotificationIsBroadcastWithItsOwnRequestCode() throws Exception {
        EvsarixNotificationCenter center = EvsarixNotificationCenter.defaultCenter();
        AGNotificationItem item = new AGNotificationItem();
        item.alertTime = EvsarixNotificationCenter.currentUnixTime() + 3600;
        center.addNotificationEvent(context, item, true);
        // Two events for one package an hour apart, made by bumping alertTime on the same item
        // between adds.
        item.alertTime += 3600;
        center.addNotificationEvent(context, item, true);
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        AGNotificationItem[] added = center.getNotificationByPackageName(0, context.getPackageName());
        // The last broadcast carries only the second event's request code, not both codes.
        assertArrayEquals(new int[] {added[1].requestCode}, sent.get(sent.size() - 1).getIntArrayExtra("request_code"));
    }

    @Test
    public void theNotificationDatabaseChangedOnlyWhenAnotherWriterStampedIt() throws Exception {
        EvsarixNotificationCenter center = EvsarixNotificationCenter.defaultCenter();
        AGNotificationItem item = new AGNotificationItem();
        item.alertTime = EvsarixNotificationCenter.currentUnixTime() + 3600;
        center.addNotificationEvent(context, item, true);
        // The center's own writes do not count as a change; only a time stamped through
        // EvsarixDBProfileManager makes isNotificationDatabaseChanged report true.
        assertFalse(center.isNotificationDatabaseChanged());
        new EvsarixDBProfileManager().updateCurrentNotififcationTime("20000101000000");
        assertTrue(center.isNotificationDatabaseChanged());
    }
}
