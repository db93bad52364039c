/*
 * Dismiss callback wrapper for createTipConfirmDialog that accepts a null delegate; onDismiss
 * forwards the DialogInterface to the delegate when it exists and otherwise returns without
 * effect.
 */
package app.media;

import android.content.DialogInterface;

public final class ConfirmDismissListener implements DialogInterface.OnDismissListener {
    public final DialogInterface.OnDismissListener delegate;

    public ConfirmDismissListener(DialogInterface.OnDismissListener onDismissListener) {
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
