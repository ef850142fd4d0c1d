/*
 * Stand-in for the Crashlytics kit (for this project's runs under Robolectric): an object handed to
 * Fabric.with. It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
