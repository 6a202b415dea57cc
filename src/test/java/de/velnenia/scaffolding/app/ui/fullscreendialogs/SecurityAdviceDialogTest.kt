/*
 * Shows a stored security advice in its fullscreen dialog and accepts it. The advice is written to
 * Realm first, and the dialog is launched from a plain host activity for 4711 and 2. The accept
 * click must then hand an empty result back and finish the dialog.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.SecurityAdviceEntry
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecurityAdviceDialogTest {
    /**
     * Collects every TextView below a view depth-first; buttons count too, since they extend
     * TextView.
     */
    private fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theStoredAdviceIsShownAndAcceptingHandsTheResultBack() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { it.insertOrUpdate(SecurityAdviceEntry().apply { projectWo = "4711-2"; rescue = "Sammelplatz am Tor 3" }) }
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: FullscreenDialogData? = null
        host.launchFullscreenDialog(DialogState.SecurityAdvice(4711, 2)) { result = it }
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val root = dialog.findViewById<View>(android.R.id.content)

        // The advice is read in the background and shown on the main thread.
        waitUntil(100) { root.texts().any { it.text == "Sammelplatz am Tor 3" } }
        assertTrue(root.texts().any { it.text == "Sammelplatz am Tor 3" })

        // The accept label is found among the collected texts, which is why texts() must include
        // buttons.
        root.texts().first { it.text == dialog.getString(R.string.securityAdviceAccept) }.performClick()
        // Checked right after the click, so the result is delivered synchronously.
        assertTrue(result is EmptyFullscreenDialogData)
        assertTrue(dialog.isFinishing)
    }
}
