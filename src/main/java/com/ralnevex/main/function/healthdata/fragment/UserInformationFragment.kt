/*
 * Runs a four-step profile guide: name, gender, birthday, then a paged health-archive
 * questionnaire built from a raw picker resource, with its last question filled from server tags.
 * Progress lives in SPUtils keys "guide_step", "guide_name", "guide_sex" and "guide_birthday".
 * goToStep writes the step and shows exactly one of the four sections. showSummary merges the
 * server profile into those keys, then restoreGuideState reads them back and calls goToStep.
 * Archive answers go into healthInfo or selectedTags, the click on the last question hands
 * everything to presenter.submit, and complete() clears the guide keys.
 */
package com.ralnevex.main.function.healthdata.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.base.dialog.BaseMvpFragment
import app.media.SimpleTextWatcher
import com.ralnevex.common.account.UserManager
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import app.userinfo.select.UserInfoSelectAdapter as ArchiveAdapter
import health.archive.HealthArchive
import health.event.TagCountEvent
import health.data.presenter.HealthProfilePresenter
import app.health.view2.HealthTagView
import com.ralnevex.main.function.healthdata.widget.GenderView
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.router.entity.HealthTagEntity
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.BirthdayView
import com.ralnevex.widget.pickwidget.bean.Data
import com.ralnevex.widget.pickwidget.parser.DataParser
import com.ralnevex.widget.toast.ToastUtil
import kotlin.properties.Delegates

/**
 * 用户个人资料：性别，生日，姓名
 */
