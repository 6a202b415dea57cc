/*
 * Marks projects as finished by passing them to ProjectWorker with the FINISH action.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.workers.ProjectWorker

object ProjectFinishable : Finishable<ProjectEntry> {
    override suspend fun finish(vararg entrys: ProjectEntry): ApiResponse<Int> {
        ProjectWorker.markProjectsAs(UpdateAction.FINISH, *entrys)
        // Success with the finished message follows directly once the marking call returns without
        // throwing.
        return ApiResponse.success(R.string.finishedProject)
    }
}
