package de.velnenia.scaffolding.app.ui.fullscreendialogs

/** Which projects a project list shows. */
enum class ProjectType {
    All,
    Project,
    FrameContract
}
