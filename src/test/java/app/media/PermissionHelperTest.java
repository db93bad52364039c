/*
 * Checks PermissionHelper's storage request. When the two storage permissions are not held, it
 * starts PermissionActivity, and a denial there shows a toast hint. answer() takes the started
 * intent, builds the activity from it and delivers the results in STORAGE order. setUp gives
 * ToastUtil the application so the hint can be shown.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralnevex.main.R;
import com.ralnevex.widget.toast.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.permission.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ToastUtil.setContext(app);
    }

    /**
     * The results line up with STORAGE, write first and read second; request code 1 is passed
     * straight through to the activity.
     */
    private void answer(int... results) {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, request).create().get()
                .onRequestPermissionsResult(1, STORAGE, results);
    }

    @Test
    public void aDeniedStorageRequestShowsTheHint() {
        PermissionHelper.instance.requestStoragePermission(app);
        // Write is granted and read denied, and this single denial is enough for the hint to be
        // shown.
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.br_common_external_permission_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heldPermissionsAskNothing() {
        shadowOf(app).grantPermissions(STORAGE);
        PermissionHelper.instance.requestStoragePermission(app);
        // With both permissions held, no activity is started and no toast is shown.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
