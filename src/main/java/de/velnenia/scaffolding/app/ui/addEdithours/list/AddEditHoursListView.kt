/*
 * Builds the grouping key for a time event from its work order, staff numbers and leader pnr.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry

fun TimeEventEntry.staffKey() = GroupByStaffKey(
    projectWo = this.toProjectWo(),
    staffMember = this.staff.map { it.pnr },
    leader = this.pnr
)
