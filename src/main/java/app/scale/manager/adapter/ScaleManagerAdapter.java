/*
 * Renders scale entities in swipeable rows and forwards user taps to three caller-supplied
 * callbacks keyed by row position. The constructor gives the list to the base adapter and keeps
 * the same reference in scales. Each bind sets the name and attaches fresh listeners: tapping the
 * content reports a selection, while the delete and detail buttons report their action and then
 * close the swipe menu. The two-argument convert binds nothing.
 */
package app.scale.manager.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.library.adapter.base.BaseQuickAdapter;
import com.ralnevex.library.adapter.base.BaseViewHolder;
import com.ralnevex.main.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ScaleManagerAdapter extends BaseQuickAdapter<ScaleEntity, BaseViewHolder> {
    /**
     * The same object handed to super, so changes made through either reference are seen by both.
     */
    public final List<ScaleEntity> scales;
    /**
     * Each callback receives the adapter position that was captured when the row was last bound.
     */
    public final Function1<Integer, Unit> deleteCallback;
    public final Function1<Integer, Unit> detailCallback;
    public final Function1<Integer, Unit> itemCallback;
    public ScaleManagerAdapter( Context context, List<ScaleEntity> list, Function1<? super Integer, Unit> deleteCallBack, Function1<? super Integer, Unit> detailCallBack, Function1<? super Integer, Unit> itemCallBack) {
        super(R.layout.item_bfs_scale_manager,list);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(deleteCallBack, "deleteCallBack");
        Intrinsics.checkNotNullParameter(detailCallBack, "detailCallBack");
        Intrinsics.checkNotNullParameter(itemCallBack, "itemCallBack");
        this.scales = list;
        // Narrowing from a super-Integer function is sound, because a function that accepts any
        // supertype of Integer also accepts an Integer.
        this.deleteCallback = (Function1<Integer, Unit>) deleteCallBack;
        this.detailCallback = (Function1<Integer, Unit>) detailCallBack;
        this.itemCallback = (Function1<Integer, Unit>) itemCallBack;
    }

    @Override
    public void convert( BaseViewHolder baseViewHolder, ScaleEntity scaleEntity, final int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(scaleEntity, "item");
        TextView text = (TextView) baseViewHolder.getView(R.id.tv_scale_name);
        // Only the name view is null-checked. The rl_content and tv_delete views are dereferenced
        // directly, so the layout must contain them.
        if (text != null) {
            text.setText(scaleEntity.getName());
        }
        RelativeLayout content = (RelativeLayout) baseViewHolder.getView(R.id.rl_content);
        content.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ScaleManagerAdapter.this.itemCallback.invoke(position);
            }
        });
        TextView deleteView = (TextView) baseViewHolder.getView(R.id.tv_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The delete callback runs first, then the swipe view is looked up at click time
                // and closed.
                ScaleManagerAdapter.this.deleteCallback.invoke(position);
                SwipeMenuLayout swipe = (SwipeMenuLayout) baseViewHolder.getView(R.id.swipe);
                if (swipe != null) {
                    swipe.quickClose();
                }
            }
        });
        TextView text1 = (TextView) baseViewHolder.getView(R.id.tv_detail);
        // The detail button is optional; if the layout lacks tv_detail, no detail listener is
        // attached.
        if (text1 != null) {
            text1.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ScaleManagerAdapter.this.detailCallback.invoke(position);
                    SwipeMenuLayout swipe = (SwipeMenuLayout) baseViewHolder.getView(R.id.swipe);
                    if (swipe != null) {
                        swipe.quickClose();
                    }
                }
            });
        }
    }

    /**
     * Argument checks only; all binding happens in the overload that takes a position.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, ScaleEntity scaleEntity) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(scaleEntity, "item");
    }
}
