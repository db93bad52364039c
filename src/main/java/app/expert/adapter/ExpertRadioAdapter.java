/*
 * Binds ExpertRadioEntity voice answers into item_expert_voice rows: a thumbnail, title, doctor
 * name, position, round head image, a listen or play count, and a length label driven by the
 * entity's radio status. The answer and doctor sub-objects may each be null, and each read through
 * them is guarded; most fields are then left unset, while the thumbnail falls back to the default
 * image. Tapping the play area hands the row position and the answer's radio URL to an optional
 * RadioClickListener.
 */
package app.expert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.date.TimeFormatUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

import app.assistant.bridge.ConfigCache;
import app.image.ImageLoader;
import app.media.AudioPlayer;

/**
 * 专家-语音
 */
public class ExpertRadioAdapter extends RecycleViewAdapter<ExpertRadioEntity> {

    public Context context;

    public ExpertRadioAdapter(ArrayList<ExpertRadioEntity> expertRadioEntities,
                              Context context, AudioPlayer audioPlayer) {
        super(R.layout.item_expert_voice, expertRadioEntities);
        this.context = context;
    }

    public interface RadioClickListener {
        void onRadioClick(int position, String data);
    }

    public RadioClickListener clickListener;

    public void setClickListener(RadioClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, final ExpertRadioEntity expertRadioEntity, final int position) {
        // Value given to formatSecondTime for the length label; it stays 0 when there is no
        // answer, so such rows show a zero length.
        int time = 0;
        View ly_header_expert_mp3 = helper.getView(R.id.ly_header_expert_mp3);
        final ImageView tvAnswerPlay = (ImageView) helper.getView(R.id.tv_answer_play);
        ImageView ivExpertHead = (ImageView) helper.getView(R.id.iv_expert_head);
        ImageView ivImg = (ImageView) helper.getView(R.id.iv_img);
        TextView tvExpertVoiceTitle = (TextView) helper.getView(R.id.tv_expertvoice_title);
        TextView tvRadioLength = (TextView) helper.getView(R.id.tv_radio_length);
        TextView tvExpertName = (TextView) helper.getView(R.id.tv_expert_name);
        TextView tvExpertPosition = (TextView) helper.getView(R.id.tv_expert_position);
        TextView tvExpertAnswerListenTimes = (TextView) helper.getView(R.id.tv_expert_answer_listentimes);

        // A thumbnail is fetched only when the answer has a non-empty litimg; otherwise the
        // default image is loaded directly, so the row shows the default instead of any earlier
        // picture.
        if (expertRadioEntity.getAnswer() != null && !TextUtils.isEmpty(expertRadioEntity.getAnswer().getLitimg())) {
            ImageLoader.loadThumbnail(mContext, expertRadioEntity.getAnswer().getLitimg(), R.mipmap.default_expert_desc,
                    R.mipmap.default_expert_desc, ivImg);
        } else {
            ImageLoader.loadResource(mContext, R.mipmap.default_expert_desc, ivImg);
        }
        if (expertRadioEntity.getAnswer() != null) {
            time = expertRadioEntity.getAnswer().getTrackLength();
        }

        if (expertRadioEntity.getAnswer() != null && !TextUtils.isEmpty(expertRadioEntity.getAnswer().getTitle())) {
            tvExpertVoiceTitle.setText(expertRadioEntity.getAnswer().getTitle());
        }

        if (expertRadioEntity.getDoctor() != null && !TextUtils.isEmpty(expertRadioEntity.getDoctor().getName())) {
            tvExpertName.setText(expertRadioEntity.getDoctor().getName());
        }

        if (expertRadioEntity.getDoctor() != null && !TextUtils.isEmpty(expertRadioEntity.getDoctor().getPosition())) {
            tvExpertPosition.setText(expertRadioEntity.getDoctor().getPosition());
        }

        //点击量
        if (ConfigCache.isExpertPlayModeEnabled()) {
            // The count goes through CommonUtil.formatCount and gets the play_count or
            // listen_count suffix according to the cached config flag; with no answer the text is
            // left as it is.
            if (expertRadioEntity.getAnswer() != null) {
                tvExpertAnswerListenTimes.setText(
                        CommonUtil.formatCount(expertRadioEntity.getAnswer().getListenTimes()) +
                                context.getString(R.string.play_count));
            }
        } else {
            if (expertRadioEntity.getAnswer() != null)
                tvExpertAnswerListenTimes.setText(
                        CommonUtil.formatCount(expertRadioEntity.getAnswer().getListenTimes()) +
                                context.getString(R.string.listen_count));
        }

        if (expertRadioEntity.getDoctor() != null) {
            // This uses the context passed to the constructor, while the thumbnail above uses the
            // base adapter's mContext.
            ImageLoader.loadRoundImage(context, expertRadioEntity.getDoctor().getHead(), R.mipmap.default_expert_list_head_round,
                    R.mipmap.default_expert_list_head_round, ivExpertHead);
        }

        // Statuses 0, 1 and 3 show the total track length; status 2 shows the remaining time with
        // a leading minus, e.g. a remainder of 75000 divided by 1000 gives formatSecond(75) after
        // "-".
        switch (expertRadioEntity.getRadioStatus()) {
            case 0:
                tvRadioLength.setText(TimeFormatUtil.formatSecondTime(time));
                break;
            case 1:
                tvRadioLength.setText(TimeFormatUtil.formatSecondTime(time));
                break;
            case 2:
                // 显示剩余时长
                tvRadioLength.setText("-" + TimeFormatUtil.formatSecond(expertRadioEntity.getRemainderTime() / 1000));
                break;
            case 3:
                tvRadioLength.setText(TimeFormatUtil.formatSecondTime(time));
                break;
        }

        ly_header_expert_mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported without an answer, since the URL comes from it; the position
                // is the one captured when this row was bound.
                if (clickListener != null && expertRadioEntity.getAnswer() != null) {
                    clickListener.onRadioClick(position, expertRadioEntity.getAnswer().getRadioUrl());
                }
            }
        });
    }

    /**
     * Does nothing; all binding is done by the overload that also receives the position.
     */
    @Override
    public void convert(BaseViewHolder helper, ExpertRadioEntity expertRadioEntity) {
    }
}
