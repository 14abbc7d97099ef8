/*
 * Holds one RecommendAnswerResponse, exposed unchanged through the read-only bean property.
 */
package com.melrador.simba.viewholder

import com.melrador.simba.api.domain.RecommendAnswerResponse

class RecommendSendBean(bean: RecommendAnswerResponse) {

    val bean = bean

}
