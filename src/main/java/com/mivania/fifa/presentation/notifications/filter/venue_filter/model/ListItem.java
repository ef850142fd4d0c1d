/*
 * Plain holder pairing an id string with a display title.
 */
package com.mivania.fifa.presentation.notifications.filter.venue_filter.model;

public class ListItem {
    public String id;
    public String title;
}
