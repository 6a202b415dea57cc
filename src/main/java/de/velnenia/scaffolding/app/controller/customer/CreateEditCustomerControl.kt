/*
 * Extension functions on CreateEditCustomerUi that run the create/edit customer screen: they check
 * the form when the done action is tapped, send a create or an edit to the backend, store the
 * result locally and hand the knr back to the calling activity. A knr of -1 selects create mode;
 * any other value selects edit mode. Dialogs set the salutation and the type, and search for a
 * name through Places autocomplete, whose chosen result fills the form and the map. The current
 * location and typed addresses go through Geocoder off the main thread. Each map update goes
 * through setMapPosition, and the circle it returns is kept in lastCircle so the next update
 * removes it.
 */
package de.velnenia.scaffolding.app.controller.customer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Geocoder
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.createcustomer.extracts.PlaceSearchRunnable
import de.velnenia.scaffolding.app.activity.createworkingorder.adapter.TextAdapter
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.location.LocationManager
import de.velnenia.scaffolding.app.location.getPrecise
import de.velnenia.scaffolding.app.network.CreateCustomerResponse
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.createCustomer
import de.velnenia.scaffolding.app.network.editCustomer
import de.velnenia.scaffolding.app.ui.customer.CreateEditCustomerUi
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.isValidEmail
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.requestFocusAndShowSoftKeyboard
import de.velnenia.scaffolding.app.utilities.showKeyboard
import de.velnenia.scaffolding.app.utilities.displaySuccessToast
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isInt
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.views.MeasureLayoutManager
import de.velnenia.scaffolding.databinding.DialogCustomerNamesBinding
import de.velnenia.scaffolding.databinding.DialogSalutationBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.toast
import java.io.IOException
import logging.Log2

/**
 * @receiver [CreateEditCustomerUi]
 */
fun CreateEditCustomerUi.clickedDoneMenu() {
    // check for required values
    if (views.name.text().isBlank()) {
        // Fields are checked in a fixed order, and only the first one that fails gets focus and a
        // toast, so one tap shows at most one warning.
        views.name.requestFocusAndShowSoftKeyboard()
        act.toast(R.string.customerNameSearchTermMandatoryWarning)
    } else if (views.city.text().isBlank()) {
        views.city.requestFocusAndShowSoftKeyboard()
        act.toast(R.string.customerCityMandatoryWarning)
    } else if (views.homepage.text().length > 80) {
        // The homepage may be at most 80 characters; 81 characters is rejected.
        views.homepage.requestFocusAndShowSoftKeyboard()
        act.toast(R.string.homepageTooLong)
    } else if (views.email.text().isNotEmpty() && !isValidEmail(views.email.text())) {
        // An empty email is allowed; only a non-empty one has to pass the format check.
        views.email.requestFocusAndShowSoftKeyboard()
        act.toast(R.string.emailIncorrect)
    } else {


        // The message is resolved before the coroutine starts, from the same knr == -1 test that
        // createEditCustomer uses to choose between create and edit.
        val message = (if (knr == -1) R.string.creatingCustomer else R.string.editingCustomer).s()
        // launch the process job
        act.lifecycleScope.launchWhenStarted {
            // open a dialog displaying that we are creating the customer now
            val progressDialog = createProgressDialog(message, act)
            // create or edit customer
            val knr = createEditCustomer()

            // The progress dialog is closed on both outcomes, before the null check decides
            // whether the screen stays open.
            progressDialog.dismiss()
            // stay on the screen if creating or editing failed
            if (knr == null) return@launchWhenStarted
            // return the knr if successful
            val data = Intent()
            // The result carries the knr and the ordinal of the
            // selected type.
            data.putExtra("knr", knr?.toLong())
            data.putExtra("type", type.ordinal)
            // RESULT_OK and finish are reached only on success; a failure returns early above, so
            // the activity stays open with the user's input.
            act.setResult(Activity.RESULT_OK, data)
            act.finish()
        }
    }
}

/**
 * @receiver [CreateEditCustomerUi]
 */
