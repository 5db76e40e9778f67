/*
 * Robolectric tests of MainActivity over WiFi against a TvBox started fresh for each test.
 * connect() writes a saved WiFi connection into the "connectivity" preferences, builds the
 * activity and waits until the box has logged its connection check, accepted or refused. Tests
 * then click buttons, dispatch touch events, set text or move the volume bar. They check the
 * requests the box logged: actions() keeps only the "/action" ones and strips the prefix, so
 * assertions compare payloads such as "keycode=19". sent() ties each single press to the one new
 * action it caused.
 */
package com.evsarix.android.agremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.evsarix.host.TvBox;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.TestStorage;

/** The remote screen's jobs over WiFi, against the TV-box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiRemoteTest {

    private TvBox box;
    private MainActivity main;

    @Before
    public void startBox() throws Exception {
        TestStorage.reset();
        box = new TvBox().start();
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /** Starts the remote screen with a saved WiFi connection to the box and waits for its connection check. */
    private MainActivity connect(String product, String code) {
        // Committed before the activity is built so MainActivity reads them during setup.
        // CONNECT_TYPE 0 marks a WiFi connection.
        RuntimeEnvironment.getApplication().getSharedPreferences("connectivity", 0).edit()
                .putString("DEVICE_NAME", "Living room").putString("PRODUCT_DEVICE", product).putInt("CONNECT_TYPE", 0)
                .putString("WIFI_ADDRESS", TvBox.ADDRESS).putString("PAIR_KEYCODE", code).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "/remote refused " plus the code is what the box logs for a refused code; waiting for
        // either line lets refused and accepted connections both go on.
        Idle.until(() -> box.received().contains("/remote") || box.received().contains("/remote refused " + code));
        return main;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /** What the box got for one press (sends go out in parallel, so each is awaited before the next). */
    private String sent(Runnable press) {
        // Example: with 3 actions logged, the press is awaited until a fourth exists, and index 3,
        // the one this press caused, is returned.
        int before = actions().size();
        press.run();
        waitForActions(before + 1);
        return actions().get(before);
    }

    private void waitForActions(int count) {
        // Counts only /action requests, so the /remote check does not count, and uses >= so a
        // later extra action cannot stall the wait.
        Idle.until(() -> box.received().stream().filter(r -> r.startsWith("/action")).count() >= count);
    }

    private ArrayList<String> actions() {
        ArrayList<String> actions = new ArrayList<String>();
        for (String request : box.received()) {
            if (request.startsWith("/action")) {
                // Removes "/action " so only the payload, such as "volume=12", is kept.
                actions.add(request.substring("/action ".length()));
            }
        }
        return actions;
    }

    @Test
    public void connectionCheckShowsTheDeviceAndSyncsTheVolume() {
        connect(Config.DEVICES_BOX, box.pairedCode());
        Button device = (Button) main.findViewById(R.id.entity_connectingDevices);
        Idle.until(() -> device.getText().toString().equals("Living room"));
        assertTrue(main.findViewById(R.id.entity_tv_apps).isClickable());
        SeekBar volume = (SeekBar) main.findViewById(R.id.entity_volume_seekBar);
        // The volume bar has 15 steps, and the connection check has set it to the box's current
        // volume.
        assertEquals(15, volume.getMax());
        assertEquals(box.volume(), volume.getProgress());
        // The box product hides the button keyboard's home key and the gesture keyboard's power
        // key; the mini product shows power.
        assertEquals(View.GONE, main.findViewById(R.id.entity_control_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gesture_control_power).getVisibility());

        // A Bluetooth-off broadcast must not disturb a WiFi connection: the device label and the
        // apps button stay as they were.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Living room", device.getText().toString());
        assertTrue(main.findViewById(R.id.entity_tv_apps).isClickable());
    }

    @Test
    public void refusedCodeGivesTheNotConnectedState() {
        // box.pairedCode() is called and its value dropped; the remote is given "0000" instead,
        // and the test expects the box to refuse it.
        box.pairedCode();
        connect(Config.DEVICES_BOX, "0000");
        // Waits for the toast the refused connection shows.
        Idle.until(() -> "WiFi連線中斷".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("尚未連接裝置，點擊配對", ((Button) main.findViewById(R.id.entity_connectingDevices)).getText().toString());
        assertFalse(main.findViewById(R.id.entity_tv_apps).isClickable());
        click(R.id.entity_control_up);
        // While not connected, a key press sends nothing to the box.
        assertTrue(actions().isEmpty());
    }

    @Test
    public void buttonKeyboardSendsKeyCodes() {
        connect(Config.DEVICES_MINI, box.pairedCode());
        // The apps button becoming clickable is the sign that the connection check succeeded.
        Idle.until(() -> main.findViewById(R.id.entity_tv_apps).isClickable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.entity_control_power).getVisibility());
        int[] keys = {R.id.entity_control_up, R.id.entity_control_down, R.id.entity_control_left, R.id.entity_control_right,
                R.id.entity_control_enter, R.id.entity_control_menu, R.id.entity_control_back, R.id.entity_control_home,
                R.id.entity_control_power, R.id.entity_remove_input};
        ArrayList<String> sent = new ArrayList<String>();
        for (int key : keys) {
            sent.add(sent(() -> click(key)));
        }
        // Standard Android key codes: 19 to 22 are D-pad up, down, left and right, 66 enter, 82
        // menu, 4 back, 3 home, 26 power and 67 delete.
        assertEquals(Arrays.asList("keycode=19", "keycode=20", "keycode=21", "keycode=22", "keycode=66", "keycode=82",
                "keycode=4", "keycode=3", "keycode=26", "keycode=67"), sent);
    }

    private void touch(int action, long downTime, long offset, float x, float y) {
        // The event time is downTime plus offset, so one gesture's events share a down time and
        // move forward in time.
        main.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + offset, action, x, y, 0));
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        // A swipe is down, one move at the midpoint, and up, spread over 20 ms.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 0, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, t, 10, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_UP, t, 20, toX, toY);
    }

    @Test
    public void gestureKeyboardSendsFlingsTapsAndItsButtons() {
        connect(Config.DEVICES_MINI, box.pairedCode());
        Idle.until(() -> main.findViewById(R.id.entity_tv_apps).isClickable());
        click(R.id.entity_switchKeyboard);
        Idle.until(() -> main.findViewById(R.id.gesture_control_menu).isShown());
        float x = main.getResources().getDisplayMetrics().widthPixels / 2f;
        float y = main.getResources().getDisplayMetrics().heightPixels / 2f;
        // The swipe length is a quarter of the screen width; on a 1080-pixel-wide screen x is 540
        // and each swipe covers 270 pixels.
        float d = x / 2;
        ArrayList<String> sent = new ArrayList<String>();
        // Swipes up, down, left and right should send keycodes 19, 20, 21 and 22, the same as the
        // D-pad keys.
        sent.add(sent(() -> swipe(x, y, x, y - d)));
        sent.add(sent(() -> swipe(x, y, x, y + d)));
        sent.add(sent(() -> swipe(x, y, x - d, y)));
        sent.add(sent(() -> swipe(x, y, x + d, y)));
        long t = SystemClock.uptimeMillis();
        // A 30 ms press without movement is a tap, which sends enter, keycode 66.
        sent.add(sent(() -> {
            touch(MotionEvent.ACTION_DOWN, t, 0, x, y);
            touch(MotionEvent.ACTION_UP, t, 30, x, y);
        }));
        for (int key : new int[] {R.id.gesture_control_menu, R.id.gesture_control_back, R.id.gesture_control_home, R.id.gesture_control_power}) {
            sent.add(sent(() -> click(key)));
        }
        assertEquals(Arrays.asList("keycode=19", "keycode=20", "keycode=21", "keycode=22", "keycode=66",
                "keycode=82", "keycode=4", "keycode=3", "keycode=26"), sent);

        click(R.id.gesture_switchKeyboard);
        // The switch key on the gesture keyboard brings the button keyboard back.
        Idle.until(() -> main.findViewById(R.id.entity_control_up).isShown());
    }

    @Test
    public void typedTextIsSentAndVoiceFillsTheVisibleField() {
        connect(Config.DEVICES_BOX, box.pairedCode());
        Idle.until(() -> main.findViewById(R.id.entity_tv_apps).isClickable());
        EditText input = (EditText) main.findViewById(R.id.entity_editText);
        // Chinese characters and a space must reach the box unchanged after "text=", and the field
        // must be emptied once sent.
        input.setText("電視 news");
        click(R.id.entity_send);
        waitForActions(1);
        assertEquals(Arrays.asList("text=電視 news"), actions());
        assertEquals("", input.getText().toString());

        click(R.id.entity_switchKeyboard);
        // Voice input is started from the gesture keyboard, so the recognized text fills
        // gesture_editText and leaves the button keyboard's field empty.
        click(R.id.gesture_voice_input);
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<String>(Arrays.asList("weather"));
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("weather", ((EditText) main.findViewById(R.id.gesture_editText)).getText().toString());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void lettingGoOfTheVolumeBarSendsTheLevel() {
        connect(Config.DEVICES_BOX, box.pairedCode());
        Idle.until(() -> main.findViewById(R.id.entity_tv_apps).isClickable());
        SeekBar volume = (SeekBar) main.findViewById(R.id.entity_volume_seekBar);
        volume.setProgress(12);
        // setProgress alone does not send anything; the level goes out only when the listener's
        // onStopTrackingTouch runs, so it is called here directly.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        waitForActions(1);
        assertEquals(Arrays.asList("volume=12"), actions());
        assertEquals(12, box.volume());
    }

    @Test
    public void tvAppsDialogListsTheBoxAppsAndOpensOne() {
        connect(Config.DEVICES_BOX, box.pairedCode());
        Idle.until(() -> main.findViewById(R.id.entity_tv_apps).isClickable());
        click(R.id.entity_tv_apps);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.dialog_tv_apps_list);
        // Waits until the dialog's grid holds the three apps listed by the box.
        Idle.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        Idle.until(() -> box.openedApp() != null);
        // Position 1 in the grid is the app the box is then asked to open, and choosing it closes
        // the dialog.
        assertEquals("com.evsarix.ott.trailer", box.openedApp());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuAndGuideDialogsOpenAndClose() {
        connect(Config.DEVICES_BOX, box.pairedCode());
        click(R.id.entity_main_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.dialog_menu_announcement).performClick();
        // The announcement item starts AnnouncementActivity and closes the menu.
        assertEquals(AnnouncementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShowing());

        click(R.id.entity_main_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_support).performClick();
        Intent support = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDevicesActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(Config.SERVICE_SUPPORT, support.getStringExtra("SERVICE_TYPE"));

        click(R.id.entity_main_menu);
        menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.dialog_menu_close).performClick();
        assertFalse(menu.isShowing());

        click(R.id.entity_main_guide);
        Dialog guide = ShadowDialog.getLatestDialog();
        // getCreatedFromResId shows which drawable the guide background came from: the click
        // tutorial for the button keyboard and the slide tutorial for the gesture keyboard.
        assertEquals(R.drawable.img_tutorial_click, shadowOf(guide.findViewById(R.id.dialog_guide_bg).getBackground()).getCreatedFromResId());
        guide.findViewById(R.id.dialog_guide_close).performClick();
        assertFalse(guide.isShowing());
        click(R.id.entity_switchKeyboard);
        click(R.id.gesture_main_guide);
        guide = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.img_tutorial_slide, shadowOf(guide.findViewById(R.id.dialog_guide_bg).getBackground()).getCreatedFromResId());
    }
}