class UserInformationFragment : BaseMvpFragment<HealthProfilePresenter>(),
    HealthTagView, View.OnClickListener {
    companion object {
        fun newInstance(): UserInformationFragment {
            return UserInformationFragment()
        }
    }

    /**
     * Holds "M", "F" or empty; while empty the gender step refuses to advance.
     */
    private var gender: String = ""
    /**
     * Index into archiveData of the current archive question; both the Next button and
     * single-select answers advance it.
     */
    private var position = 0
    /**
     * Compared against an archive question's id in applyTagSelection to choose which healthInfo
     * field an answer is written to.
     */
    private val tagTypeOne = 1
    private val tagTypeTwo = 2
    private val tagTypeThree = 3
    private val tagTypeFour = 4
    private val tagTypeFive = 5

    /**
     * Null until the birthday step is confirmed or a birthday is restored from the server or from
     * SPUtils.
     */
    private var birthday: String? = null
    /**
     * Accumulates the answers to archive questions whose id is below 6, and is passed whole to
     * presenter.submit.
     */
    private var healthInfo:  HealthArchive = HealthArchive()
    /**
     * Tags toggled on or off for archive questions whose id is 6 or more, and submitted together
     * with healthInfo.
     */
    private var selectedTags: MutableList<HealthTagEntity> = mutableListOf()
    /**
     * Assigned only in initArchive; a Delegates.notNull property throws IllegalStateException if
     * it is read before that, so archive clicks depend on showTags having run.
     */
    private var archiveData: List<Data> by Delegates.notNull()
    /**
     * Created in onActivityCreated before presenter.loadTags, so initArchive can attach it to
     * rvArchive.
     */
    private var linearLayoutManager: CustomLinearLayoutManager by Delegates.notNull()
    private var avAdapter: ArchiveAdapter by Delegates.notNull()
    /**
     * Each view is looked up with requireView on first access and then cached by lazy.
     */
    private val vLoading: View by lazy {
        requireView().findViewById<View>(R.id.v_loading)
    }
    private val tvGenderNext: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_gender_next)
    }
    private val tvNameNext: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_name_next)
    }
    private val tvBirthdayNext: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_birthday_next)
    }
    private val tvArchiveNext: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_archive_next)
    }
    private val tvArchiveTop: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_archive_top)
    }
    private val tvArchiveTopPosition: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_archive_top_position)
    }
    private val tvArchiveBottom: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_archive_bottom)
    }
    private val tvArchiveBottomPosition: TextView? by lazy {
        requireView().findViewById<TextView>(R.id.tv_archive_bottom_position)
    }
    private val gvGenderM: GenderView? by lazy {
        requireView().findViewById<GenderView>(R.id.gv_gender_m)
    }
    private val gvGenderF: GenderView? by lazy {
        requireView().findViewById<GenderView>(R.id.gv_gender_f)
    }
    private val etName: EditText? by lazy {
        requireView().findViewById<EditText>(R.id.et_name)
    }
    private val rvArchive: RecyclerView? by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_archive)
    }
    private val llGender: LinearLayout? by lazy {
        requireView().findViewById<LinearLayout>(R.id.ll_gender)
    }
    private val llName: LinearLayout? by lazy {
        requireView().findViewById<LinearLayout>(R.id.ll_name)
    }
    private val llBirthday: LinearLayout? by lazy {
        requireView().findViewById<LinearLayout>(R.id.ll_birthday)
    }
    private val llArchive: LinearLayout? by lazy {
        requireView().findViewById<LinearLayout>(R.id.ll_archive)
    }
    /**
     * Follows the edit text on every change, including lengths outside 2..16; only
     * CommonUtil.matchName decides whether it is valid.
     */
    private var userName: String = ""
    /**
     * Snapshot of the text taken before each change, restored when the text grows past 16
     * characters.
     */
    private var tempname = ""
    /**
     * Loaded in onActivityCreated and played on the selected gender view when leaving the gender
     * section for step 3.
     */
    private var animation: Animation? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            tvArchiveNext?.isClickable = true
        } else if (!loading) {
            tvArchiveNext?.isClickable = false
        }
    }

    /**
     * Supplies vLoading to the base fragment as its loading view.
     */
    override fun getVaryView(): View {
        return vLoading
    }

    override fun createPresenter(): HealthProfilePresenter {
        return HealthProfilePresenter(this)
    }

    /**
     * The animation and layout manager are set up before the presenter calls, so callbacks that
     * need them find them ready.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        animation = AnimationUtils.loadAnimation(context, R.anim.image_scale_line)
        linearLayoutManager= CustomLinearLayoutManager(context)
        presenter?.loadTags()
        tvGenderNext?.setOnClickListener(this)
        tvNameNext?.setOnClickListener(this)
        tvBirthdayNext?.setOnClickListener(this)
        tvArchiveNext?.setOnClickListener(this)
        gvGenderM?.setOnClickListener(this)
        gvGenderF?.setOnClickListener(this)

        // Allows 17 characters, one more than the valid maximum, so onTextChanged can see the
        // overflow and revert it.
        etName?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
        etName?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
                // Runs before the edit is applied, so tempname keeps the last accepted text.
                tempname = etName?.text.toString()
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                var aa = ""
                // A leading "·" is dropped: "·Ann" becomes "Ann" with the cursor at 3, and a lone
                // "·" becomes empty; setText calls this watcher again with the new text.
                if (s.toString().startsWith("·")) {
                    if (s.toString().length > 1) {
                         aa = s.subSequence(1, s.toString().length).toString()
                        etName?.setText(aa)
                        etName?.setSelection(aa.length)
                    } else {
                        etName?.setText(aa)
                    }
                }
                // Names of 2 to 16 characters light the Next button. Shorter or longer text
                // disables it and clears guide_name. Text in range is written to guide_name only
                // when CommonUtil.matchName accepts it.
                val len = s.toString().length
                if (2 > len || 16 < len) {
                    tvNameNext?.setBackgroundResource(R.mipmap.bg_user_info_next_disable)
                    userName = s.toString()
                    SPUtils.remove("guide_name")
                } else {
                    tvNameNext?.setBackgroundResource(R.mipmap.bg_user_info_next_normal)
                    userName = s.toString()
                    if (CommonUtil.matchName(s.toString())) {
                        SPUtils.putString("guide_name", userName)
                    }
                }
                // Text over 16 characters without a newline is replaced by tempname. A newline,
                // for example from the Enter key, is removed by splitting and joining ("Ann\n"
                // becomes "Ann"), the cursor moves to the end and the keyboard is hidden.
                if (s.toString().length > 16 && !s.toString().contains("\n")) {
                    etName?.setText(tempname)
                    etName?.setSelection(start)
                } else if (s.toString().contains("\n")) {
                    val strArray = s.toString().split("\n")
                    val sss  = strArray.joinToString("")
                    etName?.setText(sss)
                    etName?.setSelection(etName?.text.toString().length)
                    hideKeyboard()
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        presenter?.loadUserInfo()
    }

    /**
     * Hides the soft keyboard for the activity's focused view; does nothing when nothing has
     * focus, and exceptions are only printed.
     */
    private fun hideKeyboard() {
        try {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null) {
                if (activity?.currentFocus != null) {
                    imm.hideSoftInputFromWindow(
                        activity?.currentFocus!!.windowToken,
                        0
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Returns early when ClickUtil.isClick() is false, then dispatches by comparing the clicked
     * view with each cached view.
     */
    override fun onClick(v: View?) {
        if (!ClickUtil.isClick()) {
            return
        }
        if (v == gvGenderM) {
            updateGender("M")
        } else if (v == gvGenderF) {
            updateGender("F")
        } else if (tvGenderNext == v) {
            if (gender.isEmpty()) {
                ToastUtil.showCustomToast(R.string.healthdata_sexhint)
                return
            }
            if (birthday.isNullOrEmpty()) {
                goToStep(3)
                return
            }
            goToStep(4)
        } else if (tvNameNext === v) {
            // After a valid name, steps whose values are already set are skipped: gender "F" and a
            // birthday lead to step 4, gender alone leads to step 3, nothing leads to step 2.
            if (CommonUtil.matchName(userName)) {
                if (gender.isNotEmpty() && (!birthday.isNullOrEmpty())) {
                    goToStep(4)
                    return
                }
                if (gender.isNotEmpty()) {
                    goToStep(3)
                } else {
                    goToStep(2)
                }
            } else {
                ToastUtil.showCustomToast(R.string.healthdata_nameerrorhint)
            }
        } else if (tvBirthdayNext === v) {
            // The birthday is read from the BirthdayView at click time, not tracked while the user
            // scrolls it.
            val birth = requireView().findViewById<BirthdayView>(R.id.view_birthday)
            birthday = birth.birthday
            goToStep(4)
        } else if (tvArchiveNext === v) {
            // Runs while the current question is not the last one. For example, with 7 questions
            // and position 2, the top row shows question 2 as "3.", position becomes 3 and the
            // bottom row shows question 4 as "5.". On the last question the answers are submitted
            // instead.
            if (position < archiveData.size - 1) {
                val ii = position
                tvArchiveTop?.text = archiveData[ii].data
                tvArchiveTopPosition?.text = (ii+1).toString() + "."
                position++
                if (position + 1 < archiveData.size) {
                    tvArchiveBottom?.text = archiveData[position + 1].data
                    tvArchiveBottomPosition?.text = (ii+3).toString() + "."
                } else {
                    tvArchiveBottom?.text = ""
                    tvArchiveBottomPosition?.text = ""
                }
                // When position reaches 5, the list height changes to R.dimen.x560 under a
                // ChangeBounds transition, and the button text becomes br_complete.
                if (position == 5) {
                    val layout = requireView().findViewById<LinearLayout>(R.id.ll_archive_item)
                    // 建立一个TransitionSet对象
                    val transitionSet = TransitionSet()
                    transitionSet.addTransition(ChangeBounds())
                    //添加动画
                    TransitionManager.beginDelayedTransition(layout, transitionSet)
                    context?.let { ctx ->
                        rvArchive?.let {
                            it.layoutParams?.apply {
                                this.height = ctx.resources.getDimensionPixelOffset(R.dimen.x560)
                            }
                        }
                    }
                    tvArchiveNext?.text = resources.getString(R.string.br_complete)
                }
                // Next is shown only for multi-select questions; single-select questions advance
                // on tap through onArchiveItemSelected.
                if (archiveData[position].isMultiSelect) {
                    tvArchiveNext?.visibility = View.VISIBLE
                } else {
                    tvArchiveNext?.visibility = View.GONE
                }
                // Moves the current-item flag and refreshes both rows. Scrolling is unlocked just
                // long enough for scrollToPositionWithOffset to pin the new question to the top,
                // then locked again 500 ms later on MainApplication.handler.
                archiveData[ii].isCurrentItem = false
                linearLayoutManager.setScrollEnabled(true)
                archiveData[position].isCurrentItem = true
                avAdapter.notifyItemRangeChanged(ii, 2)
                linearLayoutManager.scrollToPositionWithOffset(position, 0)
                MainApplication.handler.postDelayed({ linearLayoutManager.setScrollEnabled(false) }, 500)
            } else {
                presenter?.submit(userName, gender, birthday!!, healthInfo, selectedTags)
            }
        }
    }
    /**
     * Does nothing when the value equals the stored gender, so the button background and selection
     * marks change only when the gender changes; a value other than "M" or "F" is stored without
     * any view update.
     */
    private fun updateGender(gender: String) {
        if (TextUtils.equals(gender, this.gender).not()) {
            this.gender = gender
            when (gender) {
                "M" -> {
                    tvGenderNext?.setBackgroundResource(R.mipmap.bg_user_info_next_normal)
                    gvGenderM?.setSeclected(true)
                    gvGenderF?.setSeclected(false)
                }
                "F" -> {
                    tvGenderNext?.setBackgroundResource(R.mipmap.bg_user_info_next_normal)
                    gvGenderM?.setSeclected(false)
                    gvGenderF?.setSeclected(true)
                }
            }
        }
    }

    /**
     * Writes the step to guide_step before switching sections, so restoreGuideState can resume at
     * this step later.
     */
    private fun goToStep(step: Int) {
        SPUtils.putInt("guide_step", step)
        when (step) {
            //当前进度在输入姓名
            //步骤1 输入昵称
            1 -> {
                llGender?.visibility = View.GONE
                llName?.visibility = View.VISIBLE
                llBirthday?.visibility = View.GONE
                llArchive?.visibility = View.GONE
                KeyboardUtil.showSoftInputSelect(etName, 500)
            }
            //步骤2 输入性别
            2 -> {
                // Stores whatever the name field holds at this moment as guide_name.
                val nameStr = etName?.text
                SPUtils.putString("guide_name", nameStr.toString())
                KeyboardUtil.hideSoftInput(activity)
                llGender?.visibility = View.VISIBLE
                llName?.visibility = View.GONE
                llBirthday?.visibility = View.GONE
                llArchive?.visibility = View.GONE
                gvGenderF?.reset()
                gvGenderM?.reset()
            }
            //步骤3 输入生日
            3 -> {
                SPUtils.putString("guide_sex", gender)
                // When the gender section is already hidden (coming from the name step or a
                // restore), the birthday section shows at once. Otherwise the animation plays on
                // the chosen gender view and the sections switch in onAnimationEnd. fillAfter
                // keeps its last frame, and a gender other than "M" or "F" starts no animation.
                if (llGender?.visibility == View.GONE) {
                    updateGender(gender)
                    llGender?.visibility = View.GONE
                    llName?.visibility = View.GONE
                    llBirthday?.visibility = View.VISIBLE
                } else {
                    animation?.fillAfter = true
                    animation?.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }
                        override fun onAnimationEnd(animation: Animation?) {
                            llGender?.visibility = View.GONE
                            llName?.visibility = View.GONE
                            llBirthday?.visibility = View.VISIBLE
                            llArchive?.visibility = View.GONE
                        }
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                    })
                    if (TextUtils.equals(gender, "F")) {
                        gvGenderF?.startAnimation(animation)
                    } else if (TextUtils.equals(gender, "M")) {
                        gvGenderM?.startAnimation(animation)
                    }
                }
            }
            //步骤4 健康档案
            4 -> {
                // Step 4 stores the birthday and posts TagCountEvent(1); complete() later posts
                // TagCountEvent(2).
                SPUtils.putString("guide_birthday", birthday)
                llGender?.visibility = View.GONE
                llName?.visibility = View.GONE
                llBirthday?.visibility = View.GONE
                llArchive?.visibility = View.VISIBLE

                EventBusUtils.postAsync(TagCountEvent(1))
            }
        }
    }

    /**
     * Saves the server values to the user record, then reads the saved step (default 1). For steps
     * 1 to 3 it may move guide_step forward to match what the server already has, and
     * restoreGuideState then shows that step.
     */
    override fun showSummary(userName: String?, userSex: String?, userBirthday: String?) {
        saveUserInfo(userName,userSex,userBirthday)

        val step = SPUtils.getInt("guide_step", 1)
        when (step) {
            //当前进度在输入姓名
            1 -> {
                applySex(userSex)
                applyBirthday(userBirthday)
                if (!userName.isNullOrEmpty() && CommonUtil.matchName(userName)) {
                    this.userName = userName
                    etName?.setText(this.userName)

                    tempname = this.userName
                    SPUtils.putString("guide_name", tempname)
                    // At saved step 1 with a valid name, the new step follows from what else is
                    // known: sex and birthday give 4, sex alone gives 3, otherwise 2.
                    if (!userSex.isNullOrEmpty() && !userBirthday.isNullOrEmpty()) {
                        SPUtils.putInt("guide_step", 4)
                    } else if (!userSex.isNullOrEmpty()) {
                        SPUtils.putInt("guide_step", 3)
                    } else {
                        SPUtils.putInt("guide_step", 2)
                    }
                }
                restoreGuideState()
            }
            //至于输入性别
            2 -> {
                applySex(userSex)
                applyBirthday(userBirthday)
                if (!userName.isNullOrEmpty() && CommonUtil.matchName(userName)) {
                    this.userName = userName
                    etName?.setText(this.userName)

                    tempname = this.userName
                    SPUtils.putString("guide_name", tempname)
                    if (!userSex.isNullOrEmpty() && !userBirthday.isNullOrEmpty()) {
                        SPUtils.putInt("guide_step", 4)
                    } else if (!userSex.isNullOrEmpty()) {
                        SPUtils.putInt("guide_step", 3)
                    }
                } else {
                    // At saved step 2 without a valid server name, the guide falls back to the
                    // name step.
                    SPUtils.putInt("guide_step", 1)
                }
                restoreGuideState()
            }
            //输入生日
            3 -> {
                applyBirthday(userBirthday)
                // At saved step 3, a server birthday moves the guide straight on to the archive.
                if (!userBirthday.isNullOrEmpty()) {
                    SPUtils.putInt("guide_step", 4)
                }
                restoreGuideState()
            }
            //健康档案
            4 -> {
                restoreGuideState()
            }
        }
    }

    override fun showTags(allTags: List<HealthTagEntity>) {
        initArchive(allTags)
    }

    /**
     * Questions come from R.raw.picker_archive, and the options of the last question are replaced
     * by the server tags; tagId is narrowed to Int. The list starts locked at question 0, and the
     * bottom row previews question 1 as "2.", which needs at least two questions.
     */
    private fun initArchive(tags: List<HealthTagEntity>) {
        archiveData = DataParser.parserData(activity, R.raw.picker_archive, true)
        // 将服务端的标签动态赋值
        val bb = tags.map { data ->
            Data().apply {
                this.id = data.tagId.toInt()
                this.data = data.tagName
            }
        }

        archiveData[archiveData.size - 1].items = bb
        rvArchive?.layoutManager = linearLayoutManager
        avAdapter = ArchiveAdapter(archiveData) { parentPosition, position, _ ->
            onArchiveItemSelected(parentPosition, position)
        }
        rvArchive?.adapter = avAdapter
        linearLayoutManager.scrollToPositionWithOffset(0, 0)
        linearLayoutManager.setScrollEnabled(false)

        tvArchiveBottom?.text = archiveData[1].data
        tvArchiveBottomPosition?.text = "2."
    }

    /**
     * Records the answer, then for single-select questions advances like the Next button, except
     * that scrolling is locked again straight away. For example, itemPosition 0 sets the top row
     * to "1.", position to 1 and the bottom row to question 2 as "3.".
     */
    private fun onArchiveItemSelected(itemPosition: Int, tagPosition: Int) {
        position = itemPosition
        applyTagSelection(itemPosition, tagPosition)
        if (!archiveData[itemPosition].isMultiSelect) {
            tvArchiveTop?.text = archiveData[itemPosition].data
            tvArchiveTopPosition?.text = (itemPosition+1).toString() + "."
            position++
            if (itemPosition + 2 < archiveData.size) {
                tvArchiveBottom?.text = archiveData[itemPosition+2].data
                tvArchiveBottomPosition?.text = (itemPosition + 3).toString() + "."
            } else {
                tvArchiveBottom?.text = ""
                tvArchiveBottomPosition?.text = ""
            }
            // Guards against moving past the last question when it was answered with a
            // single-select tap.
            if (position < archiveData.size) {
                if (archiveData[position].isMultiSelect) {
                    tvArchiveNext?.visibility = View.VISIBLE
                } else {
                    tvArchiveNext?.visibility = View.GONE
                }
                archiveData[itemPosition].isCurrentItem = false
                linearLayoutManager.setScrollEnabled(true)
                archiveData[position].isCurrentItem = true
                avAdapter.notifyItemRangeChanged(itemPosition, 2)
                linearLayoutManager.scrollToPositionWithOffset(position, 0)
                linearLayoutManager.setScrollEnabled(false)
            }
        }
    }
    /**
     * Questions with id below 6 write the chosen option's id into the healthInfo field picked by
     * that id; id 4 also shrinks the list to R.dimen.x275. Id 5 toggles the option id inside the
     * dietExt string: "" plus 3 gives "3", then 7 gives "37", and tapping 3 again gives "7". Other
     * questions toggle selectedTags.
     */
    private fun applyTagSelection(position: Int, data: Int) {
        if (this.archiveData[position].id < 6) {
            val temp = this.archiveData[position].items[data].id
            val type = this.archiveData[position].id
            if (type == tagTypeOne) {
                healthInfo.smoking = temp
            } else if (type == tagTypeTwo) {
                healthInfo.drinking = temp
            }else if (type == tagTypeThree) {
                healthInfo.sleep = temp
            }else if (type == tagTypeFour) {
                healthInfo.diet = temp

                val layout = requireView().findViewById<LinearLayout>(R.id.ll_archive_item)
                // 建立一个TransitionSet对象
                val transitionSet = TransitionSet()
                transitionSet.addTransition(ChangeBounds())
                //添加动画
                TransitionManager.beginDelayedTransition(layout, transitionSet)
                // Without a context the height change is skipped, though the transition has
                // already begun.
                val context = context ?: return
                rvArchive?.let {
                    it.layoutParams?.apply {
                        this.height = context.resources.getDimensionPixelOffset(R.dimen.x275)
                    }
                }
            }else if (type == tagTypeFive) {

                if (healthInfo.dietExt.isEmpty() || !healthInfo.dietExt.contains(temp.toString())) {
                    healthInfo.dietExt += temp.toString()
                } else {
                    healthInfo.dietExt = healthInfo.dietExt.replace(temp.toString(), "")
                }

            }
        } else {
            toggleTag(position, data)
        }
    }

    /**
     * type is the question index and id the option index. A matching tagId, compared as strings,
     * removes that tag; otherwise a new tag with the option's id and text is appended, so each
     * click toggles.
     */
    private fun toggleTag(type: Int, id: Int) {
        var index = -1
        for (indexOption in this.selectedTags.indices) {
            if (this.archiveData[type].items[id].id.toString() == this.selectedTags[indexOption].tagId.toString()) {
                index = indexOption
                break
            }
        }
        if (index != -1) {
            this.selectedTags.removeAt(index)
        } else {
            val tag = HealthTagEntity()
            tag.tagId = this.archiveData[type].items[id].id.toLong()
            tag.tagName = this.archiveData[type].items[id].data
            this.selectedTags.add(tag)
        }
    }

    /**
     * Clears all four guide keys so the next visit starts at step 1, starts AwardService and posts
     * TagCountEvent(2).
     */
    override fun complete() {

        SPUtils.remove("guide_step")
        SPUtils.remove("guide_name")
        SPUtils.remove("guide_sex")
        SPUtils.remove("guide_birthday")
        AwardService.start(MainApplication.getApplication())
        EventBusUtils.postAsync(TagCountEvent(2))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rebuilds the fields from SPUtils for the saved step (default 1). Any step after 1 needs a
     * saved name that passes matchName, otherwise it falls back to step 1. Missing values default
     * to gender "M" and birthday "1960-6-15". The else branch covers step 4 and any other stored
     * value.
     */
    private fun restoreGuideState() {
        val step = SPUtils.getInt("guide_step", 1)
        when (step) {
            //当前进度在输入姓名
            1 -> {
                userName = SPUtils.getString("guide_name", "")
                if (!TextUtils.isEmpty(userName) && CommonUtil.matchName(userName)) {
                    etName?.setText(userName)
                }
                goToStep(1)
            }
            //当前进度在输入性别
            2 -> {
                userName = SPUtils.getString("guide_name", "")
                if (userName.isNotEmpty() && CommonUtil.matchName(userName)) {
                    etName?.setText(userName)

                    tempname = userName
                    goToStep(2)
                } else {
                    goToStep(1)
                }
            }
            //当前进度在输入生日
            3 -> {
                gender = SPUtils.getString("guide_sex", "M")
                userName = SPUtils.getString("guide_name", "")
                if (userName.isNotEmpty() && CommonUtil.matchName(userName)) {
                    etName?.setText(userName)

                    tempname = userName
                    goToStep(3)
                } else {
                    goToStep(1)
                }
            }
            //健康档案
            else -> {
                gender = SPUtils.getString("guide_sex", "M")
                userName = SPUtils.getString("guide_name", "")
                birthday = SPUtils.getString("guide_birthday", "1960-6-15")
                if (userName.isNotEmpty() && CommonUtil.matchName(userName)) {
                    etName?.setText(userName)

                    tempname = userName
                    goToStep(4)
                } else {
                    goToStep(1)
                }
            }
        }
    }

    /**
     * Only values with exactly three "-" parts are used: "1990-03-07" calls setDefaultData(1900,
     * 1990, 3, 7). A non-numeric part makes toInt throw NumberFormatException.
     */
    private fun applyBirthday(userBirthday: String?) {
        if (!userBirthday.isNullOrEmpty()) {
            val strarray: Array<String> = userBirthday.split("-").toTypedArray()
            if (strarray.size == 3) {
                this.birthday = userBirthday
                SPUtils.putString("guide_birthday", userBirthday)
                val birthView = requireView().findViewById<BirthdayView>(R.id.view_birthday)
                birthView.setDefaultData(
                    1900,
                    strarray[0].toInt(),
                    strarray[1].toInt(),
                    strarray[2].toInt()
                )
            }
        }
    }
    /**
     * Accepts any non-empty string that contains "M" or "F", stores it and saves it to guide_sex
     * before calling updateGender.
     */
    private fun applySex(userSex: String?) {
        if (!userSex.isNullOrEmpty() && (userSex.contains("M") || userSex.contains("F"))) {
            this.gender = userSex
            SPUtils.putString("guide_sex", userSex)
            updateGender(gender)
        }
    }
    /**
     * Copies only non-empty, validated values into UserManager's user, so an empty server field
     * never overwrites a stored one, then saves the user.
     */
    private fun saveUserInfo(userName: String?, userSex: String?, userBirthday: String?) {
        val user = UserManager.getUser()
        if (!userName.isNullOrEmpty() && CommonUtil.matchName(userName)) {
            user.setName(userName)
        }
        if (!userSex.isNullOrEmpty() && (userSex.contains("M") || userSex.contains("F"))) {
            user.setSex(userSex)
        }
        if (!userBirthday.isNullOrEmpty()) {
            user.setBirthday(userBirthday)
        }
        UserManager.saveUser()
    }
    /**
     * While the flag is false, canScrollVertically reports false, which stops the user from
     * dragging the list; the fragment unlocks it around its own scroll calls.
     */
    class CustomLinearLayoutManager(context: Context?) :
        LinearLayoutManager(context) {
        private var isScrollEnabled = true
        fun setScrollEnabled(flag: Boolean) {
            isScrollEnabled = flag
        }

        override fun canScrollVertically(): Boolean {
            return isScrollEnabled && super.canScrollVertically()
        }
    }
}
