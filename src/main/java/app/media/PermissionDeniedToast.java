/*
 * Denial callback for storage permission requests: it ignores the list of refused permissions and
 * always shows the external-permission hint toast.
 */
package app.media;

import com.ralnevex.main.R;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

import app.permission.PermissionAction;

public final class PermissionDeniedToast<T> implements PermissionAction<List<String>> {
    public static final PermissionDeniedToast instance = new PermissionDeniedToast();

    @Override
    public final void onAction(List<String> it) {
        ToastUtil.showCustomToast(R.string.br_common_external_permission_hint);
    }
}
