/*
 * Builds the About screen with Anko as a scrolling column of buttons and info rows, some shown
 * only when can() grants the matching Permission, plus an optional bottom bar with two shortcut
 * icons. createView runs setupUI, which stores the owning activity in activity_, the toolbar in
 * appBar and the token row in tokenRow. The toolbar setup, dumpLogcat, the share listener and
 * onResume all depend on those fields being set first. Debug actions are separate click listener
 * classes, and one of them calls back into wipeQueuedFiles. On each onResume the screen reloads
 * the OAuth token from Realm and writes its remaining lifetime into the token row.
 */
package de.velnenia.scaffolding.app.activity.about

import android.content.Intent
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.about.presenters.CompiledPresenter
import de.velnenia.scaffolding.app.activity.about.presenters.PrincipalPresenter
import de.velnenia.scaffolding.app.activity.fcm.FCMDebugActivity
import de.velnenia.scaffolding.app.controller.about.BatterySettingsControl
import de.velnenia.scaffolding.app.controller.about.MobileDataControl
import de.velnenia.scaffolding.app.controller.about.PlayStoreControl
import de.velnenia.scaffolding.app.controller.about.launchTeamViewerSupport
import de.velnenia.scaffolding.app.controller.portalcreation.termsAndConditions
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.forceUserLogoutWithoutDialogs
import de.velnenia.scaffolding.app.ui.dialogs.LogoutConfirmationDialog
import de.velnenia.scaffolding.app.utilities.ToastShortDuration
import de.velnenia.scaffolding.app.utilities.displayToast
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.launchInternetIntent
import de.velnenia.scaffolding.app.utilities.extensions.openAppPermissionSettings
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.stateBar
import de.velnenia.scaffolding.app.utilities.views.MoveUpBehavior
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import io.realm.Realm
import io.realm.kotlin.where
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import libs.kodatimes.KodaTimex
import logging.Log2
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.button
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import org.joda.time.Minutes

class AboutUI : de.velnenia.scaffolding.app.god.UI() {

    /**
     * Assigned inside setupUI from stateBar, and createView reads its toolbar right afterwards, so
     * it is set before it is used.
     */
    lateinit var appBar: de.velnenia.scaffolding.app.utilities.view.AppToolbar
    /**
     * Owner of the AnkoContext, set first thing in setupUI. dumpLogcat, onResume and
     * DebugShareActivityClickListener read it, so it must not be accessed before createView has
     * run.
     */
    lateinit var activity_: AppCompatActivity

    companion object {

        /**
         * Counts taps on the compiled-date row. It lives in the companion, so the count carries
         * over between instances in the same process and is never reset.
         */
        var debugCrash = 0
    }

