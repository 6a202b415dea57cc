package de.velnenia.scaffolding.app.activity.about.presenters

import de.velnenia.scaffolding.app.prefs.Prefs

/**
 * The principal the user is signed in to.
 */
object PrincipalPresenter {
    val principal: String
        get() = Prefs.principal
}
