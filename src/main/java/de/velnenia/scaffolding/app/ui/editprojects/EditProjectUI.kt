/*
 * Builds and runs a project editing screen. It lays out input rows, loads a project either by the
 * id passed in or from a list the user picks from, fills the rows from it, and writes the rows
 * back into the same project object when saving. onViewCreated drives the loading, updateUI copies
 * project fields into the ProjectViews held in views, and collectProject reads them back, so
 * createView must have built the rows first. The selected customer, labels and partners are kept
 * in fields that the row dialogs update and collectProject reads. Toolbar items for deleting and
 * saving appear only when the matching permission is granted.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.createproject.setColorCodeIcon
import de.velnenia.scaffolding.app.controller.createproject.showColorPickerDialog
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.projects.deleteProject
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.dialogs.SelectCustomerDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SelectPartnersData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobustToDate
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.contains
import de.velnenia.scaffolding.app.utilities.extensions.getChangedTextOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.setTextIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.caption
import de.velnenia.scaffolding.app.utilities.view.checkBoxRow
import de.velnenia.scaffolding.app.utilities.view.createDateRow
import de.velnenia.scaffolding.app.utilities.view.createNumberRow
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.createTextInputRow
import de.velnenia.scaffolding.app.utilities.view.displayDateDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.core.component.inject
import kotlin.properties.Delegates

/**
 * ktr is the id of the project to load; the value -1 makes the screen download all external
 * projects and ask the user to pick one instead.
 */
class EditProjectUI(val ktr: Int) : UI() {

    /**
     * Filled in onViewCreated before any project is loaded; the customer row's dialog offers this
     * list.
     */
    private lateinit var customers: List<CustomerEntry>
    /**
     * Assigned at the end of createScrollView; every method that reads or writes row contents goes
     * through it.
     */
    private lateinit var views: ProjectViews

    /**
     * When true, updateUI hides the start date row and collectProject takes the start date from
     * the project instead of from that row's tag.
     */
    private var isNew: Boolean = false

    /**
     * Set only through setCustomer; collectProject derives kname, knr and salutation from it,
     * using empty text and 0 when it is null.
     */
    private var selectedCustomer: CustomerEntry? = null

    /**
     * Null or empty means no labels, which collectProject turns into a null list before converting
     * it.
     */
    private var selectedLabels: List<LabelEntry>? = null

    /**
     * Assigned either from fetchById or from the selection dialog; collectProject mutates and
     * returns this same instance.
     */
    lateinit var project: ProjectEntry
    private val projectRepo: ProjectRepository by inject()
    private val customerRepo: CustomerRepository by inject()
    private val labelRepo: LabelRepository by inject()

    /**
     * Starts empty and is replaced only by setPartners from the partners dialog;
     * displayPartnersDialog falls back to the project's own partners while it is empty.
     */
    var partners = emptyList<PartnerRelationEntry>()

