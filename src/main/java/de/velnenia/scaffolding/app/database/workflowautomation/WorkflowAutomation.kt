package de.velnenia.scaffolding.app.database.workflowautomation

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.Realm
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every field has a default because Realm creates objects through a no-argument constructor.
 */
open class WorkflowAutomation(
    @PrimaryKey
    var id: String = "",
    var _trigger: String = "",
    var finishRelatedWo: Boolean = false,
    var createDefaultDocuments: RealmList<String> = RealmList()
) : RealmObject() {

    enum class Trigger(val apiName: String) {
        ON_FINISH("onFinish")
    }

    /**
     * Null when _trigger matches no apiName, so such rows never pass the filter in queryFor.
     */
    val trigger: Trigger? get() = Trigger.values().firstOrNull { it.apiName == _trigger }

    companion object {
        // Loads the automations with the given ids and keeps those fired by the given trigger.
        suspend fun queryFor(ids: List<String>, trigger: Trigger) =
            withContext(Dispatchers.Main) {
                // The realm is closed when this block ends. awaitAll hands back unmanaged copies,
                // filtered on the computed trigger in memory.
                Realm.getDefaultInstance().use { realm ->
                    realm.where<WorkflowAutomation>()
                        .oneOf("id", ids.toTypedArray())
                        .awaitAll()
                        .filter { it.trigger == trigger }
                }
            }
    }

    override fun toString() =
        "${id}-${trigger}-FINISH-WO:${finishRelatedWo}-CREATE:${createDefaultDocuments.toList()}"
}