fun CreateEditCustomerUi.createSalutationDialog(): MaterialDialog {
    // The custom view has a free-text field plus a list of preset salutations; both paths write
    // into views.salutation.
    val binding = DialogSalutationBinding.inflate(LayoutInflater.from(act))

    val builder = MaterialDialog.Builder(act)
        .title(R.string.salutation)
        .customView(binding.root, true)
        .negativeText(R.string.cancel)

    // OK copies the typed text, even if blank, into the salutation field.
    val dialog = builder.onPositive_(R.string.mdtp_ok) { dialog ->
        val s = binding.editText.text()
        views.salutation.setText(s)
        dialog.dismissSafe()
    }.showListener {
        binding.editText.requestFocusAndShowSoftKeyboard()
    }.build()

    // Tapping a preset writes it straight into the field and closes the dialog, with no need to
    // press OK.
    val items = listOf(R.string.company.s(), R.string.man.s(), R.string.woman.s())

    val recyclerView: RecyclerView = binding.recyclerView
    recyclerView.layoutManager = MeasureLayoutManager(act)
    recyclerView.adapter = TextAdapter(items, R.layout.list_item_dynamic_lines) { view ->
        val position = recyclerView.getChildAdapterPosition(view)
        // The adapter position of the tapped row indexes the same items list passed to
        // TextAdapter.
        views.salutation.setText(items[position])
        dialog.dismissSafe()
    }

    return dialog
}

/**
 * @receiver [CreateEditCustomerUi]
 */
fun CreateEditCustomerUi.createTypeDialog(ui: AnkoContext<MainActivity>): MaterialDialog {
    // diplay the type Picker dialog
    val items = if (Permission.adm_address.can())
        // The third option, address, is offered only with the adm_address permission; without it
        // only customer and supplier can be picked.
        listOf(R.string.customer.s(), R.string.supplier.s(), R.string.createCustomerCreateAddressDialogContent.s())
    else listOf(R.string.customer.s(), R.string.supplier.s())

    val dialog = MaterialDialog.Builder(act)
        .title(R.string.customerSupplierType)
        .items(items)
        .itemsCallback { dialog, itemView, position, text ->
            val type = CustomerType.values()[position]
            // The list position is used as an index into CustomerType.values(), so the items must
            // stay in the enum's order: customer, supplier, then address. toTranslatedName uses
            // the same pairing.
            views.typeInput.setText(type.toTranslatedName())
            // The tag keeps the chosen index next to the translated text shown in the field.
            views.typeInput.tag = position
            this.type = type

            // adjust toolbar header
            updateToolbarTitle(ui, type)
        }
        .build()
    return dialog
}

/**
 * Creates a new customer with the set view entry's.
 *
 * @return the knr as an [Int] generated by the backend or null if an error occured during
 * creation
 * @receiver [CreateEditCustomerUi]
 */
private suspend fun CreateEditCustomerUi.createEditCustomer(): Int? = if (knr == -1) {
    // knr == -1 marks a customer that does not exist yet on the backend.
    createCustomer()
} else {
    editCustomer()
}

/**
 * @receiver [CreateEditCustomerUi]
 */
private suspend fun CreateEditCustomerUi.createCustomer(): Int? {
    // create a customer entry with the set values
    val entry = views.updateCustomerEntry(CustomerEntry())

    // send the customer to the server and wait for a response
    val response = createCustomer(entry, type)

    // On success the entry gets the backend's knr and the type ordinal before it is stored, so the
    // local row matches the server. Any other response shows a type-specific error and yields
    // null.
    return if (response is CreateCustomerResponse.Success) {
        entry.knr = response.knr
        entry.type = type.ordinal
        act.displaySuccessToast(successMessage())

        // store the newly created customer in the database
        entry.insertOrUpdateAwait()

        // return the created customer's knr
        response.knr
    } else {
        act.showSnackbar(errorMessage(), Duration.Short)

        // return null indicating no knr was generated
        null
    }
}

/**
 * Each CustomerType has its own error and success string; the when has no else, so a new enum
 * value must be added to both functions.
 */
private fun CreateEditCustomerUi.errorMessage() = when (type) {
    CustomerType.Customer -> R.string.errorCreatingCustomer
    CustomerType.Supplier -> R.string.errorCreatingSupplier
    CustomerType.Address -> R.string.createCustomerCreateAddressToastFailure
}

private fun CreateEditCustomerUi.successMessage() = when (type) {
    CustomerType.Customer -> R.string.successCreatingCustomer
    CustomerType.Supplier -> R.string.successCreatingSupplier
    CustomerType.Address -> R.string.createCustomerCreateAddressToastSuccess
}

/**
 * Sends the changes to the backend and, if successful, stores them in the database.
 *
 * @receiver [CreateEditCustomerUi]
 */
