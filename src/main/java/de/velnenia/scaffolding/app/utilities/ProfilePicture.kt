/*
 * Routes activity results for the profile picture flow. Camera and gallery results are passed to
 * processTakenPhoto or processSelectedPhoto together with the crop request code. A crop result
 * becomes a ProfilePictureEntry, which is persisted and synced and then handed to the caller's
 * callback.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.yalantis.ucrop.UCrop
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.network.persistPictureAndSync

private fun handleCroppedProfilePicture(resultCode: Int,
								 intent: Intent?,
								 act: AppCompatActivity,
								 onPictureChanged: (ProfilePictureEntry) -> Unit) {
	
	if (resultCode == RESULT_OK) {
		val resultUri = UCrop.getOutput(intent!!)
		if (resultUri != null) {
			val picture = ProfilePictureEntry.pictureFromUri(resultUri)
			// The block runs only while the activity is at least started. The callback is invoked
			// only after persistPictureAndSync has returned.
			act.lifecycleScope.launchWhenStarted {
				persistPictureAndSync(picture, act)
				onPictureChanged.invoke(picture)
			}
		}
	}
}

fun handleProfilePicture(act: AppCompatActivity,
						 requestCode: Int,
						 resultCode: Int,
						 intent: Intent?,
						 onPictureChanged: (ProfilePictureEntry) -> Unit) {
	
	// Request codes other than these three are ignored.
	when (requestCode) {
		// Take from camera
		RequestCodes.TakeProfilePicture -> act.processTakenPhoto(resultCode, RequestCodes.CropProfilePicture, true)
		// Choose from gallery
		RequestCodes.SelectProfilePicture -> act.processSelectedPhoto(resultCode, intent, RequestCodes.CropProfilePicture, true)
		// Crop taken or selected
		RequestCodes.CropProfilePicture -> handleCroppedProfilePicture(resultCode, intent, act, onPictureChanged)
	}
}
