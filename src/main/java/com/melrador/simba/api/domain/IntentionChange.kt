/*
 * Pairs one intention-level entry with a nullable id string.
 */
package com.melrador.simba.api.domain

class IntentionChange(val it: IntentinLevelResponse.CustomerIntentionLevel,val id: String?)
