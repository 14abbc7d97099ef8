@file:JvmName("MessageInputTypesFragmentKt")

package com.melrador.simba.fragment

// Replaces the scheme and host of url with domain, keeping the path
fun replaceDomain(domain: String, url: String): String {
    val startIndex = url.indexOf("://") + 3
    val shortUrl = url.substring(startIndex)
    val endIndex = shortUrl.indexOf("/")
    val end = shortUrl.substring(endIndex)
    return domain + end
}

// Extra keys of the plan and proposal results that onSend reads from the result intent
const val KEY_PLAN_TYPE = "planType"
const val KEY_PLAN_POJO = "planPojo"
const val KEY_PLAN_CODE = "planCode"
const val KEY_PROPOSAL_POJO = "proposalPojo"
const val KEY_PROPOSAL_CODE = "proposalCode"
const val sProposalDistributionType = "proposalDistributionType"
const val sProposalAnswer = "proposalAnswer"
const val sProposalAnswerInterface = "proposalAnswerInterface"
