/*
 * Builds and shows a message dialog with OK and cancel buttons from a fixed layout, with an
 * optional title icon, tip line, check box or caller-supplied content view. Callers fill an
 * MDialog.Builder, whose build() copies every option into the dialog's fields. No view is touched
 * until onCreate, which inflates the layout and then lets initControls apply those fields. Title
 * and check-box visibility and the two bold flags live in static fields, so all instances share
 * them and they hold whatever the latest build() or setter wrote. Button clicks go through
 * internal listeners that may dismiss first and then forward to the caller's listener.
 */
package com.ralnevex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.main.R;

public class MDialog extends Dialog {
	/**
	 * These four statics are read in initControls when a dialog is first created, not when it is
	 * built. If two dialogs are built before either is shown, both use the later build's values,
	 * because build() always writes all four.
	 */
	static public int               TITLE_VISIBLE = View.VISIBLE;
	static public int               CHECK_VISIBLE = View.GONE;
	static public int               OK_BOLD    = 0;
	static public int               CANCEL_BOLD    = 0;
	
	/**
	 * ALERT hides the cancel row in initControls. Any other value, such as CONFIRM, leaves the row
	 * as the layout has it.
	 */
	static public int               DIALOGTYPE_ALERT = 1;
	static public int               DIALOGTYPE_CONFIRM = 2;
	
	private Context mContext;

	private View mRlTitle;
	private TextView mTvTitle;
	private ImageView mIvTitleIcon;
	private TextView mTvMessage;
	private TextView mTvMessageTip;
	private Button mBtOK;
	private View mLyOK;
	private Button mBtCancel;
	private RelativeLayout mRlCancel;
	private LinearLayout mContentContainer;
	private LinearLayout mRootContainer;
	private CheckBox mCbDialogRemember;


	/**
	 * Defaults to ALERT, so a dialog made without setDialogType has no cancel row.
	 */
	private int mDialogType = DIALOGTYPE_ALERT;

	/**
	 * A value of 0 or -1 leaves the title icon as the layout has it.
	 */
	private int mResTitleIcon;
	private String mStrTitle;
	private CharSequence mStrMessage;
	private CharSequence mStrMessageTip;
	private String mStrOk;
	private String mStrCancel;
	private String mStrCheck;
	/**
	 * Colour fields hold colour resource ids, resolved through getColor in initControls; 0 keeps
	 * the layout's colour.
	 */
	private int mTitleColorId;
	private int mMsgColorId;
	private int mMsgTipColorId;
	private View.OnClickListener mMessageListener;
	private View.OnClickListener mPositiveListener;
	private View.OnClickListener mNegativeListener;
	private OnDismissListener mDismissListener;
	private CompoundButton.OnCheckedChangeListener mCheckedListener;
	private OnCancelListener mCancelListener;
	private int mOkColorId;
	private int mCancelColorId;
	/**
	 * Sizes are in pixels, and 0 keeps the layout's size.
	 */
	private float mOkSize;
	private float mCancelSize;
	private float mMsgSize;
	/**
	 * -1 means no gravity is applied; the Builder passes Gravity.CENTER unless told otherwise.
	 */
	private int mMsgGravity = -1;
	private float mMsgLineSpace;
	private View mCustomContentView;

	/**
	 * Boxed. The click listeners unbox it on every click, so it must not be null.
	 */
	private Boolean isAfterClickDismiss = true;


	public MDialog(Context context) {
		super(context, R.style.br_lib_widget_DialogFragment);
		mContext = context;
	}

	/**
	 * Copies the stored options onto the views of the inflated layout. It runs only once, from
	 * onCreate, so setters called after the dialog has first been shown do not change what is
	 * displayed.
	 */
	private void initControls() {

		mRlTitle = findViewById(R.id.rl_dialog_title);
		mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		mIvTitleIcon = (ImageView) findViewById(R.id.iv_dialog_title_icon);
		mRootContainer = (LinearLayout) findViewById(R.id.container);
		mContentContainer = (LinearLayout) findViewById(R.id.ll_content_container);
		mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);
		mTvMessageTip = (TextView) findViewById(R.id.tv_dialog_message_tip);
		mBtOK = (Button) findViewById(R.id.bt_dialog_ok);
		mLyOK = findViewById(R.id.ly_ok);
		mBtCancel = (Button) findViewById(R.id.bt_dialog_cancel);
		mRlCancel = (RelativeLayout) findViewById(R.id.rl_dialog_cancel);

