/*
 * Integer row types, read from the "type" entry of each holder's values map.
 */
package com.melrador.simba.viewholder

const val PlanSelfType = 0

const val PlanDNAType = 1

const val PlanSameType = 2

const val PlanAllType = 3

const val PlanDeliveryOfficerfType = 4

const val PlanConnectPlan = 5

const val PlanConnectDNA = 6

const val PlanSignType=9

const val PlanVersionType=8
