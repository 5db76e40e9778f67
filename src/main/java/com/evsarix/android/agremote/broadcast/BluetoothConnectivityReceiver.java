/*
 * Turns Bluetooth adapter state broadcasts into an on/off callback. STATE_ON and STATE_TURNING_ON
 * report true, while STATE_OFF, STATE_TURNING_OFF and any other state report false. The listener
 * is a static field set by the constructor, so every instance calls the listener of the most
 * recently constructed receiver.
 */
package com.evsarix.android.agremote.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothConnectivityReceiver extends BroadcastReceiver {
	/**
	 * Shared by all instances. If it is null, onReceive does its checks but reports nothing.
	 */
	public static BluetoothConnectivityReceiverListener bluetoothConnectivityReceiverListener;
	
	public BluetoothConnectivityReceiver(BluetoothConnectivityReceiverListener listener) {
		super();
		bluetoothConnectivityReceiverListener = listener;
	}
	
	@Override
	 public void onReceive(final Context context, final Intent intent) {
	     
	     String action = intent.getAction();
	     Log.d("BluetoothConnectivityReceiver", "onBluetoothConnectivityChange isConnected ==" + action.toString());
	     // Actions other than ACTION_STATE_CHANGED are logged and otherwise ignored.
	     if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) 
	     {
	         // A missing extra yields BluetoothAdapter.ERROR, which matches no case and so is
	         // reported as false.
	         final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,  BluetoothAdapter.ERROR);
	         boolean isConnected = false;
	         switch(state) 
	         {
	             case BluetoothAdapter.STATE_OFF:
	            	 isConnected = false;
	            	 break;
	             case BluetoothAdapter.STATE_TURNING_OFF:
	            	 isConnected = false;
	            	 break;
	             case BluetoothAdapter.STATE_ON:
	            	 isConnected = true;
	            	 break;
	             case BluetoothAdapter.STATE_TURNING_ON:
	            	 isConnected = true;
	             	 break;
	         }
	         if(bluetoothConnectivityReceiverListener != null){
	        	 bluetoothConnectivityReceiverListener.onBluetoothConnectivityChange(isConnected);
	         }
	     }
	 }
	
	 public interface BluetoothConnectivityReceiverListener {
	     void onBluetoothConnectivityChange(boolean isConnected);
	 }
}
