/*
 * A compound row showing a left and right subject and body beside an image, backed by an inflated
 * view binding. When the view is built from XML, init reads the custom attributes and passes them
 * to the same public setters that callers use later. The image tint is set only from attributes,
 * and the divider is shown only when an attribute requests it.
 */
package de.velnenia.scaffolding.app.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.widget.ImageViewCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.ViewTextRowBinding

class TwoTextIconRow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Inflated with this view as the parent, so the row's children are attached right away; as a
     * property initializer it runs before init, so applyAttributes can use it.
     */
    val binding = ViewTextRowBinding.inflate(LayoutInflater.from(context), this)
    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // Views created in code have no attribute set and keep the inflated layout's defaults.
        if (attrs == null) {
            return
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.TwoTextIconRow)
        val leftBody = a.getString(0)
        val rightBody = a.getString(1)
        val leftSubject = a.getString(5)
        val rightSubject = a.getString(6)
        val divider = a.getBoolean(4, false)
        val image = a.getDrawable(2)
        // Falls back to black when no tint attribute is given.
        val tint = a.getColor(3, context.getColorRes(R.color.black))
        setLeftBody(leftBody)
        setRightBody(rightBody)
        setLeftSubject(leftSubject)
        setRightSubject(rightSubject)
        setImage(image)
        ImageViewCompat.setImageTintList(binding.image, ColorStateList.valueOf(tint))
        binding.divider.showIf(divider)
        // The TypedArray must be recycled after its last read so it can be reused.
        a.recycle()
    }
    fun setImage(uri: Uri) {
        binding.image.loadImageUri(uri, null, null, null, true)
    }
    fun setImage(image: Int) {
        binding.image.setImageResource(image)
    }

    fun setImage(image: Drawable?) {
        binding.image.setImageDrawable(image)
    }

    /**
     * Null clears the field, so an attribute left unset produces empty text.
     */
    fun setLeftBody(body: String?) {
        binding.bodyLeft.text = body
    }

    fun setLeftSubject(body: String?) {
        binding.subjectLeft.text = body
    }

    fun setRightBody(body: String?) {
        binding.bodyRight.text = body
    }

    fun setRightSubject(body: String?) {
        binding.subjectRight.text = body
    }
}
