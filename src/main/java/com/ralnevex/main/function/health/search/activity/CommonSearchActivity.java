/*
 * Runs a keyword search screen for one of two search types, chosen by an int extra, and shows
 * paged results in a RecyclerView fed by a SearchPresenter. A query can start from a keyword extra
 * at launch, from the IME search key or the search icon, or from a voice result handed back to
 * onActivityResult; each path caps the text and calls requestSearch. The presenter answers through
 * showSearchResult, setRefreshing and showEmptyState, which fill the shared dataList, set the
 * load-more state and slide a result-count banner in and out. The search icon's tag records
 * whether the box holds non-blank text, and doSearch acts only when it is true.
 */
package com.ralnevex.main.function.health.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity;
import com.ralnevex.utils.KeyboardUtil;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.filter.EmojiFilter;
import com.ralnevex.utils.filter.LengthFilter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.decoration.SpacesItemDecoration;
import com.ralnevex.widget.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.health.search.view.SearchView;
import app.search.adapter.HealthInfoAdapter;
import app.search.presenter.SearchPresenter;
import app.speech.client.RecognizerClient;
import app.stats.upload.StatsUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class CommonSearchActivity extends BaseActivity<SearchPresenter> implements SearchView {

    @BindView(R.id.ll_back_left) public LinearLayout ll_back_left;

    @BindView(R.id.tv_title) public TextView tv_title;

    @BindView(R.id.et_healthinfo) public EditText et_healthinfo;

    @BindView(R.id.refreshLayout) public SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_commonsearch) public RecyclerView rv_commonsearch;

    @BindView(R.id.iv_healthinfo_searchicon) public ImageView iv_healthinfo_searchicon;

    /**
     * doSearch returns at once while this is true.
     */
    public boolean isBusy=false;
    /**
     * Start offset of the latest text change. afterTextChanged uses it as the cursor position
     * after the presenter rewrites the text, then resets it to 0.
     */
    public int selectionIndex=0;
    /**
     * Set true by each new search or refresh and by setRefreshing(true). While it is true, a
     * load-more asks the presenter for the next page; otherwise the footer is marked as having no
     * more data.
     */
    public boolean isFirstPage=true;

    @BindView(R.id.rl_scrollcontent) public RelativeLayout rl_scrollcontent;

    @BindView(R.id.ll_top_commonsearch) public LinearLayout ll_top_commonsearch;

    @BindView(R.id.tv_top_commonsearch) public TextView tv_top_commonsearch;

    @BindView(R.id.rl_commonsearch_main) public View vMain;

    public HealthInfoAdapter searchAdapter;
    /**
     * List handed to searchAdapter. showSearchResult clears it or appends to it, then calls
     * notifyDataSetChanged.
     */
    public List<CommonSearchEntity.Data> dataList;
    /**
     * Launches with only the search type. Without a key_keywords extra, initView leaves the box
     * empty and raises the keyboard.
     */
    public static void start(Context context,int searchtype) {
        Intent intent = new Intent(context, CommonSearchActivity.class);
        intent.putExtra("key_searchtype", searchtype);
        context.startActivity(intent);
    }

    /**
     * Launches with a starting keyword, which initView cuts to 20 characters and searches at once.
     */
    public static void start(Context context, String search, int searchtype) {
        Intent intent = new Intent(context, CommonSearchActivity.class);
        intent.putExtra("key_keywords", search);
        intent.putExtra("key_searchtype", searchtype);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commonsearch;
    }

    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public View getContentView() {
        return vMain;
    }

    @Override
    public void initView() {
        // Emoji input is blocked and typed text is capped at 20 characters. Keywords set from the
        // launch extra or from voice are cut to the same 20 in code.
        et_healthinfo.setFilters(new InputFilter[]{new EmojiFilter(), new LengthFilter(20)});
        // 0 and 1 are the handled types: they pick the title and the stats codes, and type 0 alone
        // decides what an item child click opens. Any other value leaves the title as laid out.
        int searchtype=getIntent().getIntExtra("key_searchtype",0);
        rv_commonsearch.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_commonsearch.setLayoutManager(mLayoutManager);
        rv_commonsearch.addItemDecoration(new SpacesItemDecoration(MainApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.y1), R.color.br_colorLine,this));

        String keyword=getIntent().getStringExtra("key_keywords");
        if(!TextUtils.isEmpty(keyword)){
            setSearchIconState(true);
            int length=0;
            try {
                length=keyword.length();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Example: a 25-character keyword keeps its first 20 characters before it is shown and
            // searched.
            if(length>20){
                keyword=keyword.substring(0,20);
            }
            et_healthinfo.setText(keyword);
            try {
                // setSelection throws IndexOutOfBoundsException when the index exceeds the text
                // now in the box, so the call is guarded.
                et_healthinfo.setSelection(keyword.length());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            getPresenter().requestSearch(keyword,searchtype,true,true);
        }else{
            setSearchIconState(false);
            // The keyboard appears after a 300 ms delay. showKeyboard checks the field for null
            // because unbind may have cleared it by then.
            et_healthinfo.postDelayed(() -> CommonSearchActivity.this.showKeyboard(), 300);
        }
        ll_back_left.setVisibility(View.VISIBLE);

        dataList = new ArrayList<>();
        searchAdapter = new HealthInfoAdapter(this, dataList, searchtype);
        rv_commonsearch.setAdapter(searchAdapter);//将适配器与recyclerview联系起来

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a connection, a pull-to-refresh stops the spinner and shows a toast
                // instead of calling the presenter.
                if (NetWorkUtils.isConnected(CommonSearchActivity.this)) {
                    isFirstPage=true;
                    getPresenter().refresh();
                } else { //网络未连接
                    mRefreshLayout.finishRefresh();
                    ToastUtil.showToast(CommonSearchActivity.this.getString(R.string.lib_no_network_connection));
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // setRefreshing sets this flag after each page. When it is false, paging ends for
                // the footer.
                if(isFirstPage){
                    getPresenter().loadNextPage();
                }else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        // searchtype is captured so onItemChildClick can decide what a tap opens.
        searchAdapter.setOnRecyclerViewItemChildClickListener((adapter, view, position) -> onItemChildClick(searchtype, adapter, view, position));

        switch (searchtype) {
            case 0:
                tv_title.setText(getString(R.string.title_search_healthinfo));
                break;
            case 1:
                tv_title.setText(getString(R.string.title_search_dr));
                break;
        }
        et_healthinfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep the pending cursor position while the change starts at the beginning
                if (selectionIndex != 0 && start == 0) {
                    return;
                }
                selectionIndex = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is read as empty text. The icon turns active only when the text
                // holds something besides spaces; for example, "  " keeps it inactive.
                String cont=(null!=s)?s.toString():"";
                setSearchIconState(!TextUtils.isEmpty(cont) && !TextUtils.isEmpty(cont.replaceAll(" ", "")));
                // The presenter reports under key_bol whether it altered the text, and under
                // key_str the replacement text.
                Map<String, Object> resultMap = getPresenter().parseKeyWords(cont);
                Boolean isChange = (Boolean) resultMap.get("key_bol");
                if (isChange) {
                    String key_str = (String) resultMap.get("key_str");
                    // setText fires onTextChanged with start 0, which the check above skips, so
                    // selectionIndex still holds the user's edit offset. For example, typing at
                    // offset 5 puts the cursor back at 5 after the rewrite.
                    et_healthinfo.setText(key_str);
                    try {
                        et_healthinfo.setSelection(selectionIndex);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Cleared so the next change, even one starting at 0, records its own offset.
                    selectionIndex = 0;
                }
            }
        });

        et_healthinfo.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onEditorAction(v, actionId, event));
    }

    private void showKeyboard(){
        if (et_healthinfo!=null) {
            KeyboardUtil.showSoftInputSelect(et_healthinfo);
        }
    }

    /**
     * regionid receives the search type. Only type 0 opens the tapped item's detail screen; other
     * types ignore the tap.
     */
    private void onItemChildClick(int regionid, RecycleViewAdapter adapter, View view, int position) {
        switch (regionid) {
            case 0:
                CommonSearchEntity.Data data =searchAdapter.getItem(position);
                startActivity(HealthMsgItemActivity.IntentFactory.createSearchIntent(CommonSearchActivity.this,data));
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Returning false leaves the action unconsumed, so the IME's default handling still runs after
     * the search.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                doSearch();
                break;
        }
        return false;
    }

    /**
     * Searches only when not busy, online and the icon tag is true. It reports the query to stats
     * under a code picked by search type, starts a first-page search, then hides the keyboard.
     */
    public final void doSearch(){
        if (isBusy) {
            return;
        }
        if (!NetWorkUtils.isAvailable(CommonSearchActivity.this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        // initView always calls setSearchIconState before this runs, so the tag holds a Boolean.
        // False means the box is empty or only spaces, and nothing happens.
        if ((Boolean) iv_healthinfo_searchicon.getTag()) {
            String content = et_healthinfo.getText().toString();
            try {
                et_healthinfo.setSelection(content.length());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Reset so a later load-more continues from this new search.
            isFirstPage=true;
            int searchtype=getIntent().getIntExtra("key_searchtype",0);
            if(searchtype==0){
                Map<String,Object> data=new HashMap<>();
                data.put("content",content);
                StatsUploader.reportWithExtra(100083,data);
            }else if(searchtype==1){
                Map<String,Object> data=new HashMap<>();
                data.put("content",content);
                StatsUploader.reportWithExtra(100085,data);
            }
            getPresenter().requestSearch(content,searchtype, true,true);
            iv_healthinfo_searchicon.clearFocus();
            KeyboardUtil.hideSoftInput(this);
        }
    }

    /**
     * Tags the icon with whether the box has searchable text; doSearch reads this tag as its gate.
     */
    public final void setSearchIconState(boolean isInput){
        if (isInput) {
            iv_healthinfo_searchicon.setBackgroundResource(R.mipmap.icon_healthinfo_search_blue);
            iv_healthinfo_searchicon.setTag(true);
        } else {
            iv_healthinfo_searchicon.setBackgroundResource(R.mipmap.icon_healthinfo_search_old);
            iv_healthinfo_searchicon.setTag(false);
        }
    }

    /**
     * Colours and words the banner from result.getTotalRecords(), then slides view down by the y70
     * dimension over one second. When that ends it calls itself with isShow false, which waits
     * three seconds and slides back, so one call gives a full show-then-hide cycle.
     */
    public final void showTopBanner(final View view, final boolean isShow,final CommonSearchEntity result){
        if(result.getTotalRecords()==0) { //搜索结果为0
            ll_top_commonsearch.setBackgroundColor(Color.parseColor("#33ff7171"));
            tv_top_commonsearch.setTextColor(Color.parseColor("#ffff7171"));
            tv_top_commonsearch.setText(getString(R.string.desc_top_none));
        }else{
            ll_top_commonsearch.setBackgroundColor(Color.parseColor("#3300b6ff"));
            tv_top_commonsearch.setTextColor(Color.parseColor("#ff00b6ff"));
            // The total count is the single format argument for desc_top.
            String desc=String.format(getString(R.string.desc_top),result.getTotalRecords());
            tv_top_commonsearch.setText(desc);
        }
        float startY;
        float toY;
        if (isShow) {
            startY = 0;
            toY = getResources().getDimension(R.dimen.y70);
        } else {
            startY = getResources().getDimension(R.dimen.y70);
            toY = 0;
        }
        Animation running = view.getAnimation();
        // Removing the old listener before clearing keeps a replaced animation from chaining its
        // own hide pass when a new search restarts the banner.
        if (running != null) {
            running.setAnimationListener(null);
        }
        view.clearAnimation();
        TranslateAnimation taAnim = new TranslateAnimation(0, 0, startY, toY);
        taAnim.setDuration(1000);
        taAnim.setInterpolator(this, R.anim.anticipate_overshoot);
        // The fill flags hold the view at the start and end offsets, so after the show pass it
        // stays lowered until the hide pass runs.
        taAnim.setFillBefore(true);
        taAnim.setFillAfter(true);
        if (!isShow) {
            taAnim.setStartOffset(3 * 1000);
        }
        taAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow) {
                    showTopBanner(view, false,result);
                } else {
                    // After the hide pass, clearing the animation draws the view at its laid-out
                    // position, which matches the end offset 0.
                    view.clearAnimation();
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(taAnim);
    }

    @Override
    public void showEmptyState() {
        // Only stops the refresh spinner; the list and the empty view are left as they are.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showSearchResult(CommonSearchEntity result, boolean isFirst) {
        // A null result is ignored, leaving the list, the banner and the refresh state untouched.
        if(result==null){
            return;
        }
        ll_top_commonsearch.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        if (isFirst) {
            dataList.clear();
        }
        // An empty page adds nothing and shows the empty view only when the list holds nothing. If
        // it was a first page, the list was already cleared.
        if (ListUtils.isEmpty(result.getDataList())) {
            if (dataList.isEmpty()) {
                showEmptyView(R.mipmap.pager_no_search_data,getString(R.string.no_search_data));//空数据要显示缺省图
            }
        } else {
            dataList.addAll(result.getDataList());
        }
        searchAdapter.notifyDataSetChanged();
        // Only first pages animate the banner, so loading further pages does not replay it.
        if(isFirst){
            showTopBanner(rl_scrollcontent,true,result);
        }
    }

    @OnClick({R.id.ll_back_left, R.id.iv_healthinfo_searchicon, R.id.ll_healthinfo_mic})
    public void onClick(View view) {
        int id = view.getId();
        // Voice search needs the network and a bound recognizer service. It starts
        // VoiceSearchActivity with request code 10, which onActivityResult matches.
        if (id == R.id.ll_healthinfo_mic) { //语音识别
            if (!NetWorkUtils.isAvailable(CommonSearchActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            if (!RecognizerClient.getInstance().ensureBound(MainApplication.getApplication())) {
                ToastUtil.showCustomToast(R.string.voice_service_restart_tip);//语音服务不可用
                return;
            }
            VoiceSearchActivity.start(this,10);
        } else if (id == R.id.iv_healthinfo_searchicon) {
            doSearch();
        } else if (id == R.id.ll_back_left) {
            finish();
        }
    }

    @Override
    public void setRefreshing(boolean isFirst) {
        this.isFirstPage=isFirst;
        mRefreshLayout.setNoMoreData(!isFirst);
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 语音识别
        if (10 == requestCode && -1 == resultCode) {
            String result = data.getStringExtra("key_result");
            int length=0;
            try {
                length=result.length();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Cut to 20 characters like a launch keyword; for example, 30 characters keep the
            // first 20.
            if(length>20){
                result=result.substring(0,20);
            }
            et_healthinfo.setText(result);
            try {
                et_healthinfo.setSelection(result.length());
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Voice searches report under stats codes that differ from doSearch's, then run the
            // same first-page search.
            int searchtype=getIntent().getIntExtra("key_searchtype",0);
            if(searchtype==0){
                Map<String,Object> data1=new HashMap<>();
                data1.put("content",result);
                StatsUploader.reportWithExtra(100082,data1);
            }else if(searchtype==1){
                Map<String,Object> data1=new HashMap<>();
                data1.put("content",result);
                StatsUploader.reportWithExtra(100084,data1);
            }
            getPresenter().requestSearch(result,searchtype, true,true);
            iv_healthinfo_searchicon.clearFocus();
            KeyboardUtil.hideSoftInput(this);
        }
    }


}
