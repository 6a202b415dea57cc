/*
 * Runs update-related checks during a sync. It asks the version endpoint whether this build is
 * current and, if not, posts a notification that opens the store listing. It also stores changed
 * permissions and refreshes cached update notes, and each of these steps reports through a local
 * broadcast. syncPermissionsOnNewAppVersion syncs permissions once after the stored app version
 * changes and then records the new version.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.PendingIntent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesRepository
import de.velnenia.scaffolding.app.network.Permissions
import de.velnenia.scaffolding.app.network.syncPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.notificationManager
import org.joda.time.DateTime
import org.joda.time.Hours

class Update {
    companion object {
        /**
         * The market scheme is used when some activity can handle it, and the web listing is the
         * fallback.
         */
        fun getToPlayStoreIntent(ctx: Context): Intent {
            val uri: Uri = if (ctx.isGooglePlayStoreAvailable())
                Uri.parse("market://details?id=com.example.app")
            else
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
            return Intent(Intent.ACTION_VIEW, uri)
        }
    }
}

/**
 * Returns true when no update should be pushed, including when the check itself fails.
 */
suspend fun checkApiIfOnLatestPlayStoreVersion(): Boolean {
	val (_, response, result) =
		Fuel.get("https://api.app.example/index.php/appversions/Android/com.example.app/${Prefs.updateTrack}")
			.header(mapOf("principal" to "master_principal"))
			.awaitJson()
	return if (response.isSuccessful && result is Result.Success) {
		val responseObj = result.value.objSafe()
		// A missing latestVersion ends in the elvis branch and counts as up to date.
		responseObj?.getStringOrNull("latestVersion")?.toLong()
			?.let { latestVersion ->
				// 414000021 is the version code of this build
				if (responseObj?.has("releaseTimestamp") == true) {
					val timestamp = responseObj.getString("releaseTimestamp")
					// For a newer latest version released 10 hours ago the result is true, which
					// is a grace period, while one released 30 hours ago gives false.
					val hoursFromPlayStore =
						Hours.hoursBetween(timestamp.fromServerDateTimeRobust(), DateTime.now())
					(hoursFromPlayStore.hours <= 24) || 414000021L >= latestVersion
				} else {
					414000021L >= latestVersion
				}
			} ?: true
	} else {
		// On a failed call the response is closed before returning.
		response.closeQuietly()
		//if api is not available we do not force an update
		true
	}
}

suspend fun checkForLatestUpdate(sync: SyncAdapter) {
	//do not request if on latest version
	if (checkApiIfOnLatestPlayStoreVersion()) return

	// The flag is set before the notification is built, so it holds even if posting fails.
	SyncState.hasFoundUpdate = true
	val notificationBuilder = NotificationCompat.Builder(sync.context, "notificationChannel")
		.setSmallIcon(R.drawable.notification)
		.setContentTitle(R.string.updateAvailable.s(sync.context, "SiteApp"))
		.setContentText(R.string.toPlayStore.s())
		.setContentIntent(PendingIntent.getActivity(sync.context, 0, Update.getToPlayStoreIntent(sync.context), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
	val notification = notificationBuilder.build()
	withContext(Dispatchers.Main) {
		// A fixed notification id means repeated checks replace the existing notification rather
		// than stack new ones.
		sync.context.notificationManager.notify(VeroApp.NotificationUpdateAvailable, notification)
	}
}

suspend fun checkForNewPermissions(sync: SyncAdapter) {
	val (_, response, result) = Fuel.get("/authorize/user/perm/${Prefs.pnr}").awaitJson()
	if (response.isSuccessful && result is Result.Success) {
		val permissionArray = result.value.objSafe()?.optJSONArray("permissions")
		val newPermissions = permissionArray?.toStringList()?.let { Permissions.extractFromApi(it) }
		// New permissions are only staged in nextPermissions and broadcast when they parsed and
		// differ from the current set.
		if (newPermissions != null && Prefs.permissions != newPermissions) {
			Prefs.nextPermissions = newPermissions
			sync.context.sendLocalBroadcast(Intent("13"))
		}
	}
}

/**
 * The stored update notes are only deleted and fetched again
 * when this app version is newer than the one they were stored for.
 */
suspend fun checkForUpdateNotes(sync: SyncAdapter, updateNotesRepository: UpdateNotesRepository) {
	if (BuildConfig.VERSION_CODE > Prefs.updateNotesVersionCode) {
		updateNotesRepository.deleteAll()
		val response = updateNotesRepository.fetchFromApi()
		// The flag follows the fetch result, so a failed fetch hides the notes.
		Prefs.displayUpdateNotes = response.isSuccessful()
		if (response is ApiResponse.Success) {
			updateNotesRepository.insertOrUpdate(response.body)
			// The else branch re-sends this broadcast on later syncs while the flag remains set.
			sync.context.sendLocalBroadcast("14")
		}
	} else if (Prefs.displayUpdateNotes) sync.context.sendLocalBroadcast("14")
}

fun Context.isGooglePlayStoreAvailable(): Boolean {
	val intent = Intent(Intent.ACTION_VIEW)
	intent.data = Uri.parse("market://details?id=com.example.app")
	// resolveActivity gives null when no installed activity handles the market scheme.
	return intent.resolveActivity(packageManager) != null
}

fun VeroApp.syncPermissionsOnNewAppVersion() {
	// -1 means no version was stored yet, so the first run only records the version without
	// syncing.
	if (VeroApp.prefs.getInt("Version", -1) == -1) {
		Prefs.updateVersion()
	} else if (Prefs.loginVerified) {
		// If syncPermissions returns false, the version is not recorded, so the sync is tried
		// again on the next call.
		if (Prefs.needsToUpdateVersion() && syncPermissions(this)) {
			sync()
			Prefs.updateVersion()
		}
	} else {
		// Without a verified login nothing is synced, but the version is still recorded.
		Prefs.updateVersion()
	}
}
