@file:JvmName("CreateProjectControlKt")

package de.velnenia.scaffolding.app.controller.createproject

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectActivity
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectFragment
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectFragment.Field
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.activity.createworkingorder.adapter.TextAdapter
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.labels.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.location.LocationManager
import de.velnenia.scaffolding.app.location.getPrecise
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.network.projects.downloadProjectsForPathAwait
import de.velnenia.scaffolding.app.network.projects.postProject
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.dialogs.displayLabelDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SelectPartnersData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.createWorkingOrder
import de.velnenia.scaffolding.app.utilities.displaySuccessToastOnUi
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.queuePhotosForUpload
import de.velnenia.scaffolding.app.utilities.showSnackbarOnUi
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.toDate
import de.velnenia.scaffolding.app.utilities.dialogs.MultiLineInputDialog
import de.velnenia.scaffolding.app.utilities.dialogs.SingleLineInputDialog
import de.velnenia.scaffolding.app.utilities.dialogs.createInputDialogData
import de.velnenia.scaffolding.app.utilities.dialogs.show
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.getDrawableRes
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.setDrawableLeftCompat
import de.velnenia.scaffolding.app.utilities.extensions.setDrawableRightCompat
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toColorHex
import de.velnenia.scaffolding.app.utilities.extensions.toColorIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.views.MeasureLayoutManager
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime
import java.io.IOException

/**
 * Sends a query to the projects endpoint for the given customer and fiscal year.
 *
 * @param customerNo the customer id to load projects for
 * @param fiscalYear the fiscal year
 * @return the projects of the customer for the provided fiscal year, or an empty list if the request failed
 */
private suspend fun downloadProjectsForYear(customerNo: Int, fiscalYear: Int): List<ProjectEntry> {
    // This is a relative path holding only the version, resource and query. The two filters
    // restrict the results to exact matches on customerNo and fiscalYearKey.
    val path = Uri.Builder()
            .appendPath("v3")
            .appendPath("projects")
            .appendQueryParameter("filter[customerNo][eq]", "$customerNo")
            .appendQueryParameter("filter[fiscalYearKey][eq]", "$fiscalYear")
            .build()
    val apiResponse = downloadProjectsForPathAwait(path)
    // Any unsuccessful response becomes an empty list. Callers cannot tell a failed request from a
    // customer with no projects.
    return apiResponse.bodyOrNull ?: listOf()
}

/**
 * Constructs a [WorkingOrderCreation] object for posting a working order.
 *
 * @param projectId id of the project.
 * @param projectDate date of the project.
 * @return WorkingOrderCreation object.
 */
fun CreateProjectActivity.buildWorkingOrderForPost(projectId: Long, projectDate: String) =
    WorkingOrderCreation(
        projectId,
        detailFragment.task,
        detailFragment.shortText,
        detailFragment.longText,
        detailFragment.state,
        listOf(projectDate.toDate(DisplayOption.ServerDay)),
        detailFragment.planStartTime,
        detailFragment.planEndTime,
        createHours = detailFragment.createHours,
        staffPreplanned = listOf(),
        leaderEmployeeNo = null,
        equipmentManufacturerArticleIds = listOf(),
    )

/**
 * Applies the color to the drawable.
 *
 * @param workingOrderView text view to apply the drawable to.
 * @param color the color code to apply to the drawable.
 * @param position the side of the text view the drawable is placed on.
 */
private fun applyColorIconDrawable(workingOrderView: AppCompatTextView, color: Int, position: DrawablePosition) {
    // If the drawable cannot be loaded, no icon is set. Positions other than Left and Right are
    // ignored.
    VeroApp.context.getDrawableRes(R.drawable.ic_filled_circle)?.let { colorDrawable ->
        DrawableCompat.setTint(colorDrawable, color)
        when (position) {
            DrawablePosition.Left -> workingOrderView.setDrawableLeftCompat(colorDrawable)
            DrawablePosition.Right -> workingOrderView.setDrawableRightCompat(colorDrawable)
            else -> {} // NO-OP
        }
    }
}

