/*
 * Maps DOSType to and from its apiString for Room columns.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import androidx.room.TypeConverter

class DOSTypeConverter {

    @TypeConverter
    fun fromRawString(string: String?) =
        DOSType.values().firstOrNull {
            it.apiString.equals(string, true)
        } ?: DOSType.Unknown

    @TypeConverter
    fun enumToString(type: DOSType?) = type?.apiString


}
