/*
 * Holds app-wide constants: preference keys, tags for device and connection types, and mutable
 * static server settings. setTestMode switches the project number and service base URL between
 * test and official values, then recomputes sendToken, which is derived from that base URL.
 */
package com.evsarix.android.agremote;

public class Config {

	// crash report server
	public static final String ACRA_URL = "http://reports.example/service/acra/report";

	public static final int DeviceType = 0;

	// shared preference keys
	public static final String SPKEY_FIRST_OPEN_APP = "first_open_app";
	public static final String SPKEY_FIRST_OPEN_APP_TAG = "SPKEY_FIRST_OPEN_APP_TAG";

	// connectivity module
	public static final String SPKEY_CONNECTIVITY = "connectivity";
	public static final String SPKEY_CONNECTIVITY_PRODUCT_DEVICE = "PRODUCT_DEVICE";
	public static final String SPKEY_CONNECTIVITY_PAIR_KEYCODE = "PAIR_KEYCODE";
	public static final String SPKEY_CONNECTIVITY_DEVICE_NAME = "DEVICE_NAME";
	public static final String SPKEY_CONNECTIVITY_CONNECT_TYPE = "CONNECT_TYPE";
	public static final String SPKEY_CONNECTIVITY_BLUETOOTH_ADDRESS = "BLUETOOTH_ADDRESS";
	public static final String SPKEY_CONNECTIVITY_WIFI_ADDRESS = "WIFI_ADDRESS";

	// ===========================================================
	// project number setting.
	// ===========================================================
	public static String testPROJECTNUMBER = "YOUR_TEST_PROJECT_NUMBER";
	public static String officialPROJECTNUMBER = "YOUR_PROJECT_NUMBER";
	/**
	 * Starts with the official value until setTestMode(true) is called.
	 */
	public static String PROJECTNUMBER = officialPROJECTNUMBER;

	// ===========================================================
	// repository service url setting.
	// ===========================================================
	public static String testServer = "http://push-sandbox.example/service/";
	public static String officialServer = "http://push.example/service/";
	/**
	 * Base for the service URLs. Assigning it directly leaves sendToken unchanged; only
	 * setTestMode refreshes it.
	 */
	public static String mPursueDramaServiceBaseURL = officialServer;

	public static String DEVICES_BOX = "DEVICES_BOX";
	/**
	 * Tag that BluetoothPairedActivity stores with each Bluetooth device it records.
	 */
	public static String DEVICES_MINI = "DEVICES_MINI";
	public static String CONNECTING_BLUETOOTH = "CONNECTING_BLUETOOTH";
	public static String CONNECTING_WIFI = "CONNECTING_WIFI";
	public static String KEYBOARD_ENTITY = "KEYBOARD_ENTITY";
	public static String KEYBOARD_GESTURE = "KEYBOARD_GESTURE";

	public static String SERVICE_SUPPORT = "SUPPORT";
	public static String SERVICE_DEVICES = "DEVICES";

	/**
	 * Both settings always switch together, so the project number and server never mix test and
	 * official values.
	 */
	public static void setTestMode(boolean isTest) {
		if (isTest) {
			PROJECTNUMBER = testPROJECTNUMBER;
			mPursueDramaServiceBaseURL = testServer;
		} else {
			PROJECTNUMBER = officialPROJECTNUMBER;
			mPursueDramaServiceBaseURL = officialServer;
		}
		// reset service url.
		resetServiceURL();
	}

	private static void resetServiceURL() {
		sendToken = mPursueDramaServiceBaseURL + "sendToken";
	}

	/**
	 * Static initializers run in text order, so the base URL is already set when this runs. The
	 * value is that URL followed by "sendToken".
	 */
	public static String sendToken = mPursueDramaServiceBaseURL + "sendToken";
}
