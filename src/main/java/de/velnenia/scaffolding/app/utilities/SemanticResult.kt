package de.velnenia.scaffolding.app.utilities

/** Outcome of a user action or an upload, handed to callbacks and fullscreen dialog results. */
enum class SemanticResult {
    Success,
    Failure
}
