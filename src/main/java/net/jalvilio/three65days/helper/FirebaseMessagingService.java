/*
 * Receives Firebase Cloud Messaging messages, reading a title and message from the data payload
 * and logging any notification body, without showing anything to the user.
 */
package net.jalvilio.three65days.helper;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        String message = "";
        if (remoteMessage.getData().size() > 0) {
            // Map.get returns null for an absent key, so a data payload without "title" or
            // "message" replaces the "" defaults with null.
            title = remoteMessage.getData().get("title");
            message =  remoteMessage.getData().get("message");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("APPLOG", "Message Notification Body: "
                    + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        // The new token is only passed to the superclass and is not stored here.
        super.onNewToken(s);
    }
}
