package de.velnenia.scaffolding.app.ui.dialogs

import androidx.annotation.StringRes
import org.joda.time.DateTime

/**
 * Content of a "continue or start new" dialog; with no [continueTextRes] (0) only starting new is
 * offered.
 */
data class DialogItem(
    @StringRes val titleRes: Int,
    @StringRes val bodyRes: Int,
    val date: DateTime,
    @StringRes val continueTextRes: Int = 0,
    @StringRes val startNewTextRes: Int,
    val onContinue: (() -> Unit)? = null,
    val onStartNew: () -> Unit
)
