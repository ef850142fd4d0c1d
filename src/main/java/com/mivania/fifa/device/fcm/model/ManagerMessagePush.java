/*
 * Plain data holder for a manager message push: type, date, id and title.
 */
package com.mivania.fifa.device.fcm.model;

public class ManagerMessagePush {
    public String type;
    public String date;
    public String id;
    public String title;
}
