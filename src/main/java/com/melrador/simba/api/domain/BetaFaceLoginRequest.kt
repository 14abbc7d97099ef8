/*
 * Login request that carries an optional Base64 face image, which defaults to null.
 */
package com.melrador.simba.api.domain

data class BetaFaceLoginRequest(
    val faceImageBase64: String? = null,
)
