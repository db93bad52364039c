/*
 * Shows the expert listen history list, lets the user pick entries to delete, and plays an entry
 * either by opening a video player screen or by streaming its audio in place. initData asks the
 * presenter for the history, which comes back through showHistory into the items list that the
 * adapter renders. Deletions go through a confirm dialog to the presenter and come back through
 * onSaved, which removes the checked wrappers. Selection is tracked both in the checked array and
 * in each wrapper's check flag, with selectedCount kept in step. In-place audio playback ties one
 * row through playingPosition, and EventBus player events and noisy-audio broadcasts set that
 * row's radio status.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;
import com.ralnevex.main.function.health.expertdoctor.event.VideoPrepareComplete;
import com.ralnevex.main.function.main.event.PhoneStatus;
import com.ralnevex.main.function.main.widget.ActivityHeaderView;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.router.event.AudioFocusLostEvent;
import com.ralnevex.router.event.PlayCompleteEvent;
import com.ralnevex.router.event.PlayProgressEvent;
import com.ralnevex.router.event.PrepareCompleteEvent;
import com.ralnevex.utils.BroadcastUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.dialog.MDialog;
import com.ralnevex.widget.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media.AudioPlayer;
import app.media.DialogFactory;
import app.assistant.bridge.ConfigCache;
import app.expert.adapter.ListenHistoryAdapter;
import app.expert.listenhistory.presenter.ExpertListenHistoryPresenter;
import app.expert.listenhistory.view.ExpertListenHistoryView;
import app.stats.upload.StatsUploader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Acts as the presenter's view: the presenter hands the loaded list to showHistory, a successful
 * delete to onSaved and a failed one to onRequestFailed.
 */
public class VideoHistoryActivity extends BaseActivity<ExpertListenHistoryPresenter> implements ExpertListenHistoryView {

    @BindView(R.id.ahv_header)
    ActivityHeaderView mAhvHeader;
    @BindView(R.id.ll_videohistory_main)
    LinearLayout llMain;
    @BindView(R.id.rv_videohistory)
    RecyclerView rvVideohistory;
    @BindView(R.id.rl_videohistory_button)
    RelativeLayout rlVideohistoryButton;
    @BindView(R.id.tv_videohistory_selectall)
    TextView tvVideohistorySelectall;
    @BindView(R.id.tv_videohistory_delete)
    TextView tvVideohistoryDelete;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private ListenHistoryAdapter adapter;

    /**
     * Passed to the adapter at construction and only ever changed in place, never reassigned.
     */
    private ArrayList<ExpertListenHistoryEntityWrapper> items = new ArrayList<>();
    /**
     * Count of checked rows, kept in step by toggleItemChecked, selectAll and clearSelection;
     * confirmDelete compares it with items.size() to choose between clearing everything and
     * deleting by id.
     */
    private int selectedCount;
    /**
     * Selection flags by row index with a fixed capacity of 200; toggleItemChecked ignores rows at
     * index 200 or above, and selectAll and clearSelection walk all 200 slots but only touch
     * wrappers that exist.
     */
    private boolean[] checked = new boolean[200];
    private Animation inAnimation, outAnimation;

    /**
     * Index in items of the row tied to the player, or -1 for none; event handlers set that row's
     * radio status, and onSaved shifts it when earlier rows are deleted.
     */
    private int playingPosition = -1;
    /**
     * Shared AudioPlayer fetched in initView; it is null before then, which is why most callers
     * check it.
     */
    private AudioPlayer player;

    public static void launch(Context context) {
        Intent intent = new Intent(context, VideoHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Single handler for the four bound views, chosen by view id. The header button toggles on its
     * own text: while it reads the edit string, a tap enters edit mode; otherwise it leaves edit
     * mode and drops all selections. The select-all button likewise toggles on its label.
     */
    @OnClick({R.id.tv_videohistory_selectall, R.id.tv_videohistory_delete, R.id.ll_back_left, R.id.bt_titlebar_edit})
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_back_left){
            finish();
        }else if(id == R.id.bt_titlebar_edit){
            if(getResources().getString(R.string.br_edit).equals(mAhvHeader.getEditText())){
                StatsUploader.report(100046);
                enterEditMode();
            }else{
                exitEditMode();
                clearSelection();
            }
            adapter.notifyDataSetChanged();
        }else if(id == R.id.tv_videohistory_selectall){
            if(getResources().getString(R.string.videohistory_selectall).equals(tvVideohistorySelectall.getText().toString())){
                selectAll();
            }else{
                clearSelection();
            }
        }else if(id == R.id.tv_videohistory_delete){
            confirmDelete();
        }
    }

