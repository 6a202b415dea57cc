/*
 * Hosts working-order creation: a swipeable pager with tabs for choosing customer and project,
 * entering details, and pre-planning the team and resources. onCreate reads the intent extras to
 * choose a start: merged sub-projects, a given customer and project, or the customer download
 * dialog. Fragments reach the shared state (selectedCustomer, selectedProject, pastContents, the
 * customers list) through the communicator interfaces it implements. Most of the logic is
 * delegated to CreateWorkingOrderControlKt. The create menu action collects values from
 * loadingWorkingOrders and the team and resource fragments into a WorkingOrderCreation. It then
 * creates one order for a project, or one combined order for the preselected project ids.
 */
package de.velnenia.scaffolding.app.activity.createworkingorder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.createworkingorder.interfaces.CustomerProjectCommunicator;
import de.velnenia.scaffolding.app.activity.createworkingorder.interfaces.DetailsCommunicator;
import de.velnenia.scaffolding.app.activity.createworkingorder.interfaces.LoadingWorkingOrders;
import de.velnenia.scaffolding.app.activity.photos.PlainPhotoActivity;
import de.velnenia.scaffolding.app.controller.createproject.CreateProjectControlKt;
import de.velnenia.scaffolding.app.controller.createworkingorder.CreateWorkingOrderControlKt;
import de.velnenia.scaffolding.app.controller.createworkingorder.PrePlanningControl;
import de.velnenia.scaffolding.app.database.CustomerEntry;
import de.velnenia.scaffolding.app.database.ProjectEntry;
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState;
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository;
import de.velnenia.scaffolding.app.network.WorkingOrderCompletionValues;
import de.velnenia.scaffolding.app.network.WorkingOrderCreation;
import de.velnenia.scaffolding.app.ui.createworkingorder.CreateWorkingOrderPagerAdapter;
import de.velnenia.scaffolding.app.ui.createworkingorder.FragmentType;
import de.velnenia.scaffolding.app.ui.createworkingorder.ResourcePrePlanningFragment;
import de.velnenia.scaffolding.app.ui.createworkingorder.TeamPrePlanningFragment;
import de.velnenia.scaffolding.app.utilities.ToastKt;
import de.velnenia.scaffolding.app.utilities.ToastShortDuration;
import de.velnenia.scaffolding.app.utilities.extensions.KoinJava;
import de.velnenia.scaffolding.app.utilities.extensions.MenuItemExKt;
import de.velnenia.scaffolding.app.utilities.views.DynamicSwipeViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public class CreateWorkingOrderActivity extends PlainPhotoActivity implements CustomerProjectCommunicator, DetailsCommunicator, PrePlanningControl {
    public static final String REQUEST_TAG = "downloadCustomers";

    public static final String CREATED_WO_ID = "createdWoId";
    public static final String CREATED_WO_PROJECT_ID = "createdWoProjectId";
    public static final String CREATED_WO_PROJECT_IDS = "createdWoProjectIdS";
    public static final String CREATE_FROM_SCAFFOLD = "linkedScaffoldId";
    public static final String PRESET_DATE = "preselectedDate";

    public static final String CUSTOMER = "customer";
    public static final String PROJECT = "project";

    /**
     * Resolved on first access, using the activity's scope.
     */
    public Lazy<WorkingOrderRepository> woRepo = KoinJava.inject(WorkingOrderRepository.class, getScope());


    /**
     * Starts empty and is exposed to fragments only through retrieveCustomers.
     */
    public List<CustomerEntry> customers = new ArrayList<>(0);

    private MenuItem createMenuItem, searchMenuItem, filterMenuItem;
    /**
     * Stays null unless the intent carries CREATE_FROM_SCAFFOLD; it is only passed on in
     * single-project creation.
     */
    private Long linkedScaffoldId = null;

    public boolean cancelledRequest = false;

    public String selectedCustomer;

    public ProjectEntry selectedProject;
    public androidx.appcompat.app.AlertDialog dialogPreparation;
    private SearchView searchView;
    private DynamicSwipeViewPager viewPager;
    public ProgressBar progressBar_downloadingWorkingOrders;
    public TabLayout tabLayout;
    private TeamPrePlanningFragment teamFragment;
    private ResourcePrePlanningFragment resourceFragment;
    public LoadingWorkingOrders loadingWorkingOrders;

    // merge multiple wos into one.
    public List<Long> preSelectedProjectIds;
    public DateTime preselectedDate;

    // previously used short and long texts
    public WorkingOrderCompletionValues pastContents;
    public CreateWorkingOrderPagerAdapter adapter;


    /**
     * Resets all selection state and hides the tabs. Swiping is disabled so the user stays on the
     * chooser page, and the pager adapter is told its data changed. After this, oldLongTexts and
     * oldShortTexts must not be called until pastContents is set again.
     */
    @Override
    public void customerProjectNotSelected() {
        selectedCustomer = null;
        selectedProject = null;
        pastContents = null;
        progressBar_downloadingWorkingOrders.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.GONE);

        viewPager.disableSwipe();
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_working_order);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        progressBar_downloadingWorkingOrders = findViewById(R.id.progressBar_downloadingWorkingOrders);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // Without extras the download dialog always opens. With extras but no CUSTOMER key, it
        // opens only when PRESET_DATE is present.
        if (bundle != null) {
            if (bundle.containsKey(CreateWorkingOrderActivity.CREATE_FROM_SCAFFOLD)) {
                this.linkedScaffoldId = bundle.getLong(CREATE_FROM_SCAFFOLD);
            }
            if (bundle.containsKey(CREATED_WO_PROJECT_IDS)) {
                // Presence of this key puts the activity into merge mode: preSelectedProjectIds
                // becomes non-null, which later selects combined creation.
                this.preSelectedProjectIds = ArraysKt.toList(bundle.getLongArray(CREATED_WO_PROJECT_IDS));
                CreateWorkingOrderControlKt.prepareForSubProjectIds(this);
            }
            if (bundle.containsKey(CUSTOMER)) {
                if (bundle.containsKey(PRESET_DATE)) {
                    // The date travels as a serialized object and is cast back to DateTime.
                    this.preselectedDate = (DateTime) bundle.get(PRESET_DATE);
                }
                // If PROJECT is missing, Bundle.getLong yields 0.
                CreateWorkingOrderControlKt.applyCustomerAndProject(this, bundle.getString(CUSTOMER), bundle.getLong(PROJECT));
            } else {
                if (bundle.containsKey(PRESET_DATE)) {
                    this.preselectedDate = (DateTime) bundle.get(PRESET_DATE);
                    // show customer and project selection
                    CreateWorkingOrderControlKt.showDownloadCustomersDialog(this);
                }
            }
        } else {
            // show customer and project selection
            CreateWorkingOrderControlKt.showDownloadCustomersDialog(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu and searchMenuItem
        getMenuInflater().inflate(R.menu.create_working_order, menu);
        createMenuItem = menu.findItem(R.id.createWorkingOrder);

        searchMenuItem = menu.findItem(R.id.search);
        filterMenuItem = menu.findItem(R.id.filterSelected);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Submitting only drops focus, because filtering already happens on every text
                // change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is routed to whichever fragment type is on the current page, e.g. the
                // team list or the resource list.
                final FragmentType currentFragmentType = adapter.getItemType(viewPager.getCurrentItem());
                CreateWorkingOrderControlKt.onQuery(CreateWorkingOrderActivity.this, newText, currentFragmentType);
                return false;
            }
        });
        // Initial visibility of the create action: shown only once a project is chosen or merge
        // ids exist. onPageSelected later overrides it per page.
        boolean menuShouldBeVisible = selectedProject != null || preSelectedProjectIds != null;
        this.createMenuItem.setVisible(menuShouldBeVisible);
        // Return true to display the menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                up();
                return true;

            case R.id.createWorkingOrder: {
                // The item is disabled for a while before validation, guarding against repeated
                // taps during creation.
                MenuItemExKt.disableTemporarily(item, 700L);
                validateAndCreateWorkingOrder();
                return true;
            }

            case R.id.filterSelected: {
                final FragmentType currentFragmentType = adapter.getItemType(viewPager.getCurrentItem());
                CreateWorkingOrderControlKt.onFilterSelected(CreateWorkingOrderActivity.this, currentFragmentType);
                CreateWorkingOrderControlKt.updateFilterIcon(CreateWorkingOrderActivity.this, currentFragmentType, filterMenuItem);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    protected void up() {
        onBackPressed();
    }

    /**
     * Requires loadingWorkingOrders, teamFragment and resourceFragment to have been set by the
     * fragments; all inputs are read before any check. Validation runs in order: first planned
     * dates, then, outside merge mode, the selected project. Each failure shows a toast and moves
     * the pager to the tab that needs input, without creating anything.
     */
    protected void validateAndCreateWorkingOrder() {
        String task = loadingWorkingOrders.getTask();
        String shortText = loadingWorkingOrders.getShortText();
        String longText = loadingWorkingOrders.getLongText();
        WorkingOrderEntryApiState state = loadingWorkingOrders.getState();
        List<DateTime> plannedDates = loadingWorkingOrders.getPlanDates();
        DateTime planStartTime = loadingWorkingOrders.getPlanStartTime();
        DateTime planEndTime = loadingWorkingOrders.getPlanEndTime();
        Double planTravelTime = loadingWorkingOrders.getPlanTravelTime();
        ArrayList<Integer> preSelectedCompanyUserIds = teamFragment.getAdapter().getSelection();
        Integer preSelectedTeamLeader = teamFragment.getAdapter().getTeamleaderPnr();

        List<Long> preSelectedResourceIds = resourceFragment.getSelectionIds();
        boolean availabilityNeeded = loadingWorkingOrders.getCreateHours();
        boolean finalizeOnScaffold = loadingWorkingOrders.getLinkToScaffoldAfterCreation();

        if (plannedDates.isEmpty()) {
            // The details page is found by its position in the adapter's item list, while the
            // chooser below is found through getTabPositionOf.
            int detailsPosition = adapter.getItems().indexOf(FragmentType.Detail);
            boolean longDuration = false;
            ToastKt.displayToast(this, R.string.createWorkingOrderNoPlannedDate, new ToastShortDuration(), longDuration);
            viewPager.setCurrentItem(detailsPosition);
            return;
        }

        if (preSelectedProjectIds != null) {
            // The combined draft is built with -1 as its project id because no single project owns
            // it; the real ids are passed separately.
            final long nonExisting = -1L;

            // combine multiple WOs into one
            WorkingOrderCreation draft = new WorkingOrderCreation(nonExisting, task, shortText, longText, state,
                    plannedDates, planStartTime, planEndTime, planTravelTime, availabilityNeeded,
                    preSelectedCompanyUserIds, preSelectedTeamLeader, preSelectedResourceIds);
            CreateWorkingOrderControlKt.createWorkingOrderFromSubProjects(this, draft, preSelectedProjectIds);
        } else {
            // In single mode a project is mandatory; without one the user is sent back to the
            // customer chooser tab.
            if (selectedProject == null) {
                int customerChooserPosition = adapter.getTabPositionOf(FragmentType.ChooseCustomer);
                boolean longDuration = false;
                ToastKt.displayToast(this, R.string.createWorkingOrderNoProject, new ToastShortDuration(), longDuration);
                viewPager.setCurrentItem(customerChooserPosition);
                return;
            }
            final long projectId = selectedProject.getId();

            // create single WO
            WorkingOrderCreation draft = new WorkingOrderCreation(projectId, task, shortText, longText, state,
                    plannedDates, planStartTime, planEndTime, planTravelTime, availabilityNeeded,
                    preSelectedCompanyUserIds, preSelectedTeamLeader, preSelectedResourceIds);
            // Only single creation receives the scaffold link flag and linkedScaffoldId.
            CreateWorkingOrderControlKt.createWorkingOrder(this, draft, projectId, finalizeOnScaffold, linkedScaffoldId);
        }
    }


    @Override
    public void selectedProject(ProjectEntry selectedProject) {
        CreateWorkingOrderControlKt.selectedProjectWrapper(this, selectedProject);
    }


    @Override
    public void displayLoading() {
        // Posted to the UI thread, so callers may trigger the loading state from a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar_downloadingWorkingOrders.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
            }
        });
    }

    @NotNull
    @Override
    public List<String> oldLongTexts() {
        // Fails with a NullPointerException if pastContents is still null, e.g. right after
        // customerProjectNotSelected.
        return pastContents.getLongTexts();
    }

    @NotNull
    @Override
    public List<String> oldShortTexts() {
        return pastContents.getShortTexts();

    }
    @Override
    public void selectedCustomer(String customer) {
        this.selectedCustomer = customer;
    }

    @NotNull
    @Override
    public List<CustomerEntry> retrieveCustomers() {
        // Returns a read-only view of the list currently held in customers. If the field is later
        // reassigned, a view that was already handed out still shows the old list.
        return Collections.unmodifiableList(this.customers);
    }

    @NotNull
    @Override
    public ResourcePrePlanningFragment getResourceFragment() {
        return resourceFragment;
    }

    @NotNull
    @Override
    public TeamPrePlanningFragment getTeamFragment() {
        return teamFragment;
    }

    @NotNull
    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void setResourceFragment(@NotNull ResourcePrePlanningFragment fragment) {
        this.resourceFragment = fragment;
    }
    @Override
    public void setTeamFragment(@NotNull TeamPrePlanningFragment fragment) {
        this.teamFragment = fragment;
    }


    /**
     * Reads the pager's adapter when it is constructed, so it must be created after the adapter is
     * set on viewPager.
     */
    public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        private final CreateWorkingOrderPagerAdapter pagerAdapter;

        /**
         * Holds the type of the previously selected page; the local variable in onPageSelected
         * shadows it until the end of the method.
         */
        private FragmentType selectedType;

        public ViewPagerChangeListener() {
            this.pagerAdapter = (CreateWorkingOrderPagerAdapter) viewPager.getAdapter();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            androidx.appcompat.app.ActionBar ab = getSupportActionBar();
            final List<FragmentType> items = pagerAdapter.getItems();
            if (ab == null) {
                // Page changes require a support action bar, because the title and subtitle are
                // updated below.
                throw new RuntimeException("ActionBar does not exist!");
            }

            final FragmentType selectedType = items.get(position);
            // The create action is hidden only on the customer chooser page and shown on every
            // other page.
            createMenuItem.setVisible(selectedType != (FragmentType.ChooseCustomer));
            final boolean sameAsTeamFragment = selectedType == FragmentType.Team
                    || selectedType == FragmentType.Resources;

            // provide searching for team & resources
            searchMenuItem.setVisible(sameAsTeamFragment);
            searchView.setVisibility(sameAsTeamFragment ? View.VISIBLE : View.INVISIBLE);
            // Collapses any open search when switching pages.
            searchMenuItem.collapseActionView(); // reset

            // Passes the page being left, not the new one, so the query on the previous page is
            // reset. On the first page change this is still null.
            CreateWorkingOrderControlKt.resetQuery(CreateWorkingOrderActivity.this, this.selectedType);

            // provide filter
            filterMenuItem.setVisible(sameAsTeamFragment);
            CreateWorkingOrderControlKt.updateFilterIcon(CreateWorkingOrderActivity.this, selectedType, filterMenuItem);

            // The chooser page gets the plain title with an empty subtitle; other pages show the
            // selection details and scaffold row.
            if (selectedType == FragmentType.ChooseCustomer) {
                ab.setTitle(R.string.createWorkingOrder);
                ab.setSubtitle("");
            } else {
                CreateWorkingOrderControlKt.updateActionBar(CreateWorkingOrderActivity.this);
                CreateProjectControlKt.updateScaffoldRow(CreateWorkingOrderActivity.this);
            }
            // Stored last so the next page change can reset this page's query.
            this.selectedType = selectedType;
        }

    }
}
