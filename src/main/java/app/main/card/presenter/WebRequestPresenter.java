/*
 * Sends web page requests through ApiRequests and reports each outcome to EntityView.showEntity
 * along with the original url. queryWebData always uses sendEncryptedByName. queryByType picks one
 * of four senders by a type string. Both share the same failure handling: a synthetic BaseEntity
 * with code -100 and a message chosen by current connectivity.
 */
package app.main.card.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BaseWebPresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;

import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.ui.view.EntityView;

/**
 * WebView 加载页面的请求 Presenter
 */
public class WebRequestPresenter extends BaseWebPresenter {

    public WebRequestPresenter(EntityView view) {
        super(view);
    }

    public void queryWebData(String url, String sourceStr) {
        ApiRequests.sendEncryptedByName(url, sourceStr, new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // A response that arrives after the view is gone is dropped.
                if (WebRequestPresenter.this.getView() != null) {
                    ((EntityView) WebRequestPresenter.this.getView()).showEntity(baseEntity, url);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (WebRequestPresenter.this.getView() != null) {
                    // The server's errorCode and errorMsg are discarded. The view always sees code
                    // -100.
                    BaseEntity temp = new BaseEntity();
                    temp.setCode(-100);
                    // Connectivity is checked when the failure arrives. If the network is
                    // available, the view gets the net-error text; otherwise it gets the
                    // network-unavailable text.
                    if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                        temp.setDescription(WebRequestPresenter.this.getContext().getString(R.string.br_lib_widget_net_error));
                    } else {
                        temp.setDescription(WebRequestPresenter.this.getContext().getString(R.string.br_lib_widget_network_not_available));
                    }
                    ((EntityView) WebRequestPresenter.this.getView()).showEntity(temp, url);
                }
            }
        });
    }

    public void queryByType(String url, String sourceStr, String requestType) {
        // One callback serves whichever sender the type selects.
        ResultCallback callback = new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (WebRequestPresenter.this.getView() != null) {
                    ((EntityView) WebRequestPresenter.this.getView()).showEntity(baseEntity, url);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (WebRequestPresenter.this.getView() != null) {
                    BaseEntity temp = new BaseEntity();
                    temp.setCode(-100);

                    if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                        temp.setDescription(WebRequestPresenter.this.getContext().getString(R.string.br_lib_widget_net_error));
                    } else {
                        temp.setDescription(WebRequestPresenter.this.getContext().getString(R.string.br_lib_widget_network_not_available));
                    }
                    ((EntityView) WebRequestPresenter.this.getView()).showEntity(temp, url);
                }
            }
        };
        // "activity" uses sendEncryptedByName, as queryWebData does. "uc" uses
        // sendProtectedAction, "business" uses sendProtectedRequest, and "partner" uses
        // sendEncryptedRequest. Any other value, null included, sends nothing, and the view gets
        // no callback.
        if ("activity".equals(requestType)) {
            ApiRequests.sendEncryptedByName(url, sourceStr, callback);
        } else if ("uc".equals(requestType)) {
            ApiRequests.sendProtectedAction(url, sourceStr, callback);
        } else if ("business".equals(requestType)) {
            ApiRequests.sendProtectedRequest(url, sourceStr, callback);
        } else if ("partner".equals(requestType)) {
            ApiRequests.sendEncryptedRequest(url, sourceStr, callback);
        }
    }

    /**
     * These base callbacks stay empty because results arrive through the anonymous callbacks
     * above.
     */
    @Override
    public void onRequestFail(int errorCode, String errorMsg) {}

    @Override
    public void onRequestSuccess(BaseEntity entity) {}
}
