/*
 * Binds listen-history entries into item_videohistory rows: a selection mark, title, doctor name,
 * round head image, last update time and a remaining-time label. Selection is shown in two layers:
 * checkMode decides whether the mark is visible at all, and each wrapper's isCheck value decides
 * which image it shows. Taps on the doctor area and on the content area go to two separate
 * optional listeners, each given the row position.
 */
package app.expert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;
import com.ralnevex.utils.date.TimeFormatUtil;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

import app.image.ImageLoader;

/**
 * 收听历史
 */
public class ListenHistoryAdapter extends RecycleViewAdapter<ExpertListenHistoryEntityWrapper> {


    public Context context;

    /**
     * Read only while binding, so after it is toggled rows change only when they are bound again.
     */
    public boolean checkMode;

    public ListenHistoryAdapter(Context context,
                                ArrayList<ExpertListenHistoryEntityWrapper> data) {
        super(R.layout.item_videohistory, data);
        this.context = context;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public DoctorClickListener doctorClickListener;

    public void setDoctorClickListener(DoctorClickListener doctorClickListener) {
        this.doctorClickListener = doctorClickListener;
    }

    public interface DoctorClickListener {
        void onDoctorClick(View view, int position);
    }

    @Override
    public void convert(BaseViewHolder helper, final ExpertListenHistoryEntityWrapper item, final int position) {
        ImageView headCheck = (ImageView) helper.getView(R.id.iv_item_videohistory_check);
        TextView radioJudge = (TextView) helper.getView(R.id.tv_radio_length);
        ImageView mHeadBg = (ImageView) helper.getView(R.id.iv_item_videohistory_head);
        TextView nameTitle = (TextView) helper.getView(R.id.tv_item_videohistory_title);
        TextView doctorName = (TextView) helper.getView(R.id.tv_item_videohistory_name);
        TextView listenTime = (TextView) helper.getView(R.id.tv_item_videohistory_listentime);
        RelativeLayout doctorInfo = (RelativeLayout) helper.getView(R.id.rl_item_videohistory_doctor);
        RelativeLayout contentInfo = (RelativeLayout) helper.getView(R.id.rl_item_videohistory);

        // Visibility is set in both branches, so a reused row always matches the current mode.
        if (checkMode) {
            headCheck.setVisibility(View.VISIBLE);
        } else {
            headCheck.setVisibility(View.GONE);
        }

        // Only the value 1 counts as selected; any other value shows the empty ring.
        if (item.isCheck() == 1) {
            headCheck.setBackgroundResource(R.mipmap.icon_videohistory_selected);
        } else {
            headCheck.setBackgroundResource(R.drawable.shape_ring_dedede);
        }

        // Title and name are set only when present; otherwise the text is cleared.
        if (item.getEntity() != null && !TextUtils.isEmpty(item.getEntity().getTitle())) {
            nameTitle.setText(item.getEntity().getTitle());
        } else {
            // Rows are reused, so without this reset an earlier entry's title would stay on
            // screen.
            nameTitle.setText("");
        }

        if (item.getEntity() != null && !TextUtils.isEmpty(item.getEntity().getName())) {
            doctorName.setText(item.getEntity().getName());
        } else {
            doctorName.setText("");
        }

        if (item.getEntity() != null) {
            ImageLoader.loadRoundImage(context, item.getEntity().getHead(),
                    R.mipmap.default_expert_list_head_round,
                    R.mipmap.default_expert_list_head_round, mHeadBg);
        }

        if (item.getEntity() != null) {
            // updateTime is read as milliseconds and formatted with the year-month-day
            // hour-minute-second format obtained from EN_BIAS_YYYY_MM_DD_HH_MM_SS_SDF.get().
            listenTime.setText(TimeUtils.milliseconds2String(
                    item.getEntity().getUpdateTime(),
                    TimeUtils.EN_BIAS_YYYY_MM_DD_HH_MM_SS_SDF.get()));
        }

        // Statuses 0 and 1 hide the length, and 2 shows the remaining time. Status 3 (paused)
        // shows the remaining time at the pause. Other values hide the length.
        switch (item.getRadioStatus()) {
            case 0:
                radioJudge.setVisibility(View.GONE);
                break;
            case 1:
                radioJudge.setVisibility(View.GONE);
                break;
            case 2:
                // 显示剩余时长
                radioJudge.setVisibility(View.VISIBLE);
                // getRemainderTime is divided by 1000 before formatting, e.g. 90000 becomes
                // formatSecond(90) shown after a minus sign.
                radioJudge.setText("-" + TimeFormatUtil.formatSecond(item.getRemainderTime() / 1000));
                break;
            case 3:
                radioJudge.setVisibility(View.VISIBLE);
                radioJudge.setText("-" + TimeFormatUtil.formatSecond(item.getRemainderTime() / 1000));
                break;
            default:
                radioJudge.setVisibility(View.GONE);
                break;
        }

        doctorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at tap time, so they can be set after binding; the position
                // is the one captured when this row was bound, not read again on tap.
                if (doctorClickListener != null) {
                    doctorClickListener.onDoctorClick(v, position);
                }
            }
        });

        contentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no item listener set, taps on the content area do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Does nothing; binding needs the position and is done by the three-argument overload.
     */
    @Override
    public void convert(BaseViewHolder helper, ExpertListenHistoryEntityWrapper item) {
    }
}
