/*
 * Holds feedback issues as Realm objects, parsed from a JSON array with one unsaved entry per
 * element. The state is stored as an Int ordinal and exposed through getState and setState.
 * descriptionWithoutCodeBlocks strips fenced code for display. searchRepr feeds title and
 * description to the shared search-string builder.
 */
package de.velnenia.scaffolding.app.database

import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@Suppress("PropertyName")
open class FeedbackIssueEntry : RealmObject() {

    var title: String
    var description: String
    var date: String
    /**
     * Backend comment count as delivered; nothing here updates it when comments change.
     */
    var commentCount: Int = 0
    /**
     * Ordinal of State (0 = Open, 1 = Closed), written only through setState.
     */
    var state: Int = 0

    enum class State { Open, Closed }
    @PrimaryKey
    var id: Long = -1

    init {
        title = ""
        description = ""
        date = ""
    }

    /**
     * Indexes State.values() with the stored ordinal, so any value outside 0..1 throws.
     */
    fun getState(): State = State.values()[state]

    fun setState(state: State) {
        this.state = state.ordinal
    }

    /**
     * Splitting on the fence marker puts text outside fences at even indices. Example:
     * "a```code```b" gives ["a", "code", "b"], keeps "a" and "b", and yields "ab". An unclosed
     * fence drops everything after it.
     */
    val descriptionWithoutCodeBlocks: String
        get() = description
            .split("```")
            .filterIndexed { index, _ -> (index % 2) == 0 }
            .joinToString(separator = "")
            .trim()

    companion object {
        fun fromJson(j: FuelJson): List<FeedbackIssueEntry> {
            val issues: MutableList<FeedbackIssueEntry> = mutableListOf()
            j.toArrayWithJsonObjects().forEach {
                val issue = FeedbackIssueEntry().apply {
                    // The backend field "iid" becomes the Realm primary key, so reparsing the same
                    // issue overwrites it.
                    id = it.getLong("iid")
                    title = it.getString("title")
                    description = it.getString("description")
                    date = it.getString("date")
                    commentCount = it.getInt("comments_count")
                    // Only the exact string "opened" maps to Open; every other value, including
                    // unknown ones, becomes Closed.
                    setState(if (it.getString("state") == "opened") State.Open else State.Closed)
                }
                issues.add(issue)
            }
            return issues
        }
    }
}

fun FeedbackIssueEntry.searchRepr() = buildSearchString(title, description)
