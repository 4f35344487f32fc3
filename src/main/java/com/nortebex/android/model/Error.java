package com.nortebex.android.model;

/**
 * An error answer of the shop API; APIBuilder wraps it in an APIError.
 */
public class Error {
    private String message;

    public Error() {
    }

    public Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
