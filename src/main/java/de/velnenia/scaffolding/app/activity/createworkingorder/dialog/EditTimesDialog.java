/*
 * Lets the user change a planned from/to time pair in a dialog and reports the result to the
 * fragment through ChangedTimes. start builds the dialog, copies the original times into
 * selectedFrom and selectedTo, and makes each label open a TimePickerDialog tagged "0" or "1" with
 * the fragment as the picker's listener. onDialogTimeSet takes that same 0 or 1 as its reference,
 * updates the matching time and label, and enables OK only while from is strictly before to. start
 * must run first, because onDialogTimeSet uses the dialog, the labels and the selected times that
 * start sets.
 */
package de.velnenia.scaffolding.app.activity.createworkingorder.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.manageworkingorders.PickWorkingOrderDetailsFragment;
import de.velnenia.scaffolding.app.utilities.DateKt;

import org.joda.time.DateTime;

public class EditTimesDialog {

    private final Context context;
    private final PickWorkingOrderDetailsFragment fragment;
    private final ChangedTimes listener;
    private final DateTime originalFrom;
    private final DateTime originalTo;

    private DateTime selectedFrom;
    private DateTime selectedTo;

    private MaterialDialog dialog;

    private TextView fromTextView;
    private TextView toTextView;

    private final AppCompatActivity activity;

    /**
     * context must be an AppCompatActivity or the cast throws ClassCastException. The fragment
     * doubles as the ChangedTimes listener and as the time picker callback.
     */
    public EditTimesDialog(final PickWorkingOrderDetailsFragment fragment, final Context context, DateTime originalFrom, DateTime originalTo) {
        this.fragment = fragment;
        this.context = context;
        this.activity = (AppCompatActivity) context;
        this.originalFrom = originalFrom;
        this.originalTo = originalTo;
        this.listener = fragment;
    }

    /**
     * Only the hour and minute change; the date, seconds and milliseconds of the selected time are
     * kept. Example: with from 08:00 and to 16:00, setting from to 16:00 makes the two equal and
     * disables OK, while setting it to 15:30 enables OK again.
     */
    public void onDialogTimeSet(final int reference, final int hour, final int minute) {
        if (reference == 0) {
            // from
            selectedFrom = selectedFrom.withHourOfDay(hour);
            selectedFrom = selectedFrom.withMinuteOfHour(minute);
            final String formattedTime = DateKt.getHourMinutes(selectedFrom);
            final String text = context.getString(R.string.plannedFrom, formattedTime);
            fromTextView.setText(text);
        } else if (reference == 1) {
            // to
            selectedTo = selectedTo.withHourOfDay(hour);
            selectedTo = selectedTo.withMinuteOfHour(minute);
            final String formattedTime = DateKt.getHourMinutes(selectedTo);
            final String text = context.getString(R.string.plannedTo, formattedTime);
            toTextView.setText(text);
        } else {
            // Any reference other than 0 or 1 throws.
            final String message = String.format("Unknown reference passed: %s", reference);
            throw new RuntimeException(message);
        }

        if (selectedFrom.isAfter(selectedTo) || selectedFrom.isEqual(selectedTo)) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        } else {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
        }
    }

    public void start() {

        // This local shadows the field, which is assigned only just before show.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.setTimes)
                .positiveText(R.string.mdtp_ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Passes the selected values, which are still the originals if no picker
                        // was used. Cancel never calls the listener.
                        listener.changedTimes(selectedFrom, selectedTo);
                    }
                })
                .customView(R.layout.dialog_pick_times, true) // inflate view
                .build();

        final View view = dialog.getCustomView();

        // getCustomView returns null when no custom view was inflated, and the code below cannot
        // run without one.
        if (view == null) {
            throw new RuntimeException("Custom MaterialDialog layout is null?!");
        }

        // The working copies start from the originals; the originals themselves stay unchanged and
        // are only used for the first label texts.
        selectedFrom = new DateTime(originalFrom);
        selectedTo = new DateTime(originalTo);

        final TextView fromTextView = (TextView) view.findViewById(R.id.textView_from);
        final TextView toTextView = (TextView) view.findViewById(R.id.textView_to);

        this.fromTextView = fromTextView;
        this.toTextView = toTextView;

        {
            final String formattedTime = DateKt.getHourMinutes(originalFrom);
            final String text = context.getString(R.string.plannedFrom, formattedTime);
            fromTextView.setText(text);
        }

        {
            final String formattedTime = DateKt.getHourMinutes(originalTo);
            final String text = context.getString(R.string.plannedTo, formattedTime);
            toTextView.setText(text);
        }

        fromTextView.setOnClickListener(new EditTimesDialog.TimeClickListener(0, fragment, activity));
        toTextView.setOnClickListener(new EditTimesDialog.TimeClickListener(1, fragment, activity));

        // Stored before show so that onDialogTimeSet can reach the positive button.
        this.dialog = dialog;
        dialog.show();
    }

    /**
     * position becomes the picker's fragment tag ("0" or "1"), which is how the result can be tied
     * back to the from or to label.
     */
    private static class TimeClickListener implements View.OnClickListener {

        private final int position;
        private final PickWorkingOrderDetailsFragment fragment;
        private final AppCompatActivity activity;

        TimeClickListener(int position, final PickWorkingOrderDetailsFragment fragment, final AppCompatActivity activity) {
            this.position = position;
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The second argument puts the picker in 24-hour mode.
            TimePickerDialog
                    .newInstance(fragment, true)
                    .show(activity.getSupportFragmentManager(), String.valueOf(position));
        }
    }

    public interface ChangedTimes {
        void changedTimes(final DateTime dateFrom, final DateTime dateTo);
    }
}
