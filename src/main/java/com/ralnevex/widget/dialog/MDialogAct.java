/*
 * Shows dialogs as a standalone Activity, so they can be opened from any context, including ones
 * that are not an Activity. showDialog stores a DialogEntity in the shared sList map under its
 * index and puts that index in the launch Intent. onCreate takes the entity out of the map, builds
 * the view from it, and finishes at once if it finds none. showOnlyOneDialog skips the map and
 * passes the entity through the static mEntity instead. A button click calls the entity's listener
 * and finishes; onDestroy then runs the dismiss listener and drops any entry still left under this
 * instance's index.
 */
package com.ralnevex.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevex.router.event.HomeKeyEvent;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.main.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 替代的 Activity_Dialog
 *
 */
public final class MDialogAct extends Activity implements View.OnClickListener {

    /**
     * Intent extra that carries the entity's index from showDialog to onCreate; a missing extra
     * reads as -1.
     */
    private static final String KEY_INDEX = "key_index";

    /**
     * Static, so it hands the entity to the next onCreate; onCreate keeps the entity from
     * showOnlyOneDialog only while sList is empty.
     */
    private static DialogEntity mEntity;

    /**
     * The entity this instance shows; its buttons and dismissal use it, whichever dialog came later.
     */
    private DialogEntity entity;

    /**
     * Entities waiting for their activity, keyed by DialogEntity index. Every access locks on the
     * map itself, because showDialog's callers and the activity's lifecycle methods may run on
     * different threads.
     */
    private static final HashMap<Long, DialogEntity> sList = new HashMap<>();

    /**
     * 当实体中包含了当前的Entity
     *
     * @param index 实体index
     */
    public static boolean checkEntityContains(long index) {
        // Returns true only while the entity is queued: from showDialog until its activity's
        // onCreate removes it. Entities shown through showOnlyOneDialog never enter the map.
        synchronized (sList) {
            return sList.containsKey(index);
        }
    }

