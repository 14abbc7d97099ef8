/*
 * Declares the Retrofit endpoints for chat sessions, message sync, search, withdrawal, forwarding,
 * voice translation and file lists under the simba-im service. Each method sends its request
 * object as the POST body and returns an unexecuted Call, so nothing goes out until the caller
 * runs execute or enqueue. Most replies come wrapped in BaseResponse, but createSession and the
 * ChatQuerySessionRequest overload of getSession return ChatSessionResponse directly. Paged
 * session lists decode straight into the greendao ChatSessionEntity, and message sync decodes into
 * ChatBody packets.
 */
package com.melrador.simba.api

import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.ChatMessageListRequest
import com.melrador.simba.api.domain.ChatQuerySessionRequest
import com.melrador.simba.api.domain.ChatSessionNewRequest
import com.melrador.simba.api.domain.ChatSessionQueryRequest
import com.melrador.simba.api.domain.ChatSessionResponse
import com.melrador.simba.api.domain.FileListData
import com.melrador.simba.api.domain.ForwardRequest
import com.melrador.simba.api.domain.GetFileListRequest
import com.melrador.simba.api.domain.ListSyncChatSessionRequest
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.RegerMessageRequest
import com.melrador.simba.api.domain.SearchMessageAggRequest
import com.melrador.simba.api.domain.SearchMessageAggResponse
import com.melrador.simba.api.domain.SearchMessageAggregateRequest
import com.melrador.simba.api.domain.SearchMessageAggregateResponse
import com.melrador.simba.api.domain.SearchMessageRequest
import com.melrador.simba.api.domain.SearchSessionMessageResponse
import com.melrador.simba.api.domain.VoiceTranslateRequest
import com.melrador.simba.greendao.ChatSessionEntity

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit generates the implementation from this interface. The paths have no leading slash, so
 * they resolve relative to the base URL, and that base URL needs a trailing slash to keep its own
 * path segment. The two getSession overloads differ only by request type, so the argument type
 * decides which path is called.
 */
interface ChatStore {
    /**
     * 创建会话
     *
     */
    @POST("simba-im/im/chat/session/create")
    fun createSession(@Body request: ChatSessionNewRequest): Call<ChatSessionResponse>

    /**
     * 获取会话
     *
     */
    @POST("simba-im/im/chat/session/getImChatSession")
    fun getSession(@Body request: ChatQuerySessionRequest): Call<ChatSessionResponse>


    /**
     * 查询会话列表
     *
     * @param request request
     */
    @Deprecated("老版本搜索使用")
    @POST("simba-im/im/chat/session/query-page")
    fun getSession(@Body request: ChatSessionQueryRequest): Call<BaseResponse<Pageable<ChatSessionEntity>>>


    /**
     * 查询消息
     *
     */
    @POST("simba-im/im/chat/message/listSyncImChatMessage")
    fun listSyncChatMessage(@Body request: ChatMessageListRequest): Call<BaseResponse<Pageable<ChatBody>>>

    /**
     * 查询会话列表
     *
     */
    @POST("simba-im/im/chat/session/listSyncChatSession")
    fun listSyncChatSession(@Body request: ListSyncChatSessionRequest): Call<BaseResponse<Pageable<ChatSessionEntity>>>

    /**
     * 查询
     *
     */
    @POST("simba-im/common/aggregateSearch")
    fun aggregateSearch(@Body request: SearchMessageAggregateRequest): Call<BaseResponse<SearchMessageAggregateResponse>>

    /**
     * 撤回
     *
     */
    @POST("simba-im/im/chat/message/withdraw")
    fun regerMessage(@Body request: RegerMessageRequest): Call<BaseResponse<Any>>

    /**
     * 转发
     *
     */
    @POST("simba-im/im/chat/message/relay")
    fun forwardMessage(@Body request: ForwardRequest): Call<BaseResponse<Any>>

    /**
     * 语音转换
     *
     */
    @POST("simba-im/im/chat/message/voiceTranslate")
    fun voiceTranslate(@Body request: VoiceTranslateRequest): Call<BaseResponse<Any>>

    /**
     * 获取文件列表
     *
     */
    @POST("simba-im/file/getFileList")
    fun getFileList(@Body request: GetFileListRequest): Call<BaseResponse<ArrayList<FileListData>>>

    //新聊天搜索
    @POST("simba-im/im/chat/session/queryEsMessageAgg")
    fun queryEsMessageAgg(@Body request: SearchMessageAggRequest): Call<BaseResponse<SearchMessageAggResponse>>

    /**
     * This is the companion of queryEsMessageAgg. It takes a SearchMessageRequest instead of the
     * aggregate request and decodes the reply as SearchSessionMessageResponse.
     */
    @POST("simba-im/im/chat/session/queryEsMessage")
    fun queryEsMessage(@Body request: SearchMessageRequest): Call<BaseResponse<SearchSessionMessageResponse>>
}
