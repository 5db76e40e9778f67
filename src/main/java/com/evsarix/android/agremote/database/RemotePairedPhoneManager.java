/*
 * Gives the app one access point to the paired-device store. A single instance, created when the
 * class is initialized and returned by defaultManager, forwards each call unchanged to its own
 * SQLManager. Its methods add, update, look up and remove entries by key code, Bluetooth address
 * or Wi-Fi address.
 */
package com.evsarix.android.agremote.database;

import android.bluetooth.BluetoothDevice;

import com.evsarix.android.agremote.utils.PairedPhone;

public class RemotePairedPhoneManager {

	private static String TAG = "RemotePairedPhoneManager";
	private static boolean DBG = true;

	/**
	 * Built eagerly during class initialization, which the JVM runs once, so concurrent first
	 * calls to defaultManager all get this same object.
	 */
	private static RemotePairedPhoneManager mPairedPhoneManager = new RemotePairedPhoneManager(); 
	// DB
	private SQLManager mDBProfileManager = null;

	/**
	 * Private, so the instance above is the only one. Its SQLManager is created here and lasts as
	 * long as the class.
	 */
	private RemotePairedPhoneManager(){
		mDBProfileManager = new SQLManager();
	}
	public static RemotePairedPhoneManager defaultManager() {
		return mPairedPhoneManager;
	}
	/**
	 * Uses no store state: it calls SQLManager's static method directly.
	 */
	public String sqliteEscape(String keyWord) {
		return SQLManager.sqliteEscape(keyWord);
	}

	public void addNewPairedPhone(String deviceName, String pairKeyCode, String deviceType, String deviceUUID, int iconNumber)
	{
		mDBProfileManager.insertNewPairPhoneCode(deviceName, pairKeyCode, deviceType, deviceUUID, iconNumber);
	}

	public void updatePairedDeviceNameForWifiDevice(String deviceName, String pairKeyCode){
		mDBProfileManager.updatePairedDeviceNameForWifiDevice(deviceName, pairKeyCode);
	}
	public void updateInfoForWifiDevice(String new_name, String pair_keycode, String ip_address){
		mDBProfileManager.updateInfoForWifiDevice(new_name, pair_keycode, ip_address);
	}
	public void removePairedPhoneByWifiDevice(String wifiAddress){
		mDBProfileManager.removePairedPhoneByWifiDevice( wifiAddress);
	} 
	public void removePairedPhoneByKeyCode(String pairKeyCode){
		mDBProfileManager.removePairedPhoneByKeyCode(pairKeyCode);
	}
	public void removePairedPhoneByBTDevice(String btAddress){
		mDBProfileManager.removePairedPhoneByBTDevice( btAddress);
	} 

	public boolean isPairedCodeExist(String pair_keycode){
		return mDBProfileManager.isPairedCodeExist(pair_keycode);
	}
	public boolean checkIPAddressExist(String ip_address){
		return mDBProfileManager.checkIPAddressExist(ip_address);
	}
	/**
	 * Returns the array the store builds, unchanged; this class neither copies nor filters it.
	 */
	public PairedPhone[] getAlreadyPairedPhones(){
		return mDBProfileManager.getAllPairedPhones();
	}

	public PairedPhone[] getPairedBTDevice(){
		return mDBProfileManager.getPairedBTDevice();
	}

	/**
	 * Only the device's name and hardware address are passed on, together with the product string.
	 * bluetoothDevice must not be null, and Android's getName can return null.
	 */
	public void addNewBTDevice(BluetoothDevice bluetoothDevice, String device_product){
		mDBProfileManager.insertNewBTDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress(), device_product);
	}
	public void addNewWifiDevice(String device_name, String device_ip_address, String pairKeyCode, String device_product){
		mDBProfileManager.insertNewWifiDevice(device_name, device_ip_address, pairKeyCode, device_product);
	}
}
