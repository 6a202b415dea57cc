/*
 * Immutable state for the document detail screen. The defaults describe the moment before loading:
 * isLoading is true and every list is empty. The supports flags are derived from availableActions.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.features.availableActions.model.ActionEnum
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.utilities.extensions.contains

data class DocDetailViewState(
        val items: List<BaseRowData<*>> = emptyList(),
        val isLoading: Boolean = true,
        val doc: DocumentEntry? = null,
        val labels: List<LabelEntry> = emptyList(),
        val availableActions: List<AvailableActions> = emptyList()
) {

    /**
     * True when any entry's getAction() equals ae. The supports properties are getters, so this
     * check runs on every read rather than once per state.
     */
    private fun hasAction(ae: ActionEnum) = availableActions.contains { it.getAction() == ae }

    val supportsAdjustLabels get() = hasAction(ActionEnum.MODIFY_LABELS)

    val supportsCopy get() = hasAction(ActionEnum.COPY)

    val supportsJumpToOrigin get() = hasAction(ActionEnum.JUMP_TO_ORIGIN)

    val supportsSend get() = hasAction(ActionEnum.SEND)
}
