/*
 * Binds one chat text message to a list row and keeps its backlog markers current. The message
 * content becomes tagged spannable text in either the right or the left text view, chosen by the
 * blocks handed to the base class's send and receive. Taps on tagged text go to a local handler
 * that opens a phone dialog, a web page or a number-choice dialog. A backlog lookup runs on the IO
 * dispatcher and then switches the status views on the main thread. onBind does the full bind,
 * onLoad refreshes only the answer tip and the backlog markers, and both share backlogJob.
 */
package com.melrador.im.viewholder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.TextMsgType
import com.melrador.saasapp.R
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.utils.LinkUtil
import com.melrador.simba.utils.PhoneUtils
import com.melrador.simba.widget.message.MoonUtils
import com.melrador.simba.widget.numdialog.NumChoiceDialog
import com.melrador.simba.widget.numdialog.NumPhoneDialog
import com.werb.library.link.LayoutID
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Row holder for the item_msg_text layout; mp is handed on to the base class, which exposes it
 * here as values.
 */
@LayoutID(layoutId = R.layout.item_msg_text)
class MsgTextViewHolder(mp: MutableMap<String, Any>, v: View) :
    BaseMsgViewHolder<TextMsgType>(mp, v) {
    /**
     * Pending backlog lookup for the message now bound; cancelling it also cancels its child
     * main-thread update, so a stale lookup cannot repaint a reused row.
     */
    private var backlogJob: Job? = null

    override fun onBind(data: TextMsgType) {
        // Takes data.to inside the block given to send and data.from inside the block given to
        // receive; it stays empty if neither block runs.
        var fromImAccount = ""
        val body = data as ChatBody
        receive(send(body) {
            fromImAccount = data.to.toSafe()
        }) {
            fromImAccount = data.from.toSafe()
        }
        // Tap handler for tagged text; the checks run in order: phone number first, then link,
        // then long number with X, and any other text falls through to the phone dialog.
        val click = fun(star: String) {
            if (PhoneUtils.isPhone(star.toSafe())) {
                // The Activity check guards the later cast that reads the window token to hide the
                // keyboard; in a non-Activity context a phone-number tap does nothing.
                if (containerView.context is Activity) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val imm: InputMethodManager =
                            containerView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            (containerView.context as Activity).window.decorView.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                        NumPhoneDialog().create(containerView.context, star.toSafe(), 1).show()
                    }

                    // This tracking call runs right away and does not wait for the coroutine that
                    // shows the dialog.
                    trackerClickEventBase("点击号码","显示号码弹框","号码：${star.toSafe()}",false,"客户聊天会话页",true)
                }

            } else if (LinkUtil.isLink(star.toSafe())) {
                // Links open in WebBridgeActivity with the tapped text as "url" and 3 as "from".
                val intent = Intent(containerView.context, WebBridgeActivity::class.java)
                intent.putExtra("url", star.toSafe())
                intent.putExtra("from", 3)
                containerView.context.startActivity(intent)
            } else {
                val isLongNumberAndX = FormatUtil.isLongNumberAndX(star.toSafe())
                // Only messages with chatType 2 get the choice dialog; if toImAccount is missing
                // or empty there, the tap does nothing and never reaches the fallback at the end.
                if (isLongNumberAndX && data.chatType != null && data.chatType == 2) {
                    if (values["toImAccount"] != null && values["toImAccount"].toString().length > 0) {
                        // Strips all whitespace from the tapped number, so "138 0000 12x" becomes
                        // "138000012x".
                        val p = Pattern.compile("\\s*|\t|\r|\n")
                        val m = p.matcher(star.toSafe())
                        // toLong needs the string form of values["toImAccount"] to be a plain
                        // decimal number.
                        NumChoiceDialog().create(
                            containerView.context,
                            m.replaceAll(""),
                            values["toImAccount"].toString().toLong()
                        ).show()
                        trackerClickEventBase("点击号码","显示号码弹框","号码：${star.toSafe()}",false,"客户聊天会话页",true)
                    }
                } else {
                    NumPhoneDialog().create(containerView.context, star.toSafe(), 1).show()
                }
            }
        }
        // Cancels any lookup left from an earlier bind before a new one starts.
        backlogJob?.cancel()
        backlogJob = GlobalScope.launch(Dispatchers.IO) {
            // let returns the Job from launch, which is never null, so the elvis branch runs only
            // when data.id is null and then hides both markers.
            data.id?.let {
                val addBacklog = BacklogMsgDaoSql.isAddBacklog(data.id)
                launch(Dispatchers.Main) {
                    // A positive result from isAddBacklog marks the message as added to the
                    // backlog.
                    if (addBacklog.toSafe() > 0) {
                        // The blocks here are swapped compared with the text binding: the block
                        // given to receive shows the left marker, and the block given to send
                        // shows the right one.
                        send(receive(data as ChatBody) {
                            containerView.findViewById<TextView>(R.id.tv_backlog_status).hide()
                            containerView.findViewById<TextView>(R.id.tv_backlog_status_left).show()
                        }) {
                            containerView.findViewById<TextView>(R.id.tv_backlog_status).show()
                            containerView.findViewById<TextView>(R.id.tv_backlog_status_left).hide()
                        }
                    } else {
                        containerView.findViewById<TextView>(R.id.tv_backlog_status).hide()
                        containerView.findViewById<TextView>(R.id.tv_backlog_status_left).hide()
                    }

                }
            } ?: launch(Dispatchers.Main) {
                containerView.findViewById<TextView>(R.id.tv_backlog_status).hide()
                containerView.findViewById<TextView>(R.id.tv_backlog_status_left).hide()
            }

        }
        // The outgoing side renders into right_text and the incoming side into left_text; both
        // pass click so that tagged spans call it.
        receive(send(body) {
            containerView.findViewById<TextView>(R.id.right_text).text =
                MoonUtils.makeSpannableStringTags(
                    containerView.context,
                    data.content.toSafe(),
                    0.4f,
                    0,
                    click,
                    true
                )
            // Without LinkMovementMethod, clickable spans in the TextView would not respond to
            // taps.
            containerView.findViewById<TextView>(R.id.right_text).movementMethod =
                LinkMovementMethod.getInstance()
        }) {
            containerView.run {
                findViewById<TextView>(R.id.left_text).text =
                    MoonUtils.makeSpannableStringTags(
                        containerView.context,
                        data.content.toSafe(),
                        0.4f,
                        0,
                        click,
                        true
                    )
                findViewById<TextView>(R.id.left_text).movementMethod =
                    LinkMovementMethod.getInstance()
                val fromNickName = data.fromNickName
                // TextUtils.isEmpty treats null and "" the same, so either one hides the nickname.
                findViewById<TextView>(R.id.left_nick)
                    .visibility =
                    if (TextUtils.isEmpty(fromNickName)) View.GONE else View.VISIBLE
                containerView.findViewById<TextView>(R.id.left_nick).text = data.fromNickName

                // The tip shows for a message that carries recommended answers, as in onLoad.
                if (data.extras?.get("knowledgeIdList") != null) {
                    containerView.findViewById<TextView>(R.id.tip_tv)
                        .text = containerView.context.getString(R.string.question_has_answer)
                    containerView.findViewById<TextView>(R.id.tip_link)
                        .text = containerView.context.getString(R.string.show_detail)

                    containerView.findViewById<TextView>(R.id.tip_tv).show()
                    containerView.findViewById<TextView>(R.id.tip_link).show()
                } else {
                    containerView.findViewById<TextView>(R.id.tip_tv).hide()
                    containerView.findViewById<TextView>(R.id.tip_link).hide()
                }
            }
        }
        // Registers row views with the base holder's click and long-click hooks; the holder itself
        // does not handle these taps.
        addOnClickListener(containerView.findViewById(R.id.tip_link))
        addOnClickListener(containerView.findViewById(R.id.left_header))
        addOnClickListener(containerView.findViewById(R.id.rl_view))
        addOnClickListener(containerView.findViewById(R.id.right_text))
        addOnClickListener(containerView.findViewById(R.id.left_text))
        addOnLongClickListener(containerView.findViewById(R.id.right_text))
        addOnLongClickListener(containerView.findViewById(R.id.left_text))

    }

    /**
     * Partial refresh: payloads are not read, and the content, nickname and listeners set in
     * onBind stay as they are.
     */
    override fun onLoad(data: TextMsgType, payloads: List<Any>) {
        receive(data as ChatBody) {
            // The tip here needs extras to be non-empty and to contain "knowledgeIdList".
            if (data.extras != null && data.extras.size > 0 && data.extras.get("knowledgeIdList") != null) {
                containerView.findViewById<TextView>(R.id.tip_tv)
                    .text = containerView.context.getString(R.string.question_has_answer)
                containerView.findViewById<TextView>(R.id.tip_link)
                    .text = containerView.context.getString(R.string.show_detail)

                containerView.findViewById<TextView>(R.id.tip_tv).show()
                containerView.findViewById<TextView>(R.id.tip_link).show()
            } else {
                containerView.findViewById<TextView>(R.id.tip_tv).hide()
                containerView.findViewById<TextView>(R.id.tip_link).hide()
            }
        }
        // Same backlog refresh as in onBind, again cancelling the earlier lookup first.
        backlogJob?.cancel()
        backlogJob = GlobalScope.launch(Dispatchers.IO) {
            val addBacklog = BacklogMsgDaoSql.isAddBacklog(data.id)
            launch(Dispatchers.Main) {
                if (addBacklog.toSafe() > 0) {
                    send(receive(data as ChatBody) {
                        containerView.findViewById<TextView>(R.id.tv_backlog_status).hide()
                        containerView.findViewById<TextView>(R.id.tv_backlog_status_left).show()
                    }) {
                        containerView.findViewById<TextView>(R.id.tv_backlog_status).show()
                        containerView.findViewById<TextView>(R.id.tv_backlog_status_left).hide()
                    }
                } else {
                    containerView.findViewById<TextView>(R.id.tv_backlog_status).hide()
                    containerView.findViewById<TextView>(R.id.tv_backlog_status_left).hide()
                }

            }
        }

    }
}
