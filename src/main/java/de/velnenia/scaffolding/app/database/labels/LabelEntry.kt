/*
 * Stores a label as a Realm object that can also be parcelled, with its children nested in a
 * RealmList so a label tree can be walked down from any root. Entries are built recursively from
 * JSON, where each child receives its parent's id, and are looked up by primary key through the
 * default Realm. Equality and hashing use only labelId. The two toSearchableItem overloads turn an
 * entry into an indented dialog row, with the depth usually coming from childrenTransitive.
 */
package de.velnenia.scaffolding.app.database.labels

import android.os.Parcelable
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.optRelType
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.trimIf
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import org.json.JSONObject
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

@Parcelize
@TypeParceler<RealmList<LabelEntry>, LabelParceler>
open class LabelEntry(
    @PrimaryKey var labelId: Long = 0,
    var displayText: String = "",
    var enumName: String = "",
    var parentId: Long? = null,
    var colorCode: String = "",
    var children: RealmList<LabelEntry> = RealmList(),
    var _baseEntity: String = RelType.Files.rawType,
    var _relatableEntity: String? = null
) : RealmObject(), Parcelable {
    // Matches the stored string against enum constant names, giving null when no constant's name
    // equals it.
    val baseEntity: RelType? get() = RelType.values().find { it.name == _baseEntity }
    val relatableEntity: RelType? get() = RelType.values().find { it.name == _relatableEntity }
    val formattedText get() = displayText.orNullIfBlank() ?: enumName

    // Each direct child at the given depth, followed by its own descendants with their depths
    fun childrenTransitive(depth: Int = 1): List<Pair<LabelEntry, Int>> {
        // For children A (with child A1) and B, this yields A:1, A1:2, B:1, so a grandchild is
        // listed right after its own parent.
        return children.flatMap { listOf(it to depth) + it.childrenTransitive(depth + 1) }
    }

    override fun toString(): String {
        return "$labelId - $displayText"
    }

    fun isProfilePicture(): Boolean = enumName == "profile_picture"

    fun isRoot(): Boolean = parentId == null

    // Indents with one tab per level, so level 2 gives two tabs, a space, then the text; only at
    // level 0 is the result trimmed, so a root shows its bare text.
    fun toSearchableItem(nestedLevel: Int): SearchableTwoLineItem<LabelEntry> =
        SearchableTwoLineItem(
            this,
            "${"\t".repeat(nestedLevel)} $formattedText".trimIf(nestedLevel == 0),
            "",
            ColorLogic.from(colorCode)
        )

    // Entries with the same labelId are equal even when other fields differ, which lets map
    // lookups and containment checks match separately loaded copies.
    override fun equals(other: Any?) = (other as? LabelEntry)?.labelId == labelId

    override fun hashCode(): Int = labelId.hashCode()

    // Same indentation as the other overload, but the second line also carries the formatted file
    // count under the same prefix.
    fun toSearchableItem(count: Int, nestedLevel: Int): SearchableTwoLineItem<LabelEntry> {
        val prefix = "\t".repeat(nestedLevel)
        return SearchableTwoLineItem(
            this,
            "$prefix $formattedText".trimIf(nestedLevel == 0),
            "$prefix ${R.string.numberOfFiles.getFormattedString(count)}".trimIf(nestedLevel == 0),
            ColorLogic.from(colorCode)
        )
    }

    companion object {
        /**
         * The Realm is closed by use before the result is returned.
         */
        fun fetchById(id: Long): LabelEntry? {
            return Realm.getDefaultInstance().use { realm ->
                realm.where<LabelEntry>().equalTo("labelId", id).firstOrNull(realm)
            }
        }

        /**
         * Each child is parsed with this entry's id as its parentId, so nested entries are never
         * roots; a missing id reads as 0 through optLong.
         */
        fun fromJson(json: JSONObject, parentId: Long? = null): LabelEntry = LabelEntry(
            json.optLong("id"),
            json.optString("displayText"),
            json.optString("enum"),
            parentId,
            json.optString("colorCode"),
            json.optJSONArray("children")?.toArrayWithJsonObjects()
                ?.map { fromJson(it, json.optLong("id")) }.toRealmList(),
            json.optRelType("baseEntity"),
            json.optRelType("relatableEntity").orNullIfBlank()
        )
    }
}
