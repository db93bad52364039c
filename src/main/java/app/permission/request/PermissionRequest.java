package app.permission.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.PermissionAction;
import app.permission.PermissionActivity;
import app.permission.PermissionManager;

/**
 * One request for a set of permissions. start() runs the granted action at once when all are held;
 * otherwise it asks the user, then runs the granted action with all the permissions when every one
 * was granted, or the denied action with those that were not.
 */
public class PermissionRequest {

    private final Context context;
    private final String[] permissions;
    private PermissionAction<List<String>> granted;
    private PermissionAction<List<String>> denied;

    public PermissionRequest(Context context, String... permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(PermissionAction<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(PermissionAction<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionManager.hasPermissions(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispatch(new ArrayList<String>());
            return;
        }
        Intent intent = PermissionActivity.intent(context, missing.toArray(new String[0]), this);
        context.startActivity(intent);
    }

    /** Called with the permissions the user did not grant (empty when all were). */
    public void dispatch(List<String> deniedPermissions) {
        if (deniedPermissions.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
            }
        } else if (denied != null) {
            denied.onAction(deniedPermissions);
        }
    }
}
