/*
 * Shared behaviour for a text row: a required body and subject, an optional extra label and
 * divider, and the layout that shows or hides them. Visibility methods always move the layout and
 * divider together. Text setters write only to the body.
 */
package de.velnenia.scaffolding.app.views

import android.text.Spannable
import android.view.View
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getChangedTextOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import org.jetbrains.anko.setTextResource

interface RowView {
    val subject: TextView
    val body: TextView
    val extra: TextView?
    val layout: View
    val divider: View?

    var viewId: Long

    fun hasContent(): Boolean {
        // True only when getChangedTextOrBlank, given the body placeholder string, returns
        // non-blank text.
        return body.getChangedTextOrBlank(R.string.bodyPlaceholder.s()).isNotBlank()
    }

    fun text(): String {
        return this.body.text.toString()
    }

    /**
     * The divider, when present, is hidden with the layout so no stray separator remains.
     */
    fun hide() {
        this.layout.hide()
        divider?.hide()
    }

    /**
     * Inverse of showIf: true hides and false shows.
     */
    fun hideIf(condition: Boolean) {
        if (condition) {
            this.hide()
        } else {
            this.show()
        }
    }

    fun show() {
        this.layout.show()
        divider?.show()
    }

    fun showIf(condition: Boolean) {
        if (condition) {
            this.show()
        } else {
            this.hide()
        }
    }

    /**
     * Does nothing when the row has no extra view.
     */
    fun setExtra(value: CharSequence) {
        this.extra?.text = value
    }

    fun setTextIfNotNull(value: String?) {
        // Null, empty and whitespace-only values are skipped, leaving the current body text in
        // place.
        if (value.isNullOrBlank().not()) {
            this.setText(value!!)
        }
    }

    fun showExtra() = this.extra?.show()

    fun setText(value: Spannable) {
        this.body.text = value
    }

    fun setText(value: String) {
        this.body.text = value
    }

    fun setText(value: Int) {
        this.body.setTextResource(value)
    }
}
