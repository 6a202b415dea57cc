/*
 * Helpers that read and write Intent extras, returning defaults or null for missing keys, and that
 * gather the Uris an Intent carries as temporary copies.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.Serializable
import logging.Log2

/**
 * Extracts all the possible Uris this [Intent] carries.
 *
 * @see ClipData
 * @see clipData
 * @see Intent.getClipData
 * @see Intent.getData
 */
fun Intent.extractUris(): List<Uri> =
    try {
        (clipData?.map { it.uri } ?: listOf(data))
            .mapNotNull { it?.writeTempCopy() }
    } catch (e: Exception) {
        // Any failure, including one while copying, discards every Uri already gathered and yields
        // an empty list.
        Log2.tag(Intent::class.java.simpleName).e("Failed to extract Uris from $this: $e")
        listOf<Uri>()
    }

fun <K, V> Intent.putMap(key: String, map: Map<K, V>?): Intent {
    // Copying into a HashMap gives putExtra a Serializable value; a null map is stored as empty.
    val hashMap: HashMap<K, V> = HashMap<K, V>().also { hashMap ->
        hashMap.putAll(map ?: emptyMap())
    }
    return putExtra(key, hashMap)
}

fun <K, V> Intent?.getMap(key: String, default: Map<K, V> = hashMapOf()): Map<K, V> {
    val map = this?.getSerializableExtra(key)

    // The cast checks only for Map, not its key and value types; a missing key or a non-map value
    // yields default.
    @Suppress("UNCHECKED_CAST")
    return map as? Map<K, V> ?: default
}

fun Intent.getBoolean(key: String, defaultValue: Boolean = false): Boolean {
    return getBooleanExtra(key, defaultValue)
}

fun Intent.getInt(key: String, defaultValue: Int = 0): Int {
    return getIntExtra(key, defaultValue)
}

fun Intent.getLong(key: String, defaultValue: Long = 0): Long {
    return getLongExtra(key, defaultValue)
}

fun Intent.getLongOrNull(key: String): Long? {
    // Unlike getLong, a missing or non-Long value returns null rather than 0.
    return extras?.get(key) as? Long
}

fun Intent.getLongArray(key: String, default: LongArray = longArrayOf()): LongArray {
    return getLongArrayExtra(key) ?: default
}

fun Intent.getSerializable(key: String): Serializable? {
    return getSerializableExtra(key)
}

fun Intent.getString(key: String, default: String = ""): String {
    return getStringExtra(key) ?: default
}

fun Intent.getStringOrNull(key: String): String? {
    return extras?.get(key) as? String
}

inline fun intentOf(block: Intent.() -> Unit): Intent = Intent().apply(block)

fun Intent.putExtrasIfNotNull(bundle: Bundle?) = bundle?.let { putExtras(it) }
