package de.velnenia.scaffolding.app.ui.navigationdrawer;

import android.view.Menu;

import androidx.annotation.Nullable;
import org.koin.androidx.scope.ScopeActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity;
import de.velnenia.scaffolding.app.network.Permission;
import de.velnenia.scaffolding.app.network.PermissionsKt;
import de.velnenia.scaffolding.app.ui.dashboard.DashboardUi;
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.TabPermissions;
import de.velnenia.scaffolding.app.features.files.FilesRepository;
import de.velnenia.scaffolding.app.features.project.ProjectRepository;
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository;

import static org.koin.java.KoinJavaComponent.get;

/**
 * Base of the list and detail activities: owns the navigation drawer of their layouts
 * (R.id.drawerLayout holding R.id.navigationView) and hands its clicks to
 * {@link NavigationViewClickListener}.
 */
public abstract class NavigationDrawerActivity extends ScopeActivity {

    public NavigationView navigationView;
    private DrawerLayout navigationDrawer;

    /**
     * Call after setContentView. The pager is the list's tab pager, or null where the drawer has
     * no tabs to switch.
     */
    protected void setupNavigationView(@Nullable ViewPager pager) {
        navigationDrawer = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationViewClickListener(
                pager,
                navigationDrawer,
                this,
                get(FilesRepository.class),
                get(ProjectRepository.class),
                get(AddEditHoursRepository.class)));
        hideForbiddenItems(navigationView.getMenu());
    }

    /**
     * Shows only the entries the user may open: the tabs the list has, the dashboard as it decides
     * itself, and the other screens by the permissions their tiles, the scoreboard and the sync
     * check.
     */
    private void hideForbiddenItems(Menu menu) {
        for (TabPermissions tab : TabPermissions.values())
            menu.findItem(tab.toDrawerViewId()).setVisible(WorkingOrderListActivity.permissions.contains(tab));
        menu.findItem(R.id.dashboard).setVisible(DashboardUi.Companion.shouldShow());
        menu.findItem(R.id.managerScoreboard).setVisible(PermissionsKt.canAny(Permission.report_scoreboard_manager, Permission.report_scoreboard_worker));
        menu.findItem(R.id.contactEvents).setVisible(PermissionsKt.canAny(Permission.adm_contact_event_create, Permission.adm_contact_event_delete,
                Permission.adm_contact_event_edit, Permission.adm_contact_event_view));
        menu.findItem(R.id.filterProjects).setVisible(PermissionsKt.can(Permission.adm_project_view));
        menu.findItem(R.id.workingOrders).setVisible(PermissionsKt.can(Permission.adm_wo_view));
        menu.findItem(R.id.filterQuotationRequests).setVisible(PermissionsKt.can(Permission.tab_quotation_requests));
        menu.findItem(R.id.liveTicker).setVisible(PermissionsKt.can(Permission.report_liveticker));
        menu.findItem(R.id.preplanningBoard).setVisible(PermissionsKt.can(Permission.adm_preplanning_board));
        menu.findItem(R.id.standaloneTravel).setVisible(PermissionsKt.can(Permission.adm_standalone_travel));
        menu.findItem(R.id.securityBoxes).setVisible(PermissionsKt.can(Permission.adm_secbox));
        menu.findItem(R.id.manageEmployees).setVisible(PermissionsKt.can(Permission.adm_emp_view));
        menu.findItem(R.id.manageCustomers).setVisible(PermissionsKt.can(Permission.adm_cust));
        menu.findItem(R.id.webView).setVisible(PermissionsKt.can(Permission.user_web_view));
        menu.findItem(R.id.sendPortalLink).setVisible(PermissionsKt.can(Permission.info_send_portallink));
    }

    /**
     * @return true if the back press closed an open drawer
     */
    protected boolean closedNavigationDrawerOnBackPressed() {
        if (navigationDrawer != null && navigationDrawer.isDrawerOpen(GravityCompat.START)) {
            navigationDrawer.closeDrawers();
            return true;
        }
        return false;
    }

    protected void openNavigationDrawerOnMenuItemClick() {
        if (navigationDrawer != null) {
            navigationDrawer.openDrawer(GravityCompat.START);
        }
    }
}
