package com.evsarix.android.agremote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarix.android.agremote.adapter.TVAppInstalledAdapter;
import com.evsarix.android.agremote.broadcast.BluetoothConnectivityReceiver;
import com.evsarix.android.agremote.broadcast.NetworkBroadcastReceiver;
import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.fragment.EntityLayoutFragment;
import com.evsarix.android.agremote.fragment.GestureLayoutFragment;
import com.evsarix.android.agremote.model.InstallAppItem;
import com.evsarix.android.agremote.model.InstallAppList;
import com.evsarix.android.agremote.utils.BuildGesture;
import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private final String LOG_TAG = this.getClass().getSimpleName();
	/**
	 * The activity itself, held as a Context for inflaters, dialogs and the progress dialog built
	 * inside HTTP callbacks.
	 */
	private Context mContext = this;
	/**
	 * Set in initView and used only to hide the soft keyboard after text is sent.
	 */
	private InputMethodManager imm = null;

	// main View
	private FrameLayout content = null;
	/**
	 * Views of the button layout, found again in initView on every resume and bound to the shared
	 * listeners there.
	 */
	private RelativeLayout entity_Menu = null;
	private RelativeLayout entity_Guide = null;
	private EditText entity_Input = null;
	private Button entity_RemoveInput = null;
	private Button entity_VoiceInput = null;
	private TextView entity_sendText = null;
	private Button entity_Control_Up = null;
	private Button entity_Control_Down = null;
	private Button entity_Control_Enter = null;
	private Button entity_Control_Left = null;
	private Button entity_Control_Right = null;
	private Button entity_Control_Menu = null;
	private Button entity_Control_Back = null;
	private Button entity_Control_Home = null;
	private Button entity_Control_Power = null;
	private Button entity_ConnectingDevices = null;
	private Button entity_SwitchKeyboard = null;
	private SeekBar entity_VolumeSeekBar = null;
	private Button entity_TVApps = null;
	/**
	 * Views of the gesture layout; the gesture layout has no direction or enter buttons, because
	 * swipes on the screen replace them.
	 */
	private RelativeLayout gesture_Menu = null;
	private RelativeLayout gesture_Guide = null;
	/**
	 * Non-null only while the gesture layout is active and a transport is set; onTouchEvent
	 * forwards touches to it, and switching to the button layout sets it to null so swipes send
	 * nothing.
	 */
	private GestureDetector gesture_Detector = null;
	private EditText gesture_Input = null;
	private Button gesture_RemoveInput = null;
	private Button gesture_VoiceInput = null;
	private TextView gesture_sendText = null;
	private Button gesture_Control_Menu = null;
	private Button gesture_Control_Back = null;
	private Button gesture_Control_Home = null;
	private Button gesture_Control_Power = null;
	private Button gesture_ConnectingDevices = null;
	private Button gesture_SwitchKeyboard = null;
	private SeekBar gesture_VolumeSeekBar = null;
	private Button gesture_TVApps = null;
	// dialog 
	private GridView tvInstalledAppsGridView =null;
	/**
	 * Used only by setService to post the push token.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Created in onStart of the Wi-Fi app-list request and dismissed in its onFinish, so it covers
	 * exactly one request.
	 */
	private ProgressDialog progressDialog;
	// Fragment
	private Fragment mEntityKeyLayoutFragment = new EntityLayoutFragment();
	/**
	 * Both fragments live as long as the activity and are added once; switching layouts only shows
	 * one and hides the other, so their views and text survive a switch.
	 */
	private Fragment mGestureLayoutFragment = new GestureLayoutFragment();
	// Bluetooth
	private BluetoothDevice mBluetoothDevice = null;
	/**
	 * Created and connected on a worker thread in initBluetoothConnect, written by
	 * sendActionByBluetooth and ConnectedThread, and closed and cleared in onPause when it is
	 * connected.
	 */
	private BluetoothSocket mBTSockect = null;
	/**
	 * Built during construction on the main thread, so every post runs on the UI thread; worker
	 * threads use it to touch views, and the back-key timer uses it too.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Replaced by a new thread on every Bluetooth app-list request; the old reference is simply
	 * dropped.
	 */
	private ConnectedThread connectedThread = null;
	/**
	 * Service-record UUID handed to createRfcommSocketToServiceRecord; the connection succeeds
	 * only against a device advertising the same UUID.
	 */
	private String MY_UUID = "dc7e95f2-310d-11e6-ac61-9e71128cae77";

	/**
	 * Android key codes, sent as decimal strings over both transports; for example
	 * Integer.toString(UP) gives "19", the value of KEYCODE_DPAD_UP.
	 */
	private int UP = KeyEvent.KEYCODE_DPAD_UP;
	private int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	private int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	private int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	private int ENTER = KeyEvent.KEYCODE_ENTER;
	private int HOME = KeyEvent.KEYCODE_HOME;
	private int BACK = KeyEvent.KEYCODE_BACK;
	private int TEXT_BACKSPACE = KeyEvent.KEYCODE_DEL;
	private int VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
	private int VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
	private int POWER = KeyEvent.KEYCODE_POWER;
	private int MENU = KeyEvent.KEYCODE_MENU;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private final int RESULT_PRODUCT = 1;
	private final int RESULT_RECORD = 2;
	private final int RESULT_SPEECH = 3;
	private final int RESULT_BLUETOOTH = 4;

	/**
	 * Keys passed to HttpManager.action, telling the box whether the value is text, a key code, a
	 * package name or a volume.
	 */
	private String API_HTTP_ACTION_KEY_TEXT = "text";
	private String API_HTTP_ACTION_KEY_KEYCODE = "keycode";
	private String API_HTTP_ACTION_KEY_PACKAGE = "package";
	private String API_HTTP_ACTION_KEY_VOLUME = "volume";
	/**
	 * Bluetooth command templates filled with String.format; for example volume 7 becomes
	 * "volume:7". Plain key codes and text go over Bluetooth with no prefix.
	 */
	private String API_BT_ACTION_SET_VOLUME = "volume:%s";
	private String API_BT_ACTION_OPEN_APP = "package:%s";
	private String API_BT_ACTION_GET_APP_LIST = "action:getPackageList";
	/**
	 * Empty until push registration succeeds; setService posts whatever it holds, so resumes
	 * before registration send an empty token.
	 */
	private String registerid = "";

	/**
	 * Connection details, loaded from preferences in initView and overwritten by picker results in
	 * onActivityResult.
	 */
	private String mCurrentDevicesName = "";
	private String mCurrentProductDevices = "";
	private String mCurrentWifiAddress = "";
	private String mCurrentBluetoothAddress = "";
	private String mCurrentPairKeyCode = "";
	/**
	 * Which layout is active; kept only in memory and never written to the preferences.
	 */
	private String mCurrentKeyboardType = Config.KEYBOARD_ENTITY;

	/**
	 * Every send path checks this value, so nothing is sent while it is -1; connectionFailure sets
	 * it back to -1.
	 */
	private int mCurrentConnectingType = -1; // 0 = WiFi,1 = Bluetooth
	/**
	 * Both volume values stay -1 until a picker result or the Wi-Fi check supplies them; a picker
	 * result syncs the seek bars only when both are known.
	 */
	private int mCurrentDeviceMaxVolume = -1;
	private int mCurrentVolume = -1;
	/**
	 * Last progress reported by either seek bar; it is copied to the bar of the layout being shown
	 * and sent when the user lifts a finger.
	 */
	private int volumeProgressChangedValue = 0;

	/**
	 * The Wi-Fi check runs only once per activity instance; later resumes and layout switches
	 * assume the link still works and only refresh the views.
	 */
	private boolean firstConnection = true;
	/**
	 * Keeps each resume from opening a second socket; onPause clears it so the next resume
	 * connects again.
	 */
	private boolean sockectExists = false;

	/**
	 * Refreshed on every resume; its length decides which picker the connect buttons open.
	 */
	private PairedPhone[] phoneArray = null;

	/**
	 * Preferences holding the last connection; null until the first initView.
	 */
	private SharedPreferences lastConnect = null;
	private BluetoothConnectivityReceiver mBluetoothConnectivityReceiver = null;
	private NetworkBroadcastReceiver wifiConnectivityReceiver = null;
	
	/**
	 * One-time setup: push registration in the background, the two fragments, and both receivers,
	 * which stay registered until onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		setGCM();
		addFragment();
		registerNetworkBroadcastReceiver();
		registerBluetoothBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(LOG_TAG, "onResume");
		
		// Reloaded on each resume; the connect buttons open the list of stored pairings only when
		// this array is non-empty.
		phoneArray = RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones();
		
		// initView must come first, because startCommunication reads the connection fields it
		// loads and updates the views it finds.
		initView();
		startCommunication();
		// Posts the push token again on every resume, even when it is still empty.
		setService();
	}

	/**
	 * Closes a connected Bluetooth socket while the screen is in the background; a socket that
	 * exists but is not connected is left untouched.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.v(LOG_TAG, "onPause");
		
		if (mBTSockect != null) {
			if (mBTSockect.isConnected()) {
				try {
					mBTSockect.close();
					mBTSockect = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Cleared whether or not a socket was closed, so the next Bluetooth resume always calls
		// initBluetoothConnect.
		sockectExists = false;
	}
	
	/**
	 * Unregisters the two receivers registered in onCreate; the null checks skip any that were
	 * never created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wifiConnectivityReceiver != null) {
			unregisterReceiver(wifiConnectivityReceiver);
		}
		if (mBluetoothConnectivityReceiver != null) {
			unregisterReceiver(mBluetoothConnectivityReceiver);
		}
		
	}

	/**
	 * Handles results from the device pickers, speech recognition and Bluetooth enabling; a null
	 * data intent, as from a cancelled picker, is ignored entirely.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(LOG_TAG, "onActivityResult");
		if (data != null) {
			switch (requestCode) {
			// Bundle.getInt returns 0 for a missing key, so absent CONNECT_TYPE, MAX_VOLUME or
			// CURRENT_VOLUME extras read as 0 here, not -1.
			case RESULT_PRODUCT: {
				Bundle mBundle = data.getExtras();
				if (mBundle != null) {
					mCurrentDevicesName = mBundle.getString("DEVICES_NAME");
					mCurrentProductDevices = mBundle.getString("PRODUCT_DEVICES");
					mCurrentPairKeyCode = mBundle.getString("PAIR_KEYCODE");
					mCurrentWifiAddress = mBundle.getString("WIFI_ADDRESS");
					mCurrentBluetoothAddress = mBundle.getString("BT_ADDRESS");
					mCurrentConnectingType = mBundle.getInt("CONNECT_TYPE");
					mCurrentDeviceMaxVolume = mBundle.getInt("MAX_VOLUME");
					mCurrentVolume = mBundle.getInt("CURRENT_VOLUME");
					if (mCurrentDeviceMaxVolume != -1 && mCurrentVolume != -1) {
						syncVolume();
					}
					// Saving matters because this callback runs before onResume, whose initView
					// reloads every connection field from the preferences; unsaved values would be
					// replaced by the old ones. The volumes are not saved.
					saveSharedPreferences();
				}

			}
				break;
				
			// Same copy as a product result, but a stored-record result without extras falls back
			// to the product picker, whose result then arrives as RESULT_PRODUCT.
			case RESULT_RECORD: {
				Bundle mBundle = data.getExtras();
				if (mBundle != null) {
					mCurrentDevicesName = mBundle.getString("DEVICES_NAME");
					mCurrentProductDevices = mBundle.getString("PRODUCT_DEVICES");
					mCurrentPairKeyCode = mBundle.getString("PAIR_KEYCODE");
					mCurrentWifiAddress = mBundle.getString("WIFI_ADDRESS");
					mCurrentBluetoothAddress = mBundle.getString("BT_ADDRESS");
					mCurrentConnectingType = mBundle.getInt("CONNECT_TYPE");
					mCurrentDeviceMaxVolume = mBundle.getInt("MAX_VOLUME");
					mCurrentVolume = mBundle.getInt("CURRENT_VOLUME");
					if (mCurrentDeviceMaxVolume != -1 && mCurrentVolume != -1) {
						syncVolume();
					}
					saveSharedPreferences();
				} else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, ProductDevicesActivity.class);
					intent.putExtra("SERVICE_TYPE", Config.SERVICE_DEVICES);
					startActivityForResult(intent, RESULT_PRODUCT);
				}
			}
				break;
				
			// The first recognition result goes into the input box of whichever layout is active;
			// an empty result leaves the box unchanged.
			case RESULT_SPEECH: {
				String mVoiceInput = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
				if(mVoiceInput != null && !mVoiceInput.equals("") && mCurrentKeyboardType.equals(Config.KEYBOARD_ENTITY)){
					entity_Input.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
				}else if(mVoiceInput != null && !mVoiceInput.equals("") && mCurrentKeyboardType.equals(Config.KEYBOARD_GESTURE)){
					gesture_Input.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
				}
			}
				break;
				
			// Reached only when a data intent came back; it opens a new socket to the stored
			// Bluetooth address.
			case RESULT_BLUETOOTH:
				initBluetoothConnect();
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Swipes reach the detector only through this method; it returns false when no detector
	 * exists, so the touch is left unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(gesture_Detector != null){
			return gesture_Detector.onTouchEvent(event);
		}else{
			return false;
		}
		
	}

	/**
	 * Writes the connection fields with commit, which writes them before returning; it does
	 * nothing before the first initView has set lastConnect.
	 */
	private void saveSharedPreferences() {
		Log.v(LOG_TAG, "saveSharedPreferences");
		if (lastConnect != null) {
			lastConnect.edit().putString(Config.SPKEY_CONNECTIVITY_DEVICE_NAME, mCurrentDevicesName)
					.putString(Config.SPKEY_CONNECTIVITY_PRODUCT_DEVICE, mCurrentProductDevices)
					.putInt(Config.SPKEY_CONNECTIVITY_CONNECT_TYPE, mCurrentConnectingType)
					.putString(Config.SPKEY_CONNECTIVITY_BLUETOOTH_ADDRESS, mCurrentBluetoothAddress)
					.putString(Config.SPKEY_CONNECTIVITY_WIFI_ADDRESS, mCurrentWifiAddress)
					.putString(Config.SPKEY_CONNECTIVITY_PAIR_KEYCODE, mCurrentPairKeyCode).commit();
		}
	}
	
	/**
	 * Both fragments go into the same container and the gesture one is hidden, so the button
	 * layout shows first, matching the default keyboard type.
	 */
	private void addFragment(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.main_layoutContent, mEntityKeyLayoutFragment);
		ft.add(R.id.main_layoutContent, mGestureLayoutFragment);
		ft.hide(mGestureLayoutFragment);
		ft.commit();
	}

	/**
	 * Runs on every resume: it reloads the connection from the preferences, overwriting values in
	 * memory, then finds the views of both fragments through the shared frame and binds the
	 * listeners.
	 */
	private void initView() {
		Log.v(LOG_TAG, "initView");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Missing keys fall back to empty strings and a type of -1, which startCommunication
		// treats as no connection.
		lastConnect = getSharedPreferences(Config.SPKEY_CONNECTIVITY, Context.MODE_PRIVATE);
		mCurrentDevicesName = lastConnect.getString(Config.SPKEY_CONNECTIVITY_DEVICE_NAME, "");
		mCurrentProductDevices = lastConnect.getString(Config.SPKEY_CONNECTIVITY_PRODUCT_DEVICE, "");
		mCurrentConnectingType = lastConnect.getInt(Config.SPKEY_CONNECTIVITY_CONNECT_TYPE, -1);
		mCurrentBluetoothAddress = lastConnect.getString(Config.SPKEY_CONNECTIVITY_BLUETOOTH_ADDRESS,"");
		mCurrentWifiAddress = lastConnect.getString(Config.SPKEY_CONNECTIVITY_WIFI_ADDRESS, "");
		mCurrentPairKeyCode = lastConnect.getString(Config.SPKEY_CONNECTIVITY_PAIR_KEYCODE, "");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		content = (FrameLayout) findViewById(R.id.main_layoutContent);
		entity_Menu = (RelativeLayout) content.findViewById(R.id.entity_main_menu);
		entity_Guide = (RelativeLayout) content.findViewById(R.id.entity_main_guide);
		entity_Input = (EditText) content.findViewById(R.id.entity_editText);
		entity_RemoveInput = (Button) content.findViewById(R.id.entity_remove_input);
		entity_VoiceInput = (Button) content.findViewById(R.id.entity_voice_input);
		entity_sendText = (TextView) content.findViewById(R.id.entity_send);
		entity_Control_Up = (Button) content.findViewById(R.id.entity_control_up);
		entity_Control_Down = (Button) content.findViewById(R.id.entity_control_down);
		entity_Control_Enter = (Button) content.findViewById(R.id.entity_control_enter);
		entity_Control_Left = (Button) content.findViewById(R.id.entity_control_left);
		entity_Control_Right = (Button) content.findViewById(R.id.entity_control_right);
		entity_Control_Menu = (Button) content.findViewById(R.id.entity_control_menu);
		entity_Control_Back = (Button) content.findViewById(R.id.entity_control_back);
		entity_Control_Home = (Button) content.findViewById(R.id.entity_control_home);
		entity_Control_Power = (Button) content.findViewById(R.id.entity_control_power);
		entity_ConnectingDevices = (Button) content.findViewById(R.id.entity_connectingDevices);
		entity_SwitchKeyboard = (Button) content.findViewById(R.id.entity_switchKeyboard);
		entity_VolumeSeekBar = (SeekBar) content.findViewById(R.id.entity_volume_seekBar);
		entity_TVApps = (Button) content.findViewById(R.id.entity_tv_apps);
		gesture_Menu = (RelativeLayout) content.findViewById(R.id.gesture_main_menu);
		gesture_Guide = (RelativeLayout) content.findViewById(R.id.gesture_main_guide);
		gesture_Input = (EditText) content.findViewById(R.id.gesture_editText);
		gesture_RemoveInput = (Button) content.findViewById(R.id.gesture_remove_input);
		gesture_VoiceInput = (Button) content.findViewById(R.id.gesture_voice_input);
		gesture_sendText = (TextView) content.findViewById(R.id.gesture_send);
		gesture_Control_Menu = (Button) content.findViewById(R.id.gesture_control_menu);
		gesture_Control_Back = (Button) content.findViewById(R.id.gesture_control_back);
		gesture_Control_Home = (Button) content.findViewById(R.id.gesture_control_home);
		gesture_Control_Power = (Button) content.findViewById(R.id.gesture_control_power);
		gesture_ConnectingDevices = (Button) content.findViewById(R.id.gesture_connectingDevices);
		gesture_SwitchKeyboard = (Button) content.findViewById(R.id.gesture_switchKeyboard);
		gesture_VolumeSeekBar = (SeekBar) content.findViewById(R.id.gesture_volume_seekBar);
		gesture_TVApps = (Button) content.findViewById(R.id.gesture_tv_apps);
		// Both layouts share one click listener and one seek-bar listener, which tell the views
		// apart by their ids.
		entity_Menu.setOnClickListener(onClickListener);
		entity_Guide.setOnClickListener(onClickListener);
		entity_RemoveInput.setOnClickListener(onClickListener);
		entity_VoiceInput.setOnClickListener(onClickListener);
		entity_Control_Up.setOnClickListener(onClickListener);
		entity_Control_Down.setOnClickListener(onClickListener);
		entity_Control_Enter.setOnClickListener(onClickListener);
		entity_Control_Left.setOnClickListener(onClickListener);
		entity_Control_Right.setOnClickListener(onClickListener);
		entity_Control_Menu.setOnClickListener(onClickListener);
		entity_Control_Back.setOnClickListener(onClickListener);
		entity_Control_Home.setOnClickListener(onClickListener);
		entity_Control_Power.setOnClickListener(onClickListener);
		entity_ConnectingDevices.setOnClickListener(onClickListener);
		entity_SwitchKeyboard.setOnClickListener(onClickListener);
		entity_sendText.setOnClickListener(onClickListener);
		entity_VolumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		entity_TVApps.setOnClickListener(onClickListener);
		
		gesture_Menu.setOnClickListener(onClickListener);
		gesture_Guide.setOnClickListener(onClickListener);
		gesture_RemoveInput.setOnClickListener(onClickListener);
		gesture_VoiceInput.setOnClickListener(onClickListener);
		gesture_Control_Menu.setOnClickListener(onClickListener);
		gesture_Control_Back.setOnClickListener(onClickListener);
		gesture_Control_Home.setOnClickListener(onClickListener);
		gesture_Control_Power.setOnClickListener(onClickListener);
		gesture_ConnectingDevices.setOnClickListener(onClickListener);
		gesture_SwitchKeyboard.setOnClickListener(onClickListener);
		gesture_sendText.setOnClickListener(onClickListener);
		gesture_VolumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		gesture_TVApps.setOnClickListener(onClickListener);
	}
	
	/**
	 * Swaps the visible fragment and carries the last volume progress over to the bar that is now
	 * visible, so both bars agree.
	 */
	public void showEntityLayoutFragment(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(mEntityKeyLayoutFragment);
		ft.hide(mGestureLayoutFragment);
		ft.commit();
		entity_VolumeSeekBar.setProgress(volumeProgressChangedValue);
	}
	
	/**
	 * Mirror of showEntityLayoutFragment for the gesture layout.
	 */
	public void showGestureLayoutFragment(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.show(mGestureLayoutFragment);
		ft.hide(mEntityKeyLayoutFragment);
		ft.commit();
		gesture_VolumeSeekBar.setProgress(volumeProgressChangedValue);
	}

	/**
	 * Sets max before progress because a SeekBar clamps progress to its current max; with an old
	 * max of 15 and a volume of 20, setting progress first would give 15. The setProgress calls
	 * also update volumeProgressChangedValue through the listener.
	 */
	private void syncVolume() {
		entity_VolumeSeekBar.setMax(mCurrentDeviceMaxVolume);
		gesture_VolumeSeekBar.setMax(mCurrentDeviceMaxVolume);
		entity_VolumeSeekBar.setProgress(mCurrentVolume);
		gesture_VolumeSeekBar.setProgress(mCurrentVolume);
	}

	/**
	 * A box hides Home and Power in both layouts and a mini shows them; any other value, including
	 * an empty string, leaves their visibility as it was.
	 */
	private void setViewByProduct() {
		if (mCurrentProductDevices.equals(Config.DEVICES_BOX)) {
			entity_Control_Home.setVisibility(View.GONE);
			entity_Control_Power.setVisibility(View.GONE);
			gesture_Control_Home.setVisibility(View.GONE);
			gesture_Control_Power.setVisibility(View.GONE);
		} else if (mCurrentProductDevices.equals(Config.DEVICES_MINI)) {
			entity_Control_Home.setVisibility(View.VISIBLE);
			entity_Control_Power.setVisibility(View.VISIBLE);
			gesture_Control_Home.setVisibility(View.VISIBLE);
			gesture_Control_Power.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks both layouts as connected: the connect buttons show the device name, and the TV-app
	 * buttons become clickable with their active background.
	 */
	private void connectionSuccessSetViewForDeviceName() {
		entity_ConnectingDevices.setText(mCurrentDevicesName);
		entity_ConnectingDevices.setTextColor(Color.parseColor("#394042"));
		entity_ConnectingDevices.setBackgroundResource(R.drawable.selector_connection_devices);
		
		gesture_ConnectingDevices.setText(mCurrentDevicesName);
		gesture_ConnectingDevices.setTextColor(Color.parseColor("#394042"));
		gesture_ConnectingDevices.setBackgroundResource(R.drawable.selector_connection_devices);
		
		entity_TVApps.setBackgroundResource(R.drawable.selector_show_tv_app);
		entity_TVApps.setClickable(true);
		
		gesture_TVApps.setBackgroundResource(R.drawable.selector_show_tv_app);
		gesture_TVApps.setClickable(true);
	}

	/**
	 * The toast is chosen before the type is reset to -1, so it names the transport that was lost.
	 * The preferences are not cleared, so the next resume reloads the saved connection and tries
	 * again.
	 */
	private void connectionFailure() {
		if (mCurrentConnectingType == 0) {
			Toast.makeText(this, "WiFi連線中斷",Toast.LENGTH_LONG).show();
		} else if (mCurrentConnectingType == 1) {
			Toast.makeText(this, "藍芽連線中斷",Toast.LENGTH_LONG).show();
		}

		entity_ConnectingDevices.setText("尚未連接裝置，點擊配對");
		entity_ConnectingDevices.setTextColor(Color.parseColor("#ffffff"));
		entity_ConnectingDevices.setBackgroundResource(R.drawable.selector_not_connection_devices);
		
		gesture_ConnectingDevices.setText("尚未連接裝置，點擊配對");
		gesture_ConnectingDevices.setTextColor(Color.parseColor("#ffffff"));
		gesture_ConnectingDevices.setBackgroundResource(R.drawable.selector_not_connection_devices);
		
		entity_TVApps.setBackgroundResource(R.drawable.btn_tv_apps_p);
		entity_TVApps.setClickable(false);
		
		gesture_TVApps.setBackgroundResource(R.drawable.btn_tv_apps_p);
		gesture_TVApps.setClickable(false);
		
		mCurrentConnectingType = -1;
	}

	/**
	 * Called on every resume and on every layout switch. It picks a path by transport, keeps the
	 * gesture detector in step with the keyboard type, and updates both layouts. Product-specific
	 * buttons are adjusted on every path.
	 */
	private void startCommunication() {
		Log.v(LOG_TAG, "startCommunication");
		if (mCurrentConnectingType == 0) {
			// The first Wi-Fi check is asynchronous; its callback updates the views and volumes,
			// so this branch changes nothing visible until the reply arrives.
			if (firstConnection) {
				checkConnectingForWiFi();
				firstConnection = false;
			} else {
				// Later calls trust the earlier check and only rebuild the detector and the
				// connected look.
				if (mCurrentKeyboardType.equals(Config.KEYBOARD_ENTITY)) {
					gesture_Detector = null;
				} else if (mCurrentKeyboardType.equals(Config.KEYBOARD_GESTURE)) {
					connectingDetectorByWifi();
				}
				connectionSuccessSetViewForDeviceName();
			}

		} else  if (mCurrentConnectingType == 1) {
			// If the adapter is off, nothing changes here and the views keep their previous state.
			if (checkBluetoothIsEnabled()) {
				if (!sockectExists) {
					// The connected look below is shown at once, although connect runs in the
					// background; a failed connect later resets it through connectionFailure.
					initBluetoothConnect();
					sockectExists = true;
				}
				if (mCurrentKeyboardType.equals(Config.KEYBOARD_ENTITY)) {
					gesture_Detector = null;
				} else if (mCurrentKeyboardType.equals(Config.KEYBOARD_GESTURE)) {
					connectingDetectorByBluetooth();
				}
				connectionSuccessSetViewForDeviceName();
			}

		} else {
			// A type of -1, including a first launch with no saved connection, shows the
			// not-connected state.
			connectionFailure();
		}
		setViewByProduct();
	}
	
	/**
	 * Each recognised swipe direction is logged and sent as a key-code action over HTTP.
	 */
	private void connectingDetectorByWifi() {
		gesture_Detector = new BuildGesture(MainActivity.this,
				new BuildGesture.OnGestureResult() {
					@Override
					public void onGestureResult(int direction) {
						show(Integer.toString(direction));
						sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
								Integer.toString(direction));
					}
				}).Buile();
	}
	
	/**
	 * Each recognised swipe direction is logged and written as plain text to the Bluetooth socket.
	 */
	private void connectingDetectorByBluetooth() {
		gesture_Detector = new BuildGesture(MainActivity.this,
				new BuildGesture.OnGestureResult() {
					@Override
					public void onGestureResult(int direction) {
						show(Integer.toString(direction));
						sendActionByBluetooth(Integer.toString(direction));
					}
				}).Buile();
	}

	/**
	 * connect blocks, so it runs on a new thread; an empty or null address makes the thread do
	 * nothing. The field is set before connect returns, and until then sendActionByBluetooth sees
	 * a socket that is not connected and sends nothing.
	 */
	private void initBluetoothConnect() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mCurrentBluetoothAddress != null && !mCurrentBluetoothAddress.equals("")) {
						mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mCurrentBluetoothAddress);
						mBTSockect = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
						Log.d(LOG_TAG, "connecting");
						mBTSockect.connect();
						Log.d(LOG_TAG, "connected");
					}
				} catch (IOException e) {
					e.printStackTrace();
					// connectionFailure touches views, so it is posted to the main thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							connectionFailure();
						}
					});
				}
			}
		});
		mThread.start();
	}
	
	/**
	 * The filter delivers only ACTION_STATE_CHANGED, so this listener reacts to the adapter
	 * turning on or off, not to a single link dropping.
	 */
	private void registerBluetoothBroadcastReceiver() {
		Log.i(LOG_TAG, "registerBluetoothBroadcastReceiver");
		mBluetoothConnectivityReceiver = new BluetoothConnectivityReceiver(
				new BluetoothConnectivityReceiver.BluetoothConnectivityReceiverListener() {
					@Override
					public void onBluetoothConnectivityChange(boolean isConnected) {
						Log.d(LOG_TAG,"onBluetoothConnectivityChange isConnected =="+ isConnected);
						// Only a loss during a Bluetooth session is handled; regaining connectivity
						// does not reconnect until the next resume.
						if (!isConnected && mCurrentConnectingType == 1) {
							connectionFailure();
						}
					}
				});
		
		//with these actions we can listen if Bluetooth state has changed
		IntentFilter intentFilter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		//register the receiver for Bluetooth state changes
		registerReceiver(mBluetoothConnectivityReceiver, intentFilter);
	}
	
	/**
	 * Listens for CONNECTIVITY_ACTION; a lost network resets the views only while the session is
	 * Wi-Fi.
	 */
	private void registerNetworkBroadcastReceiver() {
		Log.i(LOG_TAG, "registerNetworkBroadcastReceiver");
		wifiConnectivityReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkBroadcastReceiverListener() {

			@Override
			public void onNetworkConnectionChange(boolean isConnected) {
				Log.d(LOG_TAG, "onNetworkConnectionChange isConnected == "+ isConnected);
				if (!isConnected && mCurrentConnectingType == 0) {
					connectionFailure();
				}
			}
		});

		//Since the network state will change, we create a Filter to check network state changes
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		
		//next before we use our wifiConnectivityReceiver we have to register it
		registerReceiver(wifiConnectivityReceiver, intentFilter);
	}
	
	/**
	 * Asks the box, through HttpManager, whether the stored address and pair code still work. The
	 * volume fields come back as strings and are parsed, so "15" becomes 15.
	 */
	private void checkConnectingForWiFi() {
		HttpManager.checkWiFiConnecting(mCurrentWifiAddress, mCurrentPairKeyCode,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Boolean success = response.optBoolean("success");
						String errMsg = response.optString("message");
						String max_volume = response.optString("max_volume");
						String current_volume = response.optString("current_volume");
						if (success) {
							// The parsed volumes feed syncVolume below, which sets both seek bars
							// to the box's range.
							mCurrentDeviceMaxVolume = Integer.valueOf(max_volume);
							mCurrentVolume = Integer.valueOf(current_volume);
							if (mCurrentKeyboardType.equals(Config.KEYBOARD_ENTITY)) {
								gesture_Detector = null;
							} else if (mCurrentKeyboardType.equals(Config.KEYBOARD_GESTURE)) {
								connectingDetectorByWifi();
							}
							connectionSuccessSetViewForDeviceName();
							// Repeated here because the call in startCommunication ran before this
							// reply arrived.
							setViewByProduct();
							syncVolume();
						} else {
							connectionFailure();
						}
					}

					// A transport failure only calls super, so the views and the connection type
					// stay as they were.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Returns true only if the adapter is enabled, or if the device has no adapter at all, in
	 * which case a toast is shown first.
	 */
	private boolean checkBluetoothIsEnabled() {
		Log.v(LOG_TAG, "checkBluetoothIsEnabled");
		boolean result = false;
		BluetoothAdapter mBluetoothAdapter = null;
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				result = true;
			}
		} else {
			Toast.makeText(this, "您的裝置不支援藍芽", Toast.LENGTH_SHORT).show();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Logging helper for gesture directions; it sends nothing.
	 */
	private void show(String value) {
		Log.d(LOG_TAG, "Down: " + value);
	}
	
	/**
	 * Writes the string as bytes in the platform default charset, with no delimiter added. A null
	 * or unconnected socket makes this a silent no-op. A write error shows a toast but leaves the
	 * type at 1.
	 */
	@SuppressLint("NewApi")
	private void sendActionByBluetooth(String action) {
		if (mBTSockect != null) {
			if (mBTSockect.isConnected()) {
				OutputStream outputStream = null;
				try {
					outputStream = mBTSockect.getOutputStream();
					Log.d(LOG_TAG, "message : " + action);
					Log.d(LOG_TAG, "message.getBytes : "+ action.getBytes());
					Log.d(LOG_TAG, "message.getBytes.toString : "+ action.getBytes().toString());
					Log.d(LOG_TAG, "message.getBytes.length : "+ action.getBytes().length);
					Log.d(LOG_TAG, "-------------------------");
					outputStream.write(action.getBytes());
					outputStream.flush();
				} catch (IOException e) {
					Toast.makeText(this, "藍芽連線中斷", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Fire-and-forget: the reply is only logged, and a failure is ignored, so the views never
	 * learn of a rejected action.
	 */
	private void sendActionByWifi(String key, String value) {
		HttpManager.action(mCurrentWifiAddress, mCurrentPairKeyCode, key,
				value, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Boolean success = response.optBoolean("success");
						String errMsg = response.optString("message");
						Log.d(LOG_TAG, "success == " + success);
						Log.d(LOG_TAG, "errMsg == " + errMsg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Progress is recorded on every change, including programmatic ones from syncVolume and the
	 * layout switches. It is sent only when a drag ends, so a drag from 3 to 9 sends "9" over
	 * Wi-Fi or "volume:9" over Bluetooth, and syncVolume never sends anything.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			volumeProgressChangedValue = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mCurrentConnectingType == 0) {
				sendActionByWifi(API_HTTP_ACTION_KEY_VOLUME,
						Integer.toString(volumeProgressChangedValue));
			} else if (mCurrentConnectingType == 1) {
				String setVolume = String.format(API_BT_ACTION_SET_VOLUME,
						volumeProgressChangedValue);
				sendActionByBluetooth(setVolume);
			}
		}

	};

	/**
	 * Dispatches on view id for both layouts. Key buttons send over the active transport and do
	 * nothing while the type is -1.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.entity_main_menu:
				showMenuDialog();
				break;
			case R.id.entity_main_guide:
				showGuideDialog();
				break;
			case R.id.entity_control_up:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(UP));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(UP));
				}
				break;					
			case R.id.entity_control_down:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(DOWN));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(DOWN));
				}
				break;					
			case R.id.entity_control_enter:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(ENTER));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(ENTER));
				}
				break;			
			case R.id.entity_control_left:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(LEFT));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(LEFT));
				}
				break;		
			case R.id.entity_control_right:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(RIGHT));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(RIGHT));
				}
				break;
			case R.id.entity_control_menu:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(MENU));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(MENU));
				}
				break;
			case R.id.entity_control_back:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(BACK));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(BACK));
				}
				break;
			case R.id.entity_control_home:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(HOME));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(HOME));
				}
				break;
			case R.id.entity_control_power:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,Integer.toString(POWER));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(POWER));
				}
				break;
			case R.id.entity_connectingDevices:
				// phoneArray is loaded in onResume, so it is set before any click can arrive.
				if (phoneArray.length > 0) {
					intent.setClass(MainActivity.this, RemoteDevicesActivity.class);
					startActivityForResult(intent, RESULT_RECORD);
				} else {
					Bundle mBundle = new Bundle();
					intent.setClass(MainActivity.this, ProductDevicesActivity.class);
					mBundle.putString("SERVICE_TYPE", Config.SERVICE_DEVICES);
					intent.putExtras(mBundle);
					startActivityForResult(intent, RESULT_PRODUCT);
				}
				break;				
			case R.id.entity_switchKeyboard:
				// The type is set before startCommunication because that method reads it to build
				// or drop the gesture detector.
				mCurrentKeyboardType = Config.KEYBOARD_GESTURE;
				showGestureLayoutFragment();
				startCommunication();
				break;					
			case R.id.entity_remove_input:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(TEXT_BACKSPACE));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(TEXT_BACKSPACE));
				}
				break;
				
			case R.id.entity_voice_input:
				// Starts free-form speech recognition; the text comes back through
				// onActivityResult as RESULT_SPEECH.
				intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "請開始說話");
				startActivityForResult(intent, RESULT_SPEECH);
				break;
				
			// The input is cleared and the keyboard hidden only after a send; with no connection
			// the typed text stays in the box.
			case R.id.entity_send:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_TEXT, entity_Input.getText().toString());
					entity_Input.setText("");
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0 );
					}
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(entity_Input.getText().toString());
					entity_Input.setText("");
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0 );
					}
				}				
				break;	
			// connectionFailure makes this button unclickable, so clicks normally arrive only
			// after a successful connection look.
			case R.id.entity_tv_apps:
				showTVInstallAppDialog();
				break;	
				
			case R.id.gesture_main_menu:
				showMenuDialog();
				break;
			case R.id.gesture_main_guide:
				showGuideDialog();
				break;				
			case R.id.gesture_remove_input:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(TEXT_BACKSPACE));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(TEXT_BACKSPACE));
				}
				break;
				
			case R.id.gesture_voice_input:
				intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "請開始說話");
				startActivityForResult(intent, RESULT_SPEECH);
				break;
				
			case R.id.gesture_send:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_TEXT, gesture_Input.getText().toString());
					gesture_Input.setText("");
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0 );
					}
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(gesture_Input.getText().toString());
					gesture_Input.setText("");
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0 );
					}
				}				
				break;
			case R.id.gesture_control_menu:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(MENU));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(MENU));
				}
				break;				
			case R.id.gesture_control_back:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(BACK));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(BACK));
				}
				break;					
			case R.id.gesture_control_home:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(HOME));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(HOME));
				}
				break;
			case R.id.gesture_control_power:
				if (mCurrentConnectingType == 0) {
					sendActionByWifi(API_HTTP_ACTION_KEY_KEYCODE,
							Integer.toString(POWER));
				} else if (mCurrentConnectingType == 1) {
					sendActionByBluetooth(Integer.toString(POWER));
				}
				break;
				
			case R.id.gesture_connectingDevices:
				if (phoneArray.length > 0) {
					intent.setClass(MainActivity.this, RemoteDevicesActivity.class);
					startActivityForResult(intent, RESULT_RECORD);
				} else {
					Bundle mBundle = new Bundle();
					intent.setClass(MainActivity.this, ProductDevicesActivity.class);
					mBundle.putString("SERVICE_TYPE", Config.SERVICE_DEVICES);
					intent.putExtras(mBundle);
					startActivityForResult(intent, RESULT_PRODUCT);
				}
				break;				
			case R.id.gesture_switchKeyboard:
				// Mirror of the switch in the button layout: the type is set first, then the
				// layout is swapped and the detector dropped by startCommunication.
				mCurrentKeyboardType = Config.KEYBOARD_ENTITY;
				showEntityLayoutFragment();
				startCommunication();
				break;	
			case R.id.gesture_tv_apps:
				showTVInstallAppDialog();
				break;					
			default:
				break;
			}
		}

	};
	
	/**
	 * Builds a full-screen menu dialog whose three buttons share one local listener; each action
	 * closes the dialog after starting its activity.
	 */
	private void showMenuDialog(){		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final Dialog mDialog = new AlertDialog.Builder(mContext).create();
		View rootView = inflater.inflate(R.layout.view_dialog_menu, null);
		RelativeLayout mCloseBtn = (RelativeLayout)rootView.findViewById(R.id.dialog_menu_close);
		Button mAnnouncementBtn = (Button)rootView.findViewById(R.id.dialog_menu_announcement);
		Button mSupportBtn = (Button)rootView.findViewById(R.id.dialog_menu_support);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				switch (v.getId()) {
				case R.id.dialog_menu_close:
					mDialog.dismiss();
					break;
				
				case R.id.dialog_menu_announcement:
					mIntent.setClass(MainActivity.this, AnnouncementActivity.class);
					startActivity(mIntent);
					mDialog.dismiss();
					break;
					
				case R.id.dialog_menu_support:
					Bundle mBundle = new Bundle();
					mIntent.setClass(MainActivity.this, ProductDevicesActivity.class);
					mBundle.putString("SERVICE_TYPE", Config.SERVICE_SUPPORT);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
					mDialog.dismiss();
					break;

				default:
					break;
				}
			}
			
		};
		mCloseBtn.setOnClickListener(onClickListener);
		mAnnouncementBtn.setOnClickListener(onClickListener);
		mSupportBtn.setOnClickListener(onClickListener);
		
		// The width and height are screen pixels, so the dialog window covers the whole display.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int windowWidth = displayMetrics.widthPixels;
		int windowHeight = displayMetrics.heightPixels;
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = windowWidth;
		lp.height = windowHeight;
		
		// The custom view is set after show, so it replaces the content AlertDialog installs when
		// it is first shown; the window attributes are applied after that for the same reason.
		mDialog.show();
		mDialog.setContentView(rootView);
		mDialog.getWindow().setAttributes(lp);
		// The transparent background leaves only the inflated layout visible over the
		// full-screen window.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Shows a full-screen tutorial image chosen by the keyboard type; every connection-type branch
	 * makes the same choice between the tap and swipe images.
	 */
	private void showGuideDialog(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final Dialog mGuideDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Light).create();
		
		View rootView = inflater.inflate(R.layout.view_dialog_guide, null);
		
		ImageView guide = (ImageView) rootView.findViewById(R.id.dialog_guide_bg);
		Button close = (Button)rootView.findViewById(R.id.dialog_guide_close);
		
		if(mCurrentConnectingType != -1){
			if(mCurrentConnectingType == 0){
				if(mCurrentKeyboardType == Config.KEYBOARD_ENTITY){
					guide.setBackgroundResource(R.drawable.img_tutorial_click);
				}else if(mCurrentKeyboardType == Config.KEYBOARD_GESTURE){
					guide.setBackgroundResource(R.drawable.img_tutorial_slide);
				}
			}else if(mCurrentConnectingType == 1){
				if(mCurrentKeyboardType == Config.KEYBOARD_ENTITY){
					guide.setBackgroundResource(R.drawable.img_tutorial_click);
				}else if(mCurrentKeyboardType == Config.KEYBOARD_GESTURE){
					guide.setBackgroundResource(R.drawable.img_tutorial_slide);
				}
			}
		}else{
			if(mCurrentKeyboardType == Config.KEYBOARD_ENTITY){
				guide.setBackgroundResource(R.drawable.img_tutorial_click);
			}else if(mCurrentKeyboardType == Config.KEYBOARD_GESTURE){
				guide.setBackgroundResource(R.drawable.img_tutorial_slide);
			}
		}
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGuideDialog.dismiss();
			}
		});
		
		mGuideDialog.show();
		mGuideDialog.setContentView(rootView);
		mGuideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Opens the app grid and starts an asynchronous fetch of the box's app list over the active
	 * transport. The grid is kept in a field so the callbacks can fill it later; with no
	 * connection it stays empty.
	 */
	private void showTVInstallAppDialog(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final Dialog mTVappDialog = new AlertDialog.Builder(mContext).create();
		View rootView = inflater.inflate(R.layout.view_dialog_tv_apps, null);
		
		tvInstalledAppsGridView = (GridView) rootView.findViewById(R.id.dialog_tv_apps_list);
		RelativeLayout close = (RelativeLayout) rootView.findViewById(R.id.dialog_tv_apps_close);
		if(mCurrentConnectingType == 0){
			getInstallAppListForWiFi();
		} else if (mCurrentConnectingType == 1) {
			getInstallAppListForBLE(API_BT_ACTION_GET_APP_LIST);
		}
		
		tvInstalledAppsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the shared InstallAppList, the same list the adapter was
				// built from, so it matches the tapped cell.
				InstallAppItem item = InstallAppList.getAppList().get(position);
				if(mCurrentConnectingType == 0){
					sendActionByWifi(API_HTTP_ACTION_KEY_PACKAGE,item.packages);
					mTVappDialog.dismiss();
				}else if (mCurrentConnectingType == 1) {
					// Over Bluetooth the package is sent as "package:" followed by its name.
					sendActionByBluetooth(String.format(API_BT_ACTION_OPEN_APP, item.packages));
					mTVappDialog.dismiss();
				}
			}
		});
		
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTVappDialog.dismiss();
			}
		});
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int windowWidth = displayMetrics.widthPixels;
		int windowHeight = displayMetrics.heightPixels;
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = windowWidth;
		lp.height = windowHeight;
		
		mTVappDialog.show();
		mTVappDialog.setContentView(rootView);
		mTVappDialog.getWindow().setAttributes(lp);
		mTVappDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	//talk to server
	private void setGCM() {
		// Registration blocks on the network, hence the background thread; its result lands in
		// registerid, which is sent as soon as it is known and on every later resume.
		new Thread() {
			public void run() {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
				try {
					// On failure the exception is only printed and registerid stays empty, so
					// later resumes keep posting an empty token.
					registerid = gcm.register(Config.PROJECTNUMBER);
					mHandler.post(new Runnable() {
						public void run() {
							setService();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Posts the device type and the current push token; it runs on every resume and again once
	 * registration finishes. The outcome is only logged, and nothing retries.
	 */
	private void setService() {
		RequestParams parms = new RequestParams();
		parms.put("deviceType", Config.DeviceType);
		parms.put("deviceToken", registerid);

		// send devices id to server
		client.post(Config.sendToken, parms, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String errMsg = response.optString("errMsg");
				if (statusCode != 200) {
					Log.d(LOG_TAG, "errMsg = " + errMsg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (errorResponse != null) {
					Log.d(LOG_TAG, "onFailure errorResponse="+ errorResponse.toString());
				}
			}
		});
	}
	
	/**
	 * Each request starts a fresh reader on the shared socket. The command is written on the
	 * calling thread before the reader starts, and an unconnected socket makes this a no-op.
	 */
	private void getInstallAppListForBLE(String action) {
		if (mBTSockect != null) {
			if (mBTSockect.isConnected()) {
				connectedThread = null;
				connectedThread = new ConnectedThread(mBTSockect);
				connectedThread.write(action.getBytes());
				// The blocking read loop runs on the thread; it hands the list to the grid on the
				// main thread.
				connectedThread.start();
			}
		}
	}
	
	/**
	 * Wraps the activity's socket; the streams are taken once, and an IOException leaves them
	 * null.
	 */
	private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects because
            // member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }
            
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

		/**
		 * Joins chunks until one ends with "$", the stream ends, or a read fails, then removes
		 * every "$" and parses the result. For example, the chunks {"success":true, and
		 * "packages":[...]}$ join into one JSON object.
		 */
		@Override
        public void run() {
            // A reply longer than 1024 bytes arrives over several reads, which is why chunks are
            // appended to message.
            byte[] buffer = new byte[1024];
			String readMessage;
            int bytes;
            String message = "";

            // Keep reading until a chunk ends with "$"
            while (true) {
                try {
                    // Read from the InputStream
                    bytes = mmInStream.read(buffer);
                    // -1: the box closed the stream.
                    if (bytes < 0) {
                    	break;
                    }
                    readMessage = new String(buffer, 0, bytes);
                    message = message + readMessage; 
                    Log.d(LOG_TAG,"readMessage == "+readMessage);
                    Log.d(LOG_TAG,"---------------");
                    // Only the last character of the latest chunk is tested, so a "$" in the
                    // middle of a chunk does not end the loop.
                    if(readMessage.subSequence(readMessage.length()-1, readMessage.length()).equals("$")){
                    	break;
                    }
                } catch (IOException e) {
                    break;
                }
            }
            Log.d(LOG_TAG,"message == "+message);
            Log.d(LOG_TAG,"---------------");
            try {
            	String reMessage = message.replace("$", "");
            	Log.d(LOG_TAG,"reMessage == "+reMessage);
                Log.d(LOG_TAG,"---------------");
				// Malformed JSON or a missing success key is only printed, and the grid is left as
				// it was.
				JSONObject root = new JSONObject(reMessage);
				boolean success = root.getBoolean("success");
				if (success) {
					JSONArray array = root.getJSONArray("packages");
					// An empty packages array keeps the old shared list, so a previous non-empty
					// list is shown again.
					if (array.length() > 0) {
						InstallAppList.clearAppList();
					}
					for (int i = 0; i < array.length(); i++) {
						 InstallAppItem item = new InstallAppItem();
						 item.packages = array.optJSONObject(i).getString("package");
						 item.name = array.optJSONObject(i).getString("name");
						 item.thumbnails_url = array.optJSONObject(i).getString("image");
						 Log.d(LOG_TAG,"item.packages == "+item.packages);
						 Log.d(LOG_TAG,"item.name == "+item.name);
						 Log.d(LOG_TAG,"item.thumbnails_url == "+item.thumbnails_url);
						 InstallAppList.addAppList(item);
					}
					final ArrayList<InstallAppItem> appList = InstallAppList.getAppList();
					if(appList.size() > 0){
						// Views may only be changed on the main thread, so the adapter is
						// installed through the handler.
						mHandler.post(new Runnable() {
							public void run() {
								TVAppInstalledAdapter adapter = new TVAppInstalledAdapter(MainActivity.this, appList);
								tvInstalledAppsGridView.setAdapter(adapter);
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        /* Call this from the main activity to send data to the remote device */
        public void write(byte[] bytes) {
            // Write errors are swallowed, and the caller gets no signal.
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) { }
        }

        /* Call this from the main activity to shutdown the connection */
        public void cancel() {
            try {
                // This socket is the activity's mBTSockect, so closing it ends every Bluetooth
                // send as well.
                mmSocket.close();
            } catch (IOException e) { }
        }
    }
	
	/**
	 * Fetches the app list over HTTP; a progress dialog covers the request from onStart to
	 * onFinish. An empty or missing array leaves the shared list and the grid unchanged.
	 */
	private void getInstallAppListForWiFi() {
		HttpManager.getInstallAppList(mCurrentWifiAddress, mCurrentPairKeyCode,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v(LOG_TAG, "getInstallAppList");
                Boolean success = response.optBoolean("success");
                String errMsg = response.optString("message");
                if (success) {
                    JSONArray array = response.optJSONArray("packages");
                    if(array != null){
                        try {
                            if(array.length() > 0){
	                            InstallAppList.clearAppList();
	                            for(int i=0; i<array.length(); i++){
	                                InstallAppItem item = new InstallAppItem();
	                                item.packages = array.optJSONObject(i).getString("package");
	                                item.name = array.optJSONObject(i).getString("name");
	                                item.thumbnails_url = array.optJSONObject(i).getString("image");
		                            Log.d(LOG_TAG,"item.packages == "+item.packages);
		                            Log.d(LOG_TAG,"item.name == "+item.name);
		                            Log.d(LOG_TAG,"item.thumbnails_url == "+item.thumbnails_url);
	                                InstallAppList.addAppList(item);
	                            }
	                            ArrayList<InstallAppItem> appList = InstallAppList.getAppList();
	                            if(appList.size() > 0){
	                            	// The adapter is set directly in this callback, which the HTTP
	                            	// library runs on the thread that issued the request, here the
	                            	// main thread.
	                            	TVAppInstalledAdapter adapter = new TVAppInstalledAdapter(MainActivity.this, appList);
		                            tvInstalledAppsGridView.setAdapter(adapter);
	                            }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                	Log.v(LOG_TAG, "getInstallAppList errMsg == " + errMsg);
                }
            }
			
			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}

			@Override
			public void onStart() {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(mContext.getResources().getString(R.string.loading_text));
				progressDialog.show();
			}
        });
	}
	
	/**
	 * Armed by the first back press and cleared two seconds later by a posted task; a second press
	 * while it is set leaves the app.
	 */
	private Boolean isExit = false;
	
	/**
	 * A second back press within the window moves the task to the background and finishes the
	 * activity. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isExit == false){
				isExit = true;
				Toast.makeText(this, "再按一次退出應用程式", Toast.LENGTH_SHORT).show();
				// Every first press arms its own 2-second window.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						isExit = false;
					}
				}, 2000);
			}else{
				moveTaskToBack(true);
				finish();
			}
		}
		return false;
	}
}
