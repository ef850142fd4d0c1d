/*
 * Plain data holder for a map update push: type, date and locationId.
 */
package com.mivania.fifa.device.fcm.model;

public class MapUpdatePushEvent {

    public String type;

    public String date;

    public String locationId;

}
