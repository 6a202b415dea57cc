/*
 * Starts a full-screen dialog activity for a dialog state, choosing extra intent options or task
 * flags by the state's type. The entry point first stores the optional callback in a map shared on
 * FullscreenDialogActivity, keyed by the state's class, and then hands off to a start helper. Each
 * helper starts that activity with the state under the "state" extra. bindViewModel separately
 * resolves a Koin view model lazily from the receiver's activity.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.withCustomActionBar
import de.velnenia.scaffolding.app.god.withTheme
import de.velnenia.scaffolding.app.god.withoutUpButton
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.CreateContactEvent
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.EditContactEvent
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.EditInvoice
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.HelpState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.InvoiceCreation
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.PreplannedDateList
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.ReLogin
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState.UpdateNotes
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceView
import logging.Log2
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import app.key.Key

fun Context.launchFullscreenDialog(state: DialogState, callback: ((FullscreenDialogData) -> Unit)? = null) {
    // Because the key is the state class, a second launch of the same state type replaces the
    // earlier callback, and launching with no callback stores null over it.
    FullscreenDialogActivity.dialogCallbacks[state::class.java] = callback
    Log2.e("Added callback for ${state::class.java}")
    // These four state types only add the custom action bar option.
    if (state is EditInvoice || state is EditContactEvent || state is CreateContactEvent || state is HelpState) {
        startDialogWithOptions(this, state) { withCustomActionBar() }
    } else if (state is UpdateNotes) {
        startDialogWithOptions(this, state) { withCustomActionBar().withoutUpButton() }
    } else if (state is ReLogin) {
        // ReLogin gets no options map and is started with task flags instead.
        startDialogInNewTask(this, state)
    } else if (state is InvoiceCreation) {
        // The choice between option sets depends on the state's view, not on its type.
        launchInvoiceCreationDialog(this, state, state.view)
    } else if (state is PreplannedDateList) {
        startDialogWithOptions(this, state) { withTheme(R.style.MaterialTheme) }
    } else {
        startDialogWithOptions(this, state)
    }
}

/** The same for callers that pass the context first. */
@JvmName("launchFullscreenDialogFrom")
fun launchFullscreenDialog(context: Context, state: DialogState, callback: ((FullscreenDialogData) -> Unit)? = null) =
    context.launchFullscreenDialog(state, callback)

/**
 * customOptions runs with an empty mutable map as its receiver, and the map it returns becomes the
 * extras. The default returns an empty map, so only "state" is passed.
 */
private fun startDialogWithOptions(
    context: Context,
    state: DialogState,
    customOptions: MutableMap<String, Any>.() -> Map<String, Any> = { mutableMapOf() }
) {
    val options = mutableMapOf<String, Any>().customOptions()
    // Each map entry becomes a key/value pair, passed ahead of "state".
    startDialogActivity(context, state, *options.toList().toTypedArray())
}

private fun launchInvoiceCreationDialog(context: Context, state: DialogState, view: CreateInvoiceView) {
    if (view == CreateInvoiceView.DetailAndPhotos) {
        startDialogWithOptions(context, state) { withCustomActionBar() }
    } else {
        startDialogWithOptions(context, state)
    }
}

private fun startDialogInNewTask(context: Context, state: DialogState, vararg arguments: Pair<String, Any?>) {
    val intent = context.intentFor<FullscreenDialogActivity>(*arguments, "state" to state)
    // NEW_TASK lets the activity be started from a context that is not an activity. SINGLE_TOP
    // reuses an instance already on top of the stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    context.startActivity(intent)
}

private fun startDialogActivity(context: Context, state: DialogState, vararg arguments: Pair<String, Any?>) {
    context.startActivity<FullscreenDialogActivity>(*arguments, "state" to state)
}

@OptIn(KoinInternalApi::class)
inline fun <reified T : ViewModel> UI.bindViewModel(qualifier: Key? = null, noinline parameters: (() -> ParametersHolder)? = null) = lazy {
    val activity = act
    // The owner is only built when the view model is resolved
    resolveViewModel(T::class, (activity as ViewModelStoreOwner).viewModelStore, extras = activity.defaultViewModelCreationExtras,
        qualifier = qualifier, scope = activity.scope, parameters = parameters)
}
