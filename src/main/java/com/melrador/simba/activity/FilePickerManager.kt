/*
 * Holds the current selection for the picker screens in two hash sets: local Documents and
 * RemoteFiles. The two sets share a combined limit of MAX_LENGTH. Both add methods return false
 * once the limit is reached, or when the item is already in its set.
 */
package com.melrador.simba.activity

import droidninja.filepicker.models.Document

object FilePickerManager {
    const val MAX_LENGTH = 9 // 一次性发送 9条 文件消息
    val uriSelected: HashSet<Document> = hashSetOf()
    val remoteSelected: HashSet<RemoteFile> = hashSetOf()

    fun clear() {
        uriSelected.clear()
        remoteSelected.clear()
    }

    fun containsUri(uri: Document): Boolean {
        // This check matches by Document id, while removeUri relies on the set's own equality.
        return uriSelected.count { item -> item.id == uri.id } > 0
    }

    fun removeUri(uri: Document): Boolean {
        return uriSelected.remove(uri)
    }

    fun addUri(uri: Document): Boolean {
        return if (!isMax()) {
            uriSelected.add(uri)
        } else false
    }

    fun addUrl(url: RemoteFile): Boolean {
        return if (!isMax()) {
            remoteSelected.add(url)
        } else false
    }

    fun containsUrl(url: RemoteFile): Boolean {
        return remoteSelected.contains(url)
    }

    fun removeUrl(url: RemoteFile): Boolean {
        return remoteSelected.remove(url)
    }

    private fun isMax(): Boolean {
        // The limit counts both sets together, so 5 documents and 4 remote files make 9, and any
        // further add is refused.
        return uriSelected.size + remoteSelected.size >= MAX_LENGTH
    }

    fun length(): Int {
        return uriSelected.size + remoteSelected.size
    }
}
