/*
 * Pairs one Media item with the isSelect Boolean, both read-only.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.bean.Media

class RecommendAnswerImgAddOrRemove(isSelect: Boolean, media: Media) {
    val isSelect = isSelect
    val media = media
}
