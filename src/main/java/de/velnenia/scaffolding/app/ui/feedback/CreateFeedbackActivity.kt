/*
 * Collects a feedback title, description and optional photos on two tabbed pages and posts them as
 * one feedback entry. On submit, a background task first uploads each photo and gathers the
 * markdown string the server returns for it. It then appends those strings, and device info if the
 * box is ticked, to the description before posting. The shared imageMarkdowns list carries results
 * from uploadPhotos to buildDescription, so the uploads must finish before the description is
 * built. Local photo files are deleted only after the feedback post succeeds.
 */
package de.velnenia.scaffolding.app.ui.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.yalantis.ucrop.UCrop
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photos.PlainPhotoActivity
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.FileUtils
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.fetchDeviceInfo
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.views.SafePhotoViewPager
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.koin.android.ext.android.inject

class CreateFeedbackActivity : PlainPhotoActivity() {

	companion object {
		const val PhotosKey = "files"

		/**
		 * Must run after viewPager is assigned in onCreate, because it sets the adapter on it; the
		 * adapter is kept on the activity so the other companion methods can reach its fragments.
		 */
		private fun setupTabs(it: CreateFeedbackActivity) {
			val fragmentManager = it.supportFragmentManager
			it.adapter = CreateFeedbackPageAdapter(it, fragmentManager)
			it.viewPager.adapter = it.adapter
			it.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(it.viewPager)
			it.viewPager.disableCaching()
		}

		/**
		 * Appends a blank line and one markdown line per uploaded image, then a fenced device-info
		 * block. Example: "Crash" with two images gives "Crash", a blank line, then the two
		 * markdown lines. A missing text fragment starts from an empty string.
		 */
		private fun buildDescription(it: CreateFeedbackActivity): String {
			var descriptionText = it.adapter.textFragment?.description?.text() ?: ""
			if (it.imageMarkdowns.isNotEmpty()) {
				descriptionText += "\n\n" + it.imageMarkdowns.joinToString("\n")
			}
			val shareDeviceInfo = it.adapter.textFragment?.shareDeviceInfo
			if (shareDeviceInfo != null && shareDeviceInfo.isChecked) {
				descriptionText += "\n\n```\n${fetchDeviceInfo(it.windowManager, it)}\n```\n\n"
			}
			return descriptionText
		}

		/**
		 * The progress dialog is dismissed on the UI thread in both branches. Only a successful
		 * post finishes the activity with RESULT_OK; otherwise it stays open so the user can
		 * submit again.
		 */
		private fun submitFeedback(it: CreateFeedbackActivity) {
			val progressDialog = createProgressDialog(R.string.creatingFeedback.s(), it)
			it.asyn {
				val show = uploadPhotos(it)
				if (show) {
					val title = it.adapter.textFragment?.title?.text() ?: ""
					val jsonBody = jsonObject(
							"title" to title,
							"description" to buildDescription(it),
							"platform" to "Android"
					)
					val (_, response, result) = Fuel.post("feedbacks")
							.body(jsonBody)
							.responseJson()
					// Local photos are kept until the feedback itself has been created.
					if (response.isSuccessful && result is Result.Success) {
						it.adapter.photoFragment?.pictures?.forEach { picture -> FileUtils.deletePhoto(picture) }
					}

					// Toast, setResult and finish touch the UI, so they are posted back from the
					// background task.
					uiThread {
						progressDialog.dismissSafe()
						if (response.isSuccessful && result is Result.Success) {
							val toastText = R.string.createdFeedback
							it.makeToast(toastText)
							it.setResult(Activity.RESULT_OK)
							it.finish()
						}
						else {
							it.makeToast(R.string.networkError)
						}
					}
				}
				else {
					uiThread {
						progressDialog.dismissSafe()
					}
				}
			}
		}

		/**
		 * Clears imageMarkdowns first so that markdown from an earlier submit is not appended
		 * twice. Returns false only when an upload gets an error response. It then stops at that
		 * photo and empties the list, so no partial set reaches the description. Runs off the main
		 * thread, so its toast goes through runOnUiThread.
		 */
		private fun uploadPhotos(it: CreateFeedbackActivity): Boolean {
			it.imageMarkdowns.clear()
			var show = true
			val pictures: List<PhotoEntry> = it.adapter.photoFragment?.pictures ?: emptyList()
			if (pictures.isNotEmpty()) {
				loop@ for (picture in pictures) {
					val params = FileApi.UploadParams.PlainParams(listOf(
							"platform" to "Android",
							"name" to "image",
							"type" to "image/jpeg"
					))
					val response = it.filesRepository.uploadFile(picture.path, params, "feedbacks/upload_image")
					when (response) {
						is ApiResponse.Success -> {
							// The local photo stays until the feedback is created, so a later
							// submit can upload it again.
							val markdown = response.bodyOrNull?.getStringOrNull("markdown")
							// A success response without a markdown field is reported, and that
							// photo is left out of the description, but the submit goes on.
							if (markdown == null) {
								Analytics.reportException(JSONException("Failed to parse markdown: ${response.body}"))
								continue@loop
							}
							it.imageMarkdowns.add(markdown)
						}
						is ApiResponse.Error -> {
							it.runOnUiThread {
								it.makeToast(R.string.networkErrorOnUploadingImages)
							}
							it.imageMarkdowns.clear()
							show = false
							break
						}
					}
				}
			}
			return show
		}

		private fun Activity.makeToast(@StringRes networkError: Int) {
			Toast.makeText(this, networkError, Toast.LENGTH_SHORT).show()
		}
	}

