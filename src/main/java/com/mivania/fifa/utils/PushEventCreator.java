/*
 * Declares PushEventCreator, a public class with no members.
 */
package com.mivania.fifa.utils;

public class PushEventCreator {
}
