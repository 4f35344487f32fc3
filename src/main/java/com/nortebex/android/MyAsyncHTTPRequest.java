/*
 * Sends one HTTP POST on its own background thread and hands the response stream to a callback.
 * POST fills a fresh instance's URL, body and callback, then starts the thread. run writes the
 * body with fixed Accept and client headers. It passes the input stream to getBodyOnSuccess on
 * status 200 and the error stream to getBodyOnFailed on any other status. On an exception it calls
 * getBodyOnFailed(null).
 */
package com.nortebex.android;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAsyncHTTPRequest extends Thread {
    private boolean m_flagFinished;
    private String m_url;
    private String m_body;
    private MyAsyncHTTPRequestCallback m_CallbackClass;

    @Override
    public void run() {
        try {
            URL url = new URL(m_url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("Accept", "application/vnd.nortebex-v1+json");
            con.setRequestProperty("X-Client-Version", "v1.0.0");
            con.setRequestProperty("X-Client-Type", "2");

            OutputStream outstream = con.getOutputStream();
            // getBytes uses the platform default charset to encode the body.
            outstream.write(m_body.getBytes());
            outstream.flush();
            outstream.close();

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Callbacks run on this worker thread, not the caller's. The connection is not
                // disconnected here, so reading and closing the stream is left to the callback.
                m_CallbackClass.getBodyOnSuccess(con.getInputStream());
            } else {
                // error responses carry their body in the error stream
                m_CallbackClass.getBodyOnFailed(con.getErrorStream());
            }
        } catch (Exception e) {
            // Bad URLs and network failures fail with no body.
            e.printStackTrace();
            m_CallbackClass.getBodyOnFailed(null);
        }
    }

    public static MyAsyncHTTPRequest getInstance() {
        return new MyAsyncHTTPRequest();
    }

    public static void POST(String url_in, String RequestBody, MyAsyncHTTPRequestCallback CallbackAnonymousClass) {
        MyAsyncHTTPRequest req = MyAsyncHTTPRequest.getInstance();
        req.m_url = url_in;
        req.m_body = RequestBody;
        req.m_CallbackClass = CallbackAnonymousClass;
        req.start();
    }
}
