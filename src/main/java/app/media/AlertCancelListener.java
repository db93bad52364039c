/*
 * Wraps a possibly null OnCancelListener so DialogFactory can always hand the dialog a listener,
 * and onCancel forwards to the delegate only when one was given.
 */
package app.media;

import android.content.DialogInterface;

public final class AlertCancelListener implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnCancelListener delegate;

    public AlertCancelListener(DialogInterface.OnCancelListener onCancelListener) {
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
