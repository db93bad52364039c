/*
 * Runs a card that plays a guided exercise course one audio section at a time and hands off to a
 * share card when the last section ends. On view setup, initCourseData clears state, reads the
 * arguments and asks the presenter for the course file, which calls back into onCourseLoaded to
 * fill allCourses and start playedCourses. speakCourse then probes the section length and speaks a
 * cue, after which the section file plays on the shared AudioPlayer. EventBus events drive the
 * progress ring, pausing, retries and advancing through onCoursePlayed. Throughout, the last
 * element of playedCourses is the section being played, and playedCourses.size is its 1-based
 * number.
 */
package com.ralnevex.main.function.aicards.course.fragment

import android.annotation.SuppressLint
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Context
import kotlinx.coroutines.launch
import app.image.ImageLoader
import app.media.AudioPlayer
import app.course.entity.CourseContent
import app.course.entity.CourseExer
import app.course.presenter.CourseFilePresenter
import app.course.view.CourseFileView
import app.tts.TtsCallback
import app.media.TtsController
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.service.ExerCourseService
import com.ralnevex.widget.progressbar.RoundProgressBar
import com.ralnevex.main.function.main.event.PhoneStatus
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.router.event.AudioFocusLostEvent
import com.ralnevex.router.event.HomeKeyEvent
import com.ralnevex.router.event.PlayCompleteEvent
import com.ralnevex.router.event.PlayErrorEvent
import com.ralnevex.router.event.PlayProgressEvent
import com.ralnevex.utils.date.TimeFormatUtil
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import androidx.core.view.isVisible
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements CourseFileView so that CourseFilePresenter can deliver the parsed course back through
 * onCourseLoaded.
 */
class CourseExerciseCardFragment : BaseJaneCardFragment<CourseFilePresenter>(), CourseFileView {
    override fun createPresenter() = CourseFilePresenter(this)

    private lateinit var title: String
    private lateinit var coursePath: String

    /**
     * Comes from AudioPlayer.getInstance(), so the same player may still hold audio from elsewhere
     * when this card opens.
     */
    private var audioPlayer: AudioPlayer? = null
    private var exercisedToday = false
    private var finished = false
    private var courseId = 0
    /**
     * Length of the current section in milliseconds. It is replaced only when a new reading
     * differs by at least 500 ms, and it also sets the wake lock timeout.
     */
    private var duration: Long = 0
    private val defaultEnabled: Boolean = false
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set when the card closes without the confirm dialog, so onBackPressed then returns false
     * instead of asking again.
     */
    private var forceClose = false
    private val playedCourses = arrayListOf<CourseContent>()
    /**
     * Every content entry of the loaded course in play order. playedCourses grows from the front
     * of this list.
     */
    private val allCourses = arrayListOf<CourseContent>()

    override fun getCardConfig() =BaseJaneCardFragment.CardConfig(false, false, false, false, false)
    override fun getHeaderAnim() = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    override fun getContainerLayoutId(): Int = R.layout.fragment_course_exercise_card
    override fun isDefaultEnabled(): Boolean = defaultEnabled
    override fun isEventBusEnabled(): Boolean = true
    override fun createCardStyle(maker: StyleMaker): ValueStyle? {
        return  maker.levelPresets.two
    }

    override fun onViewReady() {
        super.onViewReady()
        mTitle?.text = resources.getString(R.string.courseexercise_tile)
        setCardVisible(false)
        audioPlayer = AudioPlayer.getInstance()
        // Releases whatever the singleton player was holding before this card starts using it.
        audioPlayer?.release()
        initCourseData()
        mImage?.setOnClickListener {
            val isPlaying = audioPlayer?.isPlaying2
            if (isPlaying!!) {
                pausePlay()
            } else {
                togglePlay()
            }
        }
        cardState.setOnSecondaryAction {
            if (context == null) return@setOnSecondaryAction
                handleBack()
        }

        // This reads allCourses, so it relies on onCourseLoaded having filled the lists before
        // initCourseData returns. If allCourses is empty it takes the multi-part branch, and
        // speakCourse then closes the card.
        val status: String
        val content: String
        if (allCourses.size == 1) {
            status = getString(R.string.follow_music_execise)
            content = status
        } else {
            // Example: with 3 sections and 1 started, content is formatted with (3, 1) and status
            // with 1.
            status = String.format(getString(R.string.follow_music_execise_x_part), playedCourses.size)
            content = String.format(getString(R.string.mult_course_execise_x_part), allCourses.size, playedCourses.size)
        }
        setContent(content)
        speakCourse(status)
    }


