/*
 * Lists the remote devices stored as paired phones, lets the user rename or delete them through a
 * left-swipe menu, and on tap checks that the chosen device can be reached before handing it back
 * to the caller. onResume reloads the list from RemotePairedPhoneManager into the static
 * remoteItems list. The adapter, the swipe-menu creator and the click handlers all index that list
 * by position. A Wi-Fi device (connectType 0) is probed over HTTP for its volume range, and a
 * Bluetooth device (connectType 1) needs the adapter enabled, possibly after a system request.
 * Both paths end in startCommunication, which sets RESULT_OK with the device extras and finishes.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsarix.android.agremote.adapter.RemoteAdapter;
import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenu;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenuCreator;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenuItem;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenuListView;
import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class RemoteDevicesActivity extends Activity {

	private final String LOG_TAG = this.getClass().getSimpleName();
	
	private RelativeLayout mBack = null;
	private SwipeMenuListView mListView = null;
	private Button mAddDevice = null;
	private ProgressBar mProgressBar = null;
	
	// listView
	private static ArrayList<PairedPhone> remoteItems = null;
	private RemoteAdapter remoteAdapter = null;
	
	/**
	 * Position of the row whose swipe menu the creator builds next; the creator reads remoteItems
	 * at this index and then increments it, so it must start from 0 whenever a new adapter is
	 * attached.
	 */
	private int mMenuCount = 0;
	
	/**
	 * Set on every row tap and read later by the asynchronous HTTP callback, onActivityResult and
	 * startCommunication, which all take it to be the tapped device.
	 */
	private PairedPhone mCurrentSelectedItem = null;
	// volume
	private int mCurrentDeviceMaxVolume = -1;
	private int mCurrentVolume = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_devices);
		initView();
	}
	
	private void initView(){
		mListView = (SwipeMenuListView)findViewById(R.id.remote_devices_list);	
		mBack = (RelativeLayout)findViewById(R.id.remote_devices_back);
		mAddDevice = (Button)findViewById(R.id.remote_devices_addDevice);
		mProgressBar = (ProgressBar)findViewById(R.id.remote_devices_progressBar);
		
		mBack.setOnClickListener(listener);
		mAddDevice.setOnClickListener(listener);
		
		// Created here so that onResume, which runs after onCreate, always finds a list to clear
		// and fill.
		remoteItems = new ArrayList<PairedPhone>();
	
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(menuItemClickListener);
		mListView.setOnSwipeListener(swipeListener);
		mListView.setOnTouchListener(touchListener);
		// Only a leftward swipe opens a row's menu.
		mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on first display and whenever the user comes back, so the list always reflects the
		// current database contents.
		setDeviceAdapter();
	}

	private void setDeviceAdapter(){
		// Reset before a new adapter is attached, because the list then builds each row's menu
		// again starting from row 0; otherwise the creator's index would already be past the end
		// and the new menus would stay empty.
		mMenuCount = 0;
		getPairedDevice();
		remoteAdapter = new RemoteAdapter(RemoteDevicesActivity.this, remoteItems);
		mListView.setAdapter(remoteAdapter);
	}
	
	// get all paired from database
	private void getPairedDevice(){
		
		remoteItems.clear();
		PairedPhone[] phoneArray = RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones();
		// An empty array leaves the list empty, giving an adapter with no rows.
		if (phoneArray.length > 0){
			for (int i = 0; i < phoneArray.length; i++) {
				remoteItems.add(phoneArray[i]);
			}
		}
	}
	
	// change device name
	private void changeDeviceNameDialogView(final int position){

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(RemoteDevicesActivity.this);
		final AlertDialog mDialog = new AlertDialog.Builder(RemoteDevicesActivity.this).create();
		View mDialogView = inflater.inflate(R.layout.dialog_change_devices_name, null);
		Button mCancel = (Button)mDialogView.findViewById(R.id.dialog_change_devices_name_cancel);
		Button mConfirm = (Button)mDialogView.findViewById(R.id.dialog_change_devices_name_confirm);
		final EditText etDeviceName = (EditText)mDialogView.findViewById(R.id.dialog_change_devices_name_editText);
		
		// Caps the name at 14 characters; setText below also passes through this filter, so a
		// longer stored name appears cut to 14.
		etDeviceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
		etDeviceName.setText(remoteItems.get(position).deviceName);
		etDeviceName.setSelectAllOnFocus(true);
		
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_change_devices_name_cancel:
					// Toggles off the keyboard that was force-shown when the dialog opened, before
					// the dialog closes.
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					mDialog.dismiss();
					break;
				case R.id.dialog_change_devices_name_confirm:
					if(!etDeviceName.getText().equals("") && etDeviceName.getText().length() > 0){
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						String newDeviceName = etDeviceName.getText().toString();

						// The row is identified by its pairing key and Wi-Fi address, the fields a
						// Wi-Fi row has; only Wi-Fi rows offer the edit item. Reloading the
						// adapter afterwards shows the new name.
						RemotePairedPhoneManager.defaultManager().updateInfoForWifiDevice(newDeviceName, remoteItems.get(position).keyCodePair, remoteItems.get(position).deviceWifiAddress);
						setDeviceAdapter();
						mDialog.dismiss();
					}else{
						Toast.makeText(RemoteDevicesActivity.this, "請輸入設備名稱", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};
		
		mCancel.setOnClickListener(onClickListener);
		mConfirm.setOnClickListener(onClickListener);
		
		mDialog.show();
		// Set after show(), so this layout replaces the one AlertDialog installs when it is first
		// shown.
		mDialog.setContentView(mDialogView);		
		// Clearing these flags lets the EditText in the custom layout take focus and raise the
		// soft keyboard, which an AlertDialog built without its own input views does not allow.
		mDialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
		// dialog background
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		etDeviceName.requestFocus();
		// SHOW_FORCED keeps the keyboard up; the cancel button and a successful confirm toggle it
		// off again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	// confirm to remove a device
	private void showRemoveDialogView(final int position){
		LayoutInflater inflater = LayoutInflater.from(this);
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		View mDialogView = inflater.inflate(R.layout.dialog_removeprofile, null);
		
		Button confirm = (Button)mDialogView.findViewById(R.id.removeprofile_confirm);
		Button cancel = (Button)mDialogView.findViewById(R.id.removeprofile_cancel);
		
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.removeprofile_cancel: 
					mDialog.dismiss();
					break;
				case R.id.removeprofile_confirm:
					// A row is deleted by the address matching its connection type: Wi-Fi rows by
					// Wi-Fi address, Bluetooth rows by Bluetooth address. Any other type deletes
					// nothing, but the list is still reloaded.
					if (remoteItems.get(position).connectType == 0) {
						RemotePairedPhoneManager.defaultManager().removePairedPhoneByWifiDevice(remoteItems.get(position).deviceWifiAddress);
					}else if (remoteItems.get(position).connectType == 1) {
						RemotePairedPhoneManager.defaultManager().removePairedPhoneByBTDevice(remoteItems.get(position).deviceBTAddress);						
					}
					// Reloads from the database so the removed row disappears and the menu index
					// restarts at 0.
					setDeviceAdapter();
					mDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		
		confirm.setOnClickListener(onClickListener);
		cancel.setOnClickListener(onClickListener);
		
		mDialog.show();
		mDialog.setContentView(mDialogView);		
		mDialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	// if connect to agbox fail will show dialog alert user
	private void showWiFiConnectionFailedDialogView(){
		LayoutInflater inflater = LayoutInflater.from(RemoteDevicesActivity.this);
		final AlertDialog mDialog = new AlertDialog.Builder(RemoteDevicesActivity.this).create();
		// Shown by all three failure paths of the Wi-Fi check: a reply with success false, a JSON
		// error reply and a non-JSON error reply.
		View mDialogView = inflater.inflate(R.layout.dialog_connectionfailed, null);
		Button close = (Button)mDialogView.findViewById(R.id.dialog_connectionFailed_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		mDialog.setContentView(mDialogView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	// SwipeMenuCreator
	SwipeMenuCreator creator = new SwipeMenuCreator() { 
		// Called once per row menu the list builds, in the order the list requests them; the row
		// is taken from mMenuCount, not from the menu argument.
		@Override
		public void create(SwipeMenu menu) {
			Log.d(LOG_TAG, "SwipeMenuCreator");
			
			// create "edit" item
			SwipeMenuItem openItem = new SwipeMenuItem(
					RemoteDevicesActivity.this);
			openItem.setIcon(R.drawable.press_remote_item_edit);
			
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					RemoteDevicesActivity.this);
			deleteItem.setIcon(R.drawable.press_remote_item_delete);
			
			// Example: with a Wi-Fi row then a Bluetooth row, the first call adds edit and delete,
			// the second only delete, and a third call (mMenuCount 2) adds nothing.
			if (remoteItems.size() != 0 && remoteItems.size() > mMenuCount){
				if (remoteItems.get(mMenuCount).connectType == 0) {
					menu.addMenuItem(openItem);
					menu.addMenuItem(deleteItem);
				}else {
					menu.addMenuItem(deleteItem);
				}
			}
			
			mMenuCount++;
		}
	};
	
	// OnMenuItemClickListener
	SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// index is the item's place within its row's menu, so its meaning depends on the row
			// type set up by the creator: for a Wi-Fi row 0 is edit and 1 is delete, for a
			// Bluetooth row 0 is its only item, delete.
			switch (index) {
			case 0:
				if (remoteItems.get(position).connectType == 0) {
					changeDeviceNameDialogView(position);				
				}else if (remoteItems.get(position).connectType == 1) {
					showRemoveDialogView(position);
				}
				break;
			case 1:
				showRemoveDialogView(position);
				break;
			}
			return false;
		}
	};
	
	// Swipe menu
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
        public boolean onTouch(View view, MotionEvent event) {
        	// Only logs the three basic actions; nothing is consumed, so the list's own swipe and
        	// click handling still runs.
        	switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
        		Log.d(LOG_TAG, "ACTION_DOWN");

                break;
            case MotionEvent.ACTION_MOVE:
            	Log.d(LOG_TAG, "ACTION_MOVE");

            	break;
            case MotionEvent.ACTION_UP:
            	Log.d(LOG_TAG, "ACTION_UP");				
            	break;
        	}
			// return false clickable, return true not clickable       
        	return false;
        }
	};
	
	// swipe
	SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {
		// Both callbacks are empty; swipes need no reaction beyond what the list itself does.
		@Override
		public void onSwipeStart(int position) {
			
		}

		@Override
		public void onSwipeEnd(int position) {
			
		}
	};

	// itemClickListener
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
			
			// Kept in a field because the Wi-Fi reply and the Bluetooth enable result arrive later
			// and read the selection from here.
			mCurrentSelectedItem = remoteItems.get(position);
			Log.d(LOG_TAG, "selectedItem.connectType : " + mCurrentSelectedItem.connectType);
			Log.d(LOG_TAG, "selectedItem.deviceName : " + mCurrentSelectedItem.deviceName);
			Log.d(LOG_TAG, "selectedItem.deviceAddress : " + mCurrentSelectedItem.deviceWifiAddress);
			Log.d(LOG_TAG, "selectedItem.deviceAddress : " + mCurrentSelectedItem.deviceBTAddress);
			Log.i(LOG_TAG, "-------------------------");
			
			// Rows of any other connection type do nothing when tapped.
			if (mCurrentSelectedItem.connectType == 0) {
				checkConnectingForWiFi();
			}else if (mCurrentSelectedItem.connectType == 1) {
				checkConnectingForBluetooth();
			}
		}
	};
	
	// onClickListener
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.remote_devices_back:
				finish();
				break;
			case R.id.remote_devices_addDevice:
				// Returns RESULT_OK with an intent carrying none of the device extras that
				// startCommunication sets, so the caller gets no device.
				Intent intent = new Intent(RemoteDevicesActivity.this, MainActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}; 
	
	// check connection first , if isSuccess ,start first action
	private void checkConnectingForWiFi(){
		Log.v(LOG_TAG, "checkConnectingForWiFi");
		// Stays visible until one of the three callbacks below hides it.
		mProgressBar.setVisibility(View.VISIBLE);
		HttpManager.checkWiFiConnecting(mCurrentSelectedItem.deviceWifiAddress, mCurrentSelectedItem.keyCodePair, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				// optBoolean yields false when "success" is absent, which takes the failure
				// branch.
				Boolean success = response.optBoolean("success");
				response.optString("message");
				String max_volume = response.optString("max_volume");
				String current_volume = response.optString("current_volume");
				
				Log.v(LOG_TAG, "success == "+ success);
				
				if (success) {
					// The volumes arrive as strings and are parsed here, before startCommunication
					// copies them into the result.
					mCurrentDeviceMaxVolume = Integer.valueOf(max_volume);
					mCurrentVolume = Integer.valueOf(current_volume);
					startCommunication();
				}else {
					showWiFiConnectionFailedDialogView();
				}
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
				mProgressBar.setVisibility(View.GONE);
				showWiFiConnectionFailedDialogView();
			}
			
			// An error reply whose body is not JSON arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				
				mProgressBar.setVisibility(View.GONE);
				showWiFiConnectionFailedDialogView();
			}
		});
	}
	
	private void checkConnectingForBluetooth(){
		Log.v(LOG_TAG, "checkBluetoothIsEnabled");
		
		BluetoothAdapter mBluetoothAdapter = null;
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		// getDefaultAdapter gives null on hardware without Bluetooth, which leads to the toast
		// below.
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RemoteDevicesActivity.this);
				builder.setTitle("提示");
				builder.setMessage("藍牙未啟用!是否設置");
				// This button asks the system to enable Bluetooth; request code 1 is what
				// onActivityResult checks for.
				builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						// onActivityResult returns the device once Bluetooth is on.
						startActivityForResult(enableBtIntent, 1);
					}
				});
				builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}else {
				// Bluetooth already on: no further check is made and the device is returned at
				// once.
				startCommunication();
			}
		}else {
			Toast.makeText(RemoteDevicesActivity.this, "您的裝置不支援藍芽", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK continues; a refused enable request leaves the user on
		// this screen.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			startCommunication();
		}
	}
	
	// if connection ready ,will go to homepage
	private void startCommunication(){
		// Fills the result by connection type; any other type still returns RESULT_OK but with no
		// extras.
		Intent intent = new Intent(RemoteDevicesActivity.this, MainActivity.class);
		
		if (mCurrentSelectedItem.connectType == 0) {
			intent.putExtra("PRODUCT_DEVICES", mCurrentSelectedItem.deviceProduct);
			intent.putExtra("DEVICES_NAME", mCurrentSelectedItem.deviceName);
			intent.putExtra("PAIR_KEYCODE", mCurrentSelectedItem.keyCodePair);
			intent.putExtra("WIFI_ADDRESS", mCurrentSelectedItem.deviceWifiAddress);
			intent.putExtra("CONNECT_TYPE", mCurrentSelectedItem.connectType);
			intent.putExtra("MAX_VOLUME", mCurrentDeviceMaxVolume);
			intent.putExtra("CURRENT_VOLUME", mCurrentVolume);
		}else if (mCurrentSelectedItem.connectType == 1) {
			// Bluetooth rows report Config.DEVICES_MINI as product instead of a stored value, and
			// carry the Bluetooth address in place of the pairing key and Wi-Fi address.
			intent.putExtra("PRODUCT_DEVICES", Config.DEVICES_MINI);
			intent.putExtra("DEVICES_NAME", mCurrentSelectedItem.deviceName);
			intent.putExtra("BT_ADDRESS", mCurrentSelectedItem.deviceBTAddress);
			intent.putExtra("CONNECT_TYPE", mCurrentSelectedItem.connectType);
			intent.putExtra("MAX_VOLUME", mCurrentDeviceMaxVolume);
			intent.putExtra("CURRENT_VOLUME", mCurrentVolume);
		}
		// Delivered to whichever activity started this one for a result; finish ends this screen
		// right after.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
