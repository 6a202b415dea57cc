/*
 * Registers a Koin factory that builds a new RoomStructureListViewModel for each lookup, using the
 * caller's parentId as projectId and resolving repositories with get().
 */
package de.velnenia.scaffolding.app.features.roomstructurelist

import org.koin.core.module.Module
import org.koin.dsl.module

object RoomStructure {
  val module: Module =
    module {
      factory { (parentId: Long) ->
        RoomStructureListViewModel(
          projectId = parentId,
          projectRepo = get(),
          entityStatusRepository = get(),
        )
      }
    }
}
