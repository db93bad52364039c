/*
 * A landscape video player view built on StandardGSYVideoPlayer that adds a head image, a detail
 * area, a horizontally scrolling panel of expert radio entries and a mobile-data confirmation
 * before playback. i finds the views, wires their click handlers and then calls initRecyclerView,
 * so fields set there stay null until it has run. Choosing entries and paging go through
 * RadioListener: the adapter asks it for the current answer id, a tap on a different answer calls
 * onAnswerSelected, and reaching the list bottom calls loadMoreAnswers. mobileDataAllowed records
 * a confirmed dialog and stays set until resetMobileFlag is called.
 */
package com.ralnevex.main.function.videoPlayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.dialog.MDialog;
import com.ralnevex.widget.recyclerview.OnRecyclerViewScrollListener;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

import app.health.expert.adapter.ExpertRadioAdapter;
import app.image.ImageLoader;
import app.speech.SdkConfig;
import app.stats.upload.StatsUploader;

public class LandLayoutVideo extends StandardGSYVideoPlayer {


    public TextView moreCloseText;
    public RelativeLayout morePanel;
    public RecyclerView moreRecycler;
    public View allExpertView;
    public ImageView moreButton;
    public ImageView headImage;
    public View detailLayout;

    /**
     * Gates paging: onBottom loads only while this is 0 and sets it to 1 at once, so repeated
     * bottom events make one request until the caller resets it with setRefreshState(0).
     */
    public int refreshState = 0;
    public ExpertRadioAdapter radioAdapter;


    /**
     * May be null; the answer provider then returns -1 and item taps are ignored.
     */
    public RadioListener listener;

    /**
     * Set to true when the user confirms either mobile-data dialog; while true, later playback
     * starts without asking.
     */
    public boolean mobileDataAllowed;

    public ImageView startIcon;

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandLayoutVideo(Context context) {
        super(context);
    }

    // ==================== Inner Classes ====================

    public interface RadioListener {
        /**
         * Compared with a tapped entry's answer id; when they are equal the tap does nothing.
         */
        long getCurrentAnswerId();

        void onAnswerSelected(ExpertRadioEntity item);

        void loadMoreAnswers();
    }

    // ==================== Public Methods ====================

    public void setHeadView(String imgUrl) {
        // The same drawable resource is passed as both image arguments to ImageLoader.load.
        int placeholder = R.mipmap.ic_def_detail_player_head;
        ImageLoader.load(getContext(), imgUrl, placeholder, placeholder, headImage);
    }

    public void setDetailOnClick(View.OnClickListener clickListener) {
        detailLayout.setOnClickListener(clickListener);
    }

    public View getDetailLayout() {
        return detailLayout;
    }

    public void setAllExpertOnClick(View.OnClickListener clickListener) {
        allExpertView.setOnClickListener(clickListener);
    }

    public ExpertRadioEntity getLastEntity() {
        // Returns null only when the adapter is empty. With 3 items it returns index 2.
        if (radioAdapter.getAdapterItemCount() > 0) {
            return radioAdapter.getItem(radioAdapter.getAdapterItemCount() - 1);
        }
        return null;
    }

    public void setListener(RadioListener listener) {
        this.listener = listener;
    }

    public void clearRadioEntries() {
        radioAdapter.cleanDataAndNotify();
    }

    /**
     * Appends to the existing entries; to replace them, call clearRadioEntries first. Lists that
     * ListUtils reports as empty cause no adapter notification.
     */
    public void addRadioEntries(List<ExpertRadioEntity> entities) {
        if (!ListUtils.isEmpty(entities)) {
            radioAdapter.addDataAndNotify(entities);
        }
    }

