/*
 * Holds one immutable UI snapshot of a scaffold's media, with the loaded scaffold, server-side and
 * own files, and separate loading flags for media and entity.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry

data class ScaffoldMediaState(
    val scaffold: ScaffoldEntry? = null,
    val serverFiles: List<WorkingOrderFileEntry> = listOf(),
    val ownFiles: List<PhotoEntry> = listOf(),
    val isMediaLoading: Boolean = false,
    val isEntityLoading: Boolean = true
)
