/*
 * Builds share intents for files the app writes. getShareUri turns a File into a Uri other apps
 * can open: a FileProvider content Uri on Android 7.0 and later, a plain file Uri before that.
 * Each share helper puts that Uri into an intent with a MIME type. It then checks that some
 * activity can handle the intent, and shows a toast instead of starting it when none can.
 * getFileDownloadDirectoryForSharing picks the directory those files are written to.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast

import androidx.core.content.FileProvider

import de.velnenia.scaffolding.R

import java.io.File

/**
 * Extension function to get the [Uri] of a file for sharing purposes
 */
fun File.getShareUri(ctx : Context): Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    // getUriForFile throws IllegalArgumentException when the file lies outside the paths
    // configured for this provider authority.
    FileProvider.getUriForFile(ctx, "de.beta.veltanex.fileprovider", this)
} else {
    Uri.fromFile(this)
}

/**
 * Extension function to set the output uri of a file to an intent.
 * It also sets the [Intent.FLAG_GRANT_READ_URI_PERMISSION] and [Intent.FLAG_GRANT_WRITE_URI_PERMISSION]
 * flags to allow external applications to read/write from/to the file.
 */
fun Intent.setFileUri(file: File, ctx : Context) {
    this.putExtra(MediaStore.EXTRA_OUTPUT, file.getShareUri(ctx))
    this.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    this.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}

fun Context.shareImage(file: File, textForImage: String){

    val shareBitmapIntent = Intent()
    shareBitmapIntent.type = "image/jpeg"
    shareBitmapIntent.action = Intent.ACTION_SEND
    // An empty caption leaves EXTRA_TEXT unset instead of sending an empty string.
    if(textForImage != ""){
        shareBitmapIntent.putExtra(Intent.EXTRA_TEXT, textForImage)
    }

    shareBitmapIntent.putExtra(Intent.EXTRA_STREAM, file.getShareUri(this@shareImage))
    // resolveActivity returns null when no installed app accepts this action and type; calling
    // startActivity in that case would throw ActivityNotFoundException.
    if (shareBitmapIntent.resolveActivity(packageManager) == null) {
        Toast.makeText(this, R.string.noImageAppInstalled, Toast.LENGTH_SHORT).show()

    } else {
        startActivity(shareBitmapIntent)
    }
}

fun Context.sharePdf(file: File){

    val shareBitmapIntent = Intent()
    shareBitmapIntent.type = "application/pdf"
    shareBitmapIntent.action = Intent.ACTION_SEND

    shareBitmapIntent.putExtra(Intent.EXTRA_STREAM, file.getShareUri(this@sharePdf))
    if (shareBitmapIntent.resolveActivity(packageManager) == null) {
        Toast.makeText(this, R.string.noPdfAppInstalled, Toast.LENGTH_SHORT).show()

    } else {
        startActivity(shareBitmapIntent)
    }
}

fun Context.shareVcard(file: File, intentAction: String = Intent.ACTION_SEND){
    val contactUri = file.getShareUri(this@shareVcard)
    val shareContactIntent = Intent()
    shareContactIntent.type = "text/x-vcard"
    shareContactIntent.action = intentAction
    // Only this helper grants read permission explicitly, because the Uri is also placed in the
    // data field below.
    shareContactIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    shareContactIntent.putExtra(Intent.EXTRA_STREAM, contactUri)
    // The data field lets actions such as ACTION_VIEW, which read data rather than EXTRA_STREAM,
    // receive the file; setDataAndType keeps the MIME type that setting data alone would clear.
    shareContactIntent.setDataAndType(contactUri, shareContactIntent.type)
    if (shareContactIntent.resolveActivity(packageManager) == null) {
        Toast.makeText(this, R.string.noVCardAppInstalled, Toast.LENGTH_SHORT).show()

    } else {
        startActivity(shareContactIntent)
    }
}

/**
 * Get the preferred download directory to share files
 */
fun Context.getFileDownloadDirectoryForSharing(): File {
    // A null or unwritable external cache falls back to the internal cacheDir.
    return externalCacheDir?.takeIf { it.canWrite() } ?: cacheDir
}
