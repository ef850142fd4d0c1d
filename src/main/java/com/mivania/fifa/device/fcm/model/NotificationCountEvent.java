/*
 * Empty marker event class that carries no data, only its type.
 */
package com.mivania.fifa.device.fcm.model;

public class NotificationCountEvent {
    public NotificationCountEvent() {
    }
}
