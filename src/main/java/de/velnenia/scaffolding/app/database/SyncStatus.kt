package de.velnenia.scaffolding.app.database

/**
 * Upload state of an entry made in the app, stored by [name].
 */
enum class SyncStatus {
    Synced,
    Unsynced,
    InProgress
}
