/*
 * Holds the cancel-button listener for createTipConfirmDialog and relays each click to it,
 * skipping the call when no listener was given.
 */
package app.media;

import android.view.View;

public final class ConfirmNegativeClickListener implements View.OnClickListener {
    public final View.OnClickListener delegate;

    public ConfirmNegativeClickListener(View.OnClickListener onClickListener) {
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