private suspend fun CreateEditCustomerUi.editCustomer(): Int? {
    // apply changes locally
    var entry = views.updateCustomerEntry(customer!!)
    // apply changes to the server
    val success = editCustomer(entry)

    // Edit failures use one generic network error for every type, unlike the type-specific
    // messages used when creating.
    if (!success) act.showSnackbar(R.string.networkError, Duration.Short)
    else {
        // update database
        entry.insertOrUpdateAwait()
        act.displaySuccessToast(R.string.customerEdited)
    }
    // The existing knr is returned only if the server accepted the change, otherwise null.
    return if (success) entry.knr else null
}

/**
 * Every type maps to its create title, and it is set again each time a type is picked in
 * createTypeDialog.
 */
private fun updateToolbarTitle(ui: AnkoContext<MainActivity>, type: CustomerType) {
    val title = when (type) {
        CustomerType.Customer -> R.string.createCustomer
        CustomerType.Supplier -> R.string.createSupplier
        CustomerType.Address -> R.string.createCustomerToolbarCreateAddress
    }
    ui.setToolbarTitle(title)
}

/**
 * @receiver [CreateEditCustomerUi]
 */
private fun CreateEditCustomerUi.searchPlaces(binding: DialogCustomerNamesBinding, dialog: MaterialDialog) {
    // A blank query sends no request. Before a new search, the list is reset and the stored place
    // ids are cleared, so tapped rows cannot map to ids from an earlier search.
    if (binding.editText.text().isNotBlank()) {
        val progressBar = binding.progressBar
        val textViewError = binding.textViewError

        // clear recycler view
        binding.recyclerViewPlaces.adapter = TextAdapter(
            ArrayList<String>(), R.layout.list_item_dynamic_lines
        ) { view -> fetchSelectedPlace(binding, dialog, view) }

        // then clear gathered ids of previously performed search
        clearPlaces()

        // create request
        val request = applySearchBias(
            FindAutocompletePredictionsRequest.builder()
                .setQuery(binding.editText.text()),
        ).build()

        // perform request
        placesClient.findAutocompletePredictions(request)
            .addOnCompleteListener { task: Task<FindAutocompletePredictionsResponse> ->
                showPlaceResults(binding, progressBar, textViewError, task)
            }
    }
}

/**
 * @receiver [CreateEditCustomerUi]
 */
private fun CreateEditCustomerUi.applySearchBias(builder: FindAutocompletePredictionsRequest.Builder):
        FindAutocompletePredictionsRequest.Builder {

    // set type establishment
    builder.setTypeFilter(TypeFilter.ESTABLISHMENT)

    // bias the predictions towards the last known location, if there is one
    lastLocation?.let {
        // create a coordinate bounds from a center with LatLng
        val bounds = LatLngBounds.builder().include(
            LatLng(it.latitude, it.longitude)
        ).build()


        // The bounds include only one point, so both corners are the last location; the bias
        // centres on that point and does not cover an area.
        builder.setLocationBias(RectangularBounds.newInstance(bounds))
    }

    // The same builder is changed in place and returned, so the caller can chain build().
    return builder
}

/**
 * @receiver [CreateEditCustomerUi]
 */
private fun CreateEditCustomerUi.fetchSelectedPlace(
    binding: DialogCustomerNamesBinding,
    dialog: MaterialDialog,
    view: View
) {
    // The tapped row's position indexes searchedPlaceIds. getOrNull turns an out-of-range
    // position, including RecyclerView's -1 for no position, into null instead of an exception.
    val position = binding.recyclerViewPlaces.getChildAdapterPosition(view)
    val searchedPlaceId = searchedPlaceIds.getOrNull(position)

    // create and send the request to get the specific place information
    val placeRequest = FetchPlaceRequest.builder(
        // if getOrNull returned null leave it empty
        searchedPlaceId ?: "", listOf(
            Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME,
            Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI
        )
    ).build()

    // perform the place fetching
    placesClient.fetchPlace(placeRequest).addOnCompleteListener { response: Task<FetchPlaceResponse> ->
        fillPlaceDetails(dialog, response)
    }
}

/**
 * Fetch the specific place information and inputs them into the views.
 * @receiver [CreateEditCustomerUi]
 */
