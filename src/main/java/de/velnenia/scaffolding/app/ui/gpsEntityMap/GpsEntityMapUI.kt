/*
 * Draws entity markers on a Google map and hands each marker tap to that marker's own click
 * handling. onViewCreated places a SupportMapFragment, requests the map and checks location
 * permissions. The view model's entities are observed only once both permissions are granted; if
 * they are missing, the launcher registered in createView asks for them. Markers are drawn when
 * the map becomes ready with entities already loaded, or when loaded entities arrive with the map
 * already set, so either order shows them. A denied request shows a dialog whose confirmation
 * finishes the activity.
 */
package de.velnenia.scaffolding.app.ui.gpsEntityMap

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.databinding.ActivityEntityMapBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class GpsEntityMapUI(val state: ActivityState.GpsMapEntityState) : UI(),
    OnMapReadyCallback {
    /**
     * Created on first use, passing state.queryValues as the parameter the Koin module reads as
     * types.
     */
    private val viewModel by lazy {
        act.getViewModel<GpsEntityViewModel> { parametersOf(state.queryValues) }
    }
    /**
     * Stays null until onMapReady. Loaded entities observed before then are skipped here and drawn
     * by onMapReady instead.
     */
    var map: GoogleMap? = null
    private lateinit var binding: ActivityEntityMapBinding
    /**
     * Stays null until createView registers it; while it is null, checkPermissions skips the
     * launch.
     */
    var requestPermission: ActivityResultLauncher<Array<String>>? = null

    val requiredPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // Must run before onViewCreated, whose checkPermissions may launch this launcher.
        registerPermissionLauncher()
        binding = ActivityEntityMapBinding.inflate(act.layoutInflater)
        AnkoInternals.addView(ui, binding.root)
        return binding.root
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        act.setTitle(R.string.entitiesGpsMapMenuItemTitle)
        val mapFragment = SupportMapFragment()
        // The new fragment replaces whatever sits in the mapView container; getMapAsync then calls
        // onMapReady once the map is usable.
        act.supportFragmentManager.beginTransaction().replace(binding.mapView.id, mapFragment, null).commit()
        mapFragment.getMapAsync(this)
        checkPermissions()
    }

    private fun checkPermissions() {
        // Both coarse and fine location must be granted; if either is missing, both are requested
        // again.
        val granted = requiredPermissions.all {
            ContextCompat.checkSelfPermission(
                act,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) {
            observeEntities()
            return
        }
        requestPermission?.launch(requiredPermissions)
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map
        (viewModel.entities.value as? GpsEntityState.Loaded)?.let { loaded ->
            map.showEntities(loaded.items)
        }
    }

    private fun registerPermissionLauncher() {
        requestPermission = act.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.all { it }) {
                observeEntities()
                return@registerForActivityResult
            }
            // If even one of the two permissions is denied, the activity is finished once the
            // dialog is confirmed.
            MDialog.create(act) {
                titleRes { R.string.permissionsRequired }
                contentRes { R.string.gpsEntityPermissionsDialogMessage }
                onPositive(textRes = android.R.string.ok) {
                    act.finish()
                }
            }
        }
    }

    private fun observeEntities() {
        // The observer is bound to the activity's lifecycle, so updates stop when the activity is
        // destroyed.
        viewModel.entities.observe(act) { state ->
            when (state) {
                // Nothing is drawn while loading, so the map stays empty.
                GpsEntityState.Loading ->
                    Unit

                is GpsEntityState.Loaded ->
                    map?.showEntities(state.items)
            }
        }
    }

    /**
     * Runs in this order: UI settings, markers, click listener, then the camera on the first item.
     */
    private fun GoogleMap.showEntities(items: List<EntityMarker>) {
        configureMapUi(this)
        addMarkers(items, this)
        setMarkerClickListener(this)
        centerCamera(items, this)
    }

    private fun addMarkers(plantMarker: List<EntityMarker>, googleMap: GoogleMap) {
        // Each marker's tag holds its EntityMarker so that the click listener can recover it.
        plantMarker.forEach { plant ->
            googleMap.addMarker(
                MarkerOptions()
                    .position(plant.gpsMarker)
                    .visible(true)
                    .icon(BitmapDescriptorFactory.defaultMarker())
            ).tag = plant
        }
    }

    private fun centerCamera(
        plantMarker: List<EntityMarker>,
        googleMap: GoogleMap
    ) {
        // With no items the camera stays where it is.
        if (plantMarker.isEmpty()) return
        // A zoom of 1/2f gives a world-scale view centred on the first item; the other items do
        // not affect the framing.
        googleMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(plantMarker.first().gpsMarker, 1 / 2f)
            )
        )
    }

    private fun setMarkerClickListener(googleMap: GoogleMap) {
        googleMap.setOnMarkerClickListener { marker ->
            (marker.tag as? EntityMarker)?.let { item ->
                item.onItemClick(
                    item = item,
                    act = act
                )
            }
            // Returning true consumes the tap, so the map's default info window and camera move do
            // not happen.
            true
        }
    }

    private fun configureMapUi(map: GoogleMap) {
        // The Maps API requires a location permission to be granted when this is called.
        map.setMyLocationEnabled(true)
        map.uiSettings.setCompassEnabled(true)
        map.uiSettings.setMapToolbarEnabled(true)
        map.uiSettings.setZoomGesturesEnabled(true)
        map.uiSettings.setZoomControlsEnabled(true)
    }
}
