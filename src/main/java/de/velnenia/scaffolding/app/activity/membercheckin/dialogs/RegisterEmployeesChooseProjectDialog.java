/*
 * Lets the user pick one project from a list that narrows by name as they type. A tap reports the
 * project through Control.selectedProject, and Cancel reports abortedProjectPicking. Each text
 * change filters the list on a new thread. The new adapter and matching project list are then
 * installed together on the UI thread, and results for text that has since changed are dropped.
 * Click handlers turn the tapped row position back into a project by indexing filteredProjects, so
 * that list must always match the visible rows.
 */
package de.velnenia.scaffolding.app.activity.membercheckin.dialogs;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.createworkingorder.adapter.TextAdapter;
import de.velnenia.scaffolding.app.activity.membercheckin.interfaces.Control;
import de.velnenia.scaffolding.app.database.ProjectEntry;

import java.util.ArrayList;
import java.util.List;

public class RegisterEmployeesChooseProjectDialog {

    private final Activity activity;
    private final Control control;
    private final List<ProjectEntry> projects;

    /**
     * The projects currently shown, in row order. Click handlers index it by adapter position. It
     * starts as the full list.
     */
    private List<ProjectEntry> filteredProjects;

    public RegisterEmployeesChooseProjectDialog(Control control, List<ProjectEntry> projects) {
        this.control = control;
        this.projects = projects;
        this.activity = (Activity) control;
        // Starts as the full list because the first adapter shows every project.
        this.filteredProjects = projects;
    }

    public void show() {
        // build MaterialDialog
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.chooseProject)
                .customView(R.layout.dialog_filter_recyclerview, false)
                .cancelable(false)
                .negativeText(R.string.mdtp_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        control.abortedProjectPicking();
                    }
                })
                .build();

        final View view = dialog.getCustomView();
        if (view == null) throw new RuntimeException("Custom MaterialDialog layout can not be null!");

        // disable dialog positive button
        final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        // No positive text is set, and the button is also disabled; a choice is made only by
        // tapping a row.
        positiveAction.setEnabled(false);

        // fetch project names into one list
        final int count = projects.size();
        final List<String> projectNames = new ArrayList<>(count);
        // projectNames[i] belongs to projects[i], so an adapter position maps straight back to a
        // project.
        for (ProjectEntry project : projects) projectNames.add(project.getName());

        // initialise views
        final EditText editText = (EditText) view.findViewById(R.id.editText_filter);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // setup adapter to show project names
        final TextAdapter textAdapter = new TextAdapter(projectNames, R.layout.list_item_2lines_morepadding_56dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = recyclerView.getChildAdapterPosition(view);
                // This first adapter shows the unfiltered names, so it indexes projects directly.
                final ProjectEntry project = projects.get(position);
                control.selectedProject(project);
                dialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(textAdapter);

        // setup adapter to filter project names when user searches for a project
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* nothing */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changedCount) {
                // The text is copied on the UI thread before the worker starts, so the worker and
                // the later staleness check compare a fixed value.
                final String searchText = s.toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // show filtered list of projects
                        // Matching is case-insensitive by substring, e.g. the filter "tow" matches
                        // "Main Tower".
                        final String filter = searchText.toLowerCase();
                        final TextAdapter filteredAdapter;
                        final List<ProjectEntry> shownProjects;
                        // Empty text restores the full name list. Its handler reads
                        // filteredProjects, which the UI step below sets back to projects.
                        if (searchText.isEmpty()) {
                            shownProjects = projects;

                            filteredAdapter = new TextAdapter(projectNames, R.layout.list_item_2lines_morepadding_56dp, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final int position = recyclerView.getChildAdapterPosition(view);
                                    final ProjectEntry project = filteredProjects.get(position);
                                    control.selectedProject(project);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Sized to count because at most every project can match.
                            shownProjects = new ArrayList<>(count);

                            final List<String> filteredProjectNames = new ArrayList<>(count);
                            for (ProjectEntry project : projects) {
                                final String projectName = project.getName();
                                final String name = projectName.toLowerCase();
                                // For example, with projects "Main Tower" and "Bridge" and the
                                // filter "tow", only "Main Tower" is kept, so row 0 resolves to
                                // it.
                                if (name.contains(filter)) {
                                    shownProjects.add(project);
                                    filteredProjectNames.add(projectName);
                                }
                            }

                            filteredAdapter = new TextAdapter(filteredProjectNames, R.layout.list_item_2lines_morepadding_56dp, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final int position = recyclerView.getChildAdapterPosition(view);
                                    final ProjectEntry project = filteredProjects.get(position);
                                    control.selectedProject(project);
                                    dialog.dismiss();
                                }
                            });
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Filter threads may finish out of order. If "to" and then "tow"
                                // are typed quickly and the "to" thread finishes last, its result
                                // is discarded because the field now reads "tow".
                                if (!searchText.equals(editText.getText().toString())) return;
                                // Set together with the adapter on the UI thread, so a click
                                // position always indexes the same list that built the visible
                                // rows.
                                filteredProjects = shownProjects;
                                recyclerView.setAdapter(filteredAdapter);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void afterTextChanged(Editable s) { /* nothing */ }
        });

        dialog.show();
    }
}
