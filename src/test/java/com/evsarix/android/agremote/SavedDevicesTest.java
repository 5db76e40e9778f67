/*
 * Robolectric tests of the saved-device list screen. Each test starts from reset storage and a
 * running TvBox, with one WiFi device and one Bluetooth device saved. It opens the list by
 * clicking the main screen's device button and builds RemoteDevicesActivity from the intent that
 * click started. Tests then tap rows, swipe-menu items or the add button. They check what the list
 * returns, what the box received, or what the paired-device manager now holds. Results go back
 * through returnTheResultToMain, which hands the list's result to the paused main activity and
 * resumes it.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.evsarix.host.TvBox;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.SwipeMenus;
import com.evsarix.testsupport.TestStorage;
import com.sun.net.httpserver.HttpServer;

/** The saved-device list the remote screen's device button opens once a device is saved. */
@RunWith(RobolectricTestRunner.class)
public class SavedDevicesTest {

    /**
     * Address of the Bluetooth device saved in setup; the Bluetooth tests expect it back as the
     * BT_ADDRESS extra. Other tests save a second device whose address differs in the last byte.
     */
    private static final String BT_ADDRESS = "00:11:22:33:44:55";
    /**
     * JUnit builds a new instance for each test, so every test gets its own box, which is started
     * in setup and stopped in stopTheBox.
     */
    private final TvBox box = new TvBox();
    /**
     * Kept as a controller rather than an activity so setup can pause main and
     * returnTheResultToMain can resume it.
     */
    private ActivityController<MainActivity> main;
    /**
     * The intent main started for the list; receiveResult needs it to match the result to that
     * request.
     */
    private Intent request;
    private RemoteDevicesActivity saved;
    private ListView list;

