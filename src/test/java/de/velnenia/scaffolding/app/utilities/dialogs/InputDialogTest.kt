/*
 * Shows SingleLineInputDialog, FormulaInputDialog and the progress Dialog in a fresh Robolectric
 * activity. The input tests find the shown MaterialDialog through ShadowDialog and bind
 * DialogInputBinding to its custom view, so they can type text and press buttons. The main looper
 * is idled after showing and after clicking, so that posted work runs before the assertions.
 */
package de.velnenia.scaffolding.app.utilities.dialogs

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.databinding.DialogInputBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InputDialogTest {

    /**
     * Each call builds a new activity, shows the dialog and returns it with its binding. The !!
     * fails the test if the dialog has no custom view.
     */
    private fun showDialog(config: InputDialogData.() -> Unit): Pair<MaterialDialog, DialogInputBinding> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SingleLineInputDialog(createInputDialogData(config)).show(activity)
        // Idling runs anything that show posted, before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        return dialog to DialogInputBinding.bind(dialog.customView!!)
    }

    @Test
    fun doneHandsTheEditedTextBack() {
        var result: String? = null
        val (dialog, binding) = showDialog {
            dialogTitleRes = R.string.description
            initial = "Gerüst"
            doneCallback = { result = it }
        }
        // The initial value is already in the edit field when the dialog opens.
        assertEquals("Gerüst", binding.editText.text.toString())
        // No scanner was configured, so the scanner part is hidden.
        assertEquals(View.GONE, binding.scanner.root.visibility)

        binding.editText.setText("Gerüst Nord")
        // Pressing the positive button passes the edited text to doneCallback and, as asserted
        // below, dismisses the dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Gerüst Nord", result)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun textOverTheLimitDisablesDone() {
        // With a limit of 3, four characters disable Done and three enable it again, so the limit
        // itself is allowed.
        val (dialog, binding) = showDialog { limit = 3 }
        val done = dialog.getActionButton(DialogAction.POSITIVE)
        binding.editText.setText("abcd")
        assertFalse(done.isEnabled)
        binding.editText.setText("abc")
        assertTrue(done.isEnabled)
    }

    @Test
    fun formulaDialogShowsTheValueOrTheError() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The evaluator returns a Formula for numeric text and an Error otherwise. The initial
        // text x is not a number, so the dialog opens showing the error with Done disabled.
        FormulaInputDialog(createInputDialogData { initial = "x" }) { text ->
            text.toDoubleOrNull()?.let { EvaluationViews.Formula(text, it) } ?: EvaluationViews.Error("no number")
        }.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val binding = DialogInputBinding.bind(dialog.customView!!)
        val done = dialog.getActionButton(DialogAction.POSITIVE)

        assertEquals("no number", binding.evaluationResultTv.text.toString())
        assertFalse(done.isEnabled)
        binding.editText.setText("2.5")
        // A valid formula is shown as its value after "= ", and Done becomes enabled.
        assertEquals("= 2.5", binding.evaluationResultTv.text.toString())
        assertTrue(done.isEnabled)
    }

    @Test
    fun progressBeyondAHundredIsShownAgainstItsMax() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A progress of 150 against a max of 200 stays 150 and is not capped at 100.
        val dialog = Dialog.show(activity) { progressStyle = Dialog.ProgressStyle.Determinate.WithText(150, 200) }
        assertEquals(150, dialog.findViewById<ProgressBar>(R.id.progress_bar)!!.progress)
    }

    @Test
    fun progressWithoutTextBeyondAHundredIsShownAgainstItsMax() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The variant without text keeps the same progress value.
        val dialog = Dialog.show(activity) { progressStyle = Dialog.ProgressStyle.Determinate.WithoutText(150, 200) }
        assertEquals(150, dialog.findViewById<ProgressBar>(R.id.progress_bar)!!.progress)
    }
}
