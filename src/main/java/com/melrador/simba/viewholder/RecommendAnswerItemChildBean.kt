/*
 * Holds one Recommend, fixed at construction, as a child item.
 */
package com.melrador.simba.viewholder

import com.melrador.simba.bean.Recommend

class RecommendAnswerItemChildBean(
    val bean: Recommend
)
