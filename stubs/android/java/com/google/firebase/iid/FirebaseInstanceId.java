/*
 * Stand-in for Firebase's FirebaseInstanceId (for this project's runs under Robolectric). getToken()
 * gives this install's token: made once, then kept in the app's own "firebase_instance_id"
 * preferences, so it stays the same across restarts with the same app data.
 * The context comes from FirebaseInstanceIdService / FirebaseMessagingService.onCreate, or from the
 * host through setContext(Context) before the first getToken().
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private static Context sContext;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /**
     * Gives the stand-in the context whose preferences hold the token.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    public synchronized String getToken() {
        if (sContext == null) {
            throw new IllegalStateException("FirebaseInstanceId has no context yet");
        }
        SharedPreferences sp = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
