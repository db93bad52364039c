/*
 * Binds health-card records into list rows: each row shows the title, app name, greeting, view
 * count and a zero-padded share month and day, and gets one of four background colours picked from
 * the record's unumber. The three-argument convert does the binding and asks isSameDayAsPrevious
 * whether the row above has the same month and day; if so, the date is hidden so that consecutive
 * same-day cards read as one group. Taps on the row and on the share icon go to the two callbacks
 * given at construction, along with the bound position and record. The add methods change the
 * cards list in place and then redraw every row.
 */
package app.watched.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevex.library.adapter.base.BaseQuickAdapter;
import com.ralnevex.library.adapter.base.BaseViewHolder;
import com.ralnevex.main.R;
import com.ralnevex.utils.date.TimeUtils;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

import app.ext.TextViewExtKt;
import app.healthcard.model.HealthCardRecordEntity;
import androidx.core.view.ViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HealthCardAdapter extends BaseQuickAdapter<HealthCardRecordEntity, BaseViewHolder> {
    /**
     * The same list object passed to the constructor; isSameDayAsPrevious indexes it by adapter
     * position, so its order must match the rows shown.
     */
    public final List<HealthCardRecordEntity> cards;
    public final Function2<Integer, HealthCardRecordEntity, Unit> onItemClick;
    public final Function2<Integer, HealthCardRecordEntity, Unit> onShareClick;

    public HealthCardAdapter(@NotNull List<HealthCardRecordEntity> mCards,
                             @NotNull Function2<? super Integer, ? super HealthCardRecordEntity, Unit> onItemClick,
                             @NotNull Function2<? super Integer, ? super HealthCardRecordEntity, Unit> onShareClick) {
        super(R.layout.item_health_card, mCards);
        this.cards = mCards;
        // The unchecked cast holds because this class invokes the callbacks only with an Integer
        // position and a record.
        this.onItemClick = (Function2<Integer, HealthCardRecordEntity, Unit>) onItemClick;
        this.onShareClick = (Function2<Integer, HealthCardRecordEntity, Unit>) onShareClick;
    }

    public final void addDataAndNotify(@NotNull List<HealthCardRecordEntity> data) {
        cards.addAll(data);
        notifyDataSetChanged();
    }

    public final void addDataAtFront(@NotNull List<HealthCardRecordEntity> newData) {
        // Inserting at index 0 shifts every existing record's position up by newData.size(); the
        // full redraw rebinds the rows so their click callbacks carry the new positions.
        cards.addAll(0, newData);
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull HealthCardRecordEntity item, int position) {
        TextView mTvCardTitle = holder.getView(R.id.tv_card_title);
        TextView mTvShareName = holder.getView(R.id.tv_share_name);
        TextView mTvCardDesc = holder.getView(R.id.tv_card_desc);
        TextView mTvWatchCount = holder.getView(R.id.tv_watch_count);
        TextView mTvMonth = holder.getView(R.id.tv_month);
        TextView mTvDay = holder.getView(R.id.tv_day);
        ImageView mIvCardShare = holder.getView(R.id.iv_card_share);
        LinearLayout mLlContent = holder.getView(R.id.ll_content);
        View mItemView = holder.itemView;

        if (mTvCardTitle != null) {
            mTvCardTitle.setText(TextViewExtKt.toDBC(mTvCardTitle, item.getTitle()));
        }
        if (mTvShareName != null) {
            mTvShareName.setText(TextViewExtKt.toDBC(mTvShareName, item.getAppName()));
        }
        if (mTvCardDesc != null) {
            mTvCardDesc.setText(TextViewExtKt.toDBC(mTvCardDesc, "祝福语：" + item.getGreetings()));
        }
        if (mTvWatchCount != null) {
            Context context = mTvWatchCount.getContext();
            // With no context the format string falls back to empty, so the count text becomes
            // empty.
            String watchCount = context != null ? context.getString(R.string.health_card_watch_count) : null;
            if (watchCount == null) {
                watchCount = "";
            }
            // The resource string is used as a format pattern with the browse count as its only
            // argument.
            String format = String.format(watchCount, Arrays.copyOf(new Object[]{Long.valueOf(item.getBrowseCount())}, 1));
            mTvWatchCount.setText(format);
        }
        if (mTvMonth != null) {
            int month = TimeUtils.getMonth(item.getShareTime());
            String monthString;
            // Single-digit months get a leading zero before the month string is appended, e.g.
            // month 3 gives "03" and month 11 gives "11", each followed by that string.
            if (month < 10) {
                Context context = mTvMonth.getContext();
                String str = context != null ? context.getString(R.string.month) : null;
                monthString = "0" + TimeUtils.getMonth(item.getShareTime()) + str;
            } else {
                Context context = mTvMonth.getContext();
                String str = context != null ? context.getString(R.string.month) : null;
                monthString = String.valueOf(TimeUtils.getMonth(item.getShareTime())) + str;
            }
            mTvMonth.setText(monthString);
        }
        if (mTvDay != null) {
            // The day uses the same padding: day 7 shows "07" and day 23 shows "23".
            mTvDay.setText(TimeUtils.getDayOfMonth(item.getShareTime()) < 10 ?
                    "0" + TimeUtils.getDayOfMonth(item.getShareTime()) :
                    String.valueOf(TimeUtils.getDayOfMonth(item.getShareTime())));
        }
        // Both branches set visibility explicitly because a recycled row may still hold the state
        // left by its previous record.
        if (isSameDayAsPrevious(position)) {
            if (mTvMonth != null) {
                ViewKt.setInvisible(mTvMonth, true);
            }
            if (mTvDay != null) {
                ViewKt.setInvisible(mTvDay, true);
            }

        } else {
            if (mTvMonth != null) {
                ViewKt.setInvisible(mTvMonth, false);
            }
            if (mTvDay != null) {
                ViewKt.setInvisible(mTvDay, false);
            }
        }

        if (mIvCardShare != null) {
            // The listeners capture the position at bind time, so the callbacks receive the
            // position from this row's last bind.
            mIvCardShare.setOnClickListener(v -> onShareClick.invoke(position, item));
        }
        mItemView.setOnClickListener(v -> onItemClick.invoke(position, item));

        // Cycles through four colours, e.g. unumber 6 gives 6 % 4 = 2, which is green. A negative
        // unumber leaves a negative remainder that matches no case, so the background is not set.
        int unumber = (int) (item.getUnumber() % 4);
        switch (unumber) {
            case 0:
                if (mLlContent != null) {
                    mLlContent.setBackgroundResource(R.drawable.bg_health_card_purple);
                }
                break;
            case 1:
                if (mLlContent != null) {
                    mLlContent.setBackgroundResource(R.drawable.bg_health_card_blue);
                }
                break;
            case 2:
                if (mLlContent != null) {
                    mLlContent.setBackgroundResource(R.drawable.bg_health_card_green);
                }
                break;
            case 3:
                if (mLlContent != null) {
                    mLlContent.setBackgroundResource(R.drawable.bg_health_card_red);
                }
                break;
        }
    }


    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull HealthCardRecordEntity item) {

    }

    /**
     * Compares only month and day, not year: records shared on 5 March and 5 March give true,
     * while 5 March then 6 March give false. Position 0 has no previous row and always returns
     * false, which also keeps cards.get(-1) from being reached.
     */
    public final boolean isSameDayAsPrevious(int position) {
        if (position != 0) {
            HealthCardRecordEntity currentItem = cards.get(position);
            HealthCardRecordEntity previousItem = cards.get(position - 1);
            return TimeUtils.getMonth(currentItem.getShareTime()) == TimeUtils.getMonth(previousItem.getShareTime())
                    && TimeUtils.getDayOfMonth(currentItem.getShareTime()) == TimeUtils.getDayOfMonth(previousItem.getShareTime());
        } else {
            return false;
        }
    }
}
