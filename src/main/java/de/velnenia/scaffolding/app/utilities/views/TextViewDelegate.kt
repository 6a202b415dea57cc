package de.velnenia.scaffolding.app.utilities.views

import android.view.View
import android.widget.TextView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate for layouts that show a text: the value is the text of [textView]; with
 * [hideWhenEmpty] a null or empty value hides the view.
 */
class TextViewDelegate(
    private val textView: TextView,
    private val hideWhenEmpty: Boolean = false
) : ReadWriteProperty<View, String?> {

    override fun getValue(thisRef: View, property: KProperty<*>): String? = textView.text?.toString()

    override fun setValue(thisRef: View, property: KProperty<*>, value: String?) {
        textView.text = value
        textView.visibility = if (hideWhenEmpty && value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
