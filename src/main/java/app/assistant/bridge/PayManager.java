/*
 * Starts payment for a server order with either Alipay or WeChat Pay. showPayDialog lets the user
 * pick a method, and payAli or payWeChat then reach requestPay. requestPay checks the network,
 * calls createOrder, stores the returned in-trade number and routes by the platform the server
 * sends back. An "ALI" order goes to runAlipayOrder and a "WEIXIN_PAY" order goes to sendWxPayReq,
 * and both run their SDK calls as tasks on ThreadPool. A WeChat API object is kept in the static
 * wxApi field, created on the first WeChat payment by initWxApi. Alipay success is reported only
 * by posting AliPaySuccessEvent.
 */
package app.assistant.bridge;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.settings.event.AliPaySuccessEvent;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.widget.dialog.SelectDialog;
import com.ralnevex.widget.toast.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.view.BaseView;
import app.exchange.entity.OrderInfo;
import app.exchange.entity.PayParam;
import app.share.WxShareApi;
import kotlin.collections.MapsKt;

public final class PayManager {
    /**
     * The single instance that the click listeners and callbacks call back into.
     */
    public static final PayManager shared = new PayManager();
    /**
     * Stays null until initWxApi runs, and each call of initWxApi replaces it.
     */
    public static IWXAPI wxApi;

    // Bit 8 of the mask means no WeChat API is passed on
    public static void payWithDefault(PayManager mgr, long orderId, String payType, BaseView view, IWXAPI api, int mask, Object obj) {
        // For example, payAli passes mask 8, and 8 & 8 is nonzero, so an Alipay request always
        // carries a null API.
        if ((mask & 8) != 0) {
            api = null;
        }
        mgr.requestPay(orderId, payType, view, api);
    }

