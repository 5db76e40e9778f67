/*
 * Drives a remote device over one Bluetooth RFCOMM link, reached by the address passed in the
 * launching intent's "ADDRESS" extra. Button taps send Android key codes as decimal strings, the
 * send button sends URL-encoded text, and swipes on the screen send the number the gesture
 * detector reports. connect() runs on every onResume: it rebuilds the detector, makes the socket
 * on the main thread and connects it on a worker thread, which posts its UI changes back through
 * mHandler. onPause closes that socket. send() writes only while the socket reports connected, so
 * messages sent before the connect finishes or after a pause are dropped without notice.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarix.android.agremote.utils.BuildGesture;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothGestureActivity extends Activity {

	/**
	 * Each key code is sent as its decimal text, so MENU goes out as "82" and BACK as "4".
	 */
	public static final int MENU = KeyEvent.KEYCODE_MENU;
	public static final int VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
	public static final int VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
	public static final int BACK = KeyEvent.KEYCODE_BACK;
	public static final int HOME = KeyEvent.KEYCODE_HOME;
	public static final int POWER = KeyEvent.KEYCODE_POWER;
	
	public static final int TEXT_BACKSPACE = KeyEvent.KEYCODE_DEL;
	
	private final static String TAG = "GestureActivity";
	/**
	 * The remote side must advertise a service record with this UUID, because
	 * createRfcommSocketToServiceRecord finds the channel by it.
	 */
	private static final String MY_UUID = "dc7e95f2-310d-11e6-ac61-9e71128cae77";

	private Activity mActivity = this;
	private GestureDetector gestureDetector;
	private InputMethodManager imm;

	/**
	 * Request code for the speech recognizer, checked again in onActivityResult.
	 */
	private int RESULT_SPEECH = 1;

	// runtime
	private RelativeLayout mBackBtn = null;
	private RelativeLayout mConnectingLayout = null;
	
	private EditText editText;
	private Button removeInputText;
	private Button voiceInputText;
	private TextView sendText;
	private Button mMenu;
	private Button mVolumeUp;
	private Button mVolumeDown;
	private Button mRemoteBack;
	private Button mHome;
	private Button mPower;

	private TextView mBlank;
	
	int iconNumber = 1;
	
	/**
	 * Built while the activity is being constructed on the main thread, so the Runnables the
	 * worker posts here run on the UI thread, where views may be changed.
	 */
	private Handler mHandler = new Handler();
	private String mDeviceAddress = null;
	private BluetoothDevice mSelectedDevice = null; 
	/**
	 * Replaced by each connect() and closed by onPause. send() reads this field, while the worker
	 * thread keeps its own final copy.
	 */
	private BluetoothSocket mBTSockect = null;
	 

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gesture);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		mBackBtn = (RelativeLayout) findViewById(R.id.gesture_Back);
		editText = (EditText) findViewById(R.id.gesture_editText);
		removeInputText = (Button) findViewById(R.id.gesture_remove_input);
		voiceInputText = (Button) findViewById(R.id.gesture_voice_input);
		sendText = (TextView) findViewById(R.id.gesture_send);
		mMenu = (Button) findViewById(R.id.gesture_menu);
		mVolumeUp = (Button)findViewById(R.id.gesture_volume_up);
		mVolumeDown = (Button)findViewById(R.id.gesture_volume_down);
		mRemoteBack = (Button)findViewById(R.id.gesture_remote_back);
		mHome = (Button)findViewById(R.id.gesture_home);
		mHome.setVisibility(View.VISIBLE);
		mPower = (Button)findViewById(R.id.gesture_power);
		mPower.setVisibility(View.VISIBLE);
		
		mBlank = (TextView)findViewById(R.id.blank);
		mBlank.setVisibility(View.VISIBLE);
		
		mConnectingLayout = (RelativeLayout) findViewById(R.id.gesture_connectionLayout);
		// The overlay stays up until the worker's connect succeeds. If the connect fails, it stays
		// visible and a toast is shown.
		mConnectingLayout.setVisibility(View.VISIBLE);

		// get BluetoothDevice from the address passed by the last activity
		Bundle extras = getIntent().getExtras();
		// The launcher must supply extras holding a valid address. Without extras getExtras()
		// returns null, and getRemoteDevice rejects a malformed address with
		// IllegalArgumentException.
		mDeviceAddress = extras.getString("ADDRESS");
		mSelectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDeviceAddress);

		// set listener
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting the speech recognizer pauses this activity, and the pause closes the socket.
		// Resuming therefore builds a new socket and detector and sets the listeners again.
		connect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing also ends a connect still in progress.
		if (mBTSockect != null) {
			try {
				// The worker blocked in socket.connect() then gets an IOException and posts the
				// failure toast.
				mBTSockect.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void connect() {
		// onTouchEvent uses this detector, so it exists from the first resume on. Each reported
		// number is logged and then sent as text, so 3 is sent as "3".
		gestureDetector = new BuildGesture(this, new BuildGesture.OnGestureResult() {
			@Override
			public void onGestureResult(final int number) {
				show(Integer.toString(number));
				final String message = Integer.toString(number);
				send(message);
			}
		}).Buile();

		// connecting. The socket is made here on the main thread, so onPause closes the one this
		// connect opens; a socket that could not be made is null.
		BluetoothSocket created = null;
		try {
			// If this throws, created stays null. The worker's call on it then raises
			// NullPointerException, which its catch turns into the same failure toast.
			created = mSelectedDevice.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The field and a final local both get the socket. The thread uses the local, so a later
		// connect() that replaces the field does not change which socket this thread connects.
		final BluetoothSocket socket = mBTSockect = created;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Until this socket is connected, send() drops every message.
					Log.d(TAG, "connecting");
					// Blocks until the link is up or fails, which is why it runs off the main
					// thread.
					socket.connect();
					Log.d(TAG, "connected");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mConnectingLayout.setVisibility(View.GONE);
						}
					});
				} catch (IOException | NullPointerException e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, "請確認AGmini藍牙已開啟", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		}).start();

		// The same shared listener is set again on every resume, which has no extra effect.
		removeInputText.setOnClickListener(onClickListener);

		voiceInputText.setOnClickListener(onClickListener);

		sendText.setOnClickListener(onClickListener);
		
		mMenu.setOnClickListener(onClickListener);
		
		mVolumeUp.setOnClickListener(onClickListener);
		
		mVolumeDown.setOnClickListener(onClickListener);
		
		mRemoteBack.setOnClickListener(onClickListener);
		
		mHome.setOnClickListener(onClickListener);
		
		mPower.setOnClickListener(onClickListener);
	}
	
	
	/**
	 * A single listener serves every button and dispatches on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		  @Override
		  public void onClick(final View v) {
			  
			  switch (v.getId()) {
			  case R.id.gesture_voice_input:
				  // open voice input.
				  Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				  intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				  intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak up, Please!");
				  // Any recognized text comes back through onActivityResult.
				  BluetoothGestureActivity.this.startActivityForResult(intent, RESULT_SPEECH);
				  break;
			  case R.id.gesture_menu:
				  send(Integer.toString(MENU));
				  break;
			  case R.id.gesture_volume_up:
				  send(Integer.toString(VOLUME_UP));
				  break;
			  case R.id.gesture_volume_down:
				  send(Integer.toString(VOLUME_DOWN));
				  break;
			  case R.id.gesture_remote_back:
				  send(Integer.toString(BACK));
				  break;
			  case R.id.gesture_home:
				  send(Integer.toString(HOME));
				  break;
			  case R.id.gesture_power:
				  send(Integer.toString(POWER));
				  break;
			  case R.id.gesture_send:
				  try {
					// Encoding turns spaces into "+" and non-ASCII characters into %XX escapes of
					// their UTF-8 bytes, so "a b" is sent as "a+b" and only ASCII goes over the
					// link.
					final String string = URLEncoder.encode(editText.getText().toString(), "utf-8");// UTF-8编码转换
					send(string);
					// The field is cleared even when send() dropped the text because no link was
					// up.
					editText.setText("");
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				  break;
			  case R.id.gesture_remove_input:
				// Sends "67", the DEL key code, so the remote side deletes one character.
				final String message = Integer.toString(TEXT_BACKSPACE);
				send(message);
				  break;
			  default:
				  break;
			  }
			  
		  }
	  };

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first candidate is used. It fills the text box and is sent only when the user
		// taps send.
		if (requestCode == RESULT_SPEECH && resultCode == Activity.RESULT_OK) {
			ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			editText.setText(text.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Every touch on the activity goes to the detector, and its result decides whether the
		// touch is consumed.
		return gestureDetector.onTouchEvent(event);
	}

	private void show(final String direction) {
		Log.d(TAG, "Down: " + direction);
	}

	/**
	 * The bytes are written raw with no separator or length, so the receiver sees back-to-back
	 * messages as one stream, for example "24" then "25" as "2425". The write runs on the calling
	 * (UI) thread. An I/O failure shows "Disconnected." but keeps the socket.
	 */
	private void send(final String message) {
		if (mBTSockect != null && mBTSockect.isConnected()) {
			try {
				OutputStream outputStream = mBTSockect.getOutputStream();
				Log.d(TAG, "message : " + message);
				Log.d(TAG, "message.getBytes : " + message.getBytes());
				Log.d(TAG, "message.getBytes.toString : " + message.getBytes().toString());
				Log.d(TAG, "message.getBytes.length : " + message.getBytes().length);
				Log.d(TAG, "-------------------------");
				// getBytes() uses the platform default charset.
				outputStream.write(message.getBytes());
				outputStream.flush();

			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(mActivity, "Disconnected.", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