    /**
     * Fills the inflated layout from mEntity, which onCreate has just copied into entity, so both
     * refer to the same dialog here. A color of 0 anywhere below keeps the layout's own color.
     */
    private void initView() {
        if (mEntity.backgroundDimEnable) {
            // #99000000 is black with alpha 0x99 (153 of 255, about 60 percent), which dims what
            // lies behind the dialog. When dimming is off, the container keeps its layout
            // background.
            findViewById(R.id.container).setBackgroundColor(Color.parseColor("#99000000"));
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        LinearLayout titleContainer = (LinearLayout) findViewById(R.id.rl_dialog_title);
        // A null or empty title hides the whole title row, not just the text.
        if (!TextUtils.isEmpty(mEntity.title)) {
            tvTitle.setText(mEntity.title);
        } else {
            titleContainer.setVisibility(View.GONE);
        }
        if (mEntity.titleTextColor != 0) {
            tvTitle.setTextColor(mEntity.titleTextColor);
        }
        TextView tvMessage = (TextView) findViewById(R.id.tv_dialog_message);
        tvMessage.setText(mEntity.message);
        if (mEntity.msgTextColor != 0) {
            tvMessage.setTextColor(mEntity.msgTextColor);
        }
        TextView tvMessageTip = (TextView) findViewById(R.id.tv_dialog_message_tip);
        // The tip view stays as the layout has it unless a non-empty tip is set.
        if (!TextUtils.isEmpty(mEntity.messageTip)) {
            tvMessageTip.setVisibility(View.VISIBLE);
            tvMessageTip.setText(mEntity.messageTip);
            if (mEntity.msgTipsTextColor != 0) {
                tvMessageTip.setTextColor(mEntity.msgTipsTextColor);
            }
        }

        if (mEntity.customContentView != null) {
            LinearLayout contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
            // A recreated activity shows the same view, which is first taken from the old container.
            if (mEntity.customContentView.getParent() != null) {
                ((ViewGroup) mEntity.customContentView.getParent()).removeView(mEntity.customContentView);
            }
            contentContainer.addView(mEntity.customContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With custom content, an empty message removes the message view so only the custom
            // view shows. Without custom content, the message view stays even when empty.
            if (TextUtils.isEmpty(mEntity.message)) {
                tvMessage.setVisibility(View.GONE);
            }
        }

        // Only TYPE_ALERT hides the cancel row; any other type value, including the default
        // TYPE_CONFIRM, shows and wires it.
        if (mEntity.type == DialogEntity.TYPE_ALERT) { //隐藏取消按钮
            findViewById(R.id.rl_dialog_cancel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
            Button btnCancel = (Button) findViewById(R.id.bt_dialog_cancel);
            btnCancel.setText(mEntity.cancelStr);
            if (mEntity.cancelTextColor != 0) {
                btnCancel.setTextColor(mEntity.cancelTextColor);
            }
        }
        // The OK button is shown and wired for every type.
        findViewById(R.id.bt_dialog_ok).setOnClickListener(this);
        Button btnOk = (Button) findViewById(R.id.bt_dialog_ok);
        btnOk.setText(mEntity.okStr);
        if (mEntity.okTextColor != 0) {
            btnOk.setTextColor(mEntity.okTextColor);
        }

    }

    /**
     * On API 21 and later, lets the layout extend under the status bar and makes the bar
     * transparent, so the container's background reaches the top of the screen. On older versions
     * nothing changes.
     */
    private static void invasionStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void showDialog(Context context, DialogEntity entity) {
        // The entity has to be in the map before startActivity, since onCreate looks it up by the
        // index in the intent.
        synchronized (sList) {
            sList.put(entity.index, entity);
        }
        Intent intent = new Intent(context.getApplicationContext(), MDialogAct.class);
        // NEW_TASK lets the activity start from a context that is not an Activity, such as a
        // service or the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_INDEX, entity.index);
        context.startActivity(intent);
    }

    public static void showOnlyOneDialog(Context context, DialogEntity entity) {
        // Overwrites any entity passed this way earlier but not yet picked up. No index extra is
        // added, so onCreate reads -1.
        MDialogAct.mEntity = entity;
        Intent intent = new Intent(context.getApplicationContext(), MDialogAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cancel button counts as OK, since only these two buttons use
        // this listener.
        View.OnClickListener listener = (v.getId() == R.id.bt_dialog_cancel) ? entity.negativeListener : entity.positiveListener;
        if (null != listener) {
            listener.onClick(v);
        }
        // finish leads to onDestroy, so the dismiss listener runs after the positive or negative
        // one.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        invasionStatusBar(this);
        long index = getIntent().getLongExtra(KEY_INDEX, -1);
        synchronized (sList) {
            if (!sList.isEmpty()) {
                mEntity = sList.remove(index);
            }
        }
        entity = mEntity;
        if (null != mEntity) {
            setContentView(R.layout.br_lib_widget_view_dialog);
            initView();
        } else {
            // With no entity there is nothing to show, so the activity closes before any layout is
            // set.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A configuration change recreates the dialog, which is not dismissed.
        if (!isChangingConfigurations() && entity != null && entity.dismissListener != null) {
            // The listener gets a null view, since no button is tied to the dismissal.
            entity.dismissListener.onClick(null);
        }
        // Drops only this instance's entry, if still pending; other dialogs' entries stay queued.
        synchronized (sList) {
            sList.remove(getIntent().getLongExtra(KEY_INDEX, -1));
        }
        super.onDestroy();
    }

    /**
     * A HomeKeyEvent posted on the default EventBus closes the dialog, delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeKeyPressed(HomeKeyEvent event) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never closes the dialog; the buttons and a HomeKeyEvent do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0, 0 removes the transition animation as the dialog leaves the screen.
        overridePendingTransition(0, 0);
    }


    /**
     * Settings for one dialog, filled through chained setters that each return this and read
     * directly by MDialogAct.
     */
    public static class DialogEntity {
        /**
         * Only TYPE_ALERT is ever compared against; it hides the cancel button.
         */
        public static int TYPE_ALERT = 1;
        public static int TYPE_CONFIRM = 2;

        private long index;
        private String title;
        private String message;

        private int titleTextColor;
        private int msgTextColor;

        private CharSequence messageTip;
        private int msgTipsTextColor;

        private String okStr;

        private int okTextColor;
        private String cancelStr;

        private int cancelTextColor;
        private View customContentView;

        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener dismissListener;

        private int type = TYPE_CONFIRM;

        /**
         * False by default, which leaves the container's layout background.
         */
        private boolean backgroundDimEnable;

        private DialogEntity() {
        }

        /**
         * The last index given; a later entity in the same millisecond takes the next value.
         */
        private static long lastIndex;

        /**
         * 不直接new,保证唯一性
         */
        public static DialogEntity create() {
            // Locking on the class keeps the read and update of lastIndex together, so concurrent
            // calls can't get the same index.
            synchronized (DialogEntity.class) {
                DialogEntity entity = new DialogEntity();
                // The index is the sList key, so each entity gets its own value.
                entity.index = Math.max(TimeUtils.getCurTimeMills(), lastIndex + 1);
                // Example: with the clock at 1000 for two calls, the first gets 1000 and the
                // second max(1000, 1001) = 1001; a third call at 1001 then gets 1002.
                lastIndex = entity.index;
                return entity;
            }
        }

        /**
         * The value to pass to checkEntityContains.
         */
        public long getIndex() {
            return index;
        }

        public DialogEntity setBackgroundDimEnable(boolean backgroundDimEnable) {
            this.backgroundDimEnable = backgroundDimEnable;
            return this;
        }

        public DialogEntity setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        /**
         * Takes a color value, not a resource id; 0 keeps the layout color.
         */
        public DialogEntity setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        /**
         * The view is placed in the dialog's content container, detached first from any parent it
         * still has.
         */
        public DialogEntity setCustomContent(View customView) {
            this.customContentView = customView;
            return this;
        }

        /**
         * Called from onDestroy with a null view whenever the activity ends other than by a
         * configuration change, including after either button click.
         */
        public DialogEntity setDismissListener(View.OnClickListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogEntity setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogEntity setMessageTip(CharSequence messageTip) {
            this.messageTip = messageTip;
            return this;
        }

        public DialogEntity setMsgTextColor(int msgTextColor) {
            this.msgTextColor = msgTextColor;
            return this;
        }

        public DialogEntity setMsgTipsTextColor(int msgTipsTextColor) {
            this.msgTipsTextColor = msgTipsTextColor;
            return this;
        }

        /**
         * Runs on the cancel button, which TYPE_ALERT hides.
         */
        public DialogEntity setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public DialogEntity setOkStr(String okStr) {
            this.okStr = okStr;
            return this;
        }

        public DialogEntity setOkTextColor(int okTextColor) {
            this.okTextColor = okTextColor;
            return this;
        }

        public DialogEntity setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DialogEntity setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogEntity setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * 指定当前的dialog type
         *
         * @param type default is confirm
         */
        public DialogEntity setType(int type) {
            // Any value other than TYPE_ALERT behaves as a confirm dialog.
            this.type = type;
            return this;
        }
    }
}
