/*
 * Stores one state record tied to a security box in Realm, and finds the box matched to a scaffold
 * or a project through a MATCH state whose value encodes that target. fetchLinkedSecurityBox
 * queries the realm it is given and looks up the box by the state's boxId. fetchForProject opens
 * the default realm on the main dispatcher, waits for the state, follows the _box backlink and
 * returns the result through copyFromRealmOrNull, since the realm closes when use ends.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealmOrNull
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwaitManaged
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Entry for an [SecurityBoxEntry] binding.
 */
open class SecurityBoxStateEntry : RealmObject() {
    /**
     * Holds a StateType ordinal rather than a name, so queries compare against ordinal values and
     * reordering StateType would change what stored rows mean.
     */
    var type = StateType.NONE.ordinal
    var requestId = -1
    var timestamp = ""
    var targetType = ""
    var value = ""
    var employeePnr = -1
    var partner = -1
    var executed = false
    var origin = ""
    var synced = true
    var active = false
    /**
     * Backlink filled by Realm from SecurityBoxEntry.activeStates; it cannot be set here.
     */
    @LinkingObjects("activeStates")
    private val _box: RealmResults<SecurityBoxEntry>? = null
    var id = -1
    var boxId = -1

    companion object {
        fun fetchLinkedSecurityBox(realm: Realm, projectNo: Long, scaffoldId: String): SecurityBoxEntry? {
            val state: SecurityBoxStateEntry? = realm.where(SecurityBoxStateEntry::class.java)
                            .equalTo("type", StateType.MATCH.ordinal)
                            .equalTo("targetType", TargetType.SCAFFOLD.name)
                            .equalTo("value", "#$projectNo $scaffoldId")
                            .firstOrNull(realm)

            return state?.run {
                // The box is found by matching its id to the state's boxId, not through the _box
                // backlink.
                val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).firstOrNull(realm)
                box
            }
        }

        suspend fun fetchForProject(projectNo: Long): SecurityBoxEntry? = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                val state = withContext(Dispatchers.Main) {
                    realm.where(SecurityBoxStateEntry::class.java)
                        .equalTo("type", StateType.MATCH.ordinal)
                        .equalTo("targetType", TargetType.PROJECT.name)
                        .equalTo("value", projectNo.toString())
                        .findFirstAwaitManaged()
                }
                // Takes the first box whose activeStates list holds this state.
                state?._box?.firstOrNull()?.copyFromRealmOrNull()
            }
        }
    }
}
