// Stand-in for com.cleveroad:adaptivetablelayout (not served by any registry): what a table is
// told when its adapter's data change.
package com.cleveroad.adaptivetablelayout;

public interface AdaptiveTableDataSetObserver {
    void notifyDataSetChanged();

    void notifyItemChanged(int rowIndex, int columnIndex);
}
