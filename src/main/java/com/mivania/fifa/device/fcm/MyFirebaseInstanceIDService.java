/*
 * Stores a refreshed Firebase Cloud Messaging token, together with a stable device identifier, in
 * the private "device_settings" preferences, then announces the change on the default EventBus.
 * onTokenRefresh fetches the current token and passes it to sendRegistrationToServer. That method
 * does not contact a server itself. It resets is_fcm_token_send to false and posts
 * FcmTokenRefreshEvent, leaving any upload to whoever handles those.
 */
package com.mivania.fifa.device.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mivania.fifa.device.fcm.model.FcmTokenRefreshEvent;
import com.mivania.fifa.utils.LogManager;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogManager.printLog(TAG, "Refreshed token received", true);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * The device identifier is chosen once and then reused. A stored device_token is kept; if none
     * is stored, ANDROID_ID is used; if that is also empty, a random UUID is used. For example,
     * with nothing stored and an empty ANDROID_ID, a new UUID is saved and found again on every
     * later refresh.
     */
    private void sendRegistrationToServer(String fcmToken) {

        SharedPreferences sp = getSharedPreferences("device_settings", Context.MODE_PRIVATE);
        String deviceToken = sp.getString("device_token", null);

        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = UUID.randomUUID().toString();
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("device_token", deviceToken);
        editor.putString("fcm_token", fcmToken);
        // The flag is set to false on every refresh, so each new token counts as not yet sent.
        editor.putBoolean("is_fcm_token_send", false);
        editor.apply();

        // Posted after apply(), whose in-memory update is immediate, so subscribers that read
        // these preferences see the new values.
        EventBus.getDefault().post(new FcmTokenRefreshEvent());
    }
}
