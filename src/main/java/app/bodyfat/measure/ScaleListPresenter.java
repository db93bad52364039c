/*
 * Drives a scale list screen: it reads every stored scale on a pool thread and hands the result to
 * the view on the UI thread. It also queues local deletion of a scale through DeleteScaleTask. The
 * view is fetched again at each use, and a null view just skips that step.
 */
package app.bodyfat.measure;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.thread.ThreadPool;
import app.dao.DaoUtils;
import app.dao.ScaleDataManager;
import app.view.BaseView;

import java.util.Collection;
import java.util.List;

public final class ScaleListPresenter extends BasePresenter<Object, ScaleListView> {
    public ScaleListPresenter(ScaleListView view) {
        super(view);
    }

    public final void removeScale(String scaleMac) { // 本地移除
        // Deletion runs on a pool thread and nothing here reloads the list afterwards.
        ThreadPool.init().execute(new DeleteScaleTask(scaleMac));
    }


    public final void loadScales() {
        BaseView view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showProgress(view, "", 0, 0, false, false, 30, null);
        }
        // Only the database read runs on the pool thread; every view call is posted back to the UI
        // thread.
        ThreadPool.init().execute(new Runnable() {
            @Override
            public final void run() {
                ScaleDataManager bodyFatManager =
                        DaoUtils.getBodyFatManager();
                final List<? extends ScaleEntity> allScales = bodyFatManager.getAllScales();
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public final void run() {
                        Collection collection = allScales;
                        // A null or empty result never reaches showScales, so whatever list the
                        // view already shows stays as it is.
                        if (!(collection == null || collection.isEmpty()

                        )) {
                            ScaleListView view = getView();
                            if (view != null) {
                                view.showScales(allScales);
                            }
                        }

                        // Progress is hidden in both cases, closing the indicator opened at the
                        // start of loadScales.
                        BaseView view2 = getView();
                        if (view2 != null) {
                            view2.hideLoading();
                        }
                    }
                });

            }
        });

    }

    @Override
    public void onRequestFail(int i, String str) {
    }

    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onRequestFinish() {
    }
}
