package de.velnenia.scaffolding.app.ui.customerror

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The crash screen the crash library opens after a crash: reporting it to the crash-report service (its host pointed at the stand-in by the run). */
@RunWith(RobolectricTestRunner::class)
class OwnCustomCrashActivityTest : BackendTest() {
    @Test
    fun aReportedCrashReachesTheServiceAndTheScreenSaysSo() {
        // the app's start installs the crash library's handler, which opens this screen on an uncaught exception
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()?.javaClass?.name.orEmpty().startsWith("cat.ereza.customactivityoncrash"))
        val crash = Intent(VeroApp.context, OwnCustomCrashActivity::class.java)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: kaputt\n\tat de.velnenia.X.y(X.kt:1)")
        val screen = Robolectric.buildActivity(OwnCustomCrashActivity::class.java, crash).setup().get()
        screen.findViewById<View>(R.id.reportCrash).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.findViewById(R.id.editText) as EditText).setText("Beim Speichern eines Fotos")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { screen.findViewById<View>(R.id.reportedCrash).isShown }

        assertTrue(ShadowToast.getTextOfLatestToast().toString(), screen.findViewById<View>(R.id.reportedCrash).isShown)
        assertFalse(screen.findViewById<View>(R.id.reportCrash).isShown)
    }
}
