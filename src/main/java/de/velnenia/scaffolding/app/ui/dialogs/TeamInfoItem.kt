/*
 * Holds a team member's id, names and a mutable authentication flag.
 */
package de.velnenia.scaffolding.app.ui.dialogs

data class TeamInfoItem(
    val id: Long,
    val displayName: String,
    val relationName: String?,
    var isAuthenticated: Boolean
)
