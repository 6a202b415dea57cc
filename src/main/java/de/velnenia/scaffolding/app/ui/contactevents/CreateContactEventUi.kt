/*
 * Runs a fullscreen dialog that builds a new contact event, lets the user attach photos from the
 * camera, the gallery or the cropper, and then submits it. The done toolbar item checks the form
 * and creates the event on a background thread. Any photos are uploaded only after that, under the
 * id the server returns. A failed upload opens a retry dialog that repeats until the upload
 * succeeds or the user gives up. Either way the dialog finishes with success, because the event
 * already exists. createView must run first, since it assigns the views and pagerAdapter that
 * every later path reads.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.yalantis.ucrop.UCrop

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.processPicture
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.network.createContactEvent
import de.velnenia.scaffolding.app.network.uploadContactEventFiles
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.extractUris
import de.velnenia.scaffolding.app.utilities.extensions.onNeutral_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.startCroppingActivity
import de.velnenia.scaffolding.app.utilities.extensions.writeTempCopy
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime
import org.koin.core.component.inject

import kotlinx.coroutines.runBlocking

class CreateContactEventUi(state: DialogState.CreateContactEvent) : UI() {
	internal lateinit var pagerAdapter: CreateContactEventPager

	private val presetDate: DateTime? = state.presetDate
	private val filesRepositoryLazy = inject<FilesRepository>()
	private lateinit var views: CreateEditContactEventViews

	/**
	 * The positive button reports Failure, which handleTryUploadingAgain treats as giving up. The
	 * neutral button reports Success, which it treats as trying again.
	 */
	private fun showTryUploadingAgainDialog(result: (SemanticResult) -> Unit) {
		MaterialDialog.Builder(act)
				.content(R.string.createContactEventPhotoUploadFailedDialogContent)
				.onPositive_(R.string.createContactEventPhotoUploadFailedDialogPositive, { result(SemanticResult.Failure) })
				.onNeutral_(R.string.createContactEventPhotoUploadFailedDialogNeutral, { result(SemanticResult.Success) })
				.show()
	}

	override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
		// views and pagerAdapter are lateinit and are set only here, so an activity result or a
		// done tap that arrives earlier would throw.
		views = ui.createViews {
			pagerAdapter = (it.pager.adapter as CreateContactEventPager)

			it.updateWithPresetDate(presetDate)
		}

		ui.setToolbarTitle(R.string.createContactEvent)

		return views.root
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				// photo taken with the camera
				RequestCodes.TakePicture -> {
					act.processTakenPhoto(resultCode)
				}
				// pictures picked from the gallery
				RequestCodes.SelectPicture -> {
					if (resultCode == Activity.RESULT_OK) {
						data?.extractUris()?.let {
							// Each picked uri is copied to a temp file, and copies that yield null
							// are dropped, so the size check counts only successful copies.
							it.mapNotNull { it.writeTempCopy() }.let {
								// Exactly one picture goes to the cropper, and its output comes
								// back through REQUEST_CROP. Two or more pictures skip cropping
								// and are added directly. Zero pictures do nothing.
								if (it.size == 1) {
									//Let the user see if he wants to crop
									act.startCroppingActivity(it.first())
								} else {
									for (uri in it) {
										processPicture(uri, pagerAdapter.photoAdapter, pagerAdapter.placeholderText, pagerAdapter.imagePreview, pagerAdapter.photoRecyclerView, pagerAdapter.act)
									}
								}
							}
						}
					}
				}
				UCrop.REQUEST_CROP -> {
					if (resultCode == Activity.RESULT_OK) {
						// data is asserted non-null here, so a crop result without an intent
						// throws.
						val resultUri = UCrop.getOutput(data!!);
						if (resultUri != null) {
							processPicture(resultUri, pagerAdapter.photoAdapter, pagerAdapter.placeholderText, pagerAdapter.imagePreview, pagerAdapter.photoRecyclerView, pagerAdapter.act)
						}
					}
				}
			}
		}
	}

	private val filesRepository get() = filesRepositoryLazy.value

	/**
	 * The toolbar shows the done item first and the search item second.
	 */
	override fun createMenu(act: FullscreenDialogActivity) = listOf(createDoneItem(act), SearchToolbarItem())

	private fun createDoneItem(activity: FullscreenDialogActivity): RegularToolbarItem {
		return RegularToolbarItem(R.string.done, R.drawable.check) {
			if (views.hasRequiredFields()) {
				if (views.isValidDateRange()) {
					// On creation failure, or on success with no photos, this dialog is dismissed
					// after the when block. With photos, the upload callback dismisses it instead.
					val progressDialog = createProgressDialog(R.string.uploadingChanges.s(), activity)
					//Create contact event & retrieve ID so that picture files can be uploaded
					createEventAsync(activity) { semanticResult, id ->
						when (semanticResult) {
							SemanticResult.Success -> {
								Toast.makeText(activity, R.string.successCreatingContactEvent, Toast.LENGTH_SHORT).show()
								val uris = pagerAdapter.photoAdapter.uris
								if (!uris.isEmpty()) {
									progressDialog.setContent(R.string.uploadFiles)
									//Upload photos & finish successfully if photos are uploaded
									uploadEventPhotos(activity, uris, id, {
										progressDialog.dismissSafe()
										if (it) {
											finishWithSuccess()
										} else {
											handleTryUploadingAgain(activity, uris, id)
										}
									})
									// Returning early skips the dismissal below, so the progress
									// dialog stays open while the upload runs.
									return@createEventAsync
								} else {
									finishWithSuccess()
								}
							}
							SemanticResult.Failure -> {
								activity.showSnackbar(R.string.errorCreatingContactEvent)
							}
						}
						progressDialog.dismissSafe()
					}
				} else {
					activity.showSnackbar(R.string.endTimeIsForAppointmentBegin)
				}
			} else {
				activity.showSnackbar(R.string.fillRequiredForms)
			}
		}
	}

	private fun createEventAsync(activity: FullscreenDialogActivity, onResult: (SemanticResult, Long) -> Unit) {
		asyn {
			// This runs off the main thread, and the result is delivered on the UI thread. The id
			// is passed on only when creation succeeds; otherwise the callback gets -1.
			val (successCreating, id) = createContactEvent(views.toContactEvent())
			activity.runOnUiThread {
				if (successCreating) {
					onResult(SemanticResult.Success, id)
				} else {
					onResult(SemanticResult.Failure, -1L)
				}
			}
		}
	}

	/**
	 * Each failed upload shows the dialog again through the callback rather than a loop, so every
	 * retry waits for the user's choice. Retries run without a progress dialog.
	 */
	private fun handleTryUploadingAgain(activity: FullscreenDialogActivity, uris: List<Uri>, id: Long) {
		showTryUploadingAgainDialog {
			when (it) {
				SemanticResult.Success -> {
					uploadEventPhotos(activity, uris, id, {
						if (it) {
							finishWithSuccess()
						} else {
							handleTryUploadingAgain(activity, uris, id)
						}
					})
				}
				SemanticResult.Failure -> {
					// Giving up still finishes with success, because the event was created before
					// any upload began.
					finishWithSuccess()
				}
            }
        }
    }

	private fun uploadEventPhotos(activity: FullscreenDialogActivity, uris: List<Uri>, id: Long, onFinished: (Boolean) -> Unit) {
		asyn {
			// runBlocking holds the background thread until the suspending upload returns, and
			// only then is the result posted to the UI thread.
			runBlocking {
				val list = uploadContactEventFiles(uris, id, activity.baseContext, filesRepository)
				uiThread {
					// Success is judged only by a non-empty returned list. For example, if two of
					// three files come back, the upload still counts as done.
					onFinished(list.isNotEmpty())
				}
			}
		}
	}

	override fun onSearched(query: String) {
		views.onSearched(query)
	}

	internal fun finishWithSuccess() {
		// Both the no-photo path and every upload or retry outcome close the dialog here with a
		// Success result.
		act.done(SemanticFullscreenDialogData(SemanticResult.Success))
	}
}
