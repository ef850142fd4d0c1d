/*
 * Stand-in for Firebase's FirebaseMessagingService (for this project's runs under Robolectric).
 * Starting the service with the "com.google.firebase.MESSAGING_EVENT" action delivers a message
 * built from the intent: the string extra "from" is the sender, every other string extra a data
 * entry. onMessageReceived runs on the main thread. Tests may also call it directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_FROM = "from";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.setContext(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            String from = null;
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    String value = extras.getString(key);
                    if (value == null) {
                        continue;
                    }
                    if (EXTRA_FROM.equals(key)) {
                        from = value;
                    } else {
                        data.put(key, value);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(from, data));
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
