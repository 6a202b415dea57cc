/*
 * Room relation result pairing one embedded state with every action whose stateId matches that
 * state's id, plus a built-in unsynced fallback.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.model

import androidx.room.Embedded
import androidx.room.Relation
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

data class OversizesStateWithActions(
    @Embedded val state: OversizesState,
    @Relation(
        parentColumn = "id",
        entityColumn = "stateId"
    )
    val actions: List<OversizesStateAction>
) {

    companion object {

        /**
         * As a getter, each access builds a new instance and calls getAppString again, so the text
         * is never cached; it carries id -1 and no actions.
         */
        val UNSYNCED_STATE get() = OversizesStateWithActions(
            state = OversizesState(
                id = -1,
                state = OversizesState.UNSYNCED_STATE,
                colorCode = "#30B05E",
                displayText = getAppString(R.string.unsynced)
            ),
            actions = emptyList()
        )
    }
}
