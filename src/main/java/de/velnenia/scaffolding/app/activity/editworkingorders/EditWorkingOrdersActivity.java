/*
 * Hosts editing of one existing working order, identified by ktr and aanr from the launching
 * intent, in four tabs: details, team, resources and photos. onCreate reads the ids and hands off
 * to EditWorkingOrdersKt.init; setupViews fills the action bar and starts a download behind a
 * progress dialog, and setupAdapter builds the pager. The pager's pages read workingOrder and
 * downloadedWo, so both must be set before the adapter creates them. The team and resource
 * fragments are also stored on the activity and exposed through PrePlanningControl, and the search
 * field and filter item pass the type of the current tab to the control functions.
 */
package de.velnenia.scaffolding.app.activity.editworkingorders;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.editworkingorders.interfaces.WorkingOrderDetails;
import de.velnenia.scaffolding.app.activity.manageworkingorders.PickWorkingOrderDetailsFragment;
import de.velnenia.scaffolding.app.activity.photos.PlainPhotoActivity;
import de.velnenia.scaffolding.app.controller.createworkingorder.CreateWorkingOrderControlKt;
import de.velnenia.scaffolding.app.controller.createworkingorder.PrePlanningControl;
import de.velnenia.scaffolding.app.database.ProjectEntry;
import de.velnenia.scaffolding.app.database.WorkingOrderEntry;
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState;
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository;
import de.velnenia.scaffolding.app.network.WorkingOrderFromSelect;
import de.velnenia.scaffolding.app.ui.createworkingorder.FragmentType;
import de.velnenia.scaffolding.app.ui.createworkingorder.ResourcePrePlanningFragment;
import de.velnenia.scaffolding.app.ui.createworkingorder.TeamPrePlanningFragment;
import de.velnenia.scaffolding.app.ui.editworkingorders.EditWorkingOrdersKt;
import de.velnenia.scaffolding.app.ui.photos.MemoryPhotoFragment;
import de.velnenia.scaffolding.app.utilities.extensions.KoinJava;

import io.realm.RealmList;

import java.util.List;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;

public class EditWorkingOrdersActivity extends PlainPhotoActivity implements PrePlanningControl {

    /**
     * Resolved through Koin with this activity's scope; kotlin.Lazy creates the repository only on
     * first access.
     */
    public Lazy<WorkingOrderRepository> woRepo;

    public Boolean canceledRequest = false;

    public WorkingOrderEntry workingOrder;
    public WorkingOrderDetails workingOrderDetails;
    public WorkingOrderFromSelect downloadedWo;
    private TeamPrePlanningFragment teamFragment;
    private ResourcePrePlanningFragment resourceFragment;

    protected TabLayout tabLayout;
    public CreateAdapter adapter;
    private ViewPager viewPager;

    public SearchView searchView;

    public MenuItem searchMenuItem;
    public MenuItem menuItemFilter;
    public MenuItem editMenuItem;

    /**
     * Project and working order ids from the intent; -1 when the extra is missing.
     */
    public long ktr;
    public long aanr;

    public EditWorkingOrdersActivity() {
        woRepo = KoinJava.inject(WorkingOrderRepository.class, getScope());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_working_orders);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // The action bar can be null when the theme provides none, so the up arrow is only enabled
        // when one exists.
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        ktr = intent.getLongExtra("ktr", -1L);
        aanr = intent.getLongExtra("aanr", -1L);

        // Called last, after viewPager, tabLayout, ktr and aanr are assigned, so these are
        // available to it.
        EditWorkingOrdersKt.init(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_working_order, menu);

        editMenuItem = menu.findItem(R.id.editWorkingOrder);
        // The edit action starts hidden.
        editMenuItem.setVisible(false);