private fun CreateEditCustomerUi.fillPlaceDetails(dialog: MaterialDialog,
                                                  response: Task<FetchPlaceResponse>) {
    // On a failed or empty response nothing is filled and the dialog stays open.
    if (response.isSuccessful && response.result != null) {
        // get the place and extract relevant information
        val place = response.result!!.place
        // A place address with fewer than three comma-separated parts gives null, and the address
        // fields are then left as they are.
        val address = processGoogleAddressString(place.address.toString())

        // fill values
        views.name.setText(place.name.toString())
        // Any chosen place sets the salutation to company, replacing what was there.
        views.salutation.setText(R.string.company.s())
        // Phone and homepage are replaced only when the place has them; otherwise the current
        // input is kept.
        if (place.phoneNumber != null) views.phone.setText(place.phoneNumber.toString())
        if (place.websiteUri != null) views.homepage.setText(place.websiteUri.toString())
        if (address != null) views.setAddress(address)

        // update map
        val coordinates = place.latLng
        // The returned circle replaces lastCircle, so the next map update removes this marker.
        lastCircle = setMapPosition(map, lastCircle, coordinates)

        // close dialog
        dialog.dismissSafe()
    }
}

/**
 * @receiver [CreateEditCustomerUi]
 */
fun CreateEditCustomerUi.setCurrentLocation() {
    // receivedLocation moves the map at once and then reverse-geocodes in a coroutine. done() only
    // ends the fetching state in the views.
    VeroApp.location.getPrecise(act, object : LocationManager.LocationReceiver {
        override fun receivedLocation(location: Location) {
            val latitude = location.latitude
            val longitude = location.longitude

            val coordinates = LatLng(latitude, longitude)
            lastCircle = setMapPosition(map, lastCircle, coordinates)

            act.lifecycleScope.launchWhenStarted {
            // The Geocoder is created on the main thread, but the blocking lookup runs on
            // Dispatchers.IO.
            val geocoder = Geocoder(act)

            val coder: List<android.location.Address>
            try {
                // At most one result is asked for.
                coder = withContext(Dispatchers.IO) { geocoder.getFromLocation(latitude, longitude, 1) }

                if (coder.isEmpty()) {
                    act.showSnackbar(R.string.noMatchingLocation)
                } else {

                    // Only the first address line is parsed. If the parser returns null, the
                    // address fields stay unchanged and no message is shown.
                    val address = coder[0].getAddressLine(0)
                    processGoogleAddressString(address)?.let {
                        views.setAddress(it)
                    }
                }
            } catch (e: IOException) {
                // An IOException is logged and shown as the same no-match snackbar as an empty
                // result.
                Log2.i("Geocoder exception: ${e.message}")
                act.showSnackbar(R.string.noMatchingLocation)
            }
            }
        }

        override fun done() {
            views.endLocationFetching()
        }
    })
}

/**
 * The search field is prefilled in this order: the customer argument, then customerName, then the
 * imported contact's display name. Blank strings are skipped. selectAll lets typing replace the
 * prefilled text.
 */
fun CreateEditCustomerUi.showSearchCustomerDialog(customer: String?) {
    val binding = DialogCustomerNamesBinding.inflate(LayoutInflater.from(act))

    val builder = MaterialDialog.Builder(act)
        .title(R.string.nameSearchTerm)
        .customView(binding.root, true)
        .negativeText(R.string.cancel)

    // Apply copies the search text, not a place, into the name field; choosing a place fills the
    // form through fillPlaceDetails instead.
    val dialog = builder.onPositive_(R.string.apply) {
        val s = binding.editText.text()
        views.name.setText(s)
    }.build()

    dialog.showKeyboard()

    val value = customer?.orNullIfBlank()
        ?: customerName?.orNullIfBlank()
        ?: importedContact?.displayName

    value?.let {
        binding.editText.setText(it)
        binding.editText.selectAll()
    }

    // The Places search runs only when the button is tapped, not while typing.
    binding.googleSearchButton.setOnClickListener { v ->
        searchPlaces(binding, dialog)
    }

    dialog.show()
}

/**
 * Splits a comma-separated address with street first and country last. For example, "Main St 1,
 * 12345 Berlin, Germany" gives street "Main St 1", postal code "12345", city "Berlin" and country
 * "Germany". Fewer than three parts gives null.
 */