    private fun stopPlayer(){
        try {
            audioPlayer?.release()
            TtsController.stopSpeak()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * Uses the application context, so the service lookup does not hold this fragment.
     */
    private val mPowerManager: PowerManager by lazy {
        MainApplication.getApplication().getSystemService(Context.POWER_SERVICE) as PowerManager
    }


    /**
     * Any earlier lock is released first so locks do not pile up. The timeout is the section
     * length plus 15 s; for example, a 180000 ms section holds the screen bright for 195000 ms.
     */
    private fun acquireWakeLock(course: CourseContent) {
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
            }
        }
        wakeLock = mPowerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "lejane:DoNotDimScreen"
        )
        wakeLock?.acquire(
            duration + 15000L
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioFocus(event: AudioFocusLostEvent) {
        pausePlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeKeyDown(event: HomeKeyEvent) {
        pausePlay()
    }


    /**
     * Leaving the screen pauses the audio and shows the play control instead of letting the
     * section keep running.
     */
    override fun onStop() {
        super.onStop()
        pausePlay()
    }

    /**
     * Calling resetState first keeps a reused fragment from appending to lists left over from an
     * earlier run.
     */
    private fun initCourseData() {
        resetState()
        val arguments = arguments
        if (arguments != null) {
            title = arguments.getString("title") ?: ""
            courseId = arguments.getInt("courseId", 0)
            coursePath = arguments.getString("path") ?: ""
        }
        bindTitle()

        val prestr: String = getString(R.string.course_x_prepared)
        val formattedString: String = String.format(prestr, title)
        this.setContent(formattedString)
        showToast(formattedString)
        // The course is requested before the check for whether the exercise was already done
        // today. Both must finish before onViewReady reads the lists.
        presenter?.findCourseFile(coursePath)
        exercisedToday = presenter?.isExercisedToday(courseId)?:false
        ExerCourseService.restoreAndStart(context)
    }

    private val mProgress: RoundProgressBar? by bindOptionalView(R.id.progress)
    private val mProgressDesc: TextView? by bindOptionalView(R.id.progress_desc)
    private val mTitle: TextView? by bindOptionalView(R.id.title)
    private val mCurrentCourseNum: TextView? by bindOptionalView(R.id.currentCourseNum)
    private val mTotalCourseNum: TextView? by bindOptionalView(R.id.totalCourseNum)
    private val mImage: ImageView? by bindOptionalView(R.id.image)


    /**
     * Shows the play control overlay even when nothing was playing, so the user always has a way
     * to resume.
     */
    private fun pausePlay() {
        if (audioPlayer?.isPlaying2!!) {
            audioPlayer?.pause()
        }
        mPlayControl?.isVisible = true
    }
    

    /**
     * Restarts the current section from its file rather than resuming it. It needs playedCourses
     * to be non-empty.
     */
    private fun playCurrentCourse() {
        val currentCourse = playedCourses[playedCourses.size - 1]
        val coverFile = File(coursePath, currentCourse.contentImageName)
        if (coverFile.exists()) {
            ImageLoader.load(
                MainApplication.getApplication(),
                Uri.fromFile(coverFile),
                R.mipmap.icon_def_circular,
                R.mipmap.icon_def_circular,
                mImage
            )
        }

        // Both counters come straight from the list sizes. For example, the second of three
        // sections shows 2 of 3.
        mTotalCourseNum?.text = allCourses.size.toString()
        mCurrentCourseNum?.text = playedCourses.size.toString()

        audioPlayer?.playFileAsync(coursePath + File.separator + currentCourse.radioName)
        mPlayControl?.isVisible = false
        // The lock is sized from duration, which at this point usually holds the length probed by
        // preparePlayer.
        acquireWakeLock(currentCourse)
    }

    /**
     * Accepts only a course file with exactly one course; any other count leaves the lists empty.
     * Each content entry gets the course-level hints and image copied onto it, so later code can
     * read them from the entry alone.
     */
    override fun onCourseLoaded(ce: CourseExer?, newPath: String?) {
        if (!newPath.isNullOrEmpty()) {
            // A non-empty newPath replaces the argument path, and every later file lookup uses it.
            coursePath = newPath
        }
        if (ce != null) {
            val courseList = ce.course
            if (courseList == null || courseList.size != 1) return
            for (course in courseList) {
                val contentList = course.content
                if (contentList != null) {
                    for (content in contentList) {
                        content.headHint = ce.headHint
                        content.readyHint = ce.readyHint
                        content.completeHint = ce.completeHint
                        content.completeDes = ce.completeDes
                        content.courseImageName = ce.courseImageName

                        content.coursetitle = course.coursetitle
                        content.courseorder = course.courseorder

                        allCourses.add(content)
                    }
                }
            }
            if (allCourses.isEmpty()) return
            mTotalCourseNum?.text = allCourses.size.toString()
            mCurrentCourseNum?.text = "1"
            // playedCourses is empty after resetState, so this picks the first entry and marks it
            // as started.
            val currentCourse = allCourses[playedCourses.size]
            currentCourse.isPlaying = false
            currentCourse.status = 1
            playedCourses.add(currentCourse)
        }
    }

    /**
     * Called when a section finishes. With 3 sections and 1 played, it appends the entry at index
     * 1, shows part 2 of 3 and speaks the cue for that part. Once every section has played, it
     * marks the card finished and switches to the share card.
     */
    private fun onCoursePlayed() {
        audioPlayer?.release()
        if (playedCourses.size < allCourses.size) {
            val currentCourse = allCourses[playedCourses.size]
            currentCourse.isPlaying = true
            currentCourse.status = 4
            playedCourses.add(currentCourse)
            val status = String.format(getString(R.string.follow_music_execise_x_part), playedCourses.size)
            val content = String.format(getString(R.string.mult_course_execise_x_part), allCourses.size, playedCourses.size)
            setContent(content)
            speakCourse(status)
            return
        }

        finished = true
        // Both branches stop audio and open the same share card. Only the first completion of the
        // day is recorded through the presenter.
        if (exercisedToday) {
            stopPlayer()
            showCardFragment(CourseShareCardFragment.createInstance(courseId, title))
        } else {
            presenter?.markExercisedToday(courseId)
            exercisedToday = true
            stopPlayer()
            showCardFragment(CourseShareCardFragment.createInstance(courseId, title))
        }
    }

    /**
     * Returning false lets the host close the card without asking. Otherwise the confirm dialog
     * from handleBack takes over and the key press is consumed.
     */
    override fun onBackPressed(): Boolean {
            if (context == null || forceClose || finished) {
                return false
            }
            handleBack()
            return true
    }

    /**
     * Releases the bright-screen lock whenever the card is paused, so the screen can dim again.
     */
    override fun onPause() {
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
            }
        }
        super.onPause()
    }


