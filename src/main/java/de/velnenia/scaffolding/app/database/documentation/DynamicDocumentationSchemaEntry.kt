/*
 * Models a documentation schema entry as a Realm object that can also be passed around as a
 * Parcelable. fromJson turns a JSON array into entries, saving each item's template include
 * positions to Realm before building the entry. It also converts incoming document types into
 * relation types and packs them into the applicableFor string, which applicableEntities later
 * resolves back to RelType values. The entries that fromJson returns are not saved to Realm here.
 */
package de.velnenia.scaffolding.app.database.documentation

import android.os.Parcelable
import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.database.migrations.RealmMigrations
import de.velnenia.scaffolding.app.utilities.extensions.StringRealmListParceler
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

/**
 * Every constructor parameter has a default, so Realm can create the object with no arguments.
 * availableActions is parcelled through StringRealmListParceler, as named by WriteWith.
 */
@Parcelize
open class DynamicDocumentationSchemaEntry(
    @PrimaryKey
    open var id: Long = -1L,
    open var name: String = "",
    open var description: String = "",
    open var status: String = "",

    open var createdBy: Long = -1L,
    open var createdOn: String = "",

    open var editedBy: Long = -1L,
    open var editedOn: String = "",

    open var applicableFor: String = "",
    open var virtualAssistantImage: String? = null,
    open var virtualAssistantText: String? = null,

    open var availableActions: @WriteWith<StringRealmListParceler> RealmList<String> = RealmList()
) : RealmObject(), Parcelable {

    // applicableFor holds the raw relation types separated by "|"
    val applicableEntities: List<RelType>
        get() {
            val types = mutableListOf<RelType>()

            // Tokens that match no RelType rawType are skipped, and matches keep their order,
            // duplicates included, so a stored "|x|y|" gives the type for x, then the type for y.
            applicableFor.split("|").forEach { rawType ->
                val type = RelType.values().firstOrNull { it.rawType == rawType }

                type?.let { types.add(it) }
            }

            return types
        }

    companion object {
        /**
         * This is a suspend function because each item's positions are awaited into Realm in turn
         * before that item's entry is built. Missing scalar keys fall back to the optLong and
         * optString defaults instead of throwing.
         */
        suspend fun fromJson(json: FuelJson): List<DynamicDocumentationSchemaEntry> {
            return json.toArrayWithJsonObjects().map {
                val id = it.optLong("id")
                // The template entry receives the schema id together with the whole JSON item.
                val position = DynamicDocumentationTemplateEntry.fromIncludePositionsJson(id, it)
                position.insertOrUpdateAwait()

                // Arguments are positional and follow the constructor order. The editor id is read
                // from the key "editedBy". Converted types x and y are stored
                // bar-wrapped as "|x|y|".
                DynamicDocumentationSchemaEntry(
                    id,
                    it.optString("name"),
                    it.optString("description"),
                    it.optString("status"),
                    it.optLong("createdBy"),
                    it.optString("createdOn"),
                    it.optLong("editedBy"),
                    it.optString("editedOn"),
                    it.optJSONArray("applicableEntities").toStringList()
                        .map { rawType -> RealmMigrations.fromDocumentTypeToRelType(rawType)?.rawType }
                        .joinToString("|", "|", "|"),
                    it.getStringOrNull("virtualAssistantImage"),
                    it.getStringOrNull("virtualAssistantText"),
                    it.optJSONArray("availableActions").toStringList().asRealmList()
                )
            }
        }
    }
}
