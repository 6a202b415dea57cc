package de.velnenia.scaffolding.app.utilities.extensions

import android.widget.Toast
import com.github.kittinunf.fuel.json.FuelJson
import com.github.salomonbrys.kotson.jsonArray
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.migrations.RealmMigrations
import de.velnenia.scaffolding.app.utilities.onUiThreadMainLooper
import io.realm.log.RealmLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

fun JsonObject.addIfNotNull(key :String, jsonObject :JsonObject?) {
    jsonObject?.also { add(key, it) }
}

fun JsonObject.addIfNotNull(key :String, number :Number?) = also { number?.let { addProperty(key, it) } }

fun JsonObject.addIfNotNull(key :String, text :String?) = also { text?.let { addProperty(key, it) } }

fun JsonObject.addIfNotNull(key :String, array :JsonArray?) {
    array?.also { add(key, it) }
}

fun JSONObject.nullableDouble(key :String) :Double? {
    // there is no default value built into JsonObject
    val default = DOUBLE_SENTINEL
    // Double.MIN_VALUE is the smallest positive double, so a stored value equal to it also reads
    // as null.
    return optDouble(key, default).takeIf { it != default }
}

/**
 * Uses boxed equality, so value and condition must share a type: 0 and 0L count as different and
 * get added.
 */
fun JsonObject.addIfNotEqual(key: String, value: Number, condition: Number) = also {
    if(value !=condition) {
        addProperty(key, value)
    }
}

fun JsonObject.addRelKeys(relKeys: RelKeys): JsonObject {
    addProperty("rel_type", relKeys.relType.toApiType())
    addProperty("rel_key", relKeys.relKey1)
    addIfNotNull("rel_key2", relKeys.relKey2)
    return this
}

fun <T> JsonObject.addIfNotEmpty(key :String, value:List<T>) {
    if (value.isNotEmpty()) {
        val valuesJson = jsonArray(value)
        add(key, valuesJson)
    }
}

fun JsonObject.addIfNotBlank(key :String, value:String) {
    if (value.isNotBlank()) {
        addProperty(key, value)
    }
}

/**
 * Unlike addIfNotEmpty, an empty list is still written here; only null is skipped.
 */
fun <T>JsonObject.addIfNotNull(key :String, values:List<T>?) {
    values?.let  {
        val valuesJson = jsonArray(values)
        add(key, valuesJson)
    }
}

fun JSONObject.nullableString(key :String) :String? = optString(key, null as String?)

/**
 * A stored true or false is returned; a missing or non-boolean value comes back as null.
 */
fun JSONObject.nullableBoolean(key :String) :Boolean? {
    // there is no default value built into JsonObject, need to set one
    val default = false
    return optBoolean(key, default).takeIf {
        // only a stored value reads the same under both defaults
        it == optBoolean(key, !default)
    }
}

fun JSONObject.nullableInt(key :String) :Int? {
    // there is no default value built into JsonObject, need to set one
    val default = Int.MIN_VALUE
    // A stored Int.MIN_VALUE is indistinguishable from a missing key and gives null.
    return optInt(key, default).takeIf {
        // have to repeat default value here
        it != default
    }

}

fun JSONArray.nullableString(index :Int) :String? = optString(index, null as String?)


fun JSONArray.toArrayWithJsonObjects() = (0 until length()).mapNotNull { idx ->
    optJSONObject(idx)
}

fun JSONObject.nullableLong(key :String) :Long? {
    // there is no default value built into JsonObject, need to set one
    val default = Long.MIN_VALUE
    return optLong(key, default).takeIf {
        // have to repeat default value here
        it != default
    }
}

fun JSONArray.nullableLong(index :Int) :Long? {
    // there is no default value built into JsonArray, need to set one
    val default = Long.MIN_VALUE
    return optLong(index, default).takeIf {
        // have to repeat default value here
        it != default
    }
}