		// Visibility values come from the shared statics as they stand at creation time.
		mRlTitle.setVisibility(TITLE_VISIBLE);
		mCbDialogRemember = (CheckBox) findViewById(R.id.cb_dialog_remember);
		mCbDialogRemember.setVisibility(CHECK_VISIBLE);
		// A null label keeps the layout's text; the same rule holds for the title below.
		if (null != mStrCheck) {
			mCbDialogRemember.setText(mStrCheck);
		}

		if (null != mStrTitle) {
			mTvTitle.setText(mStrTitle);
		}
		// Both 0, the builder default, and -1 mean no icon. Any other id is set and the icon is
		// made visible.
		if (-1 != mResTitleIcon && 0 != mResTitleIcon) {
			mIvTitleIcon.setImageResource(mResTitleIcon);
			mIvTitleIcon.setVisibility(View.VISIBLE);
		}

		// A custom view replaces the standard body. The window takes the full width, the message
		// container is hidden, and the view is appended after the root container's existing
		// children, so the title and buttons stay.
		if (mCustomContentView != null) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mContentContainer.setVisibility(View.GONE);
			mRootContainer.addView(mCustomContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			mContentContainer.setVisibility(View.VISIBLE);
		}

		// A null or empty message keeps the layout's text.
		if (!TextUtils.isEmpty(mStrMessage)) {
			mTvMessage.setText(mStrMessage);
		}

