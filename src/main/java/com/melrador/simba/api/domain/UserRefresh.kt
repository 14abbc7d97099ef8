/*
 * An empty class with no fields or members, so its instances carry no data.
 */
package com.melrador.simba.api.domain

class UserRefresh
