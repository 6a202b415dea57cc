/*
 * Runs the member check-in screen: it installs a fragment that lists members and passes itself to
 * MemberCheckInControlKt functions for project setup, handling scanned QR codes and the work after
 * a password is verified. It implements Control, so the dialogs and the fragment call back into it
 * when a project is picked, picking is aborted, a code is scanned or a password checks out.
 * Picking a project sets the action bar title and starts the fragment's scanner. The check-in menu
 * item opens a password dialog built from the selected project's name and the number of collected
 * scanned entries.
 */
package de.velnenia.scaffolding.app.activity.membercheckin;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.membercheckin.dialogs.MemberCheckInDialog;
import de.velnenia.scaffolding.app.activity.membercheckin.interfaces.Control;
import de.velnenia.scaffolding.app.activity.membercheckin.interfaces.MemberCheckInView;
import de.velnenia.scaffolding.app.controller.membercheckin.MemberCheckInControlKt;
import de.velnenia.scaffolding.app.database.ProjectEntry;
import de.velnenia.scaffolding.app.permissions.PermissionsManager;
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner;

import java.util.ArrayList;
import java.util.List;

public class MemberCheckInActivity extends AppCompatActivity implements Control {

    /**
     * Collected scanned entries; only its size is read here, as the count handed to the check-in
     * dialog. The capacity of 5 is only an initial sizing hint and does not limit the list.
     */
    public final ArrayList<Long> scannedPnrs = new ArrayList<>(5);

    // controlled views
    public MemberCheckInFragment fragment;
    public MemberCheckInView memberCheckInView;

    public List<ProjectEntry> projects;

    // menu items
    public MenuItem menuItemCheckIn;

    // misc
    private ActionBar actionBar;
    public ProjectEntry selectedProject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_check_in);

        actionBar = getSupportActionBar();
        // The action bar is needed both for the up arrow set here and for the project title set
        // later in selectedProject.
        if (actionBar == null) throw new RuntimeException("ActionBar is required for CreateProjectActivity!");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // commit() runs asynchronously, so the fragment's binding and views do not exist yet when
        // onCreate returns.
        MemberCheckInFragment fragment = new MemberCheckInFragment();
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, fragment);
        ft.commit();
        this.fragment = fragment;
        // Both fields refer to the same fragment object; memberCheckInView exposes it only through
        // its view interface.
        this.memberCheckInView = fragment;

        // Called last, after both fragment fields are assigned, because the controller receives
        // this activity.
        MemberCheckInControlKt.setupProjects(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        getMenuInflater().inflate(R.menu.member_check_in, menu);
        // Kept in a field so the item can be shown later; it stays hidden until then.
        menuItemCheckIn = menu.findItem(R.id.checkInMembers);
        // check-in menu item is hidden initially
        menuItemCheckIn.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.checkInMembers) {
            // Requires that a project has already been chosen, since selectedProject is assigned
            // only in selectedProject().
            final String projectName = selectedProject.getName();
            final int count = scannedPnrs.size();
            final MemberCheckInDialog checkInDialog = new MemberCheckInDialog(this, projectName, count);
            checkInDialog.show();
        } else {
            // Every menu id without its own branch throws, so any new item in the menu resource
            // needs a branch here.
            throw new RuntimeException("ActionBar contains unrecognized menu items!");
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on to the PermissionsManager singleton instead of going to
        // super.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void selectedProject(ProjectEntry project) {
        selectedProject = project;
        final String projectName = project.getName();
        actionBar.setTitle(projectName);
        // Assumes the fragment's scanner field has been assigned by the time a project is chosen.
        final QrCodeScanner scanner = fragment.scanner;
        scanner.initScanner();
    }

    @Override
    public void abortedProjectPicking() {
        // Cancelling the project choice closes the whole screen, because nothing on it works
        // without a project.
        finish();
    }

    @Override
    public void scanned(String formattedQrCode) {
        MemberCheckInControlKt.handleScannedQrCode(this, formattedQrCode);
    }

    @Override
    public void verifiedPassword() {
        MemberCheckInControlKt.verifiedPasswordWrapper(this);
    }

}
