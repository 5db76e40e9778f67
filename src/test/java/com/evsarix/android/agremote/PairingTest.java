/*
 * Tests the pairing flows reached from MainActivity's connecting-devices button. Setup starts a
 * TvBox, reports a camera, clicks the button, keeps the started intent, pauses MainActivity and
 * builds ProductDevicesActivity from that intent. Tests move through the product screen with
 * click, which idles the main looper after each tap. They hand decoded QR text to scan and finish
 * naming through nameTheBox. Some tests put a raw HttpServer on the box's address and port, then
 * restart the box in finally so that the @After stop still has something to stop.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarix.android.agremote.broadcast.SearchWiFiBroadcastReceiver;
import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.evsarix.android.agremote.utils.ViewsPagerTutorial;
import com.evsarix.host.TvBox;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.LibraryBackend;
import com.evsarix.testsupport.TestStorage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.sun.net.httpserver.HttpServer;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Adding a TV box from the remote screen's device button: by QR code, by LAN discovery and over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    private final TvBox box = new TvBox();
    /**
     * Kept so a test can hand the product screen's result back to it and resume it.
     */
    private ActivityController<MainActivity> main;
    /**
     * The request that started the product screen, needed later by receiveResult.
     */
    private Intent request;
    private ActivityController<ProductDevicesActivity> product;

    @Before
    public void openTheProductPicker() throws IOException {
        TestStorage.reset();
        box.start();
        // Set before any screen starts, so every check these screens make for a camera finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.entity_connectingDevices).performClick();
        request = shadowOf(main.get()).getNextStartedActivity();
        // Paused as it would be while another screen covers it. The QR test resumes it after the
        // result comes back.
        main.pause();
        product = Robolectric.buildActivity(ProductDevicesActivity.class, request).setup();
    }

    @After
    public void stopTheBox() {
        box.stop();
    }

    private void click(int id) {
        product.get().findViewById(id).performClick();
        // Idling runs fragment transactions and posted work, so the next lookup sees the new
        // content.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a decoded QR code to the handler the fragment registered on the scanner view, as the view does. */
    private ZXingScannerView scan(String text) {
        ZXingScannerView scanner = product.get().findViewById(R.id.connect_qrCode_scanner_view);
        // The fragment's handler is read, then cleared on the view. A test can then tell that
        // scanning resumed by seeing the fragment register itself again.
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(scanner, "mResultHandler");
        scanner.setResultHandler(null);
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return scanner;
    }

    static <T extends View> T dialogView(int id) {
        // Waits until both the dialog and the view exist, because the dialog may open only after
        // background work.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private PairedPhone nameTheBox(String name) {
        EditText editText = dialogView(R.id.dialog_add_devices_name_editText);
        editText.setText(name);
        dialogView(R.id.dialog_add_devices_name_confirm).performClick();
        // The product screen finishing marks the save as done. The first saved box is returned.
        Idle.until(product.get()::isFinishing);
        return RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones()[0];
    }

    @Test
    public void qrPairingSavesTheBoxAndTheRemoteConnectsToIt() {
        // The code the box expects to be verified.
        String code = box.showCode();
        click(R.id.product_devices_AGFunBox);
        scan("{\"address\":\"" + TvBox.ADDRESS + "\",\"code\":\"" + code + "\"}");
        PairedPhone saved = nameTheBox("Living room");
        assertEquals(List.of("Living room", TvBox.ADDRESS, code, Config.DEVICES_BOX),
                List.of(saved.deviceName, saved.deviceWifiAddress, saved.keyCodePair, saved.deviceProduct));

        // Delivers the product screen's result code and intent to MainActivity as if it had
        // returned, then resumes it.
        shadowOf(main.get()).receiveResult(request, shadowOf(product.get()).getResultCode(), shadowOf(product.get()).getResultIntent());
        main.resume();
        TextView device = main.get().findViewById(R.id.entity_connectingDevices);
        Idle.until(() -> device.getText().toString().equals("Living room"));
        // One verify, then two remote requests, in this order.
        assertEquals(List.of("/verify " + code, "/remote", "/remote"), box.received());
    }

    @Test
    public void aQrCodeThatIsNotJsonOrHasAWrongCodeIsRefusedAndScanningGoesOn() {
        box.showCode();
        click(R.id.product_devices_AGFunBox);
        Fragment fragment = product.get().getFragmentManager().findFragmentById(R.id.product_devices_layoutContent);
        // Text that is not JSON needs no request, so the handler is back at once with no waiting.
        ZXingScannerView scanner = scan("AGfun-1234");
        assertSame(fragment, ReflectionHelpers.getField(scanner, "mResultHandler"));

        // A JSON code is checked with the box first, so the handler returns only after the reply,
        // and no naming dialog opens.
        scan("{\"address\":\"" + TvBox.ADDRESS + "\",\"code\":\"wrong\"}");
        Idle.until(() -> ReflectionHelpers.getField(scanner, "mResultHandler") == fragment);
        assertEquals(List.of("/verify wrong"), box.received());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Answers at the box's address in place of the stand-in box, with the given body, once the latch opens. */
    private HttpServer boxAnswering(int status, String type, String body, CountDownLatch when) throws IOException {
        // The box is stopped first so its port is free to bind here.
        box.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(TvBox.ADDRESS), TvBox.HTTP_PORT), 0);
        server.createContext("/", exchange -> {
            try {
                // Each request waits for the latch. An interrupt is restored and the answer is
                // sent anyway.
                when.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void aQrVerifyAnsweredWithAnHtmlPageIsRefusedAndScanningGoesOn() throws IOException {
        // A latch of 0 lets the 502 page go out at once.
        HttpServer proxy = boxAnswering(502, "text/html", "<html><body>502 Bad Gateway</body></html>", new CountDownLatch(0));
        try {
            click(R.id.product_devices_AGFunBox);
            Fragment fragment = product.get().getFragmentManager().findFragmentById(R.id.product_devices_layoutContent);
            ZXingScannerView scanner = scan("{\"address\":\"" + TvBox.ADDRESS + "\",\"code\":\"1234\"}");
            Idle.until(() -> ReflectionHelpers.getField(scanner, "mResultHandler") == fragment);
        } finally {
            proxy.stop(0);
            // Restarted so the @After stop has a running box.
            box.start();
        }
    }

    @Test
    public void leavingTheScreenWhileAQrCodeIsVerifiedDoesNotCrash() throws IOException {
        CountDownLatch left = new CountDownLatch(1);
        // The success reply is held back until the screen is gone.
        HttpServer slowBox = boxAnswering(200, "application/json", "{\"success\":true,\"message\":\"\"}", left);
        try {
            click(R.id.product_devices_AGFunBox);
            scan("{\"address\":\"" + TvBox.ADDRESS + "\",\"code\":\"1234\"}");
            // The screen is destroyed while the verify request is still waiting.
            product.pause().stop().destroy();
            left.countDown();
            // Ten 100 ms LibraryBackend idles, then a main-looper idle, give the late reply and
            // its callbacks time to run. The test passes if nothing throws.
            for (int wait = 0; wait < 10; wait++) {
                LibraryBackend.idle(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            slowBox.stop(0);
            box.start();
        }
    }

    /** Threads running the LAN listener's receive loop. */
    private static long lanListeners() {
        // Counts live threads with any stack frame whose class name starts with the listener's
        // name. That prefix also matches its nested classes.
        return Thread.getAllStackTraces().entrySet().stream().filter(thread -> thread.getKey().isAlive()
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(SearchWiFiBroadcastReceiver.class.getName()))).count();
    }

    @Test
    public void searchingAgainLeavesOneLanListenerWhichHearsTheBox() throws Exception {
        // An empty DhcpInfo is the network data these LAN tests run with.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        click(R.id.product_devices_AGMini);
        click(R.id.connect_qrCode_switch_ip);
        Fragment fragment = product.get().getFragmentManager().findFragmentById(R.id.product_devices_layoutContent);
        SearchWiFiBroadcastReceiver listener = ReflectionHelpers.getField(fragment, "mBroadcaster");
        // Waits until the first receive socket exists, then starts the receiver a second time.
        Idle.until(() -> ReflectionHelpers.getField(listener, "mReceiverSockect") != null);
        listener.startReceiver();
        // Gives any second loop time to start before threads are counted.
        Thread.sleep(1200);
        assertEquals(1, lanListeners());
        // The one remaining listener must still hear the box's announcement and list it.
        box.announce();
        ListView boxes = product.get().findViewById(R.id.device_list_listview);
        Idle.until(() -> boxes.getAdapter().getCount() == 1);
        product.pause();
    }

    @Test
    public void lanDiscoveryListsTheBoxWhichShowsACodeToVerify() throws IOException {
        // The box announces before searching starts, and it must still be listed.
        box.announce();
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        click(R.id.product_devices_AGMini);
        click(R.id.connect_qrCode_switch_ip);
        ListView boxes = product.get().findViewById(R.id.device_list_listview);
        Idle.until(() -> boxes.getAdapter().getCount() == 1);
        View row = boxes.getAdapter().getView(0, null, boxes);
        assertEquals(TvBox.ADDRESS, ((TextView) row.findViewById(R.id.item_device_address_text)).getText().toString());

        // Tapping the box must open the verify dialog and make the box show a code, which appears
        // as the /code request.
        boxes.performItemClick(row, 0, 0);
        EditText code = dialogView(R.id.dialog_verify_pair_code_editText);
        Idle.until(() -> box.shownCode() != null);
        code.setText(box.shownCode().substring(1));
        dialogView(R.id.dialog_verify_pair_code_confirm).performClick();
        assertEquals(View.VISIBLE, dialogView(R.id.dialog_verify_pair_code_error_prompt).getVisibility());
        code.setText(box.shownCode());
        dialogView(R.id.dialog_verify_pair_code_confirm).performClick();
        PairedPhone saved = nameTheBox("Bedroom");
        // The box found on the LAN is saved as a mini with the code that was verified.
        assertEquals(List.of(TvBox.ADDRESS, box.shownCode(), Config.DEVICES_MINI), List.of(saved.deviceWifiAddress, saved.keyCodePair, saved.deviceProduct));
        assertEquals(List.of("/code", "/verify " + box.shownCode(), "/remote"), box.received());
        product.pause();
    }

    @Test
    public void bluetoothPairingListsAGfunBoxesAndReturnsABondedOne() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(R.id.product_devices_AGMini);
        click(R.id.connect_qrCode_switch_bluetooth);
        ViewPager tutorial = product.get().findViewById(R.id.view_pager_tutorial);
        // The tutorial has 3 pages, and the close button must be visible on the last one.
        assertEquals(3, tutorial.getAdapter().getCount());
        tutorial.setCurrentItem(2);
        assertEquals(View.VISIBLE, product.get().findViewById(R.id.connect_bluetooth_close_tutorial).getVisibility());
        click(R.id.connect_bluetooth_close_tutorial);
        assertEquals(View.GONE, product.get().findViewById(R.id.connect_bluetooth_viewsPager_layout).getVisibility());

        BluetoothDevice mini = BluetoothRemoteTest.device("00:11:22:33:44:55", "AGfun-mini");
        // Only the AGfun-named device may appear, so the Speaker is left out and the count is 1.
        for (BluetoothDevice found : List.of(mini, BluetoothRemoteTest.device("00:11:22:33:44:66", "Speaker"))) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = product.get().findViewById(R.id.connect_bluetooth_deviceList);
        assertEquals(1, devices.getAdapter().getCount());
        devices.performItemClick(null, 0, 0);
        assertTrue(product.get().isFinishing());
        assertEquals(mini.getAddress(), RemotePairedPhoneManager.defaultManager().getPairedBTDevice()[0].deviceBTAddress);
        Intent result = shadowOf(product.get()).getResultIntent();
        // -1 as the default tells a missing CONNECT_TYPE apart from the expected 1.
        assertEquals(List.of(mini.getAddress(), 1), List.of(result.getStringExtra("BT_ADDRESS"), result.getIntExtra("CONNECT_TYPE", -1)));
    }

    @Test
    public void theTutorialKeepsOnlyThePagesNextToTheShownOne() {
        click(R.id.product_devices_AGMini);
        click(R.id.connect_qrCode_switch_bluetooth);
        ViewPager tutorial = product.get().findViewById(R.id.view_pager_tutorial);
        // Jumps without animation. ViewPager keeps the shown page and one neighbour on each side,
        // so at index 2 of 3 only pages 1 and 2 stay attached.
        tutorial.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tutorial.getChildCount());
    }

    @Test
    public void aCircularTutorialKeepsItsPagesWhenSwipedBack() {
        click(R.id.product_devices_AGMini);
        click(R.id.connect_qrCode_switch_bluetooth);
        ViewsPagerTutorial circular = product.get().findViewById(R.id.connect_bluetooth_tutorial);
        ViewPager tutorial = circular.findViewById(R.id.view_pager_tutorial);
        List<View> pages = Arrays.asList(new View(product.get()), new View(product.get()), new View(product.get()));
        circular.setCanBecircle(true);
        // A copy is passed so that the view can change its own list while pages stays intact for
        // the checks.
        circular.initOrUpdateViews(new ArrayList<>(pages));
        // back 1 shows item 2 and back 2 shows item 1. All three pages must still be attached to
        // the pager each time.
        for (int back = 1; back <= 2; back++) {
            tutorial.setCurrentItem(3 - back, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (View page : pages) assertSame(tutorial, page.getParent());
        }
    }

    @Test
    public void aBoxFoundTwiceIsListedOnceAndABondChangeBeforeATapIsIgnored() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(R.id.product_devices_AGMini);
        click(R.id.connect_qrCode_switch_bluetooth);
        BluetoothDevice mini = BluetoothRemoteTest.device("00:11:22:33:44:55", "AGfun-mini");
        // The same device found twice must be listed only once.
        for (int found = 0; found < 2; found++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, mini));
        }
        // A bond change for a device that was never tapped must not finish the screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothRemoteTest.device("00:11:22:33:44:66", "Speaker"))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) product.get().findViewById(R.id.connect_bluetooth_deviceList)).getAdapter().getCount());
        assertFalse(product.get().isFinishing());
    }
}
