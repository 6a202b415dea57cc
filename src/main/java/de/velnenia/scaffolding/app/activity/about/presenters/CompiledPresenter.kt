package de.velnenia.scaffolding.app.activity.about.presenters

import de.velnenia.scaffolding.BuildConfig

/**
 * The date this build was compiled, as written into the build configuration.
 */
object CompiledPresenter {
    val date: String
        get() = BuildConfig.BUILD_DATE
}
