/*
 * Groups an image view with its placeholder and loading spinner, plus the URL assigned to it, if
 * any.
 */
package de.velnenia.scaffolding.app.ui.nkgi.detail

import android.widget.ImageView
import android.widget.ProgressBar

data class ImageWithSpinner(
	val imageView: ImageView,
	val placeholder: ImageView,
	val spinner: ProgressBar,
	var url: String? = null,
)
