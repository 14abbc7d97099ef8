package com.melrador.im.activity

//选中图片列表
data class PreViewDataListEvent(val id: String, val previewData: ArrayList<PreviewData>)
