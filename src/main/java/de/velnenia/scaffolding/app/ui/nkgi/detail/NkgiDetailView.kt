/*
 * Builds a vertical Anko layout of three bordered image slots above a yes/no button row, and wraps
 * the created views so a caller can fill them in later. instantiate builds the layout. It gathers
 * each slot's image, placeholder and spinner into an ImageWithSpinner, takes the two buttons as a
 * pair, and passes all of them to the constructor. loadImages then fills the slots in order, and
 * showButtons reveals the buttons, which start hidden. Button clicks report a
 * NkgiWOAdapter.WOState through the callback given at creation.
 */
package de.velnenia.scaffolding.app.ui.nkgi.detail

import android.net.Uri
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.nkgi.list.NkgiWOAdapter
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.view.onClick
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.greenBorderButton
import de.velnenia.scaffolding.app.utilities.view.redBorderButton
import kotlin.properties.Delegates.notNull
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class NkgiDetailView constructor(
  val container: LinearLayout,
  val images: List<ImageWithSpinner>,
  private val positiveButton: Button,
  private val negativeButton: Button
) {

  fun loadImages(urls: List<String>, onImagePressed: (Uri) -> Unit) {
    // Only the first three URLs are used, matching the three slots built by instantiate. Slots
    // without a URL keep their current state.
    urls.take(3)
        .forEachIndexed { index, url ->
          loadImage(url, images[index], onImagePressed)
        }
  }

  private fun loadImage(url: String, imageWithSpinner: ImageWithSpinner, onImagePressed: (Uri) -> Unit) {
    // A slot already assigned this URL is left alone, so calling again with the same list does not
    // restart its load.
    if (imageWithSpinner.url == url) {
      return
    }

    // The URL is stored before loading starts, so a repeated call returns early even while the
    // first load is still running.
    imageWithSpinner.url = url
    imageWithSpinner.placeholder.hide()
    imageWithSpinner.imageView.show()
    imageWithSpinner.spinner.show()

    // The spinner is hidden whatever the result. On success the image becomes clickable and passes
    // the parsed URL. On any other result the image is hidden and the placeholder is shown again.
    imageWithSpinner.imageView.loadImageUri(url.toUri()) {
      imageWithSpinner.spinner.hide()
      when (it) {
        SemanticResult.Success -> imageWithSpinner.imageView.onClick {
          onImagePressed(Uri.parse(url))
        }
        else -> {
          imageWithSpinner.imageView.hide()
          imageWithSpinner.placeholder.show()
        }
      }
    }
  }

  fun showButtons() {
    positiveButton.show()
    negativeButton.show()
  }

  companion object {

    fun instantiate(
        ui: AnkoContext<MainActivity>,
        onButtonPressed: (NkgiWOAdapter.WOState) -> Unit): NkgiDetailView {
      val images: MutableList<ImageWithSpinner> = mutableListOf()
      // The notNull delegate is needed because the pair is assigned inside the builder lambda.
      // Reading it before that assignment throws IllegalStateException.
      var buttons: Pair<Button, Button> by notNull()

      val view = ui.verticalLayout {
        // The weights add up to the sum: three slots at 0.3 plus the button row at 0.1 equals 1.0,
        // filling the full height.
        weightSum = 1.0f
        lparams(matchParent, matchParent)

        val imageCount = 3
        // The slots are added before the buttons, so they sit above the button row.
        repeat(imageCount) { images.add(addImageWithSpinner(this)) }
        buttons = addButtons(this, onButtonPressed)
      }

      return NkgiDetailView(view, images, buttons.first, buttons.second)

    }

    private fun addImageWithSpinner(layout: _LinearLayout): ImageWithSpinner {
      var image by notNull<ImageView>()
      var placeholder by notNull<ImageView>()
      var spinner by notNull<ProgressBar>()

      val view = with(layout) {
        relativeLayout {
          backgroundResource = R.drawable.primary_border
          image = imageView {
            hide()
          }.lparams(matchParent, matchParent)

          // The placeholder is visible from the start and stays until loadImage hides it.
          placeholder = imageView {
            loadVectorDrawable(R.drawable.image, dip(56), R.color.secondaryText)
          }.lparams(matchParent, matchParent) {
            centerInParent()
          }

          spinner = progressBar {
            hide()
          }.lparams(dip(32), dip(32)) {
            centerInParent()
          }
        }.lparams(matchParent, 0) {
          weight = 0.3f
        }
      }

      return ImageWithSpinner(image, placeholder, spinner)
    }

    private fun addButtons(layout: _LinearLayout, onButtonPressed: (NkgiWOAdapter.WOState) -> Unit): Pair<Button, Button> {
      var positive: Button by notNull()
      var negative: Button by notNull()

      val view = with(layout) {
        linearLayout {
          gravity = Gravity.CENTER

          positive = greenBorderButton(R.string.yes) {
            // The yes button reports NoDanger and the no button reports Danger. Both stay hidden
            // until showButtons is called.
            onClick { onButtonPressed(NkgiWOAdapter.WOState.NoDanger) }
            hide()
          }.lparams(wrapContent, wrapContent) {
            horizontalMargin = dip(24)
          }

          negative = redBorderButton(R.string.no) {
            onClick { onButtonPressed(NkgiWOAdapter.WOState.Danger) }
            hide()
          }.lparams(wrapContent, wrapContent) {
            horizontalMargin = dip(24)
          }
        }.lparams(matchParent, 0) {
          weight = 0.1f
        }
      }

      return positive to negative
    }
  }
}
