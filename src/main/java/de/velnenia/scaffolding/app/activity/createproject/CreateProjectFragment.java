/*
 * Backs the create-project screen as a passive view: the attached activity, used as Control,
 * decides what happens, and this fragment draws what it is told and reports clicks and typed text
 * back. Views are built in onCreateView, then onViewCreated fills the summary slots, starts
 * loading the map and calls control.createProjectViewReady(). Summary text is reached through the
 * Field enum, whose ordinal indexes summaryViews. The map arrives later in onMapReady, so
 * setMapPosition may run before googleMap is set. Every method that touches binding works only
 * between onCreateView and onDestroyView.
 */
package de.velnenia.scaffolding.app.activity.createproject;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.createproject.interfaces.Control;
import de.velnenia.scaffolding.app.activity.createproject.interfaces.CreateProjectView;
import de.velnenia.scaffolding.app.controller.createproject.CreateProjectControlKt;
import de.velnenia.scaffolding.app.database.CustomerEntry;
import de.velnenia.scaffolding.app.ui.createworkingorder.ChooseCustomerAdapter;
import de.velnenia.scaffolding.app.utilities.SoftKeyboardKt;
import de.velnenia.scaffolding.app.utilities.ToastKt;
import de.velnenia.scaffolding.app.utilities.ToastShortDuration;
import de.velnenia.scaffolding.app.utilities.ViewKt;
import de.velnenia.scaffolding.databinding.FragmentCreateProjectBinding;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateProjectFragment extends Fragment implements CreateProjectView, OnMapReadyCallback {
    /**
     * Created in onCreateView and attached to views in onViewCreated, so they exist before any
     * click can arrive.
     */
    private TextViewOnClickListener textViewClickListener;
    private ImageViewOnClickListener imageViewClickListener;
    private EditorActionListener editorActionListener;
    /**
     * Marker for the last position from setMapPosition; it is removed before a new one is drawn,
     * so at most one shows.
     */
    private Circle mapCircle;
    private GoogleMap googleMap;
    /**
     * One slot per Field constant, filled by initSummaryViews; the length 8 must stay equal to the
     * number of Field values.
     */
    private TextView[] summaryViews = new TextView[8];

    public CreateProjectActivity activity;
    public FragmentCreateProjectBinding binding;
    public Control control;

    /**
     * Declaration order matters: each ordinal is the summaryViews index, so Name is 0 and
     * ColorCode is 7. Reordering or adding constants means updating initSummaryViews and the array
     * size.
     */
    public enum Field {
        Name,
        Start,
        State,
        Street,
        PostalCode,
        City,
        Info,
        ColorCode
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The host context must be a CreateProjectActivity that also implements Control; any other
        // host throws ClassCastException here.
        activity = (CreateProjectActivity) context;
        control = (Control) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textViewClickListener = new TextViewOnClickListener();
        imageViewClickListener = new ImageViewOnClickListener();
        editorActionListener = new EditorActionListener();

        binding = FragmentCreateProjectBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the view hierarchy is not held after destruction; any later call that touches
        // binding would throw NullPointerException.
        binding = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setBuildingsEnabled(true);

        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(true);

        // Starts zoomed out at level 4 until setMapPosition moves the camera.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(51.000000, 9.000000), 4);
        this.googleMap.moveCamera(center);
        // Every camera change goes through clampMapZoom, which keeps zoom at or below 17.5.
        this.googleMap.setOnCameraChangeListener(this::clampMapZoom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        setupListeners();
    }

    @Override
    public void setCustomerAddress(CustomerEntry customer) {
        String street = customer.getAddress();
        String postalCode = customer.getPostalCode();
        String city = customer.getCity();

        // Empty or null parts are skipped, so the matching summary keeps whatever text it already
        // showed.
        if (!TextUtils.isEmpty(street)) {
            binding.textViewProjectStreetSummary.setText(street);
        }

        if (!TextUtils.isEmpty(postalCode)) {
            binding.textViewPostalCodeSummary.setText(postalCode);
        }

        if (!TextUtils.isEmpty(city)) {
            binding.textViewCitySummary.setText(city);
        }
    }

    @Override
    public void setMapPosition(double latitude, double longitude, boolean hasAddress) {
        if (mapCircle != null) {
            mapCircle.remove();
        }

        LatLng newPosition = new LatLng(latitude, longitude);

        // A known address zooms to 17.5, equal to the clamp limit; otherwise 10 gives a wider view
        // around the point.
        float zoom = hasAddress ? 17.5f : 10.0f;

        // If onMapReady has not yet run, googleMap is null and moveCamera throws. The method then
        // returns without a marker, and the previous circle has already been removed above.
        try {
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(newPosition, zoom);
            googleMap.moveCamera(center);
        } catch (NullPointerException error) {
            return;
        }

        // Radius 5.0 is in meters, so the marker is a small dot; strokeWidth is in screen pixels.
        mapCircle = googleMap.addCircle(new CircleOptions()
                .center(newPosition)
                .radius(5.0)
                .fillColor(Color.parseColor("#4285F4"))
                .strokeColor(Color.parseColor("#FFFFFF"))
                .strokeWidth(7.5f));
    }

    @Override
    public void setText(Field t, int stringResourceId) {
        // Works only after initSummaryViews has run. Example: Field.City has ordinal 5, so this
        // writes to summaryViews[5], the city summary.
        summaryViews[t.ordinal()].setText(stringResourceId);
    }

    void setupViews() {
        // With a preselected customer the field is locked and shows that name, so the user cannot
        // switch customer.
        if (activity.preselectedCustomer != null) {
            binding.autoCompleteTextViewCustomer.setEnabled(false);
            binding.autoCompleteTextViewCustomer.setText(activity.preselectedCustomer.getDisplayName());
        }

        // A map fragment restored by the child fragment manager is reused; a new one is added only
        // when none exists, so there are never two.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment, mapFragment).commit();
        }
        // The callback is registered on the new or restored map fragment. onMapReady therefore
        // runs at some later point, not during setupViews.
        mapFragment.getMapAsync(this);

        // Must come before createProjectViewReady, because the control may call setText or
        // resetText at once and those index summaryViews.
        initSummaryViews();

        control.createProjectViewReady();
    }

    @Override
    public void startLocationFetching() {
        // INVISIBLE rather than GONE keeps the button's layout space while the progress bar shows;
        // the address summaries are disabled until endLocationFetching.
        binding.imageButtonCurrentLocation.setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.textViewProjectStreetSummary.setEnabled(false);
        binding.textViewPostalCodeSummary.setEnabled(false);
        binding.textViewCitySummary.setEnabled(false);
    }

    @Override
    public void setText(Field t, String hintText) {
        // Same Field-to-index mapping as the resource-id overload, with a literal string instead.
        summaryViews[t.ordinal()].setText(hintText);
    }

    /**
     * Sets up the customer autocomplete text view with the given customers.
     * <p>
     * Picking an entry passes the customer whose display name matches the typed text to the control.
     */
    @Override
    public void initializeCustomers(List<CustomerEntry> customers) {
        ChooseCustomerAdapter customerAdapter = new ChooseCustomerAdapter(activity, customers);
        // Both settings let long customer names wrap onto several lines instead of scrolling
        // sideways.
        binding.autoCompleteTextViewCustomer.setHorizontallyScrolling(false);
        binding.autoCompleteTextViewCustomer.setMaxLines(Integer.MAX_VALUE);
        binding.autoCompleteTextViewCustomer.setAdapter(customerAdapter);

        //show suggestions without typing any characters
        binding.autoCompleteTextViewCustomer.setThreshold(0);

        //open the dropdown after click
        binding.autoCompleteTextViewCustomer.setOnClickListener(this::showCustomerDropDown);

        // The lambda captures the customers list, so a match is looked up in the list given here,
        // not in whatever the adapter shows later.
        binding.autoCompleteTextViewCustomer.setOnItemClickListener((parent, view, position, id) -> onCustomerItemClicked(customers, parent, view, position, id));
    }

    private void showCustomerDropDown(View view) {
        binding.autoCompleteTextViewCustomer.showDropDown();
    }

    private void onCustomerItemClicked(List<CustomerEntry> customers, AdapterView<?> parent, View view, int position, long id) {
        // Matches by the final text in the field, not by position. The first customer whose
        // display name equals it is passed on, so with duplicate names the earlier one wins; with
        // no match nothing is reported.
        SoftKeyboardKt.hideSoftKeyboard(binding.autoCompleteTextViewCustomer);
        for (CustomerEntry customer : customers) {
            String customerName = binding.autoCompleteTextViewCustomer.getText().toString();
            if (customer.getDisplayName().equals(customerName)) {
                control.clickedCustomer(customer);
                break;
            }
        }
    }

    //<editor-fold desc="Helper methods">
    private void initSummaryViews() {
        // Each index must equal the matching Field ordinal: 0 Name, 3 Street, 5 City, 7 ColorCode.
        summaryViews[0] = binding.textViewProjectNameSummary;
        summaryViews[1] = binding.textViewProjectDateSummary;
        summaryViews[2] = binding.textViewProjectStateSummary;
        summaryViews[3] = binding.textViewProjectStreetSummary;
        summaryViews[4] = binding.textViewPostalCodeSummary;
        summaryViews[5] = binding.textViewCitySummary;
        summaryViews[6] = binding.projectInfoBody;
        summaryViews[7] = binding.colorCodeBody;
    }

    /**
     * Registered in onMapReady as a callback that receives a CameraPosition; it acts only when
     * position.zoom is above 17.5.
     */
    private void clampMapZoom(CameraPosition position) {
        float maxZoom = 17.5f;

        // Example: a pinch to zoom 19 triggers an animation back to 17.5; zoom 17.5 or below is
        // left unchanged.
        if (position.zoom > maxZoom) {
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(maxZoom);
            googleMap.animateCamera(zoom);
        }
    }

    private void setupListeners() {
        // Uses the listener objects made in onCreateView; the remaining rows get their handlers
        // from CreateProjectControlKt.
        setupFieldClickListeners(textViewClickListener);
        setupCurrentLocationListeners(imageViewClickListener);
        setupEditorActionListener(editorActionListener);
        CreateProjectControlKt.setupContactPersonOnClick(this);
        CreateProjectControlKt.setUpColorCodeOnClick(this);
        CreateProjectControlKt.setUpOnFrameContractRowListener(this);
        CreateProjectControlKt.setUpLabelsOnClick(this);
    }

    private void setupFieldClickListeners(TextViewOnClickListener listener) {
        binding.city.setOnClickListener(listener);
        binding.street.setOnClickListener(listener);
        binding.date.setOnClickListener(listener);
        binding.postalCode.setOnClickListener(listener);
        binding.state.setOnClickListener(listener);
        // contactPerson shares this listener, but its switch has no case for that id, so this
        // listener takes no action for it.
        binding.contactPerson.setOnClickListener(listener);
        binding.projectName.setOnClickListener(listener);
        binding.projectInfo.setOnClickListener(listener);
    }

    private void setupCurrentLocationListeners(ImageViewOnClickListener listener) {
        binding.imageButtonCurrentLocation.setOnClickListener(listener);
        binding.imageButtonCurrentLocation.setOnLongClickListener(this::onCurrentLocationLongClick);
    }

    private boolean onCurrentLocationLongClick(View view) {
        // A long press only shows a short toast naming the button; returning false leaves the long
        // click unconsumed.
        ToastKt.displayToast(activity, R.string.currentLocation, new ToastShortDuration(), false);
        return false;
    }

    private void setupEditorActionListener(EditorActionListener listener) {
        binding.autoCompleteTextViewCustomer.setOnEditorActionListener(listener);
    }

    /**
     * Each clicked... method maps one row to a Field and leaves the reaction to the control.
     */
    protected void clickedCity() {
        control.clickedField(Field.City);
    }

    protected void clickedFrom() {
        control.clickedField(Field.Start);
    }

    protected void clickedInfo() {
        control.clickedField(Field.Info);
    }

    protected void clickedName() {
        control.clickedField(Field.Name);
    }

    protected void clickedPostalCode() {
        control.clickedField(Field.PostalCode);
    }

    protected void clickedSetCurrentLocation() {
        control.clickedSetCurrentLocation();
    }

    protected void clickedState() {
        control.clickedField(Field.State);
    }

    protected void clickedStreet() {
        control.clickedField(Field.Street);
    }
    //</editor-fold>

    //<editor-fold desc="Getters">
    @Override
    public String getCustomerName() {
        return binding.autoCompleteTextViewCustomer.getText().toString();
    }

    @Override
    public String getTextViewName() {
        return binding.textViewProjectNameSummary.getText().toString();
    }
    //</editor-fold>

    @Override
    public void hideOwnLocationButton() {
        // GONE frees the button's space; a later endLocationFetching sets it VISIBLE again.
        binding.imageButtonCurrentLocation.setVisibility(View.GONE);
    }

    //<editor-fold desc="Overrides">
    @Override
    public void endLocationFetching() {
        binding.progressBar.setVisibility(View.GONE);
        // Undoes startLocationFetching: hides the progress bar, shows the button and re-enables
        // the three address summaries.
        binding.imageButtonCurrentLocation.setVisibility(View.VISIBLE);
        binding.textViewProjectStreetSummary.setEnabled(true);
        binding.textViewPostalCodeSummary.setEnabled(true);
        binding.textViewCitySummary.setEnabled(true);
    }

    @Override
    public void resetText(Field t) {
        // Clears the text instead of loading a placeholder; like setText it relies on summaryViews
        // being filled.
        summaryViews[t.ordinal()].setText("");
    }
    //</editor-fold>

    //<editor-fold desc="Listeners">
    //<editor-fold desc="OnClickListeners">
    private class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clickedSetCurrentLocation();
        }
    }

    private class TextViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dispatches by view id; ids without a case fall through and do nothing.
            switch (view.getId()) {
                case R.id.city:
                    clickedCity();
                    break;
                case R.id.projectName:
                    clickedName();
                    break;
                case R.id.state:
                    clickedState();
                    break;
                case R.id.street:
                    clickedStreet();
                    break;
                case R.id.postalCode:
                    clickedPostalCode();
                    break;
                case R.id.date:
                    clickedFrom();
                    break;
                case R.id.projectInfo:
                    clickedInfo();
                    break;
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="OnEditorActionListener">
    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            // For any other view the return only reports whether the action counts as a return
            // key, without acting on it.
            if (view.getId() != R.id.autoCompleteTextView_customer) return ViewKt.isEventReturn(actionId, keyEvent);
            return actionOnCustomerName(actionId, keyEvent);
        }
    }

    protected boolean actionOnCustomerName(int actionId, KeyEvent keyEvent) {
        // When ViewKt.isEventReturn reports true, the typed name is sent to the control as a
        // request to create a customer, and the same true marks the action as handled.
        boolean keyEventReturn = ViewKt.isEventReturn(actionId, keyEvent);

        if (keyEventReturn) {
            String customerName = binding.autoCompleteTextViewCustomer.getText().toString();
            control.requestedCustomerCreate(customerName);
        }

        return keyEventReturn;
    }
    //</editor-fold>
    //</editor-fold>
}
