package com.melrador.simba.viewmodel.data

import com.melrador.simba.bean.CallHistory

import java.util.ArrayList

/**
 * One page state of the call history; pageNo and pageSize feed CallRecordRequest.
 */
class CallRecordData {

    var pageNo: Int = 1

    var pageSize: Int = 20

    /**
     * -1 means no page total has been assigned yet.
     */
    var pageTotal = -1

    var records = ArrayList<CallHistory>()
}
