/*
 * Wraps a single MessageStatus as the body of a last message.
 */
package com.melrador.simba.api.domain

import com.melrador.imcore.MessageStatus

class LastMsg(val body: MessageStatus)
