/*
 * Adds requestPermissions to Activity and Fragment. If every permission is already held, onGranted
 * runs at once. Otherwise the call goes to PermissionsManager, whose callback runs onGranted on
 * grant or shows the messageId toast on denial. The two versions differ only in the host and
 * context they pass.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.permissions.PermissionsResultAction

fun Activity.requestPermissions(@StringRes messageId: Int, permissions: Array<String>, onGranted: () -> Unit) {
	val permissionsManager = PermissionsManager.getInstance()

	// On this path the callback runs synchronously before the function returns; on the other path
	// it runs later from the permission result.
	if (permissionsManager.hasAllPermissions(this, permissions)) {
		onGranted()
	} else {
		permissionsManager.requestPermissionsIfNecessaryForResult(this, permissions, object : PermissionsResultAction() {
			override fun onGranted() {
				onGranted.invoke()
			}

			override fun onDenied(permission: String?) {
				Toast.makeText(this@requestPermissions, messageId, Toast.LENGTH_SHORT)
					.show()
			}
		})
	}
}

fun Fragment.requestPermissions(@StringRes messageId: Int, permissions: Array<String>, onGranted: () -> Unit) {
	val permissionsManager = PermissionsManager.getInstance()

	// requireContext throws IllegalStateException if the fragment is not attached at call time.
	if (permissionsManager.hasAllPermissions(requireContext(), permissions)) {
		onGranted()
	} else {
		// The fragment itself is passed as the host, not its activity.
		permissionsManager.requestPermissionsIfNecessaryForResult(this, permissions, object : PermissionsResultAction() {
			override fun onGranted() {
				onGranted.invoke()
			}

			override fun onDenied(permission: String?) {
				// This is evaluated when the denial arrives, so it throws if the fragment has
				// detached by then.
				Toast.makeText(requireContext(), messageId, Toast.LENGTH_SHORT)
					.show()
			}
		})
	}
}
