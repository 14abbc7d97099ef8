package com.melrador.simba.api

/*
 * The stores under the getter names that some callers import.
 */
fun getAladdinStore() = aladdinStore

fun getBetaStore() = betaStore

fun getChatStore() = chatStore

fun getKnowledgeStore() = knowledgeStore