     override fun onDestroyView() {
         super.onDestroyView()
    }

    /**
     * Releases the shared player only while it is playing; a paused player keeps its file.
     */
    private fun resetState() {
        playedCourses.clear()
        allCourses.clear()
        exercisedToday = false
        finished = false
        audioPlayer?.let {
            if (it.isPlaying2) {
                it.release()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun preparePlayer() {
        if (playedCourses.isEmpty()) {
            Handler(context?.mainLooper).postDelayed(
                {
                    ToastUtil.showCustomToast(R.string.data_error)
                    forceClose = true
                    close()
                },
                500
            )
            return
        }
        try {
            val currentCourse = playedCourses[playedCourses.size - 1]
            val coverFile = File(coursePath, currentCourse.contentImageName)
            if (coverFile.exists()) {
                ImageLoader.load(
                        MainApplication.getApplication(),
                        Uri.fromFile(coverFile),
                        R.mipmap.icon_def_circular,
                        R.mipmap.icon_def_circular,
                        mImage
                )
            }
            // This player exists only to read the duration. The listeners release it after it is
            // prepared or if it fails, so it never outlives one probe.
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setOnErrorListener { mp, _, _ ->
                mp.release()
                true
            }
            try {
                mediaPlayer.setDataSource(coursePath + File.separator + currentCourse.radioName)
            } catch (e: IOException) {
                // Released here because the listeners never run when the data source fails. The
                // rethrow lands in the outer catch, which only prints the error.
                mediaPlayer.release()
                throw e
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setOnPreparedListener {
                val tempDuration = mediaPlayer.duration.toLong()
                // Example: a stored 180000 ms and a probed 180300 ms differ by 300 ms, so the
                // stored value and label stay unchanged.
                if (this@CourseExerciseCardFragment.duration != tempDuration && Math.abs(this@CourseExerciseCardFragment.duration - tempDuration) >= 500) {
                    this@CourseExerciseCardFragment.duration = tempDuration
                    mProgressDesc?.text = "0:0" + "/" + TimeFormatUtil.formatSecondTime(duration / 1000)
                }
                mediaPlayer.stop()
                mediaPlayer.release()
            }
            mediaPlayer.prepareAsync()

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun phoneComing(event: PhoneStatus) {
        if (event.status == 1) { //电话接入
            pausePlay()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playError(event: PlayErrorEvent) {
        // A playback error starts the current section again from its file.
        playCurrentCourse()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playOver(event: PlayCompleteEvent) {
        if (event.isComplete) {
            // The ring is set to 100 here because progress events show time remaining, and the
            // last one may not reach the end.
            mProgress?.progress = 100
            onCoursePlayed()
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playProgressChange(event: PlayProgressEvent) {
        var progress = event.playProgress
        val tempDuration = audioPlayer?.duration2?.toLong()?:0L
        if (this@CourseExerciseCardFragment.duration != tempDuration && Math.abs(this@CourseExerciseCardFragment.duration - tempDuration) >= 500) {
            this@CourseExerciseCardFragment.duration = tempDuration
        }
        if (progress > duration) {
            progress = duration.toInt()
        }
        // Skips the ring update before any length is known, which avoids dividing by zero.
        if (duration != 0L) {
            mProgress?.progress = ((duration - progress) * 100 / (duration)).toInt()
        }
        mProgressDesc?.text =TimeFormatUtil.formatSecondTime((duration - progress)/ 1000) + "/" + TimeFormatUtil.formatSecondTime(duration / 1000)
    }


    private fun bindTitle() {
        mTitle?.text = title
    }


    /**
     * A finished course closes at once; otherwise the user must confirm leaving the exercise.
     */
    private fun handleBack() {
        if (finished) {
            stopPlayer()
            close()
            return
        }

        val rightHint: String = resources.getString(R.string.br_sure)
        val cancelHint: String = resources.getString(R.string.br_cancel)
        val msgTip: String = resources.getString(R.string.courseexercise_backhint)
        val color: Int = R.color.br_colorTitle
        MDialog.Builder(context)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setTitle(resources.getString(R.string.br_hint))
                .setMessage(msgTip)
                .setTitleTextColor(color)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setCancelTextColor(color)
                .setOKTextColor(color)
                .setOKStr(rightHint)
                .setCancelStr(cancelHint)
                .positiveListener({
                    // forceClose is set before close() so that a later back press is not caught
                    // again.
                    forceClose = true
                    stopPlayer()
                    close()
                })
                .negativeListener(NoOpClickListener)
                .build()
                .show()
    }



    private val mPlayControl: RelativeLayout? by bindOptionalView(R.id.play_control)

    private fun fallbackPlay() {
        playCurrentCourse()
    }

    /**
     * preparePlayer runs first so the length probe overlaps with the spoken cue. With TTS ready,
     * the section starts from the callback after the cue ends, whether speaking succeeds or fails;
     * otherwise it starts right away.
     */
    private fun speakCourse(str: String) {
        preparePlayer()
        // An empty list means preparePlayer has already scheduled the close, so nothing is spoken
        // or played.
        if (playedCourses.isEmpty()) return
        if (isJaneEnabled() && TtsController.isReady()) {
            TtsController.speakAlways(
                MainApplication.getApplication(),
                str,
                FragmentCallback(this)
            )
        } else {
            fallbackPlay()
        }
    }


    /**
     * Holds the fragment weakly, so a callback kept by the TTS engine does not keep a closed card
     * alive; a cleared reference means nothing plays.
     */
    private class FragmentCallback(fragment: CourseExerciseCardFragment) : TtsCallback {
        private val fragmentRef: WeakReference<CourseExerciseCardFragment>

        override fun onStart() {}

        override fun onError() {
            fragmentRef.get()?.startRadio()
        }

        override fun onSuccess() {
            fragmentRef.get()?.startRadio()
        }

        override fun onStop() {}

        init {
            fragmentRef = WeakReference(fragment)
        }
    }

    private  fun startRadio(){
        // The coroutine checks that the fragment is not being removed or detached before it plays
        // audio.
        getScope().launch {
            if (!this@CourseExerciseCardFragment.isRemoving
                && !this@CourseExerciseCardFragment.isDetached
            ) {
                fallbackPlay()
            }
        }
    }

    /**
     * Plays the section from its file when there is no player, when it is already playing, or when
     * its position is 0 or 1. Only a player paused part-way through resumes where it stopped.
     */
    private fun togglePlay() {
        val ap: AudioPlayer? = audioPlayer
        if (ap == null || ap.isPlaying2
            || ap.currentPosition2 == 0 || ap.currentPosition2 == 1
        ) {
            fallbackPlay()
        } else {
            ap.start()
            mPlayControl?.isVisible = false
        }
    }

    /**
     * Used as the dialog's cancel action, so cancelling does nothing beyond what the dialog itself
     * does.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    companion object Factory{

        /**
         * The keys here must match the ones initCourseData reads: "title", "path" and "courseId".
         */
        fun createInstance(
            title: String,
            coursePath: String,
            courseId: Int,
            isShowCardAnim: Boolean
        ): CourseExerciseCardFragment {
            val args = Bundle()
            args.putString("title", title)
            args.putString("path", coursePath)
            args.putInt("courseId", courseId)
            args.putBoolean("is_show_card_anim", isShowCardAnim)

            val fragment = CourseExerciseCardFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
