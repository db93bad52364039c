/*
 * Lets createAlertDialog pass a non-null dismiss listener even when the caller gave none;
 * onDismiss calls the wrapped listener if present and otherwise ignores the event.
 */
package app.media;

import android.content.DialogInterface;

public final class AlertDismissListener implements DialogInterface.OnDismissListener {
    public final DialogInterface.OnDismissListener delegate;

    public AlertDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.delegate = onDismissListener;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogInterface.OnDismissListener onDismissListener = this.delegate;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
