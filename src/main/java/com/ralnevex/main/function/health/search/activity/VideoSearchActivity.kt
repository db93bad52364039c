/*
 * Runs a search screen where a query is typed or spoken, sent to the presenter, and shown as a
 * paged, pull-to-refresh list. Typed text passes through a watcher that enables or disables the
 * search icon by setting its tag, and search() only proceeds when that tag is true. A keyword
 * extra or a voice result skips the icon and calls requestSearch directly. The presenter reports
 * back through showSearchResult, setRefreshing and hideLoading, which fill the shared result list
 * and update the refresh footer. On each fresh result set, a count banner slides in and later
 * slides out again.
 */
package com.ralnevex.main.function.health.search.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.adapter.SearchResultAdapter
import app.search.presenter.SearchContract
import app.search.presenter.SearchPresenterImpl
import app.speech.client.RecognizerClient
import app.stats.upload.StatsUploader
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity
import com.ralnevex.main.function.main.widget.ActivityHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.utils.ListUtils
import com.ralnevex.utils.filter.EmojiFilter
import com.ralnevex.utils.filter.LengthFilter
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Activity for video search
 *
 * 视频-搜索
 */
class VideoSearchActivity : BaseActivity<SearchPresenterImpl>(), SearchContract, View.OnClickListener {

    /**
     * Caret position taken from onTextChanged and restored after the presenter rewrites the text
     * in afterTextChanged, then reset to 0. For example, an edit at index 5 stores 5; the
     * rewrite's own onTextChanged reports start 0, which cannot overwrite a nonzero value, so the
     * caret returns to 5.
     */
    private var selectionPos: Int = 0
    /**
     * Whether another page may be requested; onLoadMore reads it, setRefreshing writes it, and
     * each refresh or new text search sets it back to true.
     */
    private var hasMore: Boolean = true
    /**
     * This same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private val searchResults: ArrayList<CommonSearchEntity.Data> = arrayListOf()

    private var adapter: SearchResultAdapter? = null

    /**
     * Each view getter calls findViewById on every access without caching, so it yields null
     * before the layout is set or if the id is absent; callers therefore use ?. throughout.
     */
    private val headerView: ActivityHeaderView?
        get() = this.findViewById(R.id.ahv_header)

    private val mainContainer: FrameLayout?
        get() = this.findViewById(R.id.fl_search_main)

    private val refreshLayout: SmartRefreshLayout?
        get() = this.findViewById(R.id.refreshLayout)

    private val recyclerView: RecyclerView?
        get() = this.findViewById(R.id.rv_search)

    private val micLayout: LinearLayout?
        get() = this.findViewById(R.id.ll_healthinfo_mic)

    private val searchIcon: ImageView?
        get() = this.findViewById(R.id.iv_healthinfo_searchicon)

    private val micIcon: ImageView?
        get() = this.findViewById(R.id.iv_search_mic)

    private val etSearch: EditText?
        get() = this.findViewById(R.id.et_healthinfo)

    private val searchHint: TextView?
        get() = this.findViewById(R.id.tv_search_hint)


    override fun getLayoutId(): Int = R.layout.activity_video_search

    override fun getStatusBarColor(): Int = android.R.color.transparent


    /**
     * The presenter gets this activity as its SearchContract view and calls back into
     * showSearchResult, setRefreshing and hideLoading.
     */
    override fun createPresenter(): SearchPresenterImpl = SearchPresenterImpl(this)

    override fun isFullScreen(): Boolean
        = false


