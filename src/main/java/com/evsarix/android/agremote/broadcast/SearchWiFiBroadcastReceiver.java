package com.evsarix.android.agremote.broadcast;

import android.content.Context;
import android.util.Log;

import com.evsarix.android.agremote.utils.HttpManager;
import com.evsarix.android.agremote.utils.UtilClass;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Listens for UDP packets on port 9001 on a background thread and passes each non-empty packet to
 * the observer.
 */
public class SearchWiFiBroadcastReceiver{
	private final String LOG_TAG = getClass().getSimpleName();

	private Context  mContext = null;
	private Observer mObserver = null;
	private volatile Thread mReceiverThread = null;
	private Thread mBroadcastThread = null;
	private volatile boolean mReceiverIsRunning = false;
	private boolean mBroadcastIsRunning = false;
	private InetAddress mBroadcastAddress = null;
	private DatagramSocket mReceiverSockect = null;
	private DatagramSocket mBroadcastSocket = null;

	/**
	 * 65536 bytes covers the largest possible UDP datagram, so a received packet is never cut
	 * short.
	 */
	private final int SSDP_RECEIVE_BUFFER_SIZE = 65536;
	private final int THREAD_DELAY_TIME = 500;
	
	public interface Observer{
		public abstract void onReceived(DatagramPacket packet);
	}
	public SearchWiFiBroadcastReceiver(Context context, Observer observer) {
		mContext = context;
		mObserver = observer;
		// Listening starts only if a broadcast address is found for the current network. Otherwise
		// nothing runs until startReceiver is called.
		mBroadcastAddress = UtilClass.getBroadcastAddress(mContext);
		if(mBroadcastAddress != null){
			startReceiver();
		}
	}

	//start listening for broadcast packets on port 9001
	public void startReceiver() {
		Log.i(LOG_TAG, "startReceiver");
		final Thread previous = mReceiverThread;
		// Ends any earlier loop and closes its socket first, so a new socket does not try to bind
		// port 9001 while the old one still holds it.
		stopReceiver();
		mReceiverIsRunning = true;
		if(mReceiverThread == null){
			mReceiverThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Port 9001 is free again once the loop this one replaces has ended. A loop
						// that was stopped before binding leaves the port to the loop after it.
						if (previous != null) {
							previous.join();
						}
						synchronized (SearchWiFiBroadcastReceiver.this) {
							if (mReceiverThread != Thread.currentThread()) {
								return;
							}
							mReceiverSockect = new DatagramSocket(HttpManager.BROADCAST_PORT);
						}
						mReceiverSockect.setBroadcast(true);
						// Only the latest loop goes on; an earlier one ends once it wakes.
						while (mReceiverIsRunning && mReceiverThread == Thread.currentThread()) {
							receivePacket();
							// Waits 500 ms after each packet before receiving the next.
							Thread.sleep(THREAD_DELAY_TIME);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			mReceiverThread.start();
		}
	}
	
	//terminates the thread
	public synchronized void stopReceiver() {
		Log.i(LOG_TAG, "stopBroadcast");
		mReceiverIsRunning = false;
		mReceiverThread = null;
		if (mReceiverSockect != null) {
			// Closing the socket makes a pending receive() throw; the loop thread then ends at its
			// next check.
			mReceiverSockect.close();
		}
	}
	
	//Receives one packet and passes it to the observer
	private void receivePacket() {
		Log.i(LOG_TAG, "receivePacket");
		byte[] receiveBuffer;
		try {
			receiveBuffer = new byte[SSDP_RECEIVE_BUFFER_SIZE];
			DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			// Blocks until a packet arrives or the socket is closed.
			mReceiverSockect.receive(packet);
			if (packet.getLength() != 0) {
				String message = new String(packet.getData(), 0, packet.getLength());
				Log.v(LOG_TAG, "receivePacket message : " + message);
				Log.v(LOG_TAG, "receivePacket getLength : " + packet.getLength());
				Log.v(LOG_TAG, "receivePacket getAddress.getHostAddress : " + packet.getAddress().getHostAddress());
				Log.i(LOG_TAG, "receivePacket -------------------------");
				mObserver.onReceived(packet);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
