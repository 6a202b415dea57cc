package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.prefs.Prefs

/** True if the logged-in user holds every one of [permissions]. */
fun can(vararg permissions: Permission): Boolean = Prefs.permissions.containsAll(permissions.asList())

fun Permission.can(): Boolean = can(this)

/** True if the logged-in user holds at least one of [permissions]. */
fun canAny(vararg permissions: Permission): Boolean = Prefs.permissions.let { granted -> permissions.any { it in granted } }

fun forbidden(permission: Permission): Boolean = !can(permission)

@JvmName("isForbidden")
fun Permission.forbidden(): Boolean = forbidden(this)

/** Stores the granted permissions by their server names; names this app does not know are dropped. */
fun setPermissions(names: Collection<String>) {
    Prefs.permissions = Permissions.extractFromApi(names)
}

object Permissions {
    fun extractFromApi(names: Collection<String>): Set<Permission> =
        names.mapNotNull { name -> Permission.values().firstOrNull { it.name == name } }.toSet()
}
