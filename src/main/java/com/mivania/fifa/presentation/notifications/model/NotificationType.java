/*
 * Integer notification type codes; MESSAGE, with value 0, is the only one defined.
 */
package com.mivania.fifa.presentation.notifications.model;

public class NotificationType {
    public static final int MESSAGE = 0;
}
