/*
 * Shows the content string as a custom toast; the context argument is ignored.
 */
package app.assistant.bridge;

import android.content.Context;

import com.ralnevex.widget.toast.ToastUtil;

import app.speech.Bootstrapper;

public class ToastDisplayer implements Bootstrapper {

    @Override
    public void start(Context context, String content) {
        ToastUtil.showCustomToast(content);
    }
}
