/*
 * Captures the MessageStatus type so Gson can deserialize it.
 */
package com.melrador.simba.fragment

import com.google.gson.reflect.TypeToken
import com.melrador.imcore.MessageStatus

internal class MessageStatusTypeToken : TypeToken<MessageStatus>()
