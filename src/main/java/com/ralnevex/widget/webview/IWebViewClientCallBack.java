package com.ralnevex.widget.webview;

import android.content.Context;
import android.content.Intent;

/**
 * What a page host (activity or card) answers to WebViewClientImpl, for either kind of WebView.
 */
public interface IWebViewClientCallBack {
    /** Context for the network check; null once the host is gone. */
    Context getContext();

    void onPageStarted();

    void onReceivedError();

    /** Opens a non-http link (tel:, market:, app schemes) outside the page. */
    void webStartActivity(Intent intent);
}
