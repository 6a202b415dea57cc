/*
 * Holds one oversize state as the server sends it, with the actions offered from it, and turns it
 * into a stored state plus its actions. mapped splits the response into an OversizesState and one
 * OversizesStateAction per action, each tied back to the state through the state's id.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.api

import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesState
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateWithActions

/** A state an oversize can be in, with the actions offered from it (oversizes/availableActions). */
data class OversizesStateResponse(
    val id: Long,
    val state: String,
    val colorCode: String,
    val displayText: String,
    val actions: List<Action> = emptyList()
) : Mapper<OversizesStateWithActions> {

    /**
     * Flags and worker limits the server leaves out default to false and 0.
     */
    data class Action(
        val id: Long,
        val enum: String,
        val targetState: String,
        val displayText: String,
        val setReportedQuantity: Boolean = false,
        val maxNumberOfWorkers: Int = 0,
        val maxNumberOfCoWorkers: Int = 0
    )

    override fun mapped(): OversizesStateWithActions = OversizesStateWithActions(
        state = OversizesState(id = id, state = state, colorCode = colorCode, displayText = displayText),
        actions = actions.map {
            /**
             * stateId is the id of the enclosing state, not of the action, so each stored action
             * points at the state it is offered from.
             */
            OversizesStateAction(
                id = it.id,
                stateId = id,
                enumRaw = it.enum,
                targetState = it.targetState,
                displayText = it.displayText,
                setReportedQuantity = it.setReportedQuantity,
                maxNumberOfWorkers = it.maxNumberOfWorkers,
                maxNumberOfCoWorkers = it.maxNumberOfCoWorkers
            )
        }
    )
}
