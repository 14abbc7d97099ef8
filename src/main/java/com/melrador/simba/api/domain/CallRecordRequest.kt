package com.melrador.simba.api.domain

/**
 * 通话记录分页查询
 */
class CallRecordRequest {
    var pageNo: Int = 1
    var pageSize: Int = 20
}
