/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.melrador.simba.api.domain

class ChatUserRefresh
