/*
 * Offers a choice of product and, for the mini product, of Wi-Fi or Bluetooth, then opens the
 * matching pairing screen. When the launching intent carries a "type" extra equal to
 * Config.SERVICE_SUPPORT, the two product buttons open WebActivity on a support page instead.
 * onResume reads that extra, and onClickListener branches on it. A public static field exposes the
 * live instance to other code until it is destroyed.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

public class SelectedDeviceActivity extends Activity {

	/**
	 * Holds the most recently created instance until it is destroyed.
	 */
	public static Activity selectedDeviceActivity;
	
	private RelativeLayout mBackBtn = null;
	private Button mAGboxBtn = null;
	private Button mAGminiBtn = null;
	
	private Button mMiniWiFiBtn = null;
	private Button mMiniBluetoothBtn = null;
	private RelativeLayout mMiniConnectModeLayout = null;
	private int miniShowConnectionMethod = 0;
	
	
	/**
	 * Starts empty so the equals checks in onClickListener work when the intent has no extras;
	 * onResume overwrites it from the launching intent each time the screen shows.
	 */
	private String type = "";
	/**
	 * Set by a product button just before actions() reads it.
	 */
	private String contentUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_device);
		selectedDeviceActivity = this;
		
		mBackBtn = (RelativeLayout)findViewById(R.id.selected_connect_Back);
		mAGboxBtn = (Button)findViewById(R.id.selected_connect_agfunbox);
		mAGminiBtn = (Button)findViewById(R.id.selected_connect_agmini);
		

		
		mMiniWiFiBtn = (Button)findViewById(R.id.selected_connect_mini_wifi);
		mMiniBluetoothBtn = (Button)findViewById(R.id.selected_connect_mini_bluetooth);
		
		mMiniConnectModeLayout = (RelativeLayout)findViewById(R.id.selected_connect_mini_mode);
		
		mBackBtn.setOnClickListener(onClickListener);
		mAGboxBtn.setOnClickListener(onClickListener);
		mAGminiBtn.setOnClickListener(onClickListener);
		
		mMiniWiFiBtn.setOnClickListener(onClickListener);
		mMiniBluetoothBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			type = bundle.getString("type");
		}

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked so that destroying an older instance does not clear the field after a newer one
		// has already replaced it.
		if (selectedDeviceActivity == this) {
			selectedDeviceActivity = null;
		}
	}
	
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selected_connect_Back:
				finish();
				break;
			case R.id.selected_connect_agfunbox:
				if (type.equals(Config.SERVICE_SUPPORT)) {
					contentUrl = "http://vendor.example/support.html?onload=product&type=first_tutorial";
					actions();
				}else {
					startActivity(new Intent().setClass(SelectedDeviceActivity.this, PairedActivity.class));
				}
				break;
			case R.id.selected_connect_agmini:
				if (type.equals(Config.SERVICE_SUPPORT)) {
					contentUrl = "http://vendor.example/mini_support.html?onload=product&type=first_tutorial";
					actions();
				}else {
					startActivity(new Intent().setClass(SelectedDeviceActivity.this, BluetoothPairedActivity.class));		
				}
				break;
				
			case R.id.selected_connect_mini_wifi:
				startActivity(new Intent().setClass(SelectedDeviceActivity.this, PairedActivity.class));
				break;
			case R.id.selected_connect_mini_bluetooth:
				startActivity(new Intent().setClass(SelectedDeviceActivity.this, BluetoothPairedActivity.class));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens WebActivity with the URL chosen by the last product button, passed under the
	 * "content_url" key.
	 */
	private void actions () {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();

		mIntent.setClass(SelectedDeviceActivity.this, WebActivity.class);
		mBundle.putString("content_url", contentUrl);

		mIntent.putExtras(mBundle);
		startActivity(mIntent);		
	}

}
