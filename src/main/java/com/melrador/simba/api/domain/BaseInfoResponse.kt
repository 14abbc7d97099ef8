/*
 * Value types describing the base-info payload: the user's name, avatar and id, an optional
 * CustomerIndex of customer counters, and a BuildingInfo row type carrying an optional
 * ContactTagRequest.
 */
package com.melrador.simba.api.domain

/**
 * customerIndex is the only nullable field here, so readers must handle a missing counter block.
 */
data class BaseInfoResponse(val customerIndex: CustomerIndex?,
                            val headimg: String,
                            val name: String,
                            val simbaUserId: Int) {

    data class CustomerIndex(val amendmentNotOnlineCount: Int, //线下修订待线上修订个数
                             val customerCount: Int, //客户总数
                             val customerDataUpdateTime: String, //上次数据更新时间
                             val designNotSubmittedCount: Int, //需要提交设计的客户数
                             val notCoveredForMoreThanThreeDaysCount: Int,
                             val solutionNotCoveredInMoreThanTwoWeeksCount: Int,
                             val solutionUnconfirmedCount: Int,
                             val solutionUnmodifiedCount: Int,
                             val submittedDesignCount: Int,
                             val thirtyDayCoverageCount: Int,
                             val todayCoverageCount: Int,
                             val lastThreeDayInteractionCount: Int,//3天未联系
                             val todayInteractionCount: Int,
                             val unConfirmCount: Int //没有确认需求的客户数
    )

    /**
     * Every field has a default, so it can be built with no arguments; bean is the only var, and
     * because it is a constructor property, reassigning it changes equals and hashCode.
     */
    data class BuildingInfo(val buildingName: String? = "",
                            val buildingId: Int? = null,
                            val customerCount: Int? = null,
                            val orderCount: Int? = null,
                            val zoneName: String? = "",
                            var bean: ContactTagRequest? = null)
}
