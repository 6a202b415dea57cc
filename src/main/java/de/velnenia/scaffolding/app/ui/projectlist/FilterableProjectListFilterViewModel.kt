/*
 * View model for the project list filter screen, holding the label list it observes.
 */
package de.velnenia.scaffolding.app.ui.projectlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.features.label.LabelRepository

class FilterableProjectListFilterViewModel(labelRepo: LabelRepository) : ViewModel()
{
    private val labelRepository = labelRepo

    /**
     * Live list from the label repository for the Project relation type, with null passed as the
     * second argument.
     */
    val labels: LiveData<List<LabelEntry>> = labelRepository.getAllLive(RelType.Project, null)
}
