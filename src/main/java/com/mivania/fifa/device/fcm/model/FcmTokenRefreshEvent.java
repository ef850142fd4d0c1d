/*
 * Empty marker object that MyFirebaseInstanceIDService posts after storing a new FCM token.
 */
package com.mivania.fifa.device.fcm.model;

public class FcmTokenRefreshEvent {
    public FcmTokenRefreshEvent() {
    }
}
