/*
 * Shows a four-digit pairing code that is replaced every minute. Each code is drawn until
 * RemotePairedPhoneManager reports it unused, then displayed and passed to
 * BroadCastReceiver.sendKeyPairPacket. The receiver is started in onCreate. The first update
 * follows one second later, and only if Start did not throw. onDestroy stops the receiver, cancels
 * the pending update and clears the static pairedActivity reference.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsarix.android.agremote.broadcast.BroadCastReceiver;
import com.evsarix.android.agremote.database.RemotePairedPhoneManager;

import java.io.IOException;
import java.security.SecureRandom;

public class PairedActivity extends Activity {
	private static final String TAG = "PairedActivity";	
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	private RelativeLayout mBackBtn = null;
	private TextView mKeypair = null;
	private String readomNumber = "";
	
	private BroadCastReceiver mBroadCastReceiver = null;
	private boolean isKeyPaired = false;
	
	public static Activity pairedActivity = null;		
	
	private Handler handler = new Handler();	
	private Runnable runnable = new Runnable() {
		public void run() {
			update();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paired);
		
		pairedActivity = this;
		
		mBackBtn = (RelativeLayout) findViewById(R.id.paired_Back);
		mKeypair = (TextView) findViewById(R.id.paired_keypair);
		 
		mBroadCastReceiver = new BroadCastReceiver();
		try {
			mBroadCastReceiver.Start();
			// Scheduled only after Start returns normally. If Start throws, no code is ever
			// generated or shown.
			handler.postDelayed(runnable, 1000); 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Sets isKeyPaired to true first so at least one code is drawn. The loop ends only when
	 * createNewKeyPaired finds a code not already stored.
	 */
	private void update() {
		isKeyPaired = true;
		
		while (isKeyPaired) {
			createNewKeyPaired();
		};

		mKeypair.setText(readomNumber);	
		mBroadCastReceiver.sendKeyPairPacket(readomNumber);
		// Reschedules itself every 60,000 ms, so a new code is generated, shown and sent each
		// minute until onDestroy removes the callback.
		handler.postDelayed(runnable, 60*1000*1); 
	}
	
	private boolean createNewKeyPaired() {
		readomNumber = "";
		
		// Appends random digits 0 to 9 until there are four, so leading zeros are allowed (0, 7,
		// 3, 9 gives "0739") and there are 10,000 possible codes.
		while (readomNumber.length() < 4) {
			int num = RANDOM.nextInt(10);
			readomNumber = readomNumber + num;
		};
		
		if (!RemotePairedPhoneManager.defaultManager().isPairedCodeExist(readomNumber)) {
			isKeyPaired = false;
		}
		
		return isKeyPaired;
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		
		try {
			mBroadCastReceiver.Stop();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Removes any pending update; without this the runnable would keep rescheduling itself
		// after the activity is gone.
		handler.removeCallbacks(runnable);
		
		readomNumber = "";
		pairedActivity = null;
	}
}
