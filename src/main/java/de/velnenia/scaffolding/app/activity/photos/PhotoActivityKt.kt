/*
 * Handles activity results for PlainPhotoActivity by request code and ignores every result that is
 * not RESULT_OK. Captured or picked URIs go to photoView, either to startCroppingActivity or
 * straight to displayShotImage or addImage. startCroppingTmpImage reads the activity's tmpImageUri
 * and then clears it, so a second call for the same capture returns without doing anything.
 */
package de.velnenia.scaffolding.app.activity.photos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.yalantis.ucrop.UCrop
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.videoMimeTypes
import de.velnenia.scaffolding.app.utilities.extensions.extractUris
import de.velnenia.scaffolding.app.utilities.extensions.mimeType
import de.velnenia.scaffolding.app.utilities.extensions.writeTempCopy

/**
 * Prefs.lastCreatedPhotoPath is cleared even when tmpImageUri is null and the function returns
 * early; the success flag is only set once a URI existed.
 */
private fun startCroppingTmpImage(activity: PlainPhotoActivity) {
    Prefs.lastCreatedPhotoPath = ""
    val imageUri = activity.tmpImageUri ?: return
    activity.photoView.startCroppingActivity(imageUri)
    activity.mLastPicWasTakenSuccessfully = true
    activity.tmpImageUri = null
}

fun PlainPhotoActivity.handleResult(data: Intent?, resultCode: Int, requestCode: Int) {
    if (resultCode == Activity.RESULT_OK) {
        if (requestCode == PlainPhotoActivity.REQUEST_TAKE_PHOTO) {
            // Just replace last captured picture with a cropped version of it
            startCroppingTmpImage(this)
        } else if (requestCode == PlainPhotoActivity.REQUEST_TAKE_PHOTOS_VIDEO) {
            mLastPicWasTakenSuccessfully = true
            val videoUri = data?.data

            // A missing data URI is taken as a photo capture into tmpImageUri rather than a
            // returned video.
            if (videoUri == null) {
                // picture was captured => crop it
                startCroppingTmpImage(this)
            } else {
                // video was captured => use it as is
                val newVideoUri: Uri? = videoUri.writeTempCopy()

                // If writeTempCopy returns null, nothing is displayed, yet
                // mLastPicWasTakenSuccessfully has already been set to true.
                if (newVideoUri != null) photoView.displayShotImage(newVideoUri)
            }
        } else if (requestCode == PlainPhotoActivity.REQUEST_CHOOSE_PHOTOS_VIDEOS && data != null) {
            val videoUris: List<Uri> = data.extractUris()
            // Example: one picked video-type file is displayed, and one other file goes to
            // cropping; two or more files are all displayed uncropped with no type check, and zero
            // files do nothing.
            if (videoUris.size == 1) {
                if (videoUris[0].mimeType() in videoMimeTypes) {
                    photoView.displayShotImage(videoUris[0])
                } else {
                    photoView.startCroppingActivity(videoUris[0])
                }
            } else {
                videoUris.forEach { photoView.displayShotImage(it) }
            }
        } else if (requestCode == PlainPhotoActivity.REQUEST_CHOOSE_PHOTOS && data != null) {
            val imageUris = data.extractUris()
            if (imageUris.size == 1) {
                photoView.startCroppingActivity(imageUris[0])
            } else {
                imageUris.forEach { photoView.displayShotImage(it) }
            }
        } else if (requestCode == RequestCodes.CropImageWithoutMeasurements && data != null) {
            // Without a UCrop output the handler ends and adds nothing.
            val resultUri = UCrop.getOutput(data) ?: return
            photoView.addImage(resultUri, null)
        } else if (requestCode == RequestCodes.WoProjectTakePictureSkipCrop) {
            mLastPicWasTakenSuccessfully = true
            // Prefers the returned data URI, then a temp copy of tmpImageUri; if both are null
            // nothing is shown, and tmpImageUri is not cleared here.
            val imageUri = data?.data ?: tmpImageUri?.writeTempCopy() ?: return
            photoView.displayShotImage(imageUri)
        }
    }
}
