/*
 * Shows a splash layout for half a second, then opens MainActivity and finishes itself. On the
 * first launch, marked by the preference flag being missing or false, it deletes a database file
 * on external storage and then sets the flag, so the deletion runs only once.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

public class SplashActivity extends Activity {
	
	private SharedPreferences firstOpenApp = null;
	private boolean firstOpen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		firstOpenApp = getSharedPreferences(Config.SPKEY_FIRST_OPEN_APP, MODE_PRIVATE);
		firstOpen = firstOpenApp.getBoolean(Config.SPKEY_FIRST_OPEN_APP_TAG, false);
		
		if (!firstOpen){
			deleteDatabase();
			// commit writes synchronously, so the flag is stored before the delayed start of
			// MainActivity.
			firstOpenApp.edit().putBoolean(Config.SPKEY_FIRST_OPEN_APP_TAG, true).commit();
		}
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent().setClass(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, 500);
	}

	
	private void deleteDatabase(){
		// A fixed path under the external storage root; nothing happens when the file is absent.
		final String dbFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/.remote"+"/remote.db";
		File fileDB = new File(dbFilePath);	
		if (fileDB.exists()){
			fileDB.delete();
		}
	}
}
