package com.evsarix.android.agremote.broadcast;

import android.content.Context;
import android.util.Log;

import com.evsarix.android.agremote.PairedActivity;
import com.evsarix.android.agremote.RecordActivity;
import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.UtilClass;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Broadcasts key-pair codes to the TV box over UDP, to the network's broadcast address on port
 * HttpManager.BROADCAST_PORT. Start opens the socket and its sender thread, sendKeyPairPacket
 * queues a code for that thread, and Stop ends both.
 */
public class BroadCastReceiver{
	private final String LOG_TAG = getClass().getSimpleName();

	private Thread mBroadcastThread = null;
	private boolean mBroadcastIsRunning = false;
	private InetAddress mBroadcastAddress = null;
	private DatagramSocket mBroadcastSocket = null;
	private final LinkedBlockingQueue<String> mKeyPairs = new LinkedBlockingQueue<String>();

	public BroadCastReceiver() {
	}

	//open the broadcast socket and start the sender thread
	public void Start() throws IOException, InterruptedException {
		Log.i(LOG_TAG, "Start");
		Stop();
		// Its users set their static before they create it; either one reaches the WiFi service.
		Context context = PairedActivity.pairedActivity != null ? PairedActivity.pairedActivity : RecordActivity.recordActivity;
		mBroadcastAddress = UtilClass.getBroadcastAddress(context);
		mBroadcastSocket = new DatagramSocket();
		mBroadcastSocket.setBroadcast(true);
		mBroadcastIsRunning = true;
		mBroadcastThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (mBroadcastIsRunning) {
						// Blocks until a code is queued or Stop interrupts the thread.
						sendPacket(mKeyPairs.take());
					}
				} catch (InterruptedException e) {
					Log.i(LOG_TAG, "sender stopped");
				}
			}
		});
		mBroadcastThread.start();
	}

	//queue a key-pair code for the sender thread
	public void sendKeyPairPacket(String keyPair) {
		Log.i(LOG_TAG, "sendKeyPairPacket " + keyPair);
		mKeyPairs.offer(keyPair);
	}

	//terminates the thread and closes the socket
	public void Stop() throws InterruptedException {
		Log.i(LOG_TAG, "Stop");
		mBroadcastIsRunning = false;
		if (mBroadcastThread != null) {
			mBroadcastThread.interrupt();
			mBroadcastThread.join();
			mBroadcastThread = null;
		}
		if (mBroadcastSocket != null) {
			mBroadcastSocket.close();
			mBroadcastSocket = null;
		}
	}

	private void sendPacket(String keyPair) {
		byte[] data = keyPair.getBytes();
		try {
			mBroadcastSocket.send(new DatagramPacket(data, data.length, mBroadcastAddress, HttpManager.BROADCAST_PORT));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
