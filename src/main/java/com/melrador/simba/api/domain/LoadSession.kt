/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.melrador.simba.api.domain

class LoadSession