fun CreateProjectActivity.downloadCustomers(knr: Int? = null) {
    // The dialog can only be closed with its cancel button. That button marks the request as
    // cancelled and finishes the activity.
    val progress = Dialog.create(this) {
        titleRes = R.string.createProject
        messageRes = R.string.downloadingCustomers
        progressStyle = Dialog.ProgressStyle.Indeterminate
        isCancelable = false
        positiveAction = Dialog.ButtonAction.cancel {
            cancelledRequest = true
            finish()
        }
    }
    progress.show()

    lifecycleScope.launchWhenCreated {
        val response = downloadPersistCustomersByChanged(CustomerType.Customer)
        progress.dismiss()
        when (response) {
            // server responded with data
            is ApiResponse.Success -> {
                // Customers must be assigned before selectCreatedCustomer runs, because it
                // searches this sorted list.
                customers = response.body.sorted()
                createProjectView.initializeCustomers(customers)
                if (knr != null) {
                    // select the customer matching the given knr
                    selectCreatedCustomer(knr)
                }
            }
            // no successful response from the server
            else -> {
                // After the user has cancelled, the activity is already finishing, so no error
                // toast is shown.
                if (!cancelledRequest) {
                    Toast.makeText(this@downloadCustomers, R.string.errorDownloadingCustomers, Toast.LENGTH_SHORT).show()
                }
                // Without a customer list no project can be created, so any failure closes the
                // screen.
                finish()
            }
        }
    }
}

/**
 * Download projects for the given customer from the current and the previous fiscal year.
 * Blocks the calling thread until both requests have finished.
 *
 * @param customerNo id of the customer we are searching the project for on the server
 * @return List of projects for the given customer id(customerNo)
 */
fun CreateProjectActivity.downloadProjects(customerNo: Int): List<ProjectEntry> {
    val currentDateTime = DateTime.now()
    // The fiscal year is taken to be the calendar year of the current date. The second request
    // uses the year before it.
    val currentFiscalYear = currentDateTime.year
    // runBlocking blocks the calling thread until both requests return, so this must not be called
    // where blocking is not allowed. Despite their names, the two values are plain lists and the
    // requests run one after the other.
    return runBlocking {
        val currentFiscalYearProjectsDeferred = downloadProjectsForYear(customerNo, currentFiscalYear)
        val lastFiscalYearProjectsDeferred = downloadProjectsForYear(customerNo, currentFiscalYear - 1)
        // The result lists the current year's projects first, then the previous year's. A failed
        // request adds nothing, so a failure looks the same as having no projects.
        currentFiscalYearProjectsDeferred + lastFiscalYearProjectsDeferred
    }
}

/**
 * Triggered when a single item in the address suggestion list is clicked. It inherits the suggested address
 * for the current customer and will dismiss the suggestion dialog.
 *
 * @param view The view that was clicked.
 */
private fun onAddressSuggestionClicked(
    recyclerView: RecyclerView,
    projects: List<ProjectEntry>,
    activity: CreateProjectActivity,
    customer: CustomerEntry,
    dialog: MaterialDialog,
    view: View
) {
    // The adapter position indexes straight into projects, so the address list given to the
    // adapter must have the same order and length as projects.
    val index = recyclerView.getChildAdapterPosition(view)
    val project = projects[index]
    val fields = ArrayList<String>(3)
    // The street, postal code and city come from the project.
    // Blank or missing values are skipped and leave the existing parameter and field unchanged.
    project.address.let {
        if (!it.isNullOrBlank()) {
            fields.add("$it")
            activity.projectParameters = activity.projectParameters.withStreet("$it")
            activity.createProjectView.setText(Field.Street, it)
        }
    }
    project.postalCode.let {
        if (!it.isNullOrBlank()) {
            fields.add("$it")
            activity.projectParameters = activity.projectParameters.withPostalCode(it)
            activity.createProjectView.setText(Field.PostalCode, it)
        }
    }
    project.city.let {
        if (!it.isNullOrEmpty()) {
            fields.add(it)
            activity.projectParameters = activity.projectParameters.withCity(it)
            activity.createProjectView.setText(Field.City, it)
        }
    }

    // The map query joins street, postal code and city with spaces, e.g. "Main St 5", "12345" and
    // "Town" give "Main St 5 12345 Town".
    activity.toGoogleMapsAddress(customer.city, fields.joinToString(" "))

    dialog.dismiss()
}

/**
 * After the customer is selected, inherits the address information from the customer's address.
 *
 * @param customer Customer whose address will be inherited.
 */
