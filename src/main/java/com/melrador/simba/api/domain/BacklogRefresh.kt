/*
 * Empty type with no state, so an instance is told apart only by its class.
 */
package com.melrador.simba.api.domain

class BacklogRefresh
