/*
 * Error holder for the dialogs. A code of 0, -1 or ErrorCodes.UNKNOWN_ERROR counts as a network
 * error; any other code does not.
 */
package com.mivania.fifa.presentation.base;

import com.mivania.fifa.utils.ErrorCodes;

public class ErrorResponse {

    public int code;

    public ErrorResponse() {
    }

    public ErrorResponse(int code) {
        this.code = code;
    }

    public boolean isNetworkError() {
        return code == 0 || code == -1 || code == ErrorCodes.UNKNOWN_ERROR;
    }
}
