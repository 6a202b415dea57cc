/*
 * Maps each ProjectType to its localized display label, and the when has no else, so a new type
 * needs a new branch.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ProjectType

fun ProjectType.toPrettyString(): String = when (this) {
    ProjectType.All -> getAppString(R.string.all)
    ProjectType.Project -> getAppString(R.string.project)
    ProjectType.FrameContract -> getAppString(R.string.frameContract)
}
