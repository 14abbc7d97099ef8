/*
 * A page of results: its list plus pageNo, totalCount and totalPage, all nullable.
 */
package com.melrador.simba.api.domain

import java.util.ArrayList

data class Pageable<T>(val list: ArrayList<T>?, val pageNo: Int?, val totalCount: Int?, val totalPage: Int?)
