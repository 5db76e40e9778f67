/*
 * Lets the user pick a product and then either opens its support page or starts pairing with it.
 * On a product click, onClickListener checks SERVICE_TYPE from the launching intent. In support
 * mode it opens WebActivity with that product's URL. Otherwise it records the product code, shows
 * the QR-code fragment and hides the product selector. For Wi-Fi pairing, setDevicesNameDialogView
 * stores the chosen PairedPhone and asks for a name, then checkConnectingForWiFi queries the
 * device. A positive reply saves or updates the device in RemotePairedPhoneManager and returns
 * RESULT_OK with the device details. A negative reply shows a failure dialog.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.fragment.ConnectForBluetoothFragment;
import com.evsarix.android.agremote.fragment.ConnectForQRCodeFragment;
import com.evsarix.android.agremote.fragment.ConnectForWifiFragment;
import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.PairedPhone;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProductDevicesActivity extends Activity{
	
	private final String LOG_TAG =  getClass().getSimpleName();
	private RelativeLayout mBack 							= null;
	private RelativeLayout mSelectorDevices_Root 			= null;
	private Button mDevices_AGFunBox 						= null;
	private Button mDevices_AGMini 							= null;
	
	private TextView mTitle 								= null;
	
	private Fragment mQRCodeFragment 						= null;
	private Fragment mWifiFragment 							= null;
	private Fragment mBluetoothFragment						= null;
	
	/**
	 * Support pages for the two products; in support mode one is copied into mSupportUrl before
	 * intentWebView runs.
	 */
	private String officialSupport_AGFunBoxUrl 				= "http://support.example/support.html?onload=product&type=first_tutorial";
	private String officialSupport_AGMiniUrl 				= "http://support.example/agmini_support.html?onload=product&type=first_tutorial";
	
	/**
	 * Stays empty when the launching intent has no extras, so the product buttons then go to
	 * pairing rather than support.
	 */
	private String SERVICE_TYPE 							= "";
	/**
	 * Product code (Config.DEVICES_BOX or Config.DEVICES_MINI) handed to every pairing fragment as
	 * the PRODUCT_DEVICES argument.
	 */
	private String mCurrentProductDevices 					= "";
	private String mSupportUrl 								= "";
	/**
	 * Set by setDevicesNameDialogView; the Wi-Fi check, database write and result intent all read
	 * it, so it must be set before any of them runs.
	 */
	private PairedPhone mCurrentSelectedItem 				= null;
	/**
	 * Both volumes stay -1 unless a successful Wi-Fi check fills them in, so -1 in the result
	 * extras means no value was received.
	 */
	private int mCurrentDeviceMaxVolume 					= -1;
	private int mCurrentVolume 								= -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_devices);
		
		initView();
	}
	
	private void initView(){
		mBack 					= (RelativeLayout) findViewById(R.id.product_devices_back);
		mSelectorDevices_Root 	= (RelativeLayout) findViewById(R.id.product_devices_list_root);
		mDevices_AGFunBox 		= (Button) findViewById(R.id.product_devices_AGFunBox);
		mDevices_AGMini 		= (Button) findViewById(R.id.product_devices_AGMini);
		mTitle 					= (TextView)findViewById(R.id.product_devices_title);
		
		mBack.setOnClickListener(onClickListener);
		mDevices_AGFunBox.setOnClickListener(onClickListener);
		mDevices_AGMini.setOnClickListener(onClickListener);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			SERVICE_TYPE = bundle.getString("SERVICE_TYPE");
		}
	}
	
	public void setConnectForQRcodeFragment(){
		mQRCodeFragment = new ConnectForQRCodeFragment();
		// Each of these three methods sets the title, builds a fresh fragment and swaps it into
		// product_devices_layoutContent. No back stack entry is added, so the previous pairing
		// fragment is discarded.
		mTitle.setText("掃描QR Code配對");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		bundleDataForFragment(mQRCodeFragment);
		ft.replace(R.id.product_devices_layoutContent, mQRCodeFragment);
		ft.commit();
	}
	
	public void setConnectForWifiFragment(){
		mWifiFragment = new ConnectForWifiFragment();
		mTitle.setText("IP配對");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		bundleDataForFragment(mWifiFragment);
		ft.replace(R.id.product_devices_layoutContent, mWifiFragment);
		ft.commit();
	}
	
	public void setConnectForBluetoothFragment() {
		mBluetoothFragment = new ConnectForBluetoothFragment();
		mTitle.setText("藍芽配對");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		bundleDataForFragment(mBluetoothFragment);
		ft.replace(R.id.product_devices_layoutContent, mBluetoothFragment);
		ft.commit();
	}
	
	/**
	 * Has to run before the transaction adds the fragment, because a Fragment's arguments can only
	 * be set while it is not yet attached.
	 */
	private void bundleDataForFragment(Fragment fragment){
		Bundle bundle = new Bundle();
		bundle.putString("PRODUCT_DEVICES", mCurrentProductDevices);
		fragment.setArguments(bundle);
	}
	
	/**
	 * Opens WebActivity with whichever support URL the click handler chose, passed as content_url.
	 */
	private void intentWebView(){
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mIntent.setClass(ProductDevicesActivity.this, WebActivity.class);
		mBundle.putString("content_url", mSupportUrl);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
	
	/*
	 * ******* Below is some method for WiFi pair connection ********
	 * */
	public boolean checkAddress(String address){
		Log.i(LOG_TAG, "checkAddress");
		Log.d(LOG_TAG, "checkAddress url : " + address );
		    Pattern pattern  = Pattern.compile("^\\d{1,3}\\.\\d{1,3}+\\.\\d{1,3}\\.\\d{1,3}");
			Matcher matcher = pattern.matcher(address);
			Log.d(LOG_TAG, "checkAddress url : " + address);
		Log.i(LOG_TAG, "checkAddress -------------------------");
        return matcher.find();
	}
	
	private void addWifiDeviceToDatabase(){
		RemotePairedPhoneManager rpm = RemotePairedPhoneManager.defaultManager();
		// Stores the name the user typed together with the address, pairing key code and product
		// of the selected item.
		rpm.addNewWifiDevice(mCurrentSelectedItem.deviceName, mCurrentSelectedItem.deviceWifiAddress, mCurrentSelectedItem.keyCodePair, mCurrentSelectedItem.deviceProduct);
	}
	
	private void connectionWifiSuccess(){
		Log.v(LOG_TAG, "connectionWifiSuccess");
		Intent intent = new Intent(ProductDevicesActivity.this,MainActivity.class);
		intent.putExtra("DEVICES_NAME",mCurrentSelectedItem.deviceName);
		intent.putExtra("PRODUCT_DEVICES",mCurrentSelectedItem.deviceProduct);
		intent.putExtra("WIFI_ADDRESS",mCurrentSelectedItem.deviceWifiAddress);
		intent.putExtra("PAIR_KEYCODE",mCurrentSelectedItem.keyCodePair);
		// CONNECT_TYPE 0 marks a Wi-Fi connection for the receiving activity, which also gets the
		// volumes read from the device.
		intent.putExtra("CONNECT_TYPE",0);
		intent.putExtra("MAX_VOLUME", mCurrentDeviceMaxVolume);
		intent.putExtra("CURRENT_VOLUME", mCurrentVolume);
		// The result has to be set before finish() so the caller receives RESULT_OK with these
		// extras.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Shown when the device answers but reports success as false; the close button just dismisses
	 * it.
	 */
	private void showWiFiConnectionFailedDialogView(){
		LayoutInflater inflater = LayoutInflater.from(ProductDevicesActivity.this);
		AlertDialog mDialog = new AlertDialog.Builder(ProductDevicesActivity.this).create();
		View mDialogView = inflater.inflate(R.layout.dialog_connectionfailed, null);
		Button close = (Button) mDialogView.findViewById(R.id.dialog_connectionFailed_close);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		mDialog.show();
		// The custom view is set after show() so it replaces the layout AlertDialog builds when it
		// is shown; the transparent window background lets the view's own shape show.
		mDialog.setContentView(mDialogView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void checkConnectingForWiFi() {
		// Sends the selected item's address and key code to HttpManager; the outcome is decided in
		// onSuccess below.
		HttpManager.checkWiFiConnecting(mCurrentSelectedItem.deviceWifiAddress, mCurrentSelectedItem.keyCodePair, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optBoolean gives false when the key is missing, so a reply without "success"
				// takes the failure-dialog branch.
				Boolean success = response.optBoolean("success");
				response.optString("message");
				String max_volume = response.optString("max_volume");
				String current_volume = response.optString("current_volume");
				if(success){
					// The volumes arrive as strings and are parsed to ints for the result extras.
					mCurrentDeviceMaxVolume = Integer.valueOf(max_volume);
					mCurrentVolume = Integer.valueOf(current_volume);
					// The IP address decides insert versus update: a known address gets its name
					// and key code refreshed instead of a second row.
					if(!RemotePairedPhoneManager.defaultManager().checkIPAddressExist(mCurrentSelectedItem.deviceWifiAddress)){
						addWifiDeviceToDatabase();						
					}else{
						RemotePairedPhoneManager.defaultManager().updateInfoForWifiDevice(mCurrentSelectedItem.deviceName, mCurrentSelectedItem.keyCodePair,
								mCurrentSelectedItem.deviceWifiAddress);
					}
					connectionWifiSuccess();
				}else{
					showWiFiConnectionFailedDialogView();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Remembers the item, then shows a modal dialog where the user names the device; confirming
	 * starts the Wi-Fi check.
	 */
	public void setDevicesNameDialogView(PairedPhone selectItem){
		mCurrentSelectedItem = selectItem;
		
		final InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(ProductDevicesActivity.this);
		final AlertDialog mDialog = new AlertDialog.Builder(ProductDevicesActivity.this).create();
		// Not cancelable, so the dialog only closes through the confirm button after a name has
		// been entered.
		mDialog.setCancelable(false);
		View mDialogView = inflater.inflate(R.layout.dialog_add_devices_name, null);

		Button mConfirm            = (Button)   mDialogView.findViewById(R.id.dialog_add_devices_name_confirm);
		final EditText etDeviceName      = (EditText) mDialogView.findViewById(R.id.dialog_add_devices_name_editText);
		// Names are capped at 14 characters and prefilled with a default the user can keep.
		etDeviceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
		etDeviceName.setText("AGfun");
		mConfirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!etDeviceName.getText().equals("") && etDeviceName.getText().length() > 0 ){
					// Toggles the keyboard opened when the dialog appeared so it is closed before
					// the check starts.
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					mCurrentSelectedItem.deviceName = etDeviceName.getText().toString();
					// The typed name is stored on the item first because the check and the
					// database write both read deviceName.
					checkConnectingForWiFi();
					mDialog.dismiss();
				}else{
					Toast.makeText(ProductDevicesActivity.this, "請輸入設備名稱", Toast.LENGTH_LONG).show();
				}
			}
		});
		mDialog.show();
		mDialog.setContentView(mDialogView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Let the dialog's EditText receive focus and the soft keyboard
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		etDeviceName.requestFocus();
		// SHOW_FORCED brings the keyboard up even though the dialog was just shown and the field
		// was focused in code.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/*
	 * ******* Below is onClick event for all functions ********
	 * */
	View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Back closes the activity; the two product buttons differ only in their support URL
			// and product code.
			switch(v.getId()){
				case R.id.product_devices_back:
					finish();
					break;
				case R.id.product_devices_AGFunBox:
					if(SERVICE_TYPE.equals(Config.SERVICE_SUPPORT)){
						mSupportUrl = officialSupport_AGFunBoxUrl;
						intentWebView();
					}else{
						mCurrentProductDevices = Config.DEVICES_BOX;
						setConnectForQRcodeFragment();
						// The selector is hidden once pairing starts so the fragment area is the
						// only visible content.
						mSelectorDevices_Root.setVisibility(View.GONE);
					}
					break;
				case R.id.product_devices_AGMini:
					if(SERVICE_TYPE.equals(Config.SERVICE_SUPPORT)){
						mSupportUrl = officialSupport_AGMiniUrl;
						intentWebView();
					}else{
						mCurrentProductDevices = Config.DEVICES_MINI;
						setConnectForQRcodeFragment();	
						mSelectorDevices_Root.setVisibility(View.GONE);
					}
					break;
			}
		}
	};
}
