/*
 * Holds the appointment form's views and converts between the pager's inputs and a
 * ContactEventEntry. createViews builds the toolbar, a loading indicator and the pager, and loads
 * DbEntries on a background thread. On the UI thread it then gives the pager its adapter and calls
 * onReady once the pager is laid out. Every method here reads the form through that adapter. Until
 * the adapter exists they do nothing or return false, except updateContactEvent and
 * toContactEvent, which need it. A date lives as a day in the date input's tag and a time in the
 * time input's text, and is written to the entry as a UTC string.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.view.View
import androidx.core.view.doOnLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.fromUtc
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import io.realm.Realm
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * The create and edit appointment form: the tabs and the pager with details, internal and external
 * participants and photos. The pager gets its adapter once the entries are loaded.
 */
class CreateEditContactEventViews(val root: View, val appBar: AppToolbarTabs, val pager: ViewPager) {

    /**
     * Looked up on each access because the pager only gets its adapter after loading; it is null
     * before that.
     */
    private val adapter: CreateContactEventPager?
        get() = pager.adapter as? CreateContactEventPager

    fun onSearched(query: String) {
        adapter?.onSearched(query)
    }

    fun hasRequiredFields(): Boolean = adapter?.hasRequiredFields() ?: false

    /** The appointment must end after it begins. */
    fun isValidDateRange(): Boolean {
        val a = adapter ?: return false
        // A missing day or time makes the range invalid. isBefore is strict, so equal start and
        // end fail too. Example: start 14:00 and end 13:30 on the same day returns false.
        val start = dateTimeOf(a.startDate, a.startTime) ?: return false
        val end = dateTimeOf(a.endDate, a.endTime) ?: return false
        return start.isBefore(end)
    }

    fun toContactEvent(): ContactEventEntry = updateContactEvent(ContactEventEntry())

    /**
     * A new entry with [entry]'s id and server-side fields and the values of the form.
     */
    fun updateContactEvent(entry: ContactEventEntry): ContactEventEntry {
        // Throws when the pager has no adapter yet, so call this only after onReady.
        val a = adapter!!
        return ContactEventEntry().apply {
            // The id, the creator, the files and the ignore fields are not in the form and come
            // from entry. Everything else is read from the inputs.
            id = entry.id
            createdBy = entry.createdBy
            files = entry.files
            isIgnored = entry.isIgnored
            ignoreText = entry.ignoreText
            occasionDescription = a.occasionDesc.text()
            // A customer, project or request that was not chosen is stored as 0.
            customerNo = a.selectedCustomer?.knr?.toLong() ?: 0
            projectNo = a.selectedProject?.id ?: 0
            requestNo = a.selectedRequest?.id?.toLong() ?: 0
            // A date and time pair that is incomplete or does not parse becomes an empty string.
            startDate = dateTimeOf(a.startDate, a.startTime)?.toUtcString().orEmpty()
            endDate = dateTimeOf(a.endDate, a.endTime)?.toUtcString().orEmpty()
            reminderDate = dateTimeOf(a.reminderDate, a.reminderTime)?.toUtcString().orEmpty()
            address = a.address.text()
            detailDescription = a.detailDesc.text()
            agreementDescription = a.agreementDesc.text()
            // When a participant page has no adapter, the entry's own participants are kept.
            // Either list is joined with commas.
            internalParticipantsRaw = (a.internalsAdapter?.getSelection() ?: entry.internalParticipants).joinToString(",")
            externalParticipantsRaw = (a.externalsAdapter?.selection ?: entry.externalParticipants).joinToString(",")
        }
    }

    /** Shows the stored appointment; its participants are selected once their pages exist. */
    fun updateWithContactEvent(event: ContactEventWrapper) {
        val a = adapter ?: return
        val entry = event.entry
        a.occasionDesc.setText(entry.occasionDescription)
        setDateTime(a.startDate, a.startTime, entry.startDate)
        setDateTime(a.endDate, a.endTime, entry.endDate)
        setDateTime(a.reminderDate, a.reminderTime, entry.reminderDate)
        a.selectedCustomer = event.customer
        // The customer shows its search name, or its name when the search name is blank.
        a.customer.setText(event.customer?.let { it.searchName.ifBlank { it.name } }.orEmpty())
        a.selectedProject = event.project
        a.project.setText(event.project?.name.orEmpty())
        a.selectedRequest = event.quotationRequest
        a.request.setText(event.quotationRequest?.objectDescription.orEmpty())
        a.address.setText(entry.address)
        a.detailDesc.setText(entry.detailDescription)
        a.agreementDesc.setText(entry.agreementDescription)
        // Every page is kept alive so the participant adapters can exist. Their selection is
        // posted to run later on the UI thread, and a page still without an adapter is skipped by
        // the safe call.
        pager.offscreenPageLimit = a.count
        pager.post {
            a.internalsAdapter?.setSelection(entry.internalParticipants)
            a.externalsAdapter?.setSelection(entry.externalParticipants)
        }
    }

