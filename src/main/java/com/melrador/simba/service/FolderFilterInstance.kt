/*
 * Lists one folder's subfolders and PDF files for a file picker, putting folders before files and
 * then sorting by name, and wraps each folder as a Dir and each PDF as a Document with a fresh
 * GenerateUUID id. It also derives storage roots from the app's external cache path and offers
 * helpers for theme attributes, extensions and readable sizes, shared through one lazily built
 * INSTANCE.
 */
package com.melrador.simba.service

import android.content.Context
import android.net.Uri
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.melrador.saasapp.R
import droidninja.filepicker.models.Document
import droidninja.filepicker.models.FileType
import java.io.File
import java.io.FileFilter
import java.util.Collections
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.math.pow
import kotlin.math.roundToInt

class FolderFilterInstance {
    companion object {
        const val CACHE_DIR_PATH_PART = "/Android"

        /**
         * Keeps directories and names that end exactly in lowercase .pdf; a null file is rejected.
         */
        val fileFilter = FileFilter { file ->
            if (file?.isDirectory == true)
                true
            else
                file?.name?.endsWith(".pdf") == true
        }

        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FolderFilterInstance() }
    }

    /**
     * Returns null when root is null or cannot be listed; elements are Dir or Document, so callers
     * must check the type.
     */
    operator fun get(root: File?): ArrayList<Any>? {
        val extension = arrayOf("pdf")
        val fileType = FileType("PDF", extension, R.drawable.icon_file_pdf)
        val fList = root?.listFiles(fileFilter)?.toList()
        if (fList != null)
            Collections.sort(fList, object : Comparator<File> {
                override fun compare(o1: File, o2: File): Int {
                    // Folders come before files; otherwise names compare case-sensitively, so
                    // B.pdf sorts before a.pdf.
                    if (o1.isDirectory && o2.isFile) return -1
                    return if (o1.isFile && o2.isDirectory) 1 else o1.name.compareTo(o2.name)
                }
            })
        return fList?.map {
            if (it.isDirectory) {
                Dir(it, desc = null)
            } else {
                Document(
                    id = GenerateUUID.next(),
                    name = it.name,
                    uri = Uri.fromFile(it),
                    size = it.length().toString(),
                    fileType = fileType
                )

            }
        }?.let{collect -> ArrayList(collect)}
    }

    fun getExternalStoragePaths(context: Context): LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        val dirs = ArrayList<File>()
        val externalCacheDir = context.externalCacheDir
        externalCacheDir?.let {
            dirs.add(it)
        }
        dirs.forEach {
            val dirPath = it.path
            // Keeps the text before the first /Android, so /storage/x/Android/data/app/cache
            // yields the key /storage/x and the name x.
            val storagePath = dirPath.split("/Android")[0]
            map[storagePath] = File(storagePath).name
        }
        return map
    }

    @DrawableRes
    fun attrToResId(context: Context, @AttrRes attr: Int): Int {
        val attrs = intArrayOf(attr)
        val ta = context.theme.obtainStyledAttributes(attrs)
        val resId = ta.getResourceId(0, 0)
        // Returns 0 when the attribute resolves to no resource.
        ta.recycle()
        return resId
    }

    fun getFileExtension(fileName: String): String {
        val lastDotPos = fileName.lastIndexOf(".")
        return if (lastDotPos == -1) ""
        else fileName.substring(lastDotPos + 1, fileName.length).toLowerCase(Locale.getDefault())
    }

    public fun getHumanReadableFileSize(context: Context, size: Long): String {
        val units = context.getResources().getStringArray(R.array.efp__size_units)
        var i = units.size
        // Tries the largest unit first, so 2048 fails 1024^2, then meets 1024 and gives 2 with
        // units[1].
        while (--i >= 0) {
            if (size >= 1024.0.pow(i.toDouble())) {
                return (size / 1024.0.pow(i.toDouble())).roundToInt()
                    .toString() + ' ' + units[i]
            }
        }
        // Reached only when size is below 1, such as 0.
        return size.toString() + ' ' + units[0]
    }
}
