package de.velnenia.scaffolding.app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import org.robolectric.shadows.ShadowDialog

/** This view and all views below it. */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The text views below this view still showing the rows' placeholder body, top to bottom. */
fun View.emptyBodies(): List<TextView> = all().filterIsInstance<TextView>().filter { it.text.toString() == context.getString(R.string.bodyPlaceholder) }

/** Taps the row [body] belongs to (its nearest clickable parent). */
fun tapRow(body: View) = generateSequence(body.parent as View) { it.parent as? View }.first { it.isClickable }.performClick()

/** Taps the row of [body], types [text] into the input dialog it opens and confirms it. */
fun typeIntoRow(body: TextView, text: String) {
    tapRow(body)
    val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
    (dialog.findViewById(R.id.editText) as EditText).setText(text)
    dialog.getActionButton(DialogAction.POSITIVE).performClick()
}
