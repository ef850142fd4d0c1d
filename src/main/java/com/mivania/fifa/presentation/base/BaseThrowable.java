/*
 * Throwable carrying a public errorCode field, 0 unless a caller sets it.
 */
package com.mivania.fifa.presentation.base;

public class BaseThrowable extends Throwable {

    public BaseThrowable() {

    }

    public int errorCode;
}
