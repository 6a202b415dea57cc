package de.velnenia.scaffolding.app.prefs

/** What a task shows, in the order the user chose. */
enum class TaskContent {
    TaskName,
    TaskTitle
}
