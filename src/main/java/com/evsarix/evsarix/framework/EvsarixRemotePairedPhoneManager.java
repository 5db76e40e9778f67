/*
 * Keeps the list of paired phones by passing each call straight to the one
 * EvsarixDBProfileManager, which holds the records in the local database. Nothing is cached here,
 * so every read goes back to that store.
 */
package com.evsarix.evsarix.framework;

/**
 * Process-wide singleton, created when the class loads. Every caller shares the one
 * EvsarixDBProfileManager it builds.
 */
public class EvsarixRemotePairedPhoneManager {
	private static String TAG = EvsarixRemotePairedPhoneManager.class.getSimpleName();
	private static boolean DBG = true;
    private static EvsarixRemotePairedPhoneManager mPairedPhoneManager = new EvsarixRemotePairedPhoneManager();
    
	private EvsarixDBProfileManager mEvsarixDBProfileManager = null;

    
	private EvsarixRemotePairedPhoneManager(){
    	mEvsarixDBProfileManager = new EvsarixDBProfileManager();
	}
	
    public static EvsarixRemotePairedPhoneManager defaultManager(){
    	return mPairedPhoneManager;
    }
    
    public void addNewPairedPhone(String deviceName, String pairKeyCode, String deviceType, String deviceUUID) {
    	
    	// The profile manager takes the pair key code first, then name, type and UUID, which
    	// differs from this method's parameter order. Swapping the arguments here would store each
    	// value in the wrong field.
    	mEvsarixDBProfileManager.insertNewPairPhoneCode(pairKeyCode, deviceName, deviceType, deviceUUID);

    }

    public void removePairedPhoneByName(String deviceName) {
    	mEvsarixDBProfileManager.removePairedPhone(deviceName);
    }

    
    public boolean isPhoneAlreadyPaired(String deviceName, String pairKeyCode){
    	return mEvsarixDBProfileManager.isPhoneAlreadyPaired(deviceName, pairKeyCode);
    }

    /*
     * retrieve from local database
     */
    public AGPairedPhone[] getAlreadyPairedPhones(){
    	return mEvsarixDBProfileManager.getAllPairedPhones();
    }

}
