/*
 * Serializable request holding optional filter criteria and paging, which defaults to page 1 with
 * 200 items.
 */
package com.melrador.simba.api.domain

import java.io.Serializable

/**
 * Every filter field is mutable and nullable, so callers set only the criteria they need. Being a
 * data class, it has value equality and copy().
 */
data class ContactTagRequest(
    var buildingId: String? = null,
    var lastRecordType: String? = null,
    var orderStates: List<Int>? = null,
    var signingStates: List<Int>? = null,
    var startDeliverTime: String? = null,
    var endDeliverTime: String? = null,
    var startDepositTime: String? = null,
    var endDepositTime: String? = null,
    var pageNo: Int = 1,
    var pageSize: Int = 200,
    var indexName: String? = null,
    var userIds: ArrayList<String>? = null,
    var simbaIds: ArrayList<Long>? = null,
) : Serializable
