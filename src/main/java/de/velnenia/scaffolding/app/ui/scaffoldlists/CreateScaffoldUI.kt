/*
 * Builds the form screen for creating a scaffold under the given project and submits it from a
 * toolbar "done" action. Each add*Row function creates one row and stores its view in the shared
 * CreateScaffoldViews holder. The done action later reads that holder to validate the input and
 * post it. Posting runs on a background thread. Back on the UI thread, the code sets the activity
 * result, dismisses the progress dialog and finishes the activity.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.app.Activity
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldType
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.postScaffoldItem
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.enableSingleChoiceButtons
import de.velnenia.scaffolding.app.utilities.extensions.negativeText_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.view.createDateRow
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.createTextInputRow
import de.velnenia.scaffolding.app.utilities.view.createTwoTextIconRow
import de.velnenia.scaffolding.app.utilities.view.displayDateDialog
import de.velnenia.scaffolding.app.utilities.view.mandatoryFieldsReminder
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.rowView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

class CreateScaffoldUI(val projectId: Long) : UI() {

    /**
     * Its lateinit fields are only assigned during createView, so the done action must not run
     * before the layout has been built, or reading them throws.
     */
    private val views = CreateScaffoldViews()

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(createDoneItem(this))
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.createScaffoldNew)
        return ui.createLayout()
    }

    /**
     * The call order here is the top-to-bottom order of the rows on screen.
     */
    private fun AnkoContext<MainActivity>.createLayout(): View = verticalLayout {
        addTypeRow()
        addOrderRow()
        addOperatingLocationRow()
        addShortDescRow()
        addDetailDescRow()
        addGpsRow()
        addBeginMontageRow()
        mandatoryFieldsReminder(12)
    }

    private fun _LinearLayout.addTypeRow() {
        val typeRow = rowView(subjectRes = R.string.scaffoldType, bodyRes = R.string.scaffoldTyp)

        views.type = typeRow
        val scaffoldTypes = ScaffoldType.values()
        val labels = scaffoldTypes.map { it.localizedString }
        // Computed once, when the row is built, not each time the dialog opens. If the row's
        // current text matches no label, the first type (index 0) is preselected.
        val selectedIndex = labels.indexOrNull(typeRow.text()) ?: 0
        val dialog = MaterialDialog.Builder(act)
                .items(labels)
                .enableSingleChoiceButtons(selectedIndex)
                .negativeText_(R.string.cancel)
                .onPositive_(R.string.apply) {
                    // The label and the enum share an index because labels was mapped from
                    // scaffoldTypes in order. The body tag holds the enum, which
                    // CreateScaffoldViews.scaffoldType() reads back.
                    typeRow.body.text = labels[it.selectedIndex]
                    typeRow.body.tag = scaffoldTypes[it.selectedIndex]
                }
                .build()

        // The same dialog instance is reused on every click.
        typeRow.layout.setOnClickListener {
            dialog.show()
        }
    }

    private fun _LinearLayout.addOrderRow() {
        views.order = createTextInputRow(R.string.scaffoldOrderText)
    }

    private fun _LinearLayout.addOperatingLocationRow() {
        views.operatingLocation = createTextInputRow(R.string.scaffoldOperatingLocation)
    }

    private fun _LinearLayout.addShortDescRow() {
        views.shortDesc = createTextInputRow(R.string.scaffoldShortDesc)
    }

    private fun _LinearLayout.addDetailDescRow() {
        views.detailDesc = createTextInputRow(R.string.scaffoldDetailDesc)
    }

    private fun _LinearLayout.addGpsRow() {
        relativeLayout {
            // Stores the pair as (longitude, latitude) text views. Neither is editable, so their
            // values come only from the last known location below.
            views.gps = createTwoTextIconRow(
                    R.string.createScaffoldGpsLongitude,
                    secondText = R.string.createScaffoldGpsLatitude,
                    firstEditable = false,
                    secondEditable = false,
                    icon = R.drawable.map_marker,
                    iconColor = R.color.secondaryText
            ).also { textViews ->
                // Fills in the last known position, if there is one
                VeroApp.lastLocation?.let { loc ->
                    textViews.first.text = loc.longitude.toString()
                    textViews.second.text = loc.latitude.toString()
                }
            }
        }
    }

    private fun _LinearLayout.addBeginMontageRow() {
        // Marked mandatory: isValidInput passes only once this row's body carries a non-null tag.
        createDateRow(R.string.scaffoldBeginMontage, mandatory = true) {
            displayDateDialog(it, act.supportFragmentManager, act.baseContext)
        }.also { views.beginMontage = it }
    }

    companion object {

        /**
         * Intent extra keys for the success result: the project id (a Long) and the created item's
         * returned body.
         */
        const val CREATED_PROJECT_NO = "createdProjectNo"
        const val CREATED_INTNR = "createdIntnr"

        private fun createDoneItem(screen: CreateScaffoldUI): RegularToolbarItem {
            return RegularToolbarItem(R.string.done, R.drawable.check, click = {
                if (screen.views.isValidInput()) {
                    // Shown before the background work starts and dismissed only after the
                    // response has been handled.
                    val progressDialog = createProgressDialog(R.string.createScaffoldItem.s(), screen.act)

                    screen.asyn {
                        // Runs on the background thread started by asyn. The current network
                        // availability is passed along as a flag.
                        val result = postScaffoldItem(screen.views, screen.projectId, screen.act.isNetworkAvailable())

                        // The activity result, the toast and finish() all touch the UI, so they
                        // run back on the main thread.
                        uiThread {
                            when (result) {
                                is ApiResponse.Success -> {
                                    // With a null body the caller still gets RESULT_OK, but
                                    // without the project-number and intnr extras.
                                    if (result.body == null) {
                                        screen.act.setResult(Activity.RESULT_OK)
                                    } else {
                                        screen.act.setResult(
                                                Activity.RESULT_OK,
                                                intentOf {
                                                    putExtra(CREATED_PROJECT_NO, screen.projectId)
                                                    putExtra(CREATED_INTNR, result.body)
                                                }
                                        )
                                    }
                                }
                                is ApiResponse.Error -> screen.act.toast(R.string.errorCreatingScaffold)
                            }

                            // Both response branches reach here, so the dialog closes and the
                            // screen finishes whether posting succeeded or not.
                            progressDialog.dismissSafe()
                            screen.act.finish()
                        }
                    }
                } else {
                    // Invalid input posts nothing and leaves the screen open.
                    screen.act.showSnackbar(R.string.mandatoryFields)
                }
            })
        }

    }
}
