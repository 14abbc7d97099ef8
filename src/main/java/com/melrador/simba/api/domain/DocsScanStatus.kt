package com.melrador.simba.api.domain

/**
 * @描述: 扫描状态
 */
class DocsScanStatus(val status: Boolean)
