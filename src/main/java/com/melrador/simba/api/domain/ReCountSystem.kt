/*
 * Empty class; an instance carries no data, only its type.
 */
package com.melrador.simba.api.domain

class ReCountSystem {
}
