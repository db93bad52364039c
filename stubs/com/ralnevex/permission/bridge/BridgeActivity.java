/*
 * Stands in for the permission library's bridge screen (not available): opens the system screen
 * or the runtime request for one kind of permission, and when it returns broadcasts ACTION_RESULT
 * with the request's tagId, so the requester can check again.
 */
package com.ralnevex.permission.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import app.core.permission.host.Host;

public final class BridgeActivity extends Activity {
    public static final String ACTION_RESULT = "com.ralnevex.permission.bridge.RESULT";
    public static final String KEY_TAG = "tag_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PERMISSIONS = "permissions";

    public static void requestAppDetails(Host host, String tagId) {
        start(host, tagId, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, null);
    }

    public static void requestPermission(Host host, String tagId, String[] permissions) {
        start(host, tagId, null, permissions);
    }

    public static void requestInstall(Host host, String tagId) {
        start(host, tagId, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, null);
    }

    public static void requestOverlay(Host host, String tagId) {
        start(host, tagId, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, null);
    }

    public static void requestAlertWindow(Host host, String tagId) {
        start(host, tagId, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, null);
    }

    public static void requestNotify(Host host, String tagId) {
        start(host, tagId, Settings.ACTION_APP_NOTIFICATION_SETTINGS, null);
    }

    public static void requestNotificationListener(Host host, String tagId) {
        start(host, tagId, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, null);
    }

    public static void requestWriteSetting(Host host, String tagId) {
        start(host, tagId, Settings.ACTION_MANAGE_WRITE_SETTINGS, null);
    }

    private static void start(Host host, String tagId, String settingsAction, String[] permissions) {
        Intent intent = new Intent(host.getContext(), BridgeActivity.class);
        intent.putExtra(KEY_TAG, tagId);
        intent.putExtra(KEY_TYPE, settingsAction);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        host.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String settingsAction = getIntent().getStringExtra(KEY_TYPE);
        if (settingsAction == null) {
            String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            requestPermissions(permissions == null ? new String[0] : permissions, 1);
            return;
        }
        Intent settings = new Intent(settingsAction);
        settings.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        if (!Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settingsAction)
                && !Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(settingsAction)) {
            settings.setData(Uri.parse("package:" + getPackageName()));
        }
        try {
            startActivityForResult(settings, 1);
        } catch (Exception e) {
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finishWithResult();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finishWithResult();
    }

    private void finishWithResult() {
        Intent result = new Intent(ACTION_RESULT);
        result.setPackage(getPackageName());
        result.putExtra(KEY_TAG, getIntent().getStringExtra(KEY_TAG));
        sendBroadcast(result);
        finish();
    }
}
