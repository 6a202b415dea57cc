/*
 * Koin module for the project list: the list view model gets a nullable parent id parameter plus
 * four injected dependencies, and the filter view model gets one.
 */
package de.velnenia.scaffolding.app.ui.projectlist

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object FilterableProjectList
{
    val module: Module = module()
    {
        viewModel { (parentId: Long?) -> FilterableProjectListViewModel(parentId, get(), get(), get(), get()) }
        viewModel { FilterableProjectListFilterViewModel(get()) }
    }

}