    /**
     * payOrder is the orderStr from the server's PayParam. The SDK call runs in a pool task, so
     * this method returns at once and the outcome shows only as a toast or an event.
     */
    public void runAlipayOrder(String payOrder) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                try {
                    WeakReference<Activity> actRef = MainApplication.Companion.getCurrentActivity();
                    // With no tracked current activity, PayTask gets a null activity.
                    PayTask payTask = new PayTask(actRef == null ? null : (Activity) actRef.get());
                    Map<String, String> resultMap = payTask.payV2(payOrder, true);
                    // If resultStatus is missing, getValue throws, and the catch below turns that
                    // into the error toast.
                    String status = (String) MapsKt.getValue(resultMap, "resultStatus");
                    if (status == null) {
                        ToastUtil.showCustomToast(R.string.pay_ali_pay_error);
                        return;
                    }
                    // Alipay result codes: 9000 paid, 6001 cancelled by the user
                    switch (status.hashCode()) {
                        case 1656379:
                            if (!status.equals("6001")) {
                                ToastUtil.showCustomToast(R.string.pay_ali_pay_error);
                                return;
                            } else {
                                ToastUtil.showCustomToast(R.string.pay_ali_pay_cancel);
                                return;
                            }
                        case 1745751:
                            if (!status.equals("9000")) {
                                ToastUtil.showCustomToast(R.string.pay_ali_pay_error);
                                return;
                            } else {
                                // Success shows no toast here; whoever subscribes to
                                // AliPaySuccessEvent reacts to it.
                                EventBusUtils.postAsync(new AliPaySuccessEvent());
                                return;
                            }
                        default:
                            ToastUtil.showCustomToast(R.string.pay_ali_pay_error);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showCustomToast(R.string.pay_ali_pay_error);
                }
            }
        };

        ThreadPool.init().execute(task);
    }

    public void requestPay(long orderId, String payType, BaseView view, IWXAPI api) {
        // Without a network connection, only the network error toast is shown and no order is
        // created.
        boolean networkAvailable = NetWorkUtils.isAvailable(MainApplication.Companion.getApplication());
        if (networkAvailable) {
            if (view != null) {
                BaseView v = view;
                BaseView.ViewDefaults.showProgress(v, null, 0, 0, false, false, 31, null);
            }
            ApiRequests.createOrder(orderId, payType, new ResultCallback<BaseEntity<OrderInfo>>() {
                @Override
                public void onSuccess(BaseEntity<OrderInfo> result) {
                    // A response counts as success only when it is non-null, isSuccess is true and
                    // it carries a result; anything else takes the else branch below.
                    boolean success = (result != null && result.isSuccess()) && result.getResult() != null;
                    if (success) {
                        // Every branch, including onFail, hides the progress shown above, so a
                        // finished request never leaves it up.
                        if (view != null) view.hideLoading();
                        OrderInfo orderInfo = result.getResult();
                        PayParam payParam = orderInfo != null ? orderInfo.getData() : null;
                        Long inTradeNo = result.getResult() != null ? result.getResult().getInTradeNo() : null;
                        // The in-trade number is written to preferences before any SDK is started,
                        // so it outlives this callback.
                        SPUtils.putLong("sp_in_trade_no", inTradeNo);
                        String platform = result.getResult() != null ? result.getResult().getPlatform() : null;
                        if (platform != null) {
                            // The route follows the platform sent by the server, not the payType
                            // passed in. An unknown or null platform launches nothing, and because
                            // the loading was already hidden, the user sees no message.
                            switch (platform.hashCode()) {
                                case 64894:
                                    // An ALI order starts only when payParam and its orderStr are
                                    // both present; otherwise nothing happens.
                                    if (platform.equals("ALI") && payParam != null) {
                                        String payOrder = payParam.getOrderStr();
                                        if (payOrder != null) {
                                            shared.runAlipayOrder(payOrder);
                                        }
                                    }
                                    break;
                                case 1254807851:
                                    if (platform.equals("WEIXIN_PAY")) {
                                        // On the payAli path, api is null, so sendWxPayReq builds
                                        // the request but neither registers nor sends it.
                                        shared.sendWxPayReq(api, payParam);
                                    }
                                    break;
                            }
                        }
                    } else {
                        if (view != null) view.hideLoading();
                        ToastUtil.showCustomToast(result != null ? result.getDescription() : null);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // The server or transport message is shown as given.
                    ToastUtil.showCustomToast(msg);
                    if (view != null) view.hideLoading();
                }
            });
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    public void initWxApi() {
        Application app = MainApplication.Companion.getApplication();
        WxShareApi shareApi = MainApplication.Companion.getMainClient();
        // The app id comes from the main client each time; a missing client gives a null id.
        String appId = shareApi == null ? null : shareApi.getAppIdValue();
        // The third argument asks the WeChat SDK to check app signatures.
        wxApi = WXAPIFactory.createWXAPI(app, appId, true);
        IWXAPI api = wxApi;
        if (api != null) {
            shareApi = MainApplication.Companion.getMainClient();
            String id = shareApi == null ? null : shareApi.getAppIdValue();
            // Registration tells WeChat which app id later requests belong to.
            api.registerApp(id);
        }
    }

    /**
     * api must be non-null because it is dereferenced at once. A missing app and an outdated app
     * each get their own toast and both return false.
     */
    public boolean checkWxInstalled(IWXAPI api) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showCustomToast(R.string.pay_wx_uninstall_hint);
            return false;
        } else if (api.getWXAppSupportAPI() < 570425345) {
            // Installed WeChat is too old for payment
            ToastUtil.showCustomToast(R.string.pay_wx_support_hint);
            return false;
        }
        return true;
    }

    public void payWeChat(long orderId, BaseView view) {
        if (wxApi == null) {
            // The API is created on first use only. If creation still leaves it null, the method
            // returns without any message.
            initWxApi();
        }
        IWXAPI api = wxApi;
        if (api != null && shared.checkWxInstalled(api)) {
            shared.requestPay(orderId, "WEIXIN_PAY", view, api);
        }
    }

    public void payAli(long orderId, BaseView view) {
        payWithDefault(this, orderId, "ALI", view, null, 8, null);
    }

    /**
     * Builds the method picker from dialog_pay_type. Each of the three clicks runs only when
     * ClickUtil.isClick allows it. Back only dismisses the dialog, while the Alipay and WeChat
     * rows start payment first and then dismiss.
     */
    public void showPayDialog(long orderId, BaseView view, Activity act) {
        View dialogView = LayoutInflater.from(act).inflate(R.layout.dialog_pay_type, null, false);
        SelectDialog dialog = new SelectDialog.Builder(act).setCustomView(dialogView).build();

        ImageView backBtn = dialogView.findViewById(R.id.iv_pay_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (ClickUtil.isClick()) {
                    Dialog d = dialog;
                    if (d != null) d.dismiss();
                }
            }
        });

        LinearLayout aliLayout = dialogView.findViewById(R.id.ll_pay_ali);
        aliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (ClickUtil.isClick()) {
                    shared.payAli(orderId, view);
                    Dialog d = dialog;
                    if (d != null) d.dismiss();
                }
            }
        });

        LinearLayout wxLayout = dialogView.findViewById(R.id.ll_pay_wx);
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (ClickUtil.isClick()) {
                    shared.payWeChat(orderId, view);
                    Dialog d = dialog;
                    if (d != null) d.dismiss();
                }
            }
        });

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Copies every PayParam field into a PayReq, leaving each one null when payParam is null. The
     * app id is registered again right before sending. It runs on a pool thread, and any exception
     * is only printed, with no toast.
     */
    public void sendWxPayReq(IWXAPI api, PayParam payParam) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                try {
                    PayReq req = new PayReq();
                    req.appId = payParam != null ? payParam.getAppid() : null;
                    req.partnerId = payParam != null ? payParam.getPartnerid() : null;
                    req.prepayId = payParam != null ? payParam.getPrepayid() : null;
                    req.nonceStr = payParam != null ? payParam.getNoncestr() : null;
                    req.timeStamp = payParam != null ? payParam.getTimestamp() : null;
                    req.packageValue = payParam != null ? payParam.getPackageValue() : null;
                    req.sign = payParam != null ? payParam.getSign() : null;
                    req.extData = "app data";

                    IWXAPI wx = api;
                    if (wx != null) {
                        WxShareApi shareApi = MainApplication.Companion.getMainClient();
                        String wxAppId = shareApi == null ? null : shareApi.getAppIdValue();
                        wx.registerApp(wxAppId);
                    }

                    IWXAPI wx2 = api;
                    if (wx2 != null) {
                        wx2.sendReq(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ThreadPool.init().execute(task);
    }
}
