/*
 * Names the customer whose placeholder image failed to send.
 */
package com.melrador.simba.api.domain

class SendPlaceholderImgFailed(val customerSimbaUserId: String)
