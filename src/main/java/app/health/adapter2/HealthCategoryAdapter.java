/*
 * Binds health news items into rows that show a title over one of ten background images chosen by
 * position. addTop prepends items and redraws the whole list, which also reassigns backgrounds
 * because every existing row's position shifts by the number of items added.
 */
package app.health.adapter2;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

/**
 * 健康视窗--二级页面adapter
 */

public class HealthCategoryAdapter extends RecycleViewAdapter<HealthyMsgEntityWrapper> {

    public HealthCategoryAdapter(ArrayList<HealthyMsgEntityWrapper> data) {
            super(R.layout.item_lv_healthcategory, data);
    }

    public void addTop(ArrayList<HealthyMsgEntityWrapper> items) {
        getData().addAll(0,items);
        notifyDataSetChanged();
    }

    /**
     * Left empty; binding is done by the overload that also receives the position.
     */
    @Override
    public void convert(BaseViewHolder holder, HealthyMsgEntityWrapper healthyMsgEntityWrapper) {
    }

    @Override
    public void convert(BaseViewHolder holder, HealthyMsgEntityWrapper healthyMsgEntityWrapper, int position) {
        TextView title = holder.getView(R.id.tv_title_lv_healthcategory);
        RelativeLayout rlParent = holder.getView(R.id.rl_parent_healthcategory);
        title.setText(healthyMsgEntityWrapper.getTitle());
        rlParent.setBackgroundResource(getBackgroundRes(position));
    }


    /**
     * Cycles the ten backgrounds by position modulo 10, so position 23 gives 3 and bg_health_msg4;
     * the default is reached only by negative positions, whose remainder is negative.
     */
    public final int getBackgroundRes(int position) {
        switch (position%10) {
            case 0:
                return R.mipmap.bg_health_msg1;
            case 1:
                return R.mipmap.bg_health_msg2;
            case 2:
                return R.mipmap.bg_health_msg3;
            case 3:
                return R.mipmap.bg_health_msg4;
            case 4:
                return R.mipmap.bg_health_msg5;
            case 5:
                return R.mipmap.bg_health_msg6;
            case 6:
                return R.mipmap.bg_health_msg7;
            case 7:
                return R.mipmap.bg_health_msg8;
            case 8:
                return R.mipmap.bg_health_msg9;
            case 9:
                return R.mipmap.bg_health_msg10;
            default:
                return R.mipmap.bg_health_msg1;
        }
    }
}
