/*
 * Shows one health article in a web view placed inside a bound container, with a title and
 * background chosen by a type read from the launching intent. createIntent packs the extras that
 * initData later reads, and onNewIntent runs initData again so a reused activity reloads with the
 * new extras. The two nested web clients hold weak references to the activity and switch it
 * between loading, error and content states. Opening a message marks its stored entity read on a
 * pool thread, and the nested enum maps each type ordinal to background, notification icon and
 * color resources.
 */
package com.ralnevex.main.function.health.solarterms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.dao.MessageEntityDao;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.event.MessageListChangeEvent;
import com.ralnevex.main.function.main.event.NotifyMsgEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import androidx.core.app.NotificationManagerCompat;

import app.dao.Services;
import app.card.bundle.FeedManager;
import app.health.solarterm.presenter.SolarTermDetailPresenter;
import app.health.solarterm.view.SolarTermDetailView;
import app.stats.upload.StatsUploader;

public class SolarTermsActivity extends BaseActivity<SolarTermDetailPresenter> implements SolarTermDetailView {

    @BindView(R.id.background)
    public ImageView mBackground;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.title)
    public TextView mTvTitle;
    @BindView(R.id.fl_webview_container)
    public FrameLayout mWebViewContainer;

    public WebView mWebView;
    /**
     * Holds the "t" extra read by the latest initData, including a value that failed validation
     * just before the activity finished.
     */
    public int mType;

    // Nubia NX573J gets the rounded notification icons
    public static boolean nubiaDevice =
            TextUtils.equals(Build.MANUFACTURER, "nubia") && TextUtils.equals(Build.MODEL, "NX573J");

    public static boolean isNubiaDevice() {
        return nubiaDevice;
    }

    /**
     * The keys written here ("id", "t", "u", "uuid", "key_time", "f") must match the ones initData
     * reads. The type must be an ordinal accepted by SolarTermNewsType.isValidType, or the
     * activity finishes at once.
     */
    public static Intent createIntent(Context context, long natureTermId, int type, String navUrl, int from, String solarMsgUuid, long keyTime) {
        return new Intent(context, SolarTermsActivity.class)
                .putExtra("id", natureTermId)
                .putExtra("t", type)
                .putExtra("u", navUrl)
                .putExtra("uuid", solarMsgUuid)
                .putExtra("key_time", keyTime)
                .putExtra("f", from);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_solar_terms;
    }

    @Override
    public void initView() {
        // The web view is built in code and inserted at index 0, so it is drawn beneath any other
        // children the container already has; onDestroy detaches and destroys it.
        mWebView = new WebView(this);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebViewContainer.addView(mWebView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Both clients hold only weak references, so callbacks arriving from the web view do not
        // keep a finished activity reachable.
        mWebView.setWebViewClient(new SolarTermsWebViewClient(this));
        mWebView.setWebChromeClient(new SolarTermsChromeClient(this));
    }

    @Override
    public SolarTermDetailPresenter createPresenter() {
        return new SolarTermDetailPresenter(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mType = getIntent().getIntExtra("t", 0);
        // Valid types lie strictly between START and END, so 0 (the default when "t" is missing)
        // and END's ordinal both finish the activity before anything loads.
        if (!SolarTermNewsType.isValidType(mType)) {
            finish();
            return;
        }

        // The constant's own name becomes the title text, so renaming a constant changes what the
        // user sees.
        final SolarTermNewsType type = SolarTermNewsType.values()[mType];
        mTvTitle.setText(type.name());
        mBackground.setImageResource(type.getBackgroundRes());

        String url = getIntent().getStringExtra("u");
        // wifi status
        if (url != null) {
            StringBuilder sb = new StringBuilder(url);
            // Example: "page?x=1" becomes "page?x=1&NetworkStatus=true&channel=os" on Wi-Fi, while
            // "page" becomes "page?NetworkStatus=false&channel=os" off Wi-Fi.
            String suffix = "NetworkStatus=" + NetWorkUtils.isWifiConnected(this) + "&channel=os";
            if (url.contains("?")) {
                sb.append("&").append(suffix);
            } else {
                sb.append("?").append(suffix);
            }
            url = sb.toString();
        }

        // The loading state stays until the chrome client reports progress 100 or the web client
        // reports a page-level error.
        showLoading(true, null);
        mWebView.loadUrl(url);

        // Only launches whose "f" extra is 2 pass the "id" extra on to FeedManager.dismissGroup7;
        // any other source value skips it.
        if (getIntent().getIntExtra("f", -1) == 2) {
            FeedManager.dismissGroup7(getIntent().getLongExtra("id", 0));
        }
        //标记信息已读
        String uuid = getIntent().getStringExtra("uuid");
        long keyTime = getIntent().getLongExtra("key_time", 0);
        // Without a uuid no read marking happens, and the key_time value goes unused.
        if (!TextUtils.isEmpty(uuid)) {
            markMessageRead(uuid, keyTime);
        }

        // 数据上报
        String source = getIntent().getStringExtra("source");
        // createIntent never sets "source", so this report is sent only when a caller adds that
        // extra itself.
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> map = new HashMap<>();
            map.put("source", source);
            StatsUploader.reportWithExtra(100053, map);
        }
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public View getContentView() {
        return mWebViewContainer;
    }

    @Override
    public void showEmptyState() {
        // Retries by reloading the current page; the chrome client then shows the content again
        // once progress reaches 100.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before initData, because initData reads every extra through
        // getIntent(); passing null signals that there is no saved state.
        setIntent(intent);
        initData(null);
    }


    @Override
    @OnClick(R.id.iv_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class SolarTermsWebViewClient extends WebViewClient {
        public final WeakReference<SolarTermsActivity> activityRef;

        public SolarTermsWebViewClient(SolarTermsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Does nothing once the activity has been collected.
         */
        public void showErrorView() {
            if (activityRef.get() != null) {
                activityRef.get().showError(true, null);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
            super.onReceivedError(webView, webResourceRequest, error);
            // Only main-frame failures switch to the error view, so a broken image or script
            // inside the page leaves the content shown.
            if (webResourceRequest.isForMainFrame()) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            showErrorView();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    public static class SolarTermsChromeClient extends WebChromeClient {
        public final WeakReference<SolarTermsActivity> activityRef;

        public SolarTermsChromeClient(SolarTermsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Intermediate progress values are ignored; only a fully loaded page moves the
            // activity out of its loading or error state.
            if (newProgress == 100 && activityRef.get() != null) {
                activityRef.get().showContent();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is detached from the container before it is destroyed. The field is then
        // nulled, so showEmptyState's null check skips any later reload.
        if (mWebView != null) {
            final ViewParent viewParent = mWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mWebView);
            }
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
            mWebView = null;
        }
    }

    public final void markMessageRead(String uuid, long keyTime) {
        // The lookup and update run on a pool thread. If no stored message has this uuid, nothing
        // is updated, cancelled or posted.
        ThreadPool.init().execute(() -> {
            final MessageEntity uuid1 = Services.getMessageService().queryFirst(MessageEntity.class, "where " + MessageEntityDao.Properties.Uuid.columnName + " =? ", uuid);
            if (uuid1 != null) {
                uuid1.setIsNew(false);
                Services.getMessageService().update(uuid1);
                // The cast keeps only the low 32 bits of keyTime, and that value is used as the
                // notification id to cancel.
                NotificationManagerCompat.from(MainApplication.Companion.getApplication()).cancel((int) keyTime);
                // A sticky post lets subscribers that register later still receive the read notice
                // for this uuid.
                EventBusUtils.postStickyAsync(new NotifyMsgEvent(null, uuid));
                //同时通知消息中心去更新消息
                EventBusUtils.postAsync(new MessageListChangeEvent());
            }
        });
    }

    @SuppressWarnings("unused")
    public enum SolarTermNewsType {
        START(0, 0, 0, 0),
        养生在线(R.mipmap.bg_solar_terms_1,
                R.drawable.ic_notification_solar_terms_1,
                R.drawable.ic_notification_solar_terms_r_1,
                0x537EEC),
        支您几招(R.mipmap.bg_solar_terms_2,
                R.drawable.ic_notification_solar_terms_2,
                R.drawable.ic_notification_solar_terms_r_2,
                0xFD7639),
        名医非常道(R.mipmap.bg_solar_terms_3,
                R.drawable.ic_notification_solar_terms_3,
                R.drawable.ic_notification_solar_terms_r_3,
                0x7E67D3),
        居家小窍门(R.mipmap.bg_solar_terms_4,
                R.drawable.ic_notification_solar_terms_4,
                R.drawable.ic_notification_solar_terms_r_4,
                0x21B9B0),
        季节病防治(R.mipmap.bg_solar_terms_5,
                R.drawable.ic_notification_solar_terms_5,
                R.drawable.ic_notification_solar_terms_r_5,
                0xFF5647),
        常见病预防(R.mipmap.bg_solar_terms_6,
                R.drawable.ic_notification_solar_terms_6,
                R.drawable.ic_notification_solar_terms_r_6,
                0x696BA7),
        家庭营养(R.mipmap.bg_solar_terms_7,
                R.drawable.ic_notification_solar_terms_7,
                R.drawable.ic_notification_solar_terms_r_7,
                0x3DD2FC),
        END(0, 0, 0, 0);

        private final int mBackgroundRes;
        private final int mNotificationIconRes;
        private final int mRoundedNotificationIconRes;
        private final int mColor;

        /**
         * Invalid types fall back to 养生在线. For example, colorOf(0), colorOf(8) and colorOf(-1) all
         * return that constant's color, while colorOf(3) returns 名医非常道's.
         */
        static public int colorOf(int type) {
            if (!isValidType(type)) {
                type = SolarTermNewsType.养生在线.ordinal();
            }
            return SolarTermNewsType.values()[type].getColor();
        }

        /**
         * Applies the same fallback as colorOf, then the device check in getNotificationIcon picks
         * the rounded or the plain drawable.
         */
        static public int notificationIconOf(int type) {
            if (!isValidType(type)) {
                type = SolarTermNewsType.养生在线.ordinal();
            }
            return SolarTermNewsType.values()[type].getNotificationIcon();
        }

        static public boolean isValidType(int type) {
            // START is 0 and END is 8, so only 1 through 7 pass; negative values fail too.
            return type > START.ordinal() && type < END.ordinal();
        }

        SolarTermNewsType(int backgroundRes, int notificationIcon, int roundedNotificationIcon, int color) {
            mBackgroundRes = backgroundRes;
            mNotificationIconRes = notificationIcon;
            mRoundedNotificationIconRes = roundedNotificationIcon;
            mColor = color;
        }

        public int getBackgroundRes() {
            return mBackgroundRes;
        }


        public int getColor() {
            return mColor;
        }

        public int getNotificationIcon() {
            return isNubiaDevice() ? mRoundedNotificationIconRes : mNotificationIconRes;
        }
    }
}
