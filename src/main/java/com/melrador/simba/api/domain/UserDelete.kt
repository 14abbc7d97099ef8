/*
 * Wraps a list of strings under the field name delete.
 */
package com.melrador.simba.api.domain

class UserDelete(
    val delete: ArrayList<String>
)
