/*
 * Drives a WeChat money screen: showing the linked account balance, withdrawing, checking whether
 * an account is bound, and binding a new one through WeChat OAuth. Binding is a chain:
 * requestAccessToken trades an authorization code for a token and openid, passes them to
 * fetchUserInfo, which reads the WeChat profile and hands it to uploadWeChatInfo, whose server
 * reply reaches the view through onSyncResult. Each method checks the network before any request
 * and reports through the DataMoneyCallback view, touching it only while getView returns non-null.
 * Balance changes from a withdrawal are also posted as UpdateMoneyEvent on the event bus.
 */
package app.presenter.settings;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.wxapi.entity.WXAccessTokenEntity;
import com.ralnevex.common.wxapi.entity.WXUserEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.settings.event.UpdateMoneyEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import app.net.ResultCallback;
import app.view.BaseView;
import app.media.GenderMapper;
import app.net.api.ApiRequests;
import app.exchange.entity.WeChatBinds;
import app.exchange.entity.WeChatMoney;
import app.exchange.entity.WeChatOverMoney;
import app.ui.callback.DataMoneyCallback;
import app.share.WxShareApi;

/**
 * The presenter keeps no state of its own; every result goes straight to the view or a toast.
 */
public final class WeChatPresenter extends BasePresenter<Void, DataMoneyCallback> {
    public WeChatPresenter(DataMoneyCallback baseView) {
        super(baseView);
    }

    @Override
    public void onRequestSuccess(Void result) {

    }

    @Override
    public void onRequestFail(int code, String msg) {

    }


    /**
     * Starting the presenter loads the account balance at once.
     */
    @Override
    public void start() {
        loadAccountInfo();
    }

