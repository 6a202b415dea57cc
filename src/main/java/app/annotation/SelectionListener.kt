package app.annotation

import shapes.Shape2

interface SelectionListener {

    /**
     * The parameter is nullable, so a call can report that no label is selected.
     */
    fun onLabelSelected(item: Shape2?)

    fun onLabelAdded(item: Shape2)

    fun onLabelRemoved(item: Shape2)
}