fun CreateProjectActivity.inheritAddressFromCustomer(customer: CustomerEntry) {

    createProjectView.setCustomerAddress(customer)
    // The map query gets only street and city; the postal code is stored in the parameters but is
    // not added here. For example, "Main St 5" and "Town" give "Main St 5 Town".
    val addressArray = ArrayList<String>(3)
    customer.address.let {
        when {
            !it.isNullOrEmpty() -> {
                addressArray.add(it)
                projectParameters = projectParameters.withStreet(it)
            }
        }
    }
    customer.postalCode.let {
        when {
            !it.isNullOrEmpty() -> projectParameters = projectParameters.withPostalCode(it)
        }
    }
    customer.city.let {
        when {
            !it.isNullOrEmpty() -> {
                addressArray.add(it)
                projectParameters = projectParameters.withCity(it)
            }
        }
    }

    val address = addressArray.joinToString(" ")
    toGoogleMapsAddress(customer.city, address)
}

fun CreateProjectActivity.postCreateProject() {
    val progress = MaterialDialog.Builder(this)
        .content(R.string.creatingProject)
        .progressIndeterminateStyle(true)
        .progress(true, 0)
        .cancelable(false)
        .build()

    progress.show()

    // Customer lookup and the post run off the UI thread. The dialogs and the snackbar are handled
    // through their own calls.
    asyn {
        // use the preselected customer or look it up by the name entered in the view
        val foundCustomer = preselectedCustomer
        val customerName: String
        val salutation: String
        val customer = if (foundCustomer == null) {
            val customerNameFromView = createProjectView.customerName
            // This throws when no customer has the entered name. validateAndPostProjectCreation
            // checks for a match before calling this.
            val customerInternal = fetchCustomer(customerNameFromView).getOrThrow(
                "There is no customer with name: %s", customerNameFromView)
            customerName = customerInternal.name
            salutation = customerInternal.salutation

            customerInternal
        } else {
            customerName = foundCustomer.name
            salutation = foundCustomer.salutation
            foundCustomer
        }

        val name = createProjectView.textViewName
        val state = projectParameters.state
        val startDate = projectParameters.startDate
        val street = projectParameters.street
        val postalCode = projectParameters.postalCode
        val city = projectParameters.city
        val info = projectParameters.info
        val frameContract = findViewById<CheckBox>(R.id.frameContractCheckBox).isChecked
        val knr = customer.knr

        val newProject = ProjectEntry().also {
            it.name = name
            // The start date is sent in server day format. The same conversion is passed on, where
            // buildWorkingOrderForPost parses it back with DisplayOption.ServerDay.
            it.startDate = startDate.convert(DisplayOption.ServerDay)
            it.salutation = salutation
            it.customerName = customerName
            it.city = city
            it.address = street
            it.postalCode = postalCode
            it.info = info
            it.state = state.apiOrdinal
            // A blank color text is sent as null rather than as an empty string. The text is the
            // hex value written by the color picker.
            it.color = createProjectFragment.binding.colorCodeBody.text.toString().orNullIfBlank()

            // Label ids are set only when some were selected; otherwise the entry keeps its
            // default.
            projectParameters.labelIds?.let { labelIds -> it.labelIds = labelIds.asRealmList() }

            it.isFrameContract = frameContract

            it.knr = knr
            it.partners = contactPersons.toRealmList()
        }

        // A null id means the project was not created. The progress dialog is dismissed on both
        // paths.
        val returnedProjectId = postProject(newProject, contactPersons)
        if (returnedProjectId != null) {
            finishUpAfterProjectCreation(returnedProjectId, startDate.convert(DisplayOption.ServerDay))
            progress.dismiss()
        } else {
            progress.dismiss()
            showSnackbarOnUi(R.string.errorCreatingProject, Duration.Short)
        }
    }
}

/**
 * Selects the customer with the given knr in the customer field.
 *
 * @param knr the customer knr to select in the project creation field
 */
fun CreateProjectActivity.selectCreatedCustomer(knr: Int) {
    // If no loaded customer has this knr, the field is left unchanged.
    val selectCustomer = customers.firstOrNull { it.knr == knr }

    if (selectCustomer != null) {
        // Setting the text of the autocomplete field can open its suggestion dropdown, so it is
        // closed right after.
        createProjectFragment.binding.autoCompleteTextViewCustomer.setText(selectCustomer!!.displayName)
        createProjectFragment.binding.autoCompleteTextViewCustomer.dismissDropDown()
    }

}

