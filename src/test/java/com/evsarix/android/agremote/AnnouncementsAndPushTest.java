/*
 * Drives the announcement list, the page an announcement opens, the support links and push
 * handling against a LibraryBackend rule that holds announcements and collects device tokens. A
 * test seeds or clears server.backend.announcements before building a screen, then calls
 * announcementsOf to wait for loading to end before reading the list. Failure cases either make
 * the list request throw or point EvsarixConstant.announcementURL at a local HttpServer. Push
 * tests broadcast a GCM receive intent, then read notification 1 and the intent saved in it.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsarix.evsarix.framework.EvsarixConstant;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.AnnouncementItem;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.LibraryBackend;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;

/** Announcements, support pages and push notifications, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsAndPushTest {

    /**
     * One day in seconds. Offsets passed to announce are multiples of it: negative ones have
     * already started, positive ones start later.
     */
    private static final long DAY = 24 * 60 * 60;

    /**
     * As a JUnit rule its lifecycle wraps each test, and the tests reach its data through
     * server.backend.
     */
    @Rule
    public final LibraryBackend server = new LibraryBackend();

    /**
     * The list is fetched first because the view stays the same. Waiting for the progress bar to
     * reach GONE is how every test knows loading ended, whether the request succeeded or failed.
     */
    private ListView announcementsOf(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.announcement_listView);
        Idle.until(() -> screen.findViewById(R.id.announcement_progressBar).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void startedAnnouncementsShowNewestFirstAndOpenTheirPage() {
        // Cleared so that only the announcements added here exist.
        server.backend.announcements.clear();
        server.backend.announce("Older", -3 * DAY);
        server.backend.announce("Newer", -DAY);
        // Tomorrow starts a day ahead and must be left out, giving a count of 2. Newer (one day
        // ago) sorts above Older (three days ago).
        server.backend.announce("Tomorrow", DAY);
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        ListView list = announcementsOf(screen);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Newer", ((AnnouncementItem) list.getAdapter().getItem(0)).title);
        assertEquals("Older", ((AnnouncementItem) list.getAdapter().getItem(1)).title);
        assertEquals(View.GONE, screen.findViewById(R.id.announcement_notAnnouncementLayout).getVisibility());

        // Row 0 is Newer, the second announcement added, so its page is 2.html. announce numbers
        // announcements from 1 in the order they are added.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        String url = server.backend.baseUrl() + "appstore/announcement/2.html";
        assertEquals(url, page.getStringExtra("content_url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The back button must finish the web screen.
        web.findViewById(R.id.web_Back).performClick();
        assertTrue(web.isFinishing());

        // The older tabs screen opens on the same list.
        assertEquals(2, announcementsOf(Robolectric.buildActivity(MainActivity__.class).setup().get()).getAdapter().getCount());
    }

    @Test
    public void noStartedAnnouncementShowsTheEmptyView() {
        server.backend.announcements.clear();
        // With no announcements at all, the empty layout must be visible.
        Activity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        announcementsOf(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.announcement_notAnnouncementLayout).getVisibility());

        // An announcement that has not started yet still leaves the adapter empty and the empty
        // layout shown.
        server.backend.announce("Tomorrow", DAY);
        screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        assertEquals(0, announcementsOf(screen).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.announcement_notAnnouncementLayout).getVisibility());
    }

    @Test
    public void aFailedAnnouncementRequestEndsTheSpinnerAndShowsTheEmptyView() throws IOException {
        // Every list request fails on the backend side, yet the spinner must still go away.
        server.backend.on("appstore/announcement/list", c -> {
            throw new IllegalStateException("announcements are down");
        });
        Activity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        announcementsOf(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.announcement_notAnnouncementLayout).getVisibility());

        // A proxy in front of the server answers with its own HTML error page.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every path with a 502 and an HTML body, so the client gets a body that is not
        // JSON.
        proxy.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        // Binding to port 0 gives a free port, which is read back here to build the announcement
        // URL.
        EvsarixConstant.announcementURL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + proxy.getAddress().getPort() + "/announcement/list";
        try {
            screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
            announcementsOf(screen);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.announcement_notAnnouncementLayout).getVisibility());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            proxy.stop(0);
        }
    }

    @Test
    public void aRowReusedForAnAnnouncementWithoutPosterShowsNoPoster() throws JSONException {
        server.backend.announcements.clear();
        // announce returns the announcement's 1-based number, so number - 1 indexes its JSON
        // object in announcements.
        int older = server.backend.announce("Older", -3 * DAY);
        int newer = server.backend.announce("Newer", -DAY);
        // Older gets a poster from an app resource URI, while both poster fields of Newer are
        // empty.
        server.backend.announcements.get(older - 1).put("app_post_url", "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.drawable.tutorial_bt_p01);
        server.backend.announcements.get(newer - 1).put("post_url", "").put("app_post_url", "");
        ListView list = announcementsOf(Robolectric.buildActivity(AnnouncementActivity.class).setup().get());
        // Builds the row for position 1 (Older, with a poster) without a view to recycle.
        View row = list.getAdapter().getView(1, null, list);
        ImageView poster = (ImageView) row.findViewById(R.id.announcementItem_poster);
        // Picasso hands its results to the main thread in batches, 200 ms apart.
        Idle.until(() -> {
            // Each poll advances the main looper 200 ms so that a batched result can be delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return poster.getDrawable() != null;
        });
        // Reusing that row for position 0 (Newer, no poster) must return the same view with its
        // image cleared, not Older's poster.
        assertSame(row, list.getAdapter().getView(0, row, list));
        assertNull(poster.getDrawable());
    }

    @Test
    public void supportOpensEachProductsPage() {
        // SERVICE_TYPE selects the support variant of the product screen.
        Intent support = new Intent(RuntimeEnvironment.getApplication(), ProductDevicesActivity.class).putExtra("SERVICE_TYPE", Config.SERVICE_SUPPORT);
        ProductDevicesActivity screen = Robolectric.buildActivity(ProductDevicesActivity.class, support).setup().get();
        // Each product button must start WebActivity with that product's own support page.
        screen.findViewById(R.id.product_devices_AGFunBox).performClick();
        Intent box = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), box.getComponent().getClassName());
        assertTrue(box.getStringExtra("content_url").contains("/support.html"));
        screen.findViewById(R.id.product_devices_AGMini).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("content_url").contains("/agmini_support.html"));
    }

    @Test
    public void theRemoteSendsItsPushTokenOnceRegistered() throws Exception {
        server.backend.pointRemote();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The backend must end up holding "0:" followed by the token this registration returns.
        String token = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register(Config.PROJECTNUMBER);
        Idle.until(() -> server.backend.deviceTokens.contains("0:" + token));
    }

    @Test
    public void theOlderTabsSendTheirPushTokenOnceRegistered() throws Exception {
        server.backend.pointRemote();
        Robolectric.buildActivity(MainActivity__.class).setup();
        String token = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register(Config.PROJECTNUMBER);
        Idle.until(() -> server.backend.deviceTokens.contains("0:" + token));
    }

    /**
     * Broadcasts a GCM message addressed to this package, checks that notification 1 shows the
     * title as its text, and returns the intent that tapping it would send.
     */
    private Intent pushed(String title, String contentUrl) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", title).putExtra("content_url", contentUrl));
        Idle.until(() -> true);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(title, shadowOf(shown).getContentText());
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushBecomesANotificationThatOpensItsPageOrTheTabs() {
        String url = server.backend.baseUrl() + "appstore/announcement/1.html";
        Intent open = pushed("New on the box", url);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("content_url"));
        // A push without content_url opens the older tabs screen instead of a page.
        assertEquals(MainActivity__.class.getName(), pushed("Hello", null).getComponent().getClassName());
    }
}
