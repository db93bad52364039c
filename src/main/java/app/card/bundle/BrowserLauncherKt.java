/*
 * Opens a web address either in whatever outside app handles a view intent for it, or in the app's
 * own web activity via the intent that BaseWebActivity builds. The three-argument openWebPage
 * forwards to the five-argument one with a null icon and isFrontActivity set to true.
 */
package app.card.bundle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralnevex.common.base.activity.BaseWebActivity;
import com.ralnevex.main.R;
import com.ralnevex.widget.toast.ToastUtil;

public final class BrowserLauncherKt {

    /**
     * 使用第三方浏览器打开地址
     */
    public static final void openUrlExternal(Context context, String url) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(url);
        // The new-task flag lets a non-activity context, such as the application object, start the
        // viewer. Without it the system refuses the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // When no installed app can handle the address, the user sees a toast instead of a
            // crash, and the method returns normally.
            ToastUtil.showCustomToast(R.string.can_not_open);
            exception.printStackTrace();
        }
    }

    /**
     * 使用应用内 WebView 打开地址
     */
    public static final void openWebPage(
        Activity activity,
        String title,
        String url,
        String icon,
        boolean isFrontActivity
    ) {
        // Only isFrontActivity varies between callers. The false, true, true arguments are the
        // same for every call from here.
        Intent target = BaseWebActivity.Companion.buildIntent(
            activity, title, url, icon, false,
            true, true, isFrontActivity
        );
        activity.startActivity(target);
    }

    /**
     * 使用应用内 WebView 打开地址，icon 为空，isFrontActivity 为 true
     */
    public static void openWebPage(Activity activity, String title, String url) {
        openWebPage(activity, title, url, null, true);
    }
}
