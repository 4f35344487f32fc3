/*
 * Unchecked exception carrying a model Error, which callers read back through getError.
 */
package com.nortebex.android;

import com.nortebex.android.model.Error;

public class APIError extends RuntimeException {
    private final Error mError;

    public APIError(Error error) {
        mError = error;
    }

    public Error getError() {
        return mError;
    }
}
