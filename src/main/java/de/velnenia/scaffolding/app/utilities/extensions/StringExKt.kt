/*
 * Groups String extensions for Base64, number, color, URI, JSON and file-name parsing, plus
 * helpers for trimming, prefixes and suffixes, and phone-number cleanup. Most parsing helpers
 * return null or a fallback instead of throwing. The other helpers are independent pure
 * transformations, though a few read the default locale.
 */
@file:JvmName("StringExKt")

package de.velnenia.scaffolding.app.utilities.extensions

import org.json.JSONObject
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import logging.Log2
import org.cryptonode.jncryptor.AES256JNCryptor
import org.cryptonode.jncryptor.CryptorException
import org.json.JSONException
import java.util.Locale

fun String.fromBase64(): String {
    val data = Base64.decode(this, Base64.DEFAULT)
    return String(data, Charsets.UTF_8)
}

fun String.toBase64(noWrap: Boolean = false): String{
    // DEFAULT breaks the output into lines and ends it with a newline, while NO_WRAP yields a
    // single line.
    val flags =  if (noWrap) Base64.NO_WRAP else Base64.DEFAULT
    return Base64.encodeToString(toByteArray(Charsets.UTF_8), flags)
}

/**
 * Returns `true` when the string contains a valid `Int` value, otherwise `false`.
 */
fun String.isInt(): Boolean {
    return try {
        // An optional sign is accepted, so "-7" gives true, while " 7", "" and values beyond Int
        // range such as "2147483648" give false.
        Integer.parseInt(this)
        true
    } catch (e: NumberFormatException) {
        false
    }
}

fun String?.isNotNullOrBlank(): Boolean {
    return !this.isNullOrBlank()
}


/**
 * Trims the string if [trim] is true.
 *
 * @param trim whether the string gets trimmed
 */
fun String.trimIf(trim: Boolean) = when (trim) {
    true -> this.trim()
    false -> this
}

/**
 * Parses the string to a color integer or returns null when it cannot be parsed.
 */
fun String.toColorIntOrNull(): Int? {
    return try {
            Color.parseColor(this)
        }catch (e: Exception) {
            null
        }
}

infix fun String.addSuffix(suffix: String): String {
    return "$this$suffix"
}

infix fun String.addPrefix(prefix: String): String {
    return "$prefix$this"
}

fun String.addPrefixIfNotNull(prefix: String?): String {
    return if(prefix != null) addPrefix(prefix) else this
}

fun String.addSuffixIfNotExist(suffix: String): String {
    return if(endsWith(suffix).not()) addSuffix(suffix)
            else this
}

/**
 * Converts a string to `Double` otherwise returns the `fallback` value.
 *
 * @param fallback double value which gets returned when it cannot be converted
 */
fun String.toDoubleOr(fallback: Double): Double {
    return toDoubleOrNull() ?: fallback
}

fun String.trimDots(length: Int): String {
    // The result keeps length characters, so "abcdefghijkl".trimDots(10) gives "abcdefg...". A
    // length below 3 makes take throw.
    return if (this.length >= length) "${this.take(length - 3)}..." else this
}

fun String.getFileExtensionFromName(): String{
    // Without a dot the whole name comes back, so "README" gives "README", while "a.tar.gz" gives
    // "gz".
    return this.substringAfterLast(".")
}

fun String.removeFileExtension(): String{
    return this.substringBeforeLast('.')
}


/**
 * Decodes the Base64 string and decrypts it with [secret], or returns null when that fails.
 */
fun String.decodeCryptorQrCodeFromBase64(cryptor: AES256JNCryptor, secret: String): String?{
        return try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // below together with decryption failures such as a wrong secret.
            val encrypedDataBinary = Base64.decode(this, Base64.DEFAULT)
            String(cryptor.decryptData(encrypedDataBinary, secret.toCharArray()))
        } catch (e: CryptorException){
            null
        } catch (e: IllegalArgumentException){
            null
        }
}

fun String.toJsonObjectOrNull(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (exception: JSONException) {
        null
    }
}

fun String.orNullIfContains(keyword: String, ignoreCase: Boolean = false) = when {
    this.contains(keyword, ignoreCase) -> null
    else -> this
}


fun String.removeFirstAndLast(value: String): String {
    // Strips the first and the last occurrence, so "\"abc\"" with "\"" gives "abc". A single
    // occurrence is removed only once.
    return this.replaceFirst(value, "").replaceLast(value,"")
}



fun String.toUri(): Uri? = if (isBlank()) null else Uri.parse(this)

fun String.toUriOrNull(): Uri? = try {
    Uri.parse(this)
} catch (exception: Exception) {
    Log2.tag(String::class.java.simpleName).log("Cannot convert String[$this] to Uri")
    null
}

fun String.getCountryCode(): String?{
    // Each country's name in the default locale and its three-letter code are compared, and the
    // first match returns the two-letter code, so "DEU" gives "DE".
    Locale.getISOCountries().forEach {
        val locale = Locale("", it)
        if(locale.displayCountry == this || locale.isO3Country == this){
            return it
        }
    }
    return null
}

/**
 * Returns the index of the [n]th occurrence of [char], or null when there is none.
 */
fun String.nthIndexOf(char: Char, n: Int): Int? {


    var currentLetter = 0
    var count = 0
    while (currentLetter < length) {

        if(this[currentLetter] == char){
            // Counting starts at 1, so an n of 0 or less yields null. For example,
            // "a.b.c".nthIndexOf('.', 2) is 3.
            count++
            if(count == n) return currentLetter
        }

        currentLetter ++

    }

    return null
}

fun String.replaceLast(
        oldValue: String, newValue: String, ignoreCase: Boolean = false): String {

    val index = lastIndexOf(oldValue, ignoreCase = ignoreCase)
    return if (index >= 0)
        // For example, "a-b-c".replaceLast("-", "+") gives "a-b+c".
        this.replaceRange(index, index + oldValue.length, newValue).toString()
    else this
}

fun String.capitalizeFirst(): String{
    if(this.isNotEmpty()){
        val firstLetter = first()

        val UpperCaseFirstLetter =
                if(firstLetter.isLowerCase()) firstLetter.titlecase(Locale.getDefault())
                else firstLetter.toString()

        return UpperCaseFirstLetter + substring(1)
    }
    return this
}

fun String.takeUntil(keyword: String, missingKeywordValue: String = this): String{
    return indexOf(keyword).let {
        if (it == -1) {
            missingKeywordValue
        } else {
            // The keyword is kept, so "key=value".takeUntil("=") gives "key=".
            substring(0, it + keyword.length)
        }
    }
}

fun String.stripPhoneNumber(): String {

    val phoneNumberRegex = Regex("\\+?(\\d+[[\\s-/N#*.,]]*)+")

    // Only a string made wholly of digits and the pattern's separators, with an optional leading
    // plus, is changed. Its separators are removed and a leading 00 becomes +, so "0049 171-23"
    // gives "+4917123".
    return if(this.matches(phoneNumberRegex)){
        val numbersText = this.replace(Regex("[\\s-/N#*.,]*"), "")
        numbersText.replace(Regex("^00"), "+")
    } else this
}

fun String.localisedToLowerCase(): String {
    // This is an exact comparison with Locale.GERMANY, so only de-DE keeps the original case.
    return if (Locale.getDefault() == Locale.GERMANY){
        this
    } else
        this.lowercase(Locale.getDefault())
}
