/*
 * Shows a PDF that comes either from a URL or from a Uri passed in the launching intent. preview()
 * chooses the source. A URL is downloaded once into the external cache folder "chat_file" and
 * reused after that. displayFromFile and displayFromUri hide the progress bar and choose the name
 * used in the title. They then load the PDFView with this activity as its page-change,
 * load-complete and page-error listener. onPageChanged keeps the current page and writes it into
 * the title, and loadComplete only logs the document metadata and bookmark tree.
 */
package com.melrador.simba.activity

import android.content.ContentResolver
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.melrador.commonlib.ex.longToast
import com.melrador.saasapp.R
import com.shockwave.pdfium.PdfDocument
import java.io.File
import kotlinx.android.synthetic.main.activity_pdf_view.*
import timber.log.Timber

class PDFViewActivity : BaseActivity(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    /**
     * Zero-based page passed to defaultPage when a document loads; onPageChanged keeps it in step
     * with the page on screen.
     */
    private var pageNumber = 0
    /**
     * Holds the last URL segment, which is used as the cache file name; it is later replaced by
     * the text shown in the title.
     */
    private var pdfFileName: String? = null
    private var displayName: String? = null
    private var pdfUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)
        pdf_view.setBackgroundColor(Color.LTGRAY)
        title_tl.showBack()
        // The title view ends long "name page / count" titles with an ellipsis at 15sp so they fit
        // on one line.
        title_tl.findViewById<TextView>(R.id.title_tv).ellipsize = TextUtils.TruncateAt.END
        title_tl.findViewById<TextView>(R.id.title_tv).textSize = 15f
        title_tl.findViewById<TextView>(R.id.title_tv).marqueeRepeatLimit = -1
        title_tl.findViewById<TextView>(R.id.title_tv).requestFocus()
        preview()
    }

    private fun preview() {
        displayName = intent.getStringExtra("display_name")
        val fileUrl = intent.getStringExtra("file_url")
        // A null or empty "file_url" falls back to the "file_uri" Parcelable extra; if that is
        // missing too, displayFromUri gets null and only hides the progress bar.
        if (TextUtils.isEmpty(fileUrl)) {
            pdfUri = intent.getParcelableExtra("file_uri")
            displayFromUri(pdfUri)
        } else {
            // Takes the text after the last '/', e.g. ".../docs/report.pdf" gives "report.pdf"; a
            // URL ending in '/' gives "", which is caught below.
            pdfFileName = fileUrl?.substring(fileUrl.lastIndexOf('/') + 1)
            if (TextUtils.isEmpty(pdfFileName)) {
                longToast("文件地址错误")
                return
            }
            // The cache path depends only on the file name, so two URLs ending in the same segment
            // resolve to the same local file.
            val cacheDir = File(baseContext.externalCacheDir, "chat_file")
            val localFile = File(cacheDir, pdfFileName)
            pdfUri = Uri.parse(localFile.path)
            // The file is downloaded only when it is not already cached; a cached copy is shown at
            // once.
            if (!localFile.exists()) {
                PRDownloader.download(fileUrl, cacheDir.toString(), pdfFileName).build().start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        displayFromFile(localFile)
                    }

                    // On a failed download the progress bar is hidden and nothing is loaded into
                    // the viewer.
                    override fun onError(error: com.downloader.Error?) {
                        longToast("文件下载失败")
                        progress_bar.visibility = View.GONE
                    }
                })
            } else {
                displayFromFile(localFile)
            }
        }
    }

    private fun displayFromFile(f: File?) {
        progress_bar.visibility = View.GONE
        f?.let {
            // The "display_name" extra takes priority; without it the title uses the cached file's
            // name.
            pdfFileName = if (TextUtils.isEmpty(displayName)) it.name else displayName
            // Opens at pageNumber, renders annotations, adds a scroll handle and 10dp page gaps,
            // and routes all three callbacks back to this activity.
            pdf_view.fromFile(it).defaultPage(pageNumber).onPageChange(this).enableAnnotationRendering(true).onLoad(this).scrollHandle(DefaultScrollHandle(this)).spacing(10) // in dp
                    .onPageError(this).load()
        }
    }

    private fun displayFromUri(uri: Uri?) {
        progress_bar.visibility = View.GONE
        uri?.let {
            // For a Uri without "display_name", the name comes from the content provider or the
            // Uri path through getFileName.
            pdfFileName = if (TextUtils.isEmpty(displayName)) getFileName(it) else displayName
            pdf_view.fromUri(it).defaultPage(pageNumber).onPageChange(this).enableAnnotationRendering(true).onLoad(this).scrollHandle(DefaultScrollHandle(this)).spacing(10) // in dp
                    .onPageError(this).load()
        }
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNumber = page
        // page is zero-based, so page 0 of a 12-page "report.pdf" gives "report.pdf 1 / 12"; the
        // activity title is then copied into the title bar.
        title = String.format("%s %s / %s", pdfFileName, page + 1, pageCount)
        title_tl.setTitle(title.toString())
    }

    override fun loadComplete(nbPages: Int) {
        pdf_view.run {
            documentMeta.run {
                Timber.d("title = %s", title)
                Timber.d("author = %s", author)
                Timber.d("subject = %s", subject)
                Timber.d("keywords = %s", keywords)
                Timber.d("creator = %s", creator)
                Timber.d("producer = %s", producer)
                Timber.d("creationDate = %s", creationDate)
                Timber.d("modDate = %s", modDate)
            }
            // tableOfContents can be null, in which case no bookmarks are logged.
            tableOfContents?.apply {
                printBookmarksTree(this, "-")
            }
        }
    }

    /**
     * Nesting depth shows as the dash count: top-level bookmarks get "-", their children "--", and
     * so on.
     */
    private fun printBookmarksTree(tree: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tree) {
            Timber.d("%s %s, p %d", sep, b.title, b.pageIdx)
            if (b.hasChildren()) {
                // hasChildren() is checked first, which is what the !! relies on.
                printBookmarksTree(b.children!!, "$sep-")
            }
        }
    }

    override fun onPageError(page: Int, t: Throwable?) {
        Timber.e("Cannot load page %s", page)
        progress_bar.visibility = View.GONE
    }

    private fun getFileName(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        if (result == null) {
            result = uri.lastPathSegment
        }
        return result
    }
}
