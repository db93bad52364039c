/*
 * Applies one shared configuration to either a platform WebView or an X5 WebView, and the two
 * methods set the same options in nearly the same order. Scroll bars, fading edges and over-scroll
 * are turned off, JavaScript and zoom are enabled, and file-URL access is blocked. A single
 * storageEnabled flag governs every storage and caching option together. Both methods point the
 * database and app-cache paths at StoragePaths.getWebCacheDir, and the $default bridges supply
 * true for storageEnabled when the caller omits it.
 */
package app.ext;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.io.File;

import app.media.StoragePaths;

public final class WebViewConfigKt {
    /**
     * Shared setup for a platform WebView. storageEnabled switches DOM storage, the database, the
     * app cache, HTTP caching and saved passwords and form data on or off together.
     */
    public static final void applyConfig(WebView webView, boolean storageEnabled) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 2 is View.OVER_SCROLL_NEVER, so no glow or bounce is drawn at the content edges.
        webView.setOverScrollMode(2);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Pinch and built-in zoom stay on while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.requestFocus();
        webSettings.setDomStorageEnabled(storageEnabled);
        // -1 is LOAD_DEFAULT and 2 is LOAD_NO_CACHE, so a false storageEnabled also bypasses the
        // HTTP cache.
        webSettings.setCacheMode(storageEnabled ? -1 : 2);
        webSettings.setDatabaseEnabled(storageEnabled);
        // The database and the app cache share this one directory, and it is created if missing so
        // the paths set next point at an existing folder.
        File webCacheDir = StoragePaths.instance.getWebCacheDir();
        if (!webCacheDir.exists()) {
            webCacheDir.mkdirs();
        }
        String absolutePath = webCacheDir.getAbsolutePath();
        webSettings.setDatabasePath(absolutePath);
        webSettings.setAppCachePath(absolutePath);
        // The paths are set whatever storageEnabled is, and only the enable flags follow it.
        webSettings.setAppCacheEnabled(storageEnabled);
        webSettings.setSavePassword(storageEnabled);
        webSettings.setSaveFormData(storageEnabled);
        // Color 0 is fully transparent, so whatever lies behind the view shows through; the X5
        // variant does not set this.
        webView.setBackgroundColor(0);
    }

    /**
     * Default-argument bridge: when bit 0 of mask is set, storageEnabled was omitted and becomes
     * true.
     */
    public static void applyConfig$default(WebView webView, boolean storageEnabled, int mask, Object obj) {
        if ((mask & 1) != 0) {
            storageEnabled = true;
        }
        applyConfig(webView, storageEnabled);
    }

    /**
     * Same configuration as applyConfig for an X5 WebView, with extra calls on the X5 extension
     * and without the transparent background.
     */
    public static final void applyX5Config(com.tencent.smtt.sdk.WebView webView, boolean storageEnabled) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(2);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        // getX5WebViewExtension can return null, so each extension call is guarded separately and
        // is skipped in that case.
        IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        IX5WebViewExtension x5WebViewExtension2 = webView.getX5WebViewExtension();
        if (x5WebViewExtension2 != null) {
            // Passes a Bundle with supportLiteWnd set to false to the extension's setVideoParams
            // through its generic method-invocation hook.
            x5WebViewExtension2.invokeMiscMethod("setVideoParams", androidx.core.os.BundleKt.bundleOf(kotlin.TuplesKt.to("supportLiteWnd", Boolean.FALSE)));
        }
        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setTextSize(com.tencent.smtt.sdk.WebSettings.TextSize.NORMAL);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.requestFocus();
        webSettings.setDomStorageEnabled(storageEnabled);
        // Same mapping as the platform version: -1 (LOAD_DEFAULT) with storage, 2 (LOAD_NO_CACHE)
        // without.
        webSettings.setCacheMode(storageEnabled ? -1 : 2);
        webSettings.setDatabaseEnabled(storageEnabled);
        File webCacheDir = StoragePaths.instance.getWebCacheDir();
        if (!webCacheDir.exists()) {
            webCacheDir.mkdirs();
        }
        String absolutePath = webCacheDir.getAbsolutePath();
        webSettings.setDatabasePath(absolutePath);
        webSettings.setAppCachePath(absolutePath);
        webSettings.setAppCacheEnabled(storageEnabled);
        webSettings.setSavePassword(storageEnabled);
        webSettings.setSaveFormData(storageEnabled);
    }

    /**
     * Default-argument bridge: when bit 0 of mask is set, storageEnabled was omitted and becomes
     * true.
     */
    public static void applyX5Config$default(com.tencent.smtt.sdk.WebView webView, boolean storageEnabled, int mask, Object obj) {
        if ((mask & 1) != 0) {
            storageEnabled = true;
        }
        applyX5Config(webView, storageEnabled);
    }
}
