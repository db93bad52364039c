/*
 * Shows an app-download dialog that first renders its configured texts and then switches between
 * an in-progress state and a failed state. Builder gathers the settings, and build() copies them
 * into the dialog's fields. onCreate inflates the layout, and initControls applies those fields to
 * the views once. After the dialog is shown, updateProgress and downLoadFail change the views
 * directly and record downLoadState, which onBottomClick passes to MBottomListener as false while
 * downloading and true after a failure. Field setters reach the views only if called before the
 * dialog is first shown; the two state methods work only after that, because the view fields stay
 * null until onCreate.
 */
package com.ralnevex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevex.main.R;

public class MDownloadDialog extends Dialog {

	/**
	 * Used to resolve the button color resource ids.
	 */
	private Context mContext;
	private TextView tvTitle, tvProgress, tvBottom, tvUpdateMsg;
	/**
	 * 0 leaves the bar and its text as the layout has them when the views are set up.
	 */
	private int progress = 0;
	private Button btOK, btCancel;
	private ProgressBar pbProgress;
	private LinearLayout llProgress, llPositiveNegative, llBottom;
	private CharSequence strTitle, strBottom, strMessage, strOk, strCancel;
	/**
	 * Visibility fields hold View constants. messageVisible also decides the progress text, which
	 * shows only when the message does not.
	 */
	private int messageVisible = View.GONE;
	private int bottomVisible = View.GONE;
	private int positive_negative_visible = View.GONE;
	private int forceUpdateTipsVisible = View.GONE;
	/**
	 * Color resource ids, resolved through the context's resources; 0 keeps the layout color.
	 */
	private int okColorId, cancelColorId;
	private TextView tvForceUpdateTips;
	private CharSequence forceUpdateTips;

	// 下载状态，1 表示下载进行中，2 表示下载失败
	private int downLoadState = DOWNLOADING;
	public final static int DOWNLOADING = 1;
	public final static int DOWNLOADFAIL = 2;

	private View.OnClickListener positive_listener, negative_listener;
	private MBottomListener mBottomListener;

	/**
	 * Read on each click through default_positive_listener, so it can be set or replaced after the
	 * dialog is shown.
	 */
	public void setPositiveListener(View.OnClickListener positive_listener) {
		this.positive_listener = positive_listener;
	}

	public void setNegativeListener(View.OnClickListener negative_listener) {
		this.negative_listener = negative_listener;
	}

	public void setmBottomListener(MBottomListener mBottomListener) {
		this.mBottomListener = mBottomListener;
	}

	private void onBottomClick(View v) {
		if (mBottomListener != null) {
			// DOWNLOADING maps to false, and any other state, that is DOWNLOADFAIL, maps to true.
			if (downLoadState == DOWNLOADING)
				mBottomListener.onClick(v, false);
			else
				mBottomListener.onClick(v, true);
		}
	}

