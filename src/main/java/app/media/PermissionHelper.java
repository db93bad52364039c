/*
 * Requests external storage read and write permission at runtime, and returns at once when
 * PermissionManager reports both as already held. A grant triggers no further action, and a denial
 * shows a hint toast.
 */
package app.media;

import android.content.Context;

import app.permission.PermissionManager;
import app.permission.request.PermissionRequest;

public final class PermissionHelper {
    public static final PermissionHelper instance = new PermissionHelper();

    public static void requestStoragePermission(Context context) {
        if (PermissionManager.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            return;
        }
        PermissionRequest request = PermissionManager.with(context).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        request.onGranted(PermissionGrantedAction.instance);
        request.onDenied(PermissionDeniedToast.instance);
        request.start();
    }
}
