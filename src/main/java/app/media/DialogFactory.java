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
     * Default bridge for omitted arguments: bit 2 sets the icon to -1, bit 4 sets the title to
     * null, bit 32 sets the listener to null, and bits 64 and 128 make both cancel flags true.
     */
    public static MDialog createAlertDialog$default(DialogFactory dialogFactory, Context context, int i2, String str, String str2, String str3, DialogInterface.OnDismissListener onDismissListener, boolean z, boolean z2, int i3, Object obj) {
        return dialogFactory.createAlertDialog(context, (i3 & 2) != 0 ? -1 : i2, (i3 & 4) != 0 ? null : str, str2, str3, (i3 & 32) != 0 ? null : onDismissListener, (i3 & 64) != 0 ? true : z, (i3 & 128) != 0 ? true : z2);
    }

    /**
     * Default bridge for omitted arguments: missing button labels fall back to the br_cancel and
     * br_sure strings, and the other omitted arguments become null.
     */
    public static MDialog createTipConfirmDialog$default(DialogFactory dialogFactory, Context context, String str, String str2, String str3, String str4, String str5, View.OnClickListener onClickListener, View.OnClickListener onClickListener2, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener, int i2, Object obj) {
        return dialogFactory.createTipConfirmDialog(context, (i2 & 2) != 0 ? null : str, (i2 & 4) != 0 ? null : str2, (i2 & 8) != 0 ? null : str3, (i2 & 16) != 0 ? context.getString(R.string.br_cancel) : str4, (i2 & 32) != 0 ? context.getString(R.string.br_sure) : str5, (i2 & 64) != 0 ? null : onClickListener, (i2 & 128) != 0 ? null : onClickListener2, (i2 & 256) != 0 ? null : onCancelListener, (i2 & 512) != 0 ? null : onDismissListener);
    }

    /**
     * Builds, shows and returns an alert. The title row is hidden (8, GONE) when str is null or
     * empty. z allows cancelling by touching outside, and z2 allows cancelling at all.
     */
    public final MDialog createAlertDialog(Context context, int i2, String str, String str2, String certainStr, DialogInterface.OnDismissListener onDismissListener, boolean z, boolean z2) {
        MDialog mDialogBuild = new MDialog.Builder(context).setType(MDialog.DIALOGTYPE_ALERT).setTitleVisible(TextUtils.isEmpty(str) ? 8 : 0).setTitleIcon(i2).setTitle(str).setMessage(str2).dismissListener(new AlertDismissListener(onDismissListener)).setOKStr(certainStr).build();
        mDialogBuild.setCanceledOnTouchOutside(z);
        mDialogBuild.setCancelable(z2);
        mDialogBuild.show();
        return mDialogBuild;
    }

    /**
     * Note the order: onClickListener is the OK button, and the trailing onClickListener2 is the
     * cancel button.
     */
    public final MDialog createConfirmDialog(Context context, String str, String str2, String str3, View.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener, View.OnClickListener onClickListener2) {
        // No title row is shown; 17 is Gravity.CENTER for the message text.
        MDialog mDialogBuild = new MDialog.Builder(context).setType(MDialog.DIALOGTYPE_CONFIRM).setTitleVisible(8).setMessage(str).setMsgGravity(17).setMsgTextSize(context.getResources().getDimension(R.dimen.x34)).setCancelTextColor(R.color.br_colorTitle).setMsgTextColor(R.color.br_colorTextPrimary).setOKTextColor(R.color.br_colorTitle).setCancelStr(str2).setOKStr(str3).negativeListener(new AlertNegativeClickListener(onClickListener2)).cancelListener(new AlertCancelListener(onCancelListener)).positiveListener(new AlertPositiveClickListener(onClickListener)).build();
        mDialogBuild.show();
        return mDialogBuild;
    }

    /**
     * onClickListener handles confirm and onClickListener2 handles cancel. The title row is hidden
     * when str is null or empty.
     */
    public final MDialog createTipConfirmDialog(Context context, String str, String str2, String str3, String btnCancel, String btnConfirm, View.OnClickListener onClickListener, View.OnClickListener onClickListener2, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        MDialog mDialogBuild = new MDialog.Builder(context).setType(MDialog.DIALOGTYPE_CONFIRM).setTitleVisible(TextUtils.isEmpty(str) ? 8 : 0).setTitle(str).setMessage(str2).setMessageTip(str3).setCancelStr(btnCancel).setOKStr(btnConfirm).dismissListener(new ConfirmDismissListener(onDismissListener)).cancelListener(new ConfirmCancelListener(onCancelListener)).negativeListener(new ConfirmNegativeClickListener(onClickListener2)).positiveListener(new ConfirmPositiveClickListener(onClickListener)).build();
        // Touching outside never cancels this dialog.
        mDialogBuild.setCanceledOnTouchOutside(false);
        mDialogBuild.show();
        return mDialogBuild;
    }
}
