/*
 * Wraps the views of one icon-and-text row so callers can change visibility, clickability, text
 * and icons through one object. show and hide act on the layout, subject, body and optional
 * divider together, while hideIf acts only on the layout and divider. Clickability ties together
 * the ripple background, focusability and the visibility of the icon container. Both icon setters
 * clear imageContainer before adding views, so each call replaces earlier icons.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.dp
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import org.jetbrains.anko.dip

/**
 * Helper class for the views of a row with icon and text.
 */
data class RowIconText(
        val layout: ViewGroup,
        val subject: AppCompatTextView,
        val body: AppCompatTextView,
        val imageContainer: FrameLayout,
        val divider: View?
) {
    /**
     * Never set inside this class, so it stays null unless a caller assigns it.
     */
    var notificationCounter: AppCompatTextView? = null

    /**
     * The cast requires the row's parent to be a LinearLayout; any other parent throws
     * ClassCastException. The lambda changes the existing params in place.
     */
    fun applyParams(params: LinearLayout.LayoutParams.() -> Unit) {
        params(layout.layoutParams as LinearLayout.LayoutParams)
    }

    /**
     * Resource 0 clears the background. enableClick undoes each step and restores the ripple.
     */
    fun disableClick() {
        layout.setBackgroundResource(0)
        layout.isClickable = false
        layout.isFocusable = false
        imageContainer.hide()
    }

    fun enableClick() {
        layout.setBackgroundResource(R.drawable.ripple)
        layout.isClickable = true
        layout.isFocusable = true
        imageContainer.show()
    }

    fun hide() {
        layout.hide()
        body.hide()
        subject.hide()
        divider?.hide()
    }

    fun hideIf(invisible: Boolean) {
        layout.hideIf(invisible)
        divider?.hideIf(invisible)
    }

    /**
     * Views are cleared first so repeated calls don't stack icons. The size is set after addView
     * because the ImageView has no layout params until it is added.
     */
    fun setImage(@DrawableRes image: Int) {
        imageContainer.removeAllViews()
        val imageView = ImageView(imageContainer.context)
        imageView.setImageDrawableTinted(image, R.color.secondaryText)
        imageContainer.addView(imageView)
        imageView.updateLayoutParams {
            width = imageContainer.context.dip(24)
            height = imageContainer.context.dip(24)
        }
    }

    /**
     * Every icon gets an 8dp left margin, the first one included, so three icons take 3 × (24 + 8)
     * = 96dp plus the 16dp end margin. With no arguments, an empty container is still added.
     */
    fun setImages(@DrawableRes vararg imagesRes: Int) {
        imageContainer.removeAllViews()
        val container = LinearLayout(imageContainer.context)
        imagesRes.forEach { image ->
            val imageView = ImageView(container.context)
            imageView.setImageDrawableTinted(image, R.color.secondaryText)
            container.addView(imageView)
            imageView.updateLayoutParams<LinearLayout.LayoutParams> {
                width = container.context.dip(24)
                height = container.context.dip(24)
                leftMargin = container.context.dip(8)
            }
        }

        imageContainer.addView(container)
        container.updateLayoutParams<FrameLayout.LayoutParams> {
            marginEnd = 16.dp
        }
    }

    fun setText(to: String) {
        body.text = to
    }

    /**
     * A blank or whitespace-only value leaves the previous body text in place.
     */
    fun setTextIfNotBlank(to: String) {
        if (to.isNotBlank()) {
            body.text = to
        }
    }

    /**
     * Replaces any earlier click listener. The final show() makes the subject and divider visible
     * as well.
     */
    fun setTextShowAndEnableClick(text: String, onClick: () -> Unit) {
        enableClick()
        body.text = text
        layout.setOnClickListener { onClick() }
        show()
    }

    /**
     * Applies one flag to all four views, unlike hideIf, which covers only the layout and divider.
     */
    fun show(show: Boolean) {
        layout.showIf(show)
        body.showIf(show)
        subject.showIf(show)
        divider?.showIf(show)
    }

    fun setText(@StringRes text: Int) {
        body.setText(text)
    }

    fun show() {
        layout.show()
        body.show()
        subject.show()
        divider?.show()
    }

    fun setTextShowAndEnableClick(text: Int, onClick: () -> Unit) {
        setTextShowAndEnableClick(getAppString(text), onClick = onClick)
    }

    fun setSubject(to: String) {
        subject.text = to
    }

    /**
     * Zero counts as no value, so the body keeps its old text; 5 becomes "5".
     */
    fun setTextIfNotZero(to: Int) {
        if (to != 0) {
            body.text = to.toString()
        }
    }

    fun text() = body.text()
}
