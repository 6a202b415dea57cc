/*
 * Hosts one detail fragment whose kind, relation keys and display options arrive as intent extras
 * under the keys declared here. onCreate chooses a plain layout or a drawer layout, depending on
 * whether preferences hold a single-mode working order. It then builds the fragment from the
 * extras or, when there are none, starts the working-order list. The fragment type kept in the
 * type field later decides which menu items appear. Back and Home act differently in single
 * working-order mode, where the drawer replaces normal navigation.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity;
import de.velnenia.scaffolding.app.database.documentation.RelKeys;
import de.velnenia.scaffolding.app.network.Permission;
import de.velnenia.scaffolding.app.network.PermissionsKt;
import de.velnenia.scaffolding.app.prefs.Prefs;
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment;
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentKt;
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType;
import de.velnenia.scaffolding.app.ui.navigationdrawer.NavigationDrawerActivity;
import de.velnenia.scaffolding.app.ui.workingorderdetail.WorkingOrderDetailKt;
import de.velnenia.scaffolding.app.utilities.DateKt;
import de.velnenia.scaffolding.app.utilities.extensions.MenuItemExKt;

import org.jetbrains.anko.ToastsKt;
import org.jetbrains.annotations.Nullable;

public class DetailActivity extends NavigationDrawerActivity {
    public static final String PROJECT_YEAR = "ProjectYear";
    public static final String FRAGMENT_TYPE = "fragmentType";
    public static final String REL_KEYS = "rel_keys";
    public static final String IsStandAlone = "IsStandAlone";
    public static final String DisplayActionBar = "DisplayActionBar";
    public static final String LazyLoadFakeWo = "LazyLoadFakeWo";

    public DetailFragment detailFragment;
    public DetailFragmentType type;
    private RelKeys relKeys;
    private Bundle extras;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The relation keys are set in startDetailFragment, so they are null here if that method
        // never ran.
        DetailFragmentKt.handleActivityResult(this, requestCode, resultCode, data, relKeys);
    }

    @Override
    public void onBackPressed() {
        // In single working-order mode, back stops once the drawer-closing call returns true.
        // Otherwise finishAffinity closes this activity together with those below it in the task,
        // instead of returning to an earlier screen.
        if (Prefs.Companion.isSingleWoMode()) {
            if (closedNavigationDrawerOnBackPressed()) return;
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no stored single-mode working order, the plain layout is used and the status bar is
        // tinted. With one, the drawer layout and its navigation view are set up.
        if (Prefs.Companion.getSingleModeWorkingOrder() == null) {
            setContentView(R.layout.activity_workorder_detail);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryDark));
        } else {
            setContentView(R.layout.activity_workorder_detail_with_drawer);
            //noinspection ConstantConditions
            setupNavigationView(null);
        }
        extras = getIntent().getExtras();
        // Without extras there is nothing to build a fragment from. A toast is shown and the list
        // is started with CLEAR_TOP and NEW_TASK, and this activity is not finished here.
        if (extras == null) {
            ToastsKt.toast(this, R.string.criticalErrorWillRestart);
            Intent openActivity = new Intent(this, WorkingOrderListActivity.class);
            openActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openActivity);

        } else {
            startDetailFragment();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Menu items are added only for the WorkingOrder and Project types; any other type keeps
        // only what the superclass adds.
        if (type == DetailFragmentType.WorkingOrder || type == DetailFragmentType.Project) {
            getMenuInflater().inflate(R.menu.wo_detail, menu);
            WorkingOrderDetailKt.setupEditMenuItem(this, menu);
            boolean singleWoMode = Prefs.Companion.isSingleWoMode();
            // The project link is hidden in single mode, without project-view permission, or when
            // a project is already shown.
            MenuItemExKt.hideIf(menu.findItem(R.id.toProject), singleWoMode || PermissionsKt.forbidden(Permission.adm_project_view) || type == DetailFragmentType.Project);
            // The customer link is hidden in single mode, without customer permission, or whenever
            // the type is not Project.
            MenuItemExKt.hideIf(menu.findItem(R.id.toCustomer), singleWoMode || PermissionsKt.forbidden(Permission.adm_cust) || type != DetailFragmentType.Project);
        }
        return result;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Home opens the drawer in single mode. When this activity is the task root there is
            // nothing to go back to, so the list is started and this activity finishes. Otherwise
            // Home acts like back.
            case android.R.id.home:
                if (Prefs.Companion.isSingleWoMode()) {
                    openNavigationDrawerOnMenuItemClick();
                } else if (isTaskRoot()) {
                    Intent openActivity = new Intent(this, WorkingOrderListActivity.class);
                    openActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(openActivity);
                    finish();

                } else {
                    onBackPressed();
                }
                break;
            case R.id.edit:
                WorkingOrderDetailKt.editEntity(this);
                break;
            case R.id.toCustomer:
                WorkingOrderDetailKt.openCustomer(this);
                break;
            case R.id.toProject:
                WorkingOrderDetailKt.openLink(this);
                break;
            default:
                // Any item id not listed here throws a RuntimeException naming the item's title,
                // so each new menu item needs its own case.
                throw new RuntimeException(String.format("%s is not supported as Options Item", item.getTitle()));
        }
        // Handled cases still reach the superclass, and its return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    public void startDetailFragment() {
        // Reads from the extras stored in onCreate, so those extras must be non-null before this
        // is called.
        type = (DetailFragmentType) extras.getSerializable(FRAGMENT_TYPE);
        relKeys = extras.getParcelable(REL_KEYS);
        // With no type in the extras, no new fragment is made and the replace below uses whatever
        // detailFragment already holds. Missing extras fall back to the current year and to false
        // for all three flags.
        if (type != null) {
            detailFragment = DetailFragment.Companion.init(
                    relKeys,
                    extras.getInt(PROJECT_YEAR, DateKt.getCurrentYear()),
                    type,
                    extras.getBoolean(DisplayActionBar, false),
                    extras.getBoolean(IsStandAlone, false),
                    extras.getBoolean(LazyLoadFakeWo, false)
            );
        }
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, though the change may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_detail, detailFragment, "detail_fragment")
                .commitAllowingStateLoss();
    }
}