    override fun initData(savedInstanceState: Bundle?) {
        var keywords = intent.getStringExtra(KEY_SEARCH_KEYWORDS).orEmpty()
        when (!TextUtils.isEmpty(keywords)) {
            true -> {
                setSearchEnabled(true)
                // Trims to 20 characters, the same cap that LengthFilter(20) and the voice path
                // use; a 25-character extra keeps only its first 20.
                if (keywords.length >= 20) {
                    keywords = keywords.substring(0, 20)
                }
                etSearch?.setText(keywords)
                // setSelection throws if the index is past the text length, so the failure is
                // caught and printed instead of crashing setup.
                try {
                    etSearch?.setSelection(keywords.length)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // With keywords supplied, the search runs at once without any tap from the user.
                presenter?.requestSearch(keywords, true, true)
            }
            false -> {
                setSearchEnabled(false)
                // With no keywords, the search icon stays disabled and the soft keyboard is opened
                // on the field after a 300 ms post.
                etSearch?.postDelayed({ etSearch?.let { KeyboardUtil.showSoftInputSelect(it) } }, 300)
            }
        }
    }

    override fun initView() {
        headerView?.setBackVisibility(true)
        headerView?.setTitle(resources.getString(R.string.title_search_dr))
        headerView?.setBackListener(object : ActivityHeaderView.OnBackClickListener {
            override fun back() {
                this@VideoSearchActivity.finish()
            }
        })
        searchHint?.setVisibility(View.GONE)
        micLayout?.setOnClickListener(this)
        searchIcon?.setOnClickListener(this)
        micIcon?.setBackgroundResource(R.mipmap.icon_search_mic_white)
        // Blocks emoji input and caps input at 20 characters, matching the truncation of intent
        // and voice text.
        etSearch?.filters = arrayOf<InputFilter>(EmojiFilter(), LengthFilter(20))

        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(SpacingDecoration(resources.getDimensionPixelSize(R.dimen.expertlist_item_linespacing)))
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter is built over searchResults, so later additions appear after a notify call.
        adapter = SearchResultAdapter(searchResults)
        recyclerView?.setAdapter(adapter)

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // When hasMore is false, no request is sent and the footer is switched to its
            // no-more-data state instead.
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                when (hasMore) {
                    true -> {
                        presenter?.loadNextPage()
                    }
                    false -> {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            // Offline, the refresh ends at once so the header does not stay spinning. Online,
            // hasMore is reset so paging works again after an earlier end-of-list.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                when (NetWorkUtils.isConnected(this@VideoSearchActivity)) {
                    true -> {
                        hasMore = true
                        presenter?.refresh()
                    }
                    false -> {
                        refreshLayout?.finishRefresh()
                        ToastUtil.showToast(getString(R.string.lib_no_network_connection))
                    }
                }
            }

        })
        etSearch?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editabled: Editable?) {
                val text = editabled?.toString() ?: ""
                // Enabled only when some character other than a space remains; for example "   "
                // leaves the icon disabled.
                setSearchEnabled(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.replace(" ".toRegex(), "")))
                presenter?.let {
                    it.parseKeyWords(text).let { parseResult ->
                        if (parseResult["key_bol"] as Boolean) {
                            etSearch?.setText(parseResult["key_str"] as String?)
                            try {
                                etSearch?.setSelection(selectionPos)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            selectionPos = 0
                        }
                    }
                }
            }

            override fun beforeTextChanged(charsequence: CharSequence, i: Int, cnt: Int, after: Int) {}

            // A nonzero stored position is kept when start is 0, so a whole-text replacement does
            // not move the saved caret to the front.
            override fun onTextChanged(charsequence: CharSequence, start: Int, before: Int, cnt: Int) {
                if (selectionPos == 0 || start != 0) {
                    selectionPos = start
                }
            }
        })
        etSearch?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false still lets the editor run its default handling after the search
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                }
                return false
            }

        })
    }

    override fun getContentView(): View? {
        return mainContainer
    }


    /**
     * Checks the network first, then the icon tag set by setSearchEnabled. A tag that was never
     * set is not equal to true, so it also blocks the search. On success the query is reported,
     * sent as a new search, and the keyboard is hidden.
     */
    private fun search() {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        if (searchIcon?.tag == true) {
            val query = etSearch?.text.toString()
            try {
                etSearch?.setSelection(query.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            hasMore = true
            StatsUploader.reportWithExtra(REPORT_TEXT_SEARCH_START, mapOf("content" to query))
            presenter?.requestSearch(query, true, true)
            searchIcon?.clearFocus()
            KeyboardUtil.hideSoftInput(this)
        }
    }

    /**
     * Only ends the pull-to-refresh header; load-more footers are ended in setRefreshing.
     */
    override fun hideLoading() {
        refreshLayout?.finishRefresh()
    }

    /**
     * enable means more pages exist. false marks the footer as having no more data, and any
     * pending load-more is finished in both cases.
     */
    override fun setRefreshing(enable: Boolean) {
        hasMore = enable
        refreshLayout?.setNoMoreData(!hasMore)
        refreshLayout?.finishLoadMore()
    }

    /**
     * The icon's tag doubles as the enabled state that search() reads, so the image and the gate
     * always change together.
     */
    private fun setSearchEnabled(enable: Boolean) {
        when (enable) {
            true -> {
                searchIcon?.setBackgroundResource(R.mipmap.icon_healthinfo_search_blue)
                searchIcon?.tag = true
            }
            false -> {
                searchIcon?.setBackgroundResource(R.mipmap.icon_healthinfo_search_old)
                searchIcon?.tag = false
            }
        }
    }

    /**
     * A null result is ignored, with no list change and no banner. A refresh empties the list
     * first. The empty placeholder appears only when both the new page and the list are empty; an
     * empty second page after 10 items shows nothing new. The count banner runs only on refresh.
     */
    override fun showSearchResult(result: CommonSearchEntity?, isRefresh: Boolean) {
        if (result == null) {
            return
        }
        refreshLayout?.visibility = View.VISIBLE
        if (isRefresh) {
            searchResults.clear()
            adapter?.notifyDataSetChanged()
        }

        if (ListUtils.isEmpty(result.dataList) && searchResults.isEmpty()) {
            showEmpty(R.mipmap.pager_no_search_data, getString(R.string.no_search_data))
        } else {
            result.dataList?.let { searchResults.addAll(it) }
        }
        adapter?.notifyDataSetChanged()

        if (isRefresh) {
            refreshLayout?.let { animateCountHint(it, true, result) }
        }
    }

    /**
     * Works in two phases. The show phase slides the list down by x70 while the hint moves from
     * -x70 to 0, both over 1000 ms. When the list's slide ends, it calls itself with isShow false,
     * which waits 3000 ms and reverses both moves. A total of 0 uses the "none" text; any other
     * total is formatted into the count text.
     */
    private fun animateCountHint(view: View, isShow: Boolean, result: CommonSearchEntity) {
        searchHint?.setVisibility(View.VISIBLE)
        when (result.totalRecords == 0) {
            true -> {
                searchHint?.setText(getString(R.string.desc_top_none))
            }
            false -> {
                searchHint?.setText(String.format(getString(R.string.desc_top), result.totalRecords))
            }
        }
        var slideFrom = 0f
        var slideTo = 0f
        var hintFrom = 0f
        var hintTo = 0f
        when (isShow) {
            true -> {
                slideTo = resources.getDimension(R.dimen.x70)
                hintFrom = -resources.getDimension(R.dimen.x70)
            }
            false -> {
                slideFrom = resources.getDimension(R.dimen.x70)
                hintTo = -resources.getDimension(R.dimen.x70)
            }
        }
        // Clearing fires the end listener of a running animation, so it is taken off first.
        view.animation?.setAnimationListener(null)
        // Resets the list to its layout position before a new slide starts from an explicit
        // offset.
        view.clearAnimation()
        val slideAnimation = TranslateAnimation(0f, 0f, slideFrom, slideTo)
        slideAnimation.duration = 1000
        slideAnimation.setInterpolator(this, R.anim.anticipate_overshoot)
        // A TranslateAnimation moves only the drawing, not the layout. Filling before and after
        // holds the shifted position during the 3000 ms wait and after the end.
        slideAnimation.fillBefore = true
        slideAnimation.fillAfter = true
        if (!isShow) {
            slideAnimation.startOffset = 3000
        }
        slideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            // The show phase chains into the hide phase. The hide phase hides the hint and clears
            // the list's animation so it draws at its layout place again.
            override fun onAnimationEnd(animation: Animation) {
                if (isShow) {
                    animateCountHint(view, false, result)
                } else {
                    searchHint?.setVisibility(View.GONE)
                    view.clearAnimation()
                    slideAnimation.cancel()
                }
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        // Cleared so a repeated search restarts the hint's slide from its new start value.
        searchHint?.clearAnimation()
        val hintAnimation = TranslateAnimation(0f, 0f, hintFrom, hintTo)
        hintAnimation.duration = 1000
        hintAnimation.setInterpolator(this, R.anim.anticipate_overshoot)
        hintAnimation.fillBefore = true
        hintAnimation.fillAfter = true
        if (!isShow) {
            hintAnimation.startOffset = 3000
        }
        hintAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                if (!isShow) {
                    searchHint?.clearAnimation()
                    hintAnimation.cancel()
                }
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        view.startAnimation(slideAnimation)
        searchHint?.startAnimation(hintAnimation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Runs only for this screen's voice request code with an OK result. The text is cut to
            // 20 characters and searched at once; a missing extra leaves the field empty and
            // searches an empty string.
            REQUEST_VOICE_SEARCH == requestCode && Activity.RESULT_OK == resultCode -> {
                val result = data?.getStringExtra(KEY_VOICE_RESULT).let {
                    when {
                        (it?.length ?: 0) >= 20 -> it?.substring(0, 20)
                        else -> it
                    }
                }
                etSearch?.setText(result)
                try {
                    etSearch?.setSelection(result?.length ?: 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                StatsUploader.reportWithExtra(REPORT_VOICE_SEARCH_START, mapOf("content" to result))
                presenter?.requestSearch(result.orEmpty(), true, true)
                etSearch?.clearFocus()
                KeyboardUtil.hideSoftInput(this)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        // Clicks are dropped whenever ClickUtil.isClick() returns false.
        if (!ClickUtil.isClick()) return
        when (view) {
            micLayout -> {
                when (NetWorkUtils.isAvailable(this)) {
                    // The recognizer client must bind before the voice screen opens; if binding
                    // fails, a restart tip is shown instead.
                    true -> when (RecognizerClient.getInstance().ensureBound(MainApplication.getApplication())) {
                        false -> ToastUtil.showCustomToast(R.string.voice_service_restart_tip)
                        true -> VoiceSearchActivity.start(this, REQUEST_VOICE_SEARCH)
                    }
                    false -> ToastUtil.showNetworkErrorMsg()
                }
            }
            searchIcon -> {
                search()
            }
        }
    }

    /**
     * Adds the given pixel spacing below every list item and leaves the other edges unchanged.
     */
    class SpacingDecoration internal constructor(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = spacing
        }

    }

    companion object {
        private const val KEY_SEARCH_KEYWORDS = "search_keywords"
        private const val KEY_VOICE_RESULT = "key_result"
        /**
         * Ties the voice launch in onClick to the matching branch in onActivityResult.
         */
        private const val REQUEST_VOICE_SEARCH = 10
        private const val REPORT_TEXT_SEARCH_START = 100085
        private const val REPORT_VOICE_SEARCH_START = 100084

        fun start(context: Context?) {
            context?.startActivity(Intent(context, VideoSearchActivity::class.java))
        }

        /**
         * Puts the keywords in the extra that initData reads, which starts a search as soon as the
         * screen opens.
         */
        fun startWithKeywords(context: Context?,
                keyWords: String
        ) {
            context?.startActivity(Intent(context, VideoSearchActivity::class.java).putExtra(KEY_SEARCH_KEYWORDS, keyWords))
        }
    }

}
