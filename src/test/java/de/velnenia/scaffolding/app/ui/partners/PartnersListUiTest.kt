/*
 * Opens the partners list for the logged-in user and checks its contact-person rows and the vCard
 * share. Both tests wait on visible texts before acting, because the list fills asynchronously.
 * The share test also registers a receiving activity and long-presses a row. It then taps the
 * share entry in the dialog that appears and reads the shared card back through the content
 * resolver.
 */
package de.velnenia.scaffolding.app.ui.partners

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PartnersListUiTest : LoggedInTest() {
    @Test
    fun theCustomersContactPersonsAreListed() {
        val screen = openState(ActivityState.PartnersListState)

        waitUntil { screen.texts().any { "Krause" in it } }

        // First and last name must sit in the same text view; the dumped texts serve as the
        // failure message.
        assertTrue(screen.texts().toString(), screen.texts().any { "Eva" in it && "Krause" in it })
    }

    @Test
    fun aContactPersonIsSharedAsTheServersVCard() {
        val screen = openState(ActivityState.PartnersListState)
        // Something on the device takes shared contact cards.
        val receiver = ComponentName("org.example.contacts", "org.example.contacts.Import")
        shadowOf(screen.packageManager).addActivityIfNotPresent(receiver)
        // The filter carries the default category, which implicit activity starts include, and the
        // vCard type the share intent is expected to use.
        shadowOf(screen.packageManager).addIntentFilterForActivity(receiver,
            IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/x-vcard") })
        waitUntil { screen.texts().any { "Krause" in it } }

        val row = screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { "Krause" in it.text }
        // Walks up from the name text to the view sitting directly inside the RecyclerView, which
        // is the row that takes the long press.
        generateSequence(row as View) { it.parent as? View }.first { it.parent is RecyclerView }.performLongClick()
        // Idling runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The climb stops at the label itself or at the first ancestor that has a click listener.
        dialog.window!!.decorView.all().filterIsInstance<TextView>().first { it.text == screen.getString(R.string.shareVCard) }
            .let { generateSequence(it as View) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() }.performClick() }
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }

        val shared = shadowOf(screen).nextStartedActivity
        assertEquals("text/x-vcard", shared.type)
        // The card is read from the stream URI in the share intent; both !! fail the test if the
        // extra or the stream is absent.
        val card = screen.contentResolver.openInputStream(shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.bufferedReader().readText()
        assertTrue(card, "FN:Eva Krause" in card)
    }
}
