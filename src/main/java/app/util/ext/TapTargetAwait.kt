package app.util.ext

import android.app.Activity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.getkeepsafe.taptargetview.TapTargetView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// Shows the tap target and suspends until it is tapped, canceled or its outer circle is clicked.
suspend fun Activity.showAndAwait(view: View, @DrawableRes icon: Int, @StringRes str: Int, color: Int) =
    suspendCancellableCoroutine<Unit> { continuation ->
        TapTargetView.showFor(
            this,
            createTarget(view, icon, str, color),
            createTapListener {
                // Resumes with Unit however the target closes, because the listener routes cancels
                // and outer-circle clicks through onTargetClick.
                continuation.resume(Unit)
            }
        )
    }
