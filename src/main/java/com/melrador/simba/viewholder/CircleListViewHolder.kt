/*
 * Binds one feed item (a CircleItem) into a recycled list row: the author, the time, the body text
 * or a link card, a media grid, comments and like tags. bindData has two paths. An empty payload
 * list rebuilds the whole row, while a non-empty one only refreshes section visibility and the
 * adapter matching the first payload's type, reusing adapters installed by an earlier full bind.
 * Settings that depend on the hosting screen come from the shared values map: the current
 * userName, the hasManage flag, and the "onclick" and "comment" callback functions. Because rows
 * are recycled, each branch of the full bind resets the visibility, listeners and styles that
 * another branch may have set.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.vvalidator.util.show
import com.bumptech.glide.Glide
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.stringMapOf
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.view.tag_layout.FlowLayout
import com.melrador.commonlib.view.tag_layout.TagAdapter
import com.melrador.saasapp.R
import com.melrador.simba.activity.CircleTextDetailActivity
import com.melrador.simba.activity.VideoActivity
import com.melrador.simba.api.domain.CircleListResponse
import com.melrador.simba.ex.setUrl
import com.melrador.simba.widget.RelativeDateFormat
import com.melrador.simba.widget.message.setSpanText
import com.werb.library.MoreAdapter
import com.werb.library.MoreViewHolder
import com.werb.library.action.MoreClickListener
import com.werb.library.link.LayoutID

import kotlinx.android.synthetic.main.item_circle_list.view.*

import java.util.Date

@LayoutID(layoutId = R.layout.item_circle_list)
class CircleListViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<CircleListResponse.CircleItem>(values, containerView) {

    override fun bindData(data: CircleListResponse.CircleItem, payloads: List<Any>) {
        // A non-empty payloads list means a partial update: only payloads[0] is inspected, and the
        // row keeps the views and adapters from its last full bind.
        if (payloads.isNotEmpty()) {
            if (data.like?.isNotEmpty() == true) {
                containerView.circle_like_root.show()
            } else {
                containerView.circle_like_root.hide()
            }
            if (data.comment?.isNotEmpty() == true) {
                containerView.user_comment_rv.show()
            } else {
                containerView.user_comment_rv.hide()
            }

            if (payloads[0] is CircleListResponse.CircleItem.Like) {
                // This re-reads data.like through the TagAdapter installed by the full bind, so
                // that bind must already have run for this row.
                containerView.like_user_nick.adapter.notifyDataChanged()
            }

            if (payloads[0] is CircleListResponse.CircleItem.CommentBean) {
                val adapter = containerView.user_comment_rv.adapter

                if (adapter is MoreAdapter) {
                    containerView.user_comment_rv.show()
                    // The payload object itself is handed to the comment adapter's loadData, and
                    // then the whole list is redrawn.
                    adapter.loadData(payloads[0])
                    adapter.notifyDataSetChanged()
                }
            }
        } else {

            val createTime = data.description?.createTime
            // createTime is treated as seconds and multiplied into milliseconds for Date, so 90
            // becomes 90,000 ms. A null or zero value leaves the time text blank.
            if (createTime != null && createTime != 0L) {
                containerView.circle_publish_time.text = RelativeDateFormat.format(Date(createTime * 1000))
            } else {
                containerView.circle_publish_time.text = ""
            }

            containerView.circle_user_nick.setSpanText(data.nickName.toSafe())
            val imgs = data.description?.content?.media

            // The delete button appears only when the item's userName matches values["userName"]
            // after toSafe and values["hasManage"] is the Boolean true. Any other value, including
            // the string "true", hides it.
            if (data.userName.toSafe() == values["userName"]?.toString().toSafe() && values["hasManage"] == true) {
                containerView.delete_circle.show()
                addOnClickListener(containerView.delete_circle)
            } else {
                containerView.delete_circle.hide()
            }

            // The link-card layout is used only when contentUrl is non-null, media is non-empty
            // and the first media item's type is not "6". Otherwise the text-and-grid layout is
            // used, even if contentUrl is set.
            if (data.description?.content?.contentUrl.isNotNull() && (imgs != null && imgs.isNotEmpty() && imgs[0]?.type != "6")) {
                containerView.circle_img_rv.hide()
                containerView.content_img.show()
                containerView.user_share.show()

                // The first media item's thumb is the card's preview image. The grid was hidden
                // above, so only this single image shows.
                Glide.with(containerView).load(imgs[0]?.thumb).into(containerView.content_img)
                containerView.content_root.setBackgroundColor(containerView.resources.getColor(R.color._ededed))
                containerView.user_content.maxLines = 1
                containerView.user_content.setSpanText(data.description!!.content!!.title.toSafe())
                containerView.user_share.setSpanText(data.description!!.contentDesc.toSafe())

                containerView.content_root.setOnClickListener {
                    try {
                        val contentUrl = data.description!!.content!!.contentUrl
                        if (contentUrl != null && !contentUrl.contains("http")) {
                            data.description!!.content!!.contentUrl = "http://${data.description!!.content!!.contentUrl}"
                        }
                        val schemeUrl = data.description!!.content!!.contentUrl
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        containerView.context.startActivity(intent)
                    } catch (e: Exception) {
                        "No app can open this link".toast()
                    }
                }
            } else {
                // The text layout hides the link-card views and replaces any title the card branch
                // left in user_content with contentDesc.
                containerView.content_img.hide()
                containerView.user_share.hide()
                containerView.user_content.setSpanText(data.description?.contentDesc.toSafe())

                //如果发布的内容超过120则跳转到单独文本界面, 否则设置空点击事件
                if (data.description?.contentDesc.toSafe().length > 120) {
                    containerView.user_content.maxLines = 1
                    containerView.content_root.setBackgroundColor(containerView.resources.getColor(R.color._ededed))
                    containerView.content_root.setOnClickListener {
                        CircleTextDetailActivity.start(containerView.context, data.description?.contentDesc.toSafe())
                    }
                } else {
                    // The empty listener and the transparent background overwrite whatever a
                    // recycled row kept from a long-text or link-card bind.
                    containerView.content_root.setOnClickListener { }
                    containerView.user_content.maxLines = 6
                    containerView.content_root.setBackgroundColor(Color.TRANSPARENT)
                }

                if (imgs != null && imgs.isNotEmpty()) {
                    containerView.circle_img_rv.show()
                    // A new adapter is built on every full bind and captures this item's imgs, so
                    // click positions always index this item's media.
                    val imgAdapter = MoreAdapter()
                    val click = object : MoreClickListener() {

                        override fun onItemClick(view: View, position: Int) {
                            // Tapped media of type "6" opens VideoActivity with its url instead of
                            // going to the image callback.
                            if (imgs[position]?.type == "6") {
                                VideoActivity.start(containerView.context, imgs[position]?.url.toSafe())
                                return
                            }
                            // Only children currently attached to the image RecyclerView can be
                            // found. x serves as both the child index and the key, and a child is
                            // kept only if its first view is an ImageView.
                            val holders = SparseArray<ImageView>()
                            for (x in 0 until imgAdapter.itemCount) {
                                (imgAdapter.recyclerView?.getChildAt(x) as? ViewGroup?)?.getChildAt(0)?.let {
                                    if (it is ImageView) {
                                        holders.append(x, it)
                                    }
                                }
                            }
                            // values["onclick"] must hold a function of exactly this shape. It
                            // receives the tapped ImageView, the collected views and one Uri per
                            // media item in list order, including videos.
                            val fStart = values["onclick"] as (ImageView, SparseArray<ImageView>, List<Uri>) -> Unit
                            fStart(view as ImageView, holders, imgs.map { LogUtils.httpLog("----->media = ${it?.url}"); return@map Uri.parse(it?.url.toSafe()) })
                        }
                    }

                    // The column count follows the media count. One item gets one column with
                    // CircleImgOneViewHolder. Two or four items get two columns, giving 1×2 or
                    // 2×2. Three, or five and more, get three columns, so five items fill 3 + 2.
                    when (imgs.size) {
                        1 -> {
                            containerView.circle_img_rv.layoutManager = androidx.recyclerview.widget.GridLayoutManager(containerView.context, 1)
                            imgAdapter.register(CircleImgOneViewHolder::class.java, click)
                        }
                        2, 4 -> {
                            containerView.circle_img_rv.layoutManager = androidx.recyclerview.widget.GridLayoutManager(containerView.context, 2)
                            imgAdapter.register(CircleImgViewHolder::class.java, click)
                        }
                        else -> {
                            containerView.circle_img_rv.layoutManager = androidx.recyclerview.widget.GridLayoutManager(containerView.context, 3)
                            imgAdapter.register(CircleImgViewHolder::class.java, click)
                        }
                    }

                    imgAdapter.attachTo(containerView.circle_img_rv)
                    imgAdapter.loadData(imgs)
                } else {
                    containerView.circle_img_rv.hide()
                }
            }

            /*******
             * 评论
             */
            val commentAdapter = MoreAdapter()
            // The comment list is rebuilt on each full bind. The CommentBean payload path later
            // reaches this adapter through user_comment_rv.adapter.
            containerView.user_comment_rv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(containerView.context)
            commentAdapter.register(CircleCommentItem::class.java, object : MoreClickListener() {

                override fun onItemClick(view: View, position: Int) {
                    // values["comment"] receives commentAdapter, the clicked view, the whole item
                    // and the tapped comment. The list entry at position is cast to CommentBean.
                    val fStart = values["comment"] as (MoreAdapter, View, CircleListResponse.CircleItem, CircleListResponse.CircleItem.CommentBean) -> Unit
                    fStart(commentAdapter, view, data, commentAdapter.list[position] as CircleListResponse.CircleItem.CommentBean)
                }
            })
            commentAdapter.attachTo(containerView.user_comment_rv)

            // This maps userName to nickname so that replyNickname, which holds a userName, can be
            // replaced by a display name. The map is filled completely before rewriting. A reply
            // target with no comment of its own maps to null, a value that is already one of the
            // nicknames is kept, and for a duplicate userName the last nickname wins.
            val nickMaps = stringMapOf()
            data.comment?.forEach {
                nickMaps[it?.userName.toSafe()] = it?.nickname.toSafe()
            }
            data.comment?.forEach {
                it?.replyNickname = nickMaps[it?.replyNickname.toSafe()] ?: it?.replyNickname?.takeIf { name -> nickMaps.containsValue(name) }
            }

            // Loading happens after the nickname rewrite above, so rows show display names.
            data.comment?.let {
                commentAdapter.loadData(it)
            }

            if (data.comment?.isNotEmpty() == true) {
                containerView.user_comment_rv.show()
            } else {
                containerView.user_comment_rv.hide()
            }

            containerView.user_like.scaleType = ImageView.ScaleType.FIT_XY

            // The header and more buttons are registered with addOnClickListener on every full
            // bind. The delete button is registered only when it is shown.
            addOnClickListener(containerView.circle_item_more)
            addOnClickListener(containerView.circle_user_header)

            containerView.circle_user_header.setUrl(data.avatar, R.mipmap.avatar_default)

            // Each tag shows a liker's nickname, toasts that nickname on tap, and hides its
            // separator when it is the last tag. With three likes, separators show after the first
            // two only.
            containerView.like_user_nick.adapter = object : TagAdapter<CircleListResponse.CircleItem.Like>(data.like) {
                override fun getView(parent: FlowLayout?, position: Int, t: CircleListResponse.CircleItem.Like?): View {
                    val view = View.inflate(containerView.context, R.layout.item_like_user, null)
                    view.findViewById<TextView>(R.id.circle_like_user_tv).setSpanText(t?.nickname.toSafe())
                    view.findViewById<TextView>(R.id.circle_like_user_tv).setOnClickListener {
                        t?.nickname.toSafe().toast()
                    }
                    if (position == data.like?.lastIndex) {
                        view.findViewById<TextView>(R.id.circle_like_point_tv).hide()
                    } else {
                        view.findViewById<TextView>(R.id.circle_like_point_tv).show()
                    }
                    return view
                }
            }

            // The like section is hidden when data.like is null or empty. The adapter is still
            // installed, so the Like payload path can refresh it later.
            if (data.like?.isNotEmpty() == true) {
                containerView.circle_like_root.show()
            } else {
                containerView.circle_like_root.hide()
            }
        }
    }
}