    /** A preset day (e.g. from the preplanning board) becomes the start day. */
    fun updateWithPresetDate(date: DateTime?) {
        val a = adapter ?: return
        date ?: return
        // The tag carries the day that dateTimeOf reads; the text is only what the user sees.
        a.startDate.tag = date.convert(DisplayOption.ServerDay)
        a.startDate.setText(date.convert(DisplayOption.ServerDay))
    }

    private fun setDateTime(dateInput: TextInputLayout, timeInput: TextInputLayout, utc: String) {
        // A blank stored value leaves both inputs unchanged.
        if (utc.isBlank()) return
        // The UTC value is shifted to the device zone, so the day tag and both texts are local.
        // The time input's tag gets the UTC time, while dateTimeOf reads the text. Example in a
        // UTC+1 zone: a stored nine o'clock UTC shows as ten o'clock, and the tag keeps nine.
        val local = utc.fromUtc().withZone(DateTimeZone.getDefault())
        dateInput.tag = local.convert(DisplayOption.ServerDay)
        dateInput.setText(local.convert(DisplayOption.ServerDay))
        timeInput.tag = local.withZone(DateTimeZone.UTC).convert(DisplayOption.ServerTime)
        timeInput.setText(local.convert(DisplayOption.ServerTime))
    }

    companion object {
        /** The day from the date input's tag and the local time from the time input's text. */
        private fun dateTimeOf(dateInput: TextInputLayout, timeInput: TextInputLayout): DateTime? {
            // The day comes from the tag, not the visible text. A missing or blank tag, or a blank
            // time, gives null.
            val day = dateInput.tag?.toString()?.takeIf { it.isNotBlank() } ?: return null
            val time = timeInput.text().takeIf { it.isNotBlank() } ?: return null
            return try {
                // Parsed as an ISO date-time without an offset, which Joda reads in the default
                // zone. Text that does not parse gives null instead of an exception.
                DateTime.parse("${day}T$time")
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /**
         * Example: 10:00 in a UTC+1 zone is written as 09:00 with a Z offset, without
         * milliseconds.
         */
        private fun DateTime.toUtcString(): String =
            withZone(DateTimeZone.UTC).toString(ISODateTimeFormat.dateTimeNoMillis())
    }
}

/**
 * Builds the form; [onReady] runs on the UI thread once the entries are loaded and the pager has
 * its adapter.
 */
fun AnkoContext<FullscreenDialogActivity>.createViews(onReady: (CreateEditContactEventViews) -> Unit): CreateEditContactEventViews {
    lateinit var appBar: AppToolbarTabs
    lateinit var pager: ViewPager
    lateinit var preload: View
    val root = verticalLayout {
        appBar = toolBarTabs(owner)
        relativeLayout {
            backgroundResource = R.color.white
            preload = createPreload(R.string.loadingFurtherInformation)
            pager = viewPager().apply { layoutParams = android.widget.RelativeLayout.LayoutParams(matchParent, matchParent) }
        }
        // The tabs are linked before the pager has an adapter; they fill in once the adapter is
        // set.
        appBar.tabLayout.setupWithViewPager(pager)
    }
    val views = CreateEditContactEventViews(root, appBar, pager)
    // The Realm is opened and closed by use on the background thread before the entries reach the
    // UI thread.
    owner.asyn {
        val entries = Realm.getDefaultInstance().use { DbEntries.load(it) }
        uiThread {
            pager.adapter = CreateContactEventPager(owner, appBar, entries)
            // Every page is kept: the done action reads the photo page's adapter.
            pager.offscreenPageLimit = pager.adapter!!.count
            preload.hide()
            // The pages (and so the form's inputs) exist only once the pager has laid them out.
            pager.doOnLayout { onReady(views) }
        }
    }
    // Returned at once, before the pager has an adapter; wait for onReady before reading the form.
    return views
}