fun CreateProjectActivity.setAddressToCurrentLocation() {
    // The flag is reset before each fetch. done() reads it to decide whether to report that no
    // location matched, and receivedLocation sets it.
    couldFetchLocation = false
    createProjectView.startLocationFetching()
    // Inside the anonymous receiver, this refers to the receiver itself, so the activity is
    // captured here.
    val that = this
    VeroApp.location.getPrecise(this, object : LocationManager.LocationReceiver {
        override fun done() {
            if (!that.couldFetchLocation) {
                Toast.makeText(that, R.string.noMatchingLocation, Toast.LENGTH_SHORT).show()
            }
            that.createProjectView.endLocationFetching()

        }

        override fun receivedLocation(location: Location) {
            that.couldFetchLocation = true

            val lat = location.latitude
            val lng = location.longitude

            that.createProjectView.setMapPosition(lat, lng, true)

            val geoCoder = Geocoder(that)

            try {

                // Only one geocoder result is requested, and an empty result gives a null address.
                val addressList = geoCoder.getFromLocation(lat, lng, 1)

                val address = addressList.firstOrNull()

                // The indices run from 0 to maxAddressLineIndex inclusive. An index of -1 gives no
                // lines and an empty string, while a null address passes null on.
                val addressLines = address?.let {
                    (0..address.maxAddressLineIndex).map {
                        address.getAddressLine(it)
                    }
                }
                that.processGoogleAddressString(addressLines?.joinToString(","))
            } catch (e: IOException) {
                Toast.makeText(that, e.message!!, Toast.LENGTH_SHORT).show()
            }

        }
    })

}

fun setColorCodeIcon(textView: AppCompatTextView, colorCode: String?, position: DrawablePosition = DrawablePosition.Right) {
    // colorCode may be null or not a valid color
    colorCode?.let {
        colorCode.toColorIntOrNull()?.let {
            applyColorIconDrawable(textView, it, position)
        }
    }
}

fun setColorCodeIcon(textView: AppCompatTextView, color: Int, position: DrawablePosition = DrawablePosition.Right) {
    color.let {
        applyColorIconDrawable(textView, color, position)
    }
}

fun CreateProjectFragment.setUpColorCodeOnClick() {
    binding.colorCode.setOnClickListener {
        showColorPickerDialog(binding.colorCodeBody, requireActivity().supportFragmentManager)
    }
}

fun CreateProjectFragment.setUpOnFrameContractRowListener() {
    //FrameContract setup
    binding.frameContractLayout.setOnClickListener {
        // A click anywhere on the row toggles the checkbox, so the row and the box act as one
        // control.
        binding.frameContractCheckBox.isChecked = !binding.frameContractCheckBox.isChecked
    }
}

fun CreateProjectFragment.setupContactPersonOnClick() {
    // Without the partner view permission the row is hidden, but its listener is still set.
    binding.contactPerson.showIf(can(Permission.adm_partners_view))

    binding.contactPerson.setOnClickListener {
        asyn {
            // Contact persons are read off the UI thread, and null is treated as no partners. The
            // dialog opens on the UI thread, and only while the fragment still has an activity.
            val contactPersons = control.contactPersons ?: listOf()

            uiThread {

                activity?.let {

                    launchFullscreenDialog(it, DialogState.SelectPartners(contactPersons)) {
                        val selectedPartners = (it as SelectPartnersData).partnerList
                        control.selectedContactPersons(selectedPartners)
                        binding.contactPersonBody.setText(selectedPartners.toMultilineContactString())
                    }

                }

            }

        }
    }
}

/**
 * Each partner takes one line, e.g. two partners give "A (x)\nB (y)". The trim removes leading and
 * trailing whitespace from the whole text.
 */
internal fun List<PartnerRelationEntry>.toMultilineContactString() = this
    .joinToString("\n") { partner ->
        "${partner.displayName} (${partner.role})"
    }
    .trim()

fun CreateProjectActivity.setupInputDialog(
    field: Field,
    inputType: Int,
    initialText: String,
    limit: Int,
    dialogTitleRes: Int,
    isMultiline: Boolean = false
) {

    val inputDialogData = createInputDialogData {

        this.dialogTitleRes = dialogTitleRes
        this.inputType = inputType
        this.limit = limit
        this.initial = initialText
        // Confirmed input is routed to the given field, so the same dialog setup serves every text
        // field.
        this.doneCallback = { onInput(it, field) }
        this.dismissCallback = { onDismissed(it) }
    }

    when {
        isMultiline -> MultiLineInputDialog(inputDialogData).show(this)
        else -> SingleLineInputDialog(inputDialogData).show(this)
    }

}

fun CreateProjectActivity.setupOnPageChangeListener() {
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {/* NO-OP */
        }

        override fun onPageSelected(position: Int) {
            createProjectFragment?.binding?.autoCompleteTextViewCustomer?.let {
                // Leaving the customer page removes focus from the autocomplete field and closes
                // its dropdown so it does not stay open over the next page. Focusability is not
                // restored here.
                it.isFocusable = false
                it.clearFocus()
                it.dismissDropDown()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {/* NO-OP */
        }
    })
}

