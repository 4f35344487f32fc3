/*
 * Receives the result of MyAsyncHTTPRequest on its worker thread; the stream passed to
 * getBodyOnFailed can be null.
 */
package com.nortebex.android;

import java.io.InputStream;

public interface MyAsyncHTTPRequestCallback {
    public void getBodyOnSuccess(InputStream responseStream);
    public void getBodyOnFailed(InputStream responseStream);

}
