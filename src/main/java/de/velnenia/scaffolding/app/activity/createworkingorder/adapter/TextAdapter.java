/*
 * Shows a list of strings in a RecyclerView, one inflated row per string, with at most one row
 * marked as selected by drawing its text in bold. Every mutator changes the list or the selection
 * and then calls notifyDataSetChanged, so all visible rows rebind and onBindViewHolder compares
 * each position with selectedPosition again. Each row either shares the one click listener or is
 * made non-clickable when none is given.
 */
package de.velnenia.scaffolding.app.activity.createworkingorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.velnenia.scaffolding.R;

import java.util.List;

public class TextAdapter extends RecyclerView.Adapter<TextViewHolder> {

    private final View.OnClickListener clickListener;

    /**
     * -1 means no row is selected, because no bound position ever equals it.
     */
    private int selectedPosition = -1;
    /**
     * Held by reference, not copied, so addText and clear also change the list the caller passed
     * in.
     */
    public List<String> content;
    private final int layoutId;


    public TextAdapter(List<String> content, int layoutId, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.content = content;
        this.layoutId = layoutId;
    }

    public void addText(String txt) {
        content.add(txt);
        notifyDataSetChanged();
    }

    public void clear() {
        content.clear();
        notifyDataSetChanged();
    }

    public void setSelected(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The list reference is swapped, so later addText and clear act on textList. selectedPosition
     * is kept, so it may now mark a different string or lie past the end.
     */
    public void update(List<String> textList) {
        content = textList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TextViewHolder viewHolder, int position) {
        viewHolder.updateBackground(position == selectedPosition);
        viewHolder.setText(content.get(position));
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Replaces whatever background the inflated layout declared.
        v.setBackgroundResource(R.drawable.ripple);
        // With no listener the row is made non-clickable. Otherwise every row gets the same
        // listener, which receives only the row view and must work out the position itself.
        if (clickListener == null) {
            v.setClickable(false);
        } else {
            v.setOnClickListener(clickListener);
        }
        return new TextViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return content.size();
    }
}
