/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.melrador.simba.api.domain

class BetaRequest {
}
