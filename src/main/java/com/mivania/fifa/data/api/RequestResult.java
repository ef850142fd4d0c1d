/*
 * Generic response envelope that counts as successful only when error stays -1 and result is
 * non-null.
 */
package com.mivania.fifa.data.api;

public class RequestResult <T> {
    public String syncTime;
    public T result;
    public int error = -1;

    public boolean isSuccess(){
        return error == -1 && result != null;
    }
}
