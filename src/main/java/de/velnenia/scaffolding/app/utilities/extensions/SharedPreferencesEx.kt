/*
 * Stores composite values in SharedPreferences as strings: DateTimes as ISO text or through the
 * UTC helpers, enums by name, and lists of longs or (Long, DateTime) pairs joined with "~".
 * putPairs writes pairs in Pair's "(first, second)" text form, and getPairs reads them back by
 * stripping the parentheses. addToPairList and the map functions build on these two. The nullable
 * put functions remove the key on null, so the matching getter then treats the key as missing.
 * Every write uses apply, which updates memory at once and writes to disk asynchronously.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.SharedPreferences
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.toUtc
import libs.kodatimes.toDateTime
import org.joda.time.DateTime

/**
 * Replaces the first stored pair that has the same Long and puts the new pair at the end, so
 * [(1,a),(2,b)] plus (1,c) gives [(2,b),(1,c)].
 */
fun SharedPreferences.addToPairList(key: String, value: Pair<Long, DateTime>) {
    val list = getPairs(key).toMutableList()
    val elementWithSameKey = list.find { it.first == value.first }
    if (elementWithSameKey == null) {
        val newList: List<Pair<Long, DateTime>> = list + listOf(value)
        putPairs(key, newList)
    } else {
        list.remove(elementWithSameKey)
        list.add(value)
        putPairs(key, list)
    }
}

fun SharedPreferences.getDateTime(key: String): DateTime? {
    val string = getString(key, null)
    return string?.toDateTime()
}

fun SharedPreferences.getDateTimeFromUtc(key: String, time: DateTime?): DateTime? {
    return getString(key, null)?.fromUtcToLocal() ?: time
}

inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String): T? {
    return getString(key, null)?.let { enumValueOf<T>(it) }
}

/**
 * Pieces that are not numbers are dropped, so an empty stored string yields an empty list rather
 * than the default.
 */
fun SharedPreferences.getLongList(key: String, default: List<Long> = emptyList()): List<Long> {
    return getString(key, null)
            ?.split("~")
            ?.mapNotNull { it.toLongOrNull() }
            ?: default
}

fun SharedPreferences.getPairs(key: String): List<Pair<Long, DateTime>> {
    // A missing key reads as "", which splits into a single empty piece; that piece is skipped
    // below, so the result is an empty list.
    return getString(key, "")!!.split("~").mapNotNull {
        if (it.isEmpty()) return@mapNotNull null
        // Each piece must contain a comma, or the destructuring throws.
        val (timestampPart, dateTimePart) = it.split(",")
        parseTimestamp(timestampPart) to parseDateTime(dateTimePart)
    }
}

fun SharedPreferences.putInt(key: String, integer: Int?) {
    if (integer == null) edit().remove(key).apply()
    else edit().putInt(key, integer).apply()
}

fun SharedPreferences.putLong(key: String, l: Long?) {
    if (l == null) edit().remove(key).apply()
    else edit().putLong(key, l).apply()
}

fun SharedPreferences.putString(key: String, s: String?) {
    if (s == null) edit().remove(key).apply()
    else edit().putString(key, s).apply()
}

// Extensions
// -------------------------------------------------------

inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String, default: T): T {
    // Throws if the stored name matches no constant of T.
    return this.getString(key, default.name)!!.let { enumValueOf<T>(it) }
}

private fun parseDateTime(dateTimePart: String): DateTime {
    return DateTime(dateTimePart.substringBefore(")").trim())
}

fun SharedPreferences.addToMap(
    key: String,
    value: Pair<Long, DateTime>
) = addToPairList(key, value)

private fun parseTimestamp(timestampPart: String): Long {
    return timestampPart.substringAfter("(").trim().toLong()
}

fun SharedPreferences.dateTimeLiveData(key: String, default: DateTime?): SharedPreferenceDateTimeLiveData {
    return SharedPreferenceDateTimeLiveData(sharedPrefs = this, key = key, defaultValue = default)
}

/**
 * If a Long appears twice, the later pair wins.
 */
fun SharedPreferences.getMap(key: String): Map<Long, DateTime> {
    return getPairs(key)
        .toMap()
}

fun SharedPreferences.putBoolean(key: String, b: Boolean) {
    edit().putBoolean(key, b).apply()
}

fun SharedPreferences.putDateTime(key: String, time: DateTime?) {
    putString(key, time?.toString())
}

fun SharedPreferences.putDateTimeToUtc(key: String, time: DateTime?) {
    val string = time?.toUtc()
    putString(key, string)
}

fun <T : Enum<T>> SharedPreferences.putEnum(key: String, value: T?) {
    putString(key, value?.name)
}

fun <T> SharedPreferences.putList(key: String, value: List<T>) {
    val joinToString = value.joinToString(separator = "~")
    putString(key, joinToString)
}

fun SharedPreferences.putMap(key: String, value: Map<Long, DateTime>) {
    val list: List<Pair<Long, DateTime>> = value.toList()
    putPairs(key, list)
}

fun SharedPreferences.putPairs(key: String, value: List<Pair<Long, DateTime>>) {
    edit().putString(key, value.joinToString(separator = "~")).apply()
}

fun SharedPreferences.stringLiveData(key: String, default: String?): SharedPreferenceStringLiveData {
    return SharedPreferenceStringLiveData(sharedPrefs = this, key = key, defaultValue = default)
}
