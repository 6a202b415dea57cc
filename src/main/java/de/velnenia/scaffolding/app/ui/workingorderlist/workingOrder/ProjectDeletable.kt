/*
 * Marks projects for deletion by handing them to ProjectWorker with the DELETE action.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.workers.ProjectWorker

object ProjectDeletable : Deletable<ProjectEntry> {
    override suspend fun delete(vararg entrys: ProjectEntry): ApiResponse<Int> {
        ProjectWorker.markProjectsAs(UpdateAction.DELETE, *entrys)
        // Success is reported as soon as the marking call returns; an exception from the worker
        // propagates instead.
        return ApiResponse.success(R.string.deleteProjectSuccess)
    }
}
