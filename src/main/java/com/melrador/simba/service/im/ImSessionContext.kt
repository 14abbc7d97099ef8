package com.melrador.simba.service.im

/**
 * The state of one IM connection, set on its ChannelContext when the connection is made.
 */
class ImSessionContext
