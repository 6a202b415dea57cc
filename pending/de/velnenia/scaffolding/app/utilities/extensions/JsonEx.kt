package de.velnenia.scaffolding.app.utilities.extensions

import ad.a_2
import ad.b_2
import android.widget.Toast
import com.github.kittinunf.fuel.json.FuelJson
import com.github.salomonbrys.kotson.j
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.migrations.RealmMigrations
import de.velnenia.scaffolding.app.utilities.onUiThreadMainLooper
import io.realm.log.RealmLog
import org.json.JSONException
import w6.i_2
import w6.n_2
import timber.log.Timber

fun n_2.addIfNotNull(key :String, jsonObject :n_2?) {
    jsonObject?.also { w(key, it) }
}

fun n_2.addIfNotNull(key :String, number :Number?) = also { number?.let { x(key, it) } }

fun n_2.addIfNotNull(key :String, text :String?) = also { text?.let { y(key, it) } }

fun n_2.addIfNotNull(key :String, array :i_2?) {
    array?.also { w(key, it) }
}

fun b_2.nullableDouble(key :String) :Double? {
    // there is no default value built into JsonObject
    val default = DOUBLE_SENTINEL
    // Double.MIN_VALUE is the smallest positive double, so a stored value equal to it also reads
    // as null.
    return z(key, default).takeIf { it != default }
}

/**
 * Uses boxed equality, so value and condition must share a type: 0 and 0L count as different and
 * get added.
 */
fun n_2.addIfNotEqual(key: String, value: Number, condition: Number) {
    if(value !=condition) {
        x(key, value)
    }
}

fun n_2.addRelKeys(relKeys: RelKeys): n_2 {
    y("rel_type", relKeys.relType.toApiType())
    x("rel_key", relKeys.relKey1)
    addIfNotNull("rel_key2", relKeys.relKey2)
    return this
}

fun <T> n_2.addIfNotEmpty(key :String, value:List<T>) {
    if (value.isNotEmpty()) {
        val valuesJson = j(value)
        w(key, valuesJson)
    }
}

fun n_2.addIfNotBlank(key :String, value:String) {
    if (value.isNotBlank()) {
        y(key, value)
    }
}

/**
 * Unlike addIfNotEmpty, an empty list is still written here; only null is skipped.
 */
fun <T>n_2.addIfNotNull(key :String, values:List<T>?) {
    values?.let  {
        val valuesJson = j(values)
        w(key, valuesJson)
    }
}

fun b_2.nullableString(key :String) :String? = J(key, null as String?)

/**
 * Since the default is false, a stored false also comes back as null; only true survives.
 */
fun b_2.nullableBoolean(key :String) :Boolean? {
    // there is no default value built into JsonObject, need to set one
    val default = false
    return x(key, default).takeIf {
        // have to repeat default value here
        it != default
    }
}

fun b_2.nullableInt(key :String) :Int? {
    // there is no default value built into JsonObject, need to set one
    val default = Int.MIN_VALUE
    // A stored Int.MIN_VALUE is indistinguishable from a missing key and gives null.
    return B(key, default).takeIf {
        // have to repeat default value here
        it != default
    }

}

fun a_2.nullableString(index :Int) :String? = p(index, null as String?)


fun a_2.toArrayWithJsonObjects() = (0 until f()).mapNotNull { idx ->
    k(idx)
}

fun b_2.nullableLong(key :String) :Long? {
    // there is no default value built into JsonObject, need to set one
    val default = Long.MIN_VALUE
    return F(key, default).takeIf {
        // have to repeat default value here
        it != default
    }
}

fun a_2.nullableLong(index :Int) :Long? {
    // there is no default value built into JsonArray, need to set one
    val default = Long.MIN_VALUE
    return m(index, default).takeIf {
        // have to repeat default value here
        it != default
    }
}

fun a_2.nullableInt(index :Int) :Int? {
    // there is no default value built into JsonArray
    val default = Int.MIN_VALUE
    return j(index, default).takeIf { it != default }
}


/**
 * Entries read as null, including any equal to the sentinel, are dropped, so the list can be
 * shorter than the array.
 */
fun a_2?.toIntList() :List<Int> = if (this == null) emptyList() else (0 until f()).mapNotNull { nullableInt(it) }

fun a_2?.toLongList() :List<Long> = if (this == null) emptyList() else (0 until f()).mapNotNull { nullableLong(it) }

fun a_2?.toStringList() :List<String> = if (this == null) emptyList() else (0 until f()).mapNotNull { nullableString(it) }

fun b_2.getStringSafe(key :String) :String {
    return if (m(key)) nullableString(key) ?: "" else ""
}

fun b_2.getStringOrEmpty(key :String) :String {
    // Both checks must pass; a null from nullableString also becomes an empty string.
    return if (!p(key) && m(key)) nullableString(key) ?: "" else ""
}

fun b_2.getStringOrNull(key :String) :String? {
    return if (!p(key) && m(key)) nullableString(key) else null
}

fun b_2.getIntOrNull(key :String) :Int? {
    return if (!p(key) && m(key)) nullableInt(key) else null
}

fun b_2.getLongOrNull(key :String) :Long? {
    return if (!p(key) && m(key)) nullableLong(key) else null
}

fun b_2.getDoubleOrNull(key :String) :Double? {
    return if (!p(key) && m(key)) nullableDouble(key) else null
}

// Joins the array with the separator, an absent array gives an empty string
fun a_2?.joinNotNull(separator :String) :String {
    return if (this != null) d(separator) else ""
}

// json helper function to make work with json easier.
// On Parsing error it will return a null
fun FuelJson.arraySafe(showToastOnError: Boolean = false): a_2? {
    // Only JSONException is caught; the toast is posted through onUiThreadMainLooper, so callers
    // may be off the main thread.
    return try {
        array()
    } catch (e: JSONException) {
        RealmLog.g("Received bad JSON: $e")
        if (showToastOnError) {
            onUiThreadMainLooper { Toast.makeText(VeroApp.context, R.string.networkErrorTryAgain, Toast.LENGTH_LONG).show() }
        }
        null
    }
}

// json helper function to make work with json easier.
// On Parsing error it will return a null
fun FuelJson.objSafe(showToastOnError: Boolean = false): b_2? {
    return try {
        obj()
    } catch (e: JSONException) {
        RealmLog.g("Received bad JSON: $e")
        if (showToastOnError) {
            onUiThreadMainLooper { Toast.makeText(VeroApp.context, R.string.networkErrorTryAgain, Toast.LENGTH_LONG).show() }
        }
        null
    }
}

// A JSONObject parsing function that takes into account some of our api specialities.
fun FuelJson.toArrayWithJsonObjects() :List<b_2?> = when {
    // A result of one null element means the object failed to parse. Leading whitespace falls
    // through to the array branch.
    content.startsWith("{") -> {
        // It looks like an object{, so make sure it is parsed like that
        listOf(objSafe())
    }
    else -> arraySafe()?.let { array -> (0 until array.f()).mapNotNull { array.h(it) as? b_2 } } ?: emptyList()
}

fun b_2.string(key :String) = if (p(key)) null else nullableString(key)

fun b_2.optRelType(key :String) :String {
    val relType = I(key)
    // Values with no mapping are returned unchanged.
    val rawType = RealmMigrations.fromDocumentTypeToRelType(relType)?.rawType ?: relType
    Timber.i("Parsing relType: $relType -> $rawType")
    return rawType
}

// Default passed to the double lookup to tell a missing value apart
private val DOUBLE_SENTINEL = Double.MIN_VALUE
