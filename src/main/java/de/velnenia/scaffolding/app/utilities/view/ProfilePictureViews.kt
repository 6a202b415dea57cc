/*
 * Switches a profile picture area between the loaded image and a placeholder. updateProfilePicture
 * is the entry point: a null uri shows the placeholder, and any other uri shows the picture while
 * Picasso loads it. During loading the progress bar is shown and the container is not clickable.
 * The load callback restores both and, on failure, falls back to the placeholder.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.into
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf

data class ProfilePictureViews(
    val container: View,

    val profilePicture: ImageView,

    val placeholder: View,

    val placeholderImage: ImageView,

    val placeholderText: TextView,

    val progressBar: ProgressBar
) {
    /**
     * placeholderText is shown only when showText is true; show() never touches it.
     */
    fun hide(showText: Boolean) {
        profilePicture.hide()
        placeholder.show()
        placeholderText.showIf(showText)
    }

    fun show() {
        profilePicture.show()
        placeholder.hide()
    }

    fun updateProfilePicture(uri: Uri?, showText: Boolean = false) {
        if (uri == null) {
            hide(showText)
        } else {
            show()
            progressBar.show()
            // Clicks are blocked while loading and re-enabled in the callback whether the load
            // succeeded or failed.
            container.isClickable = false
            Picasso.get()
                .load(uri)
                .fit()
                .centerCrop()
                .into(profilePicture) { result, _ ->
                    container.isClickable = true
                    progressBar.hide()
                    // A failed load uses the same showText the caller passed, so the placeholder
                    // matches the null-uri case.
                    if (result == SemanticResult.Failure) {
                        hide(showText)
                    }
                }
        }
    }
}