    @Before
    public void openTheSavedDevices() throws IOException {
        // Storage is reset before saving, so the list holds exactly the two devices below in
        // saving order: WiFi at row 0, Bluetooth at row 1. Every row index in the tests relies on
        // this order.
        TestStorage.reset();
        box.start();
        RemotePairedPhoneManager devices = RemotePairedPhoneManager.defaultManager();
        // The WiFi entry uses the box's address and its current paired code, so tapping it can
        // reach the box and be accepted.
        devices.addNewWifiDevice("Living room", TvBox.ADDRESS, box.pairedCode(), Config.DEVICES_MINI);
        devices.addNewBTDevice(BluetoothRemoteTest.device(BT_ADDRESS, "AGfun-mini"), Config.DEVICES_MINI);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.entity_connectingDevices).performClick();
        request = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused as if the list screen covered it; returnTheResultToMain resumes it after
        // the result arrives.
        main.pause();
        saved = Robolectric.buildActivity(RemoteDevicesActivity.class, request).setup().get();
        list = saved.findViewById(R.id.remote_devices_list);
    }

    @After
    public void stopTheBox() {
        box.stop();
    }

    private void returnTheResultToMain() {
        // Only a finishing list screen has its final result code and intent to pass back.
        assertTrue(saved.isFinishing());
        shadowOf(main.get()).receiveResult(request, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        main.resume();
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // Names are read from the manager, not the list adapter, so assertions check what was
        // actually stored, in its stored order.
        for (PairedPhone device : RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones()) {
            names.add(device.deviceName);
        }
        return names;
    }

    @Test
    public void tappingAWifiBoxChecksItAndTheRemoteConnectsToIt() {
        assertEquals(List.of("Living room", "AGfun-mini"), List.of(((PairedPhone) list.getItemAtPosition(0)).deviceName,
                ((PairedPhone) list.getItemAtPosition(1)).deviceName));
        // Row 0 is the WiFi device "Living room".
        list.performItemClick(list.getChildAt(0), 0, 0);
        Idle.until(saved::isFinishing);
        assertEquals(Config.DEVICES_MINI, shadowOf(saved).getResultIntent().getStringExtra("PRODUCT_DEVICES"));

        returnTheResultToMain();
        // Waits until the box has logged two requests, then requires both to be the /remote
        // connection check and nothing else.
        Idle.until(() -> box.received().size() == 2);
        assertEquals(List.of("/remote", "/remote"), box.received());
        // The button keyboard's home key is visible for the mini product, which the tapped device
        // was saved under.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.entity_control_home).getVisibility());
    }

    @Test
    public void tappingABluetoothBoxReturnsIt() {
        // With the adapter on, the tap returns the device at once, without the dialog and enable
        // request of the later Bluetooth test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent result = shadowOf(saved).getResultIntent();
        // CONNECT_TYPE is 1 for Bluetooth (WifiRemoteTest saves 0 for WiFi); the -1 default makes
        // a missing extra fail the assertion.
        assertEquals(List.of(BT_ADDRESS, 1), List.of(result.getStringExtra("BT_ADDRESS"), result.getIntExtra("CONNECT_TYPE", -1)));
    }

    @Test
    public void aBoxErrorThatIsNotJsonShowsTheFailure() throws IOException {
        // The box is stopped first so its address and HTTP port are free for the failing server to
        // bind.
        box.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress(TvBox.ADDRESS, TvBox.HTTP_PORT), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "Internal Server Error".getBytes(StandardCharsets.UTF_8);
            // A 500 status with a plain-text body, not JSON, is the case under test.
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            list.performItemClick(list.getChildAt(0), 0, 0);
            // The progress bar going GONE marks the connection attempt as over; only then is the
            // failure dialog expected.
            Idle.until(() -> saved.findViewById(R.id.remote_devices_progressBar).getVisibility() == View.GONE);
            PairingTest.dialogView(R.id.dialog_connectionFailed_close).performClick();
            // Closing the failure dialog must leave the list open, with no device returned.
            assertFalse(saved.isFinishing());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails; 0 means no
            // wait for open exchanges.
            failing.stop(0);
        }
    }

    @Test
    public void aBluetoothBoxIsReturnedOnlyOnceBluetoothIsTurnedOn() {
        // With the adapter off, tapping the Bluetooth row shows an alert dialog instead of
        // returning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper for a second lets the work posted by the dialog button start the
        // enable request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent enable = shadowOf(saved).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // A cancelled enable request must keep the list open.
        shadowOf(saved).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertFalse(saved.isFinishing());

        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second attempt goes the same way, but RESULT_OK finishes the list with the Bluetooth
        // address.
        shadowOf(saved).receiveResult(shadowOf(saved).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(saved.isFinishing());
        assertEquals(BT_ADDRESS, shadowOf(saved).getResultIntent().getStringExtra("BT_ADDRESS"));
    }

    @Test
    public void theSwipeMenuRenamesAWifiBoxAndDeletesBoth() {
        // SwipeMenus.tap takes list, row and menu item. On the WiFi row, item 0 renames and item 1
        // deletes; on the Bluetooth row, item 0 deletes.
        SwipeMenus.tap(list, 0, 0);
        EditText name = PairingTest.dialogView(R.id.dialog_change_devices_name_editText);
        name.setText("Kitchen");
        PairingTest.dialogView(R.id.dialog_change_devices_name_confirm).performClick();
        assertEquals(List.of("Kitchen", "AGfun-mini"), names());

        // Row 1 is still the Bluetooth device, and its first menu item opens the remove dialog.
        SwipeMenus.tap(list, 1, 0);
        PairingTest.dialogView(R.id.removeprofile_confirm).performClick();
        assertEquals(List.of("Kitchen"), names());
        SwipeMenus.tap(list, 0, 1);
        PairingTest.dialogView(R.id.removeprofile_confirm).performClick();
        assertEquals(List.of(), names());
    }

    @Test
    public void namesWithSlashesBracketsAndPercentsAreSavedAsTyped() {
        // Slashes, brackets, a percent sign and an ampersand must come back from storage
        // unchanged.
        String typed = "Den (1/2) 50%&";
        SwipeMenus.tap(list, 0, 0);
        EditText name = PairingTest.dialogView(R.id.dialog_change_devices_name_editText);
        name.setText(typed);
        PairingTest.dialogView(R.id.dialog_change_devices_name_confirm).performClick();
        // The bracketed Bluetooth name is saved straight through the manager and listed after the
        // two setup devices.
        RemotePairedPhoneManager.defaultManager().addNewBTDevice(BluetoothRemoteTest.device("00:11:22:33:44:66", "AGfun-[2/2] (1)"), Config.DEVICES_BOX);
        assertEquals(List.of(typed, "AGfun-mini", "AGfun-[2/2] (1)"), names());
    }

    @Test
    public void devicesAreSavedAndFoundUnderALocaleWithArabicDigits() {
        // The default locale is saved and restored in finally so later tests in the same JVM keep
        // theirs.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            RemotePairedPhoneManager devices = RemotePairedPhoneManager.defaultManager();
            devices.addNewBTDevice(BluetoothRemoteTest.device("00:11:22:33:44:66", "AGfun-box"), Config.DEVICES_BOX);
            devices.addNewWifiDevice("Bedroom", TvBox.ADDRESS, box.pairedCode(), Config.DEVICES_BOX);
            List<String> bluetooth = new ArrayList<String>();
            // Only Bluetooth entries come back, in saving order: the setup device first, then the
            // one added here.
            for (PairedPhone device : devices.getPairedBTDevice()) {
                bluetooth.add(device.deviceBTAddress);
            }
            assertEquals(List.of(BT_ADDRESS, "00:11:22:33:44:66"), bluetooth);
            // All four devices keep their saving order, WiFi and Bluetooth mixed.
            assertEquals(List.of("Living room", "AGfun-mini", "AGfun-box", "Bedroom"), names());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void addDeviceOpensTheProductPicker() {
        saved.findViewById(R.id.remote_devices_addDevice).performClick();
        // The add button finishes the list; main, given that result, starts the product picker for
        // the devices service.
        returnTheResultToMain();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ProductDevicesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Config.SERVICE_DEVICES, next.getStringExtra("SERVICE_TYPE"));
    }
}
