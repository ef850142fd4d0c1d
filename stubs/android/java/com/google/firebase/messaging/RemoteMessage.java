/*
 * Stand-in for Firebase's RemoteMessage (for this project's runs under Robolectric): a sender and
 * a data map. The host (tests, or FirebaseMessagingService from a start intent) builds one with a
 * public constructor.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        this(null, data);
    }

    public RemoteMessage(String from, Map<String, String> data) {
        mFrom = from;
        mData = Collections.unmodifiableMap(data == null
                ? new HashMap<String, String>() : new HashMap<>(data));
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + mFrom + ", data=" + mData + "}";
    }
}
