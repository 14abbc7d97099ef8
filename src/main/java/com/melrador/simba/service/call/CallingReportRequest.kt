package com.melrador.simba.service.call

/**
 * 呼叫结束报告
 */
data class CallingReportRequest(
    var callId:String? = "",
    var callTypeCode: Int? = 0,// 呼叫类型
    var customerPhoneNumber:String? = "",
    var serviceStartTime:Long? = 0,
    var serviceEndTime :Long? = 0,
    var callDuration: Int? = 0,//通话时长
    var fileId: String? = "",
    var answerStateCode: Int? = null
)
