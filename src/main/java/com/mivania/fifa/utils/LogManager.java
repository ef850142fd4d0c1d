/*
 * Exposes a static printLog taking a tag, message and boolean.
 */
package com.mivania.fifa.utils;

public class LogManager {
    public static void printLog(String tag, String log, boolean show) {
    }
}