	/**
	 * Wrapper set on the OK button. It does not dismiss the dialog, so the dialog stays open
	 * unless the listener closes it, and a null listener makes the click do nothing.
	 */
	private View.OnClickListener default_positive_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (positive_listener != null)
				positive_listener.onClick(v);
		}
	};

	/**
	 * Same delegation for the cancel button, also without dismissing.
	 */
	private View.OnClickListener default_negative_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (negative_listener != null)
				negative_listener.onClick(v);
		}
	};

	public MDownloadDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.br_lib_widget_dialog_app_download);
		initEnvironment();
		initControls();
	}

	/**
	 * 初始化布局
	 */
	private void initControls() {
		// Runs once per onCreate, so later changes to the text, visibility or color fields don't
		// reach these views.
		tvTitle = (TextView) findViewById(R.id.tv_updateversion_download_title);
		llProgress = (LinearLayout) findViewById(R.id.ll_updateversion_download_progress);
		pbProgress = (ProgressBar) findViewById(R.id.pb_updateversion_download_progress);
		tvProgress = (TextView) findViewById(R.id.tv_updateversion_download_progress);
		tvUpdateMsg = (TextView) findViewById(R.id.tv_updateversion_download_msg);
		llBottom = (LinearLayout) findViewById(R.id.ll_updateversion_download_background);
		tvBottom = (TextView) findViewById(R.id.tv_updateversion_download_background);
		btOK = (Button) findViewById(R.id.bt_dialog_ok);
		btCancel = (Button) findViewById(R.id.bt_dialog_cancel);
		llPositiveNegative = (LinearLayout) findViewById(R.id.ll_positive_negative);


		// ************** 控件属性设置***********************//
		if (strTitle != null)
			tvTitle.setText(strTitle);
		// A null title, message or bottom text leaves the layout's text in place.
		if (strMessage != null) {
			tvUpdateMsg.setText(strMessage);
		}
		if (strBottom != null)
			tvBottom.setText(strBottom);
		tvForceUpdateTips = (TextView) findViewById(R.id.tv_force_update_tips);
		// Unlike the other texts, the tips text is set even when null, which empties the view.
		tvForceUpdateTips.setVisibility(forceUpdateTipsVisible);
		tvForceUpdateTips.setText(forceUpdateTips);
		llBottom.setVisibility(bottomVisible);
		llPositiveNegative.setVisibility(positive_negative_visible);
		tvUpdateMsg.setVisibility(messageVisible);

		// Example: with messageVisible VISIBLE the progress text is hidden; with GONE or INVISIBLE
		// it shows.
		if (messageVisible == View.VISIBLE)
			tvProgress.setVisibility(View.GONE);
		else
			tvProgress.setVisibility(View.VISIBLE);

		if (progress != 0) {
			pbProgress.setProgress(progress);
			// Example: progress 35 sets the bar to 35 and the text to 进度35%.
			tvProgress.setText("进度" + progress + "%");
		}

		// Resolved here because the stored values are resource ids, not colors.
		if (okColorId != 0)
			btOK.setTextColor(mContext.getResources().getColor(okColorId));

		if (cancelColorId != 0)
			btCancel.setTextColor(mContext.getResources().getColor(cancelColorId));

		btOK.setOnClickListener(default_positive_listener);
		btCancel.setOnClickListener(default_negative_listener);
		if (strOk != null)
			btOK.setText(strOk);
		if (strCancel != null)
			btCancel.setText(strCancel);

		// The whole bottom row is the click target, and it reports downLoadState as it is at click
		// time.
		llBottom.setOnClickListener(v -> onBottomClick(v));

	}

	/**
	 * 初始化环境
	 */
	private void initEnvironment() {
		Window dialogWindow = getWindow();
		// A fully transparent background removes the default dialog frame, so only the layout's
		// own drawing shows.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	/** 显示下载失败状态 */
	public void downLoadFail(CharSequence strBottom, CharSequence strMessage) {
		// Touches the views directly, so it can only run after show(). It hides the buttons and
		// progress, shows the message and bottom row, and makes later bottom clicks report true.
		llPositiveNegative.setVisibility(View.GONE);
		llBottom.setVisibility(View.VISIBLE);
		pbProgress.setVisibility(View.GONE);
		tvProgress.setVisibility(View.GONE);
		tvUpdateMsg.setVisibility(View.VISIBLE);
		tvUpdateMsg.setText(strMessage);
		tvBottom.setText(strBottom);
		downLoadState = DOWNLOADFAIL;
	}

	/**
	 * Also needs show() to have run. visible true hides the bottom row and false shows it.
	 * Example: updateProgress(false, 40, s) shows the bar at 40, the text 进度40% and a bottom row
	 * labelled s, hides the tips and message, and sets the state back to DOWNLOADING.
	 */
	public void updateProgress(boolean visible, int progress, CharSequence strBottom) {
		llPositiveNegative.setVisibility(View.GONE);
		if (visible)
			llBottom.setVisibility(View.GONE);
		else
			llBottom.setVisibility(View.VISIBLE);
		tvForceUpdateTips.setVisibility(View.GONE);
		pbProgress.setVisibility(View.VISIBLE);
		tvProgress.setVisibility(View.VISIBLE);
		tvUpdateMsg.setVisibility(View.GONE);
		pbProgress.setProgress(progress);
		tvProgress.setText("进度" + progress + "%");
		tvBottom.setText(strBottom);
		downLoadState = DOWNLOADING;
	}

	/**
	 * Takes a View visibility constant, read only when the views are set up.
	 */
	public void setBottomVisible(int visible) {
		this.bottomVisible = visible;
	}

	public void setStrBottom(CharSequence str) {
		this.strBottom = str;
	}

	public void setStrTitle(CharSequence str) {
		this.strTitle = str;
	}

	public void setStrMessage(CharSequence strMessage) {
		this.strMessage = strMessage;
	}

	public void setOkStr(CharSequence strOk) {
		this.strOk = strOk;
	}

	public void setCancelStr(CharSequence strCancel) {
		this.strCancel = strCancel;
	}

	/**
	 * Expects a color resource id, not a color value.
	 */
	public void setOkTextColor(int id) {
		this.okColorId = id;
	}

	public void setCancelTextColor(int id) {
		this.cancelColorId = id;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setForceUpdateTips(CharSequence forceUpdateTips) {
		this.forceUpdateTips = forceUpdateTips;
	}

	/**
	 * Private, so only the nested Builder sets it.
	 */
	private void setPositiveNegativeVisible(int visible) {
		this.positive_negative_visible = visible;
	}

	private void setMessageVisible(int visible) {
		this.messageVisible = visible;
	}

	/**
	 * 下载至后台的按钮监听
	 *
	 */
	public interface MBottomListener {
		/** 点击，bool 为 false 表示下载中，为 true 表示下载失败 */
		void onClick(View v, boolean bool);

	}

	private void setForceUpdateTipsVisible(int forceUpdateTipsVisible) {
		this.forceUpdateTipsVisible = forceUpdateTipsVisible;
	}

	/**
	 * Collects settings and copies them into a new dialog in build(). It does not show the dialog
	 * or keep a reference to it.
	 */
	public static class Builder {
		private Context mContext;
		private int bottom_visible = View.GONE;
		private CharSequence strTitle, strMessage, strBottom, strOK, strCancel;
		private MBottomListener mbottom_listener;
		private DialogInterface.OnCancelListener cancel_listener;
		private View.OnClickListener negative_listener, positive_listener;
		/**
		 * Unset, these ints are 0, which equals View.VISIBLE. So by default build() shows the
		 * message, the button row and the force-update tips, while bottom_visible starts as GONE.
		 */
		private int messageVisible, positive_negative_visible;
		private int progress;
		private int okColorId, cancelColorId;
		/**
		 * Both start true, so back or a tap outside cancels the dialog unless turned off;
		 * cancelling calls cancel_listener.
		 */
		private boolean cancelable = true, canceledOnTouchOutside = true;
		private int forceUpdateTipsVisible;
		private CharSequence strForceUpdateTips;

		public Builder(Context context) {
			this.mContext = context;
		}

		public MDownloadDialog build() {
			// Without a context there is no dialog, and callers get null.
			if (mContext == null)
				return null;
			MDownloadDialog dialog = new MDownloadDialog(mContext);
			dialog.setBottomVisible(bottom_visible);
			dialog.setPositiveNegativeVisible(positive_negative_visible);
			dialog.setStrTitle(strTitle);
			dialog.setStrMessage(strMessage);
			dialog.setMessageVisible(messageVisible);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setStrBottom(strBottom);
			dialog.setOnCancelListener(cancel_listener);
			dialog.setmBottomListener(mbottom_listener);
			dialog.setPositiveListener(positive_listener);
			dialog.setNegativeListener(negative_listener);
			dialog.setOkStr(strOK);
			dialog.setCancelStr(strCancel);
			dialog.setOkTextColor(okColorId);
			dialog.setCancelTextColor(cancelColorId);
			dialog.setProgress(progress);
			dialog.setForceUpdateTipsVisible(forceUpdateTipsVisible);
			dialog.setForceUpdateTips(strForceUpdateTips);
			return dialog;
		}

		public Builder negativeListener(View.OnClickListener negative_listener) {
			this.negative_listener = negative_listener;
			return this;
		}

		public Builder positiveListener(View.OnClickListener positive_listener) {
			this.positive_listener = positive_listener;
			return this;
		}

		public Builder setMessage(CharSequence strMessage) {
			this.strMessage = strMessage;
			return this;
		}

		public Builder setMessageVisible(int visible) {
			this.messageVisible = visible;
			return this;
		}

		public Builder setPositive_negative_visible(int visible) {
			this.positive_negative_visible = visible;
			return this;
		}

		public Builder setBottom_listener(MBottomListener mbottom_listener) {
			this.mbottom_listener = mbottom_listener;
			return this;
		}

		public Builder setOKStr(String strOK) {
			this.strOK = strOK;
			return this;
		}

		public Builder setCancelStr(String strCancel) {
			this.strCancel = strCancel;
			return this;
		}

		public Builder setCancel_listener(DialogInterface.OnCancelListener cancel_listener) {
			this.cancel_listener = cancel_listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public Builder setTitle(CharSequence str) {
			this.strTitle = str;
			return this;
		}

		public Builder setStrBottom(CharSequence strBottom) {
			this.strBottom = strBottom;
			return this;
		}

		/**
		 * 是否显示下载至后台的点击事件，默认为不显示
		 */
		public Builder setBottomVisible(int bottom_visible) {
			this.bottom_visible = bottom_visible;
			return this;
		}

		/**
		 * Takes a color resource id.
		 */
		public Builder setOKTextColor(int id) {
			this.okColorId = id;
			return this;
		}

		/**
		 * The value becomes the initial bar progress and text; 0 leaves both as in the layout.
		 */
		public Builder setProgress(int id) {
			this.progress = id;
			return this;
		}

		public Builder setCancelTextColor(int id) {
			this.cancelColorId = id;
			return this;
		}

		public Builder setForceUpdateTipsVisible(int forceUpdateTipsVisible) {
			this.forceUpdateTipsVisible = forceUpdateTipsVisible;
			return this;
		}

		public Builder setForceUpdateTipsStr(CharSequence strForceUpdateTips) {
			this.strForceUpdateTips = strForceUpdateTips;
			return this;
		}
	}
}
