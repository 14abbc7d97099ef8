/*
 * Wraps a picked document together with its file type.
 */
package com.melrador.simba.api.domain

import droidninja.filepicker.models.Document
import droidninja.filepicker.models.FileType

class DocsEvent(val fileType: FileType, val document: Document)
