/*
 * Storage contract for cached tools: read them by tool type, and insert or delete any number of
 * them at once.
 */
package de.velnenia.scaffolding.app.features.tools.database

import de.velnenia.scaffolding.app.features.tools.ToolsType
import de.velnenia.scaffolding.app.features.tools.model.Tool

interface ToolsDao {
    suspend fun getByType(toolsType: ToolsType): List<Tool>
    suspend fun insert(vararg project: Tool)
    suspend fun delete(vararg project: Tool)
}
