/*
 * Shows up to six clickable bubble images in fixed positions and reports which bubble's data was
 * tapped. The layout is inflated into the view itself during construction, and this view becomes
 * the click listener of each of the six ImageViews. setItems places each BubbleEntity in the slot
 * its bubbleIndex names, stores the entity as a view tag under tag_bubble_data and loads its icon.
 * onClick reads that tag back and hands the entity to the callback set through
 * setBubbleItemClickListener, so the tag is the only link between a tapped image and its data.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralnevex.main.R
import app.model.BubbleEntity
import app.image.ImageLoader

class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Slot views for bubbleIndex 0 to 5, in the order top-left, top-right, center-left,
     * center-right, bottom-left, bottom-right; each is null only if the layout lacks its id, and
     * then every call on it is skipped.
     */
    private var mTopLeftImageView: ImageView? = null
    private var mTopRightImageView: ImageView? = null
    private var mCenterLeftImageView: ImageView? = null
    private var mCenterRightImageView: ImageView? = null
    private var mBottomLeftImageView: ImageView? = null
    private var mBottomRightImageView: ImageView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_function_bubble, this)

        mTopLeftImageView = view.findViewById(R.id.iv_top_left)
        mTopRightImageView = view.findViewById(R.id.iv_top_right)
        mCenterLeftImageView = view.findViewById(R.id.iv_center_left)
        mCenterRightImageView = view.findViewById(R.id.iv_center_right)
        mBottomLeftImageView = view.findViewById(R.id.iv_bottom_left)
        mBottomRightImageView = view.findViewById(R.id.iv_bottom_right)

        mTopLeftImageView?.setOnClickListener(this)
        mTopRightImageView?.setOnClickListener(this)
        mCenterLeftImageView?.setOnClickListener(this)
        mCenterRightImageView?.setOnClickListener(this)
        mBottomLeftImageView?.setOnClickListener(this)
        mBottomRightImageView?.setOnClickListener(this)
    }

    /**
     * Stays null until set; taps that arrive before then, or after it is cleared with null, are
     * ignored.
     */
    private var mBubbleItemClickListener: ((BubbleEntity) -> Unit)? = null

    fun setBubbleItemClickListener(listener: ((BubbleEntity) -> Unit)?) {
        mBubbleItemClickListener = listener
    }

    /**
     * A slot that setItems never filled has no tag, so the as? cast yields null and nothing is
     * reported.
     */
    override fun onClick(view: View) {
        (view.getTag(R.id.tag_bubble_data) as? BubbleEntity)?.let {
            mBubbleItemClickListener?.invoke(it)
        }
    }

    /**
     * Entities whose bubbleIndex falls outside 0 to 5 are skipped, and when two share an index the
     * later one wins both the tag and the image. Nothing is cleared first, so a slot not named in
     * a later call keeps the entity and image from the earlier one.
     */
    fun setItems(bubbles: ArrayList<BubbleEntity>) {
        bubbles.forEachIndexed { index, bubbleEntity ->
            when (bubbleEntity.bubbleIndex) {
                0 -> {
                    mTopLeftImageView?.setTag(R.id.tag_bubble_data, bubbleEntity)
                    // Each slot passes its own fixed mipmap in both resource positions of
                    // loadImage, so the fallback images differ only by slot.
                    ImageLoader.loadImage(
                        context, bubbleEntity.bubbleIcon, R.mipmap.bg_bubble_jkbk,
                        R.mipmap.bg_bubble_jkbk, mTopLeftImageView
                    )
                }
                1 -> {
                    mTopRightImageView?.setTag(R.id.tag_bubble_data, bubbleEntity)
                    ImageLoader.loadImage(
                        context, bubbleEntity.bubbleIcon, R.mipmap.bg_bubble_myzj,
                        R.mipmap.bg_bubble_myzj, mTopRightImageView
                    )
                }
                2 -> {
                    mCenterLeftImageView?.setTag(R.id.tag_bubble_data, bubbleEntity)
                    ImageLoader.loadImage(
                        context, bubbleEntity.bubbleIcon, R.mipmap.bg_bubble_xlzc,
                        R.mipmap.bg_bubble_xlzc, mCenterLeftImageView
                    )
                }
                3 -> {
                    mCenterRightImageView?.setTag(R.id.tag_bubble_data, bubbleEntity)
                    ImageLoader.loadImage(
                        context, bubbleEntity.bubbleIcon, R.mipmap.bg_bubble_ty,
                        R.mipmap.bg_bubble_ty, mCenterRightImageView
                    )
                }
                4 -> {
                    mBottomLeftImageView?.setTag(R.id.tag_bubble_data, bubbleEntity)
                    ImageLoader.loadImage(
                        context, bubbleEntity.bubbleIcon, R.mipmap.bg_bubble_dhys,
                        R.mipmap.bg_bubble_dhys, mBottomLeftImageView
                    )
                }
                5 -> {
                    mBottomRightImageView?.setTag(R.id.tag_bubble_data, bubbleEntity)
                    ImageLoader.loadImage(
                        context, bubbleEntity.bubbleIcon, R.mipmap.bg_bubble_jkkc,
                        R.mipmap.bg_bubble_jkkc, mBottomRightImageView
                    )
                }
            }
        }

    }

}
