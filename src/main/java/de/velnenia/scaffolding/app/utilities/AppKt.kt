/*
 * Resets the app on logout and also offers small device helpers. resetAppSettingsAndDatabase runs
 * its steps in order: analytics, preferences, Realm (keeping the principals), Room, and finally a
 * reset of every StatefulInterceptor on the shared HTTP client, so no old token is sent. The other
 * functions read the device id, screen size, free storage and locale, or play a tone whose
 * generator is released after a delay.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.scaffolds.DOSDatabase
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll

import io.realm.Realm
import io.realm.kotlin.where

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Each step is awaited before the next one starts, so an exception from the Realm transaction
 * propagates and skips the Room wipe and the interceptor reset.
 */
suspend fun resetAppSettingsAndDatabase(context: Context) {
	Analytics.onLogout()
	Prefs.clearForLogout()
	wipeRealm()
	wipeRoom(context)
	resetInterceptors()
}

/**
 * This runs on Main because executeTransactionAsync needs a Looper thread, and the realm stays
 * open inside use until a transaction callback resumes the coroutine.
 */
private suspend fun wipeRealm() = withContext(Dispatchers.Main) {
	Realm.getDefaultInstance().use { realm ->
		// Read principals first, so they can be inserted again after everything was deleted
		val principals = realm.where<PrincipalEntry>().awaitAll()
		withContext(Dispatchers.Main) {
			suspendCancellableCoroutine { continuation ->
				realm.executeTransactionAsync(
					{ operationRealm ->
						operationRealm.deleteAll()
						// Principals are reinserted in the same transaction as deleteAll, so they
						// survive while every other object is removed, and a failure rolls back
						// both.
						operationRealm.insert(principals)
					},
					{ continuation.resume(Unit) },
					{ continuation.resumeWithException(it) },
				)
			}
		}
	}
}

/**
 * Wipes the DOS database and clears all tables of the app database
 */
private suspend fun wipeRoom(context: Context) = withContext(Dispatchers.IO) {
	// This runs on IO since both calls touch disk: the DOS wipe comes first, then every table of
	// the app database is cleared.
	DOSDatabase.getDatabase(context.applicationContext).dosDao().wipe()
	AppDatabase.getDatabase(context.applicationContext).clearAllTables()
}

fun Context.getDeviceIdentifier(): String {
	// Returns the ANDROID_ID string from secure settings.
	return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * Fills metrics from the default display, so a 1080 by 1920 display gives "Screen size:
 * 1080x1920px".
 */
private fun describeScreenSize(manager: WindowManager): String = with(manager) {
	val metrics = DisplayMetrics()
	defaultDisplay.getMetrics(metrics)
	"Screen size: ${metrics.widthPixels}x${metrics.heightPixels}px"
}

@Suppress("unused")
fun fetchDeviceInfo(wm: WindowManager, ctx: Context): String = """Package Name: de.beta.veltanex
VersionCode: 414000021
VersionName: 4.14.0 (21)
Realm: 238

Git Branch: 4.14.0
Git Commit ID: b81810cec085c9c53a2a3344db3cb16fac1ba183
Build date: Oct 4, 2022, 8:15:38 AM

Principal: ${Prefs.principal}
Pnr: ${Prefs.pnr}
API URL: ${Prefs.externalUrl}
SplitView: ${ctx.isSplitViewEnabledInPrefs}
Android API: ${Build.VERSION.SDK_INT}
${describeScreenSize(wm)}"""

private fun resetInterceptors() {
	// Only interceptors implementing StatefulInterceptor are reset, such as AuthInterceptor
	// dropping its token, and all others are left untouched.
	val interceptors = VeroApp.httpClient.interceptors.filterIsInstance<StatefulInterceptor>()
	interceptors.forEach { it.resetState() }
}

/** Get the internal storage space available (in megabytes) */
fun availableInternalStorageInMb(): Long {
	val statFs = StatFs(Environment.getDataDirectory().path)
	// Free bytes are block size times available blocks: 4096 * 262144 = 1073741824 bytes, which
	// divides down to 1024 MB, and integer division drops any partial megabyte.
	val internalFreeBytes = statFs.blockSizeLong * statFs.availableBlocksLong
	return (internalFreeBytes / 1024 / 1024)
}

/**
 * The threshold is in megabytes, the same unit availableInternalStorageInMb returns.
 */
const val MinimumFreeSpaceRequiredMb = 100

fun beep(length: Long) {
	val toneType = 44
	val generator = ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME)
	// length is in milliseconds and is narrowed with toInt, so values above Int.MAX_VALUE wrap
	// around.
	generator.startTone(toneType, length.toInt())
	// Each call makes its own generator, and its release is posted on the main looper 500 ms after
	// the tone ends, so a length of 200 releases it at 700 ms.
	Handler(Looper.getMainLooper()).postDelayed({ generator.release() }, length + 500) // after the tone has played out
}

fun beepRepeating(length: Long) {
	val toneType = 55
	val generator = ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME)
	// This matches beep except for the tone type, and the generator is likewise released length +
	// 500 ms later.
	generator.startTone(toneType, length.toInt())
	Handler(Looper.getMainLooper()).postDelayed({ generator.release() }, length + 500) // after the tone has played out
}

/** Language code of the default locale */
fun deviceLanguage() = java.util.Locale.getDefault().language