    /**
     * Shows a full-screen loading state, then either content or an error state, unlike the other
     * methods, which use a progress dialog.
     */
    public final void loadAccountInfo() {
        DataMoneyCallback mView = getView();
        if (mView != null) {
            BaseView.ViewDefaults.showLoading((BaseView) mView, false, (String) null, 3, (Object) null);
        }
        Context context = this.getContext();
        if (NetWorkUtils.isAvailable(context)) {
            ApiRequests.queryWxAccount(new ResultCallback<BaseEntity<WeChatMoney>>() {
                @Override
                public void onSuccess(BaseEntity<WeChatMoney> data) {
                    if (data == null) {
                        return;
                    }
                    if (data.isSuccess()) {
                        WeChatMoney wm = data.getResult();
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        if (mainView != null) {
                            mainView.showContent();
                            if (wm != null) {
                                // The account result is passed to onSyncError on success; a null
                                // result only shows content.
                                mainView.onSyncError(wm);
                            }
                        }

                    } else {
                        DataMoneyCallback mView = WeChatPresenter.this.getView();
                        if (mView != null) {
                            mView.showContent();
                        }
                        ToastUtil.showToast(data.getDescription());
                    }

                }

                @Override
                public void onFail(int statuCode, String msg) {
                    DataMoneyCallback mainView = WeChatPresenter.this.getView();
                    if (mainView != null) {
                        // A request failure and an offline device end the same way: error state
                        // plus a toast.
                        BaseView.ViewDefaults.showError((BaseView) mainView, false, (String) null, 3, (Object) null);
                    }
                    ToastUtil.showCustomToast(msg);
                }
            });

        } else {
            DataMoneyCallback mainView = WeChatPresenter.this.getView();
            if (mainView != null) {
                BaseView.ViewDefaults.showError((BaseView) mainView, false, (String) null, 3, (Object) null);
            }
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * Requests a withdrawal of the given amount and sorts the reply by success flag first, then by
     * the two server codes below, then a general failure.
     */
    public final void withdraw(final int withDraw) {
        DataMoneyCallback mainView = WeChatPresenter.this.getView();
        if (mainView != null) {
            BaseView.ViewDefaults.showProgress((BaseView) mainView, "", 0, 0, false, false, 30, (Object) null);
        }
        Context context = this.getContext();
        if (NetWorkUtils.isAvailable(context)) {
            ApiRequests.withdrawWx(withDraw, new ResultCallback<BaseEntity<WeChatOverMoney>>() {

                @Override
                public void onSuccess(BaseEntity<WeChatOverMoney> data) {
                    if (data == null) return;
                    if (data.isSuccess()) {
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        WeChatOverMoney wm = data.getResult();
                        if (mainView != null) {
                            mainView.hideLoading();
                            if (wm != null) {
                                // On plain success the view gets the new balance with no extra
                                // message, then the update event is posted even if the view has
                                // gone.
                                DataMoneyCallback.DataMoneyDefaults.upDataMoney(mainView, wm, null, 2, null);
                            }
                        }
                        EventBusUtils.postAsync(new UpdateMoneyEvent());
                    } else if (data.getCode() != null && 12004 == data.getCode().intValue()) {
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        if (mainView != null) {
                            mainView.hideLoading();
                        }
                        ToastUtil.showToast(WeChatPresenter.this.getContext().getResources().getString(R.string.we_chat_extract_error));
                    } else if (data.getCode() != null && 12008 == data.getCode().intValue()) {
                        WeChatOverMoney wm = data.getResult();
                        String param = data.getDescription();
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        if (mainView != null) {
                            mainView.hideLoading();
                            if (wm != null && param != null) {
                                mainView.upDataMoney(wm, param);
                            }
                        }
                        EventBusUtils.postAsync(new UpdateMoneyEvent());
                    } else {
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        if (mainView != null) {
                            mainView.hideLoading();
                        }
                        ToastUtil.showToast(data.getDescription());
                    }
                }

                @Override
                public void onFail(int statuCode, String msg) {
                    DataMoneyCallback mainView = WeChatPresenter.this.getView();
                    if (mainView != null) {
                        mainView.hideLoading();
                    }
                    ToastUtil.showToast(msg);
                }
            });
        } else {
            DataMoneyCallback offlineView = WeChatPresenter.this.getView();
            if (offlineView != null) {
                offlineView.hideLoading();
            }
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * Sends the WeChat profile fields to the server; progress appears only when online, so the
     * offline path only toasts.
     */
    public final void uploadWeChatInfo(String openid, String head, String nick, String country, String city, String sex) {
        Context context = this.getContext();
        if (NetWorkUtils.isAvailable(context)) {
            DataMoneyCallback mainView = WeChatPresenter.this.getView();
            if (mainView != null) {
                BaseView.ViewDefaults.showProgress((BaseView) mainView, "", 0, 0, false, false, 30, (Object) null);
            }
            ApiRequests.bindWxUser(openid, head, nick, country, city, sex, new ResultCallback<BaseEntity<WeChatBinds>>() {

                @Override
                public void onSuccess(BaseEntity<WeChatBinds> data) {
                    if (data == null) return;
                    if (data.isSuccess()) {
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        if (mainView != null) {
                            mainView.hideLoading();
                        }
                        WeChatBinds bind = data.getResult();
                        if (bind != null) {
                            DataMoneyCallback mainView1 = WeChatPresenter.this.getView();
                            if (mainView1 != null) {
                                mainView1.onSyncResult(bind);
                            }
                        }
                    } else {
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        if (mainView != null) {
                            mainView.hideLoading();
                        }
                        ToastUtil.showToast(data.getDescription());
                    }
                }

                // A failed bind only hides progress, with no toast.
                @Override
                public void onFail(int statuCode, String msg) {
                    DataMoneyCallback mainView = WeChatPresenter.this.getView();
                    if (mainView != null) {
                        mainView.hideLoading();
                    }
                }

            });
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * First step of binding: builds the WeChat OAuth token query from the main client's app values
     * and the given code; a null main client puts the text null into those parameters.
     */
    public final void requestAccessToken(String code) {
        Context context = this.getContext();
        if (NetWorkUtils.isAvailable(context)) {
            // Nothing is shown on the view during this step or fetchUserInfo; the first progress
            // appears in uploadWeChatInfo.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=");
            MainApplication.Companion companion = MainApplication.Companion;
            WxShareApi shareApi = companion.getMainClient();
            stringBuilder.append(shareApi != null ? shareApi.getAppIdValue() : null);
            stringBuilder.append("&secret=");
            WxShareApi secretApi = companion.getMainClient();
            stringBuilder.append(secretApi != null ? secretApi.getAppId() : null);
            stringBuilder.append("&code=");
            stringBuilder.append(code);
            stringBuilder.append("&grant_type=authorization_code");
            ApiRequests.fetchWxAccessToken(stringBuilder.toString(), new ResultCallback<WXAccessTokenEntity>() {
                @Override
                public void onSuccess(WXAccessTokenEntity data) {

                    // A token reply missing either the access token or the openid goes to this
                    // callback's own onFail with 200 and no message, which shows the generic
                    // authorization error.
                    if (data == null || TextUtils.isEmpty(data.getAccess_token()) || TextUtils.isEmpty(data.getOpenid())) {
                        this.onFail(200, (String) null);
                    } else {
                        String access = data.getAccess_token();
                        if (access == null) {
                            access = "";
                        }
                        String openid = data.getOpenid();
                        if (openid == null) {
                            openid = "";
                        }

                        fetchUserInfo(access, openid);
                    }
                }

                // Only status 200 with a non-empty message shows that message; any other status or
                // an empty message shows the generic authorization error string.
                @Override
                public void onFail(int statuCode, String msg) {
                    if (statuCode == 200 && !TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast(MainApplication.Companion.getApplication().getString(R.string.we_chat_accredit_error));
                    }
                }
            });
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * Decides whether the view shows a bound account or starts binding: a result with both a name
     * and a head goes to onSyncResult.
     */
    public final void queryBindStatus() {
        DataMoneyCallback mainView = WeChatPresenter.this.getView();
        if (mainView != null) {
            BaseView.ViewDefaults.showProgress((BaseView) mainView, "", 0, 0, false, false, 30, (Object) null);
        }
        Context context = this.getContext();
        boolean available;
        if (NetWorkUtils.isAvailable(context)) {
            available = true;
        } else {
            available = false;
        }

        if (available) {
            ApiRequests.queryWxUser(new ResultCallback<BaseEntity<WeChatBinds>>() {
                @Override
                public void onSuccess(BaseEntity<WeChatBinds> data) {
                    if (data == null) return;
                    // Every other case (failure flag, null result, missing name, missing head or
                    // request failure) calls onSyncStart to begin binding.
                    if (data.isSuccess() && data.getResult() != null) {
                        WeChatBinds result = data.getResult();
                        if (result != null && result.getName() != null) {
                            WeChatBinds binds = data.getResult();
                            if (binds != null && binds.getHead() != null) {
                                DataMoneyCallback mainView = WeChatPresenter.this.getView();
                                if (mainView != null) {
                                    mainView.hideLoading();
                                    mainView.onSyncResult(binds);
                                }
                            } else {
                                DataMoneyCallback mainView = WeChatPresenter.this.getView();
                                if (mainView != null) {
                                    mainView.hideLoading();
                                    mainView.onSyncStart();
                                }
                            }
                        } else {
                            DataMoneyCallback mainView = WeChatPresenter.this.getView();
                            if (mainView != null) {
                                mainView.hideLoading();
                                mainView.onSyncStart();

                            }
                        }
                    } else {
                        DataMoneyCallback mainView = WeChatPresenter.this.getView();
                        if (mainView != null) {
                            mainView.hideLoading();
                            mainView.onSyncStart();

                        }
                    }
                }

                @Override
                public void onFail(int statuCode, String msg) {
                    DataMoneyCallback mainView = WeChatPresenter.this.getView();
                    if (mainView != null) {
                        mainView.hideLoading();
                        mainView.onSyncStart();

                    }
                }

            });
        } else {
            // Offline, the view only loses its progress and gets no onSyncStart, so binding does
            // not begin.
            DataMoneyCallback offlineView = WeChatPresenter.this.getView();
            if (offlineView != null) {
                offlineView.hideLoading();
            }
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * Second step of binding: reads the WeChat profile for the token and openid, then passes it to
     * uploadWeChatInfo.
     */
    public final void fetchUserInfo(String accessToken, String openId) {
        Context context = this.getContext();
        if (NetWorkUtils.isAvailable(context)) {
            StringBuilder builder = new StringBuilder();
            builder.append("https://api.weixin.qq.com/sns/userinfo?access_token=");
            builder.append(accessToken);
            builder.append("&openid=");
            builder.append(openId);
            String url = builder.toString();
            ApiRequests.fetchWxUser(url, (new ResultCallback<WXUserEntity>() {

                @Override
                public void onSuccess(WXUserEntity data) {
                    // Missing text fields become empty strings, so uploadWeChatInfo always
                    // receives non-null values.
                    if (data != null) {
                        String value = data.getHeadimgurl();
                        if (value == null) {
                            value = "";
                        }

                        String head = value;
                        value = data.getNickname();
                        if (value == null) {
                            value = "";
                        }

                        String nick = value;
                        value = data.getOpenid();
                        if (value == null) {
                            value = "";
                        }

                        String openid = value;
                        value = data.getCountry();
                        if (value == null) {
                            value = "";
                        }

                        String country = value;
                        value = data.getCity();
                        if (value == null) {
                            value = "";
                        }

                        String city = value;
                        // The sex value is turned into text and mapped by GenderMapper before
                        // upload.
                        String sex = String.valueOf(data.getSex());
                        String formatSex = GenderMapper.INSTANCE.toSexCode(sex);
                        WeChatPresenter.this.uploadWeChatInfo(openid, head, nick, country, city, formatSex);
                    } else {
                        // A null profile reply is treated as a failure and, with no message, shows
                        // the generic authorization error.
                        this.onFail(200, (String) null);
                    }

                }

                @Override
                public void onFail(int statuCode, String msg) {
                    if (statuCode == 200 && !TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast(MainApplication.Companion.getApplication().getString(R.string.we_chat_accredit_error));
                    }

                }
            }));
        } else {
            ToastUtil.showNetworkErrorMsg();
        }

    }

}
