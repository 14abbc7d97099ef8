/*
 * Wraps one message id string; because it is a plain class, instances compare by identity.
 */
package com.melrador.simba.api.domain

class ChatAddBacklogRefresh(val msgId:String)
