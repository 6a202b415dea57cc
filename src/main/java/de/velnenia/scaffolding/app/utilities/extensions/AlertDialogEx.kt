/*
 * Extension helpers read and drive AlertDialogs built on custom layouts: each finds the view with
 * id container (or loadingContainer), binds it with the matching view binding and reads or updates
 * it. The index getters prefer the dialog's built-in ListView and fall back to a searchable list's
 * ChoiceAdapter. Button lookups also accept a MaterialDialog.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.view.ChoiceAdapter
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.databinding.DialogInput1lineBinding
import de.velnenia.scaffolding.databinding.DialogLoadingWrapperBinding
import de.velnenia.scaffolding.databinding.DialogProgressBinding
import de.velnenia.scaffolding.databinding.DialogSearchableListBinding
import kotlin.math.roundToInt

// Selected positions of the searchable list in the dialog's container, if there is one.
private fun getSelectedIndices(dialog: AlertDialog): List<Int> {
  val view = dialog.findViewById<View>(R.id.container)
  // Yields an empty list when there is no container or its list adapter is not a ChoiceAdapter.
  val adapter = view?.let { DialogSearchableListBinding.bind(it).list.adapter as? ChoiceAdapter }
  return adapter?.selectedIndices ?: emptyList()
}

/**
 * Throws if the receiver is not an AlertDialog or has no container; the container must hold the
 * one-line input layout.
 */
val DialogInterface.inputText: String
  get() = requireNotNull((this as AlertDialog).findViewById<View>(R.id.container))
      .let { DialogInput1lineBinding.bind(it).inputText.text() }

val DialogInterface.selectedItemIndex: Int
  get() {
    val c = this as? AlertDialog
    if (c != null) {
      // Without a built-in ListView, the first searchable-list selection is used, or -1 when none
      // is selected.
      val listView = c.listView ?: return getSelectedIndices(c).firstOrNull() ?: -1
      val item = listView.checkedItemPosition
      // INVALID_POSITION (nothing checked) and receivers that are not AlertDialogs both end as -1.
      if (item != ListView.INVALID_POSITION)
        return item
    }
    return -1
  }

val DialogInterface.selectedItemIndices: List<Int>
  get() {
    val c = this as? AlertDialog
    if (c != null) {
      val listView = c.listView ?: return ArrayList(getSelectedIndices(c))
      // Without a check-state array, as in choice mode none, the result is empty.
      val checkedItemPositions = listView.checkedItemPositions ?: return emptyList()
      val indices = arrayListOf<Int>()
      // Walks the sparse array by slot, not by position; e.g. entries 2→true and 5→false give [2].
      for (i in 0 until checkedItemPositions.size()) {
        val key = checkedItemPositions.keyAt(i)
        // Only positions whose value is true are checked.
        if (checkedItemPositions.get(key)) {
          indices.add(key)
        }
      }
      return indices
    }
    return emptyList()
  }

fun AlertDialog.setProgress(progress: Int) {
  val layout = findViewById<View>(R.id.container)

  if (layout != null) {
    val container = DialogProgressBinding.bind(layout)
    val max = container.progressBar.max
    // E.g. progress 3 of max 8 gives 37.5, rounded to 38; max must be above zero, since 0/0 gives
    // NaN, which roundToInt rejects.
    val percentage = (progress * 1f / max * 100).roundToInt()

    container.progressBar.progress = progress
    container.progressPercentage.text = R.string.percentage.getFormattedString(percentage)
    container.progressCount.text = R.string.progressCount.getFormattedString(progress, max)
  }
}

/**
 * Does nothing unless this is an AlertDialog whose container list uses a ChoiceAdapter, which then
 * receives the style.
 */
fun DialogInterface.updateItems(style: Dialog.ChoiceStyle) {
  val layout = (this as? AlertDialog)?.findViewById<View>(R.id.container)

  if (layout != null) {
    val container = DialogSearchableListBinding.bind(layout)
    val adapter = container.list.adapter as? ChoiceAdapter

    adapter?.updateItems(style)
  }
}

fun DialogInterface.updateLoadingState(isLoading: Boolean) {
  val layout = (this as? AlertDialog)?.findViewById<View>(R.id.loadingContainer)

  if (layout != null) {
    val container = DialogLoadingWrapperBinding.bind(layout)

    container.loadingView.showIf(isLoading)
    // The container's second child is treated as the content and gets the opposite flag of the
    // loading view.
    container.loadingContainer.getChildAt(1).showIf(!isLoading)
  }
}

/** The dialog's button for [which] (AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL). */
private fun DialogInterface.button(which: Int): TextView = when (this) {
  is MaterialDialog -> getActionButton(
    when (which) {
      // Any other value, BUTTON_NEUTRAL included, maps to NEUTRAL; receivers of neither dialog
      // type throw on the cast.
      AlertDialog.BUTTON_POSITIVE -> DialogAction.POSITIVE
      AlertDialog.BUTTON_NEGATIVE -> DialogAction.NEGATIVE
      else -> DialogAction.NEUTRAL
    }
  )
  else -> (this as AlertDialog).getButton(which)
}

fun DialogInterface.getPositiveButton(): TextView = button(AlertDialog.BUTTON_POSITIVE)

fun DialogInterface.getNegativeButton(): TextView = button(AlertDialog.BUTTON_NEGATIVE)

fun DialogInterface.getNeutralButton(): TextView = button(AlertDialog.BUTTON_NEUTRAL)

/**
 * Does nothing for receivers that are not an AlertDialog.
 */
fun DialogInterface.setTitle(s: String) {
  (this as? AlertDialog)?.setTitle(s)
}
