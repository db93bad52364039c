/*
 * Fetches method summaries for summaryId, shows them, and starts an award service after a
 * successful response that carries a list. The entry point is start. It does nothing while a
 * request is in flight, shows the error state at once when the network is unavailable, and
 * otherwise shows loading and calls loadSummary. The requesting flag is set when the call is sent
 * and cleared first thing in both callbacks, so a later start can always retry. The request uses
 * whatever summaryId holds when loadSummary runs, which is 0 unless setSummaryId was called.
 */
package app.health.huofar.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryList;
import com.ralnevex.main.function.main.service.AwardService;
import com.ralnevex.utils.net.NetWorkUtils;

import java.util.ArrayList;

import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.view.BaseView;
import app.health.huofar.view.MethodSummaryView;

public final class MethodSummaryPresenter extends BasePresenter<Object, MethodSummaryView> {

    public long summaryId;
    public boolean requesting;

    public MethodSummaryPresenter(MethodSummaryView baseView) {
        super(baseView);
    }

    public final void setSummaryId(long summaryId) {
        this.summaryId = summaryId;
    }

    public final void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    @Override
    public void start() {
        if(requesting) {
            return;
        }

        if(NetWorkUtils.isAvailable(getContext())){
            MethodSummaryView baseView=getView();
            if(baseView!=null){
                BaseView.ViewDefaults.showLoading(baseView,false,null,3,null);
            }
            loadSummary();
        }else {
            MethodSummaryView baseView=getView();
            if(baseView!=null){
                BaseView.ViewDefaults.showError(baseView,false,null,3,null);
            }
        }
    }

    @Override
    public void onSuccess(Object entity) {

    }

    @Override
    public void onFail(int code, String error) {

    }

    public final void loadSummary() {
             // loadSummary does not check requesting itself, so calling it directly bypasses the
             // duplicate guard in start.
             requesting=true;
        ApiRequests.querySymptomMethods(summaryId, new ResultCallback<BaseEntity<MethodSummaryList>>() {
            @Override
            public void onSuccess(BaseEntity<MethodSummaryList> entity) {
                // The flag is cleared before the detached-view check, so it cannot stay true after
                // the view goes away.
                setRequesting(false);

                if (isViewDetached()){
                    return;
                }

                // The content state is shown before the inner checks. For example, a successful
                // result whose summary list is null shows content with nothing rendered, and the
                // early return also skips the award start. If getView returns null, rendering is
                // skipped but the award service still starts.
                if(entity!=null && entity.isSuccess() && entity.getResult()!=null){
                     BaseView baseView=getView();
                    if(baseView!=null){
                        baseView.showContent();
                    }

                    MethodSummaryView methodSummaryView=getView();
                    if(methodSummaryView!=null){
                        MethodSummaryList methodSummaryList=entity.getResult();
                        if(methodSummaryList==null){
                            return;
                        }
                        ArrayList<MethodSummaryEntity> methodSummaryEntities=methodSummaryList.getMethodSummaryList();
                        if(methodSummaryEntities==null){
                            return;
                        }
                        methodSummaryView.showMethodSummaries(methodSummaryEntities);
                    }

                    // 请求奖励
                    AwardService.Companion.start(MainApplication.Companion.getApplication());
                }else {
                     // A null or unsuccessful response shows the error state without a toast and
                     // without starting the award.
                     MethodSummaryView viewMethodSummaryView=getView();
                    if(viewMethodSummaryView!=null){
                        BaseView.ViewDefaults.showError(viewMethodSummaryView,false,null,3,null);
                    }
                }

            }

            @Override
            public void onFail(int code, String error) {
                    // Network failures take the same path: the flag is cleared, then the error
                    // state is shown if the view is still attached.
                    setRequesting(false);

                if (isViewDetached()){
                    return;
                }
               MethodSummaryView methodSummaryView=getView();
                if(methodSummaryView!=null){
                    BaseView.ViewDefaults.showError(methodSummaryView,false,null,3,null);
                }

            }
        });
    }


}
