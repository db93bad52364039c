/*
 * Shows an upgrade offer with a close button and an upgrade button. UpgradeDialogBuilder gathers a
 * cancelable flag, a cancel listener and an UpgradeListener, and create applies them to a new
 * dialog. onCreate then inflates the layout, and initViews wires the two buttons. Close only
 * dismisses. Upgrade dismisses, calls the UpgradeListener if one is set and reports stats event
 * 200008. Event 200007 is reported whenever initViews sets up the views.
 */
package app.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;

import app.stats.upload.StatsUploader;

public final class UpgradeDialog extends Dialog {
    public UpgradeListener listener;
    public ImageView closeButton;
    public TextView upgradeButton;

    // Accessors used by the click listener and the builder.
    public static final UpgradeListener getListener(UpgradeDialog dialog) {
        return dialog.listener;
    }

    public static final void setListener(UpgradeDialog dialog, UpgradeListener listener) {
        dialog.applyListener(listener);
    }

    /**
     * Can be called before or after show, because the upgrade button reads the listener only when
     * clicked.
     */
    public final void applyListener( UpgradeListener listener) {

        this.listener = listener;
    }

    public final void setWindowTransparent() {
        Window window = this.getWindow();
        if(window != null){
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

    }

    public final void initViews() {
        this.closeButton = (ImageView) this.findViewById(R.id.iv_close);
        this.upgradeButton = (TextView) this.findViewById(R.id.tv_upgrade);
        if(closeButton != null){
            closeButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Closing skips the UpgradeListener and reports no event.
                    dismiss();
                }
            });
        }

        if(upgradeButton != null){
            upgradeButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dismiss();
                    UpgradeListener listener = UpgradeDialog.getListener(UpgradeDialog.this);
                    if(listener != null){
                        listener.onClick();
                    }
                    // Reported after the listener returns, whether or not a listener was set.
                    StatsUploader.report(200008);
                }
            });
        }
        // Runs from onCreate, so this event is reported when the dialog's content is built, before
        // any button is pressed.
        StatsUploader.report(200007);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if(window != null){
            // Requested ahead of setContentView, because a window rejects feature requests once
            // its content is set.
            window.requestFeature(1);
        }

        this.setContentView(R.layout.dialog_user_level_upgrade);
        this.setWindowTransparent();
        this.initViews();
    }

    public interface UpgradeListener {
        void onClick();
    }

    public static final class UpgradeDialogBuilder {
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public UpgradeDialog.UpgradeListener listener;
        public final Context context;

        /**
         * Returns null without a context. The cancel listener goes straight to
         * Dialog.setOnCancelListener, and nothing in this class replaces it later.
         */
        public final UpgradeDialog create() {
            if(this.context == null){
                return null;
            }
            UpgradeDialog dialog = new UpgradeDialog(this.context);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            UpgradeDialog.setListener(dialog, listener);
            return dialog;
        }

        public final UpgradeDialogBuilder setListener( UpgradeListener upgradeListener) {

            this.listener =  upgradeListener;
            return this;
        }

        public UpgradeDialogBuilder (Context context) {

            this.context =  context ;
            // cancelable starts as true, so back press can cancel the dialog unless the field is
            // changed before create.
            cancelable = true;

        }
    }

    public UpgradeDialog(Context mContext) {
        super(mContext);
    }
}
