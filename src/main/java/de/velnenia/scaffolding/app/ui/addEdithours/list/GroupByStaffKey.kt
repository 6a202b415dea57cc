/*
 * Data class key built from a ProjectWo, a staffMember list and a leader value; keys are equal
 * only when all three fields match.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import de.velnenia.scaffolding.app.prefs.ProjectWo

data class GroupByStaffKey(
    val projectWo: ProjectWo,
    val staffMember: List<Long>,
    val leader: Int
)
