/*
 * Wraps the OK-button listener of createConfirmDialog and forwards each click to the delegate only
 * when a delegate was supplied.
 */
package app.media;

import android.view.View;

public final class AlertPositiveClickListener implements View.OnClickListener {
    public final View.OnClickListener delegate;

    public AlertPositiveClickListener(View.OnClickListener onClickListener) {
        this.delegate = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener onClickListener = this.delegate;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
