/*
 * Empty class with no members, so an instance carries only its type.
 */
package com.melrador.simba.api.domain

class PlanSelfRefresh
