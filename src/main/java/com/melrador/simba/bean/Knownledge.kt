package com.melrador.simba.bean

/**
 * 语音转文字结果
 */
data class Knownledge(val text: String? = "")
