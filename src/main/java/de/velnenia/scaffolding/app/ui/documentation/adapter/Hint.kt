package de.velnenia.scaffolding.app.ui.documentation.adapter

import de.velnenia.scaffolding.app.utilities.VirtualAssistant as VA

/** The Call to Action [content] can be contextualized for a [VirtualAssistant] */
sealed class Hint(
    val content: VA.Content,
) {

    class VirtualAssistant(
        content: VA.Content,
    ) : Hint(content)

    /**
     * Also carries the action to run when the hint's target is clicked.
     */
    class Finish(
        content: VA.Content,
        val onTargetClick: () -> Unit,
    ) : Hint(content)

}
