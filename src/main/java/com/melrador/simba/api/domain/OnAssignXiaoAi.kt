/*
 * Holds one nullable user id string and offers no behavior beyond reading it.
 */
package com.melrador.simba.api.domain

class OnAssignXiaoAi(val simbaUserId: String?)
