/*
 * Pairs a documentation entry with its string values, parcelable for passing between components,
 * and converts them to JSON or a RealmList.
 */
package de.velnenia.scaffolding.app.network

import android.os.Parcelable

import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList

import io.realm.RealmList

import kotlinx.parcelize.Parcelize

@Parcelize
class DocumentValues(val child: DynamicDocumentationEntry, vararg val values: String) : Parcelable {

    fun toJson(): JsonObject =
            jsonObject("id" to child.id,
                    "value" to values.run {
                        // For example, values "a" and "b" become a JSON array, while a single "a"
                        // is written as a plain string.
                        if (size > 1) {
                            jsonArray(toList())
                        } else get(0)
                    })

    fun realmValues(): RealmList<String> = values.filterNotNull().asRealmList()
}
