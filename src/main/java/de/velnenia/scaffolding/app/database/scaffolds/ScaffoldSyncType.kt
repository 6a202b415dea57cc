package de.velnenia.scaffolding.app.database.scaffolds

/**
 * What an unsynced scaffold entry is waiting to upload as: a scaffold or a part of one.
 */
enum class ScaffoldSyncType {
    Scaffold,
    Part
}
