/*
 * Cancel callback wrapper for createTipConfirmDialog: the dialog always gets a listener, and
 * onCancel reaches the caller's listener only if one was passed, so null is allowed.
 */
package app.media;

import android.content.DialogInterface;

public final class ConfirmCancelListener implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnCancelListener delegate;

    public ConfirmCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.delegate = onCancelListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.delegate;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }
}
