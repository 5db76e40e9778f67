/*
 * Remote-control screen that sends commands to a device at LOCATIONIP over HTTP GET on port 9999.
 * Swipes report a direction from BuildGesture, and the buttons report Android key codes; both are
 * sent as a focusmove query value. Typed or spoken text is URL-encoded and sent as a text value.
 * When the launch intent carries a non-empty KEYPAIR, a name dialog runs first and saves the
 * pairing through RemotePairedPhoneManager before connect(). Otherwise connect() runs at once.
 * client and gestureDetector are created only in connect(), and send and onTouchEvent use them.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.utils.BuildGesture;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

public class GestureActivity extends Activity {

	private static final String TAG = "GestureActivity";

	private AsyncHttpClient client;	
	
	private RelativeLayout mBackBtn = null;
	private GestureDetector gestureDetector;
	private RelativeLayout mConnectingLayout = null;
	
	private Button removeInputText, voiceInputText;
	private TextView sendText;
	private EditText editText;
	
	private Button mMenu, mVolumeUp, mVolumeDown, mRemoteBack, mHome, mPower;
	
	private InputMethodManager imm;
	
	/**
	 * Request code for the speech recogniser; onActivityResult accepts a result only when it
	 * carries this code.
	 */
	private int RESULT_SPEECH = 1;
	
	/**
	 * Host address taken from the launch extras and placed into every command URL.
	 */
	private String LOCATIONIP;
	/**
	 * Pairing code from the launch extras; a non-null, non-empty value makes onCreate show the
	 * naming dialog.
	 */
	private String strKEYPAIR;
	
	public static final int VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
	public static final int VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
	public static final int TEXT_BACKSPACE = KeyEvent.KEYCODE_DEL;
	public static final int MENU = KeyEvent.KEYCODE_MENU;
	public static final int BACK = KeyEvent.KEYCODE_BACK;
	public static final int HOME = KeyEvent.KEYCODE_HOME;
	public static final int POWER = KeyEvent.KEYCODE_POWER;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				
		mBackBtn = (RelativeLayout) findViewById(R.id.gesture_Back);
		editText = (EditText) findViewById(R.id.gesture_editText);
		removeInputText = (Button) findViewById(R.id.gesture_remove_input);
		voiceInputText = (Button) findViewById(R.id.gesture_voice_input);
		sendText = (TextView) findViewById(R.id.gesture_send);
		mMenu = (Button) findViewById(R.id.gesture_menu);
		mVolumeUp = (Button) findViewById(R.id.gesture_volume_up);
		mVolumeDown = (Button) findViewById(R.id.gesture_volume_down);
		mRemoteBack = (Button) findViewById(R.id.gesture_remote_back);
		mHome = (Button) findViewById(R.id.gesture_home);
		mPower = (Button) findViewById(R.id.gesture_power);
		
		mConnectingLayout = (RelativeLayout) findViewById(R.id.gesture_connectionLayout);
		mConnectingLayout.setVisibility(View.GONE);
		
		// Expects the launching intent to carry extras. Both KEYPAIR and LOCATIONIP are read from
		// that bundle.
		Bundle mBundle = this.getIntent().getExtras();
		strKEYPAIR = mBundle.getString("KEYPAIR");	
		LOCATIONIP = mBundle.getString("LOCATIONIP");	
		
		if ((strKEYPAIR != null) && (!strKEYPAIR.equals(""))) {
			showUserProfileDialogView();
		} else {
			connect();
		}
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Creates the HTTP client and the gesture detector, then gives all nine buttons the one shared
	 * onClickListener, which tells them apart by view id.
	 */
	private void connect() {
		client = new AsyncHttpClient();			
		gestureDetector = new BuildGesture(GestureActivity.this, new BuildGesture.OnGestureResult() {
			@Override
			public void onGestureResult(int direction) {
				
				show(Integer.toString(direction));
				String focusMove = String.format("http://" + LOCATIONIP 
						+ ":9999/?focusmove=%s", Integer.toString(direction));
				send(focusMove);
				return;
			}
		}).Buile();
		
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
	 * Asks for a name for the newly paired phone. The dialog cannot be cancelled, so the remote
	 * controls stay inactive until Confirm saves a name.
	 */
	private void showUserProfileDialogView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCancelable(false);

		View mDialogView = inflater.inflate(R.layout.dialog_add_devices_name, null);
		Button mConfirm = (Button) mDialogView.findViewById(R.id.dialog_add_devices_name_confirm);
		final EditText etDeviceName = (EditText) mDialogView.findViewById(R.id.dialog_add_devices_name_editText);		
		
		// Names are capped at 14 characters and start as "AGfun".
		etDeviceName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(14)});	
		etDeviceName.setText("AGfun");

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_add_devices_name_confirm:
					// The length test rejects an empty name. The toast then shows and the dialog
					// stays open.
					if ((etDeviceName.getText().equals("")) || (etDeviceName.getText().length() <=0)) {
						Toast.makeText(GestureActivity.this, "請輸入設備名稱", Toast.LENGTH_LONG).show();
						break;
					}
					
					// Toggles the keyboard that was forced open when the dialog appeared.
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					String strDEVICE = etDeviceName.getText().toString();
					// Stores the typed name with the pairing code from the launch extras; the
					// remaining three arguments are fixed.
					RemotePairedPhoneManager.defaultManager().addNewPairedPhone(strDEVICE, strKEYPAIR, "0", "0", 0);
					mDialog.dismiss();	
					connect();
					break;
				}
			}
		};

		mConfirm.setOnClickListener(onClickListener);

		mDialog.show();
		// The custom view is set after show(). Clearing FLAG_NOT_FOCUSABLE and
		// FLAG_ALT_FOCUSABLE_IM lets its EditText take focus and receive the soft keyboard.
		mDialog.setContentView(mDialogView);			
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		etDeviceName.requestFocus();
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first recognition result is used, and it is only placed in the text box.
		// Nothing is sent until Send is pressed.
		if (requestCode == RESULT_SPEECH && resultCode == RESULT_OK) {
			List<String> sentence = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			editText.setText(sentence.get(0));
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// All touches on the activity go to the gesture detector, which calls onGestureResult when
		// it recognises a swipe.
		return gestureDetector.onTouchEvent(event);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String action;
			Intent i = null;
			
			switch (v.getId()) {
			case R.id.gesture_remove_input:
				action = String.format("http://" + LOCATIONIP 
						+ ":9999/?focusmove=%s", TEXT_BACKSPACE);
				send(action);
				break;
				
			case R.id.gesture_voice_input:
			    i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			    i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			    i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak up, Please!");
			    startActivityForResult(i, RESULT_SPEECH);
			    break;
			    
			case R.id.gesture_send:
			    try {
					// Encoding as UTF-8 keeps spaces and non-ASCII text intact in the query value,
					// e.g. "hi there" becomes "hi+there".
					String data = URLEncoder.encode(editText.getText().toString(), "utf-8");
					action = String.format("http://" + LOCATIONIP 
							+ ":9999/?text=%s", data);
					send(action);	
					// The box is cleared right after the request is queued, whether or not the
					// request later succeeds.
					editText.setText("");
					
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			    break;
			    
			case R.id.gesture_menu:
				action = String.format("http://" + LOCATIONIP 
						+ ":9999/?focusmove=%s", MENU);
				send(action);
				break;
			    
			case R.id.gesture_volume_up:
				action = String.format("http://" + LOCATIONIP 
						+ ":9999/?focusmove=%s", VOLUME_UP);
				send(action);
			    break;
			    
			case R.id.gesture_volume_down:
				action = String.format("http://" + LOCATIONIP 
						+ ":9999/?focusmove=%s", VOLUME_DOWN);
				send(action);
			    break;
			    
			case R.id.gesture_remote_back:
				action = String.format("http://" + LOCATIONIP 
						+ ":9999/?focusmove=%s", BACK);
				send(action);
			    break;
			    
			case R.id.gesture_home:
				send(String.format("http://" + LOCATIONIP + ":9999/?focusmove=%s", HOME));
			    break;
			    
			case R.id.gesture_power:
				send(String.format("http://" + LOCATIONIP + ":9999/?focusmove=%s", POWER));
			    break;
			    
			default:
				break;
			}
		}
	};
	
	private void show(String value) {
		Log.d(TAG, "Down: " + value);
	}
	
	/**
	 * Queues an asynchronous GET and returns at once. Both callbacks are empty, so neither the
	 * response nor a failure is reported anywhere.
	 */
	private void send(String action) {		
		client.get(action, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}
		});
	}
}
