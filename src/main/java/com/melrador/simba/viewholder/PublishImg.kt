/*
 * Holds one picked image's Uri, which may be null, for a publish row.
 */
package com.melrador.simba.viewholder

import android.net.Uri

data class PublishImg(
    var uri: Uri?
)
