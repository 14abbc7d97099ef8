/*
 * Carries no data; the class itself serves as the refresh signal.
 */
package com.melrador.simba.api.domain

class FamilyBindRefresh
