/*
 * A row that inflates a layout holding a subject, body, icon and divider, then binds the subject,
 * body and icon properties to those child views through delegates. The attribute constructors set
 * the initial text, icon, icon tint, body line limit and divider visibility from XML; the
 * one-argument constructor keeps the layout's own values. setText and setTextIfNotNull write the
 * body, and hasContent checks whether it holds real text rather than the placeholder.
 */
package de.velnenia.scaffolding.app.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getChangedTextOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.setTintColor
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.views.ImageViewDelegate
import de.velnenia.scaffolding.app.utilities.views.TextViewDelegate

class IconRowView : FrameLayout {

    val root: View
    private val subjectView: TextView
    private val bodyView: TextView
    private val iconView: AppCompatImageView
    private val dividerView: View

    // Runs after the super constructor, before the delegates below are created.
    init {
        // Inflating with this as the parent attaches the layout as a child, so the findViewById
        // lookups below resolve inside it.
        inflate(context, R.layout.view_icon_row, this)
        root = findViewById(R.id.viewIconRowRoot)
        this.subjectView = findViewById(R.id.subject)
        this.bodyView = findViewById(R.id.body)
        this.iconView = findViewById(R.id.icon)
        this.dividerView = findViewById(R.id.divider)
    }

    /**
     * These delegates read the views assigned in init, so they must stay declared after it,
     * because initializers run in source order.
     */
    var subject: String? by TextViewDelegate(subjectView)
    var body: String? by TextViewDelegate(bodyView)
    var icon: Drawable? by ImageViewDelegate(iconView)

    /**
     * Copied to bodyView only in applyAttributes; setMaxLines changes bodyView without updating
     * this field.
     */
    private var maxBodyLines: Int = 2

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        applyAttributes(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        applyAttributes(attributeSet)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val attributes = attrs ?: return
        val attributeArray =
            context.obtainStyledAttributes(attributes, R.styleable.IconRowView)
        try {
            // Defaults when an attribute is absent: the divider is shown, the body gets 2 lines
            // and the tint is lightGrey.
            val hasDivider = attributeArray.getBoolean(3, true)
            subject = attributeArray.getString(4)
            body = attributeArray.getString(0)
            maxBodyLines = attributeArray.getInt(2, 2)
            icon = attributeArray.getDrawable(1)

            val tint =
                attributeArray.getColor(5, context.getColorRes(R.color.lightGrey))

            iconView.setTintColor(tint)
            bodyView.maxLines = this.maxBodyLines
            dividerView.showIf(hasDivider)
        } finally {
            // Recycling in finally returns the typed array even if reading an attribute throws.
            attributeArray.recycle()
        }
    }

    fun setText(value: String) {
        body = value
    }

    fun setText(stringRes: Int) {
        body = getAppString(stringRes)
    }

    val text: String?
        get() = body

    fun hasContent(): Boolean {
        // Gives the placeholder string to getChangedTextOrBlank and reports content only when the
        // result is not blank.
        return bodyView.getChangedTextOrBlank(getAppString(R.string.bodyPlaceholder)).isNotBlank()
    }

    val rowBody get() = bodyView

    fun disableClick() {
        isClickable = false
    }

    fun setMaxLines(maxLines: Int) {
        bodyView.maxLines = maxLines
    }

    /**
     * Null leaves the body unchanged; a non-null value is written straight to the body view.
     */
    fun setTextIfNotNull(text: String?) {
        text?.let {
            rowBody.text = it
        }
    }
}
