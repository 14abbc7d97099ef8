/*
 * Renders a chat voice message in a list row and drives its playback controls. onBind formats the
 * stored length with a local mm:ss formatter, builds one PercentAudioPlayerManager listener whose
 * callbacks redraw the play icon, seek bar and time label, and wires the play icons and seek bars
 * to the shared player instance. Where the two sides differ, right-hand views are changed inside
 * data.send blocks and left-hand ones inside data.receive blocks. onBind also sets up the
 * knowledge tip and the translation bubble, which opens a detail screen on a second tap within one
 * second. onLoad redraws only those parts, or stores a new file URL, when the row gets a
 * partial-update payload.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cpiz.android.bubbleview.BubbleRelativeLayout
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileRespBody
import com.melrador.imcore.msg.VoiceMsgType
import com.melrador.saasapp.R
import com.melrador.simba.activity.CircleTextDetailActivity
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.InnerUserHeader
import com.melrador.simba.widget.audiorecord.PercentAudioPlayerManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.link.LayoutID

/**
 * Holds one voice message row; the map and view go straight to BaseMsgViewHolder, and every
 * findViewById below searches containerView.
 */
@LayoutID(layoutId = R.layout.item_msg_audio)
class MsgAudioViewHolder(mp: Map<String, Any>, v: View) : BaseMsgViewHolder<VoiceMsgType>(mp, v) {

