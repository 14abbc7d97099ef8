package com.sylavia.imcore.log

/**
 * 日志上传的环境
 */
enum class ENV {
    SIT, PRE, PRD
}
