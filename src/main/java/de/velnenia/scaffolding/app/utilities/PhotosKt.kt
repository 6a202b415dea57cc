/*
 * Starts camera-capture and gallery-pick flows for images and videos from activities and
 * fragments, then sends the results on to a cropping activity. Each dispatch function runs inside
 * a requestPermissions block, records the source in the shared VeroApp.photoOrigin, builds an
 * intent and starts it with the caller's request code. The matching process function is then
 * called with the result, again from either an activity or a fragment. Camera intents get a
 * temporary file through setFileUri, and processTakenPhoto asks Photos.getLastPhotoFile for the
 * file to crop. Gallery results are copied with writeTempCopy, and only the first copy is cropped.
 * One further path lets the user pick from stored images for given RelKeys and opens a preview.
 */
@file:JvmName("PhotosKt")

package de.velnenia.scaffolding.app.utilities

import kotlinx.coroutines.launch
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.photopreview.startPhotoPreviewForKeys
import de.velnenia.scaffolding.app.activity.photos.PlainPhotoActivity
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.fetchAllPhotosForKeys
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SelectMediaData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.extensions.extractUris
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.startCroppingActivity
import de.velnenia.scaffolding.app.utilities.extensions.writeTempCopy

/** Selecting and taking pictures */

fun PlainPhotoActivity.takePicturesWrapper() {
    // Both camera and storage permissions are requested, and all the work below happens inside the
    // block; the origin is set before anything can fail.
    requestPermissions(R.string.pleaseEnableCameraPermission, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
        VeroApp.photoOrigin = PhotoEntry.Origin.FromCamera
        // 152 skips the cropping step, 1 requests it
        val requestCode = if (can(Permission.media_wo_project_skip_crop)) RequestCodes.WoProjectTakePictureSkipCrop else PlainPhotoActivity.REQUEST_TAKE_PHOTO
        // Cleared before each attempt, so it starts out false for this capture.
        mLastPicWasTakenSuccessfully = false
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A null from resolveActivity means no installed app handles ACTION_IMAGE_CAPTURE. The
        // return leaves only the lambda, so the origin and the cleared flag stay set.
        if (takePictureIntent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, R.string.noCameraAppInstalled, Toast.LENGTH_SHORT).show()
            return@requestPermissions
        }

        // The new file's path is written both to mCurrentPhotoPath and to
        // Prefs.lastCreatedPhotoPath before the camera starts.
        val photoFile = Photos.createTemporaryImageFile()
        val photoPath = photoFile.absolutePath
        mCurrentPhotoPath = photoPath
        Prefs.lastCreatedPhotoPath = photoPath
        takePictureIntent.setFileUri(photoFile, this)
        addPhotoToGallery(mCurrentPhotoPath)

// Get the file URI for the image file
        val fileUri = Uri.fromFile(photoFile)
        tmpImageUri = fileUri
        startActivityForResult(takePictureIntent, requestCode)
    }
}

// photos
fun Activity.dispatchSelectPictureIntent(cropRequestCode: Int, allowMultiple:Boolean = false) {
    // Only read-storage permission is needed for picking. The chooser lets the user pick the
    // source app, and cropRequestCode comes back with the result.
    requestPermissions(R.string.pleaseEnableStoragePermissionForGallery, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
        VeroApp.photoOrigin = PhotoEntry.Origin.FromGallery
        val intent = createGalleryIntent(allowMultiple)
        startActivityForResult(Intent.createChooser(intent, getAppString(R.string.choosePicture)),
                cropRequestCode)
    }
}

/**
 * The type and EXTRA_MIME_TYPES both limit the pick to images, and EXTRA_LOCAL_ONLY asks for
 * content already on the device. allowMultiple is passed through, but processSelectedPhoto crops
 * only the first result.
 */
private fun createGalleryIntent(allowMultiple: Boolean): Intent {
    return intentOf {
        action = Intent.ACTION_GET_CONTENT
        type = "image/*"

        val mimeTypes = arrayOf("image/*")
        putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        putExtra(Intent.CATEGORY_OPENABLE, true)
        putExtra(Intent.EXTRA_LOCAL_ONLY, true)
    }
}

/**
 * Unlike takePicturesWrapper, this version stores no path fields and passes the caller's request
 * code through unchanged.
 */
fun Activity.dispatchTakePictureIntent(cropRequestCode: Int) {
     requestPermissions(R.string.pleaseEnableCameraPermission, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
        VeroApp.photoOrigin = PhotoEntry.Origin.FromCamera

        // A null intent means the "no camera app" toast has already been shown, so the block just
        // ends.
        val intent = createImageCaptureIntent(this) ?: return@requestPermissions

        // Start the image capture intent to take photo
        startActivityForResult(intent, cropRequestCode)
    }
}

/**
 * Returns null, after a long toast, when no app can capture. Otherwise it creates a temporary
 * image file through Photos and attaches it with setFileUri, so the capture app has a file to
 * write to.
 */
private fun createImageCaptureIntent(context: Context):Intent ? {
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    if (takePictureIntent.resolveActivity(context.packageManager) == null) {
        Toast.makeText(context, R.string.noCameraAppInstalled,
                Toast.LENGTH_LONG).show()
        return null
    }

    val photoFile = Photos.createTemporaryImageFile()
    takePictureIntent.setFileUri(photoFile, context)
    return takePictureIntent
}

/**
 * Same pattern as createImageCaptureIntent, but with ACTION_VIDEO_CAPTURE and a temporary video
 * file.
 */
