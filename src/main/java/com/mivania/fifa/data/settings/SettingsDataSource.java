/*
 * Keeps session and device state in the private device_settings preferences file. Tokens and the
 * user id are stored as plain strings; profiles, the user token and per-manager data as Gson JSON;
 * and there are a few boolean flags. Each setter calls apply, so getters see the new value at once
 * while the disk write happens in the background. The JSON getters return null for a missing or
 * empty entry, and clear() resets the login-related subset.
 */
package com.mivania.fifa.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;

public class SettingsDataSource {
    private SharedPreferences mSharedPreferences;


    public SettingsDataSource(Context context) {
        mSharedPreferences = context.getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }


    public String getDeviceToken() {
        return mSharedPreferences.getString("device_token", null);
    }

    public String getFcmToken() {
        return mSharedPreferences.getString("fcm_token", null);
    }


    /**
     * Both keys go out in one apply, so getAuthToken and getUserId change together. A null field
     * removes its key, and its getter then returns null.
     */
    public void storeAuthToken(UserToken authToken) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("auth_token", authToken.token);
        editor.putString("user_id", authToken.id);
        editor.apply();
    }

    public String getAuthToken() {
        return mSharedPreferences.getString("auth_token", null);
    }

    public String getUserId() {
        return mSharedPreferences.getString("user_id", null);
    }

    /**
     * The notification load flag is kept under the key is_start_date_loaded and defaults to false.
     */
    public boolean isNotificationLoaded() {
        return mSharedPreferences.getBoolean("is_start_date_loaded", false);
    }

    public void setNotificationLoadStatus(boolean loadStatus) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_start_date_loaded", loadStatus);
        editor.apply();
    }


    /**
     * Gson writes the text null for a null token, and getUserToken parses that back to null. So
     * saveToken(null) still reads as no token.
     */
    public void saveToken(UserToken token) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("user_token", gson.toJson(token, UserToken.class));
        editor.apply();
    }

    public UserToken getUserToken() {
        String tokenJson = mSharedPreferences.getString("user_token", null);
        if (TextUtils.isEmpty(tokenJson)) {
            return null;
        }

        return new Gson().fromJson(tokenJson, UserToken.class);
    }


    /**
     * Putting null removes the key, after which getVolunteerProfile returns null. The manager
     * profile and manager data setters behave the same way.
     */
    public void saveVolunteerProfile(VolunteerProfile profile) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        if (profile != null) {
            editor.putString("user_profile", new Gson().toJson(profile, VolunteerProfile.class));
        } else {
            editor.putString("user_profile", null);
        }

        editor.apply();
    }

    public VolunteerProfile getVolunteerProfile() {
        String managerInfoJson = mSharedPreferences.getString("user_profile", null);
        if (TextUtils.isEmpty(managerInfoJson)) {
            return null;
        }

        return new Gson().fromJson(managerInfoJson, VolunteerProfile.class);
    }


    public void saveManagerProfile(ManagerProfile user) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        if (user != null) {
            editor.putString("manager_profile", new Gson().toJson(user, ManagerProfile.class));
        } else {
            editor.putString("manager_profile", null);
        }

        editor.apply();
    }

    public ManagerProfile getManagerProfile() {
        String managerInfoJson = mSharedPreferences.getString("manager_profile", null);
        if (TextUtils.isEmpty(managerInfoJson)) {
            return null;
        }

        return new Gson().fromJson(managerInfoJson, ManagerProfile.class);
    }

    /**
     * Each manager gets its own key; for example, managerId 42 is stored under manager_data_42.
     * Entries for other managers are left alone.
     */
    public void saveManagerData(String managerId, ManagerData data) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        if (data != null) {
            Gson gson = new Gson();
            editor.putString("manager_data_" + managerId, gson.toJson(data, ManagerData.class));
        } else {
            editor.putString("manager_data_" + managerId, null);
        }

        editor.apply();
    }

    public ManagerData getManagerData(String managerId) {
        String dataJson = mSharedPreferences.getString("manager_data_" + managerId, null);
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        return new Gson().fromJson(dataJson, ManagerData.class);
    }


    public boolean isLocaleSent() {
        return mSharedPreferences.getBoolean("is_locale_sent", false);
    }

    public void setLocaleSend(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_locale_sent", value);
        editor.apply();
    }

    public boolean isFcmTokenSent() {
        return mSharedPreferences.getBoolean("is_fcm_token_send", false);
    }

    public void setFcmTokenSend(boolean value) {
        mSharedPreferences.edit().putBoolean("is_fcm_token_send", value).apply();
    }


    /**
     * This class only ever sets the flag to true; nothing here writes false back.
     */
    public boolean isTranslatorUpdated() {
        return mSharedPreferences.getBoolean("is_translator_updated15", false);
    }

    public void setTranslatorUpdated() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_translator_updated15", true);
        editor.apply();
    }


    /**
     * Clears the auth token and user id through an empty UserToken, plus the serialized token,
     * both profiles and the notification flag. Locale, FCM and translator flags survive the call,
     * and so do all manager_data_ entries.
     */
    public void clear() {
        storeAuthToken(new UserToken());
        saveToken(null);
        saveVolunteerProfile(null);
        saveManagerProfile(null);
        setNotificationLoadStatus(false);
    }

}
