/*
 * Main screen with two tabs, Announcement and Remote, each of which replaces the fragment in
 * layoutContent. On creation it registers with GCM on a worker thread. Once a token is obtained,
 * setService posts it to Config.sendToken from the UI thread. The onAnnouncement and onRemote
 * flags track the tab being shown, so clicking that tab again does not rebuild its fragment. Back
 * must be pressed twice within two seconds to leave.
 */
package com.evsarix.android.agremote;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evsarix.android.agremote.fragment.AnnouncementFragment;
import com.evsarix.android.agremote.fragment.RemoteFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity__ extends Activity {

	private String LOG_TAG = MainActivity__ .class.getSimpleName();

	public static Activity mainActivity;

	private Button mAnnouncementBtn = null, mRemoteBtn = null;
	private FrameLayout mContent = null;

	/**
	 * Written on the GCM worker thread and read by setService. setService is queued through
	 * runOnUiThread only after register returns.
	 */
	private String registerid = "";
	private boolean onAnnouncement = false, onRemote = false;
	private AsyncHttpClient client = new AsyncHttpClient();

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.main_AnnouncementBtn:
				// The flags are updated only after the fragment swap, and only when the other tab
				// was active.
				if (!onAnnouncement) {
					onAnnouncementButtonClicked();
					onAnnouncement = true;
					onRemote = false;
				}
				break;

			case R.id.main_RemoteBtn:
				if (!onRemote) {
					onRemoteButtonClicked();
					onAnnouncement = false;
					onRemote = true;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main__);
		setGCM();		
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initview() {
		mAnnouncementBtn = (Button) findViewById(R.id.main_AnnouncementBtn);
		mRemoteBtn = (Button) findViewById(R.id.main_RemoteBtn);
		
		mContent= (FrameLayout) findViewById(R.id.layoutContent);
		
		mAnnouncementBtn.setOnClickListener(onClickListener);
		mRemoteBtn.setOnClickListener(onClickListener);

		// Runs the click handler so the Announcement tab and its button images are in place on
		// first display.
		mAnnouncementBtn.performClick();
	}
	
	private void onAnnouncementButtonClicked() {
		mAnnouncementBtn.setBackgroundResource(R.drawable.but_news_2);
		mRemoteBtn.setBackgroundResource(R.drawable.but_remote_1);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.layoutContent, new AnnouncementFragment());
		ft.commit();
	}
	
	private void onRemoteButtonClicked() {
		mAnnouncementBtn.setBackgroundResource(R.drawable.but_news_1);
		mRemoteBtn.setBackgroundResource(R.drawable.but_remote_2);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.layoutContent, new RemoteFragment());
		ft.commit();
	}
	
	private void setGCM() {
		// register() blocks on the network, so it runs off the main thread.
		new Thread(){
			@Override
			public void run() {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(MainActivity__.this);
				
				try {
					registerid = gcm.register(Config.PROJECTNUMBER);
					// The token is posted once it is known.
					runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					    	setService();
					    }
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// A NullPointerException is caught like the IOException, so in either case the
					// token is never posted.
					e.printStackTrace();
				}
			};
		}.start();				
	}
	
	private void setService() {
		
		// Posts the device type and the GCM token as form parameters.
		RequestParams parms = new RequestParams();
		parms.put("deviceType", Config.DeviceType);
		parms.put("deviceToken", registerid);
		
		client.post(Config.sendToken, parms, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				Boolean success = response.optBoolean("success");
				String errMsg = response.optString("errMsg");

				// Status 200 is silently accepted. Any other status reaching onSuccess logs the
				// server's errMsg.
				if (statusCode == 200) {

				} else {					
					Log.d(LOG_TAG, "errMsg = " + errMsg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// errorResponse is logged only when the server returned a JSON body.
				if (errorResponse != null) {
					Log.d(LOG_TAG, "onFailure errorResponse=" + errorResponse.toString());
				}
			}
		});
	}
	
	private Boolean isExit = false;

	/**
	 * Pressing Back twice within 2 seconds exits. The first press shows a toast and arms the 2-second
	 * window that resets isExit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true; // 準備退出
				Toast.makeText(this, "再按一次退出應用程式", Toast.LENGTH_SHORT).show();
				// Every first press arms its own 2-second window.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, 2000);
			} else {				
				// The task is sent to the background before the activity finishes, so the app
				// leaves the screen without another activity taking over.
				moveTaskToBack(true);
				finish();
			}
		}
		
		// Returns false for every key, Back included, without calling super.onKeyDown.
		return false;
	}
}
