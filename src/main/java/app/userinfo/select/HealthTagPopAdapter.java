/*
 * Binds health tags to item_healthdatapoptag rows for a popup list where each row shows the tag
 * name plus a selected or unselected icon.
 */
package app.userinfo.select;

import com.ralnevex.main.R;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public class HealthTagPopAdapter extends RecycleViewAdapter<HealthTagEntity> {

    public HealthTagPopAdapter(List<HealthTagEntity> datas) {
        super(R.layout.item_healthdatapoptag, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, HealthTagEntity entity) {
        holder.setText(R.id.tv_healthdatapoptag_item, entity.tagName);
        // Both branches set the icon, so a re-bound row never keeps the icon from the tag it
        // showed before.
        if (entity.checked){
            holder.setBackgroundRes(R.id.iv_healthdatapoptag_item, R.mipmap.icon_health_xuanzhe);
        }else {
            holder.setBackgroundRes(R.id.iv_healthdatapoptag_item, R.mipmap.icon_health_data_weixuan);
        }
    }
}