    public void setRefreshState(int state) {
        refreshState = state;
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both return false.
     */
    public boolean isMorePanelShowing() {
        return morePanel.getVisibility() == View.VISIBLE;
    }

    public void hideMoreIcon() {
        // Clears the same flag that the more button sets to true, then hides the button.
        u0 = false;
        Z(moreButton, View.GONE);
    }

    /**
     * Creates a new adapter on every call and puts it on the list in place of the old one, so any
     * earlier entries are dropped; i calls it once, after moreRecycler is found.
     */
    public final void initRecyclerView() {
        moreRecycler.setHasFixedSize(true);
        radioAdapter = new ExpertRadioAdapter();
        moreRecycler.setAdapter(radioAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Entries scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moreRecycler.setLayoutManager(layoutManager);

        radioAdapter.setAnswerProvider(new ExpertRadioAdapter.AnswerIdProvider() {
            @Override
            public long getCurrentAnswerId() {
                if (listener != null) {
                    return listener.getCurrentAnswerId();
                }
                // -1 is the value reported when no listener is set.
                return -1;
            }
        });

        radioAdapter.setOnRecyclerViewItemChildClickListener(new RecycleViewAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(RecycleViewAdapter adapter, View view, int position) {
                ExpertRadioEntity entity = radioAdapter.getItem(position);

                // Acts only when the entry has an answer, a listener exists and the answer differs
                // from the current one. For example, with current id 5, tapping id 5 does nothing,
                // while id 8 selects it, hides the panel and t0, and rebinds every row.
                if (entity.getAnswer() != null && listener != null && entity.getAnswer().getAnswerId() != listener.getCurrentAnswerId()) {
                    u0 = false;
                    listener.onAnswerSelected(entity);
                    morePanel.setVisibility(View.GONE);
                    t0.setVisibility(View.GONE);
                    radioAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void hideMorePanel() {
        u0 = false;
        Z(morePanel, View.GONE);
        // Hides t0 and F0 only when none of the start button, replay button and error view is
        // visible; otherwise it shows G0 instead.
        if (getStartButton().getVisibility() != View.VISIBLE && getReplayLayoutButton().getVisibility() != View.VISIBLE && getVideoErrorView().getVisibility() != View.VISIBLE) {
            Z(t0, View.GONE);
            Z(F0, View.INVISIBLE);
        } else {
            Z(G0, View.VISIBLE);
        }
    }

    // ==================== UI Updates ====================

    @Override
    public void x0() {
        // When p is true, p0 gets the selector drawables; otherwise the base update runs and
        // startIcon is set as well. In both branches f_3 equal to 2 picks the pause image and any
        // other value picks the start or play image.
        if (p) {
            ImageView imageView = (ImageView) p0;
            if (f_3 == 2) {
                imageView.setImageResource(R.drawable.br_lib_gsyvideo_click_pause_selector);
            } else if (f_3 == 7) {
                imageView.setImageResource(R.drawable.br_lib_gsyvideo_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.br_lib_gsyvideo_click_play_selector);
            }
        } else {
            super.x0();
            if (f_3 == 2) {
                startIcon.setImageResource(R.drawable.ic_video_icon_pause);
            } else if (f_3 == 7) {
                startIcon.setImageResource(R.drawable.ic_video_icon_start);
            } else {
                startIcon.setImageResource(R.drawable.ic_video_icon_start);
            }
        }
    }

    // ==================== View Initialization ====================

    @Override
    public int getLayoutId() {
        // i looks up iv_start, iv_more, iv_head, ll_detail, tv_more_close, rl_more, tv_all_expert
        // and rv_more in this layout.
        return R.layout.view_gsy_video_normal;
    }

    @Override
    public void i(Context context) {
        // Runs the base setup before this class looks up its own views.
        super.i(context);

        startIcon = findViewById(R.id.iv_start);
        startIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                K();
            }
        });
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a fixed stats code each time the more button is tapped, before the panel
                // is shown.
                StatsUploader.report(100089);
                // Mirrors hideMorePanel: sets u0 to true, shows F0, the panel and t0, and makes G0
                // invisible.
                u0 = true;
                Z(F0, View.VISIBLE);
                Z(morePanel, View.VISIBLE);
                Z(t0, View.VISIBLE);
                Z(G0, View.INVISIBLE);
            }
        });

        headImage = findViewById(R.id.iv_head);
        detailLayout = findViewById(R.id.ll_detail);

        moreCloseText = findViewById(R.id.tv_more_close);
        moreCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMorePanel();
            }
        });

        morePanel = findViewById(R.id.rl_more);
        allExpertView = findViewById(R.id.tv_all_expert);
        moreRecycler = findViewById(R.id.rv_more);

        moreRecycler.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                // Only the first bottom event while refreshState is 0 triggers a load.
                if (refreshState == 0) {
                    refreshState = 1;
                    listener.loadMoreAnswers();
                }
            }
        });

        // Must follow the lookup of moreRecycler, because initRecyclerView uses it at once.
        initRecyclerView();
    }

    public void resetMobileFlag() {
        // After this, d0 and startPlaybackWithNetworkCheck show the confirmation dialog again when
        // SdkConfig.enabled is true.
        mobileDataAllowed = false;
    }

    /**
     * 添加连接网络时   4g是否允许播放
     */
    @Override
    public void d0() {
        // Three cases: a network that is available but not Wi-Fi asks first unless
        // mobileDataAllowed is already true or SdkConfig.enabled is false; Wi-Fi calls z()
        // directly; no network shows a toast. For example, mobile data with the flag false and the
        // config on shows the dialog.
        if (NetWorkUtils.isAvailable(y) && !NetWorkUtils.isWifiConnected(y)) {
            if (!mobileDataAllowed && SdkConfig.enabled) {

                new MDialog.Builder(y)
                        .setType(MDialog.DIALOGTYPE_CONFIRM)
                        .setTitleVisible(View.VISIBLE)
                        .setTitle(getResources().getString(R.string.br_hint))
                        .setMessage(getResources().getString(R.string.sure_to_use_4g))
                        .setTitleTextColor(R.color.txt_hint)
                        .setCancelTextColor(R.color.bg_blue)
                        .setMsgTextColor(R.color.txt_black)
                        .setOKTextColor(R.color.bg_blue)
                        .setCancelStr(getResources().getString(R.string.ass_btn_ok))
                        .setOKStr(getResources().getString(R.string.continue_use))
                        .negativeListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling leaves mobileDataAllowed false, so the next attempt
                                // asks again.
                                S0.onCancel();
                            }
                        })
                        .positiveListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Set before z() so later calls skip the dialog.
                                mobileDataAllowed = true;
                                z();
                            }
                        }).build().show();

            } else {
                z();
            }
        } else if (NetWorkUtils.isWifiConnected(y)) {
            z();
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    public void startPlaybackWithNetworkCheck() {
        // Unlike d0, no network type is checked here: the dialog appears whenever the flag is
        // false and SdkConfig.enabled is true, Wi-Fi included. q() runs before the dialog is
        // shown, and u() runs on confirm or when no dialog is needed.
        if (!mobileDataAllowed && SdkConfig.enabled) {

            q();
            new MDialog.Builder(y)
                    .setType(MDialog.DIALOGTYPE_CONFIRM)
                    .setTitleVisible(View.VISIBLE)
                    .setTitle(getResources().getString(R.string.br_hint))
                    .setMessage(getResources().getString(R.string.sure_to_use_4g))
                    .setTitleTextColor(R.color.txt_hint)
                    .setCancelTextColor(R.color.bg_blue)
                    .setMsgTextColor(R.color.txt_black)
                    .setOKTextColor(R.color.bg_blue)
                    .setCancelStr(getResources().getString(R.string.ass_btn_ok))
                    .setOKStr(getResources().getString(R.string.continue_use))
                    .negativeListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            S0.onCancel();
                        }
                    })
                    .positiveListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileDataAllowed = true;
                            u();
                        }
                    }).build().show();

        } else {
            u();
        }
    }



    public void clearContext() {
        // d0 and startPlaybackWithNetworkCheck both pass y to their helpers, so after this they
        // receive null.
        y = null;
    }

    public void setLockState(boolean isLock) {
        // Stores the lock flag in v0 and switches s0 between VISIBLE and GONE to match it.
        v0 = isLock;
        if (isLock) {
            Z(s0, View.VISIBLE);
        } else {
            Z(s0, View.GONE);
        }
    }
}