    /**
     * When called from createView, manager, ctx and context1 are all the same AnkoContext. The
     * separate parameters only change how each lambda reaches the activity or its context.
     */
    private fun setupUI(manager: ViewManager, ui: AboutUI, ctx: AnkoContext<MainActivity>, context1: AnkoContext<MainActivity>): View {
        ui.activity_ = ctx.owner

        return manager.verticalLayout {
            setBackgroundResource(R.color.white)
            // stateBar builds the toolbar at the top of this column, above the coordinator layout.
            ui.appBar = stateBar(ctx.ctx)

            coordinatorLayout {
                verticalLayout {

                    scrollView {
                        verticalLayout {
                            // Button for easy log dumping
                            button {
                                setOnClickListener { ui.dumpLogcat() }
                                text = "Dump Logcat"
                            }

                            // Permission checks run once, while the view is built, so a change in
                            // permissions shows only after the view is recreated.
                            if (can(Permission.about_fcm_debug)) {
                                button {
                                    setOnClickListener {
                                        ctx.startActivity<FCMDebugActivity>()
                                    }

                                    setText(R.string.fcmDebug)
                                }
                                // the other debug tools
                                button { text = "Re-Login"; setOnClickListener(DebugReLoginClickListener(ctx)) }
                                // Each debug listener is its own class holding either the
                                // AnkoContext or this UI. The wipe listener calls back into
                                // wipeQueuedFiles.
                                button { text = "Wipe queued files"; setOnClickListener(DebugWipeClickListener(ctx, ui)) }
                                button { text = "Permissions"; setOnClickListener(DebugPermissionsPresenterClickListener(ctx)) }
                                button { text = "Share"; setOnClickListener(DebugShareActivityClickListener(ui)) }
                                button { text = "Add/Edit hours"; setOnClickListener(DebugAddEditHoursClickListener(ctx)) }
                            }

                            if (can(Permission.about_play_store)) {

                                rowIconText(
                                    images = intArrayOf(R.drawable.google_play),
                                    subjectRes = R.string.openPlayStore,
                                    bodyRes = R.string.toUpdateApp,
                                    imagesTintList = listOf(R.color.secondaryText)
                                ) {
                                    PlayStoreControl.clicked(context)
                                }
                            }

                            if (can(Permission.about_teamviewer)) {

                                rowIconText(
                                    images = intArrayOf(R.drawable.teamviewer),
                                    subjectRes = R.string.openStoreToTeamviewer,
                                    bodyRes = R.string.appTeamViewerHelp,
                                    imagesTintList = listOf(R.color.secondaryText)
                                ) { context.launchTeamViewerSupport() }
                            }

                            rowIconText(
                                images = intArrayOf(R.drawable.section_sign),
                                subjectRes = R.string.termsAndConditions,
                                bodyRes = R.string.showTermsAndConditions,
                                imagesTintList = listOf(R.color.secondaryText)
                            ) { context.launchInternetIntent(termsAndConditions) }

                            // The click calls openAppPermissionSettings on the activity. The
                            // subject and body both use the same string resource.
                            if (can(Permission.about_app_settings)) {
                                rowIconText(
                                    images = intArrayOf(R.drawable.settings),
                                    subjectRes = R.string.preferences,
                                    bodyRes = R.string.preferences,
                                    imagesTintList = listOf(R.color.secondaryText)
                                ) { context1.owner.openAppPermissionSettings() }
                            }

                            rowView(subject = CompiledPresenter.date, bodyRes = R.string.compiled).layout.setOnClickListener {
                                // The pre-increment means the sixth tap leaves the count at 6 and
                                // the seventh raises it to 7, which throws an uncaught
                                // IllegalStateException from the click handler.
                                if (++debugCrash >= 7) throw IllegalStateException("debug crash")
                            }

                            rowView(bodyRes = R.string.version, subject = "4.14.0 (21)")
                            // Long-pressing this row writes a Realm copy and then the cache
                            // contents into cacheDir/dump. Returning true consumes the long press,
                            // so no click follows it.
                            rowView(bodyRes = R.string.realmDatabaseVersion,
                                subject = "238").layout.setOnLongClickListener {
                                val exportFolder = File(VeroApp.cacheDir, "dump")
                                exportFolder.mkdirs()

                                // The backup runs before the cache copy, so the new .realm file is
                                // already in the folder and any cache file with the same name
                                // would be skipped.
                                ui.backupDatabase(exportFolder)
                                ui.copyCacheFiles(exportFolder)

                                Toast.makeText(ctx.ctx, "Success", Toast.LENGTH_SHORT).show()

                                true
                            }

                            rowView(bodyRes = R.string.roomDatabaseVersion,
                                subject = "20")

                            rowView(bodyRes = R.string.principal,
                                subject = PrincipalPresenter.principal)

                            // Kept so that onResume can replace the loading text with the token's
                            // remaining minutes.
                            ui.tokenRow = rowView(bodyRes = R.string.tokenInfo,
                                subjectRes = R.string.loadingFurtherInformation)

                            // Opens the Play Services open-source licenses list activity.
                            rowView(bodyRes = R.string.aboutLicensesSubject, subjectRes = R.string.aboutLicensesBody).layout.setOnClickListener {
                                val activity = context1.owner
                                activity.startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
                            }

                            rowView(bodyRes = R.string.forceLogout, subjectRes = R.string.aboutTheAppForceLogoutDescription,
                                showDivider = false).layout.setOnClickListener {
                                // Launched in the activity's lifecycleScope, so the suspending
                                // dialog call is cancelled along with the activity. The logout
                                // runs only when show returns a non-null value, and that value is
                                // passed through as the second argument.
                                context1.owner.lifecycleScope.launch {
                                    LogoutConfirmationDialog.show(context)?.let {
                                        context1.owner.forceUserLogoutWithoutDialogs(
                                            true,
                                            it
                                        )
                                    }
                                }
                            }
                        }
                    }

                    if (can(Permission.about_app_shortcuts)) {

                        relativeLayout {
                            // The bar exists only when can grants about_app_shortcuts, and
                            // addBottomButtons pins it to the bottom of this relative layout.
                            ui.addBottomButtons(this)

                        }
                    }

                }.lparams(wrapContent, wrapContent) {
                    // MoveUpBehavior is attached to the inner column as a direct child of the
                    // coordinatorLayout.
                    behavior = MoveUpBehavior()
                }
            }
        }
    }

    /**
     * Adds a 48dp bar pinned to the bottom of the given relative layout, with two icons that share
     * its width: weightSum is 2 and each icon has weight 1.
     */
    private fun addBottomButtons(layout: _RelativeLayout) {

        _LinearLayout(layout.context).apply {
            setBackgroundResource(R.color.mediaRowBackground)
            weightSum = 2f

            addIconButton(this, R.drawable.chart_pie, R.string.openMobileData) {
                MobileDataControl.clicked(context)
            }

            addIconButton(this, R.drawable.battery_80, R.string.openBattery) {
                BatterySettingsControl.clicked(context)
            }

        }.also(layout::addView)
            .layoutParams = RelativeLayout.LayoutParams(
            matchParent,
            layout.dip(48)
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
    }

    private fun addIconButton(layout: _LinearLayout, @DrawableRes icon: Int, @StringRes messageRes: Int,
                              onClick: () -> Unit) {

        ImageView(layout.context).apply {
            val padding = dip(11)

            setOnClickListener {
                onClick()
            }

            // A long press shows the icon's label as a toast. Returning true consumes it, so the
            // click action does not also run.
            setOnLongClickListener {
                context.displayToast(messageRes, ToastShortDuration())
                true
            }

            setBackgroundResource(R.drawable.ripple)
            setPadding(padding, padding, padding, padding)

            setImageResource(icon)

        }.also(layout::addView)
            .layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            matchParent
        ).apply {
            weight = 1f
            // The width is fixed at 56dp after the weight is set. In a horizontal LinearLayout the
            // weight spreads leftover space on top of that width, so on a 360dp bar each icon gets
            // 56 plus half of the remaining 248, which is 180dp.
            width = layout.dip(56)
        }
    }

