/*
 * Builds Material alert dialogs from a mutable Builder that the caller fills through a lambda,
 * with optional content: a progress bar, a searchable choice list, a one-line input field, or the
 * caller's own view. create applies the lambda to a fresh Builder, rejects more than one style,
 * inflates the matching binding, and may wrap a plain view in a scroll view. Any content view then
 * goes into a loading container, and title, message, view and buttons are handed to
 * MaterialAlertDialogBuilder. Callbacks from the inflated views reach the finished dialog through
 * a late-set local, which is assigned as soon as the dialog is created. show is create followed by
 * showing the dialog.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.s as formatted
import de.velnenia.scaffolding.app.utilities.extensions.getNegativeButton
import de.velnenia.scaffolding.app.utilities.extensions.getNeutralButton
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.t as getText
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onNegative
import de.velnenia.scaffolding.app.utilities.extensions.onNeutral
import de.velnenia.scaffolding.app.utilities.extensions.onPositive
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.DialogInput1lineBinding
import de.velnenia.scaffolding.databinding.DialogLoadingWrapperBinding
import de.velnenia.scaffolding.databinding.DialogProgressBinding
import de.velnenia.scaffolding.databinding.DialogSearchableListBinding
import kotlin.math.roundToInt
import kotlin.properties.Delegates

/**
 * Holds no state of its own: every create call builds a fresh Builder, fresh views and a fresh
 * dialog.
 */
@Suppress("unused")
object Dialog {

    /**
     * Mutable settings filled by the init lambda of create or show. The view is used only when no
     * style is set, and wrapInScrollView affects only that view. isLoading swaps any content view
     * for the loading indicator. With autoDismiss false, the buttons run their action without
     * closing the dialog.
     */
    data class Builder(
        var title: String? = null,
        @StringRes
        var titleRes: Int? = null,
        var message: CharSequence? = null,
        @StringRes
        var messageRes: Int? = null,
        var view: View? = null,
        var isCancelable: Boolean = true,
        var autoDismiss: Boolean = true,
        var positiveAction: ButtonAction? = null,
        var negativeAction: ButtonAction? = null,
        var neutralAction: ButtonAction? = null,
        var progressStyle: ProgressStyle? = null,
        var choiceStyle: ChoiceStyle? = null,
        var inputStyle: InputStyle? = null,
        var onShow: ((DialogInterface) -> Unit)? = null,
        var onCancel: ((DialogInterface) -> Unit)? = null,
        var onDismiss: ((DialogInterface) -> Unit)? = null,
        var wrapInScrollView: Boolean = false,
        var isLoading: Boolean = false
    )

    /**
     * A button label with its click handler; the handler receives the dialog so it can close or
     * update it.
     */
    data class ButtonAction(
        val title: CharSequence,
        val onClick: (DialogInterface) -> Unit = {}
    ) {
        companion object {
            /**
             * Each factory passes a resource id, so it goes through the Int constructor below and
             * the label is resolved when the factory is called.
             */
            fun cancel(onCancel: (DialogInterface) -> Unit = {}) = ButtonAction(android.R.string.cancel, onCancel)
            fun dismiss(onDismiss: (DialogInterface) -> Unit = {}) = ButtonAction(R.string.dismiss, onDismiss)
            fun close(onClose: (DialogInterface) -> Unit = {}) = ButtonAction(R.string.close, onClose)
            fun ok(onOk: (DialogInterface) -> Unit = {}) = ButtonAction(android.R.string.ok, onOk)
        }

        constructor(title: Int, onClick: (DialogInterface) -> Unit = {}) : this(title.getText(), onClick)
    }

    /**
     * current and max describe the progress bar; Indeterminate ignores both and passes 0 and 0.
     */
    sealed class ProgressStyle(val current: Int, val max: Int) {
        object Indeterminate : ProgressStyle(0, 0)

        sealed class Determinate(current: Int, max: Int) : ProgressStyle(current, max) {

