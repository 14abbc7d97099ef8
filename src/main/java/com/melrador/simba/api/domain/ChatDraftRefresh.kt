/*
 * Wraps one toImAccount string, which may be null; instances compare by identity.
 */
package com.melrador.simba.api.domain

class ChatDraftRefresh(val toImAccount:String?)
