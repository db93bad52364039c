/*
 * Runs a camera-based pulse measurement card. An eight-tick countdown leads to a camera permission
 * request; once it is granted, the back camera opens with the torch on, and a fast timer keeps the
 * finger-placement tips current. Each preview frame is reduced to one brightness value, and dips
 * below a short running average are counted as beats. Every two-second window yields a smoothed
 * beats-per-minute value that is appended to heartRates. Once a bright reading shows the finger is
 * on the lens, a tick timer drives the progress percentage, and on its fourteenth tick it averages
 * the readings into a result card. Finger-off timeouts, a denied permission, or leaving the screen
 * lead to the failure card or to closing, while pause and view teardown stop the timers, handler
 * messages and camera together.
 */
package com.ralnevex.main.function.aicards.healthcheck.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.healthcheck.card.HealthCheckFailFragment
import app.health.check.presenter.NoopPresenter
import app.health.yuv.YuvColorAverager
import app.media.TtsController
import app.permission.PermissionAction
import app.permission.PermissionManager
import app.permission.request.PermissionRequest
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.widget.CircularSurfaceView
import com.ralnevex.main.function.aicards.healthcheck.widget.PathView
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.router.event.HomeKeyEvent
import com.ralnevex.utils.media.BeepPlayer
import com.ralnevex.widget.toast.ToastUtil
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kit.helper.view.ViewUtils

class HealthCheckCardFragment : BaseJaneCardFragment<NoopPresenter>() {
    private var cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.SEARCH
    private val mPreview: CircularSurfaceView? by bindOptionalView(R.id.sv_camera)
    private val mProgress: TextView? by bindOptionalView(R.id.progress)
    private val mTvCheckTip: TextView? by bindOptionalView(R.id.tv_check_tip)
    private val mRlStartTest: RelativeLayout? by bindOptionalView(R.id.rl_start_test)
    private val mTvTimeBegin: TextView? by bindOptionalView(R.id.tv_time_begin)
    private val mLlCheckGuide: LinearLayout? by bindOptionalView(R.id.ll_check_guide)
    private val mIvCheckScanning: ImageView? by bindOptionalView(R.id.iv_check_scanning)
    private val mHeartLineView: PathView? by bindOptionalView(R.id.heartLineView)
    /**
     * Created when the field is set. startScanning schedules on it; teardown cancels it and sets
     * it to null, so a later startScanning schedules nothing.
     */
    private var scanTimer: Timer? = Timer()
    private var scanTask: TimerTask? = null
    private var scanHandler: Handler? = null

    /**
     * Drives the progress-percentage messages. Message 3 replaces it with a fresh Timer on each
     * tick up to the thirteenth, because a cancelled Timer cannot be scheduled again.
     */
    private var countdownTimer: Timer? = Timer()

    /**
     * Created when the finger is first detected. It fires message 3 after 2000 ms and then every
     * sampleIntervalMs.
     */
    private var heartTimer: Timer? = null

    private var heartTask: TimerTask? = null
    private var countdownTask: TimerTask? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var camera: Camera? = null
    private var wakeLock: PowerManager.WakeLock? = null

    //采样间隔
    private val sampleIntervalMs = 2 * 1000
    /**
     * Start of the current measurement window in wall-clock milliseconds. openCamera sets it, so
     * the first window is timed from camera start; it is reset after each window closes or is
     * rejected.
     */
    private var lastSampleTime: Long = 0

    /**
     * Ring of the last four frame brightness values. Zeros are unfilled slots and are left out of
     * the average, so the first frames average over fewer entries.
     */
    private var samples = IntArray(4)
    private val sampleCount = 4

    //sample index
    private var sampleIndex = 0

    /**
     * Taken by compareAndSet on entry, so a frame that arrives while another is still being
     * processed is dropped. Each early return after taking it clears it again.
     */
    private val processing = AtomicBoolean(false)

