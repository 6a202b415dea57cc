/*
 * Wires the tools feature into Koin: the DAO comes from the shared AppDatabase, the API is the
 * ToolsApiFuel object, and the repository receives both by type.
 */
package de.velnenia.scaffolding.app.features.tools

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.features.tools.api.ToolsApi
import de.velnenia.scaffolding.app.features.tools.api.ToolsApiFuel
import de.velnenia.scaffolding.app.features.tools.database.ToolsDao
import org.koin.dsl.module

object Tools {
    val module = module {
        single<ToolsDao> { get<AppDatabase>().toolsDao() }
        single<ToolsApi> { ToolsApiFuel }
        single<ToolsRepository> { ToolsRepository(get(), get()) }
    }
}
