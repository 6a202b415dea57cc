/*
 * Turns each ActivityState into an intent for MainActivity and starts it from an activity or
 * fragment, plus two helpers for screen code. Private builders put the state and any display
 * options into the intent's extras and pair the intent with an optional request code in a
 * StateIntent. intentForState decides, per state type, which request code and options apply.
 * startAs then reads that request code to choose between a plain start and a start for result.
 * bindViewModel and launchWhenCreated tie screen code to the activity's Koin view models and
 * lifecycle scope.
 */
package de.velnenia.scaffolding.app.god

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState.*
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import de.velnenia.scaffolding.app.ui.nkgi.detail.NkgiDetailUi
import de.velnenia.scaffolding.app.utilities.RequestCodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Builds an intent for MainActivity carrying the given extras followed by the state itself.
private fun createStateIntent(context: Context, state: ActivityState,
                              requestCode: Int?,
                              vararg params: Pair<String, Any?>): StateIntent {
    // The extras are handed over as one pair array, so the state always travels under the "state"
    // key next to whatever options the caller prepared.
    val intent = AnkoInternals.createIntent(context, MainActivity::class.java, arrayOf(*params, "state" to state))
    // The request code is not written into the intent; it only rides along in StateIntent so
    // startAs can decide how to launch.
    return StateIntent(intent, requestCode)
}

/**
 * Display options are collected by a builder lambda that runs on a mutable map and returns the map
 * to use. With no lambda, an empty map is returned and only the state is put into the intent.
 */
private fun createStateIntent(context: Context, state: ActivityState, requestCode: Int? = null,
                              prepare: MutableMap<String, Any>.() -> Map<String, Any> = { mutableMapOf() }) : StateIntent {
    // A fresh LinkedHashMap keeps the options in the order the builder added them when they become
    // key/value pairs for the vararg overload.
    val keyValuePairs = prepare(LinkedHashMap()).toList().toTypedArray()
    return createStateIntent(context, state, requestCode, *keyValuePairs)
}

/**
 * The branches are checked top to bottom and the first matching type wins. A request code means
 * the screen is started for a result. The lambda adds options such as a custom action bar, sync or
 * NFC listeners, a theme or an orientation. Any state not listed falls to else and gets no options
 * and no request code.
 */
