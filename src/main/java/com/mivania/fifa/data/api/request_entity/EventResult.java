/*
 * Holds token, type and id; with no SerializedName, Gson uses the field names as JSON keys.
 */
package com.mivania.fifa.data.api.request_entity;

public class EventResult {
    public String token;
    public String type;
    public String id;
}
