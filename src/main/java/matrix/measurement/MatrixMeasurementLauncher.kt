/*
 * Starts MainActivity for a matrix measurement, packing the input, title, top view, pass-through
 * extras and copy flag into intent extras. launch registers its two callbacks in global maps under
 * a fresh UUID that travels in the intent, so the opened screen can find them by that key.
 * startForResult sends no key, and the result comes back through onActivityResult, where
 * readOutput extracts it.
 */
package matrix.measurement

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import de.veltanex.matrix.MainActivity
import java.lang.ref.WeakReference
import java.util.UUID

object MatrixMeasurementLauncher {

    /**
     * Keyed by the UUID put into the intent. Each launch adds one entry here and one in
     * copiedCallbacks under the same key.
     */
    val createdCallbacks = mutableMapOf<UUID, suspend (MatrixMeasurementOutput) -> Unit>()
    val copiedCallbacks = mutableMapOf<UUID, suspend (MatrixMeasurementInput, WeakReference<Activity>) -> Unit>()

    private fun buildIntent(
        activity: Activity,
        input: MatrixMeasurementInput,
        callbacksKey: UUID? = null,
        extras: Bundle? = bundleOf(),
        title: String? = null,
        topView: Uri? = null,
        showCopyAction: Boolean = false,
    ): Intent {
        return Intent(activity, MainActivity::class.java)
            .putExtra("MatrixMeasurementPassThrough", extras)
            .putExtra("MatrixMeasurementInput", input)
            .putExtra("MatrixMeasurementTitle", title)
            .putExtra("MatrixMeasurementTopView", topView)
            .putExtra("MatrixMeasurementShowCopyAction", showCopyAction)
            .putExtra("MatrixMeasurementCallbackUUID", callbacksKey)
    }

    fun startForResult(
        activity: Activity,
        input: MatrixMeasurementInput,
        resultId: Int,
        extras: Bundle,
        title: String?,
        topView: Uri?,
    ) {
        // No callback key is set here, and showCopyAction stays at its default of false.
        activity.startActivityForResult(
            buildIntent(
                activity = activity,
                input = input,
                callbacksKey = null,
                extras = extras,
                title = title,
                topView = topView
            ), resultId
        )
    }

    fun launch(
        activity: Activity,
        input: MatrixMeasurementInput,
        extras: Bundle = bundleOf(),
        title: String? = null,
        topView: Uri? = null,
        showCopyAction: Boolean = false,
        onMatrixCopied: suspend (MatrixMeasurementInput, WeakReference<Activity>) -> Unit = { i, a -> },
        onMatrixCreated: suspend (MatrixMeasurementOutput) -> Unit = { it },
    ) {
        // A new random key on each call keeps separate launches from sharing callback entries.
        val callbackKey = UUID.randomUUID()
        createdCallbacks[callbackKey] = onMatrixCreated
        copiedCallbacks[callbackKey] = onMatrixCopied
        activity.startActivity(
            buildIntent(
                activity = activity,
                input = input,
                callbacksKey = callbackKey,
                extras = extras,
                title = title,
                topView = topView,
                showCopyAction = showCopyAction
            )
        )
    }

    fun readOutput(data: Intent): MatrixMeasurementOutput? {
        // Returns null when the intent lacks the output extra.
        return data.getParcelableExtra("MatrixMeasurementOutput")
    }
}
