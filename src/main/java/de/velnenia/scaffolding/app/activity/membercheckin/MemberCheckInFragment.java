/*
 * Shows the members of a project in a RecyclerView and can hide an empty-state text, acting as the
 * MemberCheckInView that the controller drives. The host activity is taken as its Control in
 * onAttach. Once the view exists, further setup is handed to MemberCheckInControlKt.setupViews.
 */
package de.velnenia.scaffolding.app.activity.membercheckin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.velnenia.scaffolding.app.activity.membercheckin.interfaces.Control;
import de.velnenia.scaffolding.app.activity.membercheckin.interfaces.MemberCheckInView;
import de.velnenia.scaffolding.app.controller.membercheckin.MemberCheckInControlKt;
import de.velnenia.scaffolding.app.database.EmployeeEntry;
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner;
import de.velnenia.scaffolding.app.ui.adapters.list.MemberAdapter;
import de.velnenia.scaffolding.databinding.FragmentMemberCheckInBinding;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MemberCheckInFragment extends Fragment implements MemberCheckInView {

    public FragmentMemberCheckInBinding binding;
    public Control control;
    public QrCodeScanner scanner;


    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The host must implement Control; otherwise this cast throws ClassCastException when the
        // fragment is attached.
        control = (Control) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        FragmentMemberCheckInBinding binding = FragmentMemberCheckInBinding.inflate(inflater, parent, false);
        this.binding = binding;
        final View view = binding.getRoot();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view hierarchy be freed, so displayMembers and
        // hideEmptyView only work between onCreateView and onDestroyView.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has stored the binding, so setupViews can reach the views
        // through it.
        MemberCheckInControlKt.setupViews(this);
    }

    @Override
    public void displayMembers(List<EmployeeEntry> projectMembers) {
        // A new adapter is built on every call and replaces the previous list as a whole.
        MemberAdapter adapter = new MemberAdapter(projectMembers, false, null);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void hideEmptyView() {
        binding.textViewEmpty.setVisibility(View.GONE);
    }

}