    /**
     * Marks every row checked and shows the count on the delete label; with 7 items selectedCount
     * becomes 7, so confirmDelete then treats the delete as a full clear.
     */
    private void selectAll(){
        for(int i = 0; i < checked.length; i++){
            checked[i] = true;
            if(i < items.size()){
                items.get(i).setCheck(1);
            }
        }
        selectedCount = items.size();
        String str = String.format(getResources().getString(R.string.videohistory_deletenum), items.size());
        tvVideohistoryDelete.setText(str);

        adapter.notifyDataSetChanged();
        tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall_cancel));
    }

    /**
     * Reverse of selectAll: clears every flag, sets selectedCount to 0 and restores the plain
     * delete and select-all labels.
     */
    private void clearSelection(){
        for(int i=0;i<checked.length;i++){
            checked[i] = false;
            if(i < items.size()){
                items.get(i).setCheck(0);
            }
        }
        selectedCount = 0;
        String str = getResources().getString(R.string.videohistory_delete);
        tvVideohistoryDelete.setText(str);

        adapter.notifyDataSetChanged();
        tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall));
    }

    /**
     * Turns the header button into cancel, puts the adapter in check mode and slides in the bottom
     * button bar.
     */
    private void enterEditMode(){
        mAhvHeader.setEditText(getResources().getString(R.string.br_cancel));
        adapter.setCheckMode(true);
        adapter.notifyDataSetChanged();

        rlVideohistoryButton.setVisibility(View.VISIBLE);
        rlVideohistoryButton.startAnimation(inAnimation);

        // Only when the last row is fully visible, scroll to it again after the button bar becomes
        // visible, so the end of the list stays in view.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvVideohistory.getLayoutManager();
        int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        if(lastVisibleItem == items.size() - 1){
            rvVideohistory.scrollToPosition(items.size() - 1);
        }
    }

    /**
     * Undoes enterEditMode but leaves selections alone; the edit button calls clearSelection
     * itself right after.
     */
    private void exitEditMode(){
        mAhvHeader.setEditText(getResources().getString(R.string.br_edit));
        adapter.setCheckMode(false);
        adapter.notifyDataSetChanged();

        rlVideohistoryButton.setVisibility(View.GONE);
        rlVideohistoryButton.startAnimation(outAnimation);
    }

    /**
     * Does nothing with no selection; with 5 of 5 selected the dialog offers to clear the whole
     * history, with 2 of 5 it offers to delete just the checked rows.
     */
    private void confirmDelete(){
        if(selectedCount > 0){
            if(selectedCount == items.size()){
                showDeleteDialog(true);
            }else{
                showDeleteDialog(false);
            }
        }
    }

    /**
     * Builds and shows the confirm dialog; only the positive button does any work.
     */
    private void showDeleteDialog(boolean isAllSelected){
        String str = isAllSelected ? getResources().getString(R.string.videohistory_clear_hint)
                : getResources().getString(R.string.videohistory_delete_hint);
        MDialog dialog = new MDialog.Builder(this)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setTitle(getResources().getString(R.string.videohistory_deletenum))
                .setMessage(str)
                .setTitleTextColor(R.color.br_colorTitle)
                .setCancelTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_color_323232)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelable(true)
                .setCancelStr(getResources().getString(R.string.br_cancel))
                .setOKStr(getResources().getString(R.string.br_confirm))
                .positiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A full clear passes a null id list with the all flag set.
                        if(isAllSelected){
                            getPresenter().updateHistory(null, true);
                        }else{
                            // Collects the answer ids of wrappers whose check flag is 1, resetting
                            // the checked array on the way; the wrapper flags stay set because
                            // onSaved uses them to choose which rows to remove.
                            ArrayList<Long> idList = new ArrayList<>();
                            for(int i=0;i<checked.length;i++){
                                checked[i] = false;
                                if(i < items.size() && items.get(i).isCheck() == 1) {
                                    idList.add(items.get(i).getEntity().getAnswerId());
                                }
                            }
                            getPresenter().updateHistory(idList, false);
                        }
                    }
                })
                .negativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_videohistory;
    }

    @Override
    public ExpertListenHistoryPresenter createPresenter() {
        return new ExpertListenHistoryPresenter(this);
    }

    /**
     * Loads the bottom bar's slide animations, which enterEditMode and exitEditMode play, then
     * requests the history.
     */
    @Override
    public void initData(Bundle state) {
        inAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_menu_in);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_menu_out);
        getPresenter().loadHistory();
    }

    @Override
    public View getContentView() {
        return llMain;
    }


    @Override
    public boolean isOrientationLocked() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    /**
     * Registers for EventBus and the noisy-audio broadcast, fetches the shared player, and wires
     * the list, the load-more footer and both row click listeners.
     */
    @Override
    public void initView() {
        //初始化eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mAhvHeader.setBackVisibility(true);
        mAhvHeader.setTitle(getResources().getString(R.string.doctor_history));
        mAhvHeader.setEditText(getResources().getString(R.string.br_edit));

        tvVideohistoryDelete.setText(getResources().getString(R.string.videohistory_delete));

        // Paired with unregisterNoisyReceiver in onDestroy.
        registerNoisyReceiver();
    // 获取实例
        player = AudioPlayer.getInstance();

        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.expertlist_item_linespacing));
        rvVideohistory.addItemDecoration(itemDecoration);
        rvVideohistory.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListenHistoryAdapter(this, items);
        rvVideohistory.setAdapter(adapter);
        // Pull-to-refresh is off and load-more at once reports no more data, so the footer only
        // shows the end text chosen in showHistory.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        // Row taps matter only in edit mode, where they toggle that row's selection.
        adapter.setItemClickListener(new ListenHistoryAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View bt, int position) {
                if(adapter.isCheckMode()){
                    toggleItemChecked(position);
                }
            }
        });

        // Taps on the doctor area toggle selection in edit mode. Otherwise, with expert play mode
        // on in ConfigCache, they check the network and open the video player for the row; with it
        // off they drive in-place audio playback.
        adapter.setDoctorClickListener(new ListenHistoryAdapter.DoctorClickListener() {
            @Override
            public void onDoctorClick(View view, int pos) {
                if(!adapter.isCheckMode()) {
                    if(ConfigCache.isExpertPlayModeEnabled()) {
                        if(!NetWorkUtils.isAvailable(VideoHistoryActivity.this)){
                            ToastUtil.showNetworkErrorMsg();
                            return;
                        }

                        ExpertListenHistoryEntityWrapper wrapper = items.get(pos);
                        // Null answer and tag ids are passed as -1, a null listen count and doctor
                        // id as 0.
                        startActivity(
                                DetailPlayerActivity.Companion.createIntentFromParts(
                                        VideoHistoryActivity.this,
                                        wrapper.getEntity().getVideoUrl(),
                                        wrapper.getEntity().getTitle(),
                                        wrapper.getEntity().getLitimg(),
                                        wrapper.getEntity().getAnswerId() == null ? -1L : wrapper.getEntity().getAnswerId().longValue(),
                                        wrapper.getEntity().getListenTimes() == null ? 0 : wrapper.getEntity().getListenTimes().intValue(),
                                        wrapper.getEntity().getDoctorId() == null ? 0L : wrapper.getEntity().getDoctorId().longValue(),
                                        wrapper.getEntity().getHead(),
                                        wrapper.getEntity().getName(),
                                        wrapper.getEntity().getPosition(),
                                        wrapper.getEntity().getTagId() == null ? -1L : wrapper.getEntity().getTagId().longValue()
                                )
                        );
                        // Remembers the row so onVideoPrepareComplete can add to its listen count.
                        playingPosition = pos;
                    }else {
                        handleItemClick(pos);
                    }
                }else{
                    toggleItemChecked(pos);
                }
            }

            // Moves the tapped row's radio status on: 0 starts playback, 2 pauses and becomes 3, 3
            // resumes and becomes 2; any other value leaves the tapped row alone. Then any other
            // row tied to the player is reset to 0 and playingPosition moves to the tapped row.
            private void handleItemClick(int pos){
                ExpertListenHistoryEntityWrapper wrapper = items.get(pos);

                switch (wrapper.getRadioStatus()){
                    //开始播放
                    case 0:
                        // playingPosition points at the tapped row only while startPlaying runs,
                        // so playUrl's failure path resets this row; it is then put back so the
                        // block below can still find and reset the previous row.
                        int previousPosition = playingPosition;
                        playingPosition = pos;
                        startPlaying(wrapper);
                        playingPosition = previousPosition;
                        break;
                    //暂停播放
                    case 2:
                        if(player != null && player.isPlaying2()) {
                            player.pause();
                        }
                        wrapper.setRadioStatus(3);
                        break;
                    //继续播放
                    case 3:
                        if(player != null && !player.isPlaying2()) {
                            player.start();
                        }
                        wrapper.setRadioStatus(2);
                        break;
                }
                // reset the previously selected item
                if((playingPosition != -1) && (playingPosition != pos)) {
                    ExpertListenHistoryEntityWrapper oldWrapper = items.get(playingPosition);
                    // Statuses 1, 2 and 3 all fall back to 0; a row already at 0 is left as it is.
                    switch (oldWrapper.getRadioStatus()) {
                        case 1:
                            oldWrapper.setRadioStatus(0);
                            break;
                        case 2:
                            oldWrapper.setRadioStatus(0);
                            break;
                        case 3:
                            oldWrapper.setRadioStatus(0);
                            break;
                    }
                }

                // Set even when the tapped status was 1, so a row still preparing becomes the tied
                // row.
                playingPosition = pos;

                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Flips one row's selection, keeping checked, the wrapper flag and selectedCount together, and
     * updates both labels. The select-all label turns to cancel only when the count reaches
     * items.size(): with 3 rows and 2 selected, checking the third makes selectedCount 3 and shows
     * cancel.
     */
    private void toggleItemChecked(int position){
        if(position < checked.length){
            if(checked[position]){
                checked[position] = false;
                selectedCount--;
                items.get(position).setCheck(0);

                tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall));
            }else{
                items.get(position).setCheck(1);
                checked[position] = true;
                selectedCount++;

                if(selectedCount == items.size()){
                    tvVideohistorySelectall.setText(getResources().getString(R.string.videohistory_selectall_cancel));
                }
            }
            // Clamped so the count never goes below 0; at 0 the delete label loses its number.
            if(selectedCount <= 0){
                selectedCount = 0;
                String str = getResources().getString(R.string.videohistory_delete);
                tvVideohistoryDelete.setText(str);
            }else{
                String str = String.format(getResources().getString(R.string.videohistory_deletenum), selectedCount);
                tvVideohistoryDelete.setText(str);
            }
            // Only the toggled row is redrawn.
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Releases the player if it is playing, then plays the row's audio url based on the network.
     * With no network it shows the error toast. On 4G without Wi-Fi it asks first and plays
     * through playAfterConfirm. Any other connected state marks the row 1 and plays at once.
     */
    private void startPlaying(ExpertListenHistoryEntityWrapper wrapper) {
        if (player != null) {
            if (player.isPlaying2()) {
                player.release();
            }
        }

        final String url = wrapper.getEntity().getRadioUrl();

        if(NetWorkUtils.isAvailable(this)){
            // On this path the status stays unchanged until the user confirms, and if isConnected
            // returns false nothing happens at all.
            if((!NetWorkUtils.isWifiConnected(this)) && NetWorkUtils.is4G(this)) {
                if(NetWorkUtils.isConnected(this)) {
                    // 弹出dialog
                    DialogFactory.instance.createTipConfirmDialog(this, null,
                            getResources().getString(R.string.sure_to_use_4g), null,
                            getResources().getString(R.string.continue_use), getResources().getString(R.string.ass_btn_ok),
                            null, view -> playAfterConfirm(wrapper, url, view), null, null);
                }
            }else{
                wrapper.setRadioStatus(1);
                playUrl(url);
            }

        }else {
                ToastUtil.showNetworkErrorMsg();
        }

    }

    /**
     * Starts asynchronous playback, whose outcome arrives later as a PrepareCompleteEvent. An
     * empty url or a thrown exception resets the row at playingPosition to 0 and shows the network
     * error toast, but only when a row is tied.
     */
    private void playUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                player.playFileAsync(url);
            } else {
                if ((playingPosition != -1)) {
                    items.get(playingPosition).setRadioStatus(0);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showNetworkErrorMsg();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if ((playingPosition != -1)) {
                items.get(playingPosition).setRadioStatus(0);
                adapter.notifyDataSetChanged();
                ToastUtil.showNetworkErrorMsg();
            }
        }
    }

    /**
     * Confirm path matching the direct branch in startPlaying; it redraws so the row shows status
     * 1 before playback starts.
     */
    private void playAfterConfirm(ExpertListenHistoryEntityWrapper wrapper, String url, View view) {
        wrapper.setRadioStatus(1);
        adapter.notifyDataSetChanged();
        playUrl(url);
    }

    /**
     * Listens for audio becoming noisy, only from senders that hold the permission BroadcastUtil
     * returns.
     */
    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter, BroadcastUtil.INSTANCE.getBroadcastReceiverPermission(this), null);
    }

    /**
     * Exceptions are swallowed so onDestroy goes on even if the receiver is not registered.
     */
    private void unregisterNoisyReceiver() {
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * When audio becomes noisy during playback, marks the tied row 3 so it shows as resumable,
     * then pauses.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (player != null) {
                    if (player.isPlaying2()) {
                        items.get(playingPosition).setRadioStatus(3);
                        adapter.notifyDataSetChanged();
                        player.pause();
                    }
                }
            }
        }
    };

    /**
     * After the superclass teardown, releases the player and drops both the broadcast and EventBus
     * subscriptions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        unregisterNoisyReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Pauses playback when the screen stops and marks the row 3, so a later tap on it resumes
     * through handleItemClick.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(player != null) {

            if(player.isPlaying2()) {
                player.pause();
                items.get(playingPosition).setRadioStatus(3);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loss of audio focus pauses playback and marks the tied row 3, as the noisy-audio receiver
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AudioFocusChangeListener(AudioFocusLostEvent event) {

        if(player.isPlaying2()) {
            items.get(playingPosition).setRadioStatus(3);
            adapter.notifyDataSetChanged();
            player.pause();
        }
    }

    /**
     * Phone status 1 pauses playback like focus loss; other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneStatus(PhoneStatus event) {
        if(event.getStatus() == 1) {
            if(player != null) {
                 if(player.isPlaying2()) {
                    items.get(playingPosition).setRadioStatus(3);
                    adapter.notifyDataSetChanged();
                    player.pause();
                 }
            }
        }
     }

    /**
     * When playback finishes the tied row goes back to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playComplete(PlayCompleteEvent event) {
        if(event.isComplete()) {
            items.get(playingPosition).setRadioStatus(0);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Outcome of playFileAsync. Success marks the row 2, adds one to its listen count (a null
     * count counts as 0 and becomes 1) and passes the answer id, narrowed to int, to the
     * presenter's changeMode. Failure resets the row to 0 and shows the error toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void prepareComplete(PrepareCompleteEvent event) {
        ExpertListenHistoryEntityWrapper wrapper = items.get(playingPosition);
        if(event.isComplete()) {
            wrapper.setRadioStatus(2);
            wrapper.getEntity().setListenTimes((wrapper.getEntity().getListenTimes() == null ? 0L : wrapper.getEntity().getListenTimes()) + 1);
            adapter.notifyDataSetChanged();
            if(getPresenter() != null) {
                getPresenter().changeMode(new Long(wrapper.getEntity().getAnswerId()).intValue());
            }
        }else {
            wrapper.setRadioStatus(0);
            adapter.notifyDataSetChanged();
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * Adds one to the listen count of the row remembered when the video player was opened, if any.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPrepareComplete(VideoPrepareComplete complete) {
        if(playingPosition != -1 && items != null) {
            ExpertListenHistoryEntityWrapper wrapper = items.get(playingPosition);
            wrapper.getEntity().setListenTimes((wrapper.getEntity().getListenTimes() == null ? 0L : wrapper.getEntity().getListenTimes()) + 1L);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies playback progress into the tied row's remaining-time field and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayProgressChange(PlayProgressEvent event) {
        items.get(playingPosition).setRemainderTime(event.getPlayProgress());
        adapter.notifyDataSetChanged();
    }

    /**
     * A non-empty list replaces items in place and picks the footer's end text: 200 or more
     * entries, the same size as the checked array, give the max-data tip, fewer give the
     * no-more-data tip. A null or empty list hides the list, edit button and button bar and shows
     * the empty view.
     */
    @Override
    public void showHistory(List<ExpertListenHistoryEntityWrapper> list) {
        if(null!=list && list.size()>0){
            showContent();
            mAhvHeader.setEditVisibility(true);
            rvVideohistory.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();

            if(mRefreshLayout.getRefreshFooter() instanceof ClassicsFooter) {
                if(list.size() >= 200) {
                    // REFRESH_FOOTER_NOTHING is static, so this text applies to every
                    // ClassicsFooter.
                    ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.history_max_data_tip);
                }else {
                    ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.history_no_more_data_tip);
                }
            }
        }else {
            rvVideohistory.setVisibility(View.GONE);
            mAhvHeader.setEditVisibility(false);
            rlVideohistoryButton.setVisibility(View.GONE);
            showEmptyView(R.mipmap.pager_no_collection_data, getString(R.string.videohistory_empty_hint));
        }

    }

    /**
     * Closes any progress dialog and shows the delete-failed toast.
     */
    @Override
    public void onRequestFailed() {
        dismissProgressDialog();
        ToastUtil.showToast(getString(R.string.delete_expert_listen_hs_fail));
    }

    /**
     * After a successful delete, removes each wrapper whose check flag is 1 and adjusts
     * playingPosition for the removed rows.
     */
    @Override
    public void onSaved() {
        if (this.items != null) {
            dismissProgressDialog();
            Iterator<ExpertListenHistoryEntityWrapper> iterator = this.items.iterator();
            int index = 0;
            // index counts original positions, so each check compares against the old
            // playingPosition. With row 4 playing and rows 1 and 2 removed it becomes 2; removing
            // row 4 itself releases the player and gives -1; removals after 4 leave it unchanged.
            int newPlayingPosition = playingPosition;

            while(iterator.hasNext()) {
                ExpertListenHistoryEntityWrapper item = iterator.next();
                if(item.isCheck() == 1) {
                     iterator.remove();
                     if(index == playingPosition) {
                         if(player != null) {
                             player.release();
                         }
                         newPlayingPosition = -1;
                     }else if(index < playingPosition) {
                         newPlayingPosition--;
                     }
                }
                index++;
            }
            playingPosition = newPlayingPosition;

            selectedCount = 0;
            String str = getResources().getString(R.string.videohistory_delete);
            tvVideohistoryDelete.setText(str);

            // With rows left only the list is redrawn and edit mode stays on; with none left edit
            // mode ends and the empty view is shown.
            if(this.items.size()>0){
                if (this.adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }else{
                exitEditMode();
                showEmptyView(R.mipmap.pager_no_collection_data, getString(R.string.videohistory_empty_hint));
                mAhvHeader.setEditVisibility(false);
            }
        }

    }


    /**
     * Gives every row the same bottom gap, taken from a dimension resource in initView.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;

        }
    }
}
