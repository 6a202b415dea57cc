/*
 * Shows the employee list screen: it watches the view model's employee resource and switches
 * between loading, success, offline and error layouts, with the adapter holding the rows on
 * display. The filter fields professions, businessUnits and validity are edited through the filter
 * dialog. They reach the view model only when that dialog's OK builds an EmployeeFilter. Creating,
 * importing or editing an employee ends in refreshToEmployee, which stores a pnr so that the next
 * updateUi scrolls to it. createView must run first because it assigns binding, and onViewCreated
 * then subscribes to the resource and requests refresh(false).
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.Manifest.permission.READ_CONTACTS
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.permissions.PermissionsResultAction
import de.velnenia.scaffolding.app.ui.dialogs.InviteEmployeeDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableMultiSelectDialog
import de.velnenia.scaffolding.app.ui.employeeadministration.viewmodels.EmployeeListViewModel
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ImportContactData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.createSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.formattedWithCount
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.setDividerDecoration
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.str
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toSearchableItems
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.DialogEmployeeFilterBinding
import de.velnenia.scaffolding.databinding.EmployeeListUiBinding
import de.velnenia.scaffolding.databinding.RowTextIconBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

class EmployeeListUI : UI() {
    /**
     * These are filled in createdMenu from the list built by createMenu, where search is first and
     * filter is second. They stay null until then, so every use goes through a safe call.
     */
    private var searchMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null

    private lateinit var binding: EmployeeListUiBinding
    /**
     * Holds the pnr still waiting to be scrolled to. refreshToEmployee sets it, and the next
     * updateUi that runs reads it and clears it.
     */
    private var scrollToPnr: Long? = null

    /**
     * Taps open the detail screen through onClick, and long presses go to onLongClick.
     */
    private var adapter = EmployeeItemAdapter(
        this::onClick,
        this::onLongClick
    )
    /**
     * These selections are written directly by the multi-select sub-dialogs. Because of that,
     * pressing Cancel in the filter dialog leaves them changed, and they take effect with the next
     * OK.
     */
    var professions = emptyList<String>() // For filtering
    var businessUnits = emptyList<String>() // For filtering
    /**
     * Holds the displayed label, not a code, and isDefaultFilter compares it against the localized
     * "valid" string.
     */
    var validity = R.string.all.str // For filtering

    private val viewModel by bindViewModel<EmployeeListViewModel>()

    /**
     * Without edit permission a long press does nothing. The dialog's callback passes back the pnr
     * to reload and scroll to.
     */
    private fun onLongClick(employee: EmployeeEntry) {
        if (can(Permission.adm_emp_edit))
            EmployeeLongClickDialog(employee, act) { pnr ->
                refreshToEmployee(pnr)
            }
    }

    /**
     * The snackbar is indefinite and stays up. Any cached employees are still shown, and the
     * placeholder appears only when there are none.
     */
    private fun showOfflineState(employees: List<EmployeeEntry>?) {
        act.createSnackbar(R.string.noInternetConnection, Duration.Indefinite)
        updateUi(employees)
        binding.progressBar.hide()
        binding.preload.hide()
        if (employees.isNullOrEmpty()) {
            showPlaceholder()
        }
    }

    private fun showSuccessState(employees: List<EmployeeEntry>?) {
        updateUi(employees)
        binding.preload.hide()
        binding.progressBar.hide()
    }

    /**
     * The pnr has to be stored before refreshing so that the updateUi caused by the result can
     * find it.
     */
    private fun refreshToEmployee(pnr: Long) {
        scrollToPnr = pnr
        viewModel.refresh(true)
    }

    /**
     * The field is cleared first so the list scrolls once per request and not on every later
     * update.
     */
    private fun scrollToEmployee(pnr: Long) {
        scrollToPnr = null
        adapter.scrollTo(pnr)
    }

    private fun showMenuItems() {
        searchMenuItem?.show()
        filterMenuItem?.show()
    }

    private fun showEmployeeList(employees: List<EmployeeEntry>) {
        setAdapterItems(employees)
        binding.recyclerView.show()
    }

    /**
     * The filter goes to the view model, and the toolbar icon then shows whether any filter is
     * active.
     */
    fun applyFilter(data: EmployeeFilter) {
        viewModel.filter(data)
        updateFilterIcon(this, data)
    }

    /**
     * The outline icon marks the default filter. For example, professions = ["Welder"] makes
     * isDefaultFilter false, so the filled icon is shown.
     */
    private fun updateFilterIcon(ui: EmployeeListUI, data: EmployeeFilter) {
        ui.filterMenuItem?.setIcon(
            if (isDefaultFilter(data))
                R.drawable.filter_outline else R.drawable.filter
        )
    }

    private fun isDefaultFilter(data: EmployeeFilter): Boolean =
        data.professions.isEmpty() &&
                data.validity == R.string.valid.str &&
                data.businessUnits.isEmpty()

    /**
     * Each status has its own presentation, and any other status is ignored.
     */
    private fun handleResource(
        ui: EmployeeListUI,
        resource: Resource<List<EmployeeEntry>>
    ) {
        when (resource.status) {
            Resource.Status.SUCCESS -> ui.showSuccessState(resource.data)
            Resource.Status.NO_INTERNET -> ui.showOfflineState(resource.data)
            Resource.Status.LOADING -> ui.showLoadingWithData(resource.data)
            Resource.Status.ERROR -> ui.showError(resource)
            else -> {
            }
        }
    }

    /**
     * The loading state comes first so the list stays hidden until the first resource arrives.
     */
    private fun setupViews() {
        showLoadingState(this)
        setupFloatingButtons(this)
        setupRecyclerView(this)
    }

    private fun setupRecyclerView(ui: EmployeeListUI) {
        ui.binding.recyclerView.adapter = ui.adapter
        ui.binding.recyclerView.setDividerDecoration(ui.act)
    }

    /**
     * fab1 starts creating an employee and fab2 starts a contacts import.
     */
    private fun setupFloatingButtons(a: EmployeeListUI) {
        hideOrShowFloating(a)
        a.binding.fab1.setOnClickListener { a.onCreateEmployeeClicked(it) }
        a.binding.fab2.setOnClickListener { a.onImportContactsClicked(it) }
    }

    /**
     * The menu and both buttons are hidden unless the user holds the create permission.
     */
    private fun hideOrShowFloating(a: EmployeeListUI) {
        a.binding.floatingActionMenu.showIf(can(Permission.adm_emp_create))
        a.binding.fab1.showIf(can(Permission.adm_emp_create))
        a.binding.fab2.showIf(can(Permission.adm_emp_create))
    }

    private fun showLoadingState(ui: EmployeeListUI) {
        ui.binding.progressBar.show()
        ui.binding.preload.show()
        ui.binding.recyclerView.hide()
    }


    /**
     * The item starts hidden and showMenuItems reveals it once data arrives. A new dialog binding
     * is inflated on each tap, and onShow fills it from the current fields. OK reads the
     * dropdown's text into validity before it builds the filter.
     */
    private fun createFilterItem(a: EmployeeListUI) =
        RegularToolbarItem(R.string.filter, iconResId = R.drawable.filter_outline, hide = true) {
            val dialogBinding = DialogEmployeeFilterBinding.inflate(a.act.layoutInflater)
            Dialog.show(a.act) {
                titleRes = R.string.setFilter
                view = dialogBinding.root

                negativeAction = Dialog.ButtonAction.cancel()
                positiveAction = Dialog.ButtonAction.ok {
                    a.validity = dialogBinding.validity.text()
                    val data = EmployeeFilter(a.professions, a.validity, a.businessUnits)
                    a.applyFilter(data)
                }
                onShow = {
                    a.configureFilterDialog(dialogBinding)
                }
            }
        }

    /**
     * The profession and business-unit rows show their counts and open multi-select dialogs built
     * from the loaded employees. TYPE_NULL blocks typing, so validity can only change through the
     * dropdown. setText with false skips filtering, so the full list of options stays offered.
     */
    fun configureFilterDialog(b: DialogEmployeeFilterBinding) {
        b.profession.subject.setText(R.string.profession)
        b.profession.body.text = professions.formattedWithCount()
        b.profession.root.setOnClickListener {
            showMultiSelectDialog(
                b.profession,
                collectProfessions(), professions,
                R.string.profession
            ) {
                professions = it
            }
        }


        b.businessUnit.subject.setText(R.string.businessUnit)
        b.businessUnit.body.text = businessUnits.formattedWithCount()
        b.businessUnit.root.setOnClickListener {
            showMultiSelectDialog(
                b.businessUnit,
                collectBusinessUnits(), businessUnits,
                R.string.businessUnit
            ) {
                businessUnits = it
            }
        }

        val items = listOf(R.string.all.str, R.string.valid.str, R.string.invalid.str)
        b.validity.setAdapter(
            ArrayAdapter(
                b.root.context,
                android.R.layout.simple_dropdown_item_1line, items
            )
        )
        b.validity.inputType = InputType.TYPE_NULL
        b.validity.setText(validity, false)
        b.validity.setOnItemClickListener { _, _, i, _ -> onValiditySelected(this, items, i) }
    }

    /**
     * Used when no employees can be shown after an offline or error result.
     */
    private fun showPlaceholder() {
        binding.recyclerView.hide()
        binding.placeholder.show()
        binding.preload.hide()
    }

    /**
     * Returns the distinct non-blank business units of the loaded employees, or an empty list
     * before any data exists. For example, ["A", "", "A", "B"] becomes ["A", "B"].
     */
    private fun collectBusinessUnits() =
        viewModel.employees.value?.data?.mapNotNull { it.businessUnit.orNullIfBlank() }?.distinct()
            ?: emptyList()

    /**
     * Follows the same rule as collectBusinessUnits, applied to professions.
     */
    private fun collectProfessions(): List<String> =
        viewModel.employees.value?.data?.mapNotNull { it.profession.orNullIfBlank() }?.distinct()
            ?: emptyList()

    /**
     * A null employee means nothing was saved, so nothing happens. Otherwise the list reloads to
     * that pnr and, if requested, the invite dialog opens.
     */
    fun onEmployeeSaved(data: CreateEditEmployeeData) {
        val (employee, showInviteDialog) = data
        employee?.let {
            refreshToEmployee(it.pnr)
            if (showInviteDialog) InviteEmployeeDialog(act, it)
        }
    }

    /**
     * The row's body text is updated with the new selection count before onSelected stores the
     * values.
     */
    private fun showMultiSelectDialog(
        binding: RowTextIconBinding,
        collected: List<String>,
        selected: List<String>,
        nameRes: Int,
        onSelected: (List<String>) -> Unit
    ) {
        SearchableMultiSelectDialog(
            act,
            nameRes,
            items = collected.toSearchableItems(),
            preselected = selected,
            showSelectAll = true
        ) { newValues ->
            binding.body.text = newValues.formattedWithCount()
            onSelected(newValues)
        }
    }

    /**
     * A null list leaves the adapter as it was. The menus and subtitle are still updated, and a
     * pending scroll target is used up here.
     */
    private fun updateUi(employees: List<EmployeeEntry>?) {
        showMenuItems()
        employees?.let { showEmployeeList(it) }
        updateSubtitle()
        binding.preload.hide()

        scrollToPnr?.let { scrollToEmployee(it) }
    }

    /**
     * The empty strings open the create dialog with no prefilled fields.
     */
    private fun onCreateEmployeeClicked(view: View) {
        act.launchFullscreenDialog(DialogState.CreateEditEmployee("", "", "")) {
            it as CreateEditEmployeeData
            onEmployeeSaved(it)
        }
    }

    /**
     * This assumes an error resource always carries a message. The placeholder appears only when
     * no cached data came with the error.
     */
    private fun showError(resource: Resource<List<EmployeeEntry>>) {
        binding.progressBar.hide()
        binding.preload.hide()
        act.showSnackbar(getFormattedString(R.string.errorDownloadingEmployees, resource.message!!))
        if (resource.data.isNullOrEmpty()) {
            showPlaceholder()
        }
    }

    /**
     * When READ_CONTACTS is already granted the import starts at once. Otherwise it is requested,
     * and a denial only shows a toast.
     */
    private fun onImportContactsClicked(view: View) {
        val instance = PermissionsManager.getInstance()
        if (instance.hasPermission(act, READ_CONTACTS)) {
            launchContactsImport()
        } else {
            instance.requestPermissionsIfNecessaryForResult(act, arrayOf(READ_CONTACTS),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        launchContactsImport()
                    }

                    override fun onDenied(permission: String?) {
                        act.toast(R.string.pleaseEnableContactsPermissionForImport)
                    }
                })
        }
    }

    /**
     * Cached rows stay visible under the progress bar while loading goes on.
     */
    private fun showLoadingWithData(employees: List<EmployeeEntry>?) {
        binding.progressBar.show()
        updateUi(employees)
    }


    /**
     * binding has to be assigned here before setupViews, since every view helper reads it.
     */
    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = EmployeeListUiBinding.inflate(LayoutInflater.from(act))
        ui.setToolbarTitle(R.string.manageEmployees)
        AnkoInternals.addView(ui, binding.root)
        setupViews()

        return binding.root
    }

    /**
     * The indices follow the order in createMenu. If data arrived before the menu existed,
     * showMenuItems could not reach these items, so they are made visible here when the adapter
     * already has rows.
     */
    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        searchMenuItem = items[0]
        filterMenuItem = items[1]
        if (adapter.itemCount > 0) {
            searchMenuItem!!.isVisible = true
            filterMenuItem!!.isVisible = true
        }
    }

    /**
     * The search item is first and the filter item second, which createdMenu relies on.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(
        SearchToolbarItem(true),
        createFilterItem(this)
    )

    /**
     * Only a successful EditEmployee result triggers a reload. A missing "Pnr" extra yields -1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodes.EditEmployee && resultCode == Activity.RESULT_OK) {
            refreshToEmployee(data!!.getLongExtra("Pnr", -1))
        }
    }

    /**
     * The subscription is set up before refresh(false) is requested.
     */
    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        observeEmployees()
        viewModel.refresh(false)
    }

    /**
     * A null list clears the adapter.
     */
    private fun setAdapterItems(employees: List<EmployeeEntry>?) {
        adapter.setNewItems(employees.orEmpty())
    }

    /**
     * The subtitle is the number of rows the adapter currently holds.
     */
    private fun updateSubtitle() {
        act.supportActionBar?.setSubtitle(adapter.itemCount.toString())
    }

    override fun onSearched(query: String) {
        viewModel.search(query)
    }

    private fun observeEmployees() {
        viewModel.employees.observe(act) {
            handleResource(this, it)
        }
    }

    /**
     * Stores the chosen label, which is read into the filter only when OK is pressed.
     */
    private fun onValiditySelected(
        ui: EmployeeListUI,
        grouped: List<String>,
        position: Int
    ) {
        ui.validity = grouped[position]
    }

    /**
     * The import runs in two steps: a contact is picked, then the create dialog opens prefilled
     * with its given name, family name and first phone number. first() requires the contact to
     * have at least one number. Missing names become empty strings.
     */
    private fun launchContactsImport() {
        act.launchFullscreenDialog(DialogState.ImportContactsState) {
            it as ImportContactData

            val contact = it.contact
            val employee = DialogState.CreateEditEmployee(
                contact.givenName ?: "",
                contact.familyName ?: "",
                contact.phoneNumbers.first().number
            )
            act.launchFullscreenDialog(employee) {
                it as CreateEditEmployeeData
                onEmployeeSaved(it)
            }
        }
    }

    /**
     * Opens the detail activity state for the tapped employee's pnr.
     */
    private fun onClick(employee: EmployeeEntry) {
        act.startAs(ActivityState.EmployeeDetailState(employee.pnr))
    }
}
