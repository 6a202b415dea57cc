/*
 * Groups the input fields of a resource create/edit form, checks a few field lengths and converts
 * the field contents into a ResourceEntry. Free-text fields are read through text(). Business
 * sector, validSince, validUntil, generalInspection and emissionTest are read from each layout's
 * tag instead, so whatever fills the form must store a String tag there. userId defaults to null
 * and is copied into the entry unchanged.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import com.google.android.material.textfield.TextInputLayout

import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.ProfilePictureViews

data class CreateEditResourceViews(
    val longText: TextInputLayout,
    val shortText: TextInputLayout,
    val group: TextInputLayout,
    val info: TextInputLayout,
    val storageLocation: TextInputLayout,
    val businessSector: TextInputLayout,
    val validSince: TextInputLayout,
    val validUntil: TextInputLayout,
    val generalInspection: TextInputLayout,
    val emissionTest: TextInputLayout,
    val fuelConsumption: TextInputLayout,

    val profilePictureViews: ProfilePictureViews,

    val userId: Long? = null
) {
    /**
     * Only three fields are bounded, inclusively: shortText at 50, group at 20 and storageLocation
     * at 30 characters. A 51-character short text fails the whole form. Every other field is
     * unchecked.
     */
    fun isValidInput(): Boolean {
        return shortText.text().length <= 50
            && group.text().length <= 20
            && storageLocation.text().length <= 30
    }

    /**
     * Builds a new entry with the given id. Inside apply, the this@ labels make sure this class's
     * views are read where a plain name could resolve to a property of the entry.
     */
    fun toResource(id: Long): ResourceEntry {
        return ResourceEntry().apply {
            this.id = id

            gruppe = this@CreateEditResourceViews.group.text()
            kurzname = shortText.text()
            langtext = longText.text()
            info = this@CreateEditResourceViews.info.text()
            lagerort = storageLocation.text()

            // A missing or non-String tag becomes an empty string, never null.
            gb1 = businessSector.tag as? String ?: ""
            vondat = validSince.tag as? String ?: ""
            bisdat = validUntil.tag as? String ?: ""
            hu = generalInspection.tag as? String ?: ""
            asu = emissionTest.tag as? String ?: ""
            this.userId = this@CreateEditResourceViews.userId
            fuelConsumption = this@CreateEditResourceViews.fuelConsumption.text()
        }
    }
}