    /**
     * Delete comes before edit when both permissions are present; a missing permission yields
     * null, which listOfNotNull drops, so the menu holds zero, one or two items.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOfNotNull(
            if (can(Permission.adm_project_del)) createDeleteItem(activity) else null,
            if (can(Permission.adm_project_edit)) createEditItem(activity) else null
    )

    /**
     * Sets the toolbar title, then builds the row layout, which also assigns views.
     */
    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.editProject)
        return createScrollView(ui)
    }

    /** Lets the user pick the project to edit; cancelling closes the screen. */
    fun displaySelectionDialog(projects: List<ProjectEntry>) {
        // Not cancelable, so back presses and outside taps do nothing; only choosing a project or
        // pressing cancel leaves the dialog.
        val dialog = MaterialDialog.Builder(act)
                .title(R.string.chooseProject)
                .customView(R.layout.dialog_filter_recyclerview, false)
                .negativeText(android.R.string.cancel)
                .onNegative_ { act.finish() }
                .cancelable(false)
                .build()

        // Fills the dialog's list and filter field, then shows it.
        setupDialogViews(dialog, projects)

    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)

        // Runs on the activity's lifecycle scope, so the loading stops if the activity is
        // destroyed.
        act.lifecycleScope.launch {
            // Customers load first in both branches, before the selection dialog or the project
            // rows can be used.
            customers = customerRepo.getSortedByName()

            // The -1 sentinel skips the id lookup; the progress dialog stays up while the external
            // list is fetched and is dismissed before the choice is shown.
            if (ktr == -1) {
                val progressDialog = act.indeterminateProgressDialog(R.string.downloadingProjects)
                val list = projectRepo.fetchAllExternal()
                progressDialog.dismiss()

                displaySelectionDialog(list)
                return@launch
            }

            /** Find the project if there is one */
            val project = projectRepo.fetchById(ktr.toLong())
                    ?: return@launch act.finish()

            /** Assign it and update the UI */
            this@EditProjectUI.project = project
            // Runs only after project is assigned, since updateUI reads every field from it.
            updateUI()
        }
    }


    /**
     * Copies the current project into the rows. Order matters for the customer row: setCustomer
     * first writes the looked-up customer's display name, and the later customerName line replaces
     * it whenever the project's own customer name is not blank.
     */
    suspend fun updateUI() {

        val customer = customerRepo.getById(project.knr)

        /** Set the customer row */
        setCustomer(customer)

        // Label ids that the repository cannot resolve are dropped by mapNotNull instead of
        // failing.
        val labels = project.labelIds.mapNotNull { labelRepo.getById(it) }

        /** Set the selected label texts on the label row */
        setLabels(labels)


        /** Update the project's id in the toolbar */
        act.actionBar?.subtitle = project.id.toString()

        views.apply {

            /** Hide the start date row if the project is new */
            if (isNew) {
                ktrRow().hide()
            } else {

                /** Set the start date text */
                val startDate = project.startDate.fromServerDateTimeRobust()
                // The readable text is only for display; the tag keeps the server day form, which
                // collectProject casts back to a String when saving.
                ktrRow().body.apply {
                    text = startDate.toHumanReadable()
                    tag = startDate.convert(DisplayOption.ServerDay)
                }
            }

            /** Set the name text */
            nameRow().body.text = project.name

            /** Set the customer row's text if the name isn't blank */
            customerRow().body.setTextIfNotBlank(project.customerName)

            /** Set the address row's text if the address isn't blank */
            addressRow().body.setTextIfNotBlank(project.address)

            /** Set the postal row's text if the postal code isn't blank */
            postalRow().body.setTextIfNotBlank(project.postalCode)

            /** Set the city row's text if the city isn't blank */
            cityRow().body.setTextIfNotBlank(project.city)

            // The contact person is shown above the partners unless a partner has the same display
            // name. Example: contact person Anna with no matching partner and two partners
            // formatted as P1 and P2 gives Anna, P1 and P2 on three lines; with no partners, trim
            // removes the trailing line break, leaving just Anna.
            val partners = project.partners.joinToString("\n", transform = PartnerDisplayFormatter)
            val contactPerson = if (project.partners.contains { it.displayName == project.contactPerson }) "" else project.contactPerson.toString()
            contactRow().body.setTextIfNotBlank("$contactPerson\n$partners".trim())

            /** Set the info row's text if the info isn't blank*/
            infoRow().body.setTextIfNotBlank(project.info)

            /** Set the color row */
            colorRow().body.setTextIfNotNull(project.color)
            // Besides the text, the row's icon is colored to match project.color.
            setColorCodeIcon(colorRow().body, project.color)

            /** Set check state of the frame contract row */
            frameRow().checkBox.isChecked = project.isFrameContract


            /** Make the frame contract row clickable if it hasn't got checked already */
            frameRow().layout.isClickable = !project.isFrameContract

            /** Makes the selectLabel row with the labels correctly set inside it */
            selectedLabels?.orNullIfEmpty()?.apply {
                // Runs only for a non-empty selection; otherwise the row keeps whatever setLabels
                // left there.
                labelRow().body.text = joinToString(transform = LabelTextFormatter)
            }
        }
    }

    /**
     * The var named partners already produces a JVM setter setPartners taking a List, which has
     * the same erased signature, so this function needs a different JVM name.
     */
    @JvmName("applyPartners")
    private fun setPartners(list: List<PartnerRelationEntry>) {
        // Replaces the contact row's whole text with one partner display name per line, dropping
        // the contact person line that updateUI may have written.
        views.contactRow().body.text = list.joinToString("\n") { it.displayName }
        partners = list
    }

    /**
     * A null customer leaves the row text as it was but still clears selectedCustomer.
     */
    fun setCustomer(customer: CustomerEntry?) {
        customer?.let { views.customerRow().body.text = it.displayName }

        selectedCustomer = customer
    }

    /**
     * Same pattern as setCustomer: null keeps the row text but clears the selection.
     */
    fun setLabels(list: List<LabelEntry>?) {
        list?.let { views.labelRow().body.text = it.joinToString(transform = LabelTextFormatter) }
        selectedLabels = list
    }

    /** Writes the values shown in the views back into the project and returns it. */
    fun collectProject(context: Context) : ProjectEntry {

        // The new-project case reads the project's stored date because its date row is hidden;
        // otherwise the row's tag is used, which updateUI sets, and the cast throws if the tag
        // holds no String.
        val start = if (isNew) {
            project.startDate.fromServerDateTimeRobustToDate()
        } else {
            views.ktrRow().body.tag as String
        }

        // With no customer selected these become an empty search name, customer number 0 and an
        // empty salutation.
        val kname = selectedCustomer?.searchName.orEmpty()
        val knr = selectedCustomer?.knr ?: 0
        val salutation = selectedCustomer?.let { it.salutation.orEmpty() }.orEmpty()

        val isFrame = views.frameRow().checkBox.isChecked
        /* Get user typed values */
        val name: String = getRowText(context, views.nameRow())
        val address = getRowText(context, views.addressRow())
        val postal = getRowText(context, views.postalRow())
        val city = getRowText(context, views.cityRow())
        // Unlike the other rows, the color row resolves its placeholder text without the passed
        // context.
        val color = views.colorRow().body.getChangedTextOrBlank(R.string.bodyPlaceholder.s())
        // The customer row's text is saved as customerName, so whatever updateUI or setCustomer
        // last put there is stored.
        val customerName = getBodyText(context, views.customerRow())
        val info = getRowText(context, views.infoRow())

        /** get the selected labels and save back to project */
        val labels = selectedLabels?.orNullIfEmpty()?.map { it.labelId }.asRealmList()

        // Taken from the partners field, not from project.partners, so it holds whatever list
        // setPartners last stored.
        val realmPartners = partners.toRealmList()

        // Mutates the loaded project in place and returns it, so callers get the same instance
        // that updateUI read from.
        return project.apply {
            this.name = name
            this.address = address
            this.postalCode = postal
            this.city = city
            this.kname = kname
            this.startDate = start
            this.color = color
            this.salutation = salutation
            this.knr = knr
            this.customerName = customerName
            this.isFrameContract = isFrame
            this.info = info
            this.labelIds = labels
            this.partners = realmPartners
        }
    }

    /**
     * Accent-colored section caption, inset 16dp from the left and the top.
     */
    private fun _LinearLayout.createHeader(@StringRes titleRes: Int) = caption(Color.Accent) {
        leftPadding = dip(16)
        topPadding = dip(16)
        textResource = titleRes
    }

    /**
     * Builds the rows top to bottom in three sections, then passes the local values to
     * ProjectViews in its constructor's order, after every row exists.
     */
    private fun createScrollView(ui: AnkoContext<MainActivity>): View = ui.scrollView {
        backgroundResource = R.color.white
        verticalLayout {
            createHeader(R.string.generalInformation)
            val name = createTextInputRow(R.string.projectName)
            // Tapping the start date row opens a date dialog through the activity's fragment
            // manager.
            val startDate = createDateRow(R.string.projectStartDate) { rowView ->
                displayDateDialog(rowView, ui.owner.supportFragmentManager, act.baseContext)
            }
            val customer = createCustomerRow(this)
            val info = createTextInputRow(R.string.projectInfo,
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            val color = createColorRow(this, ui)
            val labels = createLabelSelectionRow(this)
            val frameContract = createFrameContractRow(this)

            createHeader(R.string.constructionAddress)
            val address = createTextInputRow(R.string.address)
            val (postalCode, city) = createPostalCodeCityRow(this)

            createHeader(R.string.contactPerson)
            val contactPerson = createContactPersonRow(this)

            views = ProjectViews(name, address, postalCode, city, startDate, contactPerson, customer, info,
                    color, frameContract, labels)
        }
    }

    private fun createColorRow(
            layout: _LinearLayout,
            ankoViewBuilder: AnkoContext<MainActivity>
    ): RowIconText {
        val row = layout.rowIconText(subjectRes = R.string.mlib_pickColor, bodyRes = R.string.bodyPlaceholder)
        row.body.gravity = Gravity.CENTER_VERTICAL

        // The picker is seeded with the color stored on the project, not with one picked earlier
        // on this screen, and writes its result into the row's body.
        row.layout.setOnClickListener {
            val color = project.color
            showColorPickerDialog(row.body, ankoViewBuilder.owner.supportFragmentManager, color)
        }
        return row
    }

    private fun createContactPersonRow(layout: _LinearLayout): RowIconText {
        val row = layout.rowIconText(subjectRes = R.string.contactPerson, bodyRes = R.string.bodyPlaceholder,
                showDivider = false)
        row.layout.setOnClickListener {
            displayPartnersDialog()
        }
        return row
    }

    /**
     * The first time, the dialog starts from the project's stored partners; after a selection has
     * been made it starts from the partners field instead.
     */
    private fun displayPartnersDialog() {
        val localPartners = if (partners.isEmpty())
            project.partners.toList()
        else
            partners
        // When the dialog returns, setPartners rewrites the row and the field. If the contact
        // person is among the chosen partners, a blank string is passed on; otherwise the row's
        // current text is written back trimmed.
        act.launchFullscreenDialog(DialogState.SelectPartners(localPartners)) {
            setPartners((it as SelectPartnersData).partnerList)
            val isContactPersonInPartners = partners.contains { it.displayName == project.contactPerson }
            val text = if (isContactPersonInPartners) "" else views.contactRow().body.text.toString()
            views.contactRow().body.setTextIfNotBlank(text.trim())
        }
    }

    private fun createCustomerRow(layout: _LinearLayout): RowIconText {
        val row = layout.rowIconText(subjectRes = R.string.customerName, bodyRes = R.string.bodyPlaceholder,
                showDivider = true)
        row.layout.setOnClickListener {
            // Offers the customers loaded in onViewCreated; the chosen one goes through
            // setCustomer.
            SelectCustomerDialog(customers, layout.context) { setCustomer(it) }
        }
        return row
    }

    private fun createDeleteItem(activity: MainActivity) : RegularToolbarItem {
        return RegularToolbarItem(R.string.deleteProjectTitle, R.drawable.delete) {
            // Deletion runs only after the user confirms with yes.
            MaterialDialog.Builder(activity)
                    .title(R.string.deleteProjectPrompt)
                    .onPositive_(R.string.yes) { deleteProjectConfirmed(activity) }
                    .negativeText(R.string.no)
                    .show()
        }
    }

    private fun createEditItem(activity: MainActivity): RegularToolbarItem {
        return RegularToolbarItem(R.string.done, R.drawable.check) {
            val progressDialog = createProgressDialog(R.string.editingProject.s(), activity)

            // The edit is sent, stored and synced; the dialog closes and the screen finishes after.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Runs on the main dispatcher; saveEditedProject receives this UI and the progress
                // dialog it must close.
                saveEditedProject(this@EditProjectUI, activity, progressDialog)
            }
        }
    }

    /**
     * Deletes in the background through asyn and forces a project sync only when the delete
     * succeeded. It then dismisses the progress dialog on the UI thread; the screen finishes only
     * on success, so after a failure the user stays on it.
     */
    internal fun deleteProjectConfirmed(activity: Activity) {
        val progressDialog = activity.indeterminateProgressDialog(R.string.deletingProject)

        activity.asyn {
            val success = deleteProject(project)

            if (success) {
                activity.sync(SyncAdapter.SyncType.ForcedProjects)
            }

            activity.runOnUiThread {
                progressDialog.dismiss()
                if (success) {
                    activity.finish()
                }
            }
        }
    }

    private fun setupDialogViews(dialog: MaterialDialog, list: List<ProjectEntry>) {
        // Each project is listed by name with nothing preselected, and the entry itself is carried
        // as the item.
        val map = list.map { FilterableTextAdapter.Content(it.name, item = it, isSelected = false) }

        val recyclerView = dialog.view.find<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(act)
        // Picking a project dismisses the dialog, makes it the current project and fills the rows;
        // updateUI is a suspend function, hence the coroutine.
        recyclerView.adapter = FilterableTextAdapter(map, R.layout.list_item_dynamic_lines_secondary) { selected ->
            act.lifecycleScope.launch {
                dialog.dismiss()
                project = selected.item
                updateUI()
            }
        }

        // Each change to the filter field passes the typed text to the adapter as its query.
        dialog.view.find<EditText>(R.id.editText_filter).onTextChanged {
            (recyclerView.adapter as FilterableTextAdapter<*>).setQuery(it)
        }

        dialog.show()
    }

    private fun createPostalCodeCityRow(layout: _LinearLayout): Pair<RowView, RowView> {
        // Anko's linearLayout block runs immediately, so both rows are assigned before the return;
        // reading the notNull delegate while unassigned would throw.
        var postalCode: RowView by Delegates.notNull()
        var city: RowView? = null
        layout.linearLayout {
            // Each row gets zero width and weight 1 out of a sum of 2, so postal code and city
            // split the width equally.
            weightSum = 2f
            postalCode = createNumberRow(R.string.postalCode, false).apply {
                this.layout.layoutParams = LinearLayout.LayoutParams(0, wrapContent).apply { weight = 1f }
            }
            city = createTextInputRow(R.string.city, false).apply {
                this.layout.layoutParams = LinearLayout.LayoutParams(0, wrapContent).apply { weight = 1f }
            }
        }
        return Pair(postalCode, city!!)
    }

    private fun createFrameContractRow(layout: _LinearLayout) =
        layout.checkBoxRow(
            bodyRes = R.string.frameContract,
            subjectRes = R.string.editProjectFrameContractRowSubject
        )

    /**
     * Reads a row's body through getChangedTextOrBlank, passing the placeholder text resolved with
     * the given context; getBodyText does the same for icon rows.
     */
    private fun getRowText(context: Context, rowView: RowView): String {
        val bodyPlaceholder = R.string.bodyPlaceholder.s(context)
        return rowView.body.getChangedTextOrBlank(bodyPlaceholder)
    }

    private fun getBodyText(context: Context, rowIconText: RowIconText): String {
        val bodyPlaceholder = R.string.bodyPlaceholder.s(context)
        return rowIconText.body.getChangedTextOrBlank(bodyPlaceholder)
    }

    private fun createLabelSelectionRow(layout: _LinearLayout): RowView {
        val row = layout.rowView(subjectRes = R.string.selectLabel, bodyRes = R.string.bodyPlaceholder)
        row.body.gravity = Gravity.CENTER_VERTICAL

        // Labels load asynchronously, and the click listener is attached only after loading, so
        // clicks before then do nothing. A click offers the loaded labels for selection.
        act.lifecycleScope.launch {
            // Project labels are fetched with a null second argument, and the listener receives
            // the row together with this UI.
            val labels = labelRepo.getAll(RelType.Project, null)

            row.layout.setOnClickListener(LabelSelectionClickListener(labels, row, this@EditProjectUI))
        }
        return row
    }

}
