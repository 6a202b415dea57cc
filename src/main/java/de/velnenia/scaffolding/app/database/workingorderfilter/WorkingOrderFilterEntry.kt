/*
 * Defines the Realm model for one filter, with English and German names and value lists, logic
 * strings, and a type stored as a string. Getters pick the language from the default locale.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Locale

open class WorkingOrderFilterEntry : RealmObject() {

    enum class Type(val apiString: String) {
        TEXT("TEXT"),
        MULTI_SELECT("MULTI_SELECT"),
        SINGLE_SELECT("SINGLE_SELECT")
    }

    var _nameEN: String = ""

    var _nameDE: String = ""

    var _valuesEN: RealmList<String>? = null

    var _valuesDE: RealmList<String>? = null

    var logic: RealmList<String> = RealmList()

    @PrimaryKey
    var id: String = ""

    /**
     * Kept as the raw API string. New entries default to TEXT.
     */
    var type: String = Type.TEXT.apiString

    /**
     * Only an exact match with Locale.GERMANY (de_DE) selects German. For example, de_AT or a
     * plain "de" locale returns the English name.
     */
    fun getName(): String = if (Locale.getDefault() == Locale.GERMANY) _nameDE else _nameEN

    fun getTypeEnum(): Type? {
        // Returns null when the stored string matches no constant.
        return Type.values().firstOrNull { type == it.apiString }
    }

    fun getValues(): List<String>? = if (Locale.getDefault() == Locale.GERMANY) _valuesDE else _valuesEN

}
