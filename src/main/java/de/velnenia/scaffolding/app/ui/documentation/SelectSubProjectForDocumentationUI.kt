/*
 * Lets the user pick a project from a live list and open the inner documentation editor for it.
 * Each inner document the editor returns is collected into a list keyed by parent project id. The
 * view model's LiveData feeds the adapter, and a tap on a row starts the editor through startAs.
 * The editor's result arrives in onActivityResult, which adds or replaces the entry, shows the
 * done item and marks changeStatus as edited. Done returns the list with RESULT_OK; back after an
 * edit asks first and then returns the list with the delete-pending result code.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.parameter.parametersOf
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.workingorderlist.project.BasicProjectAdapter
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import timber.log.Timber
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView

class SelectSubProjectForDocumentationUI(val params: SelectSubProjectForInnerDocumentationParams) : UI() {
    private lateinit var rootLayout: FrameLayout
    private lateinit var noProjectsPlaceholder: TextView
    private var doneMenuItem: MenuItem? = null

    /**
     * A tap on a row passes the project's id and its name, and the name becomes the editor's
     * subtitle.
     */
    private val projectAdapter =
        BasicProjectAdapter {
            startCreateInnerDocumentation(it.id, it.name)
        }

    /**
     * The project number from the params is handed to the view model's constructor through
     * parametersOf.
     */
    private val viewModel by bindViewModel<SelectSubProjectViewModel> { parametersOf(params.projectNo) }

    /**
     * Working copy of the inner documents, starting from params.innerCopiedData or an empty list.
     * onActivityResult keeps at most one entry per parentProjectId by replacing an existing entry
     * instead of adding another.
     */
    private var innerDocData: MutableList<CreateInnerDocumentationUI.Companion.InnerDocData> = params.innerCopiedData?.toMutableList()
            ?: mutableListOf()

    /**
     * Switches to EditDocument after the first accepted editor result and is never reset here.
     * onBack reads it to decide whether to ask before leaving.
     */
    private var changeStatus: ChangeStatus = ChangeStatus.None

    /**
     * Throws NoSuchElementException when no entry matches, so callers check hasInnerDocForProject
     * first.
     */
    private fun getDocIdForParentProject(projectId: Long) : String{
        return innerDocData.first {
            it.parentProjectId == projectId
        }.docId
    }

    private fun startCreateInnerDocumentation(projectId: Long, subtitle: String) {
        val keys = RelKeys.forProject(projectId)
        val uiParams = CreateInnerDocumentationUI.Companion.Params(keys, params.schemaId, params.rowId, subtitle = subtitle)

        // An existing entry for this project turns the call into an edit. For example, with an
        // entry for project 7, the copied params carry that entry's docId as innerDocId; otherwise
        // the params are passed on unchanged.
        if(hasInnerDocForProject(projectId)) {
            val updateParams = uiParams.copy(innerDocId = getDocIdForParentProject(projectId))
            startAs(act, ActivityState.CreateInnerDocumentationState(updateParams))
        } else {
            startAs(act, ActivityState.CreateInnerDocumentationState(uiParams))
        }
    }

    private fun onProjectsChanged(it: List<ProjectEntry>) {
        // The placeholder text is shown only when the list is empty, and the adapter gets the same
        // list either way.
        noProjectsPlaceholder.showIf(it.isEmpty())
        projectAdapter.setProjects(it, true)
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        // The done item hands back the whole list under the key InnerDocExtra and closes the
        // screen. The list includes any entries that were passed in through params.
        return listOf(DoneToolbarItem(true) {
            val data = Intent().apply {
                putParcelableArrayListExtra("InnerDocExtra", ArrayList(innerDocData))
            }
            act.setResult(Activity.RESULT_OK, data)
            act.finish()
        })
    }

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        setToolbarTitle(R.string.selectSubProjectDocumentationToolbar)

        frameLayout {
            //Empty view
            noProjectsPlaceholder = textView {
                textResource = R.string.noProjectsAvailable
                gravity = Gravity.CENTER
                hide()
            }

            //RecyclerView
            ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(ui.ctx)
                adapter = projectAdapter
            }
            rootLayout = this
        }
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        // createMenu returns a single item, so index 0 is the done item. It stays hidden until at
        // least one inner document exists.
        doneMenuItem = items[0]
        doneMenuItem?.show(!innerDocData.isEmpty())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results from the inner documentation editor are handled, and a missing
        // extra ends the method without changes.
        if(requestCode == RequestCodes.CreateInnerDocumentationReqCode && resultCode == Activity.RESULT_OK) {
            //Get new InnerDocData
            val extraData = data?.extras?.getParcelable<CreateInnerDocumentationUI.Companion.InnerDocData>("InnerDocData") ?: return
            //It is updated or newly added ?
            if(hasInnerDocForProject(extraData.parentProjectId)) {
                // The stored entry is found by parent project and then replaced by its docId. The
                // incoming data therefore overwrites the one entry for that project, even if the
                // incoming data's own docId differs.
                val docId = getDocIdForParentProject(extraData.parentProjectId)
                replaceInnerDocData(docId, extraData)
            } else { innerDocData.add(extraData) }

            // After the first document is added, the done item becomes visible.
            doneMenuItem?.show(!innerDocData.isEmpty())

            // Copying the var into a local lets the is-check smart cast. Either branch leaves
            // changeStatus as EditDocument.
            val status = changeStatus
            if(status is ChangeStatus.EditDocument) {
                changeStatus = status
            } else {
                changeStatus = ChangeStatus.EditDocument
            }
        }
    }

    private fun hasInnerDocForProject(id: Long): Boolean {
        return innerDocData.any {
            it.parentProjectId == id
        }
    }

    private fun replaceInnerDocData(docId: String, newDocData: CreateInnerDocumentationUI.Companion.InnerDocData) {
        val index = innerDocData.indexOfFirst { it.docId == docId }
        // When called from onActivityResult, the docId comes from an existing entry, so a match is
        // found. A miss is only logged and leaves the list unchanged.
        if(index == -1) {
            Timber.tag(SelectSubProjectForDocumentationUI::class.java.simpleName).e("Inner document error: Project could not be found")
        } else {
            innerDocData[index] = newDocData
        }
    }

    override fun onBack(context: Context): BackAction {
        return when(changeStatus) {
            is ChangeStatus.EditDocument -> {
                // With edits pending, back shows a dialog. Discard finishes with
                // RESULT_DELETE_PENDING_INNER_DOCS and the current list; cancel only closes the
                // dialog.
                MaterialDialog.Builder(act)
                    .title(R.string.selectSubProjectDialogTitle)
                    .onPositive_(R.string.discard) {
                        val data = Intent().apply {
                            putParcelableArrayListExtra("InnerDocExtra", ArrayList(innerDocData))
                        }
                        act.setResult(CreateDocumentationUI.RESULT_DELETE_PENDING_INNER_DOCS, data)
                        act.finish()
                    }
                    .onNegative_(R.string.cancel) {}
                    .show()
                // Returning BackAction.Own instead of the base result leaves the screen open while
                // the dialog is up.
                BackAction.Own
            }
            else -> super.onBack(context)
        }
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        // Each emission from the view model refreshes the placeholder and the adapter, and only
        // while the activity's lifecycle is active.
        viewModel.projects.observe(act) { projects -> onProjectsChanged(projects) }
    }
}