    //采样结果序列
    private var heartRates: MutableList<Int>? = ArrayList()
    /**
     * How long a finger-off hint may stand before message 5 or 6 opens the failure card.
     */
    private val tipDelayMs = 5500
    private var lastTipText: String? = null
    private var fingerOnLens = false
    private var fingerTimerStarted = false
    /**
     * The last three per-window beats-per-minute values, used for smoothing. Zeros mark empty
     * slots.
     */
    private val beatBuffer = IntArray(3)
    private val beatBufferSize = 3
    /**
     * Records whether the last frame was below (RED) or above (GREEN) the running average. Only a
     * switch into RED counts a beat.
     */
    private var signalType = TYPE.GREEN
    private var peakCount = 0.0
    private var beatIndex = 0
    /**
     * Latest frame brightness. It is written even for frames then discarded as 0 or 255.
     * updateFingerHint reads it and treats values under 150 as finger off.
     */
    private var brightness = 0
    /**
     * Set when the result is shown or the home key is pressed. It silences the tips and stops the
     * pause teardown from marking cameraEnabled.
     */
    private var finished = false
    private var elapsedSeconds = 0
    private var progress = 0
    /**
     * Set by the pause teardown when no result was reached, so the next onResume shows the failure
     * card.
     */
    private var cameraEnabled = false
    private var backPressed = false
    /**
     * Once true, onStart no longer restarts the countdown and onStop no longer cancels it.
     * releaseCamera hides the preview only after this is set.
     */
    private var permissionRequested = false
    /**
     * Returned by isDefaultEnabled. Nothing in this class assigns it, so it stays false.
     */
    private var defaultEnabled = false
    /**
     * Delay after the first finger detection before message 1 stops the hint scanning and clears
     * fingerOnLens.
     */
    private val restartDelayMs = 25000

    // Counts brightness dips of the fingertip over the camera to estimate beats per minute
    private var previewCallback: Camera.PreviewCallback? = Camera.PreviewCallback { data, cam ->
        if (data == null) return@PreviewCallback
        try {
            // The preview size is read for each frame so that the averager gets the current
            // dimensions.
            val previewSize: Camera.Size = cam.parameters.previewSize ?: return@PreviewCallback
            if (!processing.compareAndSet(false, true)) return@PreviewCallback
            val width = previewSize.width
            val height = previewSize.height
            // The frame buffer is cloned so the averager works on its own copy. Only the first
            // element of the result is used, as the brightness.
            frameAverages = YuvColorAverager.average(data.clone(), width, height)
            brightness = frameAverages?.get(0) ?: 0
            // Frames averaging 0 or 255 are skipped without touching the samples, the signal type
            // or the beat count.
            if (brightness == 0 || brightness == 255) {
                processing.set(false)
                return@PreviewCallback
            }
            var sampleSum = 0
            var sampleNonZero = 0
            for (value in samples) {
                if (value > 0) {
                    sampleSum += value
                    sampleNonZero++
                }
            }
            // Example: samples [120, 118, 0, 0] give 238 / 2 = 119. The current frame is compared
            // before it is stored, so it never counts toward its own average.
            val sampleAverage = if (sampleNonZero > 0) sampleSum / sampleNonZero else 0
            var newType = signalType
            // A drop below the average switches to RED. Only the GREEN-to-RED edge adds a beat, so
            // a run of dark frames counts once. Equal brightness keeps the previous type.
            if (brightness < sampleAverage) {
                newType = TYPE.RED
                if (newType != signalType) {
                    peakCount += 1.0
                }
            } else if (brightness > sampleAverage) {
                newType = TYPE.GREEN
            }
            // Wraps the write index before storing, so the four slots are reused in turn.
            if (sampleIndex == sampleCount) {
                sampleIndex = 0
            }
            samples[sampleIndex] = brightness
            sampleIndex++
            if (newType != signalType) {
                signalType = newType
            }
            val now = System.currentTimeMillis()
            val elapsed = (now - lastSampleTime) / 1000.0
            if (elapsed * 1000.0 >= sampleIntervalMs) {
                // Example: 3 beats over 2.4 s give 3 / 2.4 * 60 = 75 bpm, truncated to an integer.
                val beatsPerMinute = (peakCount / elapsed * 60.0).toInt()
                // A reading outside 30 to 180 bpm discards the window. Its beat count and clock
                // are reset, and nothing is added to heartRates.
                if (beatsPerMinute < 30 || beatsPerMinute > 180) {
                    lastSampleTime = System.currentTimeMillis()
                    peakCount = 0.0
                    processing.set(false)
                    return@PreviewCallback
                }
                if (beatIndex == beatBufferSize) {
                    beatIndex = 0
                }
                beatBuffer[beatIndex] = beatsPerMinute
                beatIndex++
                var beatSum = 0
                var beatCount = 0
                for (value in beatBuffer) {
                    if (value > 0) {
                        beatSum += value
                        beatCount++
                    }
                }
                // The value just stored is at least 30, so beatCount is never zero here. Example:
                // buffer [72, 75, 0] averages 147 / 2 = 73.
                val beatAverage = beatSum / beatCount
                // One smoothed value is appended per accepted window, and showResult averages the
                // whole list.
                heartRates?.add(beatAverage)
                // The first accepted window with brightness above 150 marks the finger as placed.
                // fingerOnLens is then true, so this block runs only once until message 1 or
                // teardown clears it.
                if (!fingerOnLens && brightness > 150) {
                    heartTimer?.cancel()
                    heartTimer = null
                    heartTask?.cancel()
                    heartTask = null
                    heartTimer = Timer()
                    heartTask = object : TimerTask() {
                        override fun run() {
                            mainHandler?.sendEmptyMessage(3)
                        }
                    }
                    setFingerOnLens(true)
                    // The first tick of message 3 comes after 2000 ms and then every 2000 ms.
                    // Message 1 follows 25000 ms after detection.
                    heartTimer?.schedule(heartTask, 2000, sampleIntervalMs.toLong())
                    mainHandler?.sendEmptyMessageDelayed(1, restartDelayMs.toLong())
                }
                // Starts the next window from now.
                lastSampleTime = System.currentTimeMillis()
                peakCount = 0.0
            }
            processing.set(false)
        } catch (e: Exception) {
        }
    }
    /**
     * Registered on the preview's holder in openCamera.
     */
    private val surfaceCallback = PreviewSurfaceCallback()
    private fun setFingerOnLens(value: Boolean) {
        fingerOnLens = value
    }

