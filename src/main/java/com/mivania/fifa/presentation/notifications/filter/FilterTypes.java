/*
 * Integer codes carried in the "type" intent extra to tell which filter list a picker screen
 * edited.
 */
package com.mivania.fifa.presentation.notifications.filter;

public class FilterTypes {
    public static final int VENUE = 1;
    public static final int LOCATION = 2;
    public static final int FUNCTION = 3;
}
