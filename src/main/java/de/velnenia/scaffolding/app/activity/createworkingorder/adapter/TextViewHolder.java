/*
 * Holds one row view and its TextView with id textView, looked up once in the constructor.
 * updateBackground shows selection by switching the typeface between bold and normal, not by
 * changing the background.
 */
package de.velnenia.scaffolding.app.activity.createworkingorder.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

public class TextViewHolder extends RecyclerView.ViewHolder {

    public final View view;

    private final TextView textView;

    public TextViewHolder(View view) {
        super(view);
        this.view = view;
        // The row layout must contain R.id.textView; otherwise textView is null and the later
        // calls throw NullPointerException.
        textView = (TextView) view.findViewById(R.id.textView);
    }

    public void updateBackground(boolean isSelected) {
        if (isSelected) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
