/*
 * Shows a calendar alert: a title built from the activated app name, a message, a time and an OK
 * button. CalendarAlertBuilder collects the message, time, listeners and cancelable flag, and
 * create copies them onto a new dialog. The values reach the views only when onCreate runs
 * initViews, so setters called before the first show still take effect. The OK button dismisses
 * the dialog and then calls the OK listener. A cancel goes through cancelClickListener, which
 * forwards to the cancel listener held in a field.
 */
package app.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;

import app.model.ActivateEntity;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CalendarAlertDialog extends Dialog {
    public TextView okView;
    public TextView messageView;
    public TextView timeView;
    public TextView titleView;
    public DialogInterface.OnCancelListener cancelListener;
    public View.OnClickListener okListener;
    public String message;
    public String time;
    /**
     * Forwards to whatever cancelListener holds when the cancel happens, so setCancelListener can
     * change the target even after initViews has installed this wrapper; a null field means the
     * cancel is simply ignored.
     */
    public final DialogInterface.OnCancelListener cancelClickListener = new DialogInterface.OnCancelListener(){
        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            if(CalendarAlertDialog.getCancelListener(CalendarAlertDialog.this) != null){
                DialogInterface.OnCancelListener onCancelListener = CalendarAlertDialog.getCancelListener(CalendarAlertDialog.this);
                onCancelListener.onCancel(dialogInterface);
            }
        }
    };
    public final View.OnClickListener okClickListener = new View.OnClickListener(){
        @Override
        public final void onClick(View view) {
            // dismiss, unlike cancel, does not fire the dialog's cancel listener, so pressing OK
            // never reaches cancelListener; the OK listener runs after the dialog has been told to
            // go away.
            dismiss();
            if(CalendarAlertDialog.getOkListener(CalendarAlertDialog.this) != null){
                View.OnClickListener onClickListener = CalendarAlertDialog.getOkListener(CalendarAlertDialog.this);
                onClickListener.onClick(view);
            }
        }
    };

    public static final class CalendarAlertBuilder {
        /**
         * Starts as true in the constructor and is copied onto the dialog by create.
         */
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public View.OnClickListener okListener;
        public String message;
        public String time;
        public final Context context;

        public CalendarAlertBuilder(Context context) {
            this.context =  context ;
            cancelable = true;
        }

        public final CalendarAlertBuilder setCancelListener( DialogInterface.OnCancelListener cancel_listener) {

            this.cancelListener =  cancel_listener ;
            return this;
        }

        public final CalendarAlertBuilder setOkListener( View.OnClickListener positiveListener) {

            this.okListener =  positiveListener ;
            return this;
        }

        public final CalendarAlertBuilder setMessage( String message) {

            this.message =  message ;
            return this;
        }

        public final CalendarAlertBuilder setTime( String time) {

            this.time =  time ;
            return this;
        }

        /**
         * Returns null when the builder has no context, so callers must check before showing. The
         * listeners may stay null, because the dialog's wrappers check them before calling.
         */
        public final CalendarAlertDialog create() {
            if(this.context == null){
                return null;
            }
            CalendarAlertDialog dialog = new CalendarAlertDialog(this.context, null);
            dialog.setMessage(message);
            CalendarAlertDialog.applyTime(dialog, time);
            dialog.setCancelable(cancelable);
            dialog.setOkListener(okListener);
            dialog.setCancelListener(cancelListener);
            return dialog;
        }
    }

    public CalendarAlertDialog (Context context) {
        super(context);
    }

    // Constructor taking the marker argument; delegates to the plain one.
    public CalendarAlertDialog (Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    // Accessors used by the inner listeners and the builder.
    public static final DialogInterface.OnCancelListener getCancelListener(CalendarAlertDialog dialog) {
        return dialog.cancelListener;
    }

    public static final View.OnClickListener getOkListener(CalendarAlertDialog dialog) {
        return dialog.okListener;
    }

    public static final void applyTime(CalendarAlertDialog dialog, String time) {
        dialog.setTime(time);
    }

    public final void setOkListener( View.OnClickListener listener) {

        this.okListener =  listener ;
    }

    public final void setCancelListener( DialogInterface.OnCancelListener listener) {

        this.cancelListener =  listener ;
    }

    public final void setMessage(String message) {

        this.message =  message ;
    }

    public final void setTime(String time) {

        this.time =  time ;
    }

    /**
     * A ColorDrawable of color 0 has zero alpha, so the window background itself draws nothing.
     */
    public final void setWindowTransparent() {
        Window window = getWindow();
        if(window != null){
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the dialog's content. Any
     * lookup may return null, so each view below is used only after a null check.
     */
    public final void initViews () {
        this.messageView = (TextView) findViewById(R.id.tv_calendar_alert_msg);
        this.okView = (TextView) findViewById(R.id.tv_calendar_alert_ok);
        this.timeView = (TextView) findViewById(R.id.tv_calendar_alert_time);
        this.titleView = (TextView) findViewById(R.id.tv_calendar_alert_title);
        ActivateEntity activateInfo = UserManager.INSTANCE.getUser().getActivateInfo();
        String appName;
        // Fall back to the default assistant name when no activation name is available
        if(activateInfo == null || (appName = activateInfo.getOrgAppName()) == null){
            appName = getContext().getString(R.string.ai_name);
        }


        TextView textView7 = titleView;
        if(textView7 != null){
            textView7.setText(getContext().getString(R.string.calendar_alert,appName));
        }

        // A null message leaves the layout's own text in place, while the time is set even when it
        // is null.
        if(message != null){
            String message = this.message;

            TextView newMessage = messageView;
            if(newMessage != null){
                newMessage.setText(message);
            }
        }

        TextView timeView = this.timeView;
        if(timeView != null){
            timeView.setText(time);
        }


        TextView okView = this.okView;
        if(okView != null){
            okView.setOnClickListener(okClickListener);
        }
        // This replaces any listener given earlier to Dialog.setOnCancelListener, so cancel
        // callbacks belong in setCancelListener, which the wrapper reads.
        super.setOnCancelListener(cancelClickListener);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if(window != null){
            // The feature request must come before setContentView, because a window refuses
            // feature requests once content has been added.
            window.requestFeature(1);
        }
        this.setContentView(R.layout.dialog_calendaralert);
        this.setWindowTransparent();
        this.initViews();
        // Touches outside the dialog do not cancel it; whether back press cancels still depends on
        // the cancelable flag.
        this.setCanceledOnTouchOutside(false);
    }

}
