package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry

/**
 * The project and working order a documentation form is filled for; default values such as
 * ${PROJECT_TITLE} or ${WO_TITLE} are read from them.
 */
data class DynamicEntity(val project: ProjectEntry? = null, val wo: WorkingOrderEntry? = null)
