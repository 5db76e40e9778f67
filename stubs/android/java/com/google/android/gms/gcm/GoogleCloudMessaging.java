package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm), which no registry
 * serves here. It has only what the remote calls. register makes the registration id on the
 * phone: the sender ids and an id drawn once per app install (kept in SharedPreferences), so no
 * push service is asked and no message ever arrives through it. getMessageType reads a received
 * intent's message_type extra.
 */
public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = mContext.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
        String installId = prefs.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", installId).commit();
        }
        StringBuilder id = new StringBuilder();
        for (String senderId : senderIds) {
            id.append(senderId).append(':');
        }
        return id.append(installId).toString();
    }

    /**
     * The message_type extra of a received intent; a plain message has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