fun CreateProjectActivity.setupRecyclerView(
    recyclerView: RecyclerView,
    customer: CustomerEntry,
    addresses: List<String>,
    projects: List<ProjectEntry>,
    dialog: MaterialDialog
) {
    recyclerView.layoutManager = MeasureLayoutManager(this)
    recyclerView.adapter = TextAdapter(addresses, R.layout.list_item_dynamic_lines_secondary) {
        onAddressSuggestionClicked(recyclerView, projects, this, customer, dialog, it)
    }
}

/**
 * To show the color picker dialog we use library ColorPickerDialog.
 * @param textView the passed textView which acts as the color display and removal for the selected color.
 * @param fragmentManager the manager that handles the fragment transaction to display the dialog.
 * @param selectedColorHex the initially selected color, white if null or not a valid color.
 */
fun showColorPickerDialog(
    textView: AppCompatTextView,
    fragmentManager: FragmentManager,
    selectedColorHex: String? = null
) {
    var color: Int
    if (selectedColorHex != null) {
        // White is used when no color is given or the given one cannot be parsed.
        color = selectedColorHex.toColorIntOrNull() ?: Color.parseColor("#FFFFFF")
    } else {
        color = Color.parseColor("#FFFFFF")
    }
    val colorPickerDialog = ColorPickerDialog
        .newBuilder()
        .setColor(color)
        .setAllowCustom(true)
        .create()
    colorPickerDialog.setColorPickerDialogListener(object : ColorPickerDialogListener {
        override fun onColorSelected(
            dialogId: Int,
            selectedColor: Int
        ) {
            // The hex text written here is what postCreateProject later reads as the project
            // color.
            textView.setText(selectedColor.toColorHex())
            setColorCodeIcon(textView, selectedColor)
        }

        override fun onDialogDismissed(dialogId: Int) {}
    })
    colorPickerDialog.show(fragmentManager, "")
}

/**
 * Shows a dialog of SearchableTwoLineItems to select labels from the provided list
 *
 * @param labelsList list of possible labels
 * @param selectedLabelsTextView TextView in which the selection is displayed in
 * @param callbackSelectedLabels block of code to run with the selected labels.
 */
fun showLabelsSelection(
    labelsList: List<LabelEntry>,
    selectedLabelsTextView: AppCompatTextView,
    callbackSelectedLabels: (List<LabelEntry>) -> Unit
) {

    // With no labels, no dialog is shown and the callback never runs.
    if (labelsList.isEmpty()) return

    // Create the items for the selection dialog, keyed by their display text.
    val labelItems = labelsList.toSearchableTwoLineItems()
    // Items are keyed by display text, so labels sharing a display text collapse into one entry,
    // and associateBy keeps the last.
    val items = labelItems
        .associateBy { it.item.displayText }

    // Determine the items to be preselected
    val preselectedLabelNames = selectedLabelsTextView.text.split(", ")
    // The preselection is recovered from the displayed text. This works because the split
    // separator ", " matches the default separator used by joinToString below.
    val preselected = items
        .filterKeys { it in preselectedLabelNames }
        .values
        .map { it.item.labelId }

    displayLabelDialog(
        selectedLabelsTextView.context,
        items = labelItems,
        selection = preselected.orNullIfEmpty()
    ) { labels ->
        // Handle confirm events and run the passed functionality with the confirmed
        // selection of labels
        callbackSelectedLabels(labels)
        selectedLabelsTextView.text = labels.joinToString { it.displayText }
    }
}

/**
 * Update the _scaffoldLinkLayout_ to be displayed if the selected project is a frame contract. Is also checked if the
 * current user has permission to transform working orders to scaffold list items.
 */
fun CreateWorkingOrderActivity.updateScaffoldRow() {

    // `and` does not short-circuit, so the permission is checked even when the project is not a
    // frame contract. A missing project hides the row.
    val displayRow = (selectedProject?.isFrameContract ?: false) and can(Permission.adm_wo_transformToScaffoldListItem)

    // Any of these views may be absent from the layout; missing ones are skipped.
    listOf<View?>(
        this.findViewById(R.id.scaffoldLinkLayout),
        this.findViewById(R.id.scaffoldLinkHeader),
        this.findViewById(R.id.scaffoldLinkRowCheckBox),
        this.findViewById(R.id.scaffoldLinkRowBody),
        this.findViewById(R.id.scaffoldLinkRowSubject)
    ).forEach { it?.showIf(displayRow) }
}

