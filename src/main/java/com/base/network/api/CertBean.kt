/*
 * Status response carrying a certificate version number and an optional store string.
 */
package com.base.network.api

import androidx.annotation.Keep
import app.common.StatusMessage

@Keep
data class CertBean(
    val cerVer: Int,
    val oStore: String?
) : StatusMessage()
