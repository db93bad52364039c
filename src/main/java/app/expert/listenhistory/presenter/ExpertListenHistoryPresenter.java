/*
 * Drives the listen-history screen: start shows loading and reads local records on a pool thread,
 * and updateHistory deletes records either locally or, for members who are online, through the
 * server first. pendingIds and clearAll hold the last delete request so onSuccess can repeat it on
 * the local store once the server answers with Boolean true. Failures reach the view through
 * onRequestFail, which calls onRequestFailed whenever a view is attached.
 */
package app.expert.listenhistory.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.assistant.bridge.UserStatus;
import app.expert.listenhistory.ExpertListenHistoryHelper;
import app.expert.listenhistory.view.ExpertListenHistoryView;
import app.net.api.ApiRequests;

public class ExpertListenHistoryPresenter extends BasePresenter<BaseEntity, ExpertListenHistoryView> {

    /**
     * Written by updateHistory and read by onSuccess; a second updateHistory before the first
     * response overwrites them.
     */
    public ArrayList<Long> pendingIds;
    public boolean clearAll;

    public ExpertListenHistoryPresenter(ExpertListenHistoryView callback) {
        super(callback);
    }

    @Override
    public void onRequestFail(int code, String msg) {
        // Only a code of 200 with a non-empty message shows a toast; the calls from onSuccess pass
        // null, so they only notify the view.
        if (code == 200 && !TextUtils.isEmpty(msg)) {
            ToastUtil.showCustomToast(msg);
        }

        if (getView() != null) {
            getView().onRequestFailed();
        }
    }

    @Override
    public void start() {
        if (getView() != null) {
            getView().showLoading(true, null);
            loadHistory();
        }
    }

    public void updateHistory(final ArrayList<Long> ids, final boolean checkAll) {
        if (getView() != null) {
            getView().showProgressDialog(null, 0, 0, true, true);
            pendingIds = ids;
            clearAll = checkAll;
            // Members delete on the server and touch local records only after a successful
            // response; non-members delete local records at once and get onSaved without any
            // network call.
            if (UserStatus.isMember()) {
                //已登录
                boolean isOnline = NetWorkUtils.isAvailable(MainApplication.Companion.getApplication());
                if (isOnline) {
                    //已联网
                    ApiRequests.deleteAnswerHistory(ids, checkAll, this);
                } else {
                    // Offline members get a toast and no deletion, while pendingIds still holds
                    // this request.
                    getView().dismissProgressDialog();
                    ToastUtil.showNetworkErrorMsg();
                }
            } else {
                //未登录
                ExpertListenHistoryHelper.deleteHistory(ids, checkAll);
                getView().onSaved();
            }
        }
    }

    public final void loadHistory() {
        // The query runs on a pool thread and the wrapped list reaches the view on the UI thread,
        // where the view is checked again because it may have detached meanwhile.
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                List<ExpertListenHistoryEntity> all = ExpertListenHistoryHelper.getHistory();
                final ArrayList<ExpertListenHistoryEntityWrapper> mapped = new ArrayList<>(all.size());
                for (ExpertListenHistoryEntity entity : all) {
                    ExpertListenHistoryEntityWrapper wrapped = new ExpertListenHistoryEntityWrapper();
                    wrapped.setEntity(entity);
                    mapped.add(wrapped);
                }
                CommonUtil.runOnUIThread(() -> updateListOnUi(mapped));
            }

            private void updateListOnUi(ArrayList mapped) {
                if (getView() != null) {
                    getView().showHistory(mapped);
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseEntity mBaseEntity) {
        // A result that is not Boolean true leaves local history untouched and reports failure
        // through onRequestFailed.
        if (!mBaseEntity.isSuccess() && mBaseEntity.getResult() == null) {
            onRequestFail(200, null);
        } else {
            if (mBaseEntity.getResult() instanceof Boolean && (Boolean) mBaseEntity.getResult()) {
                ExpertListenHistoryHelper.deleteHistory(pendingIds, clearAll);
                if (getView() != null) {
                    getView().onSaved();
                }
            } else {
                onRequestFail(200, null);
            }
        }
    }

    public void changeMode(int mode) {
        // Passes mode straight to ApiRequests.markAnswerListened without this presenter as
        // callback, so no result comes back here.
        ApiRequests.markAnswerListened(mode);
    }
}
