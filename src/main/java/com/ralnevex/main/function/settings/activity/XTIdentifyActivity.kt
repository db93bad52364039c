/*
 * Settings screen where the user picks a pending voice speaker, speech speed and character, and
 * can open skin previews. initView restores the saved speaker, speed and character into the
 * widgets. Later radio and click events update only the pending fields isMale, currentVoiceSpeed
 * and characterType. The two action buttons compare these pending fields with the stored values
 * and stay disabled while nothing differs. Saving goes through VoicePresenter, and
 * configChangeSaved then refreshes the matching button. Voice samples are played through the
 * presenter, and the shared AudioPlayer instance is released in onStop while it reports playing.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.AudioPlayer
import app.card.bundle.FeedManager
import adapter.SkinAdapter
import app.presenter.settings.VoicePresenter
import app.ui.callback.ConfigChangeCallback
import app.stats.upload.StatsUploader
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.entity.SkinEntity
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.toast.ToastUtil
import androidx.core.view.isGone
import kotterknife.bindOptionalView

/**
 * Acts as the click listener for every clickable view here and as the single checked-change
 * listener for all three radio groups, so each handler branches on the view or button id.
 */
class XTIdentifyActivity : BaseActivity<VoicePresenter>(), ConfigChangeCallback, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Obtained in initData and used here only to release playback in onStop; samples themselves
     * are started through the presenter.
     */
    private lateinit var player: AudioPlayer

    private var fullScreen = false

    // 语音切换
    private val tvTitle : TextView? by bindOptionalView(R.id.tv_title)
    private val tvXtVoice : TextView? by bindOptionalView(R.id.tv_xt_voice)
    private val tvXtCharacter : TextView? by bindOptionalView(R.id.tv_xt_character)
    private val llBackLeft: LinearLayout? by bindOptionalView(R.id.ll_back_left)


    // 语音切换
    private val recyclerView : RecyclerView? by bindOptionalView(R.id.recyclerView)
    private val ivVoiceMale: ImageView? by bindOptionalView(R.id.iv_voice_male)
    private val tvVoiceMale: TextView? by bindOptionalView(R.id.tv_voice_male)
    private val ivVoiceFemale: ImageView? by bindOptionalView(R.id.iv_voice_female)
    private val tvVoiceFemale: TextView? by bindOptionalView(R.id.tv_voice_female)
    /**
     * Pending speaker choice, seeded from the user's isMaleSpeaker in initView and flipped by the
     * two speaker images.
     */
    private var isMale: Boolean = false
    /**
     * Pending speed as a string; this screen sets only "5", "6" or "7", and "6" means standard.
     */
    private lateinit var currentVoiceSpeed: String

    private val btChangeVoiceSpeed : Button? by bindOptionalView(R.id.bt_change_voice_speed)
    private val rgVoiceSelect : RadioGroup? by bindOptionalView(R.id.rg_voice_select)

    private lateinit var adapter: SkinAdapter

    // 小透角色
    private val ivCharacterText : ImageView? by bindOptionalView(R.id.iv_character_text)
    private val ivXtCharacter : ImageView? by bindOptionalView(R.id.iv_xt_character)
    private val rgCharacterSelect1 : RadioGroup? by bindOptionalView(R.id.rg_character_select1)
    private val rgCharacterSelect2 : RadioGroup? by bindOptionalView(R.id.rg_character_select2)
    private val rbCharacterAction : RadioButton? by bindOptionalView(R.id.rb_character_action)
    private val rbCharacterData : RadioButton? by bindOptionalView(R.id.rb_character_data)
    private val rbCharacterHealth : RadioButton? by bindOptionalView(R.id.rb_character_health)
    private val rbCharacterScience : RadioButton? by bindOptionalView(R.id.rb_character_science)
    private val btChangeCharacter : TextView? by bindOptionalView(R.id.bt_change_character)
    /**
     * Pending character type; it stays 0 until a character radio button is checked, which initView
     * causes through its initial check.
     */
    private var characterType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_xt_identify
    }

    override fun getBackgroundColor(): Int {
        return android.R.color.transparent
    }

    override fun initData(bundle: Bundle?) {
        player = AudioPlayer.getInstance()
    }


    override fun initView() {

        tvTitle?.text = getString(R.string.xt_identify, UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name))
        tvXtVoice?.text = getString(R.string.xt_voice, UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name))
        tvXtCharacter?.text = getString(R.string.xt_character, UserManager.getUser().activateInfo?.orgAppName ?: getString(R.string.ai_name))
        llBackLeft?.also {
            it.isGone = false
            it.setOnClickListener(this)
        }

        // 语音包
        // 语音形象
        ivVoiceMale?.setOnClickListener(this)
        ivVoiceFemale?.setOnClickListener(this)

        btChangeCharacter?.setOnClickListener(this)


        btChangeVoiceSpeed?.setOnClickListener(this)

        // Falls back to "6" (standard) when no speed has been stored.
        currentVoiceSpeed = SPUtils.getString("sp_current_voice_speed", "6")
        // String comparison: for "5" and "7" it orders as the numbers do, so "7" selects faster
        // and "5" slower.
        if (currentVoiceSpeed == "6") {
            rgVoiceSelect?.check(R.id.rb_standard)
        } else if (currentVoiceSpeed > "6") {
            rgVoiceSelect?.check(R.id.rb_faster)
        } else {
            rgVoiceSelect?.check(R.id.rb_slower)
        }

        //设置选中监听
        rgVoiceSelect?.setOnCheckedChangeListener(this)

        adapter = SkinAdapter(SkinEntity.skinList())
        // Tapping a skin reports a stats event only when that skin is not in use, then always
        // opens its preview.
        adapter.setOnItemClick { item ->

            if (!item.isInUse) {
                StatsUploader.reportWithExtra(100121, mapOf("name" to item.name))
            }
            startActivity(SkinPreviewActivity.createIntent(this@XTIdentifyActivity, item))
        }
        recyclerView?.let {
            it.adapter = adapter
        }

        // These listeners go on before the initial check below, so that check runs
        // onCheckedChanged, which sets characterType. For example, a stored type of 0 checks the
        // action button, which sets characterType to 1.
        rgCharacterSelect1?.setOnCheckedChangeListener(this)
        rgCharacterSelect2?.setOnCheckedChangeListener(this)
        // Types 1 and 3 live in the first group and 2 and 4 in the second; any other value,
        // including 0, falls back to the action button.
        when(UserManager.getUser().characterType) {
            1 -> {
                rgCharacterSelect1?.check(R.id.rb_character_action)
            }
            2 -> {
                rgCharacterSelect2?.check(R.id.rb_character_health)
            }
            3 -> {
                rgCharacterSelect1?.check(R.id.rb_character_data)
            }
            4 -> {
                rgCharacterSelect2?.check(R.id.rb_character_science)
            }
            else -> {
                rgCharacterSelect1?.check(R.id.rb_character_action)
            }
        }

        // Restores the saved speaker: the chosen image gets its "after" background and its label
        // gets the highlight colour, while the other gets the dimmed look.
        if (UserManager.getUser().isMaleSpeaker) {
            isMale = true
            ivVoiceMale?.setBackgroundResource(R.mipmap.icon_jane_male_after)
            ivVoiceFemale?.setBackgroundResource(R.mipmap.icon_jane_female_front)
            tvVoiceMale?.setTextColor(ContextCompat.getColor(this, R.color.color_01eae9))
            tvVoiceFemale?.setTextColor(ContextCompat.getColor(this, R.color.br_white_a80))
        } else {
            // 女声
            isMale = false
            ivVoiceMale?.setBackgroundResource(R.mipmap.icon_jane_male_front)
            ivVoiceFemale?.setBackgroundResource(R.mipmap.icon_jane_female_after)
            tvVoiceMale?.setTextColor(ContextCompat.getColor(this, R.color.br_white_a80))
            tvVoiceFemale?.setTextColor(ContextCompat.getColor(this, R.color.color_01eae9))
        }

        // Runs after the speed and speaker are restored, so on open both match the stored values
        // and the button is disabled.
        updateVoiceButton()
        updateCharacterImages(UserManager.getUser().characterType)
        updateChangeButton(UserManager.getUser().characterType)

    }

    override fun isFullScreen(): Boolean = fullScreen

    /**
     * Compares the pending choice with the stored one. When both speed and speaker match, the
     * button shows the current mode and is disabled; otherwise it offers the change and is
     * enabled.
     */
    private fun updateVoiceButton() {
        val currentVoiceSpeed = SPUtils.getString("sp_current_voice_speed", "6")
        // The local speed read from preferences shadows the field, so the pending value has to be
        // read through this.
        if (this.currentVoiceSpeed == currentVoiceSpeed && isMale == UserManager.getUser().isMaleSpeaker) {
            btChangeVoiceSpeed?.text = getString(R.string.current_voice_mode) + voiceDescription()
            btChangeVoiceSpeed?.isEnabled = false
        } else {
            btChangeVoiceSpeed?.text = getString(R.string.click_chg_voice_mode) + voiceDescription()
            btChangeVoiceSpeed?.isEnabled = true
        }
    }

    /**
     * Picks the caption image and the character image for a type; unknown types show the action
     * pair, the same as type 1.
     */
    private fun updateCharacterImages(type: Int) {
        when (type) {
            1 -> {
                ivCharacterText?.setImageResource(R.mipmap.bg_xt_character_action_text)
                ivXtCharacter?.setImageResource(R.mipmap.ic_xt_character_action)
            }
            3 -> {
                ivCharacterText?.setImageResource(R.mipmap.bg_xt_character_data_text)
                ivXtCharacter?.setImageResource(R.mipmap.ic_xt_character_data)
            }
            2 -> {
                ivCharacterText?.setImageResource(R.mipmap.bg_xt_character_health_text)
                ivXtCharacter?.setImageResource(R.mipmap.ic_xt_character_health)
            }
            4 -> {
                ivCharacterText?.setImageResource(R.mipmap.bg_xt_character_science_text)
                ivXtCharacter?.setImageResource(R.mipmap.ic_xt_character_science)
            }
            else -> {
                ivCharacterText?.setImageResource(R.mipmap.bg_xt_character_action_text)
                ivXtCharacter?.setImageResource(R.mipmap.ic_xt_character_action)
            }
        }
    }

    /**
     * Disables the button when the given type is already the user's stored character; otherwise it
     * enables the button and shows the type as a change.
     */
    private fun updateChangeButton(type: Int) {
        // an unset character type (0) counts as the default type 1
        if (type == UserManager.getUser().characterType || (UserManager.getUser().characterType == 0 && type == 1)) {
            btChangeCharacter?.text = getString(R.string.xt_character_btn_current) + characterName(type)
            btChangeCharacter?.isEnabled = false
        } else {
            btChangeCharacter?.text = getString(R.string.xt_character_btn_change) + characterName(type)
            btChangeCharacter?.isEnabled = true
        }
    }

    /**
     * Unknown types get the same name as type 1, matching the fallback in updateCharacterImages.
     */
    private fun characterName(type: Int): String = when(type) {
        1 -> getString(R.string.pet_xddr)
        3 -> getString(R.string.pet_sjdr)
        2 -> getString(R.string.pet_ysdr)
        4 -> getString(R.string.pet_kxdr)
        else -> getString(R.string.pet_xddr)
    }


    override fun createPresenter(): VoicePresenter = VoicePresenter(this)

    /**
     * Builds speaker, " - ", speed; for example, female with "5" gives the female label, " - ",
     * then the slower label.
     */
    private fun voiceDescription() : String = StringBuilder().apply {
        if (isMale) append(getString(R.string.male_voice)) else append(getString(R.string.female_voice))
        append(" - ")
        append(if (currentVoiceSpeed == "6") { getString(R.string.standard_voice_speed) }
               else if (currentVoiceSpeed > "6") { getString(R.string.faster_voice_speed)}
               else { getString(R.string.slower_voice_speed)})
    }.toString()


    /**
     * A character save refreshes the character button and clears a FeedManager queue; any other
     * save refreshes the voice button, which re-reads the stored speed and the user's speaker
     * flag.
     */
    override fun configChangeSaved(changeCharacter: Boolean) {
        ToastUtil.showCustomToast(getString(R.string.chg_voice_success))
        if (changeCharacter) {
            updateChangeButton(characterType)
            FeedManager.clearGroup9Queue()
        } else {
            updateVoiceButton()
        }
    }

    /**
     * The two character groups behave as one set: checking a button clears the other group. That
     * clear calls back with id -1, which matches none of the branches, so it has no effect.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rb_standard) {

            currentVoiceSpeed = "6"
            updateVoiceButton()
            playVoiceSample()
        } else if (checkedId == R.id.rb_slower) {

            currentVoiceSpeed = "5"
            updateVoiceButton()
            playVoiceSample()
        } else if (checkedId == R.id.rb_faster) {

            currentVoiceSpeed = "7"
            updateVoiceButton()
            playVoiceSample()
        } else if (checkedId == R.id.rb_character_action) {
            // Acts only if the button really reports checked; images, button and pending type are
            // then updated together.
            if (rbCharacterAction?.isChecked == true) {
                rgCharacterSelect2?.clearCheck()
                updateCharacterImages(1)
                updateChangeButton(1)
                characterType = 1
            }
        } else if (checkedId == R.id.rb_character_data) {
            if (rbCharacterData?.isChecked == true) {
                rgCharacterSelect2?.clearCheck()
                updateCharacterImages(3)
                updateChangeButton(3)
                characterType = 3
            }
        } else if (checkedId == R.id.rb_character_health) {
            if (rbCharacterHealth?.isChecked == true) {
                rgCharacterSelect1?.clearCheck()
                updateCharacterImages(2)
                updateChangeButton(2)
                characterType = 2
            }
        } else if (checkedId == R.id.rb_character_science) {
            if (rbCharacterScience?.isChecked == true) {
                rgCharacterSelect1?.clearCheck()
                updateCharacterImages(4)
                updateChangeButton(4)
                characterType = 4
            }
        }
    }

    private fun playVoiceSample() {
        // Builds the sample asset name from speaker and speed; for example, male with "7" gives
        // change_voice_male_faster.pcm.
        val name = if (isMale) { "change_voice_male_" } else { "change_voice_female_" }
        val value = when {
            currentVoiceSpeed == "6" -> "standard"
            currentVoiceSpeed > "6" -> "faster"
            else -> "slower"
        }
        getPresenter()?.playAudio("$name$value.pcm")
    }

    /**
     * Every branch except back is guarded by ClickUtil.isClick(), so nothing happens when it
     * returns false.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ll_back_left -> {
                finish()
            }
            R.id.iv_voice_male -> {
                // Tapping the speaker that is already chosen returns at once, without restyling or
                // replaying a sample.
                if (isMale) return
                if (ClickUtil.isClick()) {
                    // 男声
                    ivVoiceMale?.setBackgroundResource(R.mipmap.icon_jane_male_after)
                    ivVoiceFemale?.setBackgroundResource(R.mipmap.icon_jane_female_front)
                    tvVoiceMale?.setTextColor(ContextCompat.getColor(this, R.color.color_01eae9))
                    tvVoiceFemale?.setTextColor(ContextCompat.getColor(this, R.color.br_white_a80))
                    isMale = true
                    updateVoiceButton()
                    playVoiceSample()
                }
            }
            R.id.iv_voice_female -> {
                if (!isMale) return
                if (ClickUtil.isClick()) {
                    // 女声
                    ivVoiceMale?.setBackgroundResource(R.mipmap.icon_jane_male_front)
                    ivVoiceFemale?.setBackgroundResource(R.mipmap.icon_jane_female_after)
                    tvVoiceMale?.setTextColor(ContextCompat.getColor(this, R.color.br_white_a80))
                    tvVoiceFemale?.setTextColor(ContextCompat.getColor(this, R.color.color_01eae9))
                    isMale = false
                    updateVoiceButton()
                    playVoiceSample()
                }
            }
            R.id.bt_change_voice_speed -> {
                if (ClickUtil.isClick()) {
                    // Sends the pending speaker and speed together, so one save stores both; the
                    // button is enabled only when at least one of them differs.
                    getPresenter()?.saveVoiceSpeed(!isMale, currentVoiceSpeed)
                }
            }
            R.id.bt_change_character -> {
                if (ClickUtil.isClick()) {
                    // The pending speaker goes along with the character (the presenter takes
                    // "is female").
                    getPresenter()?.saveCharacterType(!isMale, characterType)
                }
            }
        }
    }

    /**
     * player is set in initData, which must have run before this point, because lateinit would
     * throw otherwise. It is released only while it reports playing.
     */
    override fun onStop() {
        super.onStop()
        if (player.isPlaying2()) player.release()
    }

    /**
     * Builds the explicit intent that other screens use to open this activity.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, XTIdentifyActivity::class.java)
    }

}
