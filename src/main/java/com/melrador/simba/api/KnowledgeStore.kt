/*
 * Declares Retrofit POST endpoints on the simba-knowledge service. All but translate return a Call
 * to run with execute or enqueue. Results come wrapped in BaseResponse, as a single object, a list
 * or a Pageable page.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.KnowledgeQueryRequest
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.api.domain.RecommendQueryAnswerRequest
import com.melrador.simba.api.domain.RecommendQueryRequest
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.melrador.simba.bean.Knownledge
import com.melrador.simba.bean.Recommend

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface KnowledgeStore {
    @POST("simba-knowledge/asr/nlsAsr")
    fun text(@Body request: KnowledgeQueryRequest): Call<BaseResponse<Knownledge>>

    /**
     * Same path and body as text, but as a suspend function it returns the BaseResponse directly,
     * so coroutine callers can use it without a Call.
     */
    @POST("simba-knowledge/asr/nlsAsr")
    suspend fun translate(@Body request: KnowledgeQueryRequest): BaseResponse<Knownledge>

    @POST("simba-knowledge/qa/search/searchQaByIds")
    fun searchQaByIds(@Body request: RecommendQueryRequest): Call<BaseResponse<ArrayList<Recommend>>>

    @POST("simba-knowledge/qa/search/searchQaByLabel")
    fun searchQaByLabel(@Body request: RecommendQueryAnswerRequest): Call<BaseResponse<Pageable<RecommendAnswerResponse>>>


    /**
     * The body defaults to an empty Any, so callers can invoke this with no arguments.
     */
    @POST("simba-knowledge/knowledge/label/getLabelTree")
    fun searchQaKonwledgeTypeTree(@Body request: Any = Any()): Call<BaseResponse<ArrayList<RecommendTagTreeResponse>>>


    /**
     * Shares the request type and the Pageable reply of searchQaByLabel; only the path differs.
     */
    @POST("simba-knowledge/qa/search/searchQaByAnswer")
    fun searchQaByAnswer(@Body request: RecommendQueryAnswerRequest): Call<BaseResponse<Pageable<RecommendAnswerResponse>>>
}
