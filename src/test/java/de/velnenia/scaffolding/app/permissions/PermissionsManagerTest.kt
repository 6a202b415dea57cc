/*
 * Requests two runtime permissions through the PermissionsManager singleton, then reports the
 * answers one at a time. It checks that the result action stays silent while an answer is still
 * pending, and that one refused permission is reported as a denial naming it, not as a grant.
 */
package de.velnenia.scaffolding.app.permissions

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_CONTACTS
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionsManagerTest {
    @Test
    fun oneRefusedPermissionDeniesTheWholeRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val outcomes = mutableListOf<String>()
        val manager = PermissionsManager.getInstance()
        // The anonymous action appends to outcomes, so the list records which callback ran and
        // with what argument.
        manager.requestPermissionsIfNecessaryForResult(activity, arrayOf(CAMERA, READ_CONTACTS), object : PermissionsResultAction() {
            override fun onGranted() { outcomes += "granted" }
            override fun onDenied(permission: String?) { outcomes += "denied $permission" }
        })

        // Only CAMERA has been answered and READ_CONTACTS is still pending, so nothing is recorded
        // yet.
        manager.notifyPermissionsChange(arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(emptyList<String>(), outcomes)
        manager.notifyPermissionsChange(arrayOf(READ_CONTACTS), intArrayOf(PERMISSION_DENIED))
        // The list holds only the denial, so onGranted was not called even though CAMERA was
        // granted earlier.
        assertEquals(listOf("denied $READ_CONTACTS"), outcomes)
    }
}
