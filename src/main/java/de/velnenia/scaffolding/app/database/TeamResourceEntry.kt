/*
 * Realm-stored team resource keyed by resourceId, with an optional owner id and an authentication
 * flag.
 */
package de.velnenia.scaffolding.app.database

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TeamResourceEntry() : RealmObject() {
    @PrimaryKey
    var resourceId: Long = -1
    var owner: Long? = null
    var isAuthenticated = false

    /**
     * Realm needs the empty primary constructor; this one fills the key and owner.
     */
    constructor(resourceId: Long, owner: Long? = null) : this() {
        this.resourceId = resourceId
        this.owner = owner
    }
}
