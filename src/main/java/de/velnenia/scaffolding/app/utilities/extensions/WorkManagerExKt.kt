/*
 * WorkManager helpers: one decodes a key~value string array into a map, one requires a connected
 * network, and one merges Data objects.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType

fun Data.getMap(key: String): Map<String, String>? {
    val map = getStringArray(key)?.map { it.split("~") }?.map { it[0] to it[1] }
    return map?.toMap()
}

inline fun networkConstraint() = Constraints.Builder()
    .setRequiredNetworkType(NetworkType.CONNECTED)
    .build()

/**
 * other is added last, so its values win on duplicate keys.
 */
operator fun Data.plus(other: Data) = Data.Builder().putAll(this).putAll(other).build()