        menuItemFilter = menu.findItem(R.id.filterSelected);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // Filtering happens on every text change rather than on submit. Submit only clears focus
        // and reports the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Uses adapter, so typing into the search before setupAdapter has run throws
                // NullPointerException.
                final FragmentType fragmentType = adapter.getItemType(viewPager.getCurrentItem());
                CreateWorkingOrderControlKt.onQuery(EditWorkingOrdersActivity.this, newText, fragmentType);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                up();
                return true;
            }
            case R.id.filterSelected: {
                final FragmentType fragmentType = adapter.getItemType(viewPager.getCurrentItem());
                CreateWorkingOrderControlKt.onFilterSelected(this, fragmentType);
                // The icon is refreshed after onFilterSelected so that it reflects the state
                // onFilterSelected left.
                CreateWorkingOrderControlKt.updateFilterIcon(this, fragmentType, menuItemFilter);
                return true;
            }
            case R.id.editWorkingOrder: {
                editWorkingOrder();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Up behaves like the back button instead of navigating to a parent activity.
     */
    protected void up() {
        onBackPressed();
    }

    protected void editWorkingOrder() {
        EditWorkingOrdersKt.postWorkingOrderEdit(this);
    }

    /**
     * Four fixed pages: 0 details, 1 team, 2 resources, 3 photos. getItem, getItemType,
     * getPageTitle and getCount must keep this order and count in step, and any other position
     * throws.
     */
    public class CreateAdapter extends FragmentPagerAdapter {

        CreateAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so
         * teamFragment, resourceFragment and workingOrderDetails are assigned here only when a
         * page is newly created.
         */
        @Override
        public Fragment getItem(int position) {
            final Fragment fragment;
            if (position == 0) {
                // Working order details
                fragment = new PickWorkingOrderDetailsFragment();
                final Bundle bundle = new Bundle();
                // downloadedWo and workingOrder must already be set, or these calls throw
                // NullPointerException.
                final String shortText = downloadedWo.getShortDesc();
                final String longText = downloadedWo.getLongDesc();
                final WorkingOrderEntryApiState state = downloadedWo.getStatus();
                final String task = downloadedWo.getTask();
                final String planDate = downloadedWo.getPlannedDate();
                final String startTime = downloadedWo.getPlannedStartTime();
                final String endTime = downloadedWo.getPlannedEndTime();
                final Double travelTime = downloadedWo.getPlannedTravelTime();

                final ProjectEntry projectEntry = ProjectEntry.Companion.fetchById(workingOrder.getKtr());
                // An unknown project, where fetchById returns null, counts as not a frame
                // contract.
                final boolean isFrameContract = projectEntry != null && projectEntry.isFrameContract();

                bundle.putString("shortText", shortText);
                bundle.putString("longText", longText);
                bundle.putSerializable("state", state);
                bundle.putString("task", task);
                bundle.putString("planDate", planDate);
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);
                bundle.putBoolean("frameContract", isFrameContract);
                // Both ids are narrowed from long to int, so readers must use getInt.
                bundle.putInt("workOrderNumber", (int) workingOrder.getAanr());
                bundle.putInt("projectNumber", (int) workingOrder.getKtr());
                // When no travel time is known the key is left out rather than stored as null.
                if (travelTime != null) {
                    bundle.putDouble("travelTime", travelTime);
                }
                fragment.setArguments(bundle);
                // Kept so the activity can read the details back later. The cast requires
                // PickWorkingOrderDetailsFragment to implement WorkingOrderDetails.
                workingOrderDetails = (WorkingOrderDetails) fragment;
            } else if (position == 1) {
                // Select Team Members
                final List<Long> preplannedStaff = workingOrder.getPreplannedStaff();
                teamFragment = TeamPrePlanningFragment.Companion.init(preplannedStaff);
                fragment = teamFragment;
            } else if (position == 2) {
                // Select Resources
                final RealmList<Long> preplannedResources = workingOrder.getPreplannedResources();
                resourceFragment = ResourcePrePlanningFragment.Companion.init(preplannedResources);
                fragment = resourceFragment;
            } else if (position == 3) {
                // Photos Fragment
                fragment = createPhotoFragment();
            } else {
                final String message = String.format("getItem - unrecognized position: %s", position);
                throw new RuntimeException(message);
            }
            return fragment;
        }

        /**
         * The photo fragment is set up by the inherited initializePhotoView before the pager
         * receives it.
         */
        private MemoryPhotoFragment createPhotoFragment() {
            final MemoryPhotoFragment photoFragment;
            photoFragment = new MemoryPhotoFragment();
            initializePhotoView(photoFragment);
            return photoFragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        /**
         * Maps a page index to the type that the search and filter handlers pass on, using the
         * same order as getItem.
         */
        public FragmentType getItemType(int position) {
            switch (position) {
                case 0: {
                    return FragmentType.Detail;
                }
                case 1: {
                    return FragmentType.Team;
                }
                case 2: {
                    return FragmentType.Resources;
                }
                case 3: {
                    return FragmentType.Photos;
                }

                default: {
                    throw new IllegalArgumentException(String.format("Unsupported position %s", position));
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final String title;
            if (position == 0) {
                title = getString(R.string.title_workorder_detail);
            } else if (position == 1) {
                title = getString(R.string.team);
            } else if (position == 2) {
                title = getString(R.string.resources);
            } else if (position == 3) {
                title = getString(R.string.photos);
            } else {
                final String message = String.format("Undefined pager adapter position: %s", position);
                throw new RuntimeException(message);
            }
            return title;
        }
    }

    /**
     * Requires workingOrder to be set, and throws when the activity has no action bar.
     */
    public void setupViews() {
        final ActionBar ab = getSupportActionBar();
        if (ab == null) {
            throw new RuntimeException("ActionBar does not exist!");
        }

        final String projectName = workingOrder.getProjectName();
        final String workingOrderId = workingOrder.getId();
        final String customerName = workingOrder.getCustomerName();
        // For example, id "42-3" and customer "Acme" give "42-3 Acme". A null customer name gives
        // "42-3 null".
        final String subTitle = workingOrderId + " " + customerName;

        ab.setTitle(projectName);
        ab.setSubtitle(subTitle);

        // If showing the dialog throws, the activity finishes and the download is never started.
        final MaterialDialog downloadingWoDialog = EditWorkingOrdersKt.showDownloadDialog(this);
        try {
            downloadingWoDialog.show();
        } catch (Exception e) {
            finish();
            return;
        }

        EditWorkingOrdersKt.downloadWorkingOrder(this, downloadingWoDialog);
    }

    /**
     * The pager receives its adapter before setupWithViewPager, since the tabs are built from the
     * adapter's page titles.
     */
    public void setupAdapter() {
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        adapter = new CreateAdapter(supportFragmentManager);
        viewPager.setAdapter(adapter);
        EditWorkingOrdersKt.setupViewPager(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Returns whichever fragment getItem or setResourceFragment stored last; it is null until one
     * of them has run.
     */
    @NotNull
    @Override
    public ResourcePrePlanningFragment getResourceFragment() {
        return this.resourceFragment;
    }

    @NotNull
    @Override
    public TeamPrePlanningFragment getTeamFragment() {
        // Returns whichever fragment getItem or setTeamFragment stored last; it is null until one
        // of them has run.
        return this.teamFragment;
    }

    @NotNull
    @Override
    public ViewPager getViewPager() {
        return this.viewPager;
    }

    @Override
    public void setResourceFragment(@NotNull ResourcePrePlanningFragment fragment) {
        // Lets the control functions replace the stored fragment that getResourceFragment returns.
        this.resourceFragment = fragment;
    }

    @Override
    public void setTeamFragment(@NotNull TeamPrePlanningFragment fragment) {
        this.teamFragment = fragment;
    }
}
