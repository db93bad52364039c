/*
 * UI contract for the all-records list: takes section headers and record entries in display order.
 */
package bodyfat.history.view;

import com.ralnevex.main.function.aicards.bodyfatscale.adapter.AllRecordsAdapter;

import java.util.List;

import app.view.BaseView;

public interface AllRecordsView extends BaseView {
    void showRecords(List<AllRecordsAdapter.AllRecordSectionEntity> records);
}
