/*
 * Holds which chat content kinds are shown, texts and images, and converts them to and from
 * positional indices for a multi-choice list.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

data class ChatFilter(val texts : Boolean, val images: Boolean) {
    /**
     * Index 0 stands for texts and 1 for images, matching the order of asStrings.
     */
    fun asIndices(): List<Int> {
        return listOfNotNull(
            if (texts) 0 else null,
            if (images) 1 else null
        )
    }

    fun asStrings(): List<String> {
        return listOf(
            getAppString(R.string.projectChatFilterTexts),
            getAppString(R.string.projectChatFilterImages)
        )
    }

    fun areAllSelected() : Boolean {
        return texts && images
    }

    companion object {
        /**
         * Unknown indices are ignored, so listOf(1, 5) gives ChatFilter(false, true), and
         * asIndices turns that back into [1].
         */
        fun fromIndices(indices: List<Int>): ChatFilter {
            return ChatFilter(indices.contains(0), indices.contains(1))
        }
    }
}
