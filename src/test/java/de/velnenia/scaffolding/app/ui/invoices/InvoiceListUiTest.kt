/*
 * Robolectric UI tests for the invoice list, invoice and delivery note details, and the fullscreen
 * invoice dialogs, run as a logged-in user against the test environment's server. seed() supplies
 * one principal, one tax, one employee, one supplier, three invoices and three delivery notes, and
 * start() then grants the invoice permission, stores the current principal in Realm and sets the
 * invoice filter to March 2024. Screens are opened through openState, or by building an activity
 * from the intent a previous screen started. Views are found by their text with the tree walkers
 * texts, withText and click. Results are checked on screen, in Realm, in Prefs, or on the server
 * through serverInvoices.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry
import de.velnenia.scaffolding.app.database.invoices.PositionEntry
import de.velnenia.scaffolding.app.utilities.uploadInvoiceMedia
import de.velnenia.scaffolding.app.sync.runTaxValueDownload
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.prefs.enableSplitViewInPrefs
import androidx.recyclerview.widget.GridLayoutManager
import de.velnenia.scaffolding.app.ui.tapToolbarItem
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.activity.login.LoginFragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import java.time.LocalDate
import de.velnenia.scaffolding.app.ui.typeIntoRow
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import io.realm.Realm
import java.io.File
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InvoiceListUiTest : LoggedInTest("anna", "pw") {
    /**
     * Read when the class is constructed; it dates invoice 14 and delivery note 42 so that the
     * month picker's jump to the current month has something to show.
     */
    private val today = LocalDate.now()
    /**
     * Invoice 12 and delivery note 40 fall in March 2024 and 13 and 41 in April, so the filter set
     * in start() splits them. Invoice 12 names supplier 880, which the list shows as its
     * searchName followed by its name in parentheses.
     */
    override fun seed() = """{"principals":[{"principal":"demo"}],"taxes":[{"key":1,"description":"19 %","percentage":19.0}],"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg","permissions":["acc_invoices"]}],
               "addresses":[{"id":880,"knr":880,"addressType":"supplier","name":"Stahlhandel Ost GmbH","searchName":"STAHL OST"}],
               "invoices":[{"belegnr":12,"year":2024,"ktr":7001,"invoiceNo":"R-2024-17","invoiceDate":"2024-03-05","creationDate":"2024-03-05","supplier":880,
                 "description":"Gerüstmiete März","grossAmount":1190.0,"vatPercent":19.0,"currencySymbol":"€"},
                 {"belegnr":13,"year":2024,"invoiceNo":"R-2024-30","invoiceDate":"2024-04-02","description":"Kran April"},
                 {"belegnr":14,"year":${today.year},"invoiceNo":"R-NOW","invoiceDate":"$today","description":"Kran jetzt"}],
               "deliveryNotes":[{"deliveryNoteId":40,"number":"LS-881","creationDate":"2024-03-04T08:00:00Z","date":"2024-03-04",
                 "description":"Stahlrohre 6 m","projectId":7001},
                 {"deliveryNoteId":41,"number":"LS-902","creationDate":"2024-04-09T08:00:00Z","date":"2024-04-09",
                 "description":"Kupplungen","projectId":7001},
                 {"deliveryNoteId":42,"number":"LS-NOW","creationDate":"${today}T08:00:00Z","date":"$today","description":"Bohlen jetzt","projectId":7001}]}"""

    @Before
    fun start() {
        // Matches the acc_invoices entry in the seeded employee's permissions list.
        Prefs.permissions = setOf(Permission.acc_invoices)
        // The principal as the login screen keeps it, in the store and in the settings.
        env.await { PrincipalEntry().apply { principal = Prefs.principal; externalUrl = Prefs.externalUrl }.insertOrUpdateAwait() }
        // Year 2024, month 3: invoice 12 (2024-03-05) and delivery note 40 (2024-03-04) are inside
        // this filter. Invoice 13 (2024-04-02) and note 41 (2024-04-09) are outside it, which the
        // tests check by their absence.
        Prefs.setInvoiceFilter(2024, 3)
    }

    /**
     * Collects the text of every TextView under this view, depth first in child order; EditTexts
     * and buttons count because they extend TextView. Visibility is not checked, so "x in texts()"
     * only means the text is somewhere in the tree. Tests that need it visible use
     * withText(...)?.isShown instead.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals the argument, or null if
     * there is none. "Gerüstmiete März" therefore does not match a view showing "Gerüstmiete März
     * und April".
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    /**
     * Every list test starts here; the seeded March entries appear only after the server's answer
     * has arrived, so callers wait for them.
     */
    private fun openList(): MainActivity = openState(ActivityState.InvoiceListState)

    /**
     * Rows usually carry their listener on a container, so the walk climbs from the matching label
     * to the nearest clickable ancestor and clicks that. The text must exist, and some ancestor
     * below the root must be clickable; otherwise the !! or the cast throws.
     */
    private fun View.click(text: String) {
        var row = withText(text)!!
        while (!row.isClickable) row = row.parent as View
        row.performClick()
    }

    @Test
    fun theMonthsInvoicesAreListedFromTheServer() {
        // The list and the delivery note list sit under the same content root, so one texts() call
        // sees both.
        val list = openList()
        val listRoot = list.findViewById<View>(android.R.id.content)
        waitUntil { "R-2024-17" in listRoot.texts() }

        assertTrue("R-2024-17" in listRoot.texts())
        // April's R-2024-30 lies outside the March 2024 filter.
        assertTrue("R-2024-30" !in listRoot.texts())
        // The invoice names its supplier, as the server hands it over.
        assertTrue("STAHL OST (Stahlhandel Ost GmbH)" in listRoot.texts())
    }

    @Test
    fun listingAMonthKeepsTheStoredPositionsOfAnotherMonthsInvoice() {
        // April's invoice 13 was opened before, so its position is stored.
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insert(PositionEntry(uid = 1, invoiceId = 13, year = 2024, title = "Kranstellung")) } }

        // The March listing is loaded only after the April position is already stored.
        val listRoot = openList().findViewById<View>(android.R.id.content)
        waitUntil { "R-2024-17" in listRoot.texts() }

        // Still exactly one PositionEntry for invoice 13 once the March list has loaded.
        assertEquals(1L, Realm.getDefaultInstance().use { it.where(PositionEntry::class.java).equalTo("invoiceId", 13).count() })
    }

    @Test
    fun todayInTheMonthPickerSwitchesBothListsBackToTheCurrentMonth() {
        // Both the invoice list and the delivery note list must be filled before the picker is
        // used, so that the switch visibly replaces both.
        val list = openList()
        val listRoot = list.findViewById<View>(android.R.id.content)
        waitUntil { "R-2024-17" in listRoot.texts() && "Stahlrohre 6 m" in listRoot.texts() }

        // Toolbar item 2 is expected to open the month picker as an AlertDialog; its neutral
        // button is the jump to today that the test name refers to.
        list.tapToolbarItem(2)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Invoice 14 and delivery note 42 are dated today, so they show only after the switch.
        waitUntil { "R-NOW" in listRoot.texts() && "Bohlen jetzt" in listRoot.texts() }

        // The four booleans map in order to R-NOW, Bohlen jetzt, R-2024-17 and Stahlrohre 6 m:
        // today's entries are in, and the March 2024 ones are gone.
        assertEquals(listOf(true, true, false, false), listOf("R-NOW", "Bohlen jetzt", "R-2024-17", "Stahlrohre 6 m").map { it in listRoot.texts() })
        // The stored filter moves from (3, 2024) to today's month and year, so the choice outlives
        // the screen.
        assertEquals(today.monthValue to today.year, Prefs.invoiceDateFilter.let { it.month to it.year })
    }

    @Test
    fun thePrincipalMenuOffersThePrincipalTheUserLoggedInWith() {
        // The principal as the principal screen stores it, then the login on the login screen.
        Prefs.principal = "demo"
        // Keeps "demo" in Realm as well, so the login and the later principal menu can find it.
        env.await { PrincipalEntry().apply { principal = "demo"; externalUrl = Prefs.externalUrl }.insertOrUpdateAwait() }
        shadowOf(VeroApp.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val form = login.supportFragmentManager.findFragmentById(R.id.fragment) as LoginFragment
        // 7 and pw are the seeded employee's employeeNo and password.
        form.binding.pnr.setText("7")
        form.binding.password.setText("pw")
        form.binding.buttonLogin.performClick()
        // Success is taken from the login activity finishing; the list is opened only after that.
        waitUntil { login.isFinishing }

        val list = openList()
        val listRoot = list.findViewById<View>(android.R.id.content)
        // isShown is used rather than texts() so that the condition holds only while both March
        // entries are visible, not merely present in the tree.
        fun listed() = listOf("R-2024-17", "Stahlrohre 6 m").all { listRoot.withText(it)?.isShown == true }
        waitUntil { listed() }
        // Toolbar item 3 is expected to open the principal chooser as a MaterialDialog.
        list.tapToolbarItem(3)
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val choice = ShadowDialog.getLatestDialog() as MaterialDialog
        // Exactly one item, formed as the principal name, a newline, then the external URL, e.g.
        // "demo\n" plus Prefs.externalUrl.
        assertEquals(listOf("demo\n${Prefs.externalUrl}"), choice.items!!.map { it.toString() })
        choice.selectedIndex = 0
        choice.getActionButton(DialogAction.POSITIVE).performClick()
        // Runs the work posted by the positive button before the action bar is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // The subtitle ends with the chosen principal after " - ".
        assertTrue(list.supportActionBar!!.subtitle.toString().endsWith(" - demo"))
        // Both lists are fetched again for the chosen principal; the test ends once they are back.
        waitUntil { listed() }
    }

    @Test
    fun aDeliveryNoteFromTheServerOpensWithItsDetails() {
        val list = openList()
        val listRoot = list.findViewById<View>(android.R.id.content)
        // Waits only for the delivery note list, which loads apart from the invoices.
        waitUntil { "Stahlrohre 6 m" in listRoot.texts() }
        // Delivery note 41 (2024-04-09) is outside the March filter.
        assertTrue("Kupplungen" !in listRoot.texts())

        listRoot.click("Stahlrohre 6 m")
        // The click only records a started intent; the detail activity is built from it by hand.
        val detail = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The detail's subtitle is the note's deliveryNoteId, 40, as text.
        assertEquals("40", detail.supportActionBar!!.subtitle)
        assertTrue("Stahlrohre 6 m" in detail.findViewById<View>(android.R.id.content).texts())
    }

    /**
     * Builds a bare host activity, lets launchFullscreenDialog start the dialog activity with an
     * empty callback, and then builds that activity from the captured intent. Results are checked
     * through the server or the screens, never through the callback.
     */
    private fun openDialog(state: DialogState): FullscreenDialogActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.launchFullscreenDialog(state) {}
        return Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Lays the list out at 1000 x 1000 px so that its rows exist, then clicks the child at the
     * item's index. That index matches the child position only while every row up to it fits on
     * the page. The item must be present, since index -1 gives no child.
     */
    private fun MaterialDialog.choose(item: String) {
        recyclerView.measure(0, 0); recyclerView.layout(0, 0, 1000, 1000)
        recyclerView.getChildAt(items!!.indexOfFirst { it.toString() == item }).performClick()
    }

    /**
     * Reads the server's invoices for one year as a list of JSON objects, for checks that go past
     * the app.
     */
    private fun serverInvoices(year: Int) = JSONArray(env.serverGet("invoices/$year")).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    @Test
    fun aNewInvoiceWithItsGrossAmountIsCreatedOnTheServer() {
        env.await { runTaxValueDownload() } // the sync stores the principal's taxes, which the form offers
        // OnlyDetail opens the creation form without the photo page.
        val dialog = openDialog(DialogState.InvoiceCreation(CreateInvoiceView.OnlyDetail))
        val root = dialog.findViewById<View>(android.R.id.content)
        // The gross amount row existing marks the form as built.
        waitUntil { root.withText(dialog.getString(R.string.invoiceGrossAmount)) != null }
        // The tax row is expected to open a MaterialDialog listing the taxes; "19 %" is the seeded
        // tax's description.
        root.click(dialog.getString(R.string.invoiceUst))
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        (ShadowDialog.getLatestDialog() as MaterialDialog).choose("19 %")

        typeIntoRow(root.withText(dialog.getString(R.string.invoiceNr)) as TextView, "R-2026-5")
        // The gross amount row opens an AlertDialog whose amount field takes the value.
        root.click(dialog.getString(R.string.invoiceGrossAmount))
        shadowOf(Looper.getMainLooper()).idle()
        val amount = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // A dot decimal separator, which the server should store as 1190.5.
        amount.findViewById<EditText>(R.id.amount)!!.setText("1190.50")
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Menu item 1 saves; the dialog finishing means the save has returned.
        shadowOf(dialog).clickMenuItem(1)
        waitUntil { dialog.isFinishing }

        // A new invoice lands in the current year, so that year's list is read and exactly one
        // R-2026-5 must be in it.
        val stored = serverInvoices(DateTime.now().year).single { it.getString("invoiceNo") == "R-2026-5" }
        assertEquals(1190.5, stored.getDouble("grossAmount"), 0.001)
        assertEquals(19.0, stored.getDouble("vatPercent"), 0.001)
        // EUR and € are expected although the test never picks a currency.
        assertEquals("EUR" to "€", stored.getString("currency") to stored.getString("currencySymbol"))

        // with a file added, its detail opens with its creation date and the file page
        val principal = env.await { PrincipalEntry.fetchCurrentPrincipal() }
        // Only a PDF header is written; the upload needs a file, not a readable document.
        val pdf = File(VeroApp.context.cacheDir, "beleg.pdf").apply { writeText("%PDF-1.4") }
        // uploadInvoiceMedia's boolean result must be true before the detail can show the file
        // page.
        assertTrue(env.await { uploadInvoiceMedia(InvoiceMediaEntry.getForInvoice(stored.getInt("belegnr"), Uri.fromFile(pdf)), principal) })
        // The detail is built from the server's JSON, with the current month as fromJson's second
        // argument.
        val detail = openState(ActivityState.InvoiceDetailState(InvoiceEntry.fromJson(stored, DateTime.now().monthOfYear), Prefs.principal, Prefs.externalUrl))
        val detailRoot = detail.findViewById<View>(android.R.id.content)
        // single() requires exactly one TabLayout in the tree. Both the tabs and the creation date
        // label must be there before the asserts run.
        waitUntil { detailRoot.all().filterIsInstance<TabLayout>().single().isShown && detail.getString(R.string.boxCreationDate) in detailRoot.texts() }
        assertTrue(detailRoot.all().filterIsInstance<TabLayout>().single().isShown)
        assertTrue(detail.getString(R.string.boxCreationDate) in detailRoot.texts())
    }

    @Test
    fun anEditedInvoiceReachesTheServer() {
        val list = openList()
        waitUntil { "R-2024-17" in list.findViewById<View>(android.R.id.content).texts() }
        // copyFromRealm detaches the invoice, so it stays readable after use closes the Realm
        // instance.
        val invoice = Realm.getDefaultInstance().use { r -> r.copyFromRealm(r.where(InvoiceEntry::class.java).equalTo("invoiceNo", "R-2024-17").findFirst()!!) }

        val dialog = openDialog(DialogState.EditInvoice(invoice, Prefs.principal, Prefs.externalUrl))
        val root = dialog.findViewById<View>(android.R.id.content)
        waitUntil { root.withText("Gerüstmiete März") != null }
        // The whole description is replaced with a longer text that still starts with the old one.
        typeIntoRow(root.withText("Gerüstmiete März") as TextView, "Gerüstmiete März und April")
        shadowOf(dialog).clickMenuItem(1)
        waitUntil { dialog.isFinishing }

        // The server's 2024 invoice R-2024-17 now carries the new description.
        assertEquals("Gerüstmiete März und April", serverInvoices(2024).single { it.getString("invoiceNo") == "R-2024-17" }.getString("description"))
    }

    @Test
    fun anEditedInvoiceStaysShownWhenLastYearsInvoiceHasItsNumber() {
        // Last year's invoice 12, listed before; numbers start again each year.
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insert(InvoiceEntry.fromJson(JSONObject("""{"belegnr":12,"year":2023,"invoiceNo":"R-2023-9","invoiceDate":"2023-06-01","description":"Bohlen 2023"}"""), 3)) } }
        // The 2023 invoice with belegnr 12 is in Realm before the list first loads.
        val list = openList()
        val listRoot = list.findViewById<View>(android.R.id.content)
        waitUntil { "R-2024-17" in listRoot.texts() }
        listRoot.click("R-2024-17")
        // As with delivery notes, the list's click only records the intent for the detail.
        val detail = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val detailRoot = detail.findViewById<View>(android.R.id.content)
        waitUntil { "Gerüstmiete März" in detailRoot.texts() }

        // Toolbar item 1 is expected to start the edit dialog, built below from the detail's
        // started intent.
        detail.tapToolbarItem(1)
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val root = dialog.findViewById<View>(android.R.id.content)
        waitUntil { root.withText("Gerüstmiete März") != null }
        typeIntoRow(root.withText("Gerüstmiete März") as TextView, "Gerüstmiete März und April")
        shadowOf(dialog).clickMenuItem(1)
        waitUntil { dialog.isFinishing }
        // texts() compares whole strings, so the old description is gone only once the detail
        // shows "Gerüstmiete März und April" or something else.
        waitUntil { "Gerüstmiete März" !in detailRoot.texts() }

        // After the reload the detail shows the edited 2024 invoice and not "Bohlen 2023", the
        // other year's invoice with the same belegnr.
        assertEquals(listOf(true, false), listOf("Gerüstmiete März und April", "Bohlen 2023").map { it in detailRoot.texts() })
    }

    @Test
    fun photosPickedOnTheInvoicesPhotoPageShowInItsStrip() {
        // Granted before the photo page opens, so that choosing a picture goes straight to the
        // picker.
        shadowOf(VeroApp.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val dialog = openDialog(DialogState.InvoiceCreation(CreateInvoiceView.OnlyPhotos))
        val root = dialog.findViewById<View>(android.R.id.content)
        waitUntil { root.withText(dialog.getString(R.string.choosePicture)) != null }

        // The picker is expected to be started for a result, which the test answers itself.
        root.click(dialog.getString(R.string.choosePicture))
        val pick = shadowOf(dialog).nextStartedActivityForResult
        // Two real 8 x 8 px JPEGs in the cache directory, so the strip has decodable files.
        val photos = (1..2).map { n ->
            Uri.fromFile(File(VeroApp.context.cacheDir, "beleg$n.jpg").apply {
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            })
        }
        // Both picks arrive in clipData, the shape of a multiple selection; no single data Uri is
        // set.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", photos[0]).apply { addItem(ClipData.Item(photos[1])) } }
        // The result is delivered against the intent that was started, so it reaches the waiting
        // request.
        shadowOf(dialog).receiveResult(pick.intent, Activity.RESULT_OK, picked)
        // Looked up afresh on each call, because the strip's RecyclerView may be created or
        // replaced after the result; single() requires exactly one such adapter.
        val strip = { root.all().filterIsInstance<RecyclerView>().single { it.adapter is FileTabPhotoAdapter }.adapter!! }
        // Two items, one for each picked photo.
        waitUntil { strip().itemCount == 2 }

        assertEquals(2, strip().itemCount)
    }

    @Test
    fun aTaxChosenBeforeAConfirmedPrincipalSwitchIsNotSavedWithTheInvoice() {
        // The user has worked under a second principal before; the invoice is begun under that one.
        Realm.getDefaultInstance().use { it.executeTransaction { r ->
            r.insert(PrincipalEntry().apply { principal = Prefs.principal; externalUrl = Prefs.externalUrl; lastPnr = 7 })
            // Both principals use the same URL and lastPnr 7; the login principal and "demo" are
            // the switch's two sides.
            r.insert(PrincipalEntry().apply { principal = "demo"; externalUrl = Prefs.externalUrl; lastPnr = 7 })
        } }
        // The form starts under "demo", not under the login principal.
        val dialog = openDialog(DialogState.InvoiceCreation(CreateInvoiceView.OnlyDetail, "demo", Prefs.externalUrl))
        val root = dialog.findViewById<View>(android.R.id.content)
        waitUntil { root.withText(dialog.getString(R.string.invoiceUst))?.isShown == true }
        // Remembers the dialog shown before the tap, so that the wait tells a new MaterialDialog
        // from the earlier one by identity. Without this, the tax dialog would already satisfy "is
        // MaterialDialog" when the supplier row is opened.
        fun open(row: Int): MaterialDialog {
            val before = ShadowDialog.getLatestDialog()
            root.click(dialog.getString(row))
            waitUntil { ShadowDialog.getLatestDialog().let { it !== before && it is MaterialDialog } }
            return ShadowDialog.getLatestDialog() as MaterialDialog
        }

        open(R.string.invoiceUst).choose("19 %")
        // The supplier chooser keeps its list in a custom view; it is laid out like in choose so
        // the first row exists to be clicked.
        val suppliers = open(R.string.invoiceSupplier).customView!!.all().filterIsInstance<RecyclerView>().single()
        suppliers.measure(0, 0); suppliers.layout(0, 0, 1000, 1000)
        suppliers.getChildAt(0).performClick()
        // The test waits until the text R.string.noMasculine occurs exactly once in the form
        // before it switches principal.
        waitUntil { root.texts().count { it == dialog.getString(R.string.noMasculine) } == 1 }
        // Choosing the login principal asks for confirmation; the next line confirms with the
        // positive button.
        open(R.string.principal).choose(Prefs.principal)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The principal row then shows the principal name, a newline and the URL.
        waitUntil { root.withText("${Prefs.principal}\n${Prefs.externalUrl}")?.isShown == true }
        typeIntoRow(root.withText(dialog.getString(R.string.invoiceNr)) as TextView, "R-DEMO-1")
        shadowOf(dialog).clickMenuItem(1)
        waitUntil { dialog.isFinishing }

        // The tax row was cleared by the switch, and so is the saved tax.
        assertEquals(0.0, serverInvoices(DateTime.now().year).single { it.getString("invoiceNo") == "R-DEMO-1" }.getDouble("vatPercent"), 0.001)
    }

    @Test
    fun inSplitViewTheInvoicesFileCellsFillTheirGridColumns() {
        // Turns split view on before the detail is built, so its grid uses the split layout.
        enableSplitViewInPrefs(true)
        val principal = env.await { PrincipalEntry.fetchCurrentPrincipal() }
        val pdf = File(VeroApp.context.cacheDir, "lieferung.pdf").apply { writeText("%PDF-1.4") }
        // Attaches a file to the seeded invoice 12, so that the detail's grid has a cell.
        assertTrue(env.await { uploadInvoiceMedia(InvoiceMediaEntry.getForInvoice(12, Uri.fromFile(pdf)), principal) })
        // The server's JSON for invoice 12, with 3 as the month that fromJson takes.
        val invoice = InvoiceEntry.fromJson(serverInvoices(2024).single { it.getInt("belegnr") == 12 }, 3)

        val detailRoot = openState(ActivityState.InvoiceDetailState(invoice, Prefs.principal, Prefs.externalUrl)).findViewById<View>(android.R.id.content)
        // singleOrNull returns null instead of throwing while the grid is not yet there.
        val grid = { detailRoot.all().filterIsInstance<RecyclerView>().singleOrNull { it.adapter is MediaAdapter } }
        val cell = { grid()?.all()?.firstOrNull { it.id == R.id.image_layout } }
        // The width must be above 0, since an unmeasured grid has width 0.
        waitUntil { (grid()?.width ?: 0) > 0 && cell() != null }

        // The cell width is the grid width divided by the span count in integer division, e.g.
        // 1000 px and 3 spans give 333.
        assertEquals(grid()!!.width / (grid()!!.layoutManager as GridLayoutManager).spanCount, cell()!!.layoutParams.width)
    }
}
