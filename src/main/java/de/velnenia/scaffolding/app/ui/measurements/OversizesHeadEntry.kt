/*
 * Defines a Realm-stored header record for oversize measurements. It holds a customer, dates, a
 * modifying user, a list of position entries and a pending flag. The relation is persisted as two
 * raw strings and read or written as one value through relKeys. Two JSON shapes are produced from
 * the same fields. Companion helpers look the header up by id or delete its positions inside a
 * Realm the caller supplies.
 */
package de.velnenia.scaffolding.app.ui.measurements

import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.set

import com.google.gson.JsonObject

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class OversizesHeadEntry(
        @PrimaryKey
        var id: String = UUID.randomUUID().toString(),
        var customerId: Long = 0,
        var detailDesc: String = "",
        var evaluationDate: String = "",
        var updatedAt: String = "", // "bdatum" (Änderungsdatum)
        var updatedBy: Long = 0, // "buser"
        var positions: RealmList<OversizesPositionEntry> = RealmList(),
        var isPending: Boolean = true
) : RealmObject() {
    var relType: String = ""
    var relKey: String = ""

    var relKeys: RelKeys?
        get() = RelKeys.fromRaw(relType, relKey)
        set(value) {
            // Assigning null is ignored, so the stored relType and relKey are kept and cannot be
            // cleared through this property.
            value ?: return
            relType = value.relType.rawType
            relKey = value.compoundKey
        }

    override fun equals(other: Any?): Boolean {
        val otherEntry = other as? OversizesHeadEntry ?: return false
        // Equal entries must also have equal position lists, while hashCode uses only id, which
        // keeps equal entries hashing alike.
        return (otherEntry.id == id) && (otherEntry.positions == positions)
    }

    override fun hashCode(): Int = id.hashCode()

    fun toJson(): JsonObject = jsonObject(
            "addressReference" to customerId,
            "detailDescription" to detailDesc,
            "evaluationDate" to evaluationDate,
            "bdatum" to updatedAt,
            "buser" to updatedBy,
    )

    fun toJsonV2(): JsonObject = jsonObject(
            "addressReference" to customerId,
            "detailDescription" to detailDesc,
            "evaluationDate" to evaluationDate,
            "lastModifiedDate" to updatedAt,
            "projectNo" to relKeys?.relKey1,
    ).apply {
        // Both values come from relKeys, so when relKeys is null these fields carry null.
        this["workingOrderNo"] = relKeys?.relKey2
    }

    companion object {
        suspend fun fetchByIdAwait(id: String) = withContext(Dispatchers.Main) {
            // use closes the default Realm once awaitFirst has resumed.
            Realm.getDefaultInstance().use {
                it.where<OversizesHeadEntry>().equalTo("id", id).awaitFirst()
            }
        }

        @Deprecated("Synchronous access to Realm")
        fun fetchById(id: String) = Realm.getDefaultInstance().use {
            it.where<OversizesHeadEntry>().equalTo("id", id).firstOrNull(it)
        }

        /**
         * A null entry passes a null id to the query, and the result is null when no stored header
         * matches.
         */
        fun wipePositionsFor(entry: OversizesHeadEntry?, realm: Realm) = realm
                .where<OversizesHeadEntry>()
                .equalTo("id", entry?.id)
                .findFirst()
                ?.positions
                ?.deleteAllFromRealm()
    }
}
