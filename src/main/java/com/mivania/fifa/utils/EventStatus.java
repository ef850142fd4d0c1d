package com.mivania.fifa.utils;

/**
 * String values for a user's reply to an event. Compare them with equals, not ==.
 */
public class EventStatus {

    /**
     * Event has been accepted by user.
     */
    public final static String ACCEPTED = "going";

    /**
     * Event has been declined by user.
     */
    public final static String DECLINED = "not_going";

}
