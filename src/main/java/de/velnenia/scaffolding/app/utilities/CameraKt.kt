/*
 * Starts a QR code scanner once camera permission is available. If the permission is already held,
 * the scanner starts at once. Otherwise PermissionsManager asks the user: a grant initializes the
 * scanner, and a denial shows a toast.
 */
@file:JvmName("CameraKt")

package de.velnenia.scaffolding.app.utilities

import android.Manifest
import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.permissions.PermissionsResultAction
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner

const val QReaderTimeOffMs: Long = 1500

fun QrCodeScanner.initWithPermission(act: FragmentActivity) {
    PermissionsManager.getInstance().let {
        if (it.hasPermission(act, Manifest.permission.CAMERA)) {
            // Forcing the creation of a code reader since permission has already been granted
            createAndStart()
        } else {
            // The request is asynchronous, so on this path the function returns before the scanner
            // starts. The callback object receives the outcome later.
            it.requestPermissionsIfNecessaryForResult(
                act,
                arrayOf(Manifest.permission.CAMERA),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        initScanner()
                    }

                    // The denial argument is ignored; every denial shows the same toast.
                    override fun onDenied(s: String?) {
                        Toast
                            .makeText(
                                act,
                                R.string.pleaseEnableCameraPermission,
                                Toast.LENGTH_SHORT
                            ).show()
                    }
                }
            )
        }
    }
}

/**
 * Checks the camera permission through the same PermissionsManager singleton without requesting
 * it.
 */
fun Activity.hasCameraPermission() =
    PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)
