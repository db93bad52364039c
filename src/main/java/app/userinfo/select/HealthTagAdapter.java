/*
 * Binds each HealthTagEntity to one item_healthdatatag row and shows only its tagName; the checked
 * flag is ignored here, unlike in HealthTagPopAdapter.
 */
package app.userinfo.select;

import com.ralnevex.main.R;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public class HealthTagAdapter extends RecycleViewAdapter<HealthTagEntity> {


    public HealthTagAdapter(List<HealthTagEntity> datas) {
        super(R.layout.item_healthdatatag, datas);
    }

    @Override
    public void convert(BaseViewHolder holder, HealthTagEntity entity) {
        holder.setText(R.id.tv_healthdatatag_item, entity.tagName);
    }
}
