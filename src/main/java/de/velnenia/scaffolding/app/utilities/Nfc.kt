package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.extensions.toPositiveInt

/**
 * Calculates the hex string of the nfc tag.
 * @return the hex string of the given id
 */
fun nfcTagToHexString(id: ByteArray): String {
    // Each byte adds exactly two lowercase hex digits, e.g. bytes 10 and 255 give "0aff"; an empty
    // id gives "".
    val hexString = StringBuilder()
    for (i in id.indices) {
        val byteValue = id[i].toPositiveInt()
        // Values below 16 need a leading zero to keep two digits per byte.
        if (byteValue < 16) {
            hexString.append('0')
        }
        hexString.append(Integer.toHexString(byteValue))
    }
    return hexString.toString()
}