fun Context.intentForState(state: ActivityState): StateIntent = when (state) {
    is AboutState, is PreferencesState, is InvoiceListState, is CustomerDetailState, is ContactEventDetailState,
    is FeedbackState, is CustomerAdministrationState, is HoursReportState -> createStateIntent(this, state) { withCustomActionBar() }
    is PdfPreviewState -> createStateIntent(this, state) { withOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR) }
    is InvoiceDetailState -> createStateIntent(this, state, RequestCodes.CreateInvoice) { withCustomActionBar() }

    is SecurityBoxDetail -> createStateIntent(this, state, RequestCodes.SecurityBoxDetail)
    is EditProjectState -> createStateIntent(this, state)
    is PreplanningBoardState -> createStateIntent(this, state) { withCustomActionBar().withSyncListener() }
    is PreplanningBoardFilterState -> createStateIntent(this, state, RequestCodes.PreplanningBoardFilter)
    is CreateContactPersonState -> createStateIntent(this, state, RequestCodes.CreateEditContactPersonFinished)
    is EditContactPersonState -> createStateIntent(this, state, RequestCodes.CreateEditContactPersonFinished)
    is EditCustomerState -> createStateIntent(this, state, RequestCodes.EditCustomerFinished)
    is ViewScaffoldDetailState -> createStateIntent(this, state, RequestCodes.UpdateScaffoldList) {withCustomActionBar()}
    is EditScaffoldState -> createStateIntent(this, state, RequestCodes.UpdateScaffoldItem)
    is EmployeeDetailState -> createStateIntent(this, state, RequestCodes.EditEmployee) { withCustomActionBar() }
    is ViewDocumentationListState -> createStateIntent(this, state) {withSyncListener()}
    is SelectDocumentationSchemaState -> createStateIntent(this, state, RequestCodes.CreateDocumentationRequestCode)
    is CreateDocumentationState -> createStateIntent(this, state, RequestCodes.CreateDocumentationRequestCode) {withCustomActionBar()}
    is DocumentationDetailState -> createStateIntent(this, state, RequestCodes.CreateDocumentationRequestCode)
    is ResourceDetailState -> createStateIntent(this, state, RequestCodes.EditResource) {withCustomActionBar()}
    is KioskState -> createStateIntent(this, state) {withNfcListener().withSyncListener().withoutUpButton()}
    is CreateScaffoldState -> createStateIntent(this, state, RequestCodes.CreateScaffoldRequestCode)
    is CreateCustomerState -> createStateIntent(this, state, RequestCodes.CreateCustomerSupplierFinished)
    is ManageCodesState -> createStateIntent(this, state) { withNfcListener() }
    is DOSListState -> createStateIntent(this, state, RequestCodes.CreateMeasurementFromDOS) {withCustomActionBar()}
    is MeasurementListState -> createStateIntent(this, state, RequestCodes.CreateMeasurementForDynDocu)
    is NkgiDetailState -> createStateIntent(this, state, NkgiDetailUi.REQUEST_NKGI_DETAIL)
    is AddEditHoursState -> createStateIntent(this, state, AddEditBookingUI.EDIT_HOURS_ADD_BOOKING)
    is SelectSubProjectForDocumentationState -> createStateIntent(this, state, RequestCodes.SelectSubProjectForDocumentationReqCode)
    is CreateInnerDocumentationState -> createStateIntent(this, state, RequestCodes.CreateInnerDocumentationReqCode) {withCustomActionBar()}
    is ProjectChatRoomListState -> createStateIntent(this, state, RequestCodes.ChatRoomList)
    is MyDocumentListState -> createStateIntent(this, state)
    is ChatRoomCreateState -> createStateIntent(this, state, RequestCodes.ChatRoomCreate) {withUpButton(R.drawable.close)}
    is SelectMemberToEditTimeState -> createStateIntent(this, state, RequestCodes.SelectMemberEditTime)
    is RoomStructureListState -> createStateIntent(this, state) { withCustomActionBar().withActionMode() }
    is FilterableProjectState -> createStateIntent(this, state) { withActionMode(true) }
    is FilterableQuotationRequestState -> createStateIntent(this, state) { withActionMode(true) }
    is AttendanceReportState -> createStateIntent(this, state) { withTheme(R.style.AppThemeWithActionMode) }
    is LandingPageState -> createStateIntent(this, state) { withoutActionBar() }
    is CustomCameraState -> createStateIntent(this, state, RequestCodes.OpenCustomCamera) { withTheme(R.style.AppCompatThemeNoActionBar).withOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)}
    else -> createStateIntent(this, state)
}

/** The same for callers that pass the context first. */
@JvmName("intentForStateIn")
fun intentForState(context: Context, state: ActivityState): StateIntent = context.intentForState(state)

/**
 * For example, EditCustomerState carries RequestCodes.EditCustomerFinished, so it goes through
 * startActivityForResult and its result comes back to this activity. AboutState has no code and is
 * simply started.
 */
fun Activity.startAs(state: ActivityState) {
    intentForState(state).run {
        when (requestCode) {
            null -> startActivity(intent)
            else -> startActivityForResult(intent, requestCode)
        }
    }
}

/** The same for callers that pass the activity first. */
@JvmName("startStateAs")
fun startAs(activity: Activity, state: ActivityState) = activity.startAs(state)

/**
 * The intent is built with the host activity as context, but it is started through the fragment,
 * so a for-result launch returns its result to this fragment. requireActivity throws if the
 * fragment is not attached.
 */
fun Fragment.startAs(state: ActivityState) {
    requireActivity().intentForState(state).run {
        when (requestCode) {
            null -> startActivity(intent)
            else -> startActivityForResult(intent, requestCode)
        }
    }
}

/**
 * The view model is fetched from Koin only on first access of the lazy value, so it can be
 * declared as a property before the activity is usable. The qualifier and the parameter factory
 * are passed through unchanged. params is noinline because it is captured inside the lazy lambda.
 */
inline fun <reified T : ViewModel> UI.bindViewModel(key: Qualifier? = null, noinline params: (() -> ParametersHolder)? = null): Lazy<T>
= lazy {
    act.getViewModel<T>(key, parameters = params)
}

/**
 * The action runs only once the activity's lifecycle is at least CREATED. The returned Job is
 * cancelled with lifecycleScope when the activity is destroyed.
 */
fun MainActivity.launchWhenCreated(action: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launchWhenCreated(action)
