@file:JvmName("UtilityExtension")

package com.galnero.anddiff.utils

import java.security.MessageDigest

/**
 * Lowercase hex MD5 of the text's UTF-8 bytes.
 */
fun generateMD5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
