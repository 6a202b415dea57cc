/*
 * Offers a single-choice dialog for picking a sort type. SortType pairs each sort key with its
 * SortOrder and gives it a localized label, where the position labels switch wording for projects.
 * show() narrows the enum to the types the caller allows, preselects one, and reports the choice
 * through a callback only when OK is pressed.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog.SortOrder.ASCENDING
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog.SortOrder.DESCENDING
import de.velnenia.scaffolding.app.utilities.extensions.enableSingleChoiceButtons
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.showSafe

object SortTypeDialog {

    enum class SortOrder {
        ASCENDING,
        DESCENDING
    }

    @Suppress("unused")
    enum class SortType(val order: SortOrder) {
        DEFAULT_ASCENDING(ASCENDING),
        DISTANCE_ASCENDING(ASCENDING),
        DISTANCE_DESCENDING(DESCENDING),
        POSITION_ASCENDING(ASCENDING),
        POSITION_DESCENDING(DESCENDING),
        RECENT_ACTIVITY_ASCENDING(ASCENDING),
        RECENT_ACTIVITY_DESCENDING(DESCENDING),
        REQUEST_DATE_ASCENDING(ASCENDING),
        REQUEST_DATE_DESCENDING(DESCENDING),
        REQUEST_ID_ASCENDING(ASCENDING),
        REQUEST_ID_DESCENDING(DESCENDING),
        PROJECT_DATE_ASCENDING(ASCENDING),
        PROJECT_DATE_DESCENDING(DESCENDING),

        ;
        /**
         * The when is exhaustive with no else branch, so any new constant needs its own label here
         * or the code stops compiling.
         */
        fun asString(isProject: Boolean): String {
            return when (this) {
                DEFAULT_ASCENDING -> getAppString(R.string.sortTypeDefaultAsc)
                RECENT_ACTIVITY_ASCENDING -> getAppString(R.string.sortTypeRecentActivityAsc)
                RECENT_ACTIVITY_DESCENDING -> getAppString(R.string.sortTypeRecentActivityDesc)
                REQUEST_DATE_ASCENDING -> getAppString(R.string.sortTypeQuotationDateAsc)
                REQUEST_DATE_DESCENDING -> getAppString(R.string.sortTypeQuotationDateDesc)
                REQUEST_ID_ASCENDING -> getAppString(R.string.sortTypeQuotationIdAsc)
                REQUEST_ID_DESCENDING -> getAppString(R.string.sortTypeQuotationIdDesc)
                // With isProject the position entries are labelled as project number sorts; the
                // underlying type is the same.
                POSITION_ASCENDING -> {
                    if (isProject) {
                        getAppString(R.string.sortTypeProjectNoAsc)

                    } else {
                        getAppString(R.string.sortTypePositionAsc)
                    }
                }
                POSITION_DESCENDING -> {
                    if (isProject) {
                        getAppString(R.string.sortTypeProjectNoDesc)
                    } else {
                        getAppString(R.string.sortTypePositionDesc)
                    }
                }
                DISTANCE_ASCENDING -> getAppString(R.string.sortTypeDistanceAsc)
                DISTANCE_DESCENDING -> getAppString(R.string.sortTypeDistanceDesc)
                PROJECT_DATE_ASCENDING -> getAppString(R.string.sortTypeProjectDateAsc)
                PROJECT_DATE_DESCENDING -> getAppString(R.string.sortTypeProjectDateDesc)
            }
        }

        /**
         * True only for the two DISTANCE constants, whatever their order.
         */
        val isDistance: Boolean get() = listOf(DISTANCE_ASCENDING, DISTANCE_DESCENDING).contains(this)
    }

    fun show(ctx: Context,
             preselected: SortType,
             isProject: Boolean,
             sortTypes: Array<SortType>,
             onSortTypeSelected: (SortType) -> Unit) {

        // Filtering values() instead of mapping sortTypes keeps declaration order and drops
        // duplicates; for example [DISTANCE_DESCENDING, DEFAULT_ASCENDING, DEFAULT_ASCENDING]
        // becomes [DEFAULT_ASCENDING, DISTANCE_DESCENDING].
        val chosenTypes = SortType.values().filter { it in sortTypes }

        // When indexOrNull yields null the first entry is preselected; for example preselected
        // DISTANCE_ASCENDING with chosen types [DEFAULT_ASCENDING, REQUEST_ID_DESCENDING] gives
        // index 0, so DEFAULT_ASCENDING starts checked.
        val selectedIndex = chosenTypes.indexOrNull(preselected) ?: 0

        // The item labels are mapped from chosenTypes in the same order, so dialog.selectedIndex
        // points straight back into chosenTypes on OK.
        MaterialDialog.Builder(ctx)
            .title(R.string.sortType)
            .items(chosenTypes.map { it.asString(isProject) })
            .enableSingleChoiceButtons(selectedIndex)
            .onPositive_(android.R.string.ok) { dialog ->
                val selectedType = chosenTypes[dialog.selectedIndex]
                // Runs only from the positive button; cancelling or dismissing leaves the callback
                // uncalled and the caller's current sort unchanged.
                onSortTypeSelected(selectedType)
            }
            .negativeText(android.R.string.cancel)
            .showSafe()
    }

}
