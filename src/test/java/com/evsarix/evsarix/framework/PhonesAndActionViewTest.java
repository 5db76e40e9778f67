/*
 * Checks the paired-phone store and EvsarixActionView under Robolectric with native graphics, so
 * the view's icons are real bitmaps whose pixels can be sampled. Phone tests write through
 * EvsarixRemotePairedPhoneManager and read the rows back. Action-view tests set the connectivity
 * and Wi-Fi shadows first, then build the view and read its children: index 0 the user image, 1
 * the user name and 2 the network icon. Building the view also adds one thread declared inside
 * EvsarixActionView, which the lifecycle test counts before and after destroying an activity that
 * holds the view.
 */
package com.evsarix.evsarix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.LibraryBackend;

/** Paired phones in the local database, and the action view with its user and network icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhonesAndActionViewTest {

    @Rule
    public final LibraryBackend library = new LibraryBackend();

    @Test
    public void pairedPhonesAreStoredByName() {
        EvsarixRemotePairedPhoneManager phones = EvsarixRemotePairedPhoneManager.defaultManager();
        phones.addNewPairedPhone("Living room", "1234", "android", "uuid-1");
        phones.addNewPairedPhone("Kitchen", "5678", "ios", "uuid-2");
        // A phone counts as paired only when both its name and its key pair match a stored row.
        assertTrue(phones.isPhoneAlreadyPaired("Living room", "1234"));
        assertFalse(phones.isPhoneAlreadyPaired("Living room", "5678"));
        // Removal goes by name alone, and the remaining row keeps all four fields as written.
        phones.removePairedPhoneByName("Living room");
        AGPairedPhone[] paired = phones.getAlreadyPairedPhones();
        assertEquals("Kitchen 5678 ios uuid-2", paired[0].deviceName + " " + paired[0].keyCodePair + " " + paired[0].deviceType + " " + paired[0].deviceUUID);
        assertEquals(1, paired.length);
    }

    @Test
    public void aPairedPhonesNameComesBackAsGiven() {
        EvsarixRemotePairedPhoneManager phones = EvsarixRemotePairedPhoneManager.defaultManager();
        // A name with an apostrophe, brackets, a slash, a percent sign and an ampersand must come
        // back unchanged and still work as the key for removal.
        phones.addNewPairedPhone("Ann's TV (2/3) [50%] & more", "1234", "android", "uuid-1");
        String name = phones.getAlreadyPairedPhones()[0].deviceName;
        assertEquals("Ann's TV (2/3) [50%] & more", name);
        phones.removePairedPhoneByName(name);
        assertEquals(0, phones.getAlreadyPairedPhones().length);
    }

    @Test
    public void actionViewShowsTheUserAndTheWifiLevel() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Wi-Fi connected and Ethernet disconnected, with an RSSI of -50, so the icon follows the
        // Wi-Fi level.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, false, NetworkInfo.State.DISCONNECTED));
        WifiInfo strong = ShadowWifiInfo.newInstance();
        shadowOf(strong).setRssi(-50);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(strong);
        library.login("ann@example.org");

        EvsarixActionView bar = new EvsarixActionView(context);
        bar.showUserInformation();
        View wifi = bar.getChildAt(2);
        // The network icon's background appears only after construction, so the test waits for it
        // before sampling.
        Idle.until(() -> wifi.getBackground() != null);
        assertEquals(0xFF43A047, ((BitmapDrawable) wifi.getBackground()).getBitmap().getPixel(45, 30));
        assertEquals(0xFFB0BEC5, ((BitmapDrawable) ((ImageView) bar.getChildAt(0)).getDrawable()).getBitmap().getPixel(50, 50));
        // The name shows "ann", the part of the logged-in contact before the @.
        assertEquals("ann", ((TextView) bar.getChildAt(1)).getText().toString());
        EvsarixAccountManager.defaultManager().switchToNoneUser();
        // After switching to no user, updateUserInformation replaces the name with the fixed
        // no-user text.
        bar.updateUserInformation();
        assertEquals("None user log in", ((TextView) bar.getChildAt(1)).getText().toString());
    }

    @Test
    public void actionViewWithoutWifiOrEthernetShowsNoNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Only Wi-Fi is set, and it is disconnected; the icon then has a different colour at the
        // same sample point.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        EvsarixActionView bar = new EvsarixActionView(context);
        View wifi = bar.getChildAt(2);
        Idle.until(() -> wifi.getBackground() != null);
        assertEquals(0xFF9E9E9E, ((BitmapDrawable) wifi.getBackground()).getBitmap().getPixel(45, 30));
    }

    /**
     * Counts live threads whose class is declared inside EvsarixActionView, which is how the
     * view's own thread is told apart from all the others.
     */
    private static long refreshThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == EvsarixActionView.class).count();
    }

    @Test
    public void actionViewStopsRefreshingWhenItsScreenIsDestroyed() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // Counting before the view exists makes the check independent of threads left over from
        // other tests.
        long before = refreshThreads();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(new EvsarixActionView(screen.get()));
        // Putting one view on screen adds exactly one such thread.
        assertEquals(before + 1, refreshThreads());
        // Taking the activity through pause, stop and destroy must end that thread; the wait
        // returns once the count is back to what it was before.
        screen.pause().stop().destroy();
        Idle.until(() -> refreshThreads() == before);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void actionViewScalesItsTextByTheWidthOnly() {
        Context context = RuntimeEnvironment.getApplication();
        EvsarixActionView bar = new EvsarixActionView(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The expected size is 40 scaled by scaledDensity and by widthPixels/1920, with no part
        // for the height. At xhdpi with default font scale scaledDensity is 2, so a 640 px wide
        // screen would give 40*2*640/1920 ≈ 26.7 px; the 0.5 px slack allows for rounding.
        float designed = 40 * metrics.scaledDensity * metrics.widthPixels / 1920f;
        assertEquals(designed, ((TextView) bar.getChildAt(1)).getTextSize(), 0.5f);
    }
}
