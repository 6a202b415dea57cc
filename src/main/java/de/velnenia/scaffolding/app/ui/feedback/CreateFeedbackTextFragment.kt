/*
 * Builds the feedback entry form in code with Anko: a white scrolling vertical layout with a title
 * field, a description field, a spacer and a device-info switch. The three input views are kept in
 * public lateinit fields assigned while onCreateView runs, so other code can read the entered
 * values only after the view exists.
 */
package de.velnenia.scaffolding.app.ui.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.switch

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.include
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class CreateFeedbackTextFragment : Fragment() {

    /**
     * All three fields are assigned inside onCreateView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: TextInputLayout
    lateinit var description: TextInputLayout
    lateinit var shareDeviceInfo: SwitchCompat

    /**
     * Returns the root scroll view built by the DSL; requireContext throws IllegalStateException
     * when the fragment is not attached.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = AnkoContext.create(requireContext(), this).apply {
        scrollView {
            catchFocusAwayFromDefault()
            backgroundResource = R.color.white
            verticalLayout {
                title = include<TextInputLayout>(R.layout.view_edittext_regular) {
                    hint = getAppString(R.string.titleRequired)
                }
                description = include<TextInputLayout>(R.layout.view_edittext_regular) {
                    hint = getAppString(R.string.description)
                    // The included layout wraps an EditText, found by id, so the description field
                    // shows at least three lines.
                    find<EditText>(R.id.editText).minLines = 3
                }
                // Empty 16dp spacer separating the text fields from the switch.
                view().lparams { height = dip(16) }
                shareDeviceInfo = switch(R.string.shareDeviceInfo, R.string.shareDeviceInfoExplanation, true) {}
            }
        }
    }.view
}
