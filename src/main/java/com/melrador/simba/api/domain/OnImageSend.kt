/*
 * Holds a non-null java.io.File reference and adds no further state or logic.
 */
package com.melrador.simba.api.domain

import java.io.File

class OnImageSend(val file: File)
