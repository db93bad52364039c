/*
 * Displays one method result, chosen by a "methodId" long extra, as a list, and lets the user
 * share an image of that list. start launches the screen only when the network is available;
 * initData hands the id to MethodResultPresenter and starts it, and the presenter fills the header
 * and adapter through showMethodResult. The header's edit button starts ShareHelper, which calls
 * getShareContent to obtain an image captured from the RecyclerView over a background bitmap. The
 * share button becomes visible only in showContent.
 */
package com.ralnevex.main.function.health.huofar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.media.ShareHelper;
import app.health.huofar.presenter.MethodResultPresenter;
import app.health.huofar.view.MethodResultView;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.adapter.TiaoyangDetailsAdapter;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.main.helper.BitmapHelper;
import com.ralnevex.main.function.main.widget.ActivityHeaderView;
import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam;
import com.ralnevex.socialize.share.core.shareparam.ShareImage;
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

public class TiaoyangDetailsActivity extends BaseActivity<MethodResultPresenter> implements MethodResultView, ShareHelper.ShareCallback {
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ahv_header)
    public ActivityHeaderView mHeader;
    public ShareHelper shareHandler;
    public LinearLayoutManager layoutManager;
    public TiaoyangDetailsAdapter adapter;

    /**
     * When offline, a toast is shown and no activity starts.
     */
    public static void start(Context context, long methodId) {
        if (NetWorkUtils.isAvailable(context)) {
            context.startActivity(new Intent(context, TiaoyangDetailsActivity.class).putExtra("methodId", methodId));
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * A missing extra gives methodId 0; the loading state is shown before the presenter starts, so
     * its result replaces it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        long methodId = getIntent().getLongExtra("methodId", 0);
        getPresenter().setMethodId(methodId);
        showLoading(true, null);
        getPresenter().start();
    }

    /**
     * The adapter and share handler are created here because showMethodResult and the header's
     * edit button both use them.
     */
    @Override
    public void initView() {
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new TiaoyangDetailsAdapter(this);
        mRecyclerView.setAdapter(adapter);

        shareHandler = ShareHelper.create(this, this);
        mHeader.setEditListener(this::shareRecyclerView);
        mHeader.setBackListener(this::onBackPressed);
    }

    private void shareRecyclerView(){
        shareHandler.share(mRecyclerView);
    }

    /**
     * Fills the header's title, share label and background, then passes the whole entity to the
     * adapter's updateItems.
     */
    @Override
    public void showMethodResult(MethodResultEntity entity) {
        mHeader.setTitle(entity.getTitle());
        mHeader.setEditText(getString(R.string.share));
        mHeader.setBackgroundResource(R.color.color_070B1E);
        adapter.updateItems(entity);
    }

    @Override
    public MethodResultPresenter createPresenter() {
        return new MethodResultPresenter(this);
    }

    /**
     * Reveals the share button only once content is shown, so sharing is not offered while
     * loading.
     */
    @Override
    public void showContent() {
        super.showContent();
        mHeader.setEditVisibility(true);
    }

    /**
     * The RecyclerView is the view that the base class swaps with the loading state.
     */
    @Override
    public View getContentView() { return mRecyclerView; }

    @Override
    public int getLayoutId() { return R.layout.activity_tiaoyang_details; }

    @Override
    public int getBackgroundColor() { return android.R.color.transparent;}

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onDismiss(ShareHelper shareHandler) { }

    @Override
    public void onShareComplete(ShareHelper shareHandler, SocializeMedia socializeMedia, int what) { }

    @Override
    public void onShareStart(ShareHelper shareHandler) { }

    /**
     * Returns null when offline, so no share content is produced. Otherwise it decodes the
     * background resource on each call and captures the RecyclerView over it as the shared image.
     */
    @Override
    public BaseShareParam getShareContent(ShareHelper shareHelper, SocializeMedia socializeMedia) {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg();
            return null;
        }
        ShareParamImage shareParamImage = new ShareParamImage();
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_jane_card);
        shareParamImage.setImage(new ShareImage(BitmapHelper.INSTANCE.captureView(mRecyclerView, bgBitmap)));
        return shareParamImage;
    }
}
