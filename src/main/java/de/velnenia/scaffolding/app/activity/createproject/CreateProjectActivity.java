/*
 * Runs the screen for creating a project as a tab pager with a form page, a photo page and, when a
 * preference allows it, a working-order page. Each edit arrives through a dialog callback such as
 * clickedField, onInput, onDateSet or StateListCallback. The edit replaces the immutable
 * ProjectParameters value with an updated copy and mirrors the new text into createProjectView.
 * Address edits start geocoding on worker threads, and the results are posted back to the UI
 * thread to move the map. Picking a customer downloads that customer's earlier projects off the
 * main thread and offers their deduplicated addresses in a dialog.
 */
package de.velnenia.scaffolding.app.activity.createproject;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.VeroApp;
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectFragment.Field;
import de.velnenia.scaffolding.app.activity.createproject.interfaces.Control;
import de.velnenia.scaffolding.app.activity.createproject.interfaces.CreateProjectView;
import de.velnenia.scaffolding.app.activity.manageworkingorders.PickWorkingOrderDetailsFragment;
import de.velnenia.scaffolding.app.activity.photos.PlainPhotoActivity;
import de.velnenia.scaffolding.app.controller.createproject.CreateProjectControlKt;
import de.velnenia.scaffolding.app.database.CustomerEntry;
import de.velnenia.scaffolding.app.database.PartnerRelationEntry;
import de.velnenia.scaffolding.app.database.ProjectEntry;
import de.velnenia.scaffolding.app.features.label.LabelRepository;
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository;
import de.velnenia.scaffolding.app.network.Permission;
import de.velnenia.scaffolding.app.network.PermissionsKt;
import de.velnenia.scaffolding.app.permissions.PermissionsManager;
import de.velnenia.scaffolding.app.prefs.Prefs;
import de.velnenia.scaffolding.app.prefs.PrefsKt;
import de.velnenia.scaffolding.app.ui.photos.MemoryPhotoFragment;
import de.velnenia.scaffolding.app.utilities.DateKt;
import de.velnenia.scaffolding.app.utilities.Duration;
import de.velnenia.scaffolding.app.utilities.Optional;
import de.velnenia.scaffolding.app.utilities.RequestCodes;
import de.velnenia.scaffolding.app.utilities.SnackbarKt;
import de.velnenia.scaffolding.app.utilities.extensions.KoinJava;
import de.velnenia.scaffolding.app.utilities.extensions.StringExKt;
import de.velnenia.scaffolding.app.utilities.extensions.ViewPagerExKt;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import logging.Log2;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

/**
 * Serves as the Control callback target for customer, field, location, contact-person and label
 * events, and as the listener of the start-date picker that clickedField opens itself.
 */
public class CreateProjectActivity extends PlainPhotoActivity implements Control, DatePickerDialog.OnDateSetListener {

    /**
     * Public extra keys for a created project's id, name and customer name.
     */
    public static final String CREATED_PROJECT_ID = "id";
    public static final String CREATED_PROJECT_NAME = "name";
    public static final String CREATED_PROJECT_CUSTOMER_NAME = "customerName";

    /**
     * Both repositories come from the activity's injection scope and are only resolved when their
     * value is first read.
     */
    public Lazy<LabelRepository> labelRepo = KoinJava.inject(LabelRepository.class, getScope());
    public Lazy<WorkingOrderRepository> woRepo = KoinJava.inject(WorkingOrderRepository.class, getScope());

    /**
     * Assigned in ScreenSlidePagerAdapter.getItem when page 0 is built; every form update in this
     * activity goes through it.
     */
    public CreateProjectView createProjectView;

    /**
     * Customer cache; downloadCustomersIfNecessary downloads only while it is empty, and
     * fetchCustomer searches it.
     */
    public List<CustomerEntry> customers = new ArrayList<>();

    /**
     * Same instance as createProjectView, held under its concrete fragment type.
     */
    public CreateProjectFragment createProjectFragment;

