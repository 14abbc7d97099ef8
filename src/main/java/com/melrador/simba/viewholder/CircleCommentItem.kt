/*
 * Builds one comment line for a circle post as a single string: nickname, an optional reply
 * target, then the content. It sets that string on comment_tv, and TextDecorator then colors the
 * name parts. Only the text view, not the whole row, is registered for clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.TextDecorator
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.CircleListResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_circle_comment)
class CircleCommentItem(values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<CircleListResponse.CircleItem.CommentBean>(values, containerView) {

    override fun bindData(data: CircleListResponse.CircleItem.CommentBean, payloads: List<Any>) {
        // For example, nickname A, replyNickname B and content hi give "A:回复B:hi"; with no reply
        // nickname the line is "A:hi".
        var content = data.nickname + ":"
        if (data.replyNickname.isNotNull()) {
            content += "回复" + data.replyNickname.toSafe() + ":"
        }
        content += data.content
        containerView.findViewById<TextView>(R.id.comment_tv).text = content
        // The plain text is set first and then decorated from the same content string, coloring
        // the nickname and reply nickname with the _586C94 color resource.
        TextDecorator.decorate(containerView.findViewById<TextView>(R.id.comment_tv), content).setTextColor(R.color._586C94, data.nickname.toSafe(), data.replyNickname.toSafe()).build()
        addOnClickListener(containerView.findViewById<TextView>(R.id.comment_tv))
    }
}
