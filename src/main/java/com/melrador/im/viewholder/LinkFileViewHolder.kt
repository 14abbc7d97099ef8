/*
 * Shows a chat file message in a list row, filling either the left (received) or right (sent)
 * bubble with the file name, a type label, a formatted size and a PDF icon or thumbnail. onBind
 * draws the row through info. If the message has no url, it then starts an IO coroutine that reads
 * the stored file record and writes its url back onto the message. onLoad handles partial updates
 * for sent messages. It copies url, name and size from the first payload and redraws through info.
 */
package com.melrador.im.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileMsgType
import com.melrador.imcore.msg.FileRespBody
import com.melrador.saasapp.R
import com.melrador.simba.activity.getPrintSize
import com.melrador.simba.ex.setUrl
import com.werb.library.link.LayoutID
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutID(layoutId = R.layout.item_msg_link_file)
class LinkFileViewHolder(mp: MutableMap<String, Any>, v: View) :
    BaseMsgViewHolder<FileMsgType>(mp, v) {

    private var height = 0
    private var width = 0

    @SuppressLint("SetTextI18n")
    override fun onBind(data: FileMsgType) {

        var url = data.fileUrl
        info(data)

        if (url.isNull()) {
            // look up the stored file record when the message has no url yet
            GlobalScope.launch(Dispatchers.IO) {
                // The cast expects every FileMsgType bound here to also be a ChatBody. Otherwise
                // it throws ClassCastException on the IO thread.
                val localMsg = IMDataBase.queryFile(data as ChatBody)
                localMsg?.let {
                    // The HD url is preferred and the plain fileUrl is the fallback. The message
                    // is only changed when one of them is non-null.
                    url = it.fileBody.fileHdUrl
                    if (url.isNull()) {
                        url = it.fileBody.fileUrl
                    }
                    if (url.isNotNull()) {
                        data.fileUrl = url
                    }
                }
            }
        }

        // rl_view gets a click listener only, while both bubbles get click and long-click
        // listeners. These are added again on every bind.
        addOnClickListener(containerView.findViewById(R.id.rl_view))
        addOnClickListener(containerView.findViewById(R.id.bubble_right))
        addOnLongClickListener(containerView.findViewById(R.id.bubble_right))
        addOnClickListener(containerView.findViewById(R.id.bubble_left))
        addOnLongClickListener(containerView.findViewById(R.id.bubble_left))
    }

    @SuppressLint("SetTextI18n")
    private fun info(data: FileMsgType) {
        val fileName = data.fileName
        val description = data.description
        var fileType = data.fileType
        // The size is first parsed as a whole number. On failure, BigDecimal accepts forms like
        // "2048.0" or "1.5E3", and toLong drops any fraction, so "2048.0" becomes 2048. A missing
        // key stringifies to "null", which fails both parses, and the exception leaves info.
        val fileSize = try {
            data.extras["fileSize"].toString().toLong()
        } catch (e: Exception) {
            BigDecimal(data.extras["fileSize"].toString()).toLong()
        }
        // When no type is given, only a url containing ".pdf" in any case gets the "PDF" label.
        // Any other url leaves the label empty.
        if (fileType.isEmpty()) {
            val fileUrl = data.fileUrl
            //pdf 文件
            if (fileUrl.contains(".pdf", true)) {
                fileType = "PDF"
            }
        }
        // The left-side views are filled inside receive and the right-side views inside send.
        // Which block runs is decided by ChatBody's receive/send.
        val receive = (data as ChatBody).receive {
            containerView.findViewById<TextView>(R.id.left_link_title).text = fileName
            containerView.findViewById<TextView>(R.id.file_type_tv_left).text = fileType
            // The two leading newlines push the size text down by two blank lines.
            containerView.findViewById<TextView>(R.id.left_link).text = "\n\n" + getPrintSize(containerView.context, fileSize)
            if (fileType == "PDF") {
                containerView.findViewById<ImageView>(R.id.file_img_left).setImageResource(R.drawable.icon_file_pdf)
            } else {
                containerView.findViewById<ImageView>(R.id.file_img_left).setUrl(data.thumburl)
            }
        }
        receive.send {
            containerView.findViewById<TextView>(R.id.right_link_title).text = fileName
            containerView.findViewById<TextView>(R.id.file_type_tv_right).text = fileType
            containerView.findViewById<TextView>(R.id.right_link).text = "\n\n" + getPrintSize(containerView.context, fileSize)
            if (fileType == "PDF") {
                // The sent side uses a mipmap icon for PDFs, while the received side uses a
                // drawable.
                containerView.findViewById<ImageView>(R.id.file_img_right).setImageResource(R.mipmap.ic_pdf)
            } else {
                containerView.findViewById<ImageView>(R.id.file_img_right).setUrl(data.thumburl)
            }
        }
    }

    override fun onLoad(data: FileMsgType, payloads: List<Any>) {
        // Only sent messages are updated. payloads[0] needs at least one payload and throws on an
        // empty list.
        if (isSended(data as ChatBody)) {
            when (val res = payloads[0]) {
                is FileRespBody -> {
                    val fileBody = res.fileBody
                    val getFileUrl = fileBody?.fileHdUrl.toSafe()
                    data.fileUrl = if (getFileUrl.isNull()) {
                        fileBody?.fileUrl.toSafe()
                    } else {
                        getFileUrl
                    }
                    data.fileName = fileBody.fileName.toSafe()
                    val fileSize = try {
                        fileBody.fileSize.toInt().toString().toLong()
                    } catch (e: Exception) {
                        BigDecimal(fileBody.fileSize.toInt().toString()).toLong()
                    }
                    data.fileSize = fileSize
                }
                is FileMsgType -> {
                    data.fileUrl = res.fileUrl.toSafe()
                    data.fileName = res.fileName.toSafe()
                    val fileSize = try {
                        res.extras["fileSize"].toString().toLong()
                    } catch (e: Exception) {
                        BigDecimal(res.extras["fileSize"].toString()).toLong()
                    }
                    data.fileSize = fileSize.toSafe()
                }
            }
            // Redraws the row so it shows the url, name and size just copied from the payload.
            info(data)
        }
    }
}