            /**
             * Whole percent, rounded, with max 0 giving 0 instead of dividing by zero. Example:
             * current 3, max 8 gives 3/8*100 = 37.5, rounded to 38; current 1, max 3 gives 33.
             */
            internal val percentage get() = if (max == 0) 0 else (current * 1.0f / max * 100).roundToInt()

            /**
             * Shows the bar plus optional step text (current and max) and optional percentage
             * text.
             */
            class WithText(
                current: Int,
                max: Int,
                val showPercentage: Boolean = true,
                val showSteps: Boolean = true
            ) : Determinate(current, max)

            /**
             * Bar only; create hides both text views.
             */
            class WithoutText(current: Int, max: Int) : Determinate(current, max)
        }
    }

    /**
     * preset is the text the input field starts with; each subclass derives it from its own value.
     */
    sealed class InputStyle(open val hint: String, open val preset: String?) {

        data class Text(
            override val hint: String,
            val value: String? = null,
            val isSingleLine: Boolean = false,
            val onChanged: (String, DialogInterface) -> Unit = { _, _ -> }
        ) : InputStyle(hint, value) {
            constructor(
                @StringRes
                hint: Int,
                value: String? = null,
                isSingleLine: Boolean = false,
                onChanged: (String, DialogInterface) -> Unit = { _, _ -> }
            ) : this(hint.formatted(), value, isSingleLine, onChanged)
        }

        /**
         * The class of number picks the keyboard and parser in create. Double or Float give
         * decimal input parsed as Double. Anything else, including a null number, gives integer
         * input parsed as Long. onChanged receives only values that parse.
         */
        data class Number<T : kotlin.Number>(
            override val hint: String,
            val number: T? = null,
            val onChanged: (kotlin.Number?, DialogInterface) -> Unit = { _, _ -> }
        ) : InputStyle(hint, number?.toString()) {
            constructor(
                @StringRes
                hint: Int,
                number: T? = null,
                onChanged: (kotlin.Number?, DialogInterface) -> Unit = { _, _ -> }
            ) : this(hint.formatted(), number, onChanged)
        }
    }

    /**
     * Common shape of the list choices handed to ChoiceAdapter. onChanged receives the selected
     * indices as a list, and the default maxSelections of Int.MAX_VALUE sets no practical limit.
     */
    sealed class ChoiceStyle(
        open val items: List<CharSequence>,
        open val isSearchable: Boolean,
        open val preselectedIndices: List<Int>,
        val onChanged: (DialogInterface, List<Int>) -> Unit,
        open val maxSelections: Int = Int.MAX_VALUE,
        open val onMaxSelectionsReached: (DialogInterface) -> Unit = {}
    ) {

        // Single selection expressed as a one-element index list; before onSelectionChanged runs,
        // the adapter's index list is reduced to its first element.
        data class SingleChoice(
            override val items: List<CharSequence>,
            val preselectedIndex: Int = 0,
            override val isSearchable: Boolean = false,
            val onSelectionChanged: (DialogInterface, Int) -> Unit = { _, _ -> }
        ) : ChoiceStyle(items, isSearchable, listOf(preselectedIndex), { dialog, indices ->
            onSelectionChanged(dialog, indices[0])
        })

        // Multiple selection that passes its own callback straight through as onChanged.
        data class MultiChoice(
            override val items: List<CharSequence>,
            override val preselectedIndices: List<Int> = emptyList(),
            override val maxSelections: Int = Int.MAX_VALUE,
            override val isSearchable: Boolean = false,
            override val onMaxSelectionsReached: (DialogInterface) -> Unit = {},
            val onSelectionChanged: (DialogInterface, List<Int>) -> Unit = { _, _ -> }
        ) : ChoiceStyle(
            items,
            isSearchable,
            preselectedIndices,
            onSelectionChanged,
            maxSelections,
            onMaxSelectionsReached
        )
    }

