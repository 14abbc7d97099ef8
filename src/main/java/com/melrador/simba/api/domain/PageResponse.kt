package com.melrador.simba.api.domain

//有总数，没有总页
data class PageResponse<T>(val code: Int?, val data: T, val pageNo: Int?, val count: Int?)