fun JSONArray.nullableInt(index :Int) :Int? {
    // there is no default value built into JsonArray
    val default = Int.MIN_VALUE
    return optInt(index, default).takeIf { it != default }
}


/**
 * Entries read as null, including any equal to the sentinel, are dropped, so the list can be
 * shorter than the array.
 */
fun JSONArray?.toIntList() :List<Int> = if (this == null) emptyList() else (0 until length()).mapNotNull { nullableInt(it) }

fun JSONArray?.toLongList() :List<Long> = if (this == null) emptyList() else (0 until length()).mapNotNull { nullableLong(it) }

fun JSONArray?.toStringList() :List<String> = if (this == null) emptyList() else (0 until length()).mapNotNull { nullableString(it) }

fun JSONObject.getStringSafe(key :String) :String {
    return if (has(key)) nullableString(key) ?: "" else ""
}

fun JSONObject.getStringOrEmpty(key :String) :String {
    // Both checks must pass; a null from nullableString also becomes an empty string.
    return if (!isNull(key) && has(key)) nullableString(key) ?: "" else ""
}

fun JSONObject.getStringOrNull(key :String) :String? {
    return if (!isNull(key) && has(key)) nullableString(key) else null
}

fun JSONObject.getIntOrNull(key :String) :Int? {
    return if (!isNull(key) && has(key)) nullableInt(key) else null
}

fun JSONObject.getLongOrNull(key :String) :Long? {
    return if (!isNull(key) && has(key)) nullableLong(key) else null
}

fun JSONObject.getDoubleOrNull(key :String) :Double? {
    return if (!isNull(key) && has(key)) nullableDouble(key) else null
}

// Joins the array with the separator, an absent array gives an empty string
fun JSONArray?.joinNotNull(separator :String) :String {
    return if (this != null) join(separator) else ""
}

// json helper function to make work with json easier.
// On Parsing error it will return a null
fun FuelJson.arraySafe(showToastOnError: Boolean = false): JSONArray? {
    // Only JSONException is caught; the toast is posted through onUiThreadMainLooper, so callers
    // may be off the main thread.
    return try {
        array()
    } catch (e: JSONException) {
        RealmLog.error("Received bad JSON: $e")
        if (showToastOnError) {
            onUiThreadMainLooper { Toast.makeText(VeroApp.context, R.string.networkErrorTryAgain, Toast.LENGTH_LONG).show() }
        }
        null
    }
}

// json helper function to make work with json easier.
// On Parsing error it will return a null
fun FuelJson.objSafe(showToastOnError: Boolean = false): JSONObject? {
    return try {
        obj()
    } catch (e: JSONException) {
        RealmLog.error("Received bad JSON: $e")
        if (showToastOnError) {
            onUiThreadMainLooper { Toast.makeText(VeroApp.context, R.string.networkErrorTryAgain, Toast.LENGTH_LONG).show() }
        }
        null
    }
}

// A JSONObject parsing function that takes into account some of our api specialities.
fun FuelJson.toArrayWithJsonObjects() :List<JSONObject> = when {
    // An object that fails to parse gives an empty list. Leading whitespace falls through to the
    // array branch.
    content.startsWith("{") -> {
        // It looks like an object{, so make sure it is parsed like that
        listOfNotNull(objSafe())
    }
    else -> arraySafe()?.let { array -> (0 until array.length()).mapNotNull { array.opt(it) as? JSONObject } } ?: emptyList()
}

fun JSONObject.string(key :String) = if (isNull(key)) null else nullableString(key)

fun JSONObject.optRelType(key :String) :String {
    val relType = optString(key)
    // Values with no mapping are returned unchanged.
    val rawType = RealmMigrations.fromDocumentTypeToRelType(relType)?.rawType ?: relType
    Timber.i("Parsing relType: $relType -> $rawType")
    return rawType
}

// Default passed to the double lookup to tell a missing value apart
private val DOUBLE_SENTINEL = Double.MIN_VALUE
