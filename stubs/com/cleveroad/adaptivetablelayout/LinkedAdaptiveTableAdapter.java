// Stand-in for com.cleveroad:adaptivetablelayout (not served by any registry): the adapter base
// class. Row 0 and column 0 are the headers; sizes are in pixels.
package com.cleveroad.adaptivetablelayout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkedAdaptiveTableAdapter<VH extends ViewHolder> {
    private final List<AdaptiveTableDataSetObserver> observers = new ArrayList<>();

    /** @return count of rows with the header row */
    public abstract int getRowCount();

    /** @return count of columns with the header column */
    public abstract int getColumnCount();

    @NonNull
    public abstract VH onCreateItemViewHolder(@NonNull ViewGroup parent);

    @NonNull
    public abstract VH onCreateColumnHeaderViewHolder(@NonNull ViewGroup parent);

    @NonNull
    public abstract VH onCreateRowHeaderViewHolder(@NonNull ViewGroup parent);

    @NonNull
    public abstract VH onCreateLeftTopHeaderViewHolder(@NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH viewHolder, int row, int column);

    public abstract void onBindHeaderColumnViewHolder(@NonNull VH viewHolder, int column);

    public abstract void onBindHeaderRowViewHolder(@NonNull VH viewHolder, int row);

    public abstract void onBindLeftTopHeaderViewHolder(@NonNull VH viewHolder);

    public abstract int getColumnWidth(int column);

    public abstract int getHeaderColumnHeight();

    public abstract int getRowHeight(int row);

    public abstract int getHeaderRowWidth();

    public void registerDataSetObserver(@NonNull AdaptiveTableDataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(@NonNull AdaptiveTableDataSetObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataSetChanged() {
        for (AdaptiveTableDataSetObserver observer : new ArrayList<>(observers)) {
            observer.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int rowIndex, int columnIndex) {
        for (AdaptiveTableDataSetObserver observer : new ArrayList<>(observers)) {
            observer.notifyItemChanged(rowIndex, columnIndex);
        }
    }
}
