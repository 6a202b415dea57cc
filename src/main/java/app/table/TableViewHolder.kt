package app.table

import android.view.View
import com.cleveroad.adaptivetablelayout.ViewHolderImpl

/** Base of the matrix table's view holders. */
abstract class TableViewHolder(itemView: View) : ViewHolderImpl(itemView)
