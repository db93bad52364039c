/*
 * When the launch intent is built, the request is parked in a static table under a new id, and the
 * id travels in the intent with the permission list. onCreate asks the system once. The result
 * handler collects the denied permissions, takes the request out of the table, closes the screen
 * and then dispatches to it.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import app.permission.request.PermissionRequest;

/**
 * A see-through screen that asks the system for permissions on behalf of a request started from
 * any context, hands the answer back to the request and closes.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_ID = "request_id";
    /**
     * intent() and the result handler may reach this table from different threads, so every access
     * holds its lock; an entry lives from intent() until its result arrives.
     */
    private static final SparseArray<PermissionRequest> PENDING = new SparseArray<>();
    private static int sNextId;

    public static Intent intent(Context context, String[] permissions, PermissionRequest request) {
        int id;
        synchronized (PENDING) {
            // Ids start at 1, so the default of 0, used when the extra is missing, matches no
            // entry.
            id = ++sNextId;
            PENDING.put(id, request);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_ID, id);
        // A start from a context that is not an activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the screen is re-created, so the system is not asked a second time while
        // the first request is still open.
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            requestPermissions(permissions == null ? new String[0] : permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result, such as from an empty result array,
            // counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionRequest request;
        int id = getIntent().getIntExtra(KEY_ID, 0);
        synchronized (PENDING) {
            request = PENDING.get(id);
            PENDING.remove(id);
        }
        // The screen closes even when no pending request matches the id.
        finish();
        if (request != null) {
            request.dispatch(denied);
        }
    }
}
