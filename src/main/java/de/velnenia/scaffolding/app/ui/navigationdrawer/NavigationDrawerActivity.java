package de.velnenia.scaffolding.app.ui.navigationdrawer;

import androidx.annotation.Nullable;
import org.koin.androidx.scope.ScopeActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import de.velnenia.scaffolding.R;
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
