/*
 * Builds the Anko screen for creating or editing a customer, supplier or address entry, with a
 * Google map below the form. createView sets the toolbar title, builds the views in setupUi, fills
 * them in bindCustomerData and then creates the Places client, so views must exist before any
 * binding happens. The map fragment is placed into a container inside the form and reports back
 * through onMapReady, which moves the camera and caps the zoom level. Changes to the street,
 * postal code and city fields call updateGoogleMap, and place ids arrive through addPlace and
 * clearPlaces. The single toolbar item hands saving to clickedDoneMenu.
 */
package de.velnenia.scaffolding.app.ui.customer

import android.annotation.SuppressLint
import android.location.Location
import android.text.InputType
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.createcustomer.interfaces.PlacesResultCommunication
import de.velnenia.scaffolding.app.controller.customer.*
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.prefs.isGpsEnabledInPrefs
import de.velnenia.scaffolding.app.ui.partners.ImportContact
import de.velnenia.scaffolding.app.utilities.*
import de.velnenia.scaffolding.app.utilities.extensions.*
import de.velnenia.scaffolding.app.utilities.view.*
import app.util.ext.applyTint
import io.realm.Realm
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import java.util.Locale

class CreateEditCustomerUi(
        private val customerKnr: Int,
        private var customerType: CustomerType,
        val importedContact: ImportContact?,
        val customerName: String?
) : UI(),
        OnMapReadyCallback,
        PlacesResultCommunication {

    /**
     * Read-only view of the constructor's customer number; it equals NoCustomer when the screen
     * creates a new entry.
     */
    val knr: Int
        get() = customerKnr

    /**
     * Changing the type after createView does not update the title or the type field, because
     * applyToolbarTitle and bindCustomerData read customerType only once, during createView.
     */
    var type: CustomerType
        get() = customerType
        set(value) {
            customerType = value
        }

    @SuppressLint("ResourceType")
    override fun createView(ui: AnkoContext<MainActivity>): View {
        // These coordinates live in the companion object, so a known last location replaces the
        // defaults for this screen and for every later instance until it is overwritten again.
        VeroApp.lastLocation?.let {
            initLocationLatitude = it.latitude
            initLocationLongitude = it.longitude
        }
        // In create mode the search dialog opens straight away with no query text.
        if (customerKnr == NoCustomer) {
            showSearchCustomerDialog(null)
        }
        // The GPS preference gates the whole lookup: when it is off, no location is read and no
        // snackbar is shown; when it is on but GPS is disabled, the user only gets a hint.
        if (act.isGpsEnabledInPrefs()) {
            if (VeroApp.location.isGpsEnabled) {
                lastLocation = VeroApp.location.getLastLocation().getOrNull()
            } else {
                act.showSnackbar(R.string.enableGpsForCustomer, Duration.Short)
            }
        }

        applyToolbarTitle(ui)
        // views has to be assigned before bindCustomerData and onMapReady run, since both read it;
        // a lateinit read before this point throws.
        views = setupUi(ui)
        bindCustomerData(ui)
        placesClient = Places.createClient(act)
        return views.root
    }

    private fun applyToolbarTitle(ui: AnkoContext<MainActivity>) {
        // NoCustomer selects the create strings and any other number selects the edit strings; for
        // example knr -1 with Supplier gives createSupplier, while knr 42 with Address gives
        // createCustomerToolbarEditAddress.
        val resId = when (customerKnr) {
            NoCustomer -> when (customerType) {
                CustomerType.Customer -> R.string.createCustomer
                CustomerType.Supplier -> R.string.createSupplier
                CustomerType.Address -> R.string.createCustomerToolbarCreateAddress
            }
            else -> when (customerType) {
                CustomerType.Customer -> R.string.editCustomer
                CustomerType.Supplier -> R.string.editSupplier
                CustomerType.Address -> R.string.createCustomerToolbarEditAddress
            }
        }
        ui.setToolbarTitle(resId)
    }

    private fun applyToolbarSubtitle(
            ui: AnkoContext<MainActivity>,
            customerEntry: CustomerEntry
    ) {
        ui.setToolbarSubtitle(customerEntry.displayName)
    }

    /**
     * Fills the views from the stored [CustomerEntry] when editing, then from the imported
     * contact or the given customer name.
     *
     * @see [CreateEditCustomerViews.updateWithCustomer]
     */
    private fun bindCustomerData(ui: AnkoContext<MainActivity>) {
        // In create mode the type field shows the translated type name and stores the ordinal in
        // its tag, so the selected type can be read back as a number.
        when (customerKnr) {
            NoCustomer -> {
                views.typeInput.setText(customerType.toTranslatedName())
                views.typeInput.tag = customerType.ordinal
                views.typeInput.isEnabled = true
            }
            else -> {
                // The Realm instance is closed by use once the lookup returns; if no entry matches
                // the number, the fields stay empty and customer stays null.
                val selectedCustomer =
                        Realm.getDefaultInstance().use { realm ->
                            CustomerEntry.fetchByKnr(customerKnr.toLong(), realm)
                        }
                if (selectedCustomer != null) {
                    applyToolbarSubtitle(ui, selectedCustomer)
                    views.updateWithCustomer(selectedCustomer)
                    customer = selectedCustomer
                }
                // The type field is disabled for any existing number, whether or not an entry was
                // found, so the type of a stored entry cannot be changed here.
                views.typeInput.isEnabled = false
            }
        }

        // Imported values are applied after the stored entry, so each non-blank imported value
        // overrides what updateWithCustomer wrote, while blank values leave the existing text in
        // place; the plain customerName is only used when there is no imported contact.
        if (importedContact == null) {
            this@CreateEditCustomerUi.customerName?.orNullIfBlank()?.let { views.name.setText(it) }
        } else {
            importedContact.displayName.orNullIfBlank()?.let { views.name.setText(it) }
            importedContact.phoneNumber.orNullIfBlank()?.let { views.phone.setText(it) }
            importedContact.city.orNullIfBlank()?.let { views.city.setText(it) }
            importedContact.street.orNullIfBlank()?.let { views.street.setText(it) }
            importedContact.postalCode.orNullIfBlank()?.let { views.postalCode.setText(it) }
            importedContact.email.orNullIfBlank()?.let { views.email.setText(it) }
            importedContact.country.orNullIfBlank()?.let { views.countryCode.setText(it) }
        }
    }

    /**
     * This function declaratively sets up the layout of the create customer screen.
     *
     * @return [CreateEditCustomerViews] holding the references to the created child views.
     */
    private fun setupUi(ui: AnkoContext<MainActivity>): CreateEditCustomerViews {
        // layouts we get by binding them in their corresponding row layout function
        // (modularTextIconRow, modularClickableRow or modularTextRow)
        var typeInput: TextInputLayout by Delegates.notNull()
        // Each local uses a notNull delegate, so reading one before the builder assigns it throws
        // IllegalStateException; all of them are set before the return below.
        var salutation: TextInputLayout by Delegates.notNull()
        var name: TextInputLayout by Delegates.notNull()
        var street: TextInputLayout by Delegates.notNull()
        var imageButtonCurrentLocation: ImageButton by Delegates.notNull()
        var progressBarCurrentLocation: ProgressBar by Delegates.notNull()
        var postalCode: TextInputLayout by Delegates.notNull()
        var city: TextInputLayout by Delegates.notNull()
        var countryCode: TextInputLayout by Delegates.notNull()
        var phone: TextInputLayout by Delegates.notNull()
        var fax: TextInputLayout by Delegates.notNull()
        var info: TextInputLayout by Delegates.notNull()
        var email: TextInputLayout by Delegates.notNull()
        var currency: TextInputLayout by Delegates.notNull()
        var homepage: TextInputLayout by Delegates.notNull()
        var mapView: RelativeLayout by Delegates.notNull()

        // This fragment is attached to the map container further down and delivers the map to
        // onMapReady.
        val gmf = SupportMapFragment()

        val root: ScrollView = ui.scrollView {
            backgroundResource = R.color.white
            catchFocusAwayFromDefault()
            lparams(matchParent, matchParent)

            verticalLayout {
                typeInput = modularTextIconRow(
                        R.drawable.account,
                        getAppString(R.string.customerSupplierType),
                        R.color.secondaryText,
                        nonFilterable = true
                ) {
                    // Tapping the type row opens the type dialog instead of letting the user type
                    // a value.
                    createTypeDialog(ui).show()
                }
                salutation =
                        modularClickableRow(
                                getAppString(R.string.salutation),
                                {
                                    createSalutationDialog().show()
                                }, {}
                        )
                name = modularClickableRow(getAppString(R.string.name), {
                    // Focus is moved to the name field before the search dialog opens, and the
                    // current name text is passed in as the query.
                    it.editText!!.requestFocus()
                    showSearchCustomerDialog(it.text())
                }, {})
                // Filterable
                countryCode = modularTextIconRow(
                        R.drawable.map_marker,
                        getAppString(R.string.country),
                        nonFilterable = false)

                // The options are the two-letter ISO country codes, sorted by code rather than by
                // shown name; the label lambda turns each code into its country name in the
                // default locale, e.g. "FR" is shown as France in an English locale.
                countryCode.setupFilterableDialog(
                        getAppString(R.string.country),
                        Locale.getISOCountries()
                                .toList()
                                .sorted(),
                        { Locale("", it).displayCountry },
                        { selection -> countryCode.editText!!.setText(selection) }
                )

                relativeLayout {
                    linearLayout {
                        street = modularClickableRow(
                                getAppString(R.string.street),
                                {
                                    showInputDialog(
                                            context,
                                            initialText = street.editText!!.text(),
                                            titleRes = R.string.street,
                                            onDone = { views.street.setText(it) }
                                    )
                                },
                                {}
                        ).apply {
                            editText!!.apply {
                                // The extra right padding keeps the street text clear of the
                                // location button, which sits over the bottom right of this
                                // relative layout; the field also wraps to two lines.
                                rightPadding = dip(34)
                                maxLines = 2
                                isSingleLine = false
                            }
                            // Every change to the street text refreshes the map, including text
                            // written by bindCustomerData or by the input dialog.
                            editText!!.onTextChanged {
                                updateGoogleMap()
                            }
                        }
                    }.lparams(width = matchParent, height = matchParent)

                    linearLayout {
                        imageButtonCurrentLocation = imageButton {
                            imageResource = R.drawable.all_current_location
                            backgroundResource = R.drawable.ripple
                            applyTint(R.color.secondaryText)
                            setOnClickListener {
                                // Location fetching is started on the views before
                                // setCurrentLocation is called.
                                views.startLocationFetching()
                                setCurrentLocation()
                            }
                        }.lparams(dip(32), dip(32)) { rightMargin = dip(24);bottomMargin = dip(12) }

                        // The progress bar starts hidden and uses the same size and margins as the
                        // button, so it takes up the same spot.
                        progressBarCurrentLocation = progressBar {
                            isIndeterminate = true
                            hide()
                        }.lparams(dip(32), dip(32)) { rightMargin = dip(24);bottomMargin = dip(12) }
                    }.lparams {
                        alignParentRight()
                        alignParentBottom()
                    }
                }.lparams(width = matchParent, height = wrapContent)

                // 2 Textinputs inside a row
                val layouts = modularTwoTextRow(
                        dip(128),
                        getAppString(R.string.postalCode),
                        getAppString(R.string.city)
                )
                postalCode = layouts.first.apply {
                    editText!!.inputType = InputType.TYPE_CLASS_NUMBER
                    editText!!.inputType = InputType.TYPE_NULL
                    // Because the field cannot take focus, no keyboard opens on tap; the click
                    // listener opens an input dialog instead and writes its result back through
                    // views.
                    editText!!.isClickable = true
                    editText!!.isFocusable = false
                    editText!!.setOnClickListener {
                        // This lambda runs only after a tap, by which point setupUi has returned
                        // and views refers to these same layouts.
                        showInputDialog(
                                editText!!.context,
                                initialText = postalCode.editText!!.text(),
                                titleRes = R.string.postalCode,
                                onDone = {
                                    views.postalCode.setText(it)
                                }
                        )
                    }
                    // Like the street field, a change to the postal code refreshes the map.
                    editText!!.onTextChanged {
                        updateGoogleMap()
                    }
                }
                city = layouts.second.apply {
                    // City works the same way as the postal code: not focusable, edited through a
                    // dialog, and each change refreshes the map.
                    editText!!.inputType = InputType.TYPE_NULL
                    editText!!.isClickable = true
                    editText!!.isFocusable = false
                    editText!!.setOnClickListener {
                        showInputDialog(
                                editText!!.context,
                                initialText = city.editText!!.text(),
                                titleRes = R.string.city,
                                onDone = {
                                    views.city.setText(it)
                                }
                        )
                    }
                    editText!!.onTextChanged {
                        updateGoogleMap()
                    }
                }

                // 2 Textinputs inside a row
                val layouts2 = modularTwoTextIconRow(
                        R.drawable.cellphone,
                        R.color.lightGrey,
                        0,
                        getAppString(R.string.phoneNumber),
                        getAppString(R.string.fax),
                        false
                )
                // The phone and fax fields both use a numeric input type.
                phone = layouts2.first.apply {
                    editText!!.inputType = InputType.TYPE_CLASS_NUMBER
                }
                fax = layouts2.second.apply {
                    editText!!.inputType = InputType.TYPE_CLASS_NUMBER
                }

                email = modularTextRow(getAppString(R.string.emailAddress))
                email.editText!!.emailType()

                info = modularTextIconRow(
                        R.drawable.comment_text,
                        getAppString(R.string.notes),
                        R.color.secondaryText,
                        nonFilterable = false
                )

                currency = modularTextRow(getAppString(R.string.currency))
                homepage = modularTextRow(getAppString(R.string.homepage))
                // The container gets id 1 so that the fragment transaction can target it with
                // replace, and getMapAsync registers this class as the callback that later
                // receives the map.
                mapView = relativeLayout {
                    id = 1
                    ui.owner.supportFragmentManager.beginTransaction().replace(1, gmf).commit()
                    gmf.getMapAsync(this@CreateEditCustomerUi)
                }.lparams(
                        width = matchParent,
                        height = dip(256)
                )
            }.lparams(
                    width = matchParent,
                    height = matchParent
            ) {
                bottomMargin = dip(24)
            }
        }

        return CreateEditCustomerViews(
                root,
                typeInput,
                salutation,
                name,
                street,
                imageButtonCurrentLocation,
                progressBarCurrentLocation,
                postalCode,
                city,
                countryCode,
                phone,
                fax,
                info,
                email,
                currency,
                homepage,
                mapView
        )
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored so that other code in this class can reach it after this callback.
        map = googleMap
        googleMap.setBuildingsEnabled(true)
        googleMap.uiSettings.setZoomControlsEnabled(true)
        googleMap.uiSettings.setMapToolbarEnabled(false)
        googleMap.uiSettings.setZoomGesturesEnabled(true)
        // A single non-blank field among street, postal code, city and country is enough to place
        // the map by address; for example, an entry with only a city set still goes through
        // updateGoogleMap.
        val areAddressFieldsNonEmpty = listOf(
                views.street,
                views.postalCode,
                views.city,
                views.countryCode
        ).map { it.text() }.any { it.isNotBlank() }

        if (areAddressFieldsNonEmpty) {
            updateGoogleMap()
        } else {
            // With all four fields blank, the camera shows the initial coordinates at zoom 4.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(initLocationLatitude, initLocationLongitude), INITIAL_GOOGLE_MAPS_ZOOM))
        }

        // keeps the camera from zooming in further than the maximum zoom
        googleMap.setOnCameraChangeListener { position ->
            if (position.zoom > MAX_GOOGLE_MAPS_ZOOM) {
                // For example, pinching to zoom 18.2 makes the camera animate back to 17.5.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(MAX_GOOGLE_MAPS_ZOOM))
            }
        }
    }

    /**
     * The menu has a single done item with a check icon that calls clickedDoneMenu.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(
            RegularToolbarItem(R.string.done, R.drawable.check) {
                clickedDoneMenu()
            }
        )
    }

    /**
     * This is set only when editing and an entry with the given number was found; otherwise it
     * stays null.
     */
    var customer: CustomerEntry? = null

    /**
     * This stays null until onMapReady runs.
     */
    var map: GoogleMap? = null
    var lastCircle: Circle? = null
    var lastLocation: Location? = null
    lateinit var views: CreateEditCustomerViews
    /**
     * Reading this before createView creates the client throws, because of the notNull delegate.
     */
    var placesClient: PlacesClient by Delegates.notNull()
    /**
     * Place ids are collected through addPlace and emptied by clearPlaces; the list accepts null
     * ids and keeps duplicates.
     */
    var searchedPlaceIds: MutableList<String?> = mutableListOf()

    override fun addPlace(placeId: String?) {
        searchedPlaceIds.add(placeId)
    }

    override fun clearPlaces() {
        searchedPlaceIds.clear()
    }

    companion object {
        const val MAX_GOOGLE_MAPS_ZOOM = 17.5f
        const val INITIAL_GOOGLE_MAPS_ZOOM = 4f
        /**
         * These are the default camera coordinates, shared by all instances and replaced in
         * createView when VeroApp has a last location.
         */
        var initLocationLatitude = 51.0
        var initLocationLongitude = 9.0
        /**
         * This is the sentinel customer number that switches the screen into create mode.
         */
        const val NoCustomer = -1

        const val Type = "type"
        const val Knr = "knr"
        const val NameImport = "nameImport"
        const val PhoneImport = "phoneImport"
    }
}
