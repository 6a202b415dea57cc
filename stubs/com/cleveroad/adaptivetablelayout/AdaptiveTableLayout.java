// Stand-in for com.cleveroad:adaptivetablelayout (not served by any registry): a view group that
// shows every cell of its adapter at once, the header row on top and the header column on the
// left, each cell sized by the adapter. It neither scrolls nor recycles views.
package com.cleveroad.adaptivetablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class AdaptiveTableLayout extends ViewGroup implements AdaptiveTableDataSetObserver {
    @Nullable
    private LinkedAdaptiveTableAdapter<ViewHolder> adapter;
    private ViewHolder[][] holders = new ViewHolder[0][0];

    public AdaptiveTableLayout(Context context) {
        super(context);
    }

    public AdaptiveTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(@Nullable LinkedAdaptiveTableAdapter<? extends ViewHolder> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this);
        }
        this.adapter = (LinkedAdaptiveTableAdapter<ViewHolder>) adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this);
        }
        createHolders();
    }

    @Nullable
    public LinkedAdaptiveTableAdapter<? extends ViewHolder> getAdapter() {
        return adapter;
    }

    private void createHolders() {
        removeAllViews();
        if (adapter == null) {
            holders = new ViewHolder[0][0];
            requestLayout();
            return;
        }
        int rows = adapter.getRowCount();
        int columns = adapter.getColumnCount();
        holders = new ViewHolder[rows][columns];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                ViewHolder holder;
                if (row == 0 && column == 0) holder = adapter.onCreateLeftTopHeaderViewHolder(this);
                else if (row == 0) holder = adapter.onCreateColumnHeaderViewHolder(this);
                else if (column == 0) holder = adapter.onCreateRowHeaderViewHolder(this);
                else holder = adapter.onCreateItemViewHolder(this);
                holder.setRowIndex(row);
                holder.setColumnIndex(column);
                holders[row][column] = holder;
                addView(holder.getItemView());
                bind(holder);
            }
        }
        requestLayout();
    }

    private void bind(ViewHolder holder) {
        int row = holder.getRowIndex();
        int column = holder.getColumnIndex();
        if (row == 0 && column == 0) adapter.onBindLeftTopHeaderViewHolder(holder);
        else if (row == 0) adapter.onBindHeaderColumnViewHolder(holder, column);
        else if (column == 0) adapter.onBindHeaderRowViewHolder(holder, row);
        else adapter.onBindViewHolder(holder, row, column);
    }

    @Nullable
    private ViewHolder getViewHolder(int row, int column) {
        if (row < 0 || row >= holders.length || column < 0 || column >= holders[row].length) return null;
        return holders[row][column];
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter == null) return;
        if (holders.length != adapter.getRowCount()
                || (holders.length > 0 && holders[0].length != adapter.getColumnCount())) {
            createHolders();
            return;
        }
        for (ViewHolder[] row : holders) {
            for (ViewHolder holder : row) bind(holder);
        }
        requestLayout();
    }

    @Override
    public void notifyItemChanged(int rowIndex, int columnIndex) {
        ViewHolder holder = getViewHolder(rowIndex, columnIndex);
        if (holder != null) {
            bind(holder);
            requestLayout();
        }
    }

    private int widthOf(int column) {
        return column == 0 ? adapter.getHeaderRowWidth() : adapter.getColumnWidth(column);
    }

    private int heightOf(int row) {
        return row == 0 ? adapter.getHeaderColumnHeight() : adapter.getRowHeight(row);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int row = 0; row < holders.length; row++) {
            height += heightOf(row);
            for (int column = 0; column < holders[row].length; column++) {
                if (row == 0) width += widthOf(column);
                holders[row][column].getItemView().measure(
                        MeasureSpec.makeMeasureSpec(widthOf(column), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightOf(row), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int row = 0; row < holders.length; row++) {
            int left = 0;
            for (int column = 0; column < holders[row].length; column++) {
                View view = holders[row][column].getItemView();
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                left += widthOf(column);
            }
            top += heightOf(row);
        }
    }
}
