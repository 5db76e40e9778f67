/*
 * Tests of app start: the splash screen leading to the remote screen, deletion of the
 * paired-device store on the first run only, and the double back press needed to exit. Storage is
 * reset before each test. splash() builds SplashActivity and advances the main looper, so its
 * started activity and its effect on the store can be read afterwards. A shared-preferences flag
 * separates the first run from later ones.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evsarix.testsupport.TestStorage;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Database file of saved devices under the test storage root. Right after TestStorage.reset it
     * exists, as the first assertion of onlyTheFirstStartDeletesThePairedDevices shows.
     */
    private final File pairedDevices = new File(TestStorage.SDCARD, ".remote/remote.db");

    @Before
    public void emptyStorage() {
        TestStorage.reset();
    }

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper 500 ms runs the splash screen's pending work before callers
        // inspect it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return splash;
    }

    @Test
    public void splashOpensTheRemoteScreenWithBothKeyboards() {
        // Not the first run: on a first run the paired-device store is deleted before this process first opens it.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_open_app", Context.MODE_PRIVATE).edit().putBoolean("SPKEY_FIRST_OPEN_APP_TAG", true).commit();
        Intent next = shadowOf(splash()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.main_layoutContent);
        // The content holds two keyboards: the button keyboard first and shown, the gesture
        // keyboard second and hidden.
        assertEquals(2, content.getChildCount());
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        assertTrue(content.findViewById(R.id.entity_control_up).hasOnClickListeners());
        assertTrue(content.findViewById(R.id.gesture_control_menu).hasOnClickListeners());
    }

    @Test
    public void onlyTheFirstStartDeletesThePairedDevices() {
        assertTrue(pairedDevices.exists());
        splash();
        // The first start deletes the store and then stores the flag as true.
        assertFalse(pairedDevices.exists());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("first_open_app", Context.MODE_PRIVATE).getBoolean("SPKEY_FIRST_OPEN_APP_TAG", false));

        TestStorage.reset();
        // This splash finds the flag the first one set, so the file recreated by reset is kept.
        splash();
        assertTrue(pairedDevices.exists());
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Each press comes 2.1 s after the previous one, more than two seconds, so every press
        // counts as a first press and none exits.
        for (int press = 0; press < 3; press++) {
            main.dispatchKeyEvent(back);
            assertFalse(main.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        }
        main.dispatchKeyEvent(back);
        // Two presses with no looper time between them fall inside the window, so the second one
        // finishes the activity.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
