/*
 * Wraps the MaterialDialogs builder in a Kotlin DSL. MDialog.Builder holds one
 * MaterialDialog.Builder, and each DSL method forwards its value to it and returns the wrapper so
 * calls chain. create runs the configuring lambda inside the Builder's constructor and then builds
 * and shows the dialog, so every option must be set inside that lambda.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.app.utilities.extensions.getAppString

class MDialog {

    companion object {

        /**
         * init runs on a fresh Builder before build() and show() are called, so every option set in
         * init is applied first.
         */
        fun create(context: Context, init: Builder.() -> Unit) = Builder(context, init)
            .dialog
            .build()
            .show()

    }

    lateinit var dialog: MaterialDialog.Builder

    class Builder private constructor(val context: Context) {

        val dialog = MaterialDialog.Builder(context)

        /**
         * With the primary constructor private, this is the only way in from outside, so every
         * Builder has already run its init block.
         */
        constructor(context: Context, init: MDialog.Builder.() -> Unit) : this(context) {
            init()
        }

        inline fun cancelable(init: MDialog.Builder.() -> Boolean) = this.apply {
            dialog.cancelable(init())
        }

        inline fun content(init: MDialog.Builder.() -> String) = this.apply {
            dialog.content(init())
        }

        /**
         * The Int is passed on as a string resource id, which selects the resource overload of
         * content.
         */
        inline fun contentRes(init: MDialog.Builder.() -> Int) = this.apply {
            dialog.content(init())
        }

        /**
         * The Int is a layout resource; false means the view is not wrapped in a scroll view.
         */
        inline fun customView(init: MDialog.Builder.() -> Int) = this.apply {
            dialog.customView(init(), false)
        }

        inline fun items(init: MDialog.Builder.() -> List<String>) = this.apply {
            dialog.items(init())
        }

        /**
         * Set a single choice on click listener in the dialog.
         *
         * @param selectedIndex initially selected position (starts at 0 for the radio group)
         * @param callback Get a callback to be invoked once the dialog is closed
         */
        fun itemsCallBackSingleChoice(selectedIndex: Int = -1,
                                      callback: (Int, String) -> Unit) = this.apply {
            // which is the chosen index and text its label; returning true lets the selection
            // stand.
            dialog.itemsCallbackSingleChoice(selectedIndex)
            { dialog, view, which, text ->
                callback(which, text.toString())
                true
            }
        }

        /**
         * Unlike the other methods, this returns the wrapped MaterialDialog.Builder, so chaining
         * after it continues on the library builder.
         */
        fun onNegative(
            text: String? = null,
            textRes: Int? = null,
            callback: (() -> Unit)? = null
        ): MaterialDialog.Builder {

            if (text == null && textRes == null)
                throw IllegalArgumentException("Text for on negative button should not be null")

            // textRes is read only when text is null, and the check above guarantees it is then
            // non-null.
            dialog.negativeText(text ?: getAppString(textRes!!))
            return dialog.onNegative { d: MaterialDialog, _: DialogAction ->
                callback?.invoke()
            }
        }

        fun onPositive(text: String? = null,
                       textRes: Int? = null,
                       callback: (() -> Unit)? = null) = this.apply {

            if (text == null && textRes == null)
                throw IllegalArgumentException("Text for button should not be null")

            dialog.positiveText(text ?: getAppString(textRes!!))
            dialog.onPositive { d: MaterialDialog, _: DialogAction ->
                callback?.invoke()
            }
        }

        inline fun title(init: MDialog.Builder.() -> String) = this.apply {
            dialog.title(init())
        }

        inline fun titleRes(init: MDialog.Builder.() -> Int) = this.apply {
            dialog.title(init())
        }

        /**
         * The MaterialDialog passed to init comes from its own build() call, separate from the one
         * that create builds and shows.
         */
        inline fun build(init: MDialog.Builder.(dialog: MaterialDialog) -> Unit) = this.apply {
            init(dialog.build())
        }

    }

}
