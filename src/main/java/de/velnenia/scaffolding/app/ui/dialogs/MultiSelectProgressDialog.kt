/*
 * Shows a dialog that cannot be cancelled, with a horizontal progress bar that other code moves
 * forward by calling notifyProgress, which sends a local broadcast carrying progress and max. show
 * builds the dialog and registers a receiver for that broadcast once the dialog is visible. It
 * unregisters the receiver in the dismiss listener and reports Dismissed through onResult. Each
 * broadcast redraws the bar, the percentage and the count, and the dialog closes itself once
 * progress equals max. Updates sent before the dialog is shown have no receiver to reach.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.extensions.createBroadcastReceiver
import de.velnenia.scaffolding.app.utilities.extensions.getInt
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.registerLocalReceiver
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.unregisterLocalReceiver
import de.velnenia.scaffolding.databinding.DialogHorizontalProgressBinding
import kotlin.math.roundToInt
import kotlin.properties.Delegates

object MultiSelectProgressDialog : RegularDialog() {

    /**
     * The broadcast is the only link between the caller and the dialog, so callers need no
     * reference to the shown instance.
     */
    fun notifyProgress(progress: Int, max: Int) {
        VeroApp.sendLocalBroadcast(
            intentOf {
                action = ProgressAction
                putExtra(ExtraProgress, progress)
                putExtra(ExtraMax, max)
            }
        )
    }

    override fun show(activity: FragmentActivity, onResult: (DialogResult<*>) -> Unit) {
        val contentBinding = DialogHorizontalProgressBinding.inflate(activity.layoutInflater).apply {
            // Starts at 0 of 0, which shows 0 percent because updateProgressViews divides by at
            // least 1.
            updateProgressViews(this, 0, 0)
            caption.setText(R.string.dialogMultiSelectProgressCaption)
        }

        // one receiver per shown dialog, registered once the dialog is visible
        var progressObserver: BroadcastReceiver by Delegates.notNull()

        MaterialDialog.Builder(activity)
            .title(R.string.dialogMultiSelectProgressTitle)
            .customView(contentBinding.root, false)
            // progress dialogs may not be cancelled or dismissed:
            .cancelable(false)
            .dismissListener {
                activity.unregisterLocalReceiver(progressObserver)
                onResult(DialogResult.Dismissed)
            }
            .build().apply {
                setOnShowListener {
                    // The receiver is created in the show listener, so it exists only once the
                    // dialog is visible; the dismiss listener relies on it having been assigned.
                    progressObserver = createBroadcastReceiver { _, intent ->

                        intent.getInt(ExtraMax).let { max ->
                            intent.getInt(ExtraProgress).let { progress ->
                                updateProgressViews(contentBinding, progress, max)
                                // Reaching max closes the dialog, which runs the dismiss listener;
                                // a broadcast of 0 out of 0 closes it as well.
                                if (progress == max) {
                                    dismiss()
                                }
                            }
                        }
                    }
                    activity.registerLocalReceiver(progressObserver, IntentFilter(ProgressAction))
                }
                show()
            }
    }

    private fun updateProgressViews(contentBinding: DialogHorizontalProgressBinding, progress: Int, max: Int) {
        // For progress 3 and max 8, 3/8*100 is 37.5, which rounds to 38; a max of 0 is divided as
        // 1, so no division by zero occurs.
        val percentage = (progress * 1f / Math.max(1, max) * 100).roundToInt()

        contentBinding.apply {
            progressBar.max = max
            progressBar.progress = progress
            progressPercentage.text = R.string.percentage.s(percentage)
            progressCount.text = R.string.progressCount.s(progress, max)
        }
    }

    private const val ProgressAction = "ProgressAction"
    private const val ExtraProgress = "ExtraProgress"
    private const val ExtraMax = "ExtraMax"
}
