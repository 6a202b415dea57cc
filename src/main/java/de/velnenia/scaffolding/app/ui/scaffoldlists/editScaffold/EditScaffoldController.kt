/*
 * Binds the scaffold edit screen to its selectedValues state. populateViews copies the stored
 * values into the views. setUpClickListeners makes each view open a location read, a date picker,
 * a text input or a type picker. Each of those callbacks both updates the visible view and
 * replaces selectedValues with a modified copy, so both functions share selectedValues as their
 * state. populateViews shows only what selectedValues holds at the time of the call; later edits
 * reach the views through the click callbacks.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists.editScaffold

import com.google.android.gms.maps.model.LatLng

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldType
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.utilities.DateDialog
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.toSearchableItems
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.showInputDialog
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple

/**
 * Blank or null strings are skipped so those views keep their current text, while the date is
 * written unconditionally.
 */
fun EditScaffoldUi.populateViews() {
    with(binding) {
        // Plain let is not null-safe here, so a null type is passed on to setTextIfNotNull as
        // null.
        selectedValues.type?.localizedString.let { type.setTextIfNotNull(it) }
        selectedValues.order.orNullIfBlank()?.let { order.setText(it) }
        selectedValues.location.orNullIfBlank()?.let { location.setText(it) }
        selectedValues.description.orNullIfBlank()?.let { shortDesc.setText(it) }
        selectedValues.detailDesc.orNullIfBlank()?.let { detailDesc.setText(it) }
        // Longitude goes to the left body and latitude to the right, matching the layout the GPS
        // click handler writes.
        selectedValues.gpsLocation?.let {
            gps.setLeftBody(it.longitude.toString())
            gps.setRightBody(it.latitude.toString())
        }
        date.setText(selectedValues.datePretty)
    }
}

fun EditScaffoldUi.setUpClickListeners() {
    with(binding) {

        gps.binding.image.makeClickableWithRipple {
            // With no last location known the click does nothing, leaving both the shown
            // coordinates and selectedValues unchanged.
            val lastLocation = VeroApp.lastLocation
            lastLocation?.apply {
                gps.setLeftBody(lastLocation.longitude.toString())
                gps.setRightBody(lastLocation.latitude.toString())
                // LatLng takes latitude first, so its argument order is the reverse of the
                // left/right display order.
                selectedValues = selectedValues.copy(gpsLocation = LatLng(lastLocation.latitude, lastLocation.longitude))
            }
        }

        date.makeClickableWithRipple {
            val fm = act.supportFragmentManager
            // The picker opens on the currently stored mounting date, taken at the start of that
            // day.
            val defaultTime = selectedValues.dateOfMounting.toDateTimeAtStartOfDay()
            // selectedValues is replaced before the view is updated because datePretty is read
            // from the new copy.
            DateDialog.showDatePickerDialog(fm, defaultTime, onSelectedDate = {
                selectedValues = selectedValues.copy(dateOfMounting = it)
                date.setText(selectedValues.datePretty)
            })
        }

        order.makeClickableWithRipple {
            with(order) {
                // A null subject becomes a single-space title. Blank input shows the placeholder
                // text, but the blank value itself is stored, so populateViews later skips it via
                // orNullIfBlank; the three handlers below follow the same pattern.
                showInputDialog(act, title = subject ?: " ", initialText = selectedValues.order, onDone = {
                    order.setText(if (it.isBlank()) R.string.bodyPlaceholder.s() else it)
                    selectedValues = selectedValues.copy(order = it)
                })
            }
        }

        location.makeClickableWithRipple {
            with(location) {
                showInputDialog(act, title = subject ?: " ", initialText = selectedValues.location, onDone = {
                    location.setText(if (it.isBlank()) R.string.bodyPlaceholder.s() else it)
                    selectedValues = selectedValues.copy(location = it)
                })
            }
        }

        shortDesc.makeClickableWithRipple {
            with(shortDesc) {
                showInputDialog(act, title = subject ?: " ", initialText = selectedValues.description, onDone = {
                    shortDesc.setText(if (it.isBlank()) R.string.bodyPlaceholder.s() else it)
                    selectedValues = selectedValues.copy(description = it)
                })
            }
        }

        detailDesc.makeClickableWithRipple {
            with(detailDesc) {
                showInputDialog(act, title = subject ?: " ", initialText = selectedValues.detailDesc, onDone = {
                    detailDesc.setText(if (it.isBlank()) R.string.bodyPlaceholder.s() else it)
                    selectedValues = selectedValues.copy(detailDesc = it)
                })
            }
        }

        type.makeClickableWithRipple {
            // Only these two labels are offered, translated when the click happens.
            val translatedValues  = listOf(R.string.scaffoldTyp, R.string.dailyWageTyp).map { it.s() }
            // The view text is set before the lookup because each ScaffoldType's localizedString
            // is compared against type.text; choosing the dailyWageTyp label stores the type whose
            // localizedString equals that label, and no match stores null.
            SearchableTextDialog(
                    act, R.string.scaffoldType,
                    items = translatedValues.toSearchableItems(),
                    selected = selectedValues.type?.localizedString,
                    onSelected = {
                        type.setText(it)
                        // map the chosen label back to its ScaffoldType
                        selectedValues = selectedValues.copy(type = ScaffoldType.values().firstOrNull { it.localizedString == type.text })
                    })
        }

    }
}
