/*
 * A migration step that does nothing when invoked and returns Unit.
 */
package de.velnenia.scaffolding.app.database.migrations

object NoOpMigrationStep : () -> Unit {
    override fun invoke() = Unit
}
