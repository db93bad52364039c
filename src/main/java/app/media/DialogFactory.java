/*
 * Builds MDialog alerts and confirm dialogs through MDialog.Builder, shows each one at once and
 * returns it so the caller can dismiss or adjust it. Every caller listener is wrapped in a small
 * null-tolerant adapter, so any listener argument may be null. The $default methods fill in
 * omitted arguments from a bit mask and then delegate to the full methods. The shared instance
 * holds no state.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.ralnevex.common.R;
import com.ralnevex.widget.dialog.MDialog;

public final class DialogFactory {
    public static final DialogFactory instance = new DialogFactory();

    /**
     * Bit 2 omits titleIcon (it becomes -1), bit 4 omits title (null, so the title row is hidden),
     * bit 32 omits the dismiss listener (null), and bits 64 and 128 omit the two cancel flags
     * (both true). message and certainStr are always passed through. For mask 6 the dialog gets
     * icon -1 and no title.
     */
    public static MDialog createAlertDialog$default(DialogFactory dialogFactory, Context context, int titleIcon, String title, String message, String certainStr, DialogInterface.OnDismissListener onDismissListener, boolean cancelOnTouchOutside, boolean cancelable, int mask, Object obj) {
        return dialogFactory.createAlertDialog(context, (mask & 2) != 0 ? -1 : titleIcon, (mask & 4) != 0 ? null : title, message, certainStr, (mask & 32) != 0 ? null : onDismissListener, (mask & 64) != 0 ? true : cancelOnTouchOutside, (mask & 128) != 0 ? true : cancelable);
    }

    /**
     * Bits 2, 4 and 8 null out title, message and messageTip. Bits 16 and 32 replace the button
     * labels with the br_cancel and br_sure strings, and bits 64 through 512 null out the four
     * listeners. For mask 48, both buttons use the resource labels.
     */
    public static MDialog createTipConfirmDialog$default(DialogFactory dialogFactory, Context context, String title, String message, String messageTip, String btnCancel, String btnConfirm, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener, int mask, Object obj) {
        return dialogFactory.createTipConfirmDialog(context, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : message, (mask & 8) != 0 ? null : messageTip, (mask & 16) != 0 ? context.getString(R.string.br_cancel) : btnCancel, (mask & 32) != 0 ? context.getString(R.string.br_sure) : btnConfirm, (mask & 64) != 0 ? null : confirmClickListener, (mask & 128) != 0 ? null : cancelClickListener, (mask & 256) != 0 ? null : onCancelListener, (mask & 512) != 0 ? null : onDismissListener);
    }

    /**
     * Builds, shows and returns an alert. The title row is hidden (8, GONE) when title is null or
     * empty. cancelOnTouchOutside allows cancelling by touching outside, and cancelable allows
     * cancelling at all.
     */
    public final MDialog createAlertDialog(Context context, int titleIcon, String title, String message, String certainStr, DialogInterface.OnDismissListener onDismissListener, boolean cancelOnTouchOutside, boolean cancelable) {
        MDialog mDialogBuild = new MDialog.Builder(context).setType(MDialog.DIALOGTYPE_ALERT).setTitleVisible(TextUtils.isEmpty(title) ? 8 : 0).setTitleIcon(titleIcon).setTitle(title).setMessage(message).dismissListener(new AlertDismissListener(onDismissListener)).setOKStr(certainStr).build();
        // Both flags are applied to the built dialog before show, so they are already in place
        // once it is visible.
        mDialogBuild.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialogBuild.setCancelable(cancelable);
        mDialogBuild.show();
        return mDialogBuild;
    }

    /**
     * Note the order: confirmClickListener is the OK button, and the trailing cancelClickListener
     * is the cancel button.
     */
    public final MDialog createConfirmDialog(Context context, String message, String cancelStr, String okStr, View.OnClickListener confirmClickListener, DialogInterface.OnCancelListener onCancelListener, View.OnClickListener cancelClickListener) {
        // The title row is always hidden (8) and the message is centred (17, Gravity.CENTER) at
        // the x34 dimension size. No dismiss listener or outside-touch setting is applied here, so
        // MDialog's own defaults for those hold.
        MDialog mDialogBuild = new MDialog.Builder(context).setType(MDialog.DIALOGTYPE_CONFIRM).setTitleVisible(8).setMessage(message).setMsgGravity(17).setMsgTextSize(context.getResources().getDimension(R.dimen.x34)).setCancelTextColor(R.color.br_colorTitle).setMsgTextColor(R.color.br_colorTextPrimary).setOKTextColor(R.color.br_colorTitle).setCancelStr(cancelStr).setOKStr(okStr).negativeListener(new AlertNegativeClickListener(cancelClickListener)).cancelListener(new AlertCancelListener(onCancelListener)).positiveListener(new AlertPositiveClickListener(confirmClickListener)).build();
        mDialogBuild.show();
        return mDialogBuild;
    }

    /**
     * confirmClickListener handles confirm and cancelClickListener handles cancel. The title row
     * is hidden when title is null or empty.
     */
    public final MDialog createTipConfirmDialog(Context context, String title, String message, String messageTip, String btnCancel, String btnConfirm, View.OnClickListener confirmClickListener, View.OnClickListener cancelClickListener, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        MDialog mDialogBuild = new MDialog.Builder(context).setType(MDialog.DIALOGTYPE_CONFIRM).setTitleVisible(TextUtils.isEmpty(title) ? 8 : 0).setTitle(title).setMessage(message).setMessageTip(messageTip).setCancelStr(btnCancel).setOKStr(btnConfirm).dismissListener(new ConfirmDismissListener(onDismissListener)).cancelListener(new ConfirmCancelListener(onCancelListener)).negativeListener(new ConfirmNegativeClickListener(cancelClickListener)).positiveListener(new ConfirmPositiveClickListener(confirmClickListener)).build();
        // Touching outside never cancels this dialog; setCancelable is not called, so other ways
        // of cancelling follow MDialog's default.
        mDialogBuild.setCanceledOnTouchOutside(false);
        mDialogBuild.show();
        return mDialogBuild;
    }
}
