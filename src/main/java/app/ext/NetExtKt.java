/*
 * Context helpers that report network state through NetWorkUtils and start a phone call with an
 * ACTION_CALL intent built from a tel: URI.
 */
package app.ext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralnevex.utils.net.NetWorkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NetExtKt {
    public static final boolean isNetAvailable(Context $this$isNetAvailable) {
        Intrinsics.checkNotNullParameter($this$isNetAvailable, "$this$isNetAvailable");
        return NetWorkUtils.isAvailable($this$isNetAvailable);

    }
    public static final boolean isNetworkConnected(Context $this$isNetworkConnected) {
        // Unlike isNetAvailable, this passes the receiver on without a null check.
        return NetWorkUtils.isConnected($this$isNetworkConnected);
    }
    public static final boolean makeCall(Context $this$makeCall, String number) {
        Intrinsics.checkNotNullParameter($this$makeCall, "$this$makeCall");
        Intrinsics.checkNotNullParameter(number, "number");
        // result becomes true only if startActivity returns without throwing. Any exception, such
        // as no handling activity or a denied call permission, is printed and gives false.
        boolean result = false;
        try {
            $this$makeCall.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:"
                + number)));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
