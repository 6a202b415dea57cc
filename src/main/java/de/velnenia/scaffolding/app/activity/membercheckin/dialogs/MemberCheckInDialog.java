/*
 * Shows the password dialog that confirms a member check-in for one project. The dialog shows a
 * singular or plural count text and enables its register button only while the password field is
 * not empty. Pressing the button checks the password for the pnr stored in Prefs on a new
 * background thread. A failure puts the error message on the field through the UI thread. Any
 * other result calls Control.verifiedPassword directly on that worker thread.
 */
package de.velnenia.scaffolding.app.activity.membercheckin.dialogs;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.membercheckin.interfaces.Control;
import de.velnenia.scaffolding.app.network.LoginKt;
import de.velnenia.scaffolding.app.network.LoginResult;
import de.velnenia.scaffolding.app.prefs.Prefs;

public class MemberCheckInDialog {

    private final Activity activity;
    private final Control control;
    private final String projectName;
    private final int scannedCount;

    public MemberCheckInDialog(Control control, String projectName, int scannedCount) {
        this.control = control;
        this.projectName = projectName;
        this.scannedCount = scannedCount;
        // The control must also be an Activity, which is used to build the dialog and reach the UI
        // thread; otherwise the cast throws.
        this.activity = (Activity) control;
    }

    public void show() {
        // build MaterialDialog
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_check_in_members, true)
                .title(projectName)
                .autoDismiss(false)
                .positiveText(R.string.registerMembers)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        final View view = dialog.getCustomView();
                        if (view == null) throw new RuntimeException("Custom MaterialDialog layout can not be null!");
                        final EditText editTextPassword = (EditText) view.findViewById(R.id.editText_password);
                        // Each press starts its own thread so the network check does not block the
                        // UI thread. Because autoDismiss is off, the dialog stays open after a
                        // failed attempt so the user can retry.
                        new Thread(new VerifyPasswordRunnable(editTextPassword)).start();
                    }
                })
                .build();

        // customize MaterialDialog
        final View view = dialog.getCustomView();
        final View positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        // Starts disabled because the password field is empty at first.
        positiveButton.setEnabled(false); // disable positive button
        if (view == null) throw new RuntimeException("Custom MaterialDialog layout can not be null!");
        showCheckInInfo(view); // show proper text in TextView
        watchPassword(view, positiveButton); // adjust positive button state when password entered

        // show MaterialDialog
        final Window window = dialog.getWindow();
        // Asks for the soft keyboard to show with the dialog so the password can be typed at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // show soft keyboard
        dialog.show();
    }

    private static void watchPassword(View view, View positiveButton) {
        final EditText editTextPassword = (EditText) view.findViewById(R.id.editText_password);
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* nothing */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final int length = s.length();
                // For example, deleting the last character leaves length 0 and disables the button
                // again.
                final boolean hasPassword = length > 0;
                positiveButton.setEnabled(hasPassword);
            }

            @Override
            public void afterTextChanged(Editable s) { /* nothing */ }
        });
    }

    private void showCheckInInfo(View view) {
        final TextView textViewProject = (TextView) view.findViewById(R.id.textView);
        final String projectMembers;
        // Only a count of exactly 1 uses the singular text; every other count, 0 included, uses
        // the plural text.
        if (scannedCount == 1) projectMembers = activity.getString(R.string.checkInfoSingular, 1);
        else projectMembers = activity.getString(R.string.checkInfoPlural, scannedCount);
        textViewProject.setText(projectMembers);
    }


    // threads

    private final class VerifyPasswordRunnable implements Runnable {
        private final EditText editText;

        private VerifyPasswordRunnable(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void run() {
            // The text is read on the worker thread at the moment the thread runs.
            final String password = editText.getText().toString();
            // Verifies the password of the pnr stored in Prefs, not of any scanned member.
            final long pnr = Prefs.Companion.getPnr();
            final LoginResult result = LoginKt.postUserVerify(pnr, password);
            // Any result other than LoginResult.Failure is treated as a successful verification.
            if (result instanceof LoginResult.Failure) {
                final String message = ((LoginResult.Failure) result).getMessage();
                activity.runOnUiThread(new PasswordErrorRunnable(editText, message));
            } else {
                // Runs on the worker thread, not the UI thread.
                control.verifiedPassword();
            }
        }
    }

    private final class PasswordErrorRunnable implements Runnable {

        private final EditText editText;
        private final String message;

        private PasswordErrorRunnable(EditText editText, String message) {
            this.editText = editText;
            this.message = message;
        }

        @Override
        public void run() {
            // Runs on the UI thread and shows the server's message as the field's error marker.
            editText.setError(message);
        }
    }

}
