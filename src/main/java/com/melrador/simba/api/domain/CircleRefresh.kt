package com.melrador.simba.api.domain

/**
 *@描述:朋友圈刷新
 */
class CircleRefresh (val name:String?)
