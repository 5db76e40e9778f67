/*
 * Covers the older tab screen's remote list, where saved boxes can be reconnected, renamed,
 * deleted or added, along with its device chooser and back-key exit. It also covers the Bluetooth
 * and Wi-Fi gesture remotes. Storage is reset before each test, so a test sees only the boxes it
 * saves. Private fields are read by reflection where a result has no public view.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.host.TvBox;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.SwipeMenus;
import com.evsarix.testsupport.TestStorage;

/** The older screens' remote tab with its saved boxes and device chooser, and the gesture remotes. */
@RunWith(RobolectricTestRunner.class)
public class LegacyRemoteTest {

    @Before
    public void emptyStorage() {
        TestStorage.reset();
    }

    @Test
    public void remoteTabListsTheSavedBoxesToReconnectRenameOrDeleteAndAddsMore() {
        // Saves one box, named AGfun, with key pair 0471.
        RemotePairedPhoneManager.defaultManager().addNewPairedPhone("AGfun", "0471", "0", "0", 0);
        MainActivity__ main = Robolectric.buildActivity(MainActivity__.class).setup().get();
        main.findViewById(R.id.main_RemoteBtn).performClick();
        // Lets the tab switch finish so the list is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.remote_DeviceList);
        assertEquals(1, list.getCount());

        // Tapping the row must start a reconnect carrying its key pair.
        list.performItemClick(null, 0, 0);
        assertEquals("0471", shadowOf(main).getNextStartedActivity().getStringExtra("KEYPAIR"));

        // Swipe-menu item 0 of row 0 opens the rename dialog. Item 1 opens the delete
        // confirmation.
        SwipeMenus.tap(list, 0, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_change_devices_name_editText)).setText("Bedroom");
        rename.findViewById(R.id.dialog_change_devices_name_confirm).performClick();
        assertEquals("Bedroom", RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones()[0].deviceName);

        SwipeMenus.tap(list, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.removeprofile_confirm).performClick();
        assertEquals(0, RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones().length);
        // The stored entry and the visible list must both be empty after deleting.
        assertEquals(0, list.getCount());

        main.findViewById(R.id.remote_AddDevice).performClick();
        assertEquals(SelectedDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theClosedDeviceChooserIsLetGo() {
        ActivityController<SelectedDeviceActivity> chooser = Robolectric.buildActivity(SelectedDeviceActivity.class).setup();
        chooser.get().findViewById(R.id.selected_connect_Back).performClick();
        // After back and the full teardown, the chooser's static reference must be cleared.
        chooser.pause().stop().destroy();
        assertNull(SelectedDeviceActivity.selectedDeviceActivity);
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        MainActivity__ main = Robolectric.buildActivity(MainActivity__.class).setup().get();
        // Presses come at 0 s and 2 s. A gap of exactly two seconds must not count as a second
        // press.
        for (int press = 0; press < 2; press++) {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // This press at 4 s is again 2 s after the last one, so it only arms the exit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // An immediate repeat falls inside the window and finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedMiniReconnectsAndTheRemoteWritesKeysAndTextOverRfcomm() throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // An ADDRESS extra takes the Bluetooth path. After a second the connecting screen must
        // have finished and started the remote.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("ADDRESS", "00:11:22:33:AA:BB")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(record.isFinishing());

        BluetoothGestureActivity remote = Robolectric.buildActivity(BluetoothGestureActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
        // The connection overlay is hidden once the remote's socket is connected.
        Idle.until(() -> remote.findViewById(R.id.gesture_connectionLayout).getVisibility() == View.GONE);
        remote.findViewById(R.id.gesture_home).performClick();
        ((EditText) remote.findViewById(R.id.gesture_editText)).setText("a b");
        remote.findViewById(R.id.gesture_send).performClick();

        // The remote's private socket is read by reflection. Its output sink holds everything
        // written for the home key and the text.
        BluetoothSocket socket = ReflectionHelpers.getField(remote, "mBTSockect");
        // readFully blocks until exactly four bytes have been written, and those bytes are
        // compared as one string.
        byte[] written = new byte[4];
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(written);
        assertEquals("3a+b", new String(written));
    }

    @Test
    public void aSavedMiniOnAPhoneWithoutBluetoothClosesTheConnectingScreen() {
        // With Bluetooth reported as unsupported, the screen must finish during setup itself.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("ADDRESS", "00:11:22:33:AA:BB")).setup().get();
        assertTrue(record.isFinishing());
    }

    @Test
    public void theWifiGestureRemoteSendsHomeAndPowerToTheBox() throws IOException {
        // Started inside the test and stopped in finally, because only this test needs an HTTP
        // box.
        TvBox box = new TvBox().start();
        try {
            GestureActivity remote = Robolectric.buildActivity(GestureActivity.class,
                    new Intent().putExtra("LOCATIONIP", TvBox.ADDRESS).putExtra("KEYPAIR", "")).setup().get();
            remote.findViewById(R.id.gesture_home).performClick();
            remote.findViewById(R.id.gesture_power).performClick();
            // Home and power must each reach the box as their own request.
            Idle.until(() -> box.received().containsAll(List.of("/?focusmove=3", "/?focusmove=26")));
        } finally {
            box.stop();
        }
    }
}
