/*
 * WebView that installs its own WebViewClient and forwards each page-finished callback to a
 * listener that may be set at any time after construction.
 */
package com.nortebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that tells a listener when a page has finished loading. Links open in this view.
 */
public class CustomWebView extends WebView {

    private LoadListener mLoadListener;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any WebViewClient keeps link loads inside this view; a caller's later setWebViewClient
        // would replace this one and stop the listener calls.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadListener != null) {
                    mLoadListener.loadFinish();
                }
            }
        });
    }

    public void setLoadListener(LoadListener loadListener) {
        mLoadListener = loadListener;
    }

    public interface LoadListener {
        void loadFinish();
    }
}
