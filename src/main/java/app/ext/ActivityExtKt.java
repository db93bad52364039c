/*
 * Two Activity helpers. One sets the decor view's system UI visibility flags from the SDK level
 * and a show flag. The other opens a system chooser for an openable image, and the picked result
 * comes back to the activity with the given request code.
 */
package app.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityExtKt {
    public static final void setSystemNavigationBar(Activity activity, boolean show) {
        Intrinsics.checkNotNullParameter(activity, "$this$setSystemNavigationBar");
        Window window = activity.getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        View decorView = window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        // Stays 0 on SDK 11 and lower, because neither branch matches and every flag is cleared.
        int uiOptions = 0;
        int target = Build.VERSION.SDK_INT;
        // Both bounds are exclusive, so levels 12 to 18 use flag 8 only to hide, while level 19
        // and up take the next branch.
        if (11 < target && 19 > target) {
            if (!show) {
                uiOptions = 8;
            } else {
                uiOptions = 0;
            }
        } else if (target >= 19) {
            if (show) {
                uiOptions = 1280;
            } else {
                uiOptions = 4102;
            }
        }

        decorView.setSystemUiVisibility(uiOptions);
    }
    public static final void openImageChooser(Activity activity, int requestCode) {
        Intrinsics.checkNotNullParameter(activity, "$this$startActivityForResultOpenImageChooser");
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        // The chooser wraps the GET_CONTENT intent, so the system asks the user to pick an app
        // even when only one can handle images.
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode);
    }
}
