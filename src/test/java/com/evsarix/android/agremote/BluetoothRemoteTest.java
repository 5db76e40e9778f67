/*
 * Runs MainActivity against a Bluetooth box saved in SharedPreferences. The shadow RFCOMM socket's
 * streams are joined to a TvBox, so every write from the remote appears in box.received(). Storage
 * is reset before each test and the box is stopped after it. One test follows keys, text, volume
 * and the app list from end to end. The other closes the socket's input before connecting and
 * checks that the reading thread ends without an uncaught exception.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.evsarix.host.TvBox;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.TestStorage;

/** The remote screen driving a saved Bluetooth box over its RFCOMM socket, whose far end is the TV-box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRemoteTest {

    /**
     * Used both for the device and for the saved BLUETOOTH_ADDRESS preference, so the screen
     * reconnects to this device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final TvBox box = new TvBox();

    /** A bonded device as discovery or the adapter hands it out. */
    static BluetoothDevice device(String address, String name) {
        // The adapter's remote device is named and marked bonded through its shadow. PairingTest
        // reuses this helper too.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    @Before
    public void emptyStorage() {
        TestStorage.reset();
    }

    @After
    public void stopTheBox() {
        box.stop();
    }

    @Test
    public void keysTextVolumeAndAppsReachTheBoxOverRfcomm() throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The socket is made before the screen starts so that its shadow streams can be handed to
        // the box first. Waiting for isConnected then shows that the app connected through this
        // socket.
        BluetoothSocket socket = device(ADDRESS, "AGfun-mini").createRfcommSocketToServiceRecord(UUID.fromString("dc7e95f2-310d-11e6-ac61-9e71128cae77"));
        box.serveBluetooth(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        // CONNECT_TYPE 1 with the address and product is the saved state that makes MainActivity
        // connect over Bluetooth at startup.
        RuntimeEnvironment.getApplication().getSharedPreferences("connectivity", 0).edit().putInt("CONNECT_TYPE", 1)
                .putString("BLUETOOTH_ADDRESS", ADDRESS).putString("DEVICE_NAME", "AGfun-mini").putString("PRODUCT_DEVICE", Config.DEVICES_MINI).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(socket::isConnected);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        main.findViewById(R.id.entity_control_up).performClick();
        // Waiting after each action fixes the order of writes that the final assertion lists.
        Idle.until(() -> box.received().size() == 1);
        ((EditText) main.findViewById(R.id.entity_editText)).setText("hello");
        main.findViewById(R.id.entity_send).performClick();
        Idle.until(() -> box.received().size() == 2);
        SeekBar volume = main.findViewById(R.id.entity_volume_seekBar);
        volume.setProgress(7);
        // setProgress alone is not asserted to send anything. The value is expected once the drag
        // ends, so the listener's onStopTrackingTouch is called by hand.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        Idle.until(() -> box.volume() == 7);

        main.findViewById(R.id.entity_tv_apps).performClick();
        // The click does not wait for the box's reply; the grid fills once it came.
        GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_apps_list);
        // Right after the click the dialog exists but its grid has no adapter yet.
        assertNull(apps.getAdapter());
        Idle.until(() -> apps.getAdapter() != null);
        assertEquals(3, apps.getAdapter().getCount());
        // Position 1 of the three packages must send com.evsarix.ott.trailer.
        apps.performItemClick(null, 1, 1);
        Idle.until(() -> box.openedApp() != null);
        assertEquals("com.evsarix.ott.trailer", box.openedApp());
        // All five writes, in order, each with the prefix the box adds for RFCOMM traffic.
        assertEquals(List.of("rfcomm 19", "rfcomm hello", "rfcomm volume:7", "rfcomm action:getPackageList", "rfcomm package:com.evsarix.ott.trailer"), box.received());
    }

    @Test
    public void aLinkTheBoxClosedEndsTheAppListWithoutACrash() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothSocket socket = device(ADDRESS, "AGfun-mini").createRfcommSocketToServiceRecord(UUID.fromString("dc7e95f2-310d-11e6-ac61-9e71128cae77"));
        // Closing the feeder first means the app's reads find the end of the stream.
        shadowOf(socket).getInputStreamFeeder().close();
        RuntimeEnvironment.getApplication().getSharedPreferences("connectivity", 0).edit().putInt("CONNECT_TYPE", 1)
                .putString("BLUETOOTH_ADDRESS", ADDRESS).putString("DEVICE_NAME", "AGfun-mini").putString("PRODUCT_DEVICE", Config.DEVICES_MINI).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(socket::isConnected);

        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        // The default handler is swapped to catch a crash on any thread, then restored in finally
        // so later tests get it back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            main.findViewById(R.id.entity_tv_apps).performClick();
            // The private reader thread is reached by reflection and given up to 10 s to end.
            Thread reader = ReflectionHelpers.getField(main, "connectedThread");
            reader.join(10000);
            assertFalse(reader.isAlive());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
        // The dialog still opens, but its list never gets an adapter.
        assertNull(PairingTest.<GridView>dialogView(R.id.dialog_tv_apps_list).getAdapter());
    }
}
