/*
 * Extension functions on MeasurementListUi that turn a returned Intent's selected measurement
 * values into list entries and handle the back button. Selected ids are looked up in the
 * repository on the main dispatcher, wrapped with their values, and pushed to the view's adapter.
 * The screen is then flagged as unsaved.
 */
package de.velnenia.scaffolding.app.ui.measurements

import android.content.Intent
import de.velnenia.scaffolding.app.database.scaffolds.DOSRepository
import de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfServiceItem
import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementInfo
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.dialogs.UnsavedChangesDialog
import de.velnenia.scaffolding.app.utilities.extensions.getMap
import de.velnenia.scaffolding.app.utilities.extensions.keyList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

fun MeasurementListUi.handleActivityResult(data: Intent) {
    val result: Map<String, MeasurementValues> = data.getMap("SELECTED_ITEMS")
    val info: ManualMeasurementInfo? = data.getParcelableExtra("MEASUREMENT_INFO")
    GlobalScope.launch(Dispatchers.Main) {
        val repository = act.get<DOSRepository>()
        // Entries are built from the fetched items, not the map keys, so an id the repository does
        // not return is dropped.
        val dbItems: List<DirectoryOfServiceItem> = repository.fetchByIds(result.keyList())
        val predefined: List<MeasurementWrapper.Predefined> = dbItems.map { MeasurementWrapper.Predefined(it.id, it.displayString, result[it.id]) }
        // A manual measurement wraps the predefined ones; otherwise the predefined list is shown directly
        val final: List<MeasurementWrapper> = info?.let {
            listOf(MeasurementWrapper.Manual(it, predefined))
        } ?: predefined
        view.updateAdapter(final)
        // Set only after the adapter update inside the coroutine.
        hasUnsavedChanges = true
    }
}

fun MeasurementListUi.handleBackButton() {
    // The activity finishes only when the dialog invokes this callback.
    UnsavedChangesDialog.show(act, { act.finish() })
}