    /**
     * Builds the dialog with create, shows it at once and returns it so the caller can dismiss or
     * update it.
     */
    fun show(context: Context, init: Builder.() -> Unit): AlertDialog {
        return create(context, init).apply { show() }
    }

    fun create(context: Context, init: Builder.() -> Unit): AlertDialog {
        val builder = Builder().apply(init)
        // At most one of the choice, input and progress styles may be set. Example: setting both
        // choiceStyle and inputStyle gives a size of 2 and throws IllegalArgumentException; with
        // none set, the plain view is used.
        when (listOfNotNull<Any>(builder.choiceStyle, builder.inputStyle, builder.progressStyle).size) {
            1 -> Unit
            0 -> Unit
            else -> throw IllegalArgumentException("only one style can be applied at the same time")
        }

        // Set once the dialog is built; the callbacks below read it only after that.
        var dialog: DialogInterface by Delegates.notNull()
        val inflater = LayoutInflater.from(context)

        val progressBinding = when (val style = builder.progressStyle) {
            is ProgressStyle.Determinate.WithText -> DialogProgressBinding.inflate(inflater).apply {
                progressBar.max = style.max
                progressBar.progress = style.current
                progressBar.isIndeterminate = false
                progressCount.showIf(style.showSteps)
                progressPercentage.showIf(style.showPercentage)
                // The text is filled even when showSteps or showPercentage hides the view.
                // Example: current 3, max 8 gives the count string built from 3 and 8 and the
                // percentage string built from 38.
                progressCount.text = R.string.progressCount.formatted(style.current, style.max)
                progressPercentage.text = R.string.percentage.formatted(style.percentage)
            }
            is ProgressStyle.Determinate.WithoutText -> DialogProgressBinding.inflate(inflater).apply {
                progressBar.max = style.max
                progressBar.progress = style.current
                progressBar.isIndeterminate = false
                progressCount.hide()
                progressPercentage.hide()
            }
            // Only switches the bar to indeterminate mode; max, progress and the text views keep
            // their layout defaults.
            ProgressStyle.Indeterminate -> DialogProgressBinding.inflate(inflater).apply {
                progressBar.isIndeterminate = true
            }
            else -> null
        }
        val choiceBinding = builder.choiceStyle?.let { style ->
            DialogSearchableListBinding.inflate(inflater).apply {
                // The adapter callbacks close over the late-set dialog, so reading it before
                // creation throws IllegalStateException.
                val adapter = ChoiceAdapter(
                    style,
                    onSelectionChanged = { selected -> style.onChanged(dialog, selected) },
                    onMaxSelectionsReached = { style.onMaxSelectionsReached(dialog) }
                )
                list.adapter = adapter

                searchBarLayout.showIf(style.isSearchable)
                // The listener is attached even when the search bar is hidden; filtering is left
                // to the adapter.
                searchBarLayout.onTextChanged { text -> adapter.search(text) }
            }
        }
        val inputBinding = builder.inputStyle?.let { style ->
            when (style) {
                is InputStyle.Number<*> -> DialogInput1lineBinding.inflate(inflater).apply {
                    val number = style.number
                    // The keyboard type follows the class of the preset number.
                    if (number is Double || number is Float) {
                        inputText.decimalType()
                    } else {
                        inputText.numberType()
                    }
                    inputLayout.hint = style.hint
                    inputText.setText(style.preset)
                    // Selecting the preset lets the first keystroke replace it.
                    inputText.selectAll()

                    // Registered after setText, so filling in the preset does not reach this
                    // listener.
                    inputText.onTextChanged { text ->
                        val input = text.toString()
                        val current = style.number
                        // Text that does not parse, such as an empty field, a lone minus sign, or
                        // 12.5 in integer mode, yields null, and the callback is skipped.
                        val parsed: kotlin.Number? =
                            if (current is Double || current is Float) input.toDoubleOrNull() else input.toLongOrNull()
                        parsed?.let { style.onChanged(it, dialog) }
                    }
                }
                is InputStyle.Text -> DialogInput1lineBinding.inflate(inflater).apply {
                    inputText.inputType = InputType.TYPE_CLASS_TEXT
                    inputText.isSingleLine = style.isSingleLine
                    inputLayout.hint = style.hint
                    inputText.setText(style.preset)
                    inputText.selectAll()

                    // Every edit, including clearing the field, is reported as a string.
                    inputText.onTextChanged { text -> style.onChanged(text.toString(), dialog) }
                }
            }
        }
        // After the style check at most one binding is non-null, so this takes the style's layout,
        // and takes the caller's view (scroll-wrapped if asked) only when no style is set.
        var view = choiceBinding?.root
            ?: progressBinding?.root
            ?: inputBinding?.root
            ?: builder.wrapInScrollView()
        // A null view stays null, so a dialog with neither a style nor a view gets no custom view.
        view = wrapInLoadingContainer(builder, view, context)

        // Unset actions pass a null title and handler to the button extensions.
        return MaterialAlertDialogBuilder(context)
            .setTitle(builder.getTitleText())
            .setMessage(builder.getMessageText())
            .setView(view)
            .setCancelable(builder.isCancelable)
            .onPositive(builder.positiveAction?.title, builder.positiveAction?.onClick)
            .onNeutral(builder.neutralAction?.title, builder.neutralAction?.onClick)
            .onNegative(builder.negativeAction?.title, builder.negativeAction?.onClick)
            .create()
            .also { dialog = it }
            .apply {
                // The button overrides wait for show because the AlertDialog's buttons exist only
                // after it is shown.
                setOnShowListener { onDialogShow(builder, dialog) }
                // Cancel and dismiss listeners are installed only when a callback is given.
                builder.onCancel?.let { callback -> setOnCancelListener { callback(it) } }
                builder.onDismiss?.let { callback -> setOnDismissListener { callback(it) } }
            }
    }

