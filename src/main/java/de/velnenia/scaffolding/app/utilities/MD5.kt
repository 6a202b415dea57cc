/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package de.velnenia.scaffolding.app.utilities

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun String.toMd5(): String {
    try {
        val digest = MessageDigest.getInstance("MD5")
        val messageDigest = digest.digest(this.toByteArray())
        val hexString = StringBuffer()
        for (aMessageDigest in messageDigest) {
            // Masking with 0xFF maps a signed byte such as -1 to 255 ("ff"); values under 16 are
            // padded below, so 10 becomes "0a".
            var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
            while (h.length < 2) {
                h = "0$h"
            }
            hexString.append(h)
        }
        return hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        throw RuntimeException(e)
    }
}
