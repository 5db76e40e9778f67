package com.evsarix.android.agremote.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evsarix.android.agremote.GestureActivity;
import com.evsarix.android.agremote.PairedActivity;
import com.evsarix.android.agremote.RecordActivity;
import com.evsarix.android.agremote.SelectedDeviceActivity;
import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.UtilClass;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Broadcasts key-pair codes to the TV box over UDP, to the network's broadcast address on port
 * HttpManager.BROADCAST_PORT. Start opens the socket with its sender and receiver threads,
 * sendKeyPairPacket queues a code for the sender, and Stop ends both. The box that accepts a code
 * answers it on the same socket; the answer opens GestureActivity on that box and closes the
 * pairing screens.
 */
public class BroadCastReceiver{
	private final String LOG_TAG = getClass().getSimpleName();

	private Thread mBroadcastThread = null;
	private Context mContext = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mBroadcastIsRunning = false;
	private InetAddress mBroadcastAddress = null;
	private DatagramSocket mBroadcastSocket = null;
	private final LinkedBlockingQueue<String> mKeyPairs = new LinkedBlockingQueue<String>();

	public BroadCastReceiver() {
	}

	//open the broadcast socket and start its sender and receiver threads
	public void Start() throws IOException, InterruptedException {
		Log.i(LOG_TAG, "Start");
		Stop();
		// Its users set their static before they create it; either one reaches the WiFi service.
		mContext = PairedActivity.pairedActivity != null ? PairedActivity.pairedActivity : RecordActivity.recordActivity;
		mBroadcastAddress = UtilClass.getBroadcastAddress(mContext);
		final DatagramSocket socket = new DatagramSocket();
		mBroadcastSocket = socket;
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
		new Thread(new Runnable() {
			@Override
			public void run() {
				receiveAnswer(socket);
			}
		}).start();
	}

	//queue a key-pair code for the sender thread
	public void sendKeyPairPacket(String keyPair) {
		Log.i(LOG_TAG, "sendKeyPairPacket " + keyPair);
		mKeyPairs.offer(keyPair);
	}

	//terminates the sender and closes the socket, which ends the receiver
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

	//waits for the box's answer, which carries the key pair it accepted
	private void receiveAnswer(DatagramSocket socket) {
		final DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		try {
			socket.receive(packet);
		} catch (IOException e) {
			Log.i(LOG_TAG, "receiver stopped");
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mBroadcastIsRunning) {
					openRemote(new String(packet.getData(), 0, packet.getLength()), packet.getAddress().getHostAddress());
				}
			}
		});
	}

	//opens the remote on the answering box; only a new pairing hands on its key pair to be named and saved
	private void openRemote(String keyPair, String address) {
		Intent intent = new Intent(mContext, GestureActivity.class);
		intent.putExtra("LOCATIONIP", address);
		intent.putExtra("KEYPAIR", mContext == PairedActivity.pairedActivity ? keyPair : "");
		mContext.startActivity(intent);
		if (RecordActivity.countDownTimer != null) {
			RecordActivity.countDownTimer.cancel();
		}
		for (Activity activity : new Activity[] {PairedActivity.pairedActivity, RecordActivity.recordActivity, SelectedDeviceActivity.selectedDeviceActivity}) {
			if (activity != null) {
				activity.finish();
			}
		}
	}
}
