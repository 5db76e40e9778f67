/*
 * Opens a connection to a remote device, choosing Bluetooth or network from the KEYPAIR extra.
 * With no usable key pair it checks the Bluetooth adapter, asks for it to be enabled if needed,
 * and after a one-second timer opens BluetoothGestureActivity with ADDRESS. With a key pair it
 * starts a BroadCastReceiver and sends the key pair. A 20-second timer then swaps the connecting
 * view for a network error view. The timer and the activity itself are held in static fields that
 * onDestroy cancels and clears.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsarix.android.agremote.broadcast.BroadCastReceiver;

import java.io.IOException;

public class RecordActivity extends Activity{
	
	private RelativeLayout mBackBtn 						= null;
	private RelativeLayout connectionLayout 				= null;
	private RelativeLayout networkErrorLayout 				= null;
	private Button mCheckWifi 								= null;
	private Button mCancel 									= null;
	
	private BroadCastReceiver mBroadCastReceiver 			= null;
	/**
	 * Static so code outside this activity can reach it; it holds whichever timer was started
	 * last.
	 */
	public static CountDownTimer countDownTimer 			= null; 
	/**
	 * Static reference to the running instance, set in onCreate and cleared in onDestroy.
	 */
	public static Activity recordActivity 					= null;
	
	private String mKeyPair 								= "";
	private String mAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		
		recordActivity = this;
		
		connectionLayout 				= (RelativeLayout)findViewById(R.id.record_connectionLayout);
		networkErrorLayout 				= (RelativeLayout)findViewById(R.id.record_networkErrorLayout);
		mBackBtn 						= (RelativeLayout)findViewById(R.id.record_Back);
		mCheckWifi 						= (Button)findViewById(R.id.record_checkWifi);
		mCancel 						= (Button)findViewById(R.id.record_cancel);
		
		mBackBtn.setOnClickListener(onClickListener);
		mCheckWifi.setOnClickListener(onClickListener);
		mCancel.setOnClickListener(onClickListener);
		
		Bundle mBundle = this.getIntent().getExtras();
		if(mBundle != null){
			mKeyPair 		= mBundle.getString("KEYPAIR");
			mAddress 		= mBundle.getString("ADDRESS");
		} 
		// Missing, empty and the literal text "null" all count as no key pair and take the
		// Bluetooth path.
		if(mKeyPair == null || mKeyPair.equals("") || mKeyPair.equals("null")){
			BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
			// A device without Bluetooth has no default adapter.
			if (mAdapter == null) {
				Toast.makeText(this, "您的裝置不支援藍芽", Toast.LENGTH_SHORT).show();
				finish();
			}else if (!mAdapter.isEnabled()) {
	            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            // Request code 1000; onActivityResult ignores the code and only checks whether the
	            // user cancelled.
	            startActivityForResult(enabler,1000);
	        }else{
	        	startCommunication();
	        }
		}else{
			// Network path: the receiver is started before the key pair packet is sent; failures
			// are only printed.
			mBroadCastReceiver = new BroadCastReceiver();
			try {
				mBroadCastReceiver.Start();
				mBroadCastReceiver.sendKeyPairPacket(mKeyPair);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// If nothing ends the activity within 20 seconds, the connecting layout is replaced by
			// the network error layout.
			countDownTimer = new CountDownTimer(20000, 1000) {
	            public void onTick(long millisUntilFinished) {}
	            public void onFinish() {
	            	connectionLayout.setVisibility(View.GONE);
	            	networkErrorLayout.setVisibility(View.VISIBLE);
	            }
	         }.start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Declining the enable request closes the activity; any other result goes on to the
		// Bluetooth screen.
		if(resultCode == Activity.RESULT_CANCELED){
			finish();
		}else{
			startCommunication();
		}
	}
	
	private void startCommunication(){
		// One-second single-tick delay before handing ADDRESS to BluetoothGestureActivity and
		// closing this screen.
		countDownTimer = new CountDownTimer(1000, 1000){

			@Override
			public void onFinish() {
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mIntent.setClass(RecordActivity.this, BluetoothGestureActivity.class);
				mBundle.putString("ADDRESS", mAddress);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				finish();
			}

			@Override
			public void onTick(long millisUntilFinished) { }
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the receiver only if the network path created it, then cancels and clears the
		// static timer and activity so they do not outlive this instance.
		try {
			if(mBroadCastReceiver != null){
				mBroadCastReceiver.Stop();			
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(countDownTimer != null){
			countDownTimer.cancel();	
			countDownTimer = null;
		}
		recordActivity = null ;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.record_Back:
					finish();
					break;
				case R.id.record_cancel:
					finish();
					break;
				case R.id.record_checkWifi:
					// Opens the system Wi-Fi settings and closes this screen instead of retrying
					// here.
					Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intentWifi);
					finish();
					break;
			}
		}
	};
}
