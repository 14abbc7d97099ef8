/*
 * Declares an empty class whose instances carry nothing but their type.
 */
package com.melrador.simba.api.domain

class OnCircleRefresh
