/*
 * Specializes BaseResponse with ChatSessionEntity as its type argument, adding no members.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.greendao.ChatSessionEntity

class ChatSessionResponse : BaseResponse<ChatSessionEntity>()
