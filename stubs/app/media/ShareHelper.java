// Stand-in for the share SDK's helper (app.media.ShareHelper), which opens the share panel
// (WeChat, Moments, QQ), asks the ShareCallback for the content of the chosen target and reports
// the result (200 when shared). None of those apps is installed on this host, so a share starts,
// then ends with RESULT_NOT_INSTALLED and the panel is dismissed; a direct share through the client
// reports the same to its listener.
package app.media;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam;

import app.core.social.api.listener.ShareResultListener;

public class ShareHelper {
    public static final int RESULT_NOT_INSTALLED = -1;
    private static final String TAG = "ShareHelper";

    private final ShareCallback callback;
    private boolean released;

    public interface ShareCallback {
        BaseShareParam getShareContent(ShareHelper helper, SocializeMedia target);

        void onShareStart(ShareHelper helper);

        void onShareComplete(ShareHelper helper, SocializeMedia type, int code);

        void onDismiss(ShareHelper helper);
    }

    /** Shares a given content to a given target, without the panel. */
    public static class Client {
        public void share(Activity activity, SocializeMedia media, BaseShareParam param, ShareResultListener listener) {
            Log.d(TAG, "no " + media + " app installed");
            if (listener != null) {
                listener.onResult(media, RESULT_NOT_INSTALLED, null);
            }
        }
    }

    private ShareHelper(ShareCallback callback) {
        this.callback = callback;
    }

    public static ShareHelper create(Activity activity, ShareCallback callback) {
        return new ShareHelper(callback);
    }

    public static Client shareClient() {
        return new Client();
    }

    /** Opens the share panel at the anchor. */
    public void share(View anchor) {
        if (released) {
            return;
        }
        Log.d(TAG, "no share app installed");
        callback.onShareStart(this);
        callback.onShareComplete(this, null, RESULT_NOT_INSTALLED);
        callback.onDismiss(this);
    }

    /** Shares the page shown in a web view, through the same panel. */
    public void shareWebView(View webView) {
        share(webView);
    }

    /** Ends a share in progress; the stand-in shows no panel, so none is left open. */
    public void cancel() {
    }

    /** Releases the panel when its view goes: a later share does nothing. */
    public void release() {
        released = true;
    }
}
