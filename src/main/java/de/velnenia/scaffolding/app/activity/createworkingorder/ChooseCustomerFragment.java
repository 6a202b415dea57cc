/*
 * Lets the user pick a customer by typing into an autocomplete field, then shows that customer's
 * projects, or all projects when the text matches no customer. onAttach casts the host to
 * CustomerProjectCommunicator, which supplies the customer list and receives selection and
 * deselection events. onViewCreated wires the adapter and a TextWatcher, then applies the cached
 * customer. Each text change is compared with the customers' display names. An exact match freezes
 * the input and runs UiHandlerRunnable on the spot, which loads the customer's projects, reports
 * the choice and stores the name in Prefs.
 */
package de.velnenia.scaffolding.app.activity.createworkingorder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.createworkingorder.interfaces.CustomerProjectCommunicator;
import de.velnenia.scaffolding.app.database.CustomerEntry;
import de.velnenia.scaffolding.app.database.ProjectEntry;
import de.velnenia.scaffolding.app.prefs.Prefs;
import de.velnenia.scaffolding.app.ui.createworkingorder.ChooseCustomerAdapter;
import de.velnenia.scaffolding.app.ui.createworkingorder.ModifyWorkingOrderKt;
import de.velnenia.scaffolding.app.utilities.SoftKeyboardKt;
import de.velnenia.scaffolding.databinding.FragmentChooseCustomerBinding;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChooseCustomerFragment extends Fragment {
    public FragmentChooseCustomerBinding binding;
    public List<ProjectEntry> displayedProjects;
    public List<ProjectEntry> projects;
    private Activity activity;
    public CustomerProjectCommunicator projectCommunicator;

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The host must be an Activity that also implements CustomerProjectCommunicator; otherwise
        // these casts throw ClassCastException when the fragment attaches.
        this.activity = (Activity) context;
        this.projectCommunicator = (CustomerProjectCommunicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding= FragmentChooseCustomerBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references once the view is gone, so code touching binding must only run
        // between onCreateView and onDestroyView.
        binding=null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.textInputLayout.setHint(getString(R.string.customerNameHint));
        binding.recyclerViewProject.setLayoutManager(new LinearLayoutManager(activity));

        // setupViews runs first so the adapter and text watcher are already attached when
        // selectCachedCustomer runs.
        setupViews();
        ModifyWorkingOrderKt.selectCachedCustomer(this);
    }

    protected void setupViews() {
        // The adapter and the watcher get this same list instance, so suggestions and name
        // matching always see the same entries.
        final List<CustomerEntry> customers = this.projectCommunicator.retrieveCustomers();

        binding.autoCompleteTextViewCustomer.setHorizontallyScrolling(false);
        // Together with disabling horizontal scrolling, this lets long customer names wrap over
        // several lines instead of being cut off.
        binding.autoCompleteTextViewCustomer.setMaxLines(Integer.MAX_VALUE);

        ChooseCustomerAdapter adapter = new ChooseCustomerAdapter(activity, customers);
        binding.autoCompleteTextViewCustomer.setAdapter(adapter);
        // Suggestions appear after the first typed character.
        binding.autoCompleteTextViewCustomer.setThreshold(1);
        // Tapping the field opens the full list even when nothing has been typed yet.
        binding.autoCompleteTextViewCustomer.setOnClickListener(this::showCustomerDropDown);

        binding.autoCompleteTextViewCustomer.addTextChangedListener(new CustomerChanged(customers));
        ModifyWorkingOrderKt.setupProjects(this, customers);
    }

   static void resetProjectSelection(ChooseCustomerFragment chooseCustomerFragment) {
        chooseCustomerFragment.clearProjectSelection();
    }

    /**
     * Although it is a Runnable, the watcher calls run() directly, so this work happens
     * synchronously on the UI thread inside afterTextChanged. It reads the projects field, which
     * must be non-null by then.
     */
    public class UiHandlerRunnable implements Runnable{
        private final int customerNumber;

        public UiHandlerRunnable(int customerNumber) {
            this.customerNumber = customerNumber;
        }


        @Override
        public void run() {
            ModifyWorkingOrderKt.hideProgressbar(ChooseCustomerFragment.this);
            // The matched customer has no projects, so the selection is cleared and every project
            // is listed instead.
            if (projects.isEmpty()) {
                //perhaps the user selected someone without projects.
                resetProjectSelection(ChooseCustomerFragment.this);
                binding.editTextFilterProject.setVisibility(View.VISIBLE); //filter search is enabled
                ModifyWorkingOrderKt.setAllProjects(ChooseCustomerFragment.this);
            } else {
                binding.statusTextView.setVisibility(View.GONE); // we have results
                binding.editTextFilterProject.setVisibility(View.VISIBLE); //filter search is enabled

                ModifyWorkingOrderKt.setProjectsForCustomer(ChooseCustomerFragment.this, customerNumber);
                // The text is read back from the field, which at this point equals the display
                // name that just matched.
                final String customer = binding.autoCompleteTextViewCustomer.getText().toString();
                projectCommunicator.selectedCustomer(customer);
                Prefs.Companion.setCachedCustomer(customer);
                ModifyWorkingOrderKt.selectCachedProject(ChooseCustomerFragment.this);
            }
            // Re-enables the input in both branches, undoing the freeze set before this runnable
            // was run.
            binding.textInputLayout.setEnabled(true);
        }
    }
    private void showCustomerDropDown(View view) {
        binding.autoCompleteTextViewCustomer.showDropDown();
    }


    /**
     * Removing the adapter empties the project list, and the host then clears its own customer and
     * project state.
     */
    private void clearProjectSelection() {
        binding.recyclerViewProject.setAdapter(null);
        this.projectCommunicator.customerProjectNotSelected();
    }


    private class CustomerChanged implements TextWatcher {

            private final List<CustomerEntry> customers;

            CustomerChanged(List<CustomerEntry> customers) {
                this.customers = customers;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // user made new changes to customer search
                final String customerNameInput = s.toString();
                // Empty input skips matching: the project list is reset to all projects and no
                // customer counts as selected.
                if (!customerNameInput.equals("")) {
                    boolean isCustomerUnselected = true;
                    // Matching is exact and case-sensitive, and the first hit wins. For example,
                    // "Mül" or "müller gmbh" does not match "Müller GmbH" until the full name is
                    // typed exactly.
                    for (CustomerEntry e : customers) {
                        if (e.getDisplayName().equals(customerNameInput)) {
                            // customer selected
                            binding.textInputLayout.setEnabled(false); // freeze UI
                            SoftKeyboardKt.hideSoftKeyboard(binding.autoCompleteTextViewCustomer);
                            ModifyWorkingOrderKt.showProgressbar(ChooseCustomerFragment.this); // freeze UI

                            final int customerNumber = e.getKnr();
                            new UiHandlerRunnable(customerNumber).run();

                            // The status text is hidden once a customer is matched, whether or not
                            // it had projects.
                            binding.statusTextView.setVisibility(View.GONE);
                            isCustomerUnselected = false;
                            break;
                        }
                    }
                    // The text is not empty but names no customer, so the previous selection is
                    // dropped and all projects are offered.
                    if (isCustomerUnselected) {
                        // show that no customer is selected - but all projects.
                        binding.textInputLayout.setEnabled(true);
                        resetProjectSelection(ChooseCustomerFragment.this);
                        ModifyWorkingOrderKt.setAllProjects(ChooseCustomerFragment.this);
                        binding.editTextFilterProject.setVisibility(View.VISIBLE); //filter search is enabled
                        projectCommunicator.customerProjectNotSelected();
                    }
                } else {
                    // no text typed
                    binding.recyclerViewProject.setAdapter(null);
                    ModifyWorkingOrderKt.setAllProjects(ChooseCustomerFragment.this);
                    binding.statusTextView.setVisibility(View.GONE);
                    binding.editTextFilterProject.setVisibility(View.VISIBLE); //filter search is enabled
                    projectCommunicator.customerProjectNotSelected();
                }
            }
        }
    }
