/*
 * Shows health news as a vertical list of category tags beside a container that holds one
 * HealthMsgListFragment per tag, each stored under its tag id as a string. initView reads the
 * diseases flag and sets the title. initData shows loading and asks the presenter to load tags
 * with that flag, so initView has to run first for the flag to reach the presenter. The presenter
 * answers through showTags, which builds the adapter, adds the first tag's fragment and may ask
 * the presenter to jump to a named tag; showPosition and tag clicks switch fragments by hiding all
 * and showing or adding one. Header clicks check the network, then open favourites, voice search,
 * text search or a new copy of this screen in diseases mode.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.fragment.HealthMsgListFragment;
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity;
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.decoration.SpacesItemDecoration;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.health.adapter2.TagNameAdapter;
import app.health.news.model.TagItem;
import app.health.news.presenter.CollectSyncPresenter;
import app.health.physique.listener.TagView;
import app.speech.client.RecognizerClient;
import app.stats.upload.StatsUploader;

public class HealthMsgCategoryActivity extends BaseActivity<CollectSyncPresenter> implements TagView {

    @BindView(R.id.rl_health_tags)
    public RecyclerView rlHealthTag;

    @BindView(R.id.fl_fragment_container)
    public FrameLayout flFragmentContainer;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.ll_back_left)
    public LinearLayout llBack;

    @BindView(R.id.bt_titlebar_edit)
    public Button btEdit;

    @BindView(R.id.ll_content_root)
    public View ll_content_root;

    @BindView(R.id.tv_healthinfo)
    public TextView tv_healthinfo;

    @BindView(R.id.et_healthinfo)
    public EditText et_healthinfo;

    @BindView(R.id.ll_health_diseases)
    public LinearLayout ll_health_diseases;

    public FragmentManager fragmentManager;
    public TagNameAdapter tagAdapter;
    /**
     * Index of the tab last chosen by a click or by showPosition; -1 means none. showTags selects
     * the first tag without setting it, so the first tap on tab 0 takes the full switch path
     * rather than scroll-to-top.
     */
    public int selectedIndex = -1;
    public List<TagItem> categories;

    /**
     * Request code for VoiceSearchActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int RECOGORK_REQUEST_CODE = 12;

    /**
     * True when opened as the diseases subsection; the diseases entry then stays hidden, and the
     * tag id goes in the first newInstance argument, with -1 in the second.
     */
    public boolean diseasesFlag = false;
    /**
     * Optional tag to jump to once tags load; null or empty means stay on the first tag.
     */
    public String tagName;

    /**
     * Carries no extras, so the screen opens in general mode with the default title and no
     * preselected tag.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HealthMsgCategoryActivity.class);
        return intent;
    }

    /**
     * The extra keys here are the ones initView and initData read; tagname may be null, as the
     * diseases entry in onClick passes.
     */
    public static void start(Context context, boolean diseasesFlag, String title, String tagname) {
        Intent intent = new Intent(context, HealthMsgCategoryActivity.class);
        intent.putExtra("diseases_flag", diseasesFlag);
        intent.putExtra("diseases_title", title);
        intent.putExtra("extra_tagname", tagname);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Stays visible until the presenter calls showTags, which hides it.
        showLoading(true, null);
        tagName = getIntent().getStringExtra("extra_tagname");
        getPresenter().loadData(diseasesFlag);
    }

    @Override
    public void initView() {
        // Read here because every later branch on diseasesFlag, including the loadData call,
        // depends on it.
        diseasesFlag = getIntent().getBooleanExtra("diseases_flag", false);
        if (diseasesFlag) {
            tvTitle.setText(getIntent().getStringExtra("diseases_title"));
        } else {
            tvTitle.setText(getString(R.string.title_activity_healthMsg));
        }
        btEdit.setText(getString(R.string.collect));
        btEdit.setTextColor(ContextCompat.getColor(HealthMsgCategoryActivity.this, R.color.br_color_323232));
        llBack.setVisibility(View.VISIBLE);
        btEdit.setVisibility(View.VISIBLE);

        // The search bar is a tappable TextView that opens the search screen; the EditText stays
        // hidden.
        tv_healthinfo.setVisibility(View.VISIBLE);
        et_healthinfo.setVisibility(View.GONE);
    }

    @Override
    public CollectSyncPresenter createPresenter() {
        return new CollectSyncPresenter(this);
    }

    @Override
    public void showTags(List list) {
        hideLoading();
        categories = new ArrayList<>();
        if (!ListUtils.isEmpty(list)) {
            categories.addAll(list);
        }
        if (diseasesFlag) {
            ll_health_diseases.setVisibility(View.GONE);
        } else {
            if (categories.size() > 0 && categories.get(0).getId() == 1) {
                ll_health_diseases.setVisibility(View.VISIBLE);
            }
        }

        tagAdapter = new TagNameAdapter(categories);
        rlHealthTag.setAdapter(tagAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlHealthTag.setLayoutManager(manager);
        //添加分割线
        rlHealthTag.addItemDecoration(new SpacesItemDecoration(
                MainApplication.Companion.getApplication().getResources().getDimensionPixelSize(R.dimen.y1),
                R.color.br_colorDivider2, HealthMsgCategoryActivity.this));
        // fragmentManager and categories are set only here, so showPosition and
        // onRestoreInstanceState depend on this having run.
        fragmentManager = getSupportFragmentManager();

        if (!categories.isEmpty()) {
            // A fragment already stored under this tag is reused instead of adding a duplicate;
            // the first tag is marked selected only when a new one is added.
            HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(categories.get(0).getId()));
            if (fragment == null) {
                categories.get(0).setSelected(true);
                if (diseasesFlag) {
                    fragment = HealthMsgListFragment.newInstance((int) categories.get(0).getId(), -1);
                } else {
                    fragment = HealthMsgListFragment.newInstance(-1, (int) categories.get(0).getId());
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // For a first tag with id 3, the tag is "3", with arguments (-1, 3) in general
                // mode or (3, -1) in diseases mode.
                transaction.add(R.id.fl_fragment_container, fragment, String.valueOf(categories.get(0).getId()));
                transaction.commit();
            }
        } else {
            showError(true, null);
        }

        //有指定的分类名时定位到该分类
        if (!TextUtils.isEmpty(tagName)) {
            // Runs after the first tag is already shown, so any switch the presenter triggers
            // replaces that default.
            getPresenter().selectItem(tagName, categories);
        }

        tagAdapter.setItemClickListener(new TagNameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // Shows the diseases entry only for tag id 1 in general mode, the same rule
                // showTags applies to the first tag.
                long tagId = categories.get(position).getId();
                if (diseasesFlag) {
                    ll_health_diseases.setVisibility(View.GONE);
                } else if (tagId == 1) {
                    ll_health_diseases.setVisibility(View.VISIBLE);
                } else {
                    ll_health_diseases.setVisibility(View.GONE);
                }

                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("id", String.valueOf(tagId));
                // Reports the tapped tag id, as a string, under event 100080.
                StatsUploader.reportWithExtra(100080, extraInfo);
                // Tapping the current tab again scrolls its list to the top instead of switching;
                // if that fragment is gone, the code goes on to re-add it.
                if (selectedIndex == position) {
                    HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tagId));
                    if (fragment != null) {
                        fragment.scrollToTop();
                        return;
                    }
                }
                selectedIndex = position;
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Hides every fragment that exists and clears the selected mark on its tag, so
                // only the chosen one shows afterwards.
                for (TagItem tag : categories) {
                    HealthMsgListFragment f = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tag
                            .getId()));
                    if (f != null) {
                        transaction.hide(f);
                        tag.setSelected(false);
                    }
                }
                HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tagId));
                // A hidden fragment is shown again with its state; otherwise a new one is added
                // under the tag id so later lookups find it.
                if (fragment != null) {
                    transaction.show(fragment);
                } else {
                    if (diseasesFlag) {
                        fragment = HealthMsgListFragment.newInstance((int) tagId, -1);
                    } else {
                        fragment = HealthMsgListFragment.newInstance(-1, (int) tagId);
                    }
                    transaction.add(R.id.fl_fragment_container, fragment, String.valueOf(tagId));
                }
                categories.get(position).setSelected(true);
                transaction.commit();
                // Rebinds all rows so the selected highlight moves to the tapped tag.
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View getContentView() {
        return ll_content_root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RECOGORK_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // Only a successful voice result with code 12 gets here; the recognised text is
            // reported under event 100082, then opened in the search screen with type 0.
            String keyword = data.getStringExtra("key_result");
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("content", keyword);
            StatsUploader.reportWithExtra(100082, extraInfo);
            CommonSearchActivity.start(HealthMsgCategoryActivity.this, keyword, 0);
        }
    }

    @OnClick({R.id.ll_back_left, R.id.bt_titlebar_edit, R.id.ll_healthinfo_mic, R.id.tv_healthinfo, R.id.iv_healthinfo_searchicon, R.id.ll_health_diseases})
    public void onClick(View view) {
        // The back button just finishes; every other action first checks the network and shows a
        // toast instead when it is down.
        int viewId = view.getId();
        if (viewId == R.id.ll_back_left) {
            finish();
        } else if (viewId == R.id.bt_titlebar_edit) {
            //收藏
            if (!NetWorkUtils.isAvailable(HealthMsgCategoryActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            HealthCollectActivity.start(HealthMsgCategoryActivity.this);
        } else if (viewId == R.id.ll_healthinfo_mic) {
            if (!NetWorkUtils.isAvailable(HealthMsgCategoryActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }

            // Voice search also needs the recognizer service bound; if binding fails, a restart
            // hint is shown instead of opening voice search.
            if (!RecognizerClient.getInstance().ensureBound(MainApplication.getApplication())) {
                ToastUtil.showCustomToast(R.string.voice_service_restart_tip);
                return;
            }
            //语音搜索
            VoiceSearchActivity.start(HealthMsgCategoryActivity.this, RECOGORK_REQUEST_CODE);
        } else if (viewId == R.id.tv_healthinfo || viewId == R.id.iv_healthinfo_searchicon) {
            if (!NetWorkUtils.isAvailable(HealthMsgCategoryActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            //搜索
            CommonSearchActivity.start(HealthMsgCategoryActivity.this, 0);
        } else if (viewId == R.id.ll_health_diseases) {
            if (!NetWorkUtils.isAvailable(HealthMsgCategoryActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            // Opens another copy of this screen in diseases mode with the diseases title and no
            // preselected tag.
            start(HealthMsgCategoryActivity.this, true, getResources().getString(R.string.health_msg_diseases), null);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (TagItem tag : categories) {
                HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tag.getId()));
                if (fragment != null && tag.getId() != categories.get(0).getId()) {
                    transaction.hide(fragment);
                }
            }
            transaction.commit();
        } catch (Exception ignore) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_msg_category;
    }

    @Override
    public void showPosition(int index) {
        selectedIndex = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (TagItem tag : categories) {
            HealthMsgListFragment f = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tag.getId()));
            if (f != null) {
                transaction.hide(f);
            }
            tag.setSelected(false);
        }
        HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(categories.get
                (index).getId()));
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            if (diseasesFlag) {
                fragment = HealthMsgListFragment.newInstance((int) categories.get(index).getId(), -1);
            } else {
                fragment = HealthMsgListFragment.newInstance(-1, (int) categories.get(index).getId());
            }
            transaction.add(R.id.fl_fragment_container, fragment, String.valueOf(categories.get(index).getId()));
        }
        categories.get(index).setSelected(true);
        transaction.commit();
        tagAdapter.notifyDataSetChanged();
        // The smooth scroll is followed by a direct scroll with offset 0, which leaves the
        // selected tag at the top of the list.
        rlHealthTag.smoothScrollToPosition(index);

        ((LinearLayoutManager) rlHealthTag.getLayoutManager()).scrollToPositionWithOffset(index, 0);
    }
}
