package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.toStringList

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

/**
 * Permission group entry database object.
 *
 * Each group will have a list of permissions defined.
 */
open class PermissionGroup : RealmObject() {

    /** Primary key ID for each group. */
    @PrimaryKey
    open var id: Long = 0

    /** Name of the permission group. */
    open var name = ""

    /** Short definition of the group's permissions. */
    open var definition = ""

    /** Realm list of permissions that the group allows.
     *
     * @property permissions List of permission entries.
     */
    open var permissions = RealmList<String>()

    /** Static deserialization helpers for [PermissionGroup]. */
    companion object {

        /** Create a new [PermissionGroup] from a [JSONObject].
         *
         * @param json JSON object containing the necessary values.
         *
         * @return Permission group based on the provided JSON object.
         */
        fun fromJson(json: JSONObject): PermissionGroup {
            return PermissionGroup().apply {
                // Only id is required; a missing or non-numeric id throws JSONException. Name and
                // definition fall back to "".
                this@apply.id = json.getLong("id")
                this@apply.name = json.optString("name")
                this@apply.definition = json.optString("definition")
                // A missing or non-array "permissions" value yields null before the conversion to
                // a RealmList.
                this@apply.permissions = json.optJSONArray("permissions")?.toStringList().asRealmList()
            }
        }
    }
}
