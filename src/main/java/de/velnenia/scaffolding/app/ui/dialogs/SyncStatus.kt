package de.velnenia.scaffolding.app.ui.dialogs

import androidx.annotation.DrawableRes
import de.velnenia.scaffolding.R

/** State of one row of the sync status dialog. */
sealed class SyncStatus {
    object Pending : SyncStatus()
    object Running : SyncStatus()

    /** A finished row shows [drawableRes] in place of its progress. */
    sealed class Finished(@DrawableRes val drawableRes: Int) : SyncStatus() {
        object Success : Finished(R.drawable.check)
        object Failure : Finished(R.drawable.refresh_alert)
    }
}
