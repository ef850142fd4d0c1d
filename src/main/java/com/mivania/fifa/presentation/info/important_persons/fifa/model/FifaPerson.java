/*
 * Holds six public, mutable values set once by the constructor: an id, two full-name strings and
 * two position strings with ru and en prefixes, and an int drawable resource id.
 */
package com.mivania.fifa.presentation.info.important_persons.fifa.model;

public class FifaPerson {

    public FifaPerson(String id, String ruFullName, String enFullName, String ruPosition,
                      String enPosition, int imageRes) {
        this.id = id;
        this.ruFullName = ruFullName;
        this.enFullName = enFullName;
        this.ruPosition = ruPosition;
        this.enPosition = enPosition;
        this.imageRes = imageRes;
    }

    public String id;
    public String ruFullName;
    public String enFullName;
    public String ruPosition;
    public String enPosition;
    public int imageRes;
}
