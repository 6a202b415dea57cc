/*
 * SyncAdapter extension that syncs tools through toolsRepository, only for
 * ToolsType.GraphicalMeasurement.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.features.tools.ToolsType

internal suspend fun SyncAdapter.syncTools() {
    toolsRepository.syncToolsByType(ToolsType.GraphicalMeasurement)
}