    /**
     * Search item and view are looked up in onCreateOptionsMenu, and the item is hidden there
     * right after inflation.
     */
    private MenuItem searchMenuItem;
    private SearchView searchView;

    /**
     * If not null the fragment to assign a working order to.
     */
    public PickWorkingOrderDetailsFragment detailFragment;

    /**
     * Assigned when the pager builds page 1, after initializePhotoView has configured it.
     */
    public MemoryPhotoFragment photoFragment;
    /**
     * Filled in onCreate from the "knr" extra; when set, onCreate skips the customer download and
     * starts the old-address flow for this customer.
     */
    public CustomerEntry preselectedCustomer = null;

    /**
     * Entered values are saved here.
     */
    public ProjectParameters projectParameters = new ProjectParameters();
    /**
     * Assigned in onCreate; tabLayout is bound to it there.
     */
    public ViewPager viewPager;

    public boolean couldFetchLocation = false;

    public boolean cancelledRequest = false;

    /**
     * Blocking geocoder lookup for at most one match, so it is only called from the worker thread
     * in toGoogleMapsAddress. It returns false when nothing matched and lets IOException reach the
     * caller. On a match it posts the map move to the UI thread and returns true without waiting
     * for the move to happen.
     */
    private boolean showAddressOnMap(String googleMapsAddress, boolean animateCamera) throws IOException {
        boolean addressFound;
        final Geocoder geocoder = new Geocoder(this);
        List<Address> addresses = geocoder.getFromLocationName(googleMapsAddress, 1);
        if(addresses.isEmpty()) {
            addressFound = false;
        } else {
            final Address address = addresses.get(0);

            final double latitude = address.getLatitude();
            final double longitude = address.getLongitude();
            // The map view belongs to the UI thread, while this method runs on a worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createProjectView.setMapPosition(latitude, longitude, animateCamera);
                }
            });
            addressFound = true;
        }
        return addressFound;
    }

    @Override
    public void clickedCustomer(final CustomerEntry customer) {
        final MaterialDialog progress = new MaterialDialog.Builder(this)
                .content(R.string.oldProjectAddressesAreDownloading)
                .progressIndeterminateStyle(true)
                .progress(true, 0)
                .cancelable(false)
                .build();
        progress.show();

        new Thread(new Runnable() {
            @Override public void run() {
                // Blocking download keyed by the customer number, which is why it runs on this
                // worker thread and not the UI thread.
                List<ProjectEntry> projects = CreateProjectControlKt.downloadProjects(CreateProjectActivity.this,
                        customer.getKnr());
                // Parallel lists: a project is added only together with a new address string, so
                // addressStrings at index i is always the address of matchingProjects at index i.
                List<String> addressStrings = new ArrayList<>(projects.size());
                List<ProjectEntry> matchingProjects = new ArrayList<>(projects.size());
                for(ProjectEntry project : projects) {
                    if(project.hasLocationData()) {
                        String address = project.getAddress();
                        String postalCode = project.getPostalCode();
                        String city = project.getCity();
                        // Example: "Main Street 5", "12345", "Springfield" gives "Main Street 5,
                        // 12345 Springfield". With postal code and city empty, the result is "Main
                        // Street 5,  ", which trim turns into "Main Street 5,". The branch below
                        // then strips that trailing comma.
                        String removeTrailingComma = String.format("%s, %s %s", address, postalCode, city).trim();

                        // maybe there is a comma now that is not necessary
                        boolean isNewEntry = false;
                        if(removeTrailingComma.endsWith(",")) {
                            removeTrailingComma = removeTrailingComma.substring(0, removeTrailingComma.length() - 1);
                            // Linear duplicate check; when two projects share an address, the
                            // first one in download order is kept.
                            if(!addressStrings.contains(removeTrailingComma)) {
                                addressStrings.add(removeTrailingComma);
                                isNewEntry = true;
                            }
                        } else {
                            if(!addressStrings.contains(removeTrailingComma)) {
                                addressStrings.add(removeTrailingComma);
                                isNewEntry = true;
                            }
                        }

                        if(isNewEntry) {
                            matchingProjects.add(project);
                        }
                    }
                }

                progress.dismiss();

                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // The permission is checked only after the download, so without it the
                        // downloaded addresses are dropped and no dialog appears.
                        if(PermissionsKt.can(Permission.adm_address_suggest)) {
                            showOldAddressesDialog(customer, addressStrings, matchingProjects);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void clickedField(final Field field) {
        if(field == Field.Start) {
            DateTime now = DateTime.now();
            // Joda months run from 1 to 12 but the picker counts months from 0, so March (3) is
            // passed as 2; onDateSet adds the 1 back.
            DatePickerDialog d = DatePickerDialog.newInstance(this,
                    now.getYear(),
                    now.getMonthOfYear() - 1,
                    now.getDayOfMonth());
            d.show(getSupportFragmentManager(), "DatePickerDialog");

        } else if(field == Field.State) {
            new MaterialDialog.Builder(this)
                    .title(R.string.projectState)
                    .items(R.array.projectStates)
                    .itemsCallback(new StateListCallback())
                    .show();
        } else if(field == Field.Info) {
            // Same argument order that showInputDialog uses, so 320 sits in the text length slot
            // for the info text.
            CreateProjectControlKt.setupInputDialog(this,
                    field,
                    InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                    projectParameters.getInfo(),
                    320,
                    R.string.projectInfo,
                    true);
        } else {
            showInputDialog(field);
        }
    }

    @Override
    public void createProjectViewReady() {
        // Hides the own-location button when GPS is disabled in the app preferences; it runs once
        // the view reports that it is ready, so the button exists by then.
        if(!PrefsKt.isGpsEnabledInPrefs(this)) {
            createProjectView.hideOwnLocationButton();
        }
    }

    /**
     * Downloads only while the cache is empty. The second argument is null here, whereas
     * onActivityResult passes a customer number.
     */
    protected void downloadCustomersIfNecessary() {
        if(customers.isEmpty()) {
            CreateProjectControlKt.downloadCustomers(this, null);
        }
    }

    /**
     * Linear, case-sensitive search on the exact display name; the first match wins, and an empty
     * Optional comes back when nothing matches or the cache is empty.
     */
    public Optional<CustomerEntry> fetchCustomer(String name) {
        Optional<CustomerEntry> customer = Optional.empty();
        for(CustomerEntry c : customers) {
            if(c.getDisplayName().equals(name)) {
                customer = Optional.of(c);
                break;
            }
        }

        return customer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled or failed child activities are ignored.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case RequestCodes.CreateCustomerSupplierFinished:
                    // The number is read as a long with -1 if the extra is missing, then cast to
                    // int for the customer reload.
                    long createdCustomerKnr = data.getLongExtra("knr", -1);
                    CreateProjectControlKt.downloadCustomers(this, (int) createdCustomerKnr);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preselected customer is read before the layout and pager are set up, so it is known
        // before the decision at the end of onCreate.
        if(getIntent().hasExtra("knr")) {
            int knr = getIntent().getIntExtra("knr", -1);
            if(knr != -1) {
                // Realm objects are unusable once their Realm is closed, so copyFromRealm detaches
                // the customer before rf.close().
                Realm rf = Realm.getDefaultInstance();
                CustomerEntry customer = rf.where(CustomerEntry.class)
                        .equalTo("knr", knr)
                        .findFirst();
                if(customer != null) {
                    preselectedCustomer = rf.copyFromRealm(customer);
                }
                rf.close();
            }
        }

        setContentView(R.layout.activity_create_project);

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabs);

        FragmentManager fm = getSupportFragmentManager();
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(fm);
        // The adapter is set before setupWithViewPager, because TabLayout builds its tabs from the
        // adapter's page count and titles.
        viewPager.setAdapter(pagerAdapter);
        ViewPagerExKt.disableCaching(viewPager);
        CreateProjectControlKt.setupOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the up button and menu cannot work, so the activity fails fast
        // instead.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            throw new RuntimeException("ActionBar is required for CreateProjectActivity!");
        }

        // With a preselected customer, the old-address flow starts at once and the customer list
        // is not downloaded here.
        if(preselectedCustomer == null) {
            downloadCustomersIfNecessary();
        } else {
            clickedCustomer(preselectedCustomer);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.create_project, menu);

        searchMenuItem = menu.findItem(R.id.search);
        // The search item is hidden as soon as it is inflated; nothing in this activity makes it
        // visible again.
        searchMenuItem.setVisible(false);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                viewPager.getCurrentItem();
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Clearing focus closes the keyboard after submit; returning true marks the submit
                // as handled.
                searchView.clearFocus();
                return true;
            }
        });
        return true;
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current moment, so the time of day is kept. Example: today is 31 January
        // and the user picks 15 April (monthOfYear 3). Joda's withMonthOfYear(4) clamps the day to
        // 30 April, and withDayOfMonth(15) then sets 15 April.
        DateTime newDate = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
        projectParameters = projectParameters.withStartDate(newDate);

        String date = getString(R.string.fromTime, DateKt.toHumanReadable(projectParameters.getStartDate(),
                true,
                false));
        createProjectView.setText(Field.Start, date);

    }

    /**
     * Empty input clears the stored value and resets the field's text. Non-empty input is shown
     * first and then stored. Start always throws because the date only arrives through onDateSet.
     * Any other field, such as State, falls to default and is ignored.
     */
    public void onInput(String input, Field field) {
        if(input.isEmpty()) {
            switch(field) {
                case Name:
                    projectParameters = ProjectParameters.applyName(projectParameters, "");
                    createProjectView.resetText(Field.Name);
                    break;
                case Street:
                    projectParameters = projectParameters.withStreet("");
                    createProjectView.resetText(Field.Street);
                    break;
                case PostalCode:
                    projectParameters = projectParameters.withPostalCode("");
                    createProjectView.resetText(Field.PostalCode);
                    break;
                case City:
                    projectParameters = projectParameters.withCity("");
                    createProjectView.resetText(Field.City);
                    break;
                case Info:
                    projectParameters = projectParameters.withInfo("");
                    createProjectView.resetText(Field.Info);
                    break;
                case Start:
                    throw new RuntimeException("Start field can not be set here!");
                default:
                    break;
            }
        } else {
            createProjectView.setText(field, input);
            switch(field) {
                case Name:
                    projectParameters = ProjectParameters.applyName(projectParameters, input);
                    break;
                case Street:
                    projectParameters = projectParameters.withStreet(input);
                    break;
                case PostalCode:
                    projectParameters = projectParameters.withPostalCode(input);
                    break;
                case City:
                    projectParameters = projectParameters.withCity(input);
                    break;
                case Info:
                    projectParameters = projectParameters.withInfo(input);
                    break;
                case Start:
                    throw new RuntimeException("Start field can not be set here!");
                default:
                    break;
            }

            // Runs after every non-empty input, including Name and Info, and geocodes whenever
            // some address part is set. Clearing a field does not geocode, so the map keeps its
            // last position.
            geocodeInBackground();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.createProject:
                CreateProjectControlKt.validateAndPostProjectCreation(this);
                break;

            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // end permanent location fetching
        VeroApp.location.stopFetching();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Parse an address string and apply it to the according views.
     *
     * @param address the address string to parse
     */
    public void processGoogleAddressString(String address) {
        if(address == null) {
            return;
        }

        // we have to break the returned string down...
        String[] splittedAddresses = address.split(",");
        // Only a string with exactly three comma-separated parts is used; anything else is ignored
        // with no feedback. Example: "Main Street 5, 12345 Springfield, Country" gives street
        // "Main Street 5" and "12345 Springfield", and the third part is dropped.
        if(splittedAddresses.length == 3) {
            // 1st is street
            String street = splittedAddresses[0].trim();
            projectParameters = projectParameters.withStreet(street);
            createProjectView.setText(Field.Street, street);

            // 2nd is postalCode and city
            String postalCodeAndCity = splittedAddresses[1].trim();
            final int spaceIndex = postalCodeAndCity.indexOf(' ');
            // Without a space the single token is either the postal code, such as "12345", or the
            // city, such as "Springfield", depending on StringExKt.isInt.
            if(spaceIndex == -1) {
                // no space, there can be only one then and it's either an integer or a string
                if(StringExKt.isInt(postalCodeAndCity)) {
                    projectParameters = projectParameters.withPostalCode(postalCodeAndCity);
                } else {
                    projectParameters = projectParameters.withCity(postalCodeAndCity);
                }
            } else {
                // got postal code to 0 - spaceIndex - 1
                String postalCode = postalCodeAndCity.substring(0, spaceIndex);
                projectParameters = projectParameters.withPostalCode(postalCode);

                // city from spaceIndex + 1 till end
                String city = postalCodeAndCity.substring(spaceIndex + 1);
                projectParameters = projectParameters.withCity(city);
                createProjectView.setText(Field.City, city);
            }

            // The postal code view is refreshed from projectParameters after both branches, so it
            // shows whatever value is stored now.
            String postalCode = projectParameters.getPostalCode();
            createProjectView.setText(Field.PostalCode, postalCode);
        }
    }

    /**
     * Sets the map position to the given address in background, trying the fallback if it can not be found.
     *
     * @param googleMapsAddress address Google Maps can parse (street, postal code and city)
     * @param fallback fallback if the other address can not be parsed
     */
    public void toGoogleMapsAddress(final String fallback, final String googleMapsAddress) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    boolean addressFound = showAddressOnMap(googleMapsAddress, true);
                    if(!addressFound) {
                        if(TextUtils.isEmpty(fallback)) {
                            // The OnUi snackbar variant is needed because this code runs on the
                            // worker thread.
                            SnackbarKt.showSnackbarOnUi(CreateProjectActivity.this, R.string.addressIncomplete, Duration.Short);
                        } else {
                            addressFound = showAddressOnMap(fallback, false);
                            if(!addressFound) {
                                SnackbarKt.showSnackbarOnUi(CreateProjectActivity.this, R.string.addressNotFound, Duration.Short);
                            }
                        }
                    }
                } catch(IOException e) {
                    Log2.logException(e);
                    SnackbarKt.showSnackbarOnUi(CreateProjectActivity.this, R.string.addressNotFound, Duration.Short);
                }
            }
        }).start();
    }

    @Override
    public void clickedSetCurrentLocation() {
        // Asks for confirmation first, unlike the current-location option in the old-address
        // dialog, which calls setAddressToCurrentLocation directly.
        CreateProjectControlKt.setAddressToCurrentLocationWithConfirmation(this);
    }

    @Override
    public List<PartnerRelationEntry> getContactPersons() {
        return projectParameters.contactPersons;
    }

    public void onDismissed(Window window) {
        // Keeps the soft keyboard hidden for the given window once a dialog has gone.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void requestedCustomerCreate(String name) {
        CreateProjectControlKt.showCustomerCreateDialog(this, name);
    }

    @Override
    public void selectedContactPersons(List<PartnerRelationEntry> persons) {
        // Stores the caller's list reference as is; ProjectParameters neither copies nor checks
        // it.
        projectParameters = ProjectParameters.applyContactPersons(projectParameters, persons);
    }

    @Override
    public void selectedLabels(List<Long> ids) {
        // Stores the caller's list reference as is, the same way contact persons are stored.
        projectParameters = ProjectParameters.applyLabelIds(projectParameters, ids);
    }

    /**
     * Starts geocoding in background if address information is given.
     */
    private void geocodeInBackground() {
        // Geocodes if any of street, postal code or city is set. Each call starts its own thread,
        // so several quick edits can overlap, and the lookup that finishes last decides the map
        // position.
        if(projectParameters.hasAddress()) {
            new Thread(() -> updateGoogleMaps()).start();
        }
    }

    /**
     * Shows the input dialog for the given text field.
     *
     * @param field field to edit
     */
    private void showInputDialog(final Field field) {
        // Name takes its initial value from the view's text, whereas the address fields take
        // theirs from projectParameters. The postal code gets a numeric keyboard and a 10
        // character limit; the other fields allow 60. State, Start and Info are handled in
        // clickedField before this point, and any other field throws.
        final String initialValue;
        final int inputType;
        final int textLength;
        final int title;
        switch(field) {
            case Name:
                initialValue = createProjectView.getTextViewName();
                inputType = InputType.TYPE_CLASS_TEXT;
                textLength = 60;
                title = R.string.projectName;
                break;
            case Street:
                initialValue = projectParameters.getStreet();
                inputType = InputType.TYPE_CLASS_TEXT;
                textLength = 60;
                title = R.string.street;
                break;
            case PostalCode:
                initialValue = projectParameters.getPostalCode();
                inputType = InputType.TYPE_CLASS_NUMBER;
                textLength = 10;
                title = R.string.postalCode;
                break;
            case City:
                initialValue = projectParameters.getCity();
                inputType = InputType.TYPE_CLASS_TEXT;
                textLength = 60;
                title = R.string.city;
                break;
            default:
                throw new RuntimeException(String.format("Field: %s is not defined!", field));
        }
        CreateProjectControlKt.setupInputDialog(this, field, inputType, initialValue, textLength, title, false);
    }

    /**
     * Offers three fixed choices, which are the customer's address, the current location or manual
     * entry, and lists earlier project addresses below them. Each choice dismisses the dialog.
     * Manual entry does nothing else, so the form fields stay as they are.
     */
    private void showOldAddressesDialog(final CustomerEntry customer,
                                        final List<String> addresses,
                                        final List<ProjectEntry> projects) {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.inputConstructionSiteAddress)
                .customView(R.layout.dialog_project_inherit_address, false)
                .build();

        final View customView = dialog.getCustomView();
        if(customView == null) {
            throw new RuntimeException("Custom MaterialDialog layout should not be null!");
        }

        final TextView customerAddressTextView = (TextView)customView.findViewById(R.id.textView_customer);
        final TextView currentAddressTextView = (TextView)customView.findViewById(R.id.textView_currentLocation);
        final TextView manuallyTextView = (TextView)customView.findViewById(R.id.textView_manually);
        final TextView oldAdressesHeader = (TextView)customView.findViewById(R.id.oldAdressesHeader);

        customerAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateProjectControlKt.inheritAddressFromCustomer(CreateProjectActivity.this, customer);
                dialog.dismiss();
            }
        });
        currentAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the location lookup starts, so it does not stay
                // open while the address is set.
                dialog.dismiss();

                CreateProjectControlKt.setAddressToCurrentLocation(CreateProjectActivity.this);
            }
        });
        manuallyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final RecyclerView recyclerView = (RecyclerView)customView.findViewById(R.id.recyclerView);
        // With no earlier project that has location data, the list and its header are hidden and
        // only the three fixed choices remain.
        if(projects.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            oldAdressesHeader.setVisibility(View.GONE);
        } else {
            CreateProjectControlKt.setupRecyclerView(this, recyclerView, customer, addresses, projects, dialog);
            // Freezes the list once it is populated; RecyclerView then defers layout requests and
            // drops scroll calls until it is unfrozen.
            recyclerView.setLayoutFrozen(true);
        }

        dialog.show();
    }

    /**
     * Blocking lookup in the German locale for at most one match on the full address. A null list
     * and an IOException both turn into an empty Optional, so UpdateGoogleMapsRunnable reports
     * both as a location error.
     */
    private Optional<List<Address>> geocodeProjectAddress() {
        Geocoder geocoder = new Geocoder(this, Locale.GERMAN);
        Optional<List<Address>> addressesWrapper;
        try {
            List<Address> addresses = geocoder.getFromLocationName(projectParameters.getFullAddress(), 1);
            addressesWrapper = Optional.ofNullable(addresses);
        } catch(IOException e) {
            Log2.logException(e);
            addressesWrapper = Optional.empty();
        }
        return addressesWrapper;
    }

    /**
     * Use the information stored in {@link #projectParameters} to find the geographic position to show on Google Maps.
     */
    private void updateGoogleMaps() {
        // Runs on the thread started by geocodeInBackground and reads projectParameters once, at
        // the start of the lookup; only the result handling moves to the UI thread.
        Optional<List<Address>> addressesWrapper = geocodeProjectAddress();
        runOnUiThread(new UpdateGoogleMapsRunnable(addressesWrapper));
    }

    /**
     * Immutable snapshot of the form. Each with* method returns a full copy with one value
     * changed. The form text fields and the start date have public with* methods. Name, state,
     * contact persons and labels are set only through the package-private static apply* wrappers.
     */
    public static final class ProjectParameters {
        private final String name;
        private final DateTime startDate;
        private final ProjectEntry.State state;
        private final String street;
        private final String postalCode;
        private final String city;
        public final List<PartnerRelationEntry> contactPersons;
        private final String info;
        public final List<Long> labelIds;

        /**
         * Defaults: start date now and state RUNNING. The text fields are empty strings, so
         * hasAddress and isEmpty checks work at once. Both lists start as null.
         */
        private ProjectParameters() {
            this.startDate = DateTime.now();
            this.state = ProjectEntry.State.RUNNING;
            this.street = "";
            this.postalCode = "";
            this.city = "";
            this.name = "";
            this.contactPersons = null;
            this.info = "";
            this.labelIds = null;
        }

        /**
         * Assigns every value as given, with no copying, null checks or validation.
         */
        private ProjectParameters(String name,
                                  DateTime startDate,
                                  ProjectEntry.State state,
                                  String street,
                                  String postalCode,
                                  String city,
                                  List<PartnerRelationEntry> contactPersons,
                                  String info,
                                  List<Long> labelIds) {
            this.name = name;
            this.startDate = startDate;
            this.state = state;
            this.street = street;
            this.postalCode = postalCode;
            this.city = city;
            this.contactPersons = contactPersons;
            this.info = info;
            this.labelIds = labelIds;
        }

        /**
         * Static package-level entry points that delegate to the private with* copy methods.
         */
        static ProjectParameters applyContactPersons(ProjectParameters projectParameters, List<PartnerRelationEntry> persons) {
            return projectParameters.withContactPersons(persons);
        }

        static ProjectParameters applyLabelIds(ProjectParameters projectParameters, List<Long> labelIds) {
            return projectParameters.withLabelIds(labelIds);
        }

        static ProjectParameters applyName(ProjectParameters projectParameters, String name) {
            return projectParameters.withName(name);
        }

        static ProjectParameters applyState(ProjectParameters projectParameters, ProjectEntry.State state) {
            return projectParameters.withState(state);
        }

        /**
         * Copies every value except the one being replaced; a new field has to be added to each of
         * these calls.
         */
        private ProjectParameters withContactPersons(List<PartnerRelationEntry> contactPersons) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        private ProjectParameters withLabelIds(List<Long> labelIds) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        private ProjectParameters withName(String name) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        private ProjectParameters withState(ProjectEntry.State state) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        public String getCity() {
            return city;
        }

        public String getFullAddress() {
            // Joins with single spaces and trims only the ends, so street "Main Street 5", empty
            // postal code and city "Springfield" give "Main Street 5  Springfield" with two inner
            // spaces.
            return String.format("%s %s %s", street, postalCode, city).trim();
        }

        public String getInfo() {
            return info;
        }

        public String getName() {
            return name;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public DateTime getStartDate() {
            return startDate;
        }

        public ProjectEntry.State getState() {
            return state;
        }

        public String getStreet() {
            return street;
        }

        public boolean hasAddress() {
            // Any one part is enough: a city "Springfield" alone makes this true and starts
            // geocoding.
            return !street.isEmpty() || !postalCode.isEmpty() || !city.isEmpty();
        }

        public ProjectParameters withCity(String city) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        public ProjectParameters withInfo(String info) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        public ProjectParameters withPostalCode(String postalCode) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        public ProjectParameters withStartDate(DateTime startDate) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }

        public ProjectParameters withStreet(String street) {
            return new ProjectParameters(name, startDate, state, street, postalCode, city, contactPersons, info, labelIds);
        }
    }

    /**
     * Maps page 0 to the form, page 1 to photos and page 2 to the working-order details. Each
     * getItem call creates a new fragment and overwrites the matching activity field, so that
     * field refers to the fragment built most recently for its page.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NotNull
        @Override
        public Fragment getItem(int position) {
            Fragment f;
            if(position == 0) {
                CreateProjectFragment cPF = new CreateProjectFragment();
                f = cPF;
                createProjectView = cPF;
                createProjectFragment = cPF;
            } else if(position == 1) {
                MemoryPhotoFragment mPF = new MemoryPhotoFragment();
                f = mPF;
                // The photo fragment is configured through initializePhotoView before it is
                // stored.
                initializePhotoView(mPF);

                photoFragment = mPF;
            } else if(position == 2) {
                PickWorkingOrderDetailsFragment fragment = new PickWorkingOrderDetailsFragment();
                f = fragment;
                detailFragment = fragment;
            } else {
                throw new RuntimeException(String.format("Undefined pager adapter position: %s", position));
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            if(position == 0) {
                title = getString(R.string.title_workorder_detail);
            } else if(position == 1) {
                title = getString(R.string.photos);
            } else if(position == 2) {
                title = getString(R.string.order);
            } else {
                throw new RuntimeException(String.format("Undefined pager adapter position: %s", position));
            }

            return title;
        }

        @Override
        public int getCount() {
            // The preference is read on each call, and the third page exists only while it is on.
            return Prefs.Companion.getCreateWorkingOrderWithProject()
                    ? 3
                    : 2;
        }

    }

    /**
     * The list index follows the order of R.array.projectStates, so that array and these five
     * cases must stay aligned. Example: index 2 stores SEMI_READY and shows projectSemiReady. Any
     * index above 4 throws.
     */
    private class StateListCallback implements MaterialDialog.ListCallback {
        @Override
        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            final ProjectEntry.State state;
            final int titleId;
            switch(which) {
                case 0:
                    state = ProjectEntry.State.ASSIGNED;
                    titleId = R.string.projectAssigned;
                    break;
                case 1:
                    state = ProjectEntry.State.RUNNING;
                    titleId = R.string.projectRunning;
                    break;
                case 2:
                    state = ProjectEntry.State.SEMI_READY;
                    titleId = R.string.projectSemiReady;
                    break;
                case 3:
                    state = ProjectEntry.State.CLOSED;
                    titleId = R.string.projectClosed;
                    break;
                case 4:
                    state = ProjectEntry.State.FINISHED;
                    titleId = R.string.projectReady;
                    break;
                default:
                    throw new RuntimeException(String.format("Unknown index: %s selected!", which));
            }

            projectParameters = ProjectParameters.applyState(projectParameters, state);
            createProjectView.setText(Field.State, titleId);
        }
    }

    /**
     * Runs on the UI thread with the result of geocodeProjectAddress, so it uses the plain
     * snackbar call. It reports a lookup failure or an empty result, and otherwise moves the map
     * to the first address.
     */
    private final class UpdateGoogleMapsRunnable implements Runnable {
        private final Optional<List<Address>> addressesWrapper;

        private UpdateGoogleMapsRunnable(Optional<List<Address>> addressesWrapper) {
            this.addressesWrapper = addressesWrapper;
        }

        @Override
        public void run() {
            if(addressesWrapper.isEmpty()) {
                SnackbarKt.showSnackbar(CreateProjectActivity.this, R.string.locationError, Duration.Short);
            } else {
                List<Address> addresses = addressesWrapper.get();
                if(addresses.isEmpty()) {
                    SnackbarKt.showSnackbar(CreateProjectActivity.this, R.string.noMatchingLocation, Duration.Short);
                } else {
                    Address address = addresses.get(0);
                    double lat = address.getLatitude();
                    double lng = address.getLongitude();
                    createProjectView.setMapPosition(lat, lng, true);
                }
            }
        }
    }
}
