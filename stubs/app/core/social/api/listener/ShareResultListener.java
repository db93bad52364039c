// Stand-in for the share SDK's result listener (app.core.social.api.listener.ShareResultListener):
// the target shared to, the result code (200 when shared) and the error, if any.
package app.core.social.api.listener;

import com.ralnevex.socialize.share.core.SocializeMedia;

public interface ShareResultListener {
    void onResult(SocializeMedia media, int eventCode, Throwable e);
}
