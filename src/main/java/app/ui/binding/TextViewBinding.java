/*
 * Binds the text_view layout, whose root is itself a text view; the binding exposes that same
 * object both as the root and as the text field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.AppLayouts;

public final class TextViewBinding {
    private final TextView rootView;

    public final TextView text;

    private TextViewBinding(TextView rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static TextViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        View root = inflater.inflate(AppLayouts.text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextViewBinding bind(View rootView) {
        // Explicit null check for a clear message; a non-TextView root fails at the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView textView = (TextView) rootView;

        // The same reference is passed twice, so text and getRoot never differ.
        return new TextViewBinding(textView, textView);
    }
}
