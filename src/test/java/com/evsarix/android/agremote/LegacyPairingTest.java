/*
 * Covers the older pairing screens. A box is paired by a key pair found through UDP broadcast,
 * both for a first pairing and again from a saved key, and a mini is paired by Bluetooth
 * discovery. Before each test, storage is reset, a TvBox is started to listen for key pairs, and
 * WifiManager reports DHCP data whose broadcast address is the box's address. Each test drives the
 * screens in order and hands each started intent to the next screen it builds.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.evsarix.host.TvBox;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.TestStorage;

/** The older screens' pairings: a box by key pair over UDP broadcast (new and again), a mini over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPairingTest {

    /**
     * Recreated for each test in startTheBox and stopped in stopTheBox.
     */
    private TvBox box;

    @Before
    public void startTheBox() throws IOException {
        TestStorage.reset();
        box = new TvBox().start().listenForKeyPairs();
        // The phone's network settings: its broadcast address is the box's loopback address.
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds an IPv4 address as a little-endian int, so for a.b.c.d the lowest byte of
        // the int is a. The address bytes are read in that order.
        dhcp.ipAddress = ByteBuffer.wrap(InetAddress.getByName(TvBox.ADDRESS).getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // A mask of -1 has every bit set, so the broadcast address (ip & mask) | ~mask equals ip
        // itself, which is the box's address.
        dhcp.netmask = -1;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @After
    public void stopTheBox() {
        box.stop();
    }

    @Test
    public void keyPairTypedOnTheBoxOpensTheRemoteWhichSavesTheBoxAndSendsKeys() throws IOException {
        SelectedDeviceActivity selected = Robolectric.buildActivity(SelectedDeviceActivity.class).setup().get();
        selected.findViewById(R.id.selected_connect_agfunbox).performClick();
        ActivityController<PairedActivity> pairing = Robolectric.buildActivity(PairedActivity.class, shadowOf(selected).getNextStartedActivity()).setup();
        PairedActivity paired = pairing.get();
        // A second of looper time lets the screen show its code and broadcast it. The box must
        // have heard "key pair " followed by that code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String code = ((TextView) paired.findViewById(R.id.paired_keypair)).getText().toString();
        Idle.until(() -> box.received().contains("key pair " + code));

        // The box sends the code back, which must finish both the pairing screen and the device
        // chooser.
        box.typeKeyPair(code);
        Idle.until(paired::isFinishing);
        assertTrue(selected.isFinishing());
        pairing.destroy();
        Intent remote = shadowOf(paired).getNextStartedActivity();
        // Joins both extras so one assertion checks the box address and the key pair.
        assertEquals(TvBox.ADDRESS + " " + code, remote.getStringExtra("LOCATIONIP") + " " + remote.getStringExtra("KEYPAIR"));

        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, remote).setup().get();
        // A newly paired box opens a naming dialog on the gesture screen.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_add_devices_name_editText)).setText("Living room");
        name.findViewById(R.id.dialog_add_devices_name_confirm).performClick();
        // The first saved entry must carry the typed name and the key pair.
        PairedPhone saved = RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones()[0];
        assertEquals("Living room " + code, saved.deviceName + " " + saved.keyCodePair);

        gesture.findViewById(R.id.gesture_menu).performClick();
        ((EditText) gesture.findViewById(R.id.gesture_editText)).setText("a b");
        gesture.findViewById(R.id.gesture_send).performClick();
        // After the menu click and the text send, the box must have both requests. The order does
        // not matter.
        Idle.until(() -> box.received().containsAll(List.of("/?focusmove=82", "/?text=a b")));
    }

    @Test
    public void savedKeyPairReconnectsWhereTheBoxAnswersElseShowsTheNetworkError() throws IOException {
        // The box knows 0471, so the saved key pair reaches it.
        box.typeKeyPair("0471");
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("KEYPAIR", "0471")).setup().get();
        Idle.until(record::isFinishing);
        Intent remote = shadowOf(record).getNextStartedActivity();
        // The expected string ends in a space, so KEYPAIR must be an empty string. Null would add
        // the text "null".
        assertEquals(TvBox.ADDRESS + " ", remote.getStringExtra("LOCATIONIP") + " " + remote.getStringExtra("KEYPAIR"));
        // Twenty seconds of looper time is given for any late error, and the error layout must
        // stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.GONE, record.findViewById(R.id.record_networkErrorLayout).getVisibility());

        // The box does not know 9999, so after the same 20 s the network error must show.
        RecordActivity unanswered = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("KEYPAIR", "9999")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, unanswered.findViewById(R.id.record_networkErrorLayout).getVisibility());
    }

    @Test
    public void miniPairingSavesTheMiniAndOpensTheBluetoothRemote() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothPairedActivity pairing = Robolectric.buildActivity(BluetoothPairedActivity.class).setup().get();
        ((ViewPager) pairing.findViewById(R.id.view_pager_tutorial)).setCurrentItem(2);
        pairing.findViewById(R.id.bluetooth_paired_close_tutorial).performClick();
        assertEquals(View.GONE, pairing.findViewById(R.id.bluetooth_paired_viewsPager_layout).getVisibility());

        BluetoothDevice mini = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(mini).setName("AGfun-mini");
        shadowOf(mini).setBondState(BluetoothDevice.BOND_BONDED);
        // The discovery broadcast goes straight to the screen, and the idle lets its list update.
        pairing.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, mini));
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) pairing.findViewById(R.id.bluetooth_paired_devicelist)).performItemClick(null, 0, 0);

        // Tapping the found mini must start the next screen with its address and save it as a
        // paired Bluetooth device.
        assertEquals(mini.getAddress(), shadowOf(pairing).getNextStartedActivity().getStringExtra("ADDRESS"));
        PairedPhone saved = RemotePairedPhoneManager.defaultManager().getPairedBTDevice()[0];
        assertEquals("AGfun-mini " + mini.getAddress(), saved.deviceName + " " + saved.deviceBTAddress);
    }
}
