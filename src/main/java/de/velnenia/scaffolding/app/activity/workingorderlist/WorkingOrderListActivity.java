/*
 * Runs the working order list screen: a tabbed pager of entity lists with a toolbar menu,
 * navigation drawer, floating action menu and state bar. onCreate first sends users with no
 * principal to the landing page and those with an unverified login to the login screen. Otherwise
 * it either builds the list UI or, when a single-mode working order is stored in Prefs, hands off
 * to launchSingleModeProject and skips the list views. Most behaviour is delegated to
 * WorkingOrderListActivityKt helpers that receive this activity and use its public fields (pager,
 * menu, searchView, views), so those fields must be assigned before the helpers run. Receivers and
 * observers are paired across the lifecycle (onResume/onPause and onStart/onStop), and the
 * selected tab is saved to Prefs on pause and restored on resume.
 */
package de.velnenia.scaffolding.app.activity.workingorderlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.koin.android.compat.ViewModelCompat;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.tabs.TabLayout;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.createworkingorder.presenters.WOListFloatingActionMenu;
import de.velnenia.scaffolding.app.activity.login.LoginActivity;
import de.velnenia.scaffolding.app.controller.workingorderlist.WorkingOrderListControlKt;
import de.velnenia.scaffolding.app.features.project.ProjectRepository;
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository;
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository;
import de.velnenia.scaffolding.app.god.ActivityState;
import de.velnenia.scaffolding.app.god.MainActivityKtKt;
import de.velnenia.scaffolding.app.network.FullBroadcastListener;
import de.velnenia.scaffolding.app.network.Permission;
import de.velnenia.scaffolding.app.network.PermissionsKt;
import de.velnenia.scaffolding.app.network.RefreshActivity;
import de.velnenia.scaffolding.app.prefs.Prefs;
import de.velnenia.scaffolding.app.prefs.PrefsKt;
import de.velnenia.scaffolding.app.prefs.ProjectWo;
import de.velnenia.scaffolding.app.sync.SyncAdapter;
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.ViewType;
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController;
import de.velnenia.scaffolding.app.ui.navigationdrawer.NavigationDrawerActivity;
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.EntityListViewModel;
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleOrigin;
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleState;
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoFilterSortPrefs;
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity;
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.TabPermissions;
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderListActionMode;
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderListActivityKt;
import de.velnenia.scaffolding.app.utilities.ContentObserver_;
import de.velnenia.scaffolding.app.utilities.ProjectWoSyncBroadcastReceiver;
import de.velnenia.scaffolding.app.utilities.SoftKeyboardKt;
import de.velnenia.scaffolding.app.utilities.StateBar;
import de.velnenia.scaffolding.app.utilities.StateBarKtKt;
import de.velnenia.scaffolding.app.utilities.StateBarViews;
import de.velnenia.scaffolding.app.utilities.SyncKt;
import de.velnenia.scaffolding.app.utilities.extensions.ContextExKt;
import de.velnenia.scaffolding.app.utilities.extensions.FloatingActionsMenuExKt;
import de.velnenia.scaffolding.app.utilities.extensions.KoinJava;
import de.velnenia.scaffolding.app.utilities.extensions.ViewPagerExKt;
import de.velnenia.scaffolding.app.views.CustomSwipeViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.Unit;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkingOrderListActivity extends NavigationDrawerActivity implements ViewPager.OnPageChangeListener, RefreshActivity, StateBar {
	/**
	 * The action mode calls onActionModeDone when it finishes; it is declared before
	 * multiSelectController because field initializers run in textual order and the controller
	 * needs it.
	 */
	private final WorkingOrderListActionMode actionMode = new WorkingOrderListActionMode(this,  false, this::onActionModeDone);
	public final MultiSelectController<BookableEntity> multiSelectController = new MultiSelectController<>(actionMode);

	/**
	 * Static, so it is shared by every instance of this activity; onPause reads it by the pager's
	 * current index, treating entry i as the tab shown at page i.
	 */
	public static List<TabPermissions> permissions = new ArrayList<>();
	public final List<Observer<List<TabPermissions>>> tabObservers = new ArrayList<>();
	public DrawerLayout drawerLayout;
	public CustomSwipeViewPager pager;
	public SwipeRefreshLayout swipeLayout;
	public Toolbar toolbar;
	public @Nullable Fragment splitViewFragment;
	public MenuItem toProject;
	public MenuItem toCustomer;
	public Menu menu;
	public @Nullable SearchView searchView;
	public MenuItem qrCode;
	public MenuItem sortType;
	public ImageButton refreshButton;
	public FloatingActionsMenu floatingActionMenu;
	/**
	 * Passed to slideBackIntoView on every page change, so the floating menu is restored according
	 * to these permissions.
	 */
	public final List<Permission> fabPerms = WOListFloatingActionMenu.INSTANCE.permission();
	/**
	 * Receives touches through FloatingActionMenuTouchListener, so touching the screen collapses
	 * an expanded floating menu.
	 */
	private FrameLayout interceptor;

	public StateBarViews views;


	public final HashMap<SubtitleOrigin, SubtitleState> originToSubtitle = new HashMap<>();
	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * activity is in the foreground.
	 */
	private BroadcastReceiver fullBroadcastReceiver = new FullBroadcastListener(this);
	/**
	 * Registered in onStart only when Prefs asks for it, and unregistered in onStop.
	 */
	private BroadcastReceiver projectWoSyncReceiver = new ProjectWoSyncBroadcastReceiver(this);


	/**
	 * Boolean extra set by start(); onCreate runs a full forced sync when it is true.
	 */
	public static final String IntentForceSync = "forceSync";
	/**
	 * onPause removes this extra from the activity's intent, so later calls that pass getIntent()
	 * no longer see it.
	 */
	public static final String IntentSelectTab = "selectTab";


	/**
	 * Cancelled with a CancellationException and cleared in onPause; onResume calls
	 * launchSyncVerifierThread on every resume.
	 */
	public @Nullable Job syncVerifierJob;

	public ContentObserver_ hoursObserver;
	public ContentObserver_ colorIndicatorObserver;


	public static final String IntentSelectProjectWo = "selectProjectWo";

	/**
	 * Resolved lazily through Koin; the parameters from createEntityViewModelParams are built only
	 * when the view model is first created.
	 */
	public final Lazy<EntityListViewModel> viewModel = ViewModelCompat.viewModel(this, EntityListViewModel.class,
		null, null, () -> createEntityViewModelParams());
	/**
	 * Lazily taken from this activity's Koin scope; projectRepo and woRepo are handed to
	 * setupStateBar in onCreate.
	 */
	public final Lazy<ProjectRepository> projectRepo = KoinJava.inject(ProjectRepository.class, getScope());
	public final Lazy<WorkingOrderRepository> woRepo = KoinJava.inject(WorkingOrderRepository.class, getScope());
	public final Lazy<QuotationRequestRepository> quotationRepo = KoinJava.inject(QuotationRequestRepository.class, getScope());

	/**
	 * Selects a bookable only when both the "Project" and "WorkingOrder" extras are present,
	 * because -1 is the default for a missing one. For example, Project=5 with no WorkingOrder
	 * extra gives workingOrderId -1, so nothing is selected.
	 */
	private void selectBookableFromExtras() {
		final @Nullable Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final Long projectId = extras.getLong("Project", -1);
			final Long workingOrderId = extras.getLong("WorkingOrder", -1);
			if(workingOrderId != -1 && projectId != -1) {
				WorkingOrderListActivityKt.selectBookable(this, projectId, workingOrderId);
			}

		}
	}

	/**
	 * Returns Unit because it is passed to the action mode as a Kotlin function that returns Unit.
	 */
	private Unit onActionModeDone(){
		WorkingOrderListActivityKt.onActionModeFinished(this);
		return Unit.INSTANCE;
	}
	/**
	 * Builds one filter with a fixed set of action names and registers the receiver locally; it
	 * runs on each onResume, matching the unregister in onPause.
	 */
	private void registerFullBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("2");
		filter.addAction("3");
		filter.addAction("10");
		filter.addAction("1");
		filter.addAction("5");
		filter.addAction("6");
		filter.addAction("7");
		filter.addAction("11");
		filter.addAction("13");
		filter.addAction("14");
		ContextExKt.registerLocalReceiver(this, this.fullBroadcastReceiver, filter);
	}

	private void registerWoProjectSyncReceiver() {
		if (Prefs.Companion.getShouldObserveWoProjectSync()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("17");
			filter.addAction("18");
			ContextExKt.registerLocalReceiver(this, this.projectWoSyncReceiver, filter);
		}
	}

	/**
	 * Visibility comes from the shared WOListFloatingActionMenu object, and setupMenu then wires
	 * the menu's actions to this activity.
	 */
	private void setupFloatingActionMenu() {
		floatingActionMenu.setVisibility(WOListFloatingActionMenu.INSTANCE.getVisibility());
		WOListFloatingActionMenu.INSTANCE.setupMenu(floatingActionMenu, this);
	}

	/**
	 * Collapses the expanded floating action menu on any touch without consuming the event.
	 */
	private class FloatingActionMenuTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(floatingActionMenu.isExpanded()) {
				floatingActionMenu.collapse();
			}

			// let the touch event pass on
			return false;
		}
	}

	/**
	 * The listener always returns false, so the touch still reaches the views underneath and no
	 * click handling is done here.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setupTouchInterceptor() {
		FloatingActionMenuTouchListener floatingActionMenuTouchListener = new FloatingActionMenuTouchListener();
		interceptor.setOnTouchListener(floatingActionMenuTouchListener);
	}

	/**
	 * Clearing the task makes this activity the only one left in the new task;
	 * forceSynchronisation travels as the IntentForceSync extra that onCreate reads.
	 */
	static public void start(Activity context, Boolean forceSynchronisation) {
		Intent intent = new Intent(context, WorkingOrderListActivity.class);
		// start in a new task, clearing all existing activities
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(IntentForceSync, forceSynchronisation);
		context.startActivity(intent);
	}


	/**
	 * Restores the viewpager position by the last selected tab.
	 */
	void restorePagerPosition()
	{
		// The tab comes from getSafeLastWorkingOrderFilter, given the current intent, and is
		// mapped to a page index by toPositionByPermissions so it matches the tabs the user is
		// allowed to see.
		final TabPermissions selectedTab = WorkingOrderListActivityKt.getSafeLastWorkingOrderFilter(this, getIntent());
		pager.setCurrentItem(selectedTab.toPositionByPermissions());
	}

	/**
	 * Initializes all necessary views
	 */
	void initViews()
	{
		// Assigns the toolbar, floating menu and interceptor fields that the later setup steps in
		// onCreate use.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		floatingActionMenu = (FloatingActionsMenu) findViewById(R.id.floatingActionMenu);
		interceptor = findViewById(R.id.interceptor);

		setSupportActionBar(toolbar);

		// Runs after setSupportActionBar, so the helper sees the toolbar already installed as the
		// action bar.
		WorkingOrderListActivityKt.setupToolbar(this);

		pager = (CustomSwipeViewPager) findViewById(R.id.pager);
		pager.setAdapter(new OverviewAdapter(this, getSupportFragmentManager()));
		// Each tab page is rebuilt instead of being cached, and page changes come back to this
		// activity through onPageSelected.
		ViewPagerExKt.disableCaching(pager);
		pager.setOnPageChangeListener(this);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

		// The tab strip is hidden unless at least one of the four tab permissions is granted;
		// otherwise it is bound to the pager so the tabs follow the pager's pages.
		if (!(PermissionsKt.can(Permission.wo_show_all)
			|| PermissionsKt.can(Permission.wo_show_mine)
			|| PermissionsKt.can(Permission.tab_internal)
			|| PermissionsKt.can(Permission.tab_projects))) {
			tabLayout.setVisibility(View.GONE);
		} else {
			tabLayout.setupWithViewPager(pager);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final @Nullable Intent data) {
		// super runs first so the base activity handles the result before the helper does.
		super.onActivityResult(requestCode, resultCode, data);

		WorkingOrderListActivityKt.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes one thing at a time in this order: open drawer, then expanded search, then
		// expanded floating menu; only if none applies does the default back run. Example: with
		// the drawer closed, search expanded and the floating menu expanded, one press clears and
		// collapses the search, and a second press collapses the menu.
		boolean callBase = true;

		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
			callBase = false;
		} else if (searchView == null) {
			if (floatingActionMenu.isExpanded()) {
				floatingActionMenu.collapse();
				callBase = false;
			}
		} else if (!searchView.isIconified()) {
			searchView.setQuery("", false);
			searchView.clearFocus();
			searchView.setIconified(true);
			callBase = false;
		} else if (floatingActionMenu.isExpanded()) {
			floatingActionMenu.collapse();
			callBase = false;
		}

		if (callBase)
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An empty principal sends the user to the landing page and a false login flag sends them
		// to login; both finish this activity, so none of the setup below runs.
		if (Prefs.Companion.getPrincipal().isEmpty()) {
			MainActivityKtKt.startAs(this, ActivityState.LandingPageState.INSTANCE);
			finish();
		} else if (Prefs.Companion.getLoginVerified() == false) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {

			// Tab permissions are set up before any layout, pager position or menu code reads
			// them.
			WorkingOrderListActivityKt.setupTabPermissions(this);

			// A stored single-mode working order decides the whole flow: when it is set, no list
			// layout is inflated and the drawer, pager and swipe fields stay unassigned.
			@Nullable final ProjectWo singleModeWorkingOrder = Prefs.Companion.getSingleModeWorkingOrder();
			if (singleModeWorkingOrder == null) {
				// The split-view preference picks the large layout; the same preference later
				// picks the menu resource, so the two stay consistent.
				if (PrefsKt.isSplitViewEnabledInPrefs(this)) {
					setContentView(R.layout.activity_workorder_list_large);
				} else {
					setContentView(R.layout.activity_workorder_list);
				}

				drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
				// TODO: is this needed?!
				pager = (CustomSwipeViewPager) findViewById(R.id.pager);
				pager.setSwipeEnabled(true);

				swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
			}
			// Runs in both modes, so single mode also gets a support action bar.
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

			// Only a true IntentForceSync extra triggers the forced full sync; a missing extra
			// defaults to false.
			if (getIntent().getBooleanExtra(IntentForceSync, false))
				SyncKt.sync(this, SyncAdapter.SyncType.All, true, null);


			if (singleModeWorkingOrder == null) {
				// Uses the pager found above, before initViews finds it again and attaches its
				// adapter.
				restorePagerPosition();

				initViews();
				setupFloatingActionMenu();

				setupNavigationView(pager);

				setupTouchInterceptor();

				// The elevation step below reads views, which this class assigns only in setViews,
				// so it relies on setupStateBar having run first.
				StateBarKtKt.setupStateBar(this, null, projectRepo.getValue(), woRepo.getValue());
				WorkingOrderListActivityKt.setupSwipeToRefresh(this);

				if (PrefsKt.isSplitViewEnabledInPrefs(this))
					views.getStateBar().setElevation(10);

				// Runs last, after the pager and state bar exist, so the bookable named in the
				// extras can be shown.
				selectBookableFromExtras();
			} else {
				WorkingOrderListActivityKt.launchSingleModeProject(this, singleModeWorkingOrder);
			}

			// Called in both modes.
			WorkingOrderListActivityKt.launchHelp(this);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final boolean result = super.onCreateOptionsMenu(menu);

		final boolean isSplit = PrefsKt.isSplitViewEnabledInPrefs(this);
		getMenuInflater().inflate(isSplit ? R.menu.working_order_list_large : R.menu.working_order_list, menu);
		this.menu = menu;
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		qrCode = menu.findItem(R.id.qrCode);
		sortType = menu.findItem(R.id.sortType);
		final TabPermissions defaultPermission = WorkingOrderListActivityKt.getSafeLastWorkingOrderFilter(this, getIntent());

		// toProject and toCustomer exist only in the split menu and start hidden; in the normal
		// menu these fields stay unassigned.
		if (isSplit) {
			toProject = menu.findItem(R.id.toProject);
			toProject.setVisible(false);
			toCustomer = menu.findItem(R.id.toCustomer);
			toCustomer.setVisible(false);
		}


		// Fails with a NullPointerException if the search item has no action view, before the
		// search helpers try to use it.
		Objects.requireNonNull(searchView, "SearchView should not be null!");

		WorkingOrderListActivityKt.updateToolbarTitle(this, defaultPermission);

		WorkingOrderListActivityKt.setupSearchView(this);
		WorkingOrderListActivityKt.displayQrCodeMenuItem(this);
		WorkingOrderListActivityKt.updateFilterSortMenuItem(this);

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		switch (id) {
			case R.id.abRefresh:
				WorkingOrderListActivityKt.startSync(this);
				return true;
			case android.R.id.home:
				drawerLayout.openDrawer(Gravity.START);
				return true;
			case R.id.sortType: {
				// The sort dialog's options depend on the current page. For example, if the pager
				// shows the external-projects position, projectCriteria is true and
				// quotationRequestCriteria is false; on the quotation-request page only the second
				// is true.
				final int projectsTabPosition = TabPermissions.externalProjects.toPositionByPermissions();
				final int internalTabPosition = TabPermissions.internalProjects.toPositionByPermissions();
				final int quotationRequestsPosition = TabPermissions.quotation_request.toPositionByPermissions();
				final boolean projectCriteria = pager.getCurrentItem() == projectsTabPosition ||
					pager.getCurrentItem() == internalTabPosition;
				final boolean quotationRequestCriteria = pager.getCurrentItem() == quotationRequestsPosition;

				// The anchor is the view with the menu item's id, so the dialog is placed next to
				// the toolbar button.
				final View anchor = findViewById(id);
				WorkingOrderListActivityKt.showFilterSortDialog(this, anchor, projectCriteria, quotationRequestCriteria);
				return true;
			}
			case R.id.qrCode: {
				WorkingOrderListActivityKt.onQrCodeIconClicked(this);
				return true;
			}
			case R.id.toProject: {
				WorkingOrderListActivityKt.openProjectInSplitView(this);
				return true;
			}
			case R.id.toCustomer: {
				WorkingOrderListActivityKt.openCustomerFromSplitView(this);
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		//Nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		SoftKeyboardKt.hideSoftKeyboard(this);
		FloatingActionsMenuExKt.slideBackIntoView(floatingActionMenu, fabPerms);

		WorkingOrderListActivityKt.onPageSelectedWrapper(this, position);
	}

	@Override
	protected void onPause() {
		// Undoes what onResume registered, then cancels any running sync verifier job.
		WorkingOrderListActivityKt.unregisterObserver(this);
		ContextExKt.unregisterLocalReceiver(this, fullBroadcastReceiver);
		@Nullable final ProjectWo singleModeWorkingOrder = Prefs.Companion.getSingleModeWorkingOrder();
		if (syncVerifierJob != null) {
			syncVerifierJob.cancel(new CancellationException());
			syncVerifierJob = null;
		}

		// Only list mode saves the tab. Example: with tabs [A, B, C] and the pager at index 1, B
		// is stored as the last working order filter, and restorePagerPosition reads it back on
		// resume.
		if (singleModeWorkingOrder == null) {
			final int currentItem = pager.getCurrentItem();
			if (permissions.size() > 0)
				Prefs.Companion.setLastWorkingOrderFilter(permissions.get(currentItem));

			getIntent().removeExtra(IntentSelectTab);
		}

		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final boolean result = super.onPrepareOptionsMenu(menu);

		final TabPermissions defaultFilterSelection = WorkingOrderListActivityKt.getSafeLastWorkingOrderFilter(this, getIntent());

		final boolean split = PrefsKt.isSplitViewEnabledInPrefs(this);

		// In split view the last bookable is loaded by default. If the intent already selected a
		// working order, loading is skipped, except when the default tab is quotation_request and
		// a last selected quotation request is stored (not -1).
		if (split) {
			boolean shouldLoadBookable = true;

			if (WorkingOrderListActivityKt.selectedWorkingOrderFromIntent(this)) {
				if (defaultFilterSelection == TabPermissions.quotation_request
					&& Prefs.Companion.getLastSelectedQuotationRequestInList() != -1) {
					shouldLoadBookable = true;
				} else {
					shouldLoadBookable = false;
				}
			}

			if (shouldLoadBookable) {
				WorkingOrderListActivityKt.loadLastBookable(this);
			}
		}

		// Adds the sync animation again while a sync is running.
		if (Prefs.Companion.getSyncing()) {
			WorkingOrderListActivityKt.injectSyncAnimation(this);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerFullBroadcastReceiver();

		WorkingOrderListActivityKt.registerObserver(this);

		WorkingOrderListControlKt.launchSyncVerifierThread(this);

		if (Prefs.Companion.getSingleModeWorkingOrder() == null) {
			restorePagerPosition();

			StateBarKtKt.validateDayStartedViews(this, null);

			WorkingOrderListActivityKt.setIsEnabledSwipeLayout(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with the unregister in onStop.
		registerWoProjectSyncReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();

		ContextExKt.unregisterLocalReceiver(this, projectWoSyncReceiver);
	}

	@Override
	public void startRefreshAnimation() {
		// Guarded so the animation is not injected before the menu exists or while the refresh
		// item already has an action view.
		if (canStartAnimation()) {
			WorkingOrderListActivityKt.injectSyncAnimation(this);
		}
	}

	private static ParametersHolder createEntityViewModelParams() {
		// The parameters are a new WoFilterSortPrefs followed by the working-order view type, in
		// the order the view model is created with.
		return ParametersHolderKt.parametersOf(new WoFilterSortPrefs(), ViewType.FOR_WORKING_ORDER);
	}

	public void addTabObserver(Observer<List<TabPermissions>> tabObserver) {
		this.tabObservers.add(tabObserver);
	}

	public boolean canStartAnimation() {
		// True only after onCreateOptionsMenu has stored the menu and while the refresh item has
		// no action view.
		return menu != null && menu.findItem(R.id.abRefresh).getActionView() == null;

	}

	@Override
	public void clickedBookable(@NotNull BookableEntity bookableEntity) {
		// Passes false as the third argument of the shared clickedBookable helper.
		WorkingOrderListActivityKt.clickedBookable(this, bookableEntity, false);
	}

	@Override
	public void clickedTeamComposer() {
		StateBarKtKt.displayTeamInfoDialog(this);
	}

	@NotNull
	@Override
	public org.koin.androidx.scope.ScopeActivity getActivity_() {
		// setActivity_ ignores its argument, so the scope holder is always this activity.
		return this;
	}

	@NotNull
	@Override
	public LifecycleCoroutineScope getCoroutineScope() {
		// The scope is supplied by the helper for this activity.
		return WorkingOrderListActivityKt.getScope(this);
	}

	@NotNull
	@Override
	public StateBarViews getViews() {
		return views;
	}

	@Override
	public void setActivity_(@NotNull org.koin.androidx.scope.ScopeActivity scopeHolder) {

	}

	@Override
	public void setViews(@NotNull StateBarViews stateBarViews) {
		// Stores the views that getViews returns to the state-bar code.
		this.views = stateBarViews;
	}

	@Override
	public void stopRefreshAnimation() {
		// Delegates to the helper, which undoes what injectSyncAnimation set up.
		WorkingOrderListActivityKt.stopRefreshAnimationWrapper(this);
	}
}
