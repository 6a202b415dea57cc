/*
 * Turns security boxes into lookup maps keyed by box id for list display: the entity each box is
 * currently matched to, the employee behind each active state, and each box's creator name. Every
 * function opens the default Realm inside use, so the instance is closed when its block ends;
 * toHumans opens one Realm per box through mapStatesToEmployees. fetchCreators is the only
 * suspending function and runs its queries on Dispatchers.IO, while toEntities and toHumans run on
 * the caller's thread.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.StateType
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BoxControl {

    /**
     * If two boxes share an id, associate keeps the later box's entry.
     */
    fun toEntities(boxes: List<SecurityBoxEntry>): Map<Int, BoxMatch?> {
        return Realm.getDefaultInstance().use { realm ->
            boxes.associate { box ->
                val boxId = box.id

                val lastMatch = box.lastStateFor(StateType.MATCH)
                val matchValue = lastMatch?.value
                val hasUnmatch = box.lastStateFor(StateType.UNMATCH)
                val targetType = lastMatch?.targetType

                // The latest MATCH picks the target, but any UNMATCH state clears it whatever the
                // order of the two; an unknown target type also gives null.
                val matchedEntity = when {
                    matchValue == null -> null
                    hasUnmatch != null -> null
                    targetType == "PROJECT" -> {
                        // A non-numeric value falls back to id 0, and ProjectMatch keeps the id
                        // even when no project row is found.
                        val projectId = matchValue.toLongOrNull() ?: 0L
                        val project = realm.where(ProjectEntry::class.java)
                            .equalTo("id", projectId)
                            .firstOrNull(realm)
                        BoxMatch.ProjectMatch(projectId, project)
                    }
                    targetType == "SCAFFOLD" -> {
                        // The value is expected as ktr-intnr: "12-34" gives ktr 12 and intnr 34, a
                        // non-numeric token becomes 0, and a value without "-" throws at
                        // tokens[1].
                        val tokens = matchValue.split("-")
                        val ktr = tokens[0].toLongOrNull() ?: 0L
                        val intnr = tokens[1].toLongOrNull() ?: 0L
                        val scaffold = realm.where(ScaffoldEntry::class.java)
                            .equalTo("ktr", ktr)
                            .equalTo("intnr", intnr)
                            .firstOrNull(realm)
                        // Keeps the raw value, so a match exists even when the scaffold query
                        // finds no row.
                        BoxMatch.ScaffoldMatch(matchValue, scaffold)
                    }
                    else -> null
                }

                boxId to matchedEntity
            }
        }
    }

    fun toHumans(boxes: List<SecurityBoxEntry>): Map<Int, Map<SecurityBoxStateEntry, EmployeeEntry?>> {
        return boxes.associate { box ->
            box.id to mapStatesToEmployees(box)
        }
    }

    private fun mapStatesToEmployees(box: SecurityBoxEntry): Map<SecurityBoxStateEntry, EmployeeEntry?> {
        // Only activeStates are mapped; a state whose pnr finds no employee maps to null.
        return Realm.getDefaultInstance().use { realm ->
            box.activeStates.associate { state ->
                val employee = EmployeeEntry.fetchByPnr(state.employeePnr.toLong(), realm)
                state to employee
            }
        }
    }

    suspend fun fetchCreators(boxes: List<SecurityBoxEntry>): Map<Int, String> {
        return withContext(Dispatchers.IO) {
            Realm.getDefaultInstance().use { realm ->
                boxes.associate { box ->
                    val creatorName = EmployeeEntry.fetchNameSafe(box.creatorPnr, realm)
                    box.id to creatorName
                }
            }
        }
    }
}
