/*
 * Provides the long-click actions for a bookable entry: finishing or deleting it on the server,
 * and opening its documentation. executeSingleItemAction runs the finish or delete call in the
 * activity's lifecycle scope on the main dispatcher, optionally behind a progress dialog. It then
 * reports the ApiResponse by toast and calls the caller's callback only on success.
 * onDocumentationClicked turns each schema id into a template, loading it locally first and
 * downloading it otherwise. With one template it starts documentation directly; with several it
 * lets the user pick one by title.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.downloadDocumentationTemplateAwait
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.UpdateAction
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WorkingOrderDialogAction {

    /**
     * Each subtype is passed its own backing record; any other subtype gets ApiResponse.error()
     * rather than an exception.
     */
    internal suspend fun deleteBookable(bookable: BookableEntity): ApiResponse<Int> {
        return when (bookable) {
            is WoBookable -> bookable.delete(bookable.wo)
            is ProjectBookable -> bookable.delete(bookable.project)
            is RequestBookable -> bookable.delete(bookable.requestEntry)
            else -> ApiResponse.error()
        }
    }

    /**
     * Only work orders and projects can be finished; a RequestBookable falls to the error branch,
     * so finishing one shows the error toast.
     */
    internal suspend fun finishBookable(bookable: BookableEntity): ApiResponse<Int> {
        return when (bookable) {
            is WoBookable -> bookable.finish(bookable.wo)
            is ProjectBookable -> bookable.finish(bookable.project)
            else -> ApiResponse.error()
        }
    }

    internal fun startDocumentation(
        bookable: BookableEntity,
        schemaId: Long,
        act: AppCompatActivity
    ) {
        // Bundles the entity's relation keys, the chosen schema and its project name so the
        // documentation screen can link its result back to this entry.
        val params = CreateDocumentationUI.Companion.WorkingOrderDocumentationParams(
            bookable.relKeys,
            schemaId,
            bookable.projectName()
        )
        act.startAs(ActivityState.CreateDocumentationState(params))
    }

    fun executeSingleItemAction(
        entity: BookableEntity,
        type: UpdateAction,
        actionHandlerType: EntityLongClickDialog.FinishedAction,
        act: AppCompatActivity,
        showProgress: Boolean = false,
        finishedDialogAction: ((EntityLongClickDialog.FinishedAction) -> Unit)? = null
    ) {
        // Null when showProgress is false, which is why every dismiss below uses a safe call.
        val progress = createProgressDialog(showProgress, act)
        // Covers exceptions thrown inside the coroutine, which get a generic network-error toast;
        // an ApiResponse.Error returned normally is handled below with the server's own message.
        val errorHandler by exceptionHandler {
            progress?.dismiss()
            Analytics.reportException(Throwable("Single select action has failed", it))
            Toast.makeText(act, R.string.networkError, Toast.LENGTH_SHORT).show()
        }

        act.lifecycleScope.launch(Dispatchers.Main + errorHandler) {
            val res = when (type) {
                UpdateAction.FINISH -> finishBookable(entity)
                UpdateAction.DELETE -> deleteBookable(entity)
            }
            // Dismissed before either outcome is shown, so the dialog never stays up behind a
            // toast.
            progress?.dismiss()
            when (res) {
                is ApiResponse.Error -> {
                    Toast.makeText(act, res.message, Toast.LENGTH_SHORT).apply { show() }
                }
                is ApiResponse.Success -> {
                    // The caller's callback runs before the success toast and is skipped entirely
                    // on error.
                    finishedDialogAction?.invoke(actionHandlerType)
                    // The message depends on the entity's bookableType() and the action, e.g. a
                    // ProjectBookable with DELETE gives projectWillBeDeleted.
                    val resId: Int = when (entity.bookableType()) {
                        is ProjectBookable -> if (type == UpdateAction.FINISH) {
                            R.string.projectWillBeFinished
                        } else {
                            R.string.projectWillBeDeleted
                        }
                        is WoBookable -> if (type == UpdateAction.FINISH) {
                            R.string.woWillBeFinished
                        } else {
                            R.string.woWillBeDeleted
                        }
                        is RequestBookable -> if (type == UpdateAction.FINISH) {
                            0
                        } else {
                            R.string.quotationRequestWillBeDeleted
                        }
                    }
                    Toast.makeText(act, getAppString(resId), Toast.LENGTH_SHORT).apply { show() }

                }
            }.exhaustive
        }
    }

    /**
     * Maps the flag to a dialog or null; the inner call resolves to the imported two-argument
     * createProgressDialog because its first parameter is a String.
     */
    private fun createProgressDialog(
        showProgress: Boolean,
        act: AppCompatActivity
    ): MaterialDialog? =
        if (showProgress) {
            createProgressDialog(
                getAppString(R.string.uploadingChanges),
                act
            )
        } else {
            null
        }

    internal fun showSingleChoiceDialog(
        titles: List<String>,
        act: AppCompatActivity,
        callback: (String) -> Unit
    ) {
        MDialog.create(act) {
            titleRes { R.string.chooseDocumentationSchema }
            onPositive(textRes = android.R.string.ok)
            items { titles }
            // The first title is preselected, and the callback receives the chosen title text
            // rather than an index.
            itemsCallBackSingleChoice(0) { _, selectedTitle ->
                callback(selectedTitle)
            }
        }
    }

    fun onDocumentationClicked(
        act: AppCompatActivity,
        entity: BookableEntity
    ) {
        act.lifecycleScope.launch(Dispatchers.Main) {
            // Lookups run one after another, and the download is tried only when the local fetch
            // returns null; ids that neither resolves are dropped by mapNotNull.
            val templates: List<DynamicDocumentationTemplateEntry> = entity.schemaIds.mapNotNull {
                DynamicDocumentationTemplateEntry.fetchTemplateAwait(it)
                    ?: downloadDocumentationTemplateAwait(it)
            }
            // With no resolvable template the click does nothing, with no message to the user.
            if (templates.isEmpty()) return@launch
            val templateTitles = templates.map { it.title }

            if (templateTitles.size == 1) {
                startDocumentation(entity, templates.first().schemaId, act)
            } else {
                showSingleChoiceDialog(templateTitles, act) { selectedTitle ->
                    val template: DynamicDocumentationTemplateEntry =
                        templates.firstOrNull { tem -> tem.title == selectedTitle }!!
                    startDocumentation(
                        entity,
                        template.schemaId,
                        act
                    )
                }
            }
        }
    }
}