private fun createVideoCaptureIntent(context: Context): Intent? {
    val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    if (takeVideoIntent.resolveActivity(context.packageManager) == null) {
        Toast.makeText(context, R.string.noCameraAppInstalled,
                Toast.LENGTH_LONG).show()
        return null
    }

    val photoFile = Photos.createTemporaryVideoFile()
    takeVideoIntent.setFileUri(photoFile, context)
    return takeVideoIntent
}

/**
 * Nothing happens unless the result is RESULT_OK and data is non-null. For example, with three
 * picked URIs where the first copy fails, writeTempCopy's null is dropped and the second URI's
 * copy is cropped. If every copy fails, no cropping starts.
 */
fun AppCompatActivity.processSelectedPhoto(resultCode: Int, data: Intent?, cropRequestCode: Int = RequestCodes.CropImage, forceAspect:Boolean = false) {
    if (resultCode == Activity.RESULT_OK) {
        data?.let { data ->
            data.extractUris()?.mapNotNull { it.writeTempCopy() }?.firstOrNull()?.let {
                startCroppingActivity(it, cropRequestCode, forceAspect)
            }
        }
    }
}

/**
 * The OK check is passed to getLastPhotoFile rather than tested here; a null file means no
 * cropping. The origin is set to FromCamera again just before cropping.
 */
fun AppCompatActivity.processTakenPhoto(resultCode: Int, cropRequestCode: Int = RequestCodes.CropImage, forceAspect:Boolean = false) {
    Photos.getLastPhotoFile(resultCode == Activity.RESULT_OK)?.let {
        VeroApp.photoOrigin  = PhotoEntry.Origin.FromCamera

        startCroppingActivity(Uri.fromFile(it), cropRequestCode, forceAspect)
    }
}

/**
 * The fragment variants mirror the activity ones. Fragment.startActivityForResult delivers the
 * result to this fragment's onActivityResult.
 */
fun Fragment.dispatchSelectPictureIntent(cropRequestCode: Int, allowMultiple:Boolean = false) {
    requestPermissions(R.string.pleaseEnableStoragePermissionForGallery, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
        VeroApp.photoOrigin = PhotoEntry.Origin.FromGallery
        val intent = createGalleryIntent(allowMultiple)
        startActivityForResult(Intent.createChooser(intent, getAppString(R.string.choosePicture)),
                cropRequestCode)
    }
}

fun Fragment.dispatchTakePictureIntent(cropRequestCode: Int) {
    requestPermissions(R.string.pleaseEnableCameraPermission, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
        VeroApp.photoOrigin = PhotoEntry.Origin.FromCamera
        // requireContext throws if the fragment is not attached when the block runs.
        val intent = createImageCaptureIntent(requireContext()) ?: return@requestPermissions

        // Start the image capture intent to take photo
        startActivityForResult(intent, cropRequestCode)
    }
}

/**
 * Same flow as the activity version: only the first URI that copies successfully is cropped.
 */
fun Fragment.processSelectedPhoto(resultCode: Int, data: Intent?, cropRequestCode: Int = RequestCodes.CropImage, forceAspect:Boolean = false) {
    if (resultCode == Activity.RESULT_OK) {
        data?.let { data ->
            data.extractUris()?.mapNotNull { it.writeTempCopy() }?.firstOrNull()?.let {
                startCroppingActivity(it, cropRequestCode, forceAspect)
            }
        }
    }
}

fun Fragment.processTakenPhoto(resultCode: Int, cropRequestCode: Int = RequestCodes.CropImage, forceAspect:Boolean = false) {
    Photos.getLastPhotoFile(resultCode == Activity.RESULT_OK)?.let {
        VeroApp.photoOrigin  = PhotoEntry.Origin.FromCamera

        startCroppingActivity(Uri.fromFile(it), cropRequestCode, forceAspect)
    }
}

/**
 * The work runs in lifecycleScope, so it is cancelled when the activity's lifecycle is destroyed.
 * Only entries with isImage are offered, and the dialog gets their ids. The callback casts its
 * result to SelectMediaData and previews the first selected id for the same keys.
 */
fun FragmentActivity.dispatchSelectFromExistingIntent(keys: RelKeys) {
    lifecycleScope.launch {
        val images = fetchAllPhotosForKeys(keys).filter { it.isImage }
        val imageIds = images.map { it.id }

        launchFullscreenDialog(DialogState.SelectImages(imageIds, 1)) { entries ->
            entries as SelectMediaData
            // first() throws if the dialog returns an empty selection.
            startPhotoPreviewForKeys(keys, entries.mediaList.first().id)
        }
    }
}


fun Activity.dispatchSelectPictureVideoIntent(cropRequestCode: Int, allowMultiple:Boolean = false) {
    requestPermissions(R.string.pleaseEnableStoragePermissionForGallery, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
        VeroApp.photoOrigin = PhotoEntry.Origin.FromGallery
        val pickIntent = intentOf {
            action = Intent.ACTION_GET_CONTENT
            type = "*/*"

            val mimeTypes = arrayOf("image/*", "video/*")
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            putExtra(Intent.CATEGORY_OPENABLE, true)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        startActivityForResult(Intent.createChooser(pickIntent, "Select pictures/videos"),
                cropRequestCode)
    }
}

/**
 * The request code defaults to RequestCodes.TakeVideo and is only forwarded. The origin is
 * recorded as FromCamera, as for photos.
 */
fun Activity.dispatchTakeVideoIntent(cropRequestCode: Int = RequestCodes.TakeVideo) {
    requestPermissions(R.string.pleaseEnableCameraPermission, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
        VeroApp.photoOrigin = PhotoEntry.Origin.FromCamera
        val intent = createVideoCaptureIntent(this) ?: return@requestPermissions
        // Start the video capture intent to take video
        startActivityForResult(intent, cropRequestCode)
    }
}
