/*
 * Shows the first stored update notes entry as tabbed pages in a full-screen dialog, and keeps the
 * close item disabled until a delay set by that entry has passed. createView inflates the binding,
 * installs the toolbar and starts loadNotes. loadNotes finishes the activity when the note list is
 * empty. Otherwise it fills the adapter, attaches the pager and tabs, and registers the page
 * callback. Back and the close item both open a confirmation dialog, whose checkbox is saved to
 * Prefs.displayUpdateNotes before the activity finishes.
 */
package de.velnenia.scaffolding.app.ui.updatenotes

import android.app.Activity
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesRepository
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.MarkdownParser
import de.velnenia.scaffolding.app.utilities.extensions.disable
import de.velnenia.scaffolding.app.utilities.extensions.enable
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.pageSelectionHandler
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.UpdateNotesUiBinding
import de.velnenia.scaffolding.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.component.inject

import java.util.concurrent.TimeUnit

class UpdateNotesUi : UI() {

    private lateinit var binding: UpdateNotesUiBinding
    /**
     * Set in createdMenu; while it is null, enableDoneAfterDelay enables nothing.
     */
    private var doneMenuItem: MenuItem? = null
    private val markdownParser: MarkdownParser by inject()
    // Built on first use: the parser comes from the activity's scope, which exists only once act is set.
    private val adapter by lazy { UpdateNotesAdapter(markdownParser) }
    /**
     * Forwards every page selection to handlePageSelected; it is registered in loadNotes and
     * removed in onDestroy.
     */
    private val pageChangeCallback by pageSelectionHandler { page -> handlePageSelected(page) }
    private val repository: UpdateNotesRepository by inject()

    // the first page selection event is skipped
    private var ignoreNextPageSelection = true

    private fun setupTabs() {

        // Needs the pager adapter to be set already, since TabLayoutMediator.attach fails without
        // one; loadNotes calls this only after assigning it.
        TabLayoutMediator(
                binding.tabLayout,
                binding.pager
        ) { tab, position -> bindTabTitle(tab, position) }.attach()
    }

    private fun bindTabTitle(tab: TabLayout.Tab, position: Int) {

        tab.text = adapter.getTitle(position)
    }

    override fun onBack(act: FullscreenDialogActivity): BackAction {

        showCloseDialog(act)

        // The activity does not close on back itself; only the dialog's positive button finishes
        // it.
        return BackAction.Own
    }

    private fun showCloseDialog(activity: Activity) {

        MaterialDialog.Builder(activity)
                .title(R.string.showAgain)
                .checkBoxPrompt(getAppString(R.string.showUpdateNotesAgain), true, null)
                .negativeText(R.string.cancel)
                .onPositive_(R.string.confirm) {

                    Prefs.displayUpdateNotes = it.isPromptCheckBoxChecked

                    activity.finish()
                }
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()

        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    private fun updateToolbarTitle(s: String) {

        binding.toolbar.title = s
    }

    internal fun handlePageSelected(position: Int) {

        // Exactly one event is dropped: if events arrive for pages 0 and then 1, only page 1
        // reaches the adapter.
        if (ignoreNextPageSelection) {

            ignoreNextPageSelection = false

            return
        }

        adapter.onPageSelected(position)
    }

    /**
     * Runs in the activity's lifecycleScope, so the pending delay is cancelled if the activity is
     * destroyed first.
     */
    private fun loadNotes(activity: FullscreenDialogActivity) = activity.lifecycleScope.launch {

        // With no stored entry, the coroutine ends and nothing is loaded.
        val updateNotes = repository.getAll().firstOrNull() ?: return@launch

        val notes = updateNotes.notes

        when {

            notes.isEmpty() -> {

                // An empty list turns the preference off and closes without the confirmation
                // dialog.
                Prefs.displayUpdateNotes = false

                activity.finish()
            }

            else -> {

                updateToolbarTitle(updateNotes.head.title)
                binding.pager.registerOnPageChangeCallback(pageChangeCallback)
                adapter.update(notes)
                binding.pager.adapter = adapter
                setupTabs()

                val timeoutDelaySeconds = updateNotes.head.timeoutDelaySeconds

                // For example, timeoutDelaySeconds 5 waits 5000 ms before the close item becomes
                // usable.
                enableDoneAfterDelay(timeoutDelaySeconds)
            }
        }
    }

    private suspend fun enableDoneAfterDelay(seconds: Int) {

        // Zero or negative seconds give a non-positive delay, which returns at once.
        delay(TimeUnit.SECONDS.toMillis(seconds.toLong()))

        doneMenuItem?.enable()
    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {

        // Must run before loadNotes and before onDestroy, because both read the lateinit binding.
        binding = UpdateNotesUiBinding.inflate(ui.owner.layoutInflater)

        ui.owner.setSupportActionBar(binding.toolbar)

        ui.setToolbarTitle(R.string.updateNotes)

        AnkoInternals.addView(ui, binding.root)

        loadNotes(ui.owner)

        return binding.root
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> {

        return listOf(

            RegularToolbarItem(R.string.close, R.drawable.check) {

                showCloseDialog(act)
            }
        )
    }

    override fun createdMenu(items: List<MenuItem>, activity: FullscreenDialogActivity) {
        super.createdMenu(items, activity)

        // Index 0 is the close item, the only entry createMenu returns; it is disabled here and
        // re-enabled by enableDoneAfterDelay.
        doneMenuItem = items[0]

        doneMenuItem?.disable()
    }
}