	private val filesRepository: FilesRepository by inject()
	lateinit var adapter: CreateFeedbackPageAdapter
	lateinit var viewPager: SafePhotoViewPager
	var sharedImages: List<Uri> = emptyList()
	/**
	 * Filled by uploadPhotos and read by buildDescription within the same background task of one
	 * submit.
	 */
	private val imageMarkdowns: MutableList<String> = mutableListOf()

	private val TextInputLayout.hasText: Boolean
		get() = !this.text().isNullOrEmpty()

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.create_feedback, menu)
		return true
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_create_feedback)
		// Images passed in under PhotosKey; the adapter adds them to the photo page when it
		// creates that page.
		sharedImages = intent.extras?.getParcelableArrayList<Uri>(PhotosKey) ?: emptyList()
		viewPager = findViewById(R.id.viewPager)

		supportActionBar!!.setDisplayHomeAsUpEnabled(true)

		setupTabs(this)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
		// Goes through onBackPressed so that a typed description still triggers the discard
		// dialog.
		item.itemId == android.R.id.home -> { onBackPressed(); false }
		item.itemId == R.id.createFeedback -> {
			val title = adapter.textFragment?.title?.text() ?: ""
			// A blank title stops the submit before anything is uploaded.
			if (title.isBlank()) {
				makeToast(R.string.titleIsRequired)
			}
			else {
				submitFeedback(this)
			}
			true
		}
		else -> throw IllegalStateException("Unknown menu item!")
	}

	override fun onBackPressed() {
		// Only a non-empty description asks for confirmation. A title or photos alone do not block
		// leaving.
		if (adapter.textFragment?.description?.hasText == true) {
			confirmDiscard()
		}
		else super.onBackPressed()
	}

	private fun confirmDiscard() {
		MaterialDialog.Builder(this)
				.content(R.string.feedbackDialogContent)
				.onPositive_(R.string.feedbackDialogPositive) { finish() }
				.negativeText(R.string.feedbackDialogNegative)
				.show()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// 129: result of the image crop screen
		if (requestCode == RequestCodes.CropImageWithoutMeasurements && resultCode == RESULT_OK) {
			// A missing intent or crop output ends the handler without changing the photo view.
			val resultUri = UCrop.getOutput(data ?: return) ?: return
			photoView.displayShotImage(resultUri)
		}
	}
}