    private enum class TYPE {
        GREEN, RED
    }

    /**
     * Ticks once a second by posting itself a delayed message. The weak reference means pending
     * ticks do not keep the fragment alive, and they do nothing once it is gone. On tick 8 it
     * plays the start sound, requests camera permission, and stops posting.
     */
    class CountdownHandler(ref: HealthCheckCardFragment) : Handler() {

        private val fragmentRef: WeakReference<HealthCheckCardFragment>
        private var tickCount = 0

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                tickCount++
                fragment.showCountdown(tickCount)
                if (tickCount == 8) {
                    BeepPlayer.play(fragment.context, "lib_recognize_start.mp3", null)
                    fragment.requestCameraPermission()
                }
                if (tickCount < 8) {
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
            super.handleMessage(msg)
        }

        init {
            fragmentRef = WeakReference(ref)
        }
    }

    /**
     * Example: tick 3 shows 8 - 3 = 5 in the formatted countdown text.
     */
    private fun showCountdown(tickCount: Int) {
        val remaining = 8 - tickCount
        mTvTimeBegin?.let {
            val countdownText: String = getString(R.string.start_check_five_seconds_later)
            it.text = String.format(countdownText, remaining)
        }
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.StepStyle {
        return maker.stepPreset.stepStyle
    }

    /**
     * Returns the supported size with the smallest area that fits within width by height, or null
     * when none fits. Example: for 720x720 with sizes 1280x720, 640x480 and 320x240, the first is
     * skipped because of its width, and 320x240 beats 640x480 on area.
     */
    private fun chooseNearestPreviewSize(
        width: Int, height: Int, parameters: Camera.Parameters
    ): Camera.Size? {
        var result: Camera.Size? = null
        for (size in parameters.supportedPreviewSizes) {
            // Higher than desired. Skip.
            if (size.width > width || size.height > height) continue
            // First candidate. Record it.
            if (result == null) {
                result = size
                continue
            }
            // Is this size smaller than the last candidate? Record it if so.
            val resultArea: Int = result.width * result.height
            val newArea: Int = size.width * size.height
            if (newArea < resultArea) result = size
        }
        return result
    }

    /**
     * Marks the check finished. The result appears only if at least one reading exists and the
     * finger-off failure timer (message 5) is not pending. If heartRates was cleared to null by
     * teardown, nothing is shown. Example: 70, 74 and 78 average to 222 / 3 = 74.
     */
    fun showResult() {
        finished = true
        heartRates?.let {
            if (it.size > 0 && !fingerTimerStarted) {
                TtsController.stopSpeak()
                var total = 0
                for (value in it) {
                    total += value
                }
                val avg: Int = total / it.size
                showCard(HealthCheckResultCardFragment.newInstance(avg.toString()))
            }
        }
    }

    override fun getContainerLayoutId(): Int
        = R.layout.view_healthcheck_card

    private fun showFailedCard() {
        showCard(HealthCheckFailFragment())
    }

    /**
     * Swaps the start panel for the guide and starts the scan animation. The timer thread then
     * posts to scanHandler every 20 ms, so updateFingerHint runs on that handler's looper rather
     * than on the timer thread.
     */
    private fun startScanning() {
        mLlCheckGuide?.let {
            ViewUtils.setVisible(it, true)
        }
        mRlStartTest?.let {
            ViewUtils.setVisible(it, false)
        }
        val animation = AnimationUtils.loadAnimation(
            MainApplication.getApplication().applicationContext, R.anim.scanning_ratate
        )
        mIvCheckScanning?.startAnimation(animation)
        scanHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (!backPressed) {
                    updateFingerHint()
                }
                super.handleMessage(msg)
            }
        }
        scanTask = object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = 1
                scanHandler?.sendMessage(message)
            }
        }
        scanTimer?.schedule(scanTask, 1, 20)
    }

    private var cameraOpened = false

    /**
     * Shows the preview, registers the surface callback, and holds a screen-bright wake lock with
     * no timeout until releaseCamera. Any earlier camera is released first. If Camera.open returns
     * null or throws, cameraOpened stays false: the caller then skips scanning, and surfaceChanged
     * closes the card.
     */
    @SuppressLint("WakelockTimeout")
    private fun openCamera() {
        mPreview?.visibility = View.VISIBLE
        try {
            surfaceHolder = mPreview?.holder
            surfaceHolder?.addCallback(surfaceCallback)
            // Needed by camera previews on older platform versions; newer ones ignore it.
            surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            val powerManager = context?.getSystemService(Context.POWER_SERVICE) as? PowerManager
            wakeLock = powerManager?.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "lejane:DoNotDimScreen"
            )
            wakeLock?.acquire()

            camera?.release()
            camera = Camera.open()
            if (camera == null) {
                cameraOpened = false
                return
            }
            cameraOpened = true
            // Rotates the preview 90 degrees for portrait display.
            camera?.setDisplayOrientation(90)

            lastSampleTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the preview only after permission was requested, and frees the wake lock and camera.
     */
    private fun releaseCamera() {
        if (permissionRequested) {
            mPreview?.visibility = View.GONE
        }
        wakeLock?.release()
        wakeLock = null
        // With this cleared, a later surfaceCreated registers no frame callback, so sampling does
        // not resume in this instance.
        previewCallback = null
        try {
            // Detaches the frame callback before stopping and releasing the camera, so no frame
            // arrives on a released camera. Errors are ignored, and the field is cleared
            // regardless.
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            camera?.release()
        } catch (ignored: Exception) {
        }
        camera = null
    }

    private var frameAverages: IntArray? = null

    /**
     * Starts the camera preview once the surface is ready
     */
    private inner class PreviewSurfaceCallback : SurfaceHolder.Callback {
        /**
         * Carries the surface size into a delayed preview start.
         */
        private inner class DelayedPreviewRunnable(private val width: Int, private val height: Int) :
            Runnable {
            override fun run() {
                startPreviewWithSize(width, height)
            }
        }

        /**
         * Turns on the torch to light the fingertip and applies the fitted preview size when one
         * exists; otherwise the camera keeps its current size. Failures are swallowed and leave
         * the preview unstarted.
         */
        private fun startPreviewWithSize(width: Int, height: Int) {
            val cam = camera
            if (cam != null) {
                try {
                    val parameters: Camera.Parameters? = cam.getParameters()
                    if (parameters != null) {
                        parameters.flashMode = "torch"
                        val prevSize: Camera.Size? = chooseNearestPreviewSize(width, height, parameters)
                        if (prevSize != null) {
                            parameters.setPreviewSize(prevSize.width, prevSize.height)
                        }
                    }
                    cam.setParameters(parameters)
                    cam.startPreview()
                } catch (e: Exception) {
                }
            }
        }

        /**
         * On devices whose manufacturer name matches the check, the preview start is posted 100 ms
         * later through the application handler; on others it starts at once. If openCamera
         * failed, the card closes with a broken-camera toast.
         */
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            if (cameraOpened) {
                try {
                    if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("vivo")) {
                        MainApplication.handler
                            ?.postDelayed(DelayedPreviewRunnable(width, height), 100)
                    } else {
                        startPreviewWithSize(width, height)
                    }
                } catch (e: Exception) {
                }
            } else {
                close()
                ToastUtil.showToast(getString(R.string.alert_broken_camera))
            }
        }

        /**
         * surfaceCreated precedes surfaceChanged, so the display and frame callback are attached
         * before startPreview runs.
         */
        override fun surfaceCreated(holder: SurfaceHolder) {
            try {
                camera?.setPreviewDisplay(surfaceHolder)
                camera?.setPreviewCallback(previewCallback)
            } catch (ignored: Throwable) {
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {}
    }

    /**
     * Writes a system screen-off timeout of 300000 ms (five minutes). Any exception, such as being
     * refused permission to write system settings, is printed and ignored.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            Settings.System.putInt(
                context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 300000
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return cardAnim
    }

    /**
     * Stops further finger-hint updates from scanHandler and silences speech.
     */
    override fun onBackPressed(): Boolean {
        backPressed = true
        TtsController.stopSpeak()
        return super.onBackPressed()
    }

    private var cameraPermissionGranted = false

    /**
     * Stops every timer, clears pending main-handler messages and readings, releases the camera,
     * and cancels the countdown ticks. Nulling mainHandler turns any later heartTask post into a
     * no-op.
     */
    override fun onDestroyView() {
        try {
            scanTimer?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scanTimer = null
        try {
            scanTask?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scanTask = null
        heartRates?.clear()
        heartRates = null
        countdownTimer?.cancel()
        countdownTimer = null
        countdownTask?.cancel()
        countdownTask = null
        mainHandler?.removeMessages(1)
        mainHandler?.removeMessages(3)
        mainHandler?.removeMessages(4)
        mainHandler?.removeMessages(5)
        mainHandler?.removeMessages(6)
        mainHandler?.removeMessages(7)
        mainHandler = null
        scanHandler?.removeCallbacksAndMessages(null)
        heartTimer?.cancel()
        heartTimer = null
        heartTask?.cancel()
        heartTask = null
        releaseCamera()
        surfaceHolder = null
        countdownHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread. Setting finished stops the pause teardown from flagging
     * cameraEnabled, so returning to the screen shows no failure card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeKeyPressed(event: HomeKeyEvent) {
        finished = true
    }

    private var pendingTeardown: Runnable? = null

    /**
     * Without a granted permission there is nothing to tear down. Otherwise teardown is delayed
     * 800 ms, so a pause followed quickly by onResume cancels it and the measurement continues.
     */
    override fun onPause() {
        super.onPause()
        if (!cameraPermissionGranted) return
        val teardown = Runnable {
            pendingTeardown = null
            setFingerOnLens(false)
            try {
                scanTimer?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            scanTimer = null
            try {
                scanTask?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            scanTask = null
            heartRates?.clear()
            heartRates = null
            countdownTimer?.cancel()
            countdownTimer = null
            countdownTask?.cancel()
            countdownTask = null
            mainHandler?.removeMessages(1)
            mainHandler?.removeMessages(3)
            mainHandler?.removeMessages(4)
            mainHandler?.removeMessages(5)
            mainHandler?.removeMessages(6)
            mainHandler?.removeMessages(7)
            mainHandler = null
            heartTimer?.cancel()
            heartTimer = null
            heartTask?.cancel()
            heartTask = null
            releaseCamera()
            // An unfinished measurement interrupted by a pause is reported as a failure on the
            // next onResume.
            if (!finished) {
                cameraEnabled = true
            }
        }
        pendingTeardown = teardown
        MainApplication.handler?.postDelayed(teardown, 800)
    }

    /**
     * Cancels any pending teardown first. The failure card appears only if a teardown already ran
     * without a result.
     */
    override fun onResume() {
        super.onResume()
        pendingTeardown?.let { MainApplication.handler?.removeCallbacks(it) }
        pendingTeardown = null
        if (!cameraPermissionGranted) return
        if (cameraEnabled) {
            showFailedCard()
        }
    }

    /**
     * The countdown restarts from 8 on each start until permission has been requested.
     */
    override fun onStart() {
        super.onStart()
        if (!permissionRequested) {
            startCountdown()
        }
    }

    /**
     * Before permission is requested, stopping the card drops the countdown so onStart can start a
     * fresh one.
     */
    override fun onStop() {
        super.onStop()
        if (!permissionRequested) {
            TtsController.stopSpeak()
            countdownHandler?.removeCallbacksAndMessages(null)
        }
    }

    private var countdownHandler: CountdownHandler? = null

    /**
     * Shows the spoken-guide text as a toast, resets the visible count to 8 and the tip text, and
     * starts a new CountdownHandler whose first tick comes one second later.
     */
    private fun startCountdown() {
        showToast(getString(R.string.health_check_tts))
        mTvTimeBegin?.let {
            val countdownText: String = getString(R.string.start_check_five_seconds_later)
            it.text = String.format(countdownText, 8)
        }
        mTvCheckTip?.let {
            it.text = getString(R.string.check_guide_tips)
        }
        countdownHandler = CountdownHandler(this)
        countdownHandler?.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * Main-thread dispatcher. 1 ends the hint scanning, 3 is the measurement tick, 4 advances the
     * progress, 5 and 6 show the failure card, and 7 closes the card.
     */
    private var mainHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Sent 25000 ms after finger detection. It stops the finger hints but leaves the
                // tick timer running.
                1 -> {
                    setFingerOnLens(false)
                    scanTimer?.cancel()
                    scanTask?.cancel()
                }

                // Ticks 1 to 13 restart the progress timer. Tick 14, at 2 + 13 * 2 = 28 s after
                // detection, sets progress to 100 and shows the result.
                3 -> {
                    elapsedSeconds++
                    if (elapsedSeconds <= 13) {
                        countdownTimer?.cancel()
                        countdownTimer = null
                        countdownTask?.cancel()
                        countdownTask = null
                        countdownTimer = Timer()
                        countdownTask = object : TimerTask() {
                            override fun run() {
                                sendEmptyMessage(4)
                            }
                        }
                        // 2000 / 7 is 285 ms in integer division, so about seven progress steps
                        // fall within each two-second tick.
                        countdownTimer?.schedule(countdownTask, 1, (sampleIntervalMs / 7).toLong())
                    } else if (elapsedSeconds == 14) {
                        countdownTimer?.cancel()
                        countdownTimer = null
                        countdownTask?.cancel()
                        countdownTask = null
                        updateProgress(100)
                        mHeartLineView?.let {
                            ViewUtils.setVisible(it, true)
                        }
                        showResult()
                    }
                }

                // progress++ yields the old value, so the new value is the old one plus 1, for
                // example 41 becomes 42. updateProgress then stores it, capped at 100.
                4 -> updateProgress((progress++) + 1)
                // 5 fires when the finger leaves after measuring began; 6 fires when the finger
                // was not placed within tipDelayMs.
                6, 5 -> showFailedCard()
                7 -> close()
            }
        }
    }

    /**
     * Caps the value at 100 and hides the heart line. Tick 14 shows the heart line again after its
     * final update.
     */
    private fun updateProgress(newProgress: Int) {
        var newProgress: Int = newProgress
        if (newProgress > 100) {
            newProgress = 100
        }
        progress = newProgress
        val percent = "$newProgress%"
        mProgress?.text = percent
        mHeartLineView?.let {
            ViewUtils.setVisible(it, false)
        }
    }

    /**
     * Runs every 20 ms. lastTipText keeps each tip from repeating until the state flips, and the
     * tips stay silent once finished is set.
     */
    private fun updateFingerHint() {
        if (brightness < 150) {
            val alertFingerOff = getString(R.string.health_check_finger_offset_tts)
            if (alertFingerOff != lastTipText && !finished) {
                mTvCheckTip?.text = getString(R.string.health_check_finger_offset_tts)
                showToast(alertFingerOff)
                lastTipText = alertFingerOff
            }
            // Each failure timer is armed only once, and the opposite brightness branch disarms
            // it. Before the first frame, brightness is 0, so message 6 starts counting down right
            // away.
            if (fingerOnLens) {
                if (!fingerTimerStarted) {
                    fingerTimerStarted = true
                    mainHandler?.sendEmptyMessageDelayed(5, tipDelayMs.toLong())
                }
            } else if (!fingerOffTimerStarted) {
                fingerOffTimerStarted = true
                mainHandler?.sendEmptyMessageDelayed(6, tipDelayMs.toLong())
            }
        } else {
            // A bright frame cancels the pending message-6 failure from before placement, and the
            // pending message-5 failure from after placement.
            if (!fingerOnLens && fingerOffTimerStarted) {
                fingerOffTimerStarted = false
                mainHandler?.removeMessages(6)
            }
            if (fingerTimerStarted) {
                fingerTimerStarted = false
                mainHandler?.removeMessages(5)
            }
            var alertFingerOn = getText(R.string.alert_finger_on)
                .toString()
            if (alertFingerOn != lastTipText && !finished) {
                showToast(alertFingerOn)
                mTvCheckTip?.text = getString(R.string.alert_finger_on)
                lastTipText = alertFingerOn
            }
        }
    }

    private var fingerOffTimerStarted = false

    /**
     * Granted: the camera opens, and scanning starts only if it opened. Denied: the countdown text
     * changes, a rejection toast appears, and message 7 closes the card 300 ms later.
     */
    private fun requestCameraPermission() {
        permissionRequested = true
        val request: PermissionRequest =
            PermissionManager.with(MainApplication.getApplication()).runtime()
                .permission("android.permission.CAMERA")
        request.onGranted(object : PermissionAction<List<String>> {
            override fun onAction(data: List<String>) {
                cameraPermissionGranted = true
                openCamera()
                if (cameraOpened) {
                    startScanning()
                }
            }
        })
        request.onDenied(object : PermissionAction<List<String>> {
            override fun onAction(permissions: List<String>) {
                mTvTimeBegin?.text = MainApplication.getApplication().getString(R.string.being_close)
                ToastUtil.showToast(
                    MainApplication.getApplication().getString(R.string.br_permission_request_is_rejected)
                )
                mainHandler?.sendMessageDelayed(
                    Message.obtain(mainHandler, 7), 300
                )
            }
        })

        request.start()
    }

    override fun isDefaultEnabled(): Boolean {
        return defaultEnabled
    }

    companion object {
        fun createFragment(): HealthCheckCardFragment {
            return HealthCheckCardFragment()
        }
    }
}