fun processGoogleAddressString(address: String): Address? {
    val parts = address.split(",")
    return if (parts.size >= 3) {
        val street = parts[0].trim()
        val country = parts[parts.size - 1].trim()

        val middlePart = parts[1].trim()
        var postalCode = ""
        var city = ""
        val spaceIndex = middlePart.indexOf(" ")
        // A middle part with no space is a postal code if it parses as an int; otherwise it is the
        // city. With three or more than four parts, a numeric middle leaves the city empty.
        if (spaceIndex == -1) {
            if (middlePart.isInt()) {
                postalCode = middlePart
                if (parts.size == 4) {
                    city = parts[2]
                }
            } else {
                city = middlePart
            }
        } else {
            // With a space, the first token is the postal code. With exactly four parts the city
            // is taken from the third part; otherwise it is the rest of the middle part.
            postalCode = middlePart.substring(0, spaceIndex)
            if (parts.size == 4) {
                city = parts[2]
            } else {
                city = middlePart.substring(spaceIndex + 1)
            }
        }

        Address(street, postalCode, city, country)
    } else {
        null
    }
}

private fun CreateEditCustomerUi.showPlaceResults(binding: DialogCustomerNamesBinding, progressBar: ProgressBar,
                                                  textViewError: TextView, builder: Task<FindAutocompletePredictionsResponse>) {
    // The autocomplete task is handed to PlaceSearchRunnable, together with this UI, and run right
    // away on the calling thread.
    PlaceSearchRunnable(
        builder, binding.recyclerViewPlaces, progressBar, textViewError, this
    ).run()
}

/**
 * @receiver [CustomerType]
 */
fun CustomerType.toTranslatedName(): String {
    // Gives the same labels, in the same order, as the items in createTypeDialog.
    return when (this) {
        CustomerType.Customer -> R.string.customer.s()
        CustomerType.Supplier -> R.string.supplier.s()
        CustomerType.Address -> R.string.createCustomerCreateAddressDialogContent.s()
    }
}

/**
 * @receiver [CreateEditCustomerUi]
 */
fun CreateEditCustomerUi.updateGoogleMap() {
    // Until the map is set, address edits do not move the map.
    if (map == null) {
        // early termination if Google Maps is not initiated yet
        return
    }

    // get search query parts
    val splitQuery = views.let { views ->
        listOf(
            views.street.text(),
            views.postalCode.text(),
            views.city.text(),
            views.countryCode.text()
        )
    }

    // The field texts are read before the coroutine starts, so later edits do not change this
    // lookup.
    act.lifecycleScope.launchWhenStarted {
        try {
            // create the geocoder
            val coder = Geocoder(act)

            // build result string
            if (splitQuery.all { it.isBlank() }) return@launchWhenStarted
            // Non-blank parts are joined with spaces; for example "Main St 1", "12345", "" and
            // "DE" become "Main St 1 12345 DE".
            val searchQuery = splitQuery.filter { !it.isBlank() }.joinToString(separator = " ").trim()

            // put the potentially long running query onto the IO thread
            // to avoid stalling the main thread
            val result = withContext(Dispatchers.IO) {
                // Only the highest-ranked match is asked for.
                coder.getFromLocationName(searchQuery, 1)
            }

            if (result.isEmpty()) {
                // no matching address found
                act.showSnackbar(R.string.noMatchingLocation, Duration.Short)
            } else {
                // construct the latlng object from the highest ranked result
                val address = result[0]
                val coordinates = LatLng(address.latitude, address.longitude)

                lastCircle = setMapPosition(map, lastCircle, coordinates)
            }
        } catch (e: IOException) {
            // Here an IOException is only logged; unlike setCurrentLocation, no snackbar is shown.
            Log2.i("Geocoder exception: ${e.message}")
        }
    }
}

/**
 * The old circle is always removed first. The camera moves to the coordinates at zoom 17.5, and a
 * new circle is added there. The result must be stored by the caller as the new lastCircle.
 */
fun setMapPosition(
    map: GoogleMap?,
    lastCircle: Circle?,
    coordinates: LatLng?
): Circle? {
    // remove the old circle
    lastCircle?.remove()

    val latLng = coordinates
    // change the camera position and zoom
    val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17.5f)
    // With a null map the camera does not move and the function returns null, but the old circle
    // has still been removed.
    map?.moveCamera(cameraUpdate)

    // create circle options to indicate where the user is on the map
    val color = Color.parseColor("#4285F4")

    // The radius is in metres, so the marker is a 5 m filled dot with a thick white outline. Its
    // z-index of 5 draws it above overlays with a lower z-index.
    val circleOptions = CircleOptions()
        .center(latLng)
        .radius(5.0)
        .fillColor(color)
        .strokeColor(Color.parseColor("#FFFFFF"))
        .strokeWidth(7.5f)
        .zIndex(5f)
    // add the circle to the map
    return map?.addCircle(circleOptions)
}
