/*
 * Drives the screen for creating an inner document by reusing the parent documentation UI, built
 * from inner-document parameters, with a different toolbar. Its done action runs in the activity's
 * lifecycle scope. It builds the entry, waits for the database write, and then puts the new entry
 * id, the row id and the project id (the first relation key) into a parcelable result. It then
 * finishes the activity. Params holds the launch arguments; InnerDocData is the result handed
 * back.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem

import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait

import kotlinx.parcelize.Parcelize

/**
 * This class is responsible to manage the users inputs for inner
 * documents. It differs from its parent in the options menu, whose
 * done item stores the inner document and returns it to the caller.
 */
class CreateInnerDocumentationUI(
    val parameters: Companion.Params,
) : CreateDocumentationUI(
    CreateDocumentationUI.Companion.InnerDocumentationParams(
        relKeys = parameters.relKeys,
        schemaId = parameters.schemaId,
        innerDocId = parameters.innerDocId,
        subtitle = parameters.subtitle
    )
) {

    override fun createMenu(
        activity: MainActivity
    ): List<ToolbarItem> {
        val doneItem = createDoneMenuItem {
            // launchWhenCreated delays the suspending save until the activity is at least in the
            // created state.
            act.lifecycleScope.launchWhenCreated {
                val newDocId = createDocEntry().apply {
                    // Both flags are set before the write, so they are stored together with the
                    // new entry.
                    isPending = true
                    isInnerDocument = true
                }
                // The result is set only after this write completes, so the caller receives an id
                // that is already stored.
                newDocId.insertOrUpdateAwait()

                val relKeys = parameters.relKeys
                val projectId = relKeys.relKey1
                val innerDocData =
                    Companion.InnerDocData(newDocId.id, parameters.rowId, projectId)
                Intent().run {
                    putExtra(INNER_DOC_DATA, innerDocData)
                    act.setResult(Activity.RESULT_OK, this)
                    act.finish()
                }
            }
        }
        return listOf(
            SearchToolbarItem(),
            createExpandCollapseMenuItem(),
            doneItem
        )
    }

    companion object {

        @Parcelize
        class InnerDocData(
            val docId: String,
            val rowId: Long,
            val parentProjectId: Long
        ) : Parcelable

        @Parcelize
        data class Params(
            val relKeys: RelKeys,
            val schemaId: Long,
            val rowId: Long,
            val innerDocId: String? = null,
            val subtitle: String
        ) : Parcelable

        const val INNER_DOC_EXTRA = "InnerDocExtra"
        const val SAVED_STATE = "SAVED_STATE"
        /**
         * Extra key under which the result intent carries the InnerDocData.
         */
        const val INNER_DOC_DATA = "InnerDocData"
    }
}
