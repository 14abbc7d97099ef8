/*
 * Fetches recommended answers, the knowledge tag tree and the user's recent recommendations from
 * two remote stores, and submits a new recent recommendation. Each fetch builds its request inside
 * an http block and, on success, posts the response's data field to its own LiveData, so observers
 * receive results instead of return values. Values are set with postValue, which allows posting
 * from a non-main thread. A failed recent-list fetch goes to a separate recentError channel, so
 * the UI can handle it apart from the other calls. The tag tree can be pruned of empty branches
 * before display.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.RecentRecommendResponse
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.melrador.simba.api.domain.SubmitRecentRecommendRequest
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.RecommendQueryAnswerRequest
import com.melrador.simba.api.domain.SimBaUserIdRequest
import com.melrador.simba.api.knowledgeStore
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.http.http

class SearchRecommendViewModel : BaseViewModel() {
    /**
     * Holds one page of answers from the latest searchRecommend call; if a successful response has
     * a null data field, null is posted.
     */
    val list: MutableLiveData<Pageable<RecommendAnswerResponse>> = MutableLiveData()
    val tagList: MutableLiveData<ArrayList<RecommendTagTreeResponse>> = MutableLiveData()
    val recentList: MutableLiveData<ArrayList<RecentRecommendResponse>> = MutableLiveData()
    /**
     * Receives the raw failure value, and only from getRecentRecommend.
     */
    val recentError: MutableLiveData<Any> = MutableLiveData()


    /**
     * 搜索问答回答
     */
    fun searchRecommend(
        currentPage: Int,
        model: Int,
        content: String?,
        labels: ArrayList<String> = ArrayList()
    ) {
        http<BaseResponse<Pageable<RecommendAnswerResponse>>, Pageable<RecommendAnswerResponse>> {
            // The page, model and labels are passed through unchanged; labels defaults to an empty
            // list, so no labels are sent unless the caller supplies some.
            api = knowledgeStore.searchQaByAnswer(
                RecommendQueryAnswerRequest(
                    content = content,
                    page = currentPage,
                    labels = labels,
                    model = model
                )
            )
            onSuccess {
                list.postValue(it?.data)
            }
            onFailed {
                e.postValue(Exception("无数据"))
            }
        }
    }

    /**
     * 获取标签
     */
    fun getRecommendTag() {
        http<BaseResponse<ArrayList<RecommendTagTreeResponse>>, ArrayList<RecommendTagTreeResponse>> {
            api = knowledgeStore.searchQaKonwledgeTypeTree()
            onSuccess {
                tagList.postValue(it?.data)
            }
            onFailed {
                e.postValue(Exception("无数据"))
            }
        }
    }

    /**
     * 获取用户最近推荐列表
     */
    fun getRecentRecommend() {
        http<BaseResponse<ArrayList<RecentRecommendResponse>>, ArrayList<RecentRecommendResponse>> {
            // The user id comes from the global BETA_LOGIN; if that is null, the request is still
            // sent with a null id.
            api = simbaUserStore.queryRecentCommend(
                SimBaUserIdRequest(
                    BETA_LOGIN?.simbaUserId
                )
            )
            onSuccess {
                recentList.postValue(it?.data)
            }
            onFailed {
                recentError.postValue(it)
            }
        }
    }

    /**
     * 提交最近推荐
     */
    fun commitSendRecommend(
        content: String,
        knowledgeId: String,
        attachmentList: List<SubmitRecentRecommendRequest.Attachment>?,
        cardLinkList: List<SubmitRecentRecommendRequest.CardLinks>?
    ) {
        // No onSuccess or onFailed handler is set, so the outcome of the submission is not posted
        // to any LiveData.
        http<BaseResponse<Any>, Any> {
            api = simbaUserStore.submitRecentCommend(
                SubmitRecentRecommendRequest(
                    attachmentList = attachmentList,
                    cardLinks = cardLinkList,
                    content = content,
                    knowledgeId = knowledgeId,
                    simbaUserId = BETA_LOGIN?.simbaUserId
                )
            )
        }
    }

    /**
     * 删除标签tree中为空的tag
     */
    fun tagListRemoveEmpty(list: ArrayList<RecommendTagTreeResponse>?): ArrayList<RecommendTagTreeResponse>? {
        // Nodes to drop are collected first and removed after the loop, because removing from the
        // list while forEach iterates it would throw ConcurrentModificationException.
        val nullList = ArrayList<RecommendTagTreeResponse>()
        list?.forEach {
            // A node with a zero count is dropped with its whole subtree, so its children are
            // never visited.
            if (it.knowledgeCount == 0) {
                nullList.add(it)
            } else if (it.children != null) {
                // The return value is ignored because the child list is pruned in place. For
                // example, [A(count 0), B(count 3, children [C(0), D(2)])] becomes [B(children
                // [D])].
                tagListRemoveEmpty(it.children);
            }
        }
        list?.removeAll(nullList)
        // Returns the same list instance after pruning, or null when given null.
        return list;
    }

}
