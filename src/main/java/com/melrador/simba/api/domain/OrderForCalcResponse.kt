/*
 * Holds one order's amounts, status, version and solution details as an immutable value; every
 * field is nullable and defaults to null, so a partially filled payload still constructs, and
 * amounts stay as strings.
 */
package com.melrador.simba.api.domain

/**
 * Being a data class, equality, hashing and copy use all sixteen properties; the Boolean flags
 * have three states, where null differs from false.
 */
data class OrderForCalcResponse(
    val contractAmount: String? = null,
    val contractSubmitDate: String? = null,
    val dueInAmount: String? = null,
    val houseInfo: String? = null,
    val orderNum: String? = null,
    val orderStatus: Int? = null,
    val orderStatusName: String? = null,
    val orderTotalAmount: String? = null,
    val realFundAmount: String? = null,
    val signSolution: SignSolution? = null,
    val solutionList: List<Solution?>? = null,
    val version: String? = null,
    val versionDesc: String? = null,
    val versionRemark: String? = null,
    val versionSupportCalc: Boolean? = null,
    val supportLoanCalc: Boolean? = null
)
