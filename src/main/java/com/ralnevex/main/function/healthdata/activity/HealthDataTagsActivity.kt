/*
 * Builds the tag grid from ConfigCache.getHealthTags, marking each tag as checked when its tagId
 * was among those passed in. Every tap flips checked on the entry at that position in tags, and
 * the grid is then redrawn. Save collects the checked entries from that same list, so the result
 * only ever holds tags taken from the config list.
 */
package com.ralnevex.main.function.healthdata.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.bridge.ConfigCache
import app.health.check.presenter.NoopPresenter
import app.userinfo.select.HealthTagPopAdapter
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.router.entity.HealthTagEntity
import com.ralnevex.widget.adapter.RecycleViewAdapter
import kotterknife.bindOptionalView

/**
 * Picks the user's health tags from all known tags (the config's list), the current ones already
 * ticked. Saving returns the ticked tags as the "list" extra.
 */
class HealthDataTagsActivity : BaseActivity<NoopPresenter>() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context, selected: ArrayList<HealthTagEntity>): Intent {
            // The caller's current tags go under the same "list" key that save uses for the
            // result.
            return Intent(context, HealthDataTagsActivity::class.java).putParcelableArrayListExtra("list", selected)
        }
    }

    private val llBack: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    private val tvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val btSave: Button? by bindOptionalView(R.id.bt_titlebar_edit)
    private val rvTags: RecyclerView? by bindOptionalView(R.id.rv_healthdata_tags)

    /**
     * The adapter and the tap handler both read this list, so a grid position maps straight to an
     * entry here.
     */
    private val tags = ArrayList<HealthTagEntity>()

    override fun getLayoutId(): Int = R.layout.activity_healthdata_tags

    override fun createPresenter(): NoopPresenter = NoopPresenter(this)

    override fun initView() {
        tvTitle?.text = getString(R.string.healthdata_tags_title)
        // No result is set, so the caller receives RESULT_CANCELED.
        llBack?.setOnClickListener { finish() }
        btSave?.setOnClickListener {
            // Keeps the order of the config list, not the order the tags were passed in.
            val picked = ArrayList(tags.filter { it.checked })
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("list", picked))
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra counts as having no current tags.
        val selected = intent.getParcelableArrayListExtra<HealthTagEntity>("list") ?: arrayListOf()
        // Tags are matched by tagId only. A passed tag whose id is not in the config list is
        // therefore not shown and is dropped from the saved result.
        val selectedIds = selected.map { it.tagId }.toSet()
        // When the config has no tags, the grid stays empty and save returns an empty list.
        ConfigCache.getHealthTags()?.forEach { tag ->
            tag.checked = tag.tagId in selectedIds
            tags.add(tag)
        }
        val adapter = HealthTagPopAdapter(tags)
        adapter.setOnRecyclerViewItemChildClickListener(object : RecycleViewAdapter.OnRecyclerViewItemChildClickListener {
            override fun onItemChildClick(adapter: RecycleViewAdapter<*>?, view: View?, position: Int) {
                // A position outside the list is ignored.
                val tag = tags.getOrNull(position) ?: return
                tag.checked = !tag.checked
                adapter?.notifyDataSetChanged()
            }
        })
        rvTags?.layoutManager = GridLayoutManager(this, 3)
        rvTags?.adapter = adapter
    }
}
