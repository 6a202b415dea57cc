package de.velnenia.scaffolding.app.network

import android.content.Context
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.PermissionGroup
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//////////////////////////////////////////////////////
// Permissions
//////////////////////////////////////////////////////

/**
 * Downloads the permissions of the logged-in employee and stores them. Blocks the calling thread.
 *
 * @return true when the server answered with a permission list, false otherwise (the stored
 * permissions are then left as they are).
 */
@Suppress("UNUSED_PARAMETER")
fun syncPermissions(context: Context): Boolean {
    val (_, response, result) = Fuel.get("authorize/user/perm/${Prefs.pnr}").responseJson()
    val names = (result as? Result.Success)?.value?.objSafe()?.optJSONArray("permissions")?.toStringList()
    if (!response.isSuccessful || names == null) return false
    setPermissions(names)
    return true
}

/**
 * Downloads the permission groups and replaces the stored ones. A failed request leaves them as
 * they are.
 */
suspend fun syncPermissionGroups() {
    val (_, response, result) = Fuel.get("authorize/groups").awaitJson()
    if (!response.isSuccessful || result !is Result.Success) return
    val groups = result.value.toArrayWithJsonObjects().filterNotNull().map { PermissionGroup.fromJson(it) }
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                r.delete(PermissionGroup::class.java)
                r.insertOrUpdate(groups)
            }
        }
    }
}
