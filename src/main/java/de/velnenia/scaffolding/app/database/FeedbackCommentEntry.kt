/*
 * Parses feedback comments from a JSON array into unsaved Realm objects, one per array element,
 * keeping every image reference in a single string.
 */
package de.velnenia.scaffolding.app.database

import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.RealmObject

open class FeedbackCommentEntry : RealmObject() {

    var text: String
    var author: String
    var date: String
    var images: String

    init {
        text = ""
        author = ""
        date = ""
        images = ""
    }

    companion object {
        fun fromJson(j: FuelJson): List<FeedbackCommentEntry> {
            val comments: MutableList<FeedbackCommentEntry> = mutableListOf()
            j.toArrayWithJsonObjects().forEach {
                val comment = FeedbackCommentEntry().apply {
                    text = it.getString("body")
                    author = it.getString("author")
                    date = it.getString("date")
                    // The JSON image array is flattened into one string joined by "~", because
                    // this entry stores it in a single String field.
                    images = it.getJSONArray("images").join("~")
                }
                comments.add(comment)
            }
            return comments
        }
    }
}
