/*
 * Declares a type with no fields or methods, so an instance carries only its type.
 */
package com.melrador.simba.api.domain

class BacklogDetailRefresh
