package com.ralnevex.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The "new version" reminder: an MDialog built through its own Builder, whose dismiss listener
 * is a click listener run when the dialog goes away (through a button, Back or code).
 */
public class MUpdateRemindDialog extends MDialog {

    public MUpdateRemindDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int type = DIALOGTYPE_ALERT;
        private String title;
        private CharSequence message;
        private int msgGravity = -1;
        private int titleColorId;
        private int cancelColorId;
        private int msgColorId;
        private int okColorId;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener cancelListener;
        private View.OnClickListener dismissListener;
        private String cancelStr;
        private String okStr;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMsgGravity(int gravity) {
            this.msgGravity = gravity;
            return this;
        }

        /** Colour resource id of the title. */
        public Builder setTitleTextColor(int colorId) {
            this.titleColorId = colorId;
            return this;
        }

        public Builder setCancelTextColor(int colorId) {
            this.cancelColorId = colorId;
            return this;
        }

        public Builder setMsgTextColor(int colorId) {
            this.msgColorId = colorId;
            return this;
        }

        public Builder setOKTextColor(int colorId) {
            this.okColorId = colorId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder dismissListener(View.OnClickListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setCancelStr(String str) {
            this.cancelStr = str;
            return this;
        }

        public Builder setOKStr(String str) {
            this.okStr = str;
            return this;
        }

        public Builder positiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder negativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public MUpdateRemindDialog build() {
            MUpdateRemindDialog dialog = new MUpdateRemindDialog(context);
            dialog.setDialogType(type);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setMsgGravity(msgGravity);
            dialog.setTitleTextColor(titleColorId);
            dialog.setCancelTextColor(cancelColorId);
            dialog.setMsgTextColor(msgColorId);
            dialog.setOkTextColor(okColorId);
            dialog.setOkStr(okStr);
            dialog.setCancelStr(cancelStr);
            dialog.setPositiveListener(positiveListener);
            dialog.setNegativeListener(negativeListener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnCancelListener(cancelListener);
            final View.OnClickListener onDismiss = dismissListener;
            if (onDismiss != null) {
                dialog.setDismissListener(d -> onDismiss.onClick(null));
            }
            return dialog;
        }
    }
}
