/*
 * Holds the eleven rows of the project edit form, each passed in at construction, and hands each
 * one out through its own accessor. The form code can then reach a row without knowing how it was
 * built. The accessors return the same row objects every time and never create new ones.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import de.velnenia.scaffolding.app.utilities.view.CheckBoxRow
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.views.RowView

/**
 * The rows of the project edit form. The start date row is reached through ktrRow.
 */
class ProjectViews(
    private val name: RowView,
    private val address: RowView,
    private val postalCode: RowView,
    private val city: RowView,
    private val startDate: RowView,
    private val contactPerson: RowIconText,
    private val customer: RowIconText,
    private val info: RowView,
    private val color: RowIconText,
    private val frameContract: CheckBoxRow,
    private val labels: RowView
) {
    fun nameRow() = name
    fun addressRow() = address
    fun postalRow() = postalCode
    fun cityRow() = city
    fun ktrRow() = startDate
    fun contactRow() = contactPerson
    fun customerRow() = customer
    fun infoRow() = info
    fun colorRow() = color
    fun frameRow() = frameContract
    fun labelRow() = labels
}
