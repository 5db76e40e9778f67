/*
 * Reports Wi-Fi connectivity to a listener on each broadcast. It reads the active network from
 * ConnectivityManager and ignores the intent's contents. For an active Wi-Fi network it passes
 * isConnectedOrConnecting. With no active network, or one of another type such as mobile data, it
 * passes false.
 */
package com.evsarix.android.agremote.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	private String mLOG_TAG = "WifiConnectivityReceiver";
	/**
	 * Static, so each new receiver replaces the listener for all instances. onReceive calls it
	 * directly, so it must be set before a broadcast arrives.
	 */
	public static NetworkBroadcastReceiverListener wifiConnectivityReceiverListener;

	public NetworkBroadcastReceiver(NetworkBroadcastReceiverListener wifiConnectivityReceiverListener) {
		super();
		NetworkBroadcastReceiver.wifiConnectivityReceiverListener = wifiConnectivityReceiverListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected;
		int networkType;
		if (activeNetwork != null) { // an active network exists
			isConnected = activeNetwork.isConnectedOrConnecting();
			networkType = activeNetwork.getType();
			Log.d(mLOG_TAG, "onReceive isConnected : " + isConnected);
			Log.d(mLOG_TAG, "onReceive networkType : " + networkType);
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				wifiConnectivityReceiverListener.onNetworkConnectionChange(isConnected);
				return;
			} 
		}
		// no Wi-Fi connection
		wifiConnectivityReceiverListener.onNetworkConnectionChange(false);
	}

	public interface NetworkBroadcastReceiverListener {
		void onNetworkConnectionChange(boolean isConnected);
	}
}
