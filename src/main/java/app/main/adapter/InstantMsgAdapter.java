/*
 * Binds instant reminder messages to rows that show an icon and a content text, with the icon
 * chosen by iconFor from the message's numeric type. The list given to the constructor is passed
 * to the base adapter and is also kept in items.
 */
package app.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import app.data.entity.InstantMsgEntity;

import java.util.List;

public final class InstantMsgAdapter extends RecycleViewAdapter<InstantMsgEntity> {
    public final List<InstantMsgEntity> items;

    public InstantMsgAdapter(List<InstantMsgEntity> list) {
        super(R.layout.item_instant_reminder_msg, list);
        this.items = list;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, InstantMsgEntity entity) {
        // A null holder skips binding entirely. A null entity leaves the row's views showing
        // whatever they held before.
        if (viewHolder != null) {
            View found = viewHolder.getView(R.id.iv_icon);
            ImageView view = (ImageView) found;
            found = viewHolder.getView(R.id.tv_content);
            TextView textView = (TextView) found;
            if (entity != null) {
                view.setBackgroundResource(this.iconFor(entity.getType()));
                textView.setText(entity.getContent());
            }
        }
    }

    /**
     * Types 1 to 4 each map to an icon. Any other type, such as 0 or 7, falls back to the same
     * icon as type 1.
     */
    public final int iconFor(int type) {
        switch (type) {
            case 1:
                return R.mipmap.ic_instant_msg_share;
            case 2:
                return R.mipmap.ic_instant_msg_activation;
            case 3:
                return R.mipmap.ic_instant_msg_like;
            case 4:
                return R.mipmap.ic_instant_msg_customer;
            default:
                return R.mipmap.ic_instant_msg_share;
        }
    }
}
