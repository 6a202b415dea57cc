/*
 * Parcelable name-and-quantity pair that the manual measurement dialog prefills and returns.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ManualMeasurementInfo(
    val name: String,
    val quantity: Double
): Parcelable