		// The size is set in raw pixels, so 42f gives 42 pixels on every screen density.
		if (0 != mMsgSize) {
			mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMsgSize);
		}

		if (0 != mMsgLineSpace) {
			// With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so 6f adds 6
			// pixels of extra spacing with multiplier 1.
			mTvMessage.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mMsgLineSpace, getContext().getResources().getDisplayMetrics()), 1f);
		}

		if (-1 != mMsgGravity) {
			mTvMessage.setGravity(mMsgGravity);
		}

		// The tip line becomes visible only when its text is non-empty.
		if (!TextUtils.isEmpty(mStrMessageTip)) {
			mTvMessageTip.setText(mStrMessageTip);
			mTvMessageTip.setVisibility(View.VISIBLE);
		}

		//color---
		if (0 != mOkColorId) {
			mBtOK.setTextColor(mContext.getResources().getColor(mOkColorId));
		}

		if (0 != mCancelColorId) {
			mBtCancel.setTextColor(mContext.getResources().getColor(mCancelColorId));
		}

		if (0 != mTitleColorId) {
			mTvTitle.setTextColor(mContext.getResources().getColor(mTitleColorId));
		}

		if (0 != mMsgColorId) {
			mTvMessage.setTextColor(mContext.getResources().getColor(mMsgColorId));
		}

		if (0 != mMsgTipColorId) {
			mTvMessageTip.setTextColor(mContext.getResources().getColor(mMsgTipColorId));
		}

		// Any nonzero value turns on fake bold; 0 leaves the layout's weight.
		if (0 != OK_BOLD) {
			mBtOK.getPaint().setFakeBoldText(true);
		}
		if (0 != CANCEL_BOLD) {
			mBtCancel.getPaint().setFakeBoldText(true);
		}

		if (0 != mCancelSize) {
			mBtCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCancelSize);
		}
		if (0 != mOkSize) {
			mBtOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOkSize);
		}

		//listener---
		mTvMessage.setOnClickListener(mMessageListener);
		// Both buttons go through the internal listeners, so the dismiss-then-forward order holds.
		// The caller's listeners are looked up at click time.
		mBtOK.setOnClickListener(mDefaultPositiveListener);
		mBtCancel.setOnClickListener(mDefaultNegativeListener);
		mCbDialogRemember.setOnCheckedChangeListener(mDefaultCheckedListener);
		// The wrapper is installed only if a dismiss listener was set before creation, but it
		// reads the field again on each dismiss.
		if (null != mDismissListener) {
			setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mDismissListener != null) {
						mDismissListener.onDismiss(dialog);
					}
				}
			});
		}
		// The Builder installs its cancel listener directly through setOnCancelListener, so this
		// path serves only setCancelListener called on the dialog before its first show.
		if (null != mCancelListener) {
			setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (mCancelListener != null) {
						mCancelListener.onCancel(dialog);
					}
				}
			});
		}

		// A null OK label hides the whole OK area. The cancel label only replaces text and never
		// hides anything by itself.
		if (null != mStrOk) {
			mLyOK.setVisibility(View.VISIBLE);
			mBtOK.setText(mStrOk);
		} else {
			mLyOK.setVisibility(View.GONE);
		}
		if (null != mStrCancel) {
			mBtCancel.setText(mStrCancel);
		}
		// Hides the cancel row for ALERT even when a cancel label was given.
		if (mDialogType == DIALOGTYPE_ALERT) {
			mRlCancel.setVisibility(View.GONE);
		}
	}

	private void initEnvironment() {
		Window windowParams = getWindow();
		// A fully transparent window background leaves only the layout's own drawing visible.
		windowParams.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Order matters. requestFeature must come before setContentView or the framework throws, and
	 * initControls must follow setContentView because it looks up views in the inflated layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.br_lib_widget_view_dialog);
		initEnvironment();
		initControls();
	}

	/**
	 * Read on each click, so it can change while the dialog is showing.
	 */
	public void setAfterClickDismiss(Boolean isAfterClickDismiss) {
		this.isAfterClickDismiss = isAfterClickDismiss;
	}

	/**
	 * Writes a static, so it affects every MDialog created afterwards, not only this one.
	 */
	public void setCancelBold(int cancelbold) {
		CANCEL_BOLD = cancelbold;
	}

	public void setCancelListener(OnCancelListener cancel_listener) {
		this.mCancelListener = cancel_listener;
	}

	public void setCancelStr(String str) {
		mStrCancel = str;
	}

	public void setCancelTextColor(int color) {
		mCancelColorId = color;
	}

	private void setCancelTextSize(float cancelSize) {
		mCancelSize = cancelSize;
	}

	private void setCustomContentView(View view) {
		this.mCustomContentView = view;
	}

	public void setCheckListener(CompoundButton.OnCheckedChangeListener check_listener) {
		this.mCheckedListener = check_listener;
	}

	/**
	 * Static as well; expects a View visibility constant such as View.GONE.
	 */
	public void setCheckVisible(int check_visible) {
		CHECK_VISIBLE = check_visible;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public void setDialogType(int type) {
		mDialogType = type;
	}

	public void setDismissListener(OnDismissListener dismiss_listener) {
		this.mDismissListener = dismiss_listener;
	}

	public void setMessage(CharSequence str) {
		mStrMessage = str;
	}

	public void setMessageListener(View.OnClickListener message_listener) {
		this.mMessageListener = message_listener;
	}

	public void setMessageTip(CharSequence str) {
		mStrMessageTip = str;
	}

	public void setMsgGravity(int msgGravity) {
		this.mMsgGravity = msgGravity;
	}

	private void setMsgLineSpace(float msgLineSpace) {
		this.mMsgLineSpace = msgLineSpace;
	}

	public void setMsgTextColor(int color) {
		mMsgColorId = color;
	}

	private void setMsgTextSize(float msgSize) {
		this.mMsgSize = msgSize;
	}

	public void setMsgTipTextColor(int color) {
		mMsgTipColorId = color;
	}

	public void setNegativeListener(View.OnClickListener negative_listener) {
		this.mNegativeListener = negative_listener;
	}

	public void setOkBold(int okbold) {
		OK_BOLD = okbold;
	}

	public void setOkStr(String str) {
		mStrOk = str;
	}

	public void setOkTextColor(int color) {
		mOkColorId = color;
	}

	private void setOkTextSize(float okSize) {
		mOkSize = okSize;
	}

	public void setPositiveListener(View.OnClickListener positive_listener) {
		this.mPositiveListener = positive_listener;
	}

	public void setStrCheck(String check_str) {
		mStrCheck = check_str;
	}

	public void setTitle(String str) {
		mStrTitle = str;
	}

	public void setTitleIcon(int resTitleIcon) {
		mResTitleIcon = resTitleIcon;
	}

	public void setTitleTextColor(int color) {
		mTitleColorId = color;
	}

	/**
	 * Static as well; with 0, which is View.VISIBLE, the title row shows.
	 */
	public void setTitleVisible(int title_visible) {
		TITLE_VISIBLE = title_visible;
	}

	/**
	 * Only forwards, and does nothing while no caller listener is set. It never dismisses.
	 */
	private CompoundButton.OnCheckedChangeListener mDefaultCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (null != mCheckedListener) {
				mCheckedListener.onCheckedChanged(buttonView, isChecked);
			}
		}
	};

	private View.OnClickListener mDefaultMessageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isAfterClickDismiss) {
				dismiss();
			}
			if (null != mMessageListener) {
				mMessageListener.onClick(v);
			}
		}
	};

	/**
	 * dismiss() is requested before the caller's listener runs. With isAfterClickDismiss false,
	 * the dialog stays up and the caller must close it.
	 */
	private View.OnClickListener mDefaultPositiveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isAfterClickDismiss) {
				dismiss();
			}
			if (null != mPositiveListener) {
				mPositiveListener.onClick(v);
			}
		}
	};

	/**
	 * Same order as the OK button: optional dismiss first, then the caller's negative listener if
	 * one is set.
	 */
	private View.OnClickListener mDefaultNegativeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isAfterClickDismiss) {
				dismiss();
			}
			if (null != mNegativeListener) {
				mNegativeListener.onClick(v);
			}
		}
	};

	/**
	 * Collects options through chainable setters and hands them over in build(). Each build()
	 * creates a new MDialog, so one Builder can produce several dialogs.
	 */
	public static class Builder {
		private Context mContext;

		/**
		 * Defaults: titleVisible 0 equals View.VISIBLE, the check box is GONE, the message is
		 * centred, and clicks dismiss.
		 */
		private int nDialogType = DIALOGTYPE_ALERT;
		private int titleVisible;
		private int resTitleIcon;
		private String strTitle;
		private CharSequence strMessage;
		private CharSequence strMessageTip;
		private String strOK;
		private String strCancel;
		private String checkStr;
		private int titleColorId;
		private int msgColorId;
		private boolean cancelable = true;
		private float cancelSize;
		private float okSize;
		private int cancelColorId;
		private int okColorId;
		private int msgTipColorId;
		private int okbold;
		private int cancelbold;
		private float msgLineSpace;
		private int msgGravity = Gravity.CENTER;
		private float msgSize;
		private OnCancelListener cancel_listener;
		private OnDismissListener dismiss_listener;
		private CompoundButton.OnCheckedChangeListener check_listener;
		private int check_visible = View.GONE;
		private View.OnClickListener message_listener;
		private View.OnClickListener positive_listener;
		private View.OnClickListener negative_listener;
		private Boolean isAfterClickDismiss = true;
		private View customContentView;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Returns null when no context was given. Every option is copied, including unset ones, so
		 * each call resets the shared title, check and bold statics to this builder's values.
		 */
		public MDialog build() {
			if (mContext == null) {
				return null;
			}
			MDialog dialog = new MDialog(mContext);
			dialog.setDialogType(nDialogType);
			dialog.setTitleVisible(titleVisible);
			dialog.setTitleIcon(resTitleIcon);
			dialog.setTitle(strTitle);
			dialog.setMessage(strMessage);
			dialog.setMessageTip(strMessageTip);
			dialog.setMsgTextSize(msgSize);
			dialog.setMsgLineSpace(msgLineSpace);
			dialog.setMsgGravity(msgGravity);
			dialog.setOkStr(strOK);
			dialog.setCancelStr(strCancel);
			dialog.setOkTextSize(okSize);
			dialog.setCancelTextSize(cancelSize);
			dialog.setOkTextColor(okColorId);
			dialog.setCancelTextColor(cancelColorId);
			dialog.setTitleTextColor(titleColorId);
			dialog.setMsgTextColor(msgColorId);
			dialog.setMsgTipTextColor(msgTipColorId);
			dialog.setOkBold(okbold);
			dialog.setCancelBold(cancelbold);
			// Takes effect on the Dialog at once, unlike the other options, which wait for
			// onCreate.
			dialog.setCancelable(cancelable);
			dialog.setMessageListener(message_listener);
			dialog.setPositiveListener(positive_listener);
			dialog.setNegativeListener(negative_listener);
			dialog.setDismissListener(dismiss_listener);
			dialog.setCheckListener(check_listener);
			dialog.setCheckVisible(check_visible);
			dialog.setStrCheck(checkStr);
			// Goes directly to Dialog rather than through mCancelListener.
			dialog.setOnCancelListener(cancel_listener);
			// A null view keeps the standard message body.
			dialog.setCustomContentView(customContentView);
			dialog.setAfterClickDismiss(isAfterClickDismiss);
			return dialog;
		}

		public Builder cancelListener(OnCancelListener cancel_listener) {
			this.cancel_listener = cancel_listener;
			return this;
		}

		public Builder dismissListener(OnDismissListener dismiss_listener) {
			this.dismiss_listener = dismiss_listener;
			return this;
		}

		public Builder messageListener(View.OnClickListener message_listener) {
			this.message_listener = message_listener;
			return this;
		}

		public Builder negativeListener(View.OnClickListener negative_listener) {
			this.negative_listener = negative_listener;
			return this;
		}

		public Builder positiveListener(View.OnClickListener positive_listener) {
			this.positive_listener = positive_listener;
			return this;
		}

		public Builder setAfterClickDismiss(Boolean isAfterClickDismiss) {
			this.isAfterClickDismiss = isAfterClickDismiss;
			return this;
		}

		public Builder setCancelBold(int cancelbold) {
			this.cancelbold = cancelbold;
			return this;
		}

		public Builder setCancelStr(String cancelStr) {
			this.strCancel = cancelStr;
			return this;
		}

		public Builder setCancelTextColor(int color) {
			this.cancelColorId = color;
			return this;
		}

		public Builder setCancelTextSize(float cancelSize) {
			this.cancelSize = cancelSize;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCheckListener(CompoundButton.OnCheckedChangeListener check_listener) {
			this.check_listener = check_listener;
			return this;
		}

		public Builder setCheckStr(String checkStr) {
			this.checkStr = checkStr;
			return this;
		}

		public Builder setCheckVisible(int check_visible) {
			this.check_visible = check_visible;
			return this;
		}

		/**
		 * The view is added to the dialog's root in onCreate. A view that already has a parent
		 * makes addView throw there.
		 */
		public Builder setCustomContent(View view) {
			customContentView = view;
			return this;
		}

		public Builder setMessage(CharSequence str) {
			this.strMessage = str;
			return this;
		}

		public Builder setMessageTip(CharSequence str) {
			this.strMessageTip = str;
			return this;
		}

		public Builder setMsgGravity(int gravity) {
			this.msgGravity = gravity;
			return this;
		}

		/**
		 * Extra spacing in pixels; 0 keeps the layout's spacing.
		 */
		public Builder setMsgLineSpace(float msgLineSpace) {
			this.msgLineSpace = msgLineSpace;
			return this;
		}

		public Builder setMsgTextColor(int color) {
			this.msgColorId = color;
			return this;
		}

		/**
		 * Pixels, not scaled units.
		 */
		public Builder setMsgTextSize(float msgSize) {
			this.msgSize = msgSize;
			return this;
		}

		public Builder setMsgTipTextColor(int color) {
			this.msgTipColorId = color;
			return this;
		}

		public Builder setOKStr(String str) {
			this.strOK = str;
			return this;
		}

		public Builder setOKTextColor(int color) {
			this.okColorId = color;
			return this;
		}

		public Builder setOkBold(int okbold) {
			this.okbold = okbold;
			return this;
		}

		public Builder setOkTextSize(float okSize) {
			this.okSize = okSize;
			return this;
		}

		public Builder setTitle(String str) {
			this.strTitle = str;
			return this;
		}

		/**
		 * A value of 0 or -1 means no icon.
		 */
		public Builder setTitleIcon(int res) {
			this.resTitleIcon = res;
			return this;
		}

		public Builder setTitleTextColor(int color) {
			this.titleColorId = color;
			return this;
		}

		/**
		 * Expects a View visibility constant and ends up in a shared static.
		 */
		public Builder setTitleVisible(int title_visible) {
			this.titleVisible = title_visible;
			return this;
		}

		/**
		 * Pass DIALOGTYPE_ALERT or DIALOGTYPE_CONFIRM. Only ALERT hides the cancel row.
		 */
		public Builder setType(int type) {
			this.nDialogType = type;
			return this;
		}
	}

}