    /**
     * Runs on each bind and rebuilds every closure against this data, so listeners set with
     * setOnClickListener and setOnSeekBarChangeListener replace the ones from an earlier bind of a
     * recycled row.
     */
    override fun onBind(data: VoiceMsgType) {
        /**
         * 格式化时间成 00:00 格式
         * */
        val formatDuration: (duration: Int) -> String = { duration: Int ->
            if (duration < 1000) {
                "00:01"
            } else {
                // Input is in milliseconds; anything under one second, including zero and negative
                // values, shows as 00:01 above, so only durations of 1000 ms or more build a
                // string here.
                val buffer = StringBuffer()
                // Integer division drops the millisecond remainder: 75500 ms gives 75 seconds.
                var sec = duration / 1000
                // Minutes are not capped at two digits: 6000000 ms gives 100 minutes and the text
                // 100:00.
                if (sec >= 60) {
                    val min = sec / 60
                    // Single-digit minutes get a leading zero: 75 seconds gives min 1 and the
                    // prefix 01.
                    if (min < 10) {
                        buffer.append("0").append(min.toString())
                    } else {
                        buffer.append(min)
                    }
                } else {
                    // Under a minute the minute field is a fixed 00, so 5000 ms becomes 00:05.
                    buffer.append("00")
                }
                buffer.append(":")
                // Seconds within the minute are padded to two digits: 75 seconds leaves 15, so
                // 75500 ms reads 01:15.
                val secOfMinute = sec % 60
                if (secOfMinute < 10) {
                    buffer.append("0").append(secOfMinute)
                } else {
                    buffer.append(secOfMinute)
                }
                buffer.toString()
            }
        }

        /**
         * 音频播放监听类
         * */
        val lis = object : PercentAudioPlayerManager.AudioPlayListener {
            // Only logs; the pause icon is set in onPrepare.
            override fun onStart() {
                LogUtils.httpLog("----->MsgAudioViewHolder->onStart")
            }

            // Returns to the play icon; the seek bar and time label keep their last values.
            override fun onPause() {
                data.send {
                    containerView.findViewById<ImageView>(R.id.icon_play_right).setImageResource(R.mipmap.play)
                }
                data.receive {
                    containerView.findViewById<ImageView>(R.id.icon_play_left).setImageResource(R.mipmap.play)
                }
                LogUtils.httpLog("----->MsgAudioViewHolder->onPause")
            }

            // onceTime is formatted the same way as voicelength, and progress is written to the
            // seek bar unchanged.
            override fun onProgress(progress: Int, onceTime: Int) {
                data.send {
                    containerView.findViewById<TextView>(R.id.audio_size_right).text = formatDuration(onceTime)
                    containerView.findViewById<SeekBar>(R.id.right_seek).progress = progress
                }
                data.receive {
                    containerView.findViewById<TextView>(R.id.audio_size_left).text = formatDuration(onceTime)
                    containerView.findViewById<SeekBar>(R.id.left_seek).progress = progress
                }
            }

            // Switches the icon to pause when the player reports it is preparing this row's audio.
            override fun onPrepare() {
                data.send {
                    containerView.findViewById<ImageView>(R.id.icon_play_right).setImageResource(R.mipmap.pause)
                }
                data.receive {
                    containerView.findViewById<ImageView>(R.id.icon_play_left).setImageResource(R.mipmap.pause)
                }
                LogUtils.httpLog("----->MsgAudioViewHolder->onPrepare")
            }

            // Resets the row to its idle look: bar at 0, label back to the full voicelength, play
            // icon shown.
            override fun onError() {
                data.send {
                    containerView.findViewById<SeekBar>(R.id.right_seek).progress = 0
                    containerView.findViewById<TextView>(R.id.audio_size_right).text = formatDuration((data.voicelength.toSafeInt()))
                    containerView.findViewById<ImageView>(R.id.icon_play_right).setImageResource(R.mipmap.play)
                }
                data.receive {
                    containerView.findViewById<SeekBar>(R.id.left_seek).progress = 0
                    containerView.findViewById<TextView>(R.id.audio_size_left).text = formatDuration((data.voicelength.toSafeInt()))
                    containerView.findViewById<ImageView>(R.id.icon_play_left).setImageResource(R.mipmap.play)
                }
                LogUtils.httpLog("----->MsgAudioViewHolder->onError")
            }

            // Same reset as onError.
            override fun onStop() {
                data.send {
                    containerView.findViewById<SeekBar>(R.id.right_seek).progress = 0
                    containerView.findViewById<TextView>(R.id.audio_size_right).text = formatDuration((data.voicelength.toSafeInt()))
                    containerView.findViewById<ImageView>(R.id.icon_play_right).setImageResource(R.mipmap.play)
                }

                data.receive {
                    containerView.findViewById<SeekBar>(R.id.left_seek).progress = 0
                    containerView.findViewById<TextView>(R.id.audio_size_left).text = formatDuration((data.voicelength.toSafeInt()))
                    containerView.findViewById<ImageView>(R.id.icon_play_left).setImageResource(R.mipmap.play)
                }

                LogUtils.httpLog("----->MsgAudioViewHolder->onStop")
            }
        }

        /**
         * 播放操作
         * */
        val play = { PercentAudioPlayerManager.getInstance().auto(data.fileUrl.toSafe(), lis) }
        // Both play icons share the play closure and lis; play reads data.fileUrl each time it
        // runs, not when it is built, so a URL stored later on this object is the one played.
        containerView.findViewById<ImageView>(R.id.icon_play_left).setOnClickListener {
            play.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        containerView.findViewById<ImageView>(R.id.icon_play_right).setOnClickListener {
            play.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //点击头像回调事件
        addOnClickListener(containerView.findViewById<InnerUserHeader>(R.id.left_header))
        // tip_link gets no listener of its own here; it is registered the same way as the avatar
        // and the audio container.
        addOnClickListener(containerView.findViewById<TextView>(R.id.tip_link))
        //点击音频容器
        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.rl_view))
        //长按气泡
        addOnLongClickListener(containerView.findViewById<BubbleRelativeLayout>(R.id.bubble_right))
        addOnLongClickListener(containerView.findViewById<BubbleRelativeLayout>(R.id.bubble_left))

        // Incoming side: the left label starts at the full length until playback callbacks change
        // it.
        data.receive {
            containerView.findViewById<TextView>(R.id.audio_size_left).text = formatDuration((data.voicelength.toSafeInt()))
            //音频进度条
            containerView.findViewById<SeekBar>(R.id.left_seek).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Left empty, so dragging moves only the thumb; the time label changes only when
                // playback callbacks arrive.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                // Touching the bar stops whatever the shared player is playing and records the
                // drag event.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    PercentAudioPlayerManager.getInstance().stopPlayAudio()
                    trackerClickEvent("点击语音进度条", "拖动进度条", pageName = "客户聊天会话页")
                }

                // Playback restarts from the bar's progress at release and reuses lis, so its
                // callbacks redraw this row.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    PercentAudioPlayerManager.getInstance()
                            .startPlayAudio(data.fileUrl, lis, containerView.findViewById<SeekBar>(R.id.left_seek).progress)
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
                }
            })
            // The tip shows only if extras is non-empty and holds a non-null knowledgeIdList
            // entry; null or empty extras hide both tip views.
            if (!data.extras.isNullOrEmpty() && data.extras.get("knowledgeIdList") != null) {
                containerView.findViewById<TextView>(R.id.tip_tv).text = containerView.context.getString(R.string.question_has_answer)
                containerView.findViewById<TextView>(R.id.tip_link).text = containerView.context.getString(R.string.show_detail)
                containerView.findViewById<TextView>(R.id.tip_tv).show()
                containerView.findViewById<TextView>(R.id.tip_link).show()
            } else {
                containerView.findViewById<TextView>(R.id.tip_tv).hide()
                containerView.findViewById<TextView>(R.id.tip_link).hide()
            }
        }

        // Outgoing side mirrors the incoming one on the right-hand views.
        data.send {
            containerView.findViewById<TextView>(R.id.audio_size_right).text = formatDuration((data.voicelength.toSafeInt()))

            // The tip is decided only when the audioShow extra equals the string true; otherwise
            // tip_tv and tip_link keep whatever text and visibility they already had.
            if ("true" == data.getExString("audioShow")) {
                if (!data.extras.isNullOrEmpty() && data.extras.get("knowledgeIdList") != null) {
                    containerView.findViewById<TextView>(R.id.tip_tv).text = containerView.context.getString(R.string.question_has_answer)
                    containerView.findViewById<TextView>(R.id.tip_link).text = containerView.context.getString(R.string.show_detail)
                    containerView.findViewById<TextView>(R.id.tip_tv).show()
                    containerView.findViewById<TextView>(R.id.tip_link).show()
                } else {
                    containerView.findViewById<TextView>(R.id.tip_tv).hide()
                    containerView.findViewById<TextView>(R.id.tip_link).hide()
                }
            }

            //音频进度条
            containerView.findViewById<SeekBar>(R.id.right_seek).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    PercentAudioPlayerManager.getInstance().stopPlayAudio()
                    trackerClickEvent("点击语音进度条", "拖动进度条", pageName = "客户聊天会话页")
                }

                // Same drag handling as the left bar, but resuming from right_seek's progress.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    PercentAudioPlayerManager.getInstance()
                            .startPlayAudio(data.fileUrl, lis, containerView.findViewById<SeekBar>(R.id.right_seek).progress)
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
                }

            })
        }

        // The translation bubble is set up only when content passes isNotNull. Otherwise both
        // translate views are hidden.
        val content = data.content
        if (content.isNotNull()) {
            // l holds the time of the last recorded tap, starting at 0, and both bubble listeners
            // from this bind share it. A first tap is always at least 1000 ms after 0, so it only
            // records the time; a tap at t+400 after one at t opens the detail screen, while one
            // at t+1500 just records again.
            var l = 0L
            data.send {
                containerView.findViewById<TextView>(R.id.translate_right_tv).text = content
                containerView.findViewById<RelativeLayout>(R.id.right_translate).show()
                containerView.findViewById<BubbleRelativeLayout>(R.id.left_translate).hide()
                containerView.findViewById<RelativeLayout>(R.id.right_translate).setOnClickListener {
                    // An opening tap leaves l unchanged, so further taps within 1000 ms of the
                    // recorded one open the screen again.
                    if (System.currentTimeMillis() - l < 1000) {
                        CircleTextDetailActivity.start(containerView.context, content)
                    } else {
                        l = System.currentTimeMillis()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            data.receive {
                containerView.findViewById<TextView>(R.id.translate_left_tv).text = content
                // Incoming rows show only the left bubble, the reverse of the outgoing case above.
                containerView.findViewById<RelativeLayout>(R.id.right_translate).hide()
                containerView.findViewById<BubbleRelativeLayout>(R.id.left_translate).show()
                containerView.findViewById<BubbleRelativeLayout>(R.id.left_translate).setOnClickListener {
                    if (System.currentTimeMillis() - l < 1000) {
                        CircleTextDetailActivity.start(containerView.context, content)
                    } else {
                        l = System.currentTimeMillis()
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        } else {
            // Without content both translation views are hidden, which also clears a bubble left
            // visible by an earlier bind of a recycled row.
            containerView.findViewById<RelativeLayout>(R.id.right_translate).hide()
            containerView.findViewById<BubbleRelativeLayout>(R.id.left_translate).hide()
        }
    }

    /**
     * Handles partial updates: only the first payload is read and it picks the branch, so payloads
     * must hold at least one element; a payload of neither type changes nothing.
     */
    override fun onLoad(voice: VoiceMsgType, payloads: List<Any>) {
        // A voice payload redraws only the translation bubble and knowledge tip, reading content
        // and extras from the payload, not from voice; the click listeners set in onBind stay
        // attached.
        if (payloads[0] is VoiceMsgType) {
            val content = (payloads[0] as VoiceMsgType).content
            // Empty content changes nothing here, unlike onBind, where it hides both translation
            // views.
            if (content.isNotNull()) {
                (payloads[0] as ChatBody).send {
                    containerView.findViewById<TextView>(R.id.translate_right_tv).text = content
                    containerView.findViewById<BubbleRelativeLayout>(R.id.left_translate).hide()
                    containerView.findViewById<RelativeLayout>(R.id.right_translate).show()

                    // Unlike onBind, the outgoing tip here is decided without checking audioShow.
                    if (!(payloads[0] as ChatBody).extras.isNullOrEmpty() && (payloads[0] as ChatBody).extras.get("knowledgeIdList") != null) {
                        containerView.findViewById<TextView>(R.id.tip_tv).text = containerView.context.getString(R.string.question_has_answer)
                        containerView.findViewById<TextView>(R.id.tip_link).text = containerView.context.getString(R.string.show_detail)
                        containerView.findViewById<TextView>(R.id.tip_tv).show()
                        containerView.findViewById<TextView>(R.id.tip_link).show()
                    } else {
                        containerView.findViewById<TextView>(R.id.tip_tv).hide()
                        containerView.findViewById<TextView>(R.id.tip_link).hide()
                    }

                }
                (payloads[0] as ChatBody).receive {
                    containerView.findViewById<TextView>(R.id.translate_left_tv).text = content
                    containerView.findViewById<RelativeLayout>(R.id.right_translate).hide()
                    containerView.findViewById<BubbleRelativeLayout>(R.id.left_translate).show()

                    if (!(payloads[0] as ChatBody).extras.isNullOrEmpty() && (payloads[0] as ChatBody).extras.get("knowledgeIdList") != null) {
                        containerView.findViewById<TextView>(R.id.tip_tv).text = containerView.context.getString(R.string.question_has_answer)
                        containerView.findViewById<TextView>(R.id.tip_link).text = containerView.context.getString(R.string.show_detail)
                        containerView.findViewById<TextView>(R.id.tip_tv).show()
                        containerView.findViewById<TextView>(R.id.tip_link).show()
                    } else {
                        containerView.findViewById<TextView>(R.id.tip_tv).hide()
                        containerView.findViewById<TextView>(R.id.tip_link).hide()
                    }
                }
            }
        } else if (payloads[0] is FileRespBody) {
            // A file response payload only updates the URL: the value from getFile is stored when
            // it passes isNotNull, and no view is redrawn.
            val file = (voice as ChatBody).getFile(payloads[0] as FileRespBody)
            if (file.isNotNull()) {
                voice.fileUrl = file
            }
        }

    }
}