    /**
     * Runs on each show. With autoDismiss off, each configured action's button gets its own click
     * listener that only calls the action, in place of the handler set through the builder. onShow
     * runs last, so it sees the final listeners.
     */
    private fun onDialogShow(builder: Builder, di: DialogInterface) {
        if (!builder.autoDismiss) {
            builder.positiveAction?.let { di.getPositiveButton().setOnClickListener { _ -> it.onClick(di) } }
            builder.negativeAction?.let { di.getNegativeButton().setOnClickListener { _ -> it.onClick(di) } }
            builder.neutralAction?.let { di.getNeutralButton().setOnClickListener { _ -> it.onClick(di) } }
        }
        builder.onShow?.invoke(di)
    }

    /**
     * Places the content in the loading wrapper and shows one of the two: isLoading true shows the
     * loading view and hides the content, and false does the reverse. A null view skips the
     * wrapper.
     */
    private fun wrapInLoadingContainer(builder: Builder, view: View?, context: Context): View? {
        if (view == null) {
            return null
        }

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DialogLoadingWrapperBinding.inflate(inflater)
        binding.loadingView.showIf(builder.isLoading)
        view.showIf(!builder.isLoading)
        // The content fills the wrapper's width and keeps its own height.
        return binding.root.addViewIfNotNull(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun Builder.wrapInScrollView(): View? {
        // A local copy of the mutable property, so that the null check below smart-casts.
        val view = view
        if (!wrapInScrollView) {
            return view
        }
        if (view == null) {
            return null
        }
        // The ScrollView reuses the child's context, fills the width and wraps its height.
        return ScrollView(view.context).apply {
            addView(view)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * messageRes wins: when both messageRes and message are set, the resource text is shown.
     */
    private fun Builder.getMessageText(): CharSequence? = messageRes?.getText() ?: message

    /**
     * Same precedence as the message: titleRes over title.
     */
    private fun Builder.getTitleText(): CharSequence? = titleRes?.getText() ?: title
}
