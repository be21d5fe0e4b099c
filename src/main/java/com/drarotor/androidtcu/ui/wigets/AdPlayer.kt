/*
 * Runs an ad slideshow across one ImageView, one VideoView and one TextView, cycling through a
 * list of image and video items. play picks the view for the item at currentPlayIndex. Images post
 * next on the shared handler after the item's duration, and videos advance from their completion
 * listener. next wraps the index and calls play again, so the loop runs until stop or emergency
 * stop. isStopped makes play show a default picture instead, and isEmergencyStop makes play, next,
 * resume, showDefaultAd and both display methods return early.
 */
package com.drarotor.androidtcu.ui.wigets

import android.animation.Animator
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drarotor.tculib.R
import java.text.SimpleDateFormat
import java.util.Date
import org.slf4j.LoggerFactory

class AdPlayer(
    private val adImageView: ImageView,
    private val adVideoView: VideoView,
    private val adTipView: TextView
) {
    // ==================== 核心变量 ====================
    private var adDataItemList: List<AdDataItem>? = null
    /**
     * Index into adDataItemList of the item being shown; setDataSource and restart reset it to 0,
     * and next advances it.
     */
    private var currentPlayIndex = 0
    /**
     * Set by stop and showEmergencyStopImage; only restart and resume clear it again.
     */
    private var isStopped = false
    private var isEmergencyStop = false // 是否处于急停模式
    private val logger = LoggerFactory.getLogger(AdPlayer::class.java.simpleName)
    /**
     * The display methods compare this with the new item by reference, since AdDataItem defines no
     * equals, to run fades only on a change of item. stop and resume use it to pause or resume a
     * video.
     */
    private var lastPlayedAdDataItem: AdDataItem? = null
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance, so removeCallbacks can cancel the pending advance before a new
     * one is posted or on emergency stop.
     */
    private val nextRunnable = Runnable { this.next() }

    /**
     * Replaces the list and resets the index but starts nothing; call play or restart afterwards.
     */
    fun setDataSource(adDataItemList: List<AdDataItem>?) {
        this.adDataItemList = adDataItemList
        currentPlayIndex = 0
    }

    fun play() {
        if (isEmergencyStop) {
            println("==AdPlayer: 急停模式下禁止播放普通广告")
            return
        }
        if (isStopped) {
            showDefaultAd()
            return
        }
        // A null or empty list shows nothing. The index stays in range because setDataSource
        // resets it and next wraps it.
        if (this.adDataItemList != null && !this.adDataItemList!!.isEmpty()) {
            if (this.adDataItemList!![this.currentPlayIndex].adType == AdDataItem.AdType.IMAGE) {
                this.displayImage()
            } else {
                this.displayVideo()
            }
        }
    }

    /**
     * Hides the video view by alpha only and loads a fixed picture; the error and placeholder
     * resources cover a failed or pending load.
     */
    fun showDefaultAd() {
        if (isEmergencyStop) return
        adImageView.alpha = 1.0f
        adTipView.alpha = 1.0f
        adVideoView.alpha = 0.0f
        Glide.with(adImageView)
            .load("http://img.netbian.com/file/2017/0325/9867eb0c19d4f1527510064cf5a0ed95.jpg")
            .transform(CenterCrop(), RoundedCorners(1))
            .error(R.mipmap.ic_hjl_logo)
            .placeholder(R.mipmap.bg_white)
            .into(adImageView)
    }

    /**
     * Both flags are set, so pending timers, video completion and later play calls cannot bring an
     * ad back.
     */
    fun showEmergencyStopImage() {
        isEmergencyStop = true
        isStopped = true
        handler?.removeCallbacks(nextRunnable)  // 停止下一幕定时器

        // 只停止视图的动画
        adImageView.animate().cancel()
        adVideoView.animate().cancel()
        adTipView.animate().cancel()

        // 移除所有动画监听器
        adImageView.animate().setListener(null)
        adVideoView.animate().setListener(null)
        adTipView.animate().setListener(null)

        // 停止视频播放
        if (adVideoView.isPlaying) {
            adVideoView.stopPlayback()
        }
        adVideoView.visibility = View.GONE
        adTipView.visibility = View.GONE

        // 显示急停图片
        adImageView.visibility = View.VISIBLE
        adImageView.alpha = 1.0f
        adImageView.setImageResource(R.mipmap.ic_e_stop)

        // 保证图片在最上层
        adImageView.bringToFront()
        println("==AdPlayer: 【急停模式】显示 ic_e_stop 图片")
    }

    /**
     * Only clears the emergency flag. isStopped stays true, so play still shows the default
     * picture until restart or resume clears it.
     */
    fun hideEmergencyStopImage() {
        isEmergencyStop = false
        println("==AdPlayer: 【退出急停模式】")
    }

    fun restart() {
        currentPlayIndex = 0
        isStopped = false
        play()
    }

    /**
     * A pending image timer is not cancelled here; when it fires, next calls play, which sees
     * isStopped and shows the default picture.
     */
    fun stop() {
        isStopped = true
        if (!isEmergencyStop) showDefaultAd()
        if (lastPlayedAdDataItem != null) {
            if (lastPlayedAdDataItem!!.adType == AdDataItem.AdType.VIDEO) {
                adVideoView.pause()
            }
        }
    }

    /**
     * play sets up the current item's view again first; for a video, the VideoView resume follows.
     */
    fun resume() {
        if (isEmergencyStop) {
            println("==AdPlayer: 急停中，禁止 resume")
            return
        }
        isStopped = false
        play()
        if (lastPlayedAdDataItem != null) {
            if (lastPlayedAdDataItem!!.adType == AdDataItem.AdType.VIDEO) {
                adVideoView.resume()
            }
        }
    }

    operator fun next() {
        if (isEmergencyStop) return
        // Wraps around: with 3 items, index 2 goes to 0. A null or empty list does nothing.
        if (this.adDataItemList.isNullOrEmpty()) return
        this.currentPlayIndex = (this.currentPlayIndex + 1) % this.adDataItemList!!.size
        this.play()
    }

    private fun displayImage() {
        if (isEmergencyStop) return
        val item = adDataItemList?.get(currentPlayIndex)
        adImageView.visibility = View.VISIBLE
        adTipView.visibility = View.INVISIBLE
        // The fade-in runs only when the item changes. In a one-item list the same object repeats,
        // so the image is reloaded without fading.
        if (lastPlayedAdDataItem == null || item != lastPlayedAdDataItem) {
            adImageView.alpha = 0.0f
            adImageView.animate().alpha(1f).setDuration(1000L).setListener(null)

            // 文字渐显
            adTipView.alpha = 0.0f
            adTipView.animate().alpha(1f).setDuration(1000L).setListener(null)

            // The video view is made visible so its fade-out can be seen, and it is set to GONE
            // when the fade ends.
            adVideoView.visibility = View.VISIBLE
            adVideoView.animate().alpha(0.0f).setDuration(1000L).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    println("==AdPlayer: 图片动画结束隐藏 adImageView")
                    adVideoView.visibility = View.GONE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        lastPlayedAdDataItem = item
        Glide.with(adImageView)
            .load(item?.url)
            .transform(CenterCrop(), RoundedCorners(1))
            .error(R.mipmap.ic_hjl_logo)
            .placeholder(R.mipmap.bg_white)
            .fitCenter()
            .into(adImageView)
        // Outside the item's time window the image is hidden, but the timer is still posted, so
        // the slideshow moves on after the duration.
        if (!isInNow(item!!.startTime, item.endTime)) {// 判断当前时间是否在指定的播放时间内
            adImageView.visibility = View.GONE
        }

        // 设置一定时长后调用下一个item
        handler?.removeCallbacks(nextRunnable)
        // Duration is in seconds: an item with duration 5 posts next after 5000 ms. Removing first
        // keeps only one advance pending.
        handler?.postDelayed(nextRunnable, item.duration * 1000L)
    }

    private fun displayVideo() {
        if (isEmergencyStop) return
        val item = adDataItemList?.get(currentPlayIndex)
        adTipView.visibility = View.INVISIBLE
        adVideoView.visibility = View.VISIBLE
        // Videos set no timer; the completion listener advances them, or after an error the error
        // listener once the item's duration has passed.
        if (lastPlayedAdDataItem == null || item != lastPlayedAdDataItem) {
            logger.error("进入设置视频声音 -> ####显示视频")
            adTipView.alpha = 0.0f
            adTipView.animate().alpha(1f).setDuration(1000L).setListener(null)
            adVideoView.alpha = 0.0f
            adVideoView.animate().alpha(1f).setDuration(1000L).setListener(null)
            // The image fades out over the same second and becomes GONE when that fade ends.
            adImageView.animate().alpha(0.0f).setDuration(1000L).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    println("==AdPlayer: 视频动画结束隐藏 adImageView")
                    adImageView.visibility = View.GONE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            adVideoView.alpha = 1.0f
        }
        lastPlayedAdDataItem = item
        adVideoView.requestFocus()
        // The URI and listeners are set only when no video is playing, so a video that is still
        // running is not restarted.
        if (!adVideoView.isPlaying) {
            adVideoView.setVideoURI(Uri.parse(item?.url))
            adVideoView.setOnPreparedListener{ mp ->
                logger.error("进入设置视频声音 -> " + 1)
                // 静音。0.0f是关闭本app媒体声音，1.0f是打开本app媒体声音
                mp.setVolume(0f, 0f)
                mp.start()
            }
            // On a playback error the item's duration decides when to move on. Returning true
            // marks the error as handled, so the completion listener is not called.
            adVideoView.setOnErrorListener{ _, _, _->
                handler?.removeCallbacks(nextRunnable)
                handler?.postDelayed(nextRunnable, (item?.duration ?: 0) * 1000L)
                true
            }
            adVideoView.setOnInfoListener { _, what, _->
                logger.error("###onInfo -> $what")
                when (what) {
                    MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                        println("###媒体信息 MEDIA_INFO_BUFFERING_START")
                    }
                    MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                        println("###媒体信息 MEDIA_INFO_BUFFERING_END")
                    }
                    703 -> println("###媒体信息 网络带宽（703）")
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        println("###媒体信息 MEDIA_INFO_VIDEO_RENDERING_START")
                    }
                    MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> {
                        println("###媒体信息 MEDIA_INFO_VIDEO_TRACK_LAGGING")
                    }
                    MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> {
                        println("###媒体信息 BAD_INTERLEAVING")
                    }
                    MediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> {
                        println("###媒体信息 NOT_SEEKABLE")
                    }
                    MediaPlayer.MEDIA_INFO_UNKNOWN -> {
                        println("###媒体信息 MEDIA_INFO_UNKNOWN")
                    }
                    MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT -> {
                        println("###媒体信息 MEDIA_INFO_SUBTITLE_TIMED_OUT")
                    }
                    MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE -> {
                        println("###媒体信息 MEDIA_INFO_UNSUPPORTED_SUBTITLE")
                    }
                }
                // The listener only logs; returning false marks the info event as not handled.
                return@setOnInfoListener false
            }
        }
        // Set on every call, so it is also in place for a video that was already playing. It
        // checks the emergency flag because completion can arrive after an emergency stop.
        adVideoView.setOnCompletionListener {
            if (isEmergencyStop) {
                println("==AdPlayer: 急停中，禁止切换下一广告")
                return@setOnCompletionListener
            }
            println("###视频播放完,继续下一个...")
            next()
        }
        // Outside the time window both views are hidden while the video keeps playing, and its
        // completion still advances the list.
        if (!isInNow(item!!.startTime, item.endTime)) {
            adTipView.visibility = View.GONE
            adVideoView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Compares times of day only. All three values are parsed from HH:mm:ss, so they share one
         * date. The range is inclusive: start 08:00:00, end 20:00:00 and now 12:30:00 give true.
         * If start is later than end, as with 22:00:00 to 06:00:00, the range is empty and the
         * result is false.
         */
        fun isInNow(startTime: String, endTime: String): Boolean {
            val df = SimpleDateFormat("HH:mm:ss")
            val start = df.parse(startTime)
            val end = df.parse(endTime)
            // Formatting and then parsing drops today's date and milliseconds from now, so it
            // matches the form of start and end.
            val now = df.parse(df.format(Date()))
            return now in start.rangeTo(end)
        }
    }

    /**
     * The default window covers the whole day, so an item without its own window always passes
     * isInNow. duration is read in seconds for images and after video errors.
     */
    class AdDataItem(var adType: AdType, var url: String, var duration: Int) {
        var startTime: String = "00:00:00"
        var endTime: String = "23:59:59"
        enum class AdType {
            IMAGE, VIDEO
        }
    }
}
