package de.velnenia.scaffolding.app.features.roomstructurelist

import ae.Module
import ge.module

object RoomStructure {
  val module: Module =
    module {
      // A new view model is built per request, with parentId taken from the caller's parameters.
      factory { (parentId: Long) ->
        RoomStructureListViewModel(
          parentId = parentId,
          projectRepository = get(),
          entityStatusRepository = get(),
        )
      }
    }
}
