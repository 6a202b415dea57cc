package de.velnenia.scaffolding.app.utilities.view

import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.databinding.RowTextIconBinding
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.layoutInflater

/**
 * A settings row showing the user's profile picture next to its title.
 */
class ProfilePictureRow(
    val layout: View,
    val picture: ImageView
) {
    fun hide() = layout.hide()

    fun show() = layout.show()

    /**
     * Drops the cached image of the picture's path and loads it again.
     */
    fun invalidatePicture(entry: ProfilePictureEntry) {
        Picasso.get().invalidate(entry.path)
        Picasso.get().load(entry.path).fit().centerCrop().into(picture)
    }

    fun updateOnClickListener(onClick: () -> Unit) {
        layout.setOnClickListener { onClick() }
    }
}

fun _LinearLayout.profilePictureRow(entry: ProfilePictureEntry?, onClick: () -> Unit): ProfilePictureRow {
    // attachToParent is true, so the row is added to this layout.
    val binding = RowTextIconBinding.inflate(context.layoutInflater, this, true)
    binding.subject.setText(R.string.changeProfilePictureTitle)
    binding.body.setText(R.string.clickToChange)
    return ProfilePictureRow(binding.root, binding.image).apply {
        if (entry != null) invalidatePicture(entry)
        updateOnClickListener(onClick)
    }
}
