/*
 * Loads one app user's scale records on a background thread, groups them into sections by how
 * recent each measurement is, and hands the flat list to an AllRecordsView on the UI thread.
 * start() shows loading, finds the user's bt id, fetches that id's records and builds the list.
 * For each record, a header entry is inserted whenever weekTag gives a different tag from the
 * previous record. showRecords then posts the list to the UI thread.
 */
package bodyfat.history.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.adapter.AllRecordsAdapter;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import app.dao.ScaleDataManager;
import app.dao.Services;
import app.view.BaseView;
import bodyfat.history.view.AllRecordsView;

import kotlin.jvm.internal.Intrinsics;

public final class AllRecordsPresenter extends BasePresenter<Void, AllRecordsView> {
    public final String appUserId;

    public AllRecordsPresenter(AllRecordsView baseView, String appUserId) {
        super(baseView);
        Intrinsics.checkNotNullParameter(baseView, "baseView");
        Intrinsics.checkNotNullParameter(appUserId, "appUserId");
        this.appUserId = appUserId;
    }

    @Override
    public void onSuccess(Void t) {
    }

    @Override
    public void onRequestFail(int resultCode, String msg) {
    }

    @Override
    public void start() {
        AllRecordsView view = getView();
        // The loading indicator is shown before the background task is queued, so it is visible
        // while the records are read.
        if (view != null) BaseView.ViewDefaults.showLoading(view, false, null, 3, null);
        ThreadPool.init().execute(new Runnable() {
            @Override
            public final void run() {
                ScaleUserEntity scaleUser = Services.getSettingsService().getUserByAppUid(appUserId);
                ScaleDataManager dataManager = Services.getSettingsService();
                // If no user matches the app uid, or the user has no bt id, the records lookup
                // runs with an empty string instead of null.
                String btId = scaleUser == null ? "" : scaleUser.getBtId();
                if (btId == null) btId = "";
                List<ScaleRecordsEntity> scaleRecordsList = dataManager.getRecordsByBtId(btId);
                List<AllRecordsAdapter.AllRecordSectionEntity> allRecordSectionEntityList = new ArrayList<>();
                String sectionTag = null;
                long curTimeMills = TimeUtils.getCurTimeMills();
                // A null result leaves the list empty, and showRecords still runs, so the view
                // always gets a list, possibly empty.
                if (scaleRecordsList != null) for (ScaleRecordsEntity it : scaleRecordsList) {
                    Long measureTime = it.getMeasureTime();

                    // A missing measure time is treated as 0 (the epoch), which is far more than 7
                    // days old and lands in the "2" section.
                    long timeTmp = measureTime != null ? measureTime.longValue() : 0L;
                    String sectionTitle = weekTag(curTimeMills, timeTmp);
                    // A header is added only when the tag differs from the previous record's tag.
                    // Tags 1,1,2 give header 1, record, record, header 2, record. A "1" appearing
                    // after a "2" would get a second "1" header.
                    if (sectionTag == null || !Intrinsics.areEqual(sectionTag, sectionTitle)) {
                        AllRecordsAdapter.AllRecordSectionEntity sectionEntity = new AllRecordsAdapter.AllRecordSectionEntity(true, sectionTitle);
                        allRecordSectionEntityList.add(sectionEntity);
                        sectionTag = sectionTitle;
                    }
                    allRecordSectionEntityList.add(new AllRecordsAdapter.AllRecordSectionEntity(it));
                }
                showRecords(allRecordSectionEntityList);
            }
        });
    }


    // 与当前日期相差不足7天为"1"，否则为"2"
    public final String weekTag(long curTime, long measureTime) {
        // Both times are formatted as year-month-day and parsed back, which drops the time of day,
        // so the gap is counted in whole calendar days. A record from 23:00 seven days ago,
        // checked at 01:00, is about 6 days 2 hours old, but after truncation the gap is exactly 7
        // days, so it gets "2".
        long timeTmp = TimeUtils.string2Date(TimeUtils.milliseconds2String(measureTime, TimeUtils.EN_YYYY_MM_DD_SDF.get()),
                TimeUtils.EN_YYYY_MM_DD_SDF.get()).getTime();
        long curTimeTmp = TimeUtils.string2Date(TimeUtils.milliseconds2String(curTime, TimeUtils.EN_YYYY_MM_DD_SDF.get()),
                TimeUtils.EN_YYYY_MM_DD_SDF.get()).getTime();
        String ret;
        // 604800000 ms is 7 × 24 × 3600 × 1000, that is 7 days.
        if ((curTimeTmp - timeTmp) < 604800000L) {
            ret = "1";
        } else {
            ret = "2";
        }
        return ret;
    }

    public final void showRecords(final List<AllRecordsAdapter.AllRecordSectionEntity> records) {
        // The list was built on a pool thread. It is delivered on the UI thread and dropped if the
        // view is gone.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public final void run() {
                AllRecordsView view = getView();
                if (view != null) view.showRecords(records);
            }
        });
    }
}
