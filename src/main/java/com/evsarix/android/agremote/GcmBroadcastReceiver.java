/*
 * Turns incoming Google Cloud Messaging broadcasts into a status-bar notification. onReceive asks
 * GoogleCloudMessaging for the message type. Send-error and deleted-message types are only logged.
 * Every other type goes to sendNotification, which reads the "title" and "content_url" extras and
 * builds a notification whose tap opens either WebActivity or MainActivity__. The context from
 * onReceive is kept in ctx because sendNotification reads it instead of taking it as a parameter.
 */
package com.evsarix.android.agremote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evsarix.android.agremote.utils.UtilClass;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	private String TAG = "GcmBroadcastReceiver";
	
	private Context ctx;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Must be set before sendNotification runs, since that method gets the
		// NotificationManager, the builder and the strings from ctx.
		ctx = context;

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

		String messageType = gcm.getMessageType(intent);

		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

			Log.d(TAG, "Send error: " + intent.getExtras().toString());

		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
				.equals(messageType)) {

			Log.d(TAG, "Deleted messages on server: "+ intent.getExtras().toString());

		} else {

			// Reached for ordinary messages and for any unrecognised type, including a null type.
			sendNotification(intent);
			
			Log.d(TAG, "Msg: " +intent.getExtras().toString());
		}

	}
	
	// Put the message into a notification and post it.
	private void sendNotification(Intent intent) {
		Intent fullIntent = new Intent();
		Bundle fullBundle = new Bundle();
		
		String title = intent.getExtras().getString("title");
		String content_url = intent.getExtras().getString("content_url");
		
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);			
		try {
			 Notification.Builder builder = new Notification.Builder(ctx);
			 // A content_url that passes UtilClass.isRegexUrl opens WebActivity with the URL
			 // handed on as content_url. Any other value, or none, opens MainActivity__.
			 if(content_url != null && UtilClass.isRegexUrl(content_url)) {
					fullIntent.setClass(ctx, WebActivity.class);
					 fullBundle.putString("content_url", content_url);
					 fullIntent.putExtras(fullBundle);
			 } else {
					fullIntent.setClass(ctx, MainActivity__.class);
			 }

			 // The action only needs to differ from earlier ones. A PendingIntent with request
			 // code 0 and FLAG_UPDATE_CURRENT would otherwise match an earlier equal Intent and
			 // overwrite its extras.
			 fullIntent.setAction(String.valueOf(System.currentTimeMillis()));
		     PendingIntent contentIndent = PendingIntent.getActivity(ctx, 0, fullIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		     
		     builder.setContentIntent(contentIndent)
		     .setSmallIcon(R.drawable.app_icon_2) 
		     .setTicker(title)   
		     .setWhen(System.currentTimeMillis())
		     .setAutoCancel(true)
		     .setContentTitle(ctx.getString(R.string.app_name))
		     .setContentText(title);
		     		     				    
			 Notification notification = builder.getNotification(); 
			 // DEFAULT_ALL adds the default sound, vibration and lights on top of what the builder
			 // set.
			 notification.defaults = Notification.DEFAULT_ALL;   
		     // The fixed id 1 means each new message replaces the notification already shown
		     // rather than adding another.
		     mNotificationManager.notify(1, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
