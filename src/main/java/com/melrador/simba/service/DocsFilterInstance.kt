/*
 * Scans the MediaStore files table for entries that are neither images nor videos, keeps existing
 * non-directory files whose path ends with a configured extension, and turns each one into a
 * Document carrying its content URI, MIME type and size. start runs this scan in the background,
 * caches each new document in allDocument under a per-type key and posts a DocsEvent for it.
 * queryDocs instead returns a fresh map of documents per FileType, optionally sorted, and leaves
 * the cache alone. Both wrap their work in status calls, which post DocsScanStatus and update the
 * shared running flag that start checks before it launches. One shared instance is exposed through
 * the companion object.
 */
package com.melrador.simba.service

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils
import com.melrador.commonlib.ex.sendPost
import com.melrador.saasapp.R
import com.melrador.simba.api.SingleRunner
import com.melrador.simba.api.domain.DocsEvent
import com.melrador.simba.api.domain.DocsScanStatus
import com.melrador.simba.ex.launchIO
import droidninja.filepicker.models.Document
import droidninja.filepicker.models.FileType
import droidninja.filepicker.utils.FilePickerUtils
import java.io.File
import java.util.Comparator
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class DocsFilterInstance {
    /**
     * Lists grow across scans and are emptied only when start is called with isClear set to true.
     */
    var allDocument = hashMapOf<String, ArrayList<Document>>()   // key: FileType.title + FileType.drawable
        private set

    /**
     * Holds the last value passed to status; start reads it to skip launching while a scan or
     * query is reported as running.
     */
    private val running = AtomicBoolean(false)

    /**
     * Kept across start calls; each call adds the PDF type again, and FileType equality decides
     * whether the set grows.
     */
    private val fileTypes = mutableSetOf<FileType>()

    // handles scanned documents one after another
    private val runner = SingleRunner()

    companion object {
        // SYNCHRONIZED lazy initialisation means concurrent first accesses build only one
        // instance.
        val INSTANCE: DocsFilterInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DocsFilterInstance()
        }
    }

    fun status(): Boolean = running.get()

    /**
     * Posts a not-running status and clears the flag as soon as the instance is built.
     */
    init {
        status(false)
    }

    /**
     * Returns at once while running is true; otherwise it optionally clears the cache, registers
     * PDF and scans on an IO coroutine for every registered type.
     */
    fun start(context: Context, isClear: Boolean) {
        if (running.get()) {
            return
        }
        launchIO {
            if (isClear) {
                allDocument.clear()
            }
            val extensions = arrayOf("pdf")
            fileTypes.add(
                FileType(
                    "PDF",
                    extensions,
                    R.drawable.icon_file_pdf
                )
            )
            eventDocs(context, fileTypes.toList())
        }
    }

    private suspend fun eventDocs(context: Context, fileTypes: List<FileType>) {
        status(true)
        withContext(Dispatchers.IO) {
            try {
                // A null resolver or cursor ends the scan without events, while finally still
                // resets the status.
                val cursor = context.contentResolver?.query(
                    MediaStore.Files.getContentUri("external"), projection(),
                    selection(), null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
                ) ?: return@withContext
                val documents = getDocumentFromCursor(fileTypes, cursor)
                fileTypes.forEach { type ->
                    documents.forEach {
                        runner.afterPrevious {
                            // This is a MIME-type check, but getDocumentFromCursor already matched
                            // by path suffix, so a cached document has to pass both tests.
                            if (FilePickerUtils.contains(type.extensions, it.mimeType)) {
                                val name = type.getName()
                                val list = allDocument.getOrPut(name) { arrayListOf() }
                                // Matching on path and MIME type stops a later start without
                                // isClear from caching and announcing files it has already seen.
                                val duplicate = list.any { item -> item.path == it.path && item.mimeType == it.mimeType }
                                if (!duplicate) {
                                    list.add(it)  //缓存
                                    sendPost(DocsEvent(type, it))
                                }
                            }
                        }
                    }
                }
                cursor.close()
            } finally {
                status(false)
            }
        }
    }

    /**
     * The key joins the title with the drawable resource id, so two types with the same title but
     * different icons get separate cache lists.
     */
    private fun FileType.getName() = this.title + this.drawable

    /**
     * Unlike start, this ignores the running flag and never reads or writes allDocument; it
     * returns an empty map when the query yields no cursor.
     */
    suspend fun queryDocs(
        context: Context,
        fileTypes: List<FileType>,
        comparator: Comparator<Document>?
    ): HashMap<FileType, List<Document>> {
        status(true)
        val data = try {
            withContext(Dispatchers.IO) {
            val cursor = context.contentResolver?.query(
                MediaStore.Files.getContentUri("external"), projection(),
                selection(), null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
            )
            if (cursor != null) {
                val documents = getDocumentFromCursor(fileTypes, cursor)
                val createDocumentTypes =
                    createDocumentType(fileTypes, comparator, documents)
                cursor.close()
                createDocumentTypes
            } else {
                hashMapOf()
            }

            }
        } finally {
            status(false)
        }
        return data
    }


    /**
     * create document type
     * @param documents :array list
     * @param comparator :comparator
     * @param fileTypes :array list type
     * @return hash map
     */
    private fun createDocumentType(
        fileTypes: List<FileType>,
        comparator: Comparator<Document>?,
        documents: List<Document>
    ): HashMap<FileType, List<Document>> {
        val data = HashMap<FileType, List<Document>>()
        // Every requested type gets an entry, so a type with no matches maps to an empty list
        // rather than being absent.
        fileTypes.forEach { type ->
            var fileDocuments = documents.filter { document ->
                FilePickerUtils.contains(type.extensions, document.mimeType)
            }
            // Without a comparator, each list keeps the cursor's newest-first DATE_ADDED order.
            comparator?.let {
                fileDocuments = fileDocuments.sortedWith(comparator)
            }
            data[type] = fileDocuments
        }
        return data
    }

    /**
     * get document from curosr
     * @param data :data
     * @param filterFileType : filterFileType
     */
    private fun getDocumentFromCursor(
        filterFileType: List<FileType>,
        data: Cursor
    ): List<Document> {
        val list = ArrayList<Document>()
        while (data.moveToNext()) {
            val imageId =
                data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
            val path =
                data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
            val title = data.getString(
                data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)
            )
            Timber.d("getDocumentFromCursor: %s",path)
            // Rows without a path are skipped, and so are paths that point to a directory or to a
            // file that no longer exists.
            if (path != null) {
                // The type is found by path suffix: the first type in list order that has any
                // matching extension wins.
                val fileType = getFileType(ArrayList(filterFileType), path)
                val file = File(path)
                val uri = ContentUris.withAppendedId(
                    MediaStore.Files.getContentUri("external"),
                    imageId
                )
                if (fileType != null && !file.isDirectory && file.exists()) {

                    val document = Document(imageId, title, uri)
                    document.fileType = fileType
                    var mimeType: String? = data.getString(
                        data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
                    )
                    // A null MIME type is stored as the empty string, so document.mimeType is
                    // never null.
                    if (mimeType == null || TextUtils.isEmpty(mimeType)) {
                        mimeType = ""
                    }
                    document.mimeType = mimeType
                    document.size = data.getString(
                        data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                    )
                    // Relies on Document equality to drop repeated rows from the same cursor.
                    if (!list.contains(document)) {
                        list.add(document)
                    }
                }
            }
        }
        return list
    }

    /**
     * get documentFileType from path
     * @param fileTypes :array list of file type
     * @param path :path
     * @return file type
     */
    private fun getFileType(fileTypes: ArrayList<FileType>, path: String): FileType? {
        val length = fileTypes.size
        for (j in 0 until length) {
            for (extension in fileTypes[j].extensions)
                // This is a plain case-sensitive suffix test, so "pdf" matches "/docs/report.pdf"
                // but not "/docs/report.PDF".
                if (path.endsWith(extension))
                    return fileTypes[j]
        }
        return null
    }

    private fun projection() = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.SIZE,
        MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.TITLE
    )

    // everything except images and videos
    private fun selection() = (MediaStore.Files.FileColumns.MEDIA_TYPE + "!=" +
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " + MediaStore.Files.FileColumns.MEDIA_TYPE +
            "!=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)


    /**
     * The event is posted before the flag is set, so a listener reacting to it may still read the
     * previous running value.
     */
    private fun status(isRunning: Boolean) {
        sendPost(DocsScanStatus(isRunning))
        running.set(isRunning)
    }
}
