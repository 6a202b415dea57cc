package de.velnenia.scaffolding.app.ui.dialogs

import androidx.fragment.app.FragmentActivity

/** A dialog shown on an activity that reports how it ended through [DialogResult]. */
abstract class RegularDialog {
    abstract fun show(activity: FragmentActivity, onResult: (DialogResult<*>) -> Unit)
}
