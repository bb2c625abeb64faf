package com.bridetra.platform.model;

/**
 * An error code of 0 means the server accepted the request; any other code comes with its text.
 */
public class BaseResponse {

    private int errorCode;
    private String errorString;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }
}