    /**
     * Copies the files of the cache directory into the given folder, skipping existing ones
     */
    private fun copyCacheFiles(file: File) {
        // Only top-level entries are copied, and a null result from listFiles becomes an empty
        // array. Kotlin's copyTo creates a directory entry empty, without its contents.
        VeroApp.context.cacheDir.let {
            if (it.exists()) {
                val files = it.listFiles() ?: emptyArray()

                files.forEach { f ->
                    val target = File(file, f.name)

                    // Skipping existing targets keeps copyTo, which is called without overwrite,
                    // from throwing FileAlreadyExistsException.
                    if (!target.exists()) {
                        f.copyTo(target)
                    }
                }
            }
        }
    }

    private fun dumpLogcat() {
        try {
            // createTempFile inserts a unique part between log_ and .log, so repeated dumps do not
            // overwrite each other.
            val file = File.createTempFile("log_", ".log", VeroApp.cacheDir)

            // Collect the logcat and write it to our file
            val logcat = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "*:D")).inputStream
            // logcat -d writes the current buffer, filtered to Debug level and above for all tags,
            // and then exits, so copyTo finishes when the stream closes.
            FileOutputStream(file).use { logcat.copyTo(it) }
            Log2.tag(AboutUI::class.java.simpleName).info("Log dumped to ${file.path}")

            // The buffer is cleared only after the dump has been written, so each later dump holds
            // only newer entries.
            Toast.makeText(activity_, "Logcat dumped to ${file.path}", Toast.LENGTH_SHORT).show()

            // Clear the logcat
            Runtime.getRuntime().exec(arrayOf("logcat", "-c"))
        } catch (ex: Exception) {
            // Any failure, whether in starting the process or writing the file, is logged and
            // swallowed. The clear step is then skipped, so the buffer stays intact.
            Log2.tag(AboutUI::class.java.simpleName).error("Failed dumping logcat: $ex")
        }
    }

    private fun backupDatabase(file: File) {
        val backupFile = File(file, "database_${KodaTimex.timestamp()}.realm")

        // writeCopyTo writes a compacted copy of the default Realm to the timestamped file and
        // fails if that file already exists.
        Realm.getDefaultInstance().writeCopyTo(backupFile)
    }

    private lateinit var tokenRow: de.velnenia.scaffolding.app.views.RowView

    /**
     * Returns the remaining token lifetime as "<n> minutes", or the expired string when no token
     * is found or the token has expired.
     */
    private suspend fun getTokenInfo(): String {

        // The Realm is opened and closed on the main thread because Realm instances are bound to
        // the thread that opened them. fetchTokenAwait has to finish before use closes the Realm.
        val token = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                OAuthToken.fetchTokenAwait(realm)
            }
        }

        val remainingMins = token?.takeIf { !it.isExpired() }
            ?.let {
                // minutesBetween truncates to whole minutes, so an expiry 90 min 40 s from now
                // yields 90.
                Minutes.minutesBetween(DateTime.now(), it.expires.fromUtcToLocal()).minutes
            }

        return if (remainingMins == null) {
            // A missing token and an expired token both end up here, so the row shows the same
            // text for either.
            getAppString(R.string.expired)
        } else {
            "$remainingMins ${getAppString(R.string.minutes)}"
        }
    }

    /**
     * Deletes every PhotoEntry whose synced field is false, suspending until Realm's async
     * transaction reports success or failure.
     */
    internal suspend fun wipeQueuedFiles() {
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                withContext(Dispatchers.Main) {
                    // Suspending here keeps the use block open until a callback fires, so the
                    // Realm is not closed while the async transaction is still pending. An error
                    // callback rethrows the exception in the caller.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync(
                            {
                                it.where<PhotoEntry>()
                                    .equalTo(PhotoEntry::synced.name, false)
                                    .findAll()
                                    .deleteAllFromRealm()
                            },
                            { continuation.resume(Unit) },
                            { continuation.resumeWithException(it) }
                        )
                    }
                }
            }
        }
    }

    /**
     * setupUI fills activity_ and appBar, and the also block then uses them to install the toolbar
     * and set the title.
     */
    override fun createView(ui: AnkoContext<MainActivity>) = setupUI(ui, this, ui, ui).also {
        activity_.setSupportActionBar(appBar.toolbar)
        ui.setToolbarTitle(R.string.aboutApp)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the token row shows fresh remaining minutes when the user
        // returns to the screen. tokenRow must already exist from createView.
        activity_.lifecycleScope.launch {
            tokenRow.subject.text = getTokenInfo()
        }
    }
}
