/*
 * Binds the vehicle confirmation dialog layout to typed fields under a ConstraintLayout. The
 * fields are three AutoCompleteTextView fields for driver, co-driver and trip type, a mileage
 * input, a TextInputLayout for each of those four, and a photo view. inflate builds the tree and
 * hands its root to bind, which looks up the nine children by id in a fixed order. Either every
 * view is found and a binding holding them all is returned, or the first absent one is named in a
 * NullPointerException.
 */
package de.velnenia.scaffolding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.utilities.views.AspectRatioPhotoView;

import androidx.viewbinding.ViewBindings;

public final class DialogConfirmVehicleBinding {
    private final ConstraintLayout root;

    public final AutoCompleteTextView coDriver;

    /**
     * Each text field has a separate TextInputLayout field; the layout and the inner field are
     * distinct views, each looked up by its own id.
     */
    public final TextInputLayout coDriverLayout;

    public final AutoCompleteTextView driver;

    public final TextInputLayout driverLayout;

    public final TextInputEditText mileage;

    public final TextInputLayout mileageLayout;

    /**
     * bind only casts the view found under the picture id to this type.
     */
    public final AspectRatioPhotoView picture;

    public final AutoCompleteTextView tripType;

    public final TextInputLayout tripTypeLayout;

    private DialogConfirmVehicleBinding(final ConstraintLayout root,
            final AutoCompleteTextView coDriver, final TextInputLayout coDriverLayout,
            final AutoCompleteTextView driver, final TextInputLayout driverLayout,
            final TextInputEditText mileage, final TextInputLayout mileageLayout,
            final AspectRatioPhotoView picture, final AutoCompleteTextView tripType,
            final TextInputLayout tripTypeLayout) {
        this.root = root;
        this.coDriver = coDriver;
        this.coDriverLayout = coDriverLayout;
        this.driver = driver;
        this.driverLayout = driverLayout;
        this.mileage = mileage;
        this.mileageLayout = mileageLayout;
        this.picture = picture;
        this.tripType = tripType;
        this.tripTypeLayout = tripTypeLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static DialogConfirmVehicleBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogConfirmVehicleBinding inflate(final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflation never attaches; attaching is a separate step below, and attachToParent true
        // needs a non-null parent.
        final View root = inflater.inflate(R.layout.dialog_confirm_vehicle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogConfirmVehicleBinding bind(final View rootView) {
        // Leaving the block reports the id of the view that was not found.
        int id;
        missingId: {
            // Lookups run in alphabetical order of field names, so when several views are missing
            // the earliest in that order is reported. For example, if driver and tripType are both
            // absent, the message names driver.
            id = R.id.coDriver;
            final AutoCompleteTextView coDriver = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
            if (coDriver == null) {
                break missingId;
            }

            id = R.id.coDriverLayout;
            final TextInputLayout coDriverLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (coDriverLayout == null) {
                break missingId;
            }

            id = R.id.driver;
            final AutoCompleteTextView driver = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
            if (driver == null) {
                break missingId;
            }

            id = R.id.driverLayout;
            final TextInputLayout driverLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (driverLayout == null) {
                break missingId;
            }

            id = R.id.mileage;
            final TextInputEditText mileage = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (mileage == null) {
                break missingId;
            }

            id = R.id.mileageLayout;
            final TextInputLayout mileageLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (mileageLayout == null) {
                break missingId;
            }

            id = R.id.picture;
            // A view with this id that is not an AspectRatioPhotoView fails with
            // ClassCastException, not with the missing-view error.
            final AspectRatioPhotoView picture = (AspectRatioPhotoView) ViewBindings.findChildViewById(rootView, id);
            if (picture == null) {
                break missingId;
            }

            id = R.id.tripType;
            final AutoCompleteTextView tripType = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
            if (tripType == null) {
                break missingId;
            }

            id = R.id.tripTypeLayout;
            final TextInputLayout tripTypeLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tripTypeLayout == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded; the root must be a ConstraintLayout or
            // the cast throws.
            return new DialogConfirmVehicleBinding((ConstraintLayout) rootView, coDriver,
                    coDriverLayout, driver, driverLayout, mileage, mileageLayout, picture, tripType,
                    tripTypeLayout);
        }
        // id still holds the value of the lookup that failed, and getResourceName turns it into
        // its resource name.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
