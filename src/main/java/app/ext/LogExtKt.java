/*
 * Logging and toast helpers that can be called on any receiver. Messages go to Logger under a tag,
 * objects are turned into JSON with Gson before they are logged, and toasts go to ToastUtil with
 * an int argument.
 */
package app.ext;

import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;

import com.orhanobut.logger.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class LogExtKt {
    /**
     * When bit 2 of mask is set, the tag is replaced with "gsDebug" before the call; marker is not
     * read.
     */
    public static void logDebug(Object receiver, String message, String tag, int mask, Object marker) {
        if ((mask & 2) != 0) {
            tag = "gsDebug";
        }
        logDebug(receiver, message, tag);
    }

    public static <Any> void logDebug(Any $this$logDebug, String message, String tag) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Logger.t(tag).d(message);
    }
    public static void logJson(Object receiver, Object obj, String tag, int mask, Object marker) {
        if ((mask & 2) != 0) {
            tag = "gsDebug";
        }
        logJson(receiver, obj, tag);
    }

    public static final <T> void logJson(T $this$logJson, Object obj, String tag) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // A new Gson instance is built on each call.
        String json = (new Gson()).toJson(obj);
        Logger.t(tag).json(json);
    }
    /**
     * The receiver is ignored; only the int reaches ToastUtil.
     */
    public static final <T> void showToast(T $this$showToast, int toast) {

        ToastUtil.showCustomToast(toast);
    }
}
