package com.melrador.simba.api.domain

import java.util.ArrayList

//回答发送事件
class RecommendAnswerSendEvent(
    val content: String,
    val mediaList: ArrayList<Any>,
    val linkList: ArrayList<Any>,
    val recommendId: String?
)
