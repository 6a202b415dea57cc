/*
 * Binds the seek_bar_form layout under a constraint layout: a check box, a text input layout with
 * a dropdown field, title, subtitle and value texts, and a VerticalSeekBar. Both inflate overloads
 * end in bind, which looks up the seven views in a fixed order and throws on the first missing
 * one, naming its resource id. The returned object only stores the found references alongside the
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.lukelorusso.verticalseekbar.VerticalSeekBar;

import app.res.AppIds;
import app.res.AppLayouts;
import androidx.viewbinding.ViewBindings;

public final class SeekBarFormBinding {
    private final ConstraintLayout rootView;

    public final CheckBox checkBox;

    public final AutoCompleteTextView dropdown;

    public final TextInputLayout inputLayout;

    public final VerticalSeekBar seekBar;

    public final TextView subtitleText;

    public final TextView titleText;

    public final TextView valueText;

    private SeekBarFormBinding(ConstraintLayout rootView, CheckBox checkBox,
            TextInputLayout inputLayout, AutoCompleteTextView dropdown,
            TextView titleText, TextView subtitleText, TextView valueText,
            VerticalSeekBar seekBar) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.inputLayout = inputLayout;
        this.dropdown = dropdown;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.seekBar = seekBar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SeekBarFormBinding inflate(LayoutInflater inflater) {
        // No parent: the root is not attached and gets no parent layout parameters.
        return inflate(inflater, null, false);
    }

    public static SeekBarFormBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppLayouts.seek_bar_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SeekBarFormBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        missingId: {
            // The id is check_box, not the item_check_box that CheckBoxBinding looks for.
            id = AppIds.check_box;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = AppIds.input;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = AppIds.dropdown_text;
            AutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
            if (dropdown == null) {
                break missingId;
            }

            // Titles use form_title_text and subtitle_text, unlike the item_ ids in
            // ImageButtonTextBinding.
            id = AppIds.form_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = AppIds.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = AppIds.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = AppIds.seek_bar;
            VerticalSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            // The root cast is the last step, so a wrong root type is noticed only when all seven
            // views were found.
            return new SeekBarFormBinding((ConstraintLayout) rootView, checkBox, inputLayout,
                    dropdown, titleText, subtitleText, valueText, seekBar);
        }
        // Reached only through a break, with id holding the first missing view's id. For example,
        // a layout that has every view except the seek bar reports seek_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
