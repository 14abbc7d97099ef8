/*
 * Route path strings under the "/mrBeta" and "/simba" prefixes, used as navigation keys for
 * screens.
 */
package com.melrador.simba

/**
 * 客户列表
 */
const val ROUTE_CUSTOMER_LIST = "/mrBeta/customerList"

const val ROUTE_SEARCH_CUSTOMER = "/mrBeta/searchCustomer"

const val ROUTE_BACK_LOG = "/simba/backLog"

/**
 * me-个人中心
 */
const val USER_ALL = "/simba/userAll"

const val EARNEST_MONEY = "/simba/earnestMoney"


const val ROUTE_CENTER = "/simba/center"

const val ROUTE_SEARCH = "/simba/search"
