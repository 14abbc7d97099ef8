package com.melrador.simba.api.domain

data class OrderNumRequest(
    val orderNum: String?
)
