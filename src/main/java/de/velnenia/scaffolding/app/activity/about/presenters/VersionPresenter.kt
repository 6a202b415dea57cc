/*
 * Holds three fixed version strings as compile-time constants in a companion object, so they can
 * be read without creating an instance.
 */
package de.velnenia.scaffolding.app.activity.about.presenters

class VersionPresenter {
    companion object {
        const val version = "4.14.0 (21)"
        const val realmVersion = "238"
        const val roomVersion = "20"
    }
}