fun CreateProjectActivity.validateAndPostProjectCreation() {
    // With a preselected customer, none of the checks below run and the project is posted
    // directly.
    if (preselectedCustomer == null) {
        //check if the customer we are entering inside the view exist
        val autoCompleteTextViewCustomer = createProjectFragment.binding.autoCompleteTextViewCustomer
        val customerNameFromView = autoCompleteTextViewCustomer.text()

        when {
            customerNameFromView.isBlank() -> {
                Toast.makeText(this, R.string.customerNameMandatoryWarning, Toast.LENGTH_SHORT).show()
                viewPager.setCurrentItem(0, true)
                createProjectFragment.binding.autoCompleteTextViewCustomer.requestFocus()
                // The click opens the customer suggestions, so the user lands on the empty
                // mandatory field ready to choose.
                createProjectFragment.binding.autoCompleteTextViewCustomer.performClick()
            }
            fetchCustomer(customerNameFromView).isDefined() -> {
                //validate text for project name field
                if (createProjectView.textViewName.isBlank()) {
                    Toast.makeText(this, R.string.projectNameMandatoryWarning, Toast.LENGTH_SHORT).show()
                    viewPager.setCurrentItem(0, true)
                    createProjectFragment.binding.autoCompleteTextViewCustomer.requestFocus()
                } else {
                    postCreateProject()
                }
            }
            else -> showCustomerCreateDialog(customerNameFromView)
        }
    } else {
        postCreateProject()
    }
}

fun CreateProjectActivity.finishUpAfterProjectCreation(returnedProjectId: Long, projectDate: String) {
    lifecycleScope.launchWhenCreated {
        // Projects are sync'd before photos are queued and before any working order is created.
        sync(SyncAdapter.SyncType.ForcedProjects)

        if (photoFragment != null) {
            val pictures = photoView.pictures
            if (pictures.isNotEmpty()) {
                queuePhotosForUpload(pictures, returnedProjectId, 0)
            }
        }

        // if the flag for creating a working order is triggered
        if (Prefs.createWorkingOrderWithProject) {
            val workingOrder = buildWorkingOrderForPost(returnedProjectId, projectDate)
            createWorkingOrder(
                woRepo.value,
                workingOrder,
                listOf(),
                returnedProjectId
            )
        } else {
            displaySuccessToastOnUi(R.string.successCreatingProject)
            val returnIntent = Intent()
            // The caller receives the new id together with the project and customer names as they
            // were shown in the view.
            returnIntent.putExtra("id", returnedProjectId)
            returnIntent.putExtra("name", createProjectView.textViewName)
            returnIntent.putExtra("customerName", createProjectView.customerName)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }

    }

}

fun CreateProjectActivity.showCustomerCreateDialog(customerName: String) {
    Dialog.show(this) {
        titleRes = R.string.customerNotFound
        message = getString(R.string.createCustomerQuestion, customerName)
        neutralAction = Dialog.ButtonAction.cancel()
        positiveAction = Dialog.ButtonAction(R.string.createCustomer) {
            // The entered name is carried into the customer creation screen.
            val sCreateCustomer = ActivityState.CreateCustomerState(CustomerType.Customer, customerName = customerName)
            startAs(this@showCustomerCreateDialog, sCreateCustomer)
        }
    }
}

fun CreateProjectActivity.setAddressToCurrentLocationWithConfirmation() {
    Dialog.show(this) {
        messageRes = R.string.applyCurrentLocation
        // The user must confirm first, because the location lookup overwrites the address fields.
        positiveAction = Dialog.ButtonAction(R.string.determine) {
            setAddressToCurrentLocation()
        }
        negativeAction = Dialog.ButtonAction.cancel()
    }
}

fun CreateProjectFragment.setUpLabelsOnClick() {
    // load the project labels, then offer them for selection on click
    viewLifecycleOwner.lifecycleScope.launchWhenCreated {
        // Labels are loaded once, and the click listener is set only after loading finishes.
        // Clicks before then do nothing.
        val labels = activity.labelRepo.value.getAll(RelType.Project, null)
        binding.labels.setOnClickListener {

            showLabelsSelection(
                labels,
                binding.labelsBody
            ) { selectedLabels ->
                control.selectedLabels(selectedLabels.map { it.labelId })
            }
        }
    }
}
