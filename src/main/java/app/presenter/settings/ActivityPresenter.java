/*
 * Bridges a web page to the server. callMethod forwards a named, encrypted call and reports back
 * through handleResult on both success and failure, building a synthetic failure entity when the
 * request fails. loadActivityConfig fetches the activity configuration list, records when it was
 * cached, stores the URL of the first active config of type 1 and passes that URL to the view.
 * Both reach the view only when the current PageView is also an AccountCallback.
 */
package app.presenter.settings;

import android.content.Context;

import app.view.PageView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.data.entity.ActivityConfigEntity;
import app.ui.callback.AccountCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BaseWebPresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPConfigUtils;
import com.ralnevex.utils.sp.SPUtils;

import java.util.List;

/**
 * Description: 活动模板
 */
public final class ActivityPresenter extends BaseWebPresenter {
    public ActivityPresenter(AccountCallback view) {
        super(view);
    }

    public static final Context contextOf(ActivityPresenter presenter) {
        return presenter.getContext();
    }

    public static final PageView webViewOf(ActivityPresenter presenter) {
        return presenter.getView();
    }

    public final void callMethod(String method, String param) {
        ApiRequests.sendEncryptedByName(method, param, new ResultCallback<BaseEntity>() {

            @Override
            public void onSuccess(BaseEntity entity) {
                PageView pageView = webViewOf(ActivityPresenter.this);
                // getView is typed as PageView, so the instanceof check narrows it; the original
                // method name is passed along with the entity.
                AccountCallback accountCallback = pageView instanceof AccountCallback ? (AccountCallback) pageView : null;
                if (null != accountCallback && entity != null) {
                    accountCallback.handleResult(entity, method);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                BaseEntity<Object> entity = new BaseEntity<>();
                // A failure becomes an entity with code -100, so the view handles success and
                // failure through the same handleResult path.
                entity.setCode(-100);
                // The message depends on connectivity when the failure happens: with a connection
                // the generic network-error text is used, without one the not-available text.
                if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                    entity.setDescription(contextOf(ActivityPresenter.this).getString(R.string.br_lib_widget_net_error));
                } else {
                    entity.setDescription(contextOf(ActivityPresenter.this).getString(R.string.br_lib_widget_network_not_available));
                }
                PageView pageView = webViewOf(ActivityPresenter.this);
                AccountCallback accountCallback = pageView instanceof AccountCallback ? (AccountCallback) pageView : null;
                if (null != accountCallback) {
                    accountCallback.handleResult(entity, method);
                }
            }
        });
    }

    public final void loadActivityConfig() {
        // When offline this does nothing: no request is sent and no toast is shown.
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            ApiRequests.queryActivityConfig(new ResultCallback<BaseEntity<List<ActivityConfigEntity>>>() {

                @Override
                public void onSuccess(BaseEntity<List<ActivityConfigEntity>> entity) {
                    if (entity != null && entity.isSuccess() && entity.getResult() != null && !entity.getResult().isEmpty()) {
                        // 缓存活动更新时间
                        SPUtils.putLong("sp_activity_config_cache_time", System.currentTimeMillis());
                        if (entity.getResult() != null) {
                            for (ActivityConfigEntity config : entity.getResult()) {
                                // Only the first entry with status 1 and type 1 is used, and the
                                // break stops later matches from overwriting the stored URL.
                                // Example: entries with (status, type) of (1,2), (1,1), (1,1)
                                // store the second entry's URL.
                                if (config.getStatus() == 1
                                        && config.getType() == 1) {
                                    SPConfigUtils.putString("sp_activity_config_coin_url", config.getUrl());
                                    PageView pageView = webViewOf(ActivityPresenter.this);
                                    AccountCallback accountCallback = pageView instanceof AccountCallback ? (AccountCallback) pageView : null;
                                    if (null != accountCallback) {
                                        // A null URL is shown as an empty string, while the stored
                                        // preference receives the raw value.
                                        accountCallback.showMessage(config.getUrl() == null ? "" : config.getUrl());
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // 不提示
                }
            });
        }
    }
}
