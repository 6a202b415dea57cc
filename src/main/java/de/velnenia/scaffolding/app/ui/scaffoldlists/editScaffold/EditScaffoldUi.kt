/*
 * Drives the screen for editing one scaffold, identified by ktr and id. The view model is created
 * with those two values, and onViewCreated subscribes the observer to its view state. Each state
 * that is not loading either closes the screen when no scaffold exists, or stores the entry,
 * rebuilds selectedValues from it and refreshes views and listeners. Pressing done sends the
 * edited entry to putScaffold, and the editing result that follows drives a progress dialog, an
 * error snackbar, or finishing with RESULT_OK.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists.editScaffold

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.ui.scaffoldlists.EditScaffoldResult
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldViewModel
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldViewModel.ViewState
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityEditScaffoldBinding
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class EditScaffoldUi(val ktr: Long, val id: String) : UI() {

    /**
     * Both notNull properties throw if read before the observer first assigns them, so the done
     * action relies on a scaffold state having already arrived.
     */
    var scaffold: ScaffoldEntry by Delegates.notNull()
    var selectedValues: ScaffoldSelectedValues by Delegates.notNull()

    // ktr and id are handed to the view model as creation parameters
    private val viewModel: ScaffoldViewModel by bindViewModel {
        parametersOf(ktr, id)
    }

    lateinit var binding: ActivityEditScaffoldBinding

    /**
     * Created on first access, which only the InProgress and Finished editing results trigger.
     */
    val editProgressDialog: MaterialDialog by lazy {
        createProgressDialog(
            R.string.editScaffoldProgressDialog.s(),
            act,
            true
        )
    }

    private val observer = Observer<ViewState> { state ->
        if (state.loadingEntity) {
            return@Observer
        }
        val scaffold = state.scaffold
        // A state that is done loading but holds no scaffold means the ktr/id pair found nothing,
        // so the screen closes instead of showing empty fields.
        if (scaffold == null) {
            act.finish()
            Timber.tag(EditScaffoldUi::class.java.simpleName)
                .e("Scaffold with ktr-id:${ktr}-${id} could not be found, exiting....")
        } else {
            this.scaffold = scaffold
            // selectedValues is rebuilt from the stored entry on every such state, replacing the
            // earlier instance.
            selectedValues = ScaffoldSelectedValues.fromScaffold(this.scaffold)
            populateViews()
            setUpClickListeners()
            val editingResult = state.editingResult
            when (editingResult) {
                is EditScaffoldResult.Finished -> {
                    if (editingResult.errorMessage == null) {
                        // The caller receives RESULT_OK with the scaffold id under the "id" extra,
                        // and the dialog is dismissed before the activity finishes.
                        act.setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("id", this@EditScaffoldUi.scaffold.id)
                        })
                        editProgressDialog.dismissSafe()
                        act.finish()
                    } else {
                        // On failure the screen stays open and the dialog is only hidden, so a
                        // later InProgress state shows the same instance again.
                        act.showSnackbar(editingResult.errorMessage)
                        editProgressDialog.hide()
                    }
                }
                EditScaffoldResult.Idle -> Unit
                EditScaffoldResult.InProgress -> editProgressDialog.show()
            }
        }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(createDoneMenuItem())
    }

    override fun onBack(context: Context): BackAction {
        // Marks the result as cancelled before the default back handling runs.
        act.setResult(Activity.RESULT_CANCELED)
        return super.onBack(context)
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.editScaffoldDialogEditAction)
        ui.setToolbarSubtitle(
            R.string.editScaffoldSubtitle.s(
                ktr, id
            )
        )
        // binding is assigned here, before onViewCreated runs, and its root is attached to the
        // Anko context and returned as the screen's view.
        binding = ActivityEditScaffoldBinding.inflate(act.layoutInflater)
        return binding.apply {
            AnkoInternals.addView(ui, root)
        }.root
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        // Observing with the activity ties the delivery of states to that activity's lifecycle.
        viewModel.viewState.observe(this.act, observer)
    }

    private fun createDoneMenuItem(): RegularToolbarItem {
        // toPostableData writes the selected values into the scaffold instance held by this
        // screen, and putScaffold receives that same instance.
        return RegularToolbarItem(R.string.done, R.drawable.check, click = {
            viewModel.putScaffold(selectedValues.toPostableData(scaffold))
        })
    }
}
