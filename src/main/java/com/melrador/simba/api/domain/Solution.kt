/*
 * Holds one design solution's display data as a value object, with every field a nullable String
 * that defaults to null, so callers can build one from any subset of fields.
 */
package com.melrador.simba.api.domain

/**
 * The reference price is stored as text, so it must be parsed before any arithmetic.
 */
data class Solution(
        /** 图表图片地址 */
        val chartPicUrl: String? = null,
        /** 装修类型 */
        val decorationType: String? = null,
        /** 平面设计图地址 */
        val graphicDesignUrl: String? = null,
        /** 封面图片地址 */
        val mainImg: String? = null,
        /** 方案描述 */
        val solutionDesc: String? = null,
        /** 方案ID */
        val solutionId: String? = null,
        /** 方案名称 */
        val solutionName: String? = null,
        /** 方案参考价 */
        val solutionPrice: String? = null,
        /** 方案风格 */
        val solutionStyle: String? = null
)
