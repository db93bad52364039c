/*
 * Stores and reads Parcelables inside one nested Bundle kept under the "pfpi" extra instead of as
 * top-level extras, so several values travel together as a single Bundle extra. A value must be
 * written with putParcelableForPendingIntent under the same key that getParcelableForPendingIntent
 * later reads. When the key is missing, the read gives null.
 */
package app.ext;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.os.BundleKt;
import kotlin.jvm.internal.Intrinsics;

public final class IntentExtKt {


    /**
     * Reads from the nested bundle under "pfpi", not from the top-level extras. Without that
     * bundle, the lookup uses the result of BundleKt.bundleOf() instead.
     */
    public static final <T extends Parcelable> T getParcelableForPendingIntent(Intent $this$getParcelableForPendingIntent, String key) {
        Intrinsics.checkNotNullParameter($this$getParcelableForPendingIntent, "$this$getParcelableForPendingIntent");
        Intrinsics.checkNotNullParameter(key, "key");
        Bundle extBundle = $this$getParcelableForPendingIntent.getBundleExtra("pfpi");
        // The cast to T is unchecked, so a stored value of another Parcelable type fails only
        // where the caller uses it as T.
        return (T)(extBundle == null ? BundleKt.bundleOf() : extBundle).getParcelable(key);
    }

    public static final Intent putParcelableForPendingIntent(Intent $this$putParcelableForPendingIntent, String key, Parcelable parcelable) {
        Intrinsics.checkNotNullParameter($this$putParcelableForPendingIntent, "$this$putParcelableForPendingIntent");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(parcelable, "parcelable");
        Bundle extBundle = $this$putParcelableForPendingIntent.getBundleExtra("pfpi");
        if (extBundle == null) {
            extBundle = BundleKt.bundleOf();
        }

        // Putting the same key again replaces the earlier value in the nested bundle.
        extBundle.putParcelable(key, parcelable);
        // Writes the bundle back under "pfpi"; this is needed at least when the bundle was just
        // created above.
        $this$putParcelableForPendingIntent.putExtra("pfpi", extBundle);
        return $this$putParcelableForPendingIntent;
    }
}
