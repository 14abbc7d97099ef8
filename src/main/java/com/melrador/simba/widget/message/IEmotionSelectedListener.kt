package com.melrador.simba.widget.message

/**
 *
 * 项目名: simba
 * 文件名: IEmotionSelectedListener
 * 项目描述: 表情监听
 *
 */
interface IEmotionSelectedListener {

    /**
     * key is the emoji display text, or "/DEL" for the delete cell.
     */
    fun onSelected(key: String?)
}
