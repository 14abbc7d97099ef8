/*
 * Runs a paged, label-filtered question-and-answer search through knowledgeStore and posts the
 * returned page to list. On failure it posts an Exception with a fixed message to e.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.api.domain.RecommendQueryAnswerRequest
import com.melrador.simba.api.knowledgeStore
import com.melrador.simba.http.http

class RecommendWordViewModel : BaseViewModel() {
    val list = MutableLiveData<Pageable<RecommendAnswerResponse>>()
    /**
     * labels defaults to an empty list; content may be null and is passed into the request
     * unchanged.
     */
    fun searchRecommend(
        currentPage: Int,
        model: Int,
        content:String?,
        labels: ArrayList<String> = arrayListOf()
    ) {
        http<Pageable<RecommendAnswerResponse>>(this) {
            api = knowledgeStore.searchQaByLabel(
                RecommendQueryAnswerRequest(
                    content = content,
                    page = currentPage,
                    labels = labels,
                    model = model
                )
            )
            onSuccess {
                // Posts null when the response carries no data.
                list.postValue(it?.data)
            }
            onFailed {
                e.postValue(Exception("无数据"))
            }

        }
    }
}
