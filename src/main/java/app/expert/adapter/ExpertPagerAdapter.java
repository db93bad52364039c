/*
 * Builds the pages of a looping RollPagerView carousel from ExpertDescEntity items, each page
 * showing the expert's head image, name, position and hospital. getRealCount reports the list size
 * to the LoopPagerAdapter base, and getView inflates a fresh item_expert_desc page for the
 * position it receives and fills it from that entry. Taps on the description text go to an
 * optional PagerItemClickListener along with that same position.
 */
package app.expert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.utils.format.RegularUtils;
import com.ralnevex.widget.rollviewpager.RollPagerView;
import com.ralnevex.widget.rollviewpager.adapter.LoopPagerAdapter;

import java.util.List;

import app.image.ImageLoader;

/**
 * 专家-介绍轮播
 */
public class ExpertPagerAdapter extends LoopPagerAdapter {

    public Context context;

    /**
     * Raw list; elements are cast to ExpertDescEntity in getView, so other types throw
     * ClassCastException.
     */
    public List experts;

    public ExpertPagerAdapter(RollPagerView viewPager, List experts) {
        super(viewPager);
        this.experts = experts;
    }

    public PagerItemClickListener clickListener;

    public void setClickListener(PagerItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getRealCount() {
        return experts.size();
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        // Overwritten on every page build; the image loader below uses it.
        context = container.getContext();
        ExpertDescEntity expertDescEntity = (ExpertDescEntity) experts.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_expert_desc, container, false);

        ImageView iv_expert_desc = (ImageView) view.findViewById(R.id.iv_expert_desc);
        TextView tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
        TextView tv_doctor_title = (TextView) view.findViewById(R.id.tv_doctor_title);
        TextView tv_doctor_desc = (TextView) view.findViewById(R.id.tv_doctor_desc);
        TextView tv_doctor_hospital = (TextView) view.findViewById(R.id.tv_doctor_hospital);// 医生医院


        ImageLoader.loadImage(context, expertDescEntity.getHead(), R.mipmap.default_expert_desc,
                R.mipmap.default_expert_desc, iv_expert_desc);

        // Name and position are set only when non-empty, so an empty value leaves the layout's
        // default text in place.
        if (!TextUtils.isEmpty(expertDescEntity.getName()))
            tv_doctor_name.setText(expertDescEntity.getName());

        if (!TextUtils.isEmpty(expertDescEntity.getPosition()))
            tv_doctor_title.setText(expertDescEntity.getPosition());

        // An empty hospital hides the row with GONE, freeing its space; otherwise the row is shown
        // with the text passed through RegularUtils.replaceBlank.
        if (!TextUtils.isEmpty(expertDescEntity.getHospital())) {
            tv_doctor_hospital.setVisibility(View.VISIBLE);
            tv_doctor_hospital.setText(RegularUtils.replaceBlank(expertDescEntity.getHospital()));
        } else {
            tv_doctor_hospital.setVisibility(View.GONE);
        }

        tv_doctor_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so it can be set after pages are
                // built; with none set the tap does nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });

        return view;
    }

    public interface PagerItemClickListener {
        void onItemClick(View view, int position);
    }

}
