/*
 * Wraps one ChatSessionEntity; because it is a plain class, instances compare by identity.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.greendao.ChatSessionEntity

class ChangeGroupName(val session: ChatSessionEntity)
