// Stand-in for com.cleveroad:adaptivetablelayout (not served by any registry): the base view
// holder, keeping its view and the table position it is bound to.
package com.cleveroad.adaptivetablelayout;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ViewHolderImpl implements ViewHolder {
    private final View itemView;
    private int rowIndex;
    private int columnIndex;

    public ViewHolderImpl(@NonNull View itemView) {
        this.itemView = itemView;
    }

    @NonNull
    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    @Override
    public int getColumnIndex() {
        return columnIndex;
    }

    @Override
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }
}
