/*
 * Turns each placeholder kind into a string value. User id and name come from Prefs.pnr (the name
 * via EmployeeEntry), dates come from today(), and the remaining kinds come from the project or
 * working order of the DynamicEntity passed to mapToValue.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.today
import libs.kodatimes.toUtc

enum class DefaultApiValue {
    CURRENT_USER_ID,
    CURRENT_USER_DISPLAYNAME,
    CURRENT_DATE,
    CURRENT_DATETIME_LOCAL,
    CURRENT_DATETIME_UTC,
    CUSTOMER_NAME,
    PROJECT_TITLE,
    PROJECT_INFO,
    WO_TITLE,
    WO_DESCRIPTION;

    /**
     * The entity defaults to an empty DynamicEntity, which suits only the user and date kinds.
     * CUSTOMER_NAME needs a wo when project is null, and PROJECT_TITLE and PROJECT_INFO need a
     * project; otherwise the !! throws NullPointerException. The WO kinds return null when wo is
     * null.
     */
    suspend fun mapToValue(entity: DynamicEntity = DynamicEntity()): String? {
        return when (this) {
            CURRENT_USER_ID -> Prefs.pnr.toString()
            CURRENT_USER_DISPLAYNAME -> EmployeeEntry.fetchNameSafe(Prefs.pnr)
            CURRENT_DATE -> today().convert(DisplayOption.ServerDay)
            CURRENT_DATETIME_LOCAL -> today().convert(DisplayOption.ServerDayTime)
            // Same display option as the local variant, but converted to UTC first.
            CURRENT_DATETIME_UTC -> today().toUtc().convert(DisplayOption.ServerDayTime)
            CUSTOMER_NAME -> entity.project.let { project ->
                if (project == null) entity.wo!!.customerName else project.customerName
            }
            PROJECT_TITLE -> entity.project!!.title
            // Blank or null info falls back to the localized notSet string.
            PROJECT_INFO -> entity.project!!.info.orNullIfBlank() ?: R.string.notSet.s()
            WO_TITLE -> entity.wo?.workingOrderTitle
            WO_DESCRIPTION -> entity.wo?.workingOrderDescription
        }
    }
}
