/*
 * Builds weight and body-fat line charts from the last 300 days of an app user's scale records.
 * start() runs on a pool thread, keeps one point per calendar day, and builds two styled LineData
 * objects plus a map of x-axis date labels. setCharts stores these in fields and then tells the
 * ChartView on the UI thread to show either the chart or an empty state. The view then reads the
 * stored data back through the getters. Before setCharts is called, all three getters return null.
 */
package bodyfat.history.presenter;

import androidx.core.content.ContextCompat;

import com.ralnevex.charting.data.Entry;
import com.ralnevex.charting.data.LineDataSet;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chart.data.LineData;
import app.chart.dataset.ChartDataSet;
import app.dao.Services;
import app.view.BaseView;
import app.zoom.ChartUtils;
import bodyfat.history.view.ChartView;

import kotlin.jvm.internal.Intrinsics;

public final class WeightChartPresenter extends BasePresenter<Void, ChartView> {
    public final String appUserId;
    public LineData fatData;
    /**
     * Keys are x positions written as strings ("1", "2", ...), matching the Entry x values. Values
     * are the formatted dates shown for those points.
     */
    public HashMap<String, String> dateLabels;
    public LineData weightData;

    public WeightChartPresenter(ChartView baseView, String appUserId) {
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
        ThreadPool.init().execute(new Runnable() {
            @Override
            public final void run() {
                List<ScaleRecordsEntity> scaleRecordsList;

                // 最近300天
                long curTimeMills = TimeUtils.getCurTimeMills();
                // 25920000000 ms is 300 × 86400000, that is 300 days. Records measured since that
                // moment are requested.
                long recentTime = 25920000000L;
                long curTimeTmp = curTimeMills - recentTime;
                scaleRecordsList = Services.getSettingsService().getRecordsByAppUidSince(appUserId, curTimeTmp);
                List<Entry> weights = new ArrayList<>();
                List<Entry> fats = new ArrayList<>();
                List<Long> timeTmpList = new ArrayList<>();
                // With no records, all three values are set to null, which makes setCharts show
                // the no-data state.
                if (scaleRecordsList == null || scaleRecordsList.isEmpty()) {
                    setCharts(null, null, null);
                    return;
                }
                Float lastWeight = null;
                String lastDayTime = "";
                // X positions start at 1 and increase once per distinct calendar day, not once per
                // record.
                int index = 1;
                HashMap<String, String> dateLabels = new HashMap<>();
                for (ScaleRecordsEntity it : scaleRecordsList) {
                    Long measureTime = it.getMeasureTime();
                    long timeTmp = measureTime != null ? measureTime.longValue() : 0L;

                    String dayTime = TimeUtils.milliseconds2String(timeTmp, TimeUtils.EN_YYYY_MM_DD_SDF.get());
                    // Only the previous record's day is compared. Two records from the same day
                    // are merged only if they sit next to each other in the returned list.
                    if (!Intrinsics.areEqual(dayTime, lastDayTime)) {
                        lastWeight = it.getWeight();
                        lastDayTime = dayTime;
                        weights.add(new Entry(index, it.getWeight()));
                        fats.add(new Entry(index, it.getFat()));
                        timeTmpList.add(timeTmp);
                        index += 1;
                    } else {
                        // 同一天只保留体重最低的一条记录
                        if (lastWeight != null && lastWeight > it.getWeight()) {
                            // The last point is replaced at the same x (index - 1), and weight,
                            // fat and time are swapped together, so the three lists stay the same
                            // length and aligned. Same-day weights of 70.2 then 69.8 keep the 69.8
                            // record's weight and fat. A later 70.0 is ignored.
                            lastWeight = it.getWeight();
                            weights.remove(weights.size() - 1);
                            fats.remove(fats.size() - 1);
                            timeTmpList.remove(timeTmpList.size() - 1);

                            weights.add(new Entry(index - 1, it.getWeight()));
                            fats.add(new Entry(index - 1, it.getFat()));
                            timeTmpList.add(timeTmp);
                        }
                    }
                }
                // 与上一条同年时省略年份
                String lastYearTag = TimeUtils.getCurYear();
                String tipStr;
                // Walks from the last point to the first. Each label is compared with the year of
                // the point after it, or with the current year for the last point. If the last
                // point is in the current year it gets month-day only. A point just before it from
                // the previous year gets the full year-month-day.
                for (int i = timeTmpList.size() - 1; i >= 0; i--) {
                    String yearTag = TimeUtils.getYear(timeTmpList.get(i));

                    tipStr = TimeUtils.milliseconds2String(timeTmpList.get(i),
                            Intrinsics.areEqual(lastYearTag, yearTag) ? TimeUtils.EN_MM_DD_SDF.get() : TimeUtils.EN_YYYY_MM_DD_SDF.get());
                    // Position i holds the point whose x is i + 1, so the key i + 1 ties each
                    // label to its point.
                    dateLabels.put(String.valueOf(i + 1), tipStr);

                    lastYearTag = yearTag;
                }

                List<ChartDataSet> weightSets = new ArrayList<>();
                LineDataSet weightSet = new LineDataSet(weights, "");
                weightSet.setLineWidth(ChartUtils.pxToDp(MainApplication.Companion.getApplication().getResources().
                        getDimensionPixelSize(R.dimen.linechart_x3)));
                weightSet.setCircleColor(ContextCompat.getColor(MainApplication.Companion.getApplication(),
                        R.color.br_white_a60));
                weightSet.setCircleRadius(ChartUtils.pxToDp(MainApplication.Companion.getApplication().getResources().
                        getDimensionPixelSize(R.dimen.linechart_x1)));
                weightSet.setDrawCircles(false);
                weightSet.setDrawValues(false);
                weightSet.setGradientColors(ContextCompat.getColor(MainApplication.Companion.getApplication(),
                                R.color.color_6b1aff),
                        ContextCompat.getColor(MainApplication.Companion.getApplication(),
                                R.color.color_1de5e2));
                // With a single day of data there is no line to draw, so the point is shown as a
                // circle only.
                weightSet.setCircleOnly(weights.size() == 1);
                weightSet.setFillColor(weightSet.getColor());
                weightSet.setMode(LineDataSet.Mode.LINEAR);
                weightSets.add(weightSet);
                LineData weightData = new LineData(weightSets);

                List<ChartDataSet> fatSets = new ArrayList<>();
                LineDataSet fatSet = new LineDataSet(fats, "");
                fatSet.setLineWidth(ChartUtils.pxToDp(MainApplication.Companion.getApplication().getResources().
                        getDimensionPixelSize(R.dimen.linechart_x3)));
                fatSet.setCircleColor(ContextCompat.getColor(MainApplication.Companion.getApplication(),
                        R.color.br_white_a60));
                fatSet.setCircleRadius(ChartUtils.pxToDp(MainApplication.Companion.getApplication().getResources().
                        getDimensionPixelSize(R.dimen.linechart_x1)));
                fatSet.setDrawCircles(false);
                fatSet.setDrawValues(false);
                fatSet.setGradientColors(ContextCompat.getColor(MainApplication.Companion.getApplication(),
                                R.color.color_6b1aff),
                        ContextCompat.getColor(MainApplication.Companion.getApplication(),
                                R.color.color_1de5e2));
                // weights and fats always gain and lose entries together, so using weights.size()
                // gives the same result as fats.size().
                fatSet.setCircleOnly(weights.size() == 1);
                fatSet.setFillColor(fatSet.getColor());
                fatSet.setMode(LineDataSet.Mode.LINEAR);
                fatSets.add(fatSet);
                // Both data sets use identical styling; only the entries differ.
                LineData fatData = new LineData(fatSets);
                setCharts(dateLabels, weightData, fatData);
            }
        });
    }

    public final void setCharts(HashMap<String, String> dateLabels, LineData weightData, LineData fatData) {
        // The fields are written on the calling thread before the UI task is posted, and the view
        // reads them back through the getters once it is told to show the chart.
        this.dateLabels = dateLabels;
        this.weightData = weightData;
        this.fatData = fatData;
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public final void run() {
                // weightData is null only on the empty-records path. Otherwise the chart branch
                // runs.
                if (getWeightData() == null) {
                    ChartView view = getView();
                    if (view != null) view.showNoData();
                } else {
                    ChartView view = getView();
                    if (view != null) view.showChart();

                    BaseView view2 = getView();
                    // Loading is hidden only when a chart is shown. The no-data branch leaves that
                    // to showNoData.
                    if (view2 != null) view2.hideLoading();
                }
            }
        });
    }

    public final HashMap<String, String> getDateLabels() {
        return dateLabels;
    }

    public final LineData getWeightData() {
        return weightData;
    }

    public final LineData getFatData() {
        return fatData;
    }

}
