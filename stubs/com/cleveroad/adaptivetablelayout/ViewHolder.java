// Stand-in for com.cleveroad:adaptivetablelayout (not served by any registry): the view holder of
// AdaptiveTableLayout, with the members the matrix editor uses.
package com.cleveroad.adaptivetablelayout;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewHolder {
    @NonNull
    View getItemView();

    int getRowIndex();

    void setRowIndex(int rowIndex);

    int getColumnIndex();

    void setColumnIndex(int columnIndex);
}
