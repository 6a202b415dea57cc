/*
 * Parcelable enum selecting the list variant. FOR_FRAMED_CONTRACT_PROJECT switches the pager's tab
 * titles.
 */
package de.velnenia.scaffolding.app.ui.filterableworkingorderlist

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class ViewType : Parcelable {
    FOR_WORKING_ORDER, FOR_PROJECT, FOR_FRAMED_CONTRACT_PROJECT
}
