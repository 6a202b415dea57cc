/*
 * Koin module that builds a new SelectSubProjectViewModel from a project number on each injection.
 */
package de.velnenia.scaffolding.app.ui.documentation

import org.koin.dsl.module

object SelectSubProjects {

    val module = module {

        factory { (projectNo: Long) ->
            SelectSubProjectViewModel(projectNo, get())
        }

    }

}
