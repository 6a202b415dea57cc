/*
 * Persists app-wide user settings and sync state as typed properties on a companion object, each
 * backed by a key in the shared store `prefs` or, for principal-level values, in
 * `VeroApp.principalPrefs`. Getters read with a default and turn stored strings, ints or longs
 * into enums, dates, lists and small value types, and setters write the matching encoding back.
 * Each getter/setter pair must therefore agree on its delimiters, sentinels and enum encoding.
 * Sentinels such as -1 stand for null, and several unparseable or missing values fall back to a
 * default. The day-start helpers share one stored string whose trailing '_' changes what later
 * reads return, and clearForLogout wipes the store except for a fixed key list.
 */
package de.velnenia.scaffolding.app.prefs

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.net.Uri
import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.VeroApp.Companion.prefs
import de.velnenia.scaffolding.app.database.LiveTickerEventType
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.ResourceState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ProjectType
import de.velnenia.scaffolding.app.ui.invoices.InvoiceFilter
import de.velnenia.scaffolding.app.ui.preplannigboard.ViewMode
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.TabPermissions
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.currentMonth
import de.velnenia.scaffolding.app.utilities.currentYear
import de.velnenia.scaffolding.app.utilities.isToday
import de.velnenia.scaffolding.app.utilities.nowUtc
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.extensions.SharedPreferenceStringLiveData
import de.velnenia.scaffolding.app.utilities.extensions.addToMap
import de.velnenia.scaffolding.app.utilities.extensions.addToPairList
import de.velnenia.scaffolding.app.utilities.extensions.dateTimeLiveData
import de.velnenia.scaffolding.app.utilities.extensions.getDateTime
import de.velnenia.scaffolding.app.utilities.extensions.getLongList
import de.velnenia.scaffolding.app.utilities.extensions.getMap
import de.velnenia.scaffolding.app.utilities.extensions.getPairs
import de.velnenia.scaffolding.app.utilities.extensions.isTablet
import de.velnenia.scaffolding.app.utilities.extensions.putBoolean
import de.velnenia.scaffolding.app.utilities.extensions.putDateTime
import de.velnenia.scaffolding.app.utilities.extensions.putDateTimeToUtc
import de.velnenia.scaffolding.app.utilities.extensions.putEnum
import de.velnenia.scaffolding.app.utilities.extensions.putInt
import de.velnenia.scaffolding.app.utilities.extensions.putList
import de.velnenia.scaffolding.app.utilities.extensions.putLong
import de.velnenia.scaffolding.app.utilities.extensions.putString
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.extensions.stringLiveData
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull
import libs.kodatimes.KodaTimex
import livedata.LiveDataFactory
import logging.Log2
import app.annotation.Configuration
import org.joda.time.DateTime
import org.joda.time.Minutes

/**
 * Holds no instance state; all settings live in the companion object and key names live in Keys.
 */
class Prefs {

  companion object {
    /**
     * Same character that scannedInMembersForAuthentication uses as a literal to join its ids.
     */
    const val DELIMITER = "~"
    /**
     * Default returned by pnr when nothing is stored, and so also the default of
     * employeeFilterHoursOverview.
     */
    const val UnsetPnr = -1L

    // Keys that survive a logout when the user may keep his preferences
    private val keysKeptOnLogout = listOf(
      Keys.SYNC_INTERVAL,
      Keys.SPLIT_VIEW,
      Keys.WO_CONTENT_ORDER,
      Keys.TASK_CONTENT_ORDER,
      Keys.DOWNLOAD_IN_ADVANCE,
      Keys.UPLOAD_ON_MOBILE,
      Keys.FULL_RES_UPLOAD,
      Keys.ADVANCED_TT_MODE,
      Keys.PULL_TO_SYNC,
      Keys.GPS,
      Keys.SHOW_SYNC_TIMESTAMP
    )

    var createWorkingOrderWithProject: Boolean
      get() = prefs.getBoolean("CreateWorkingOrderWithProject", false)
      set(it) {
        prefs.putBoolean("CreateWorkingOrderWithProject", it)
      }

    var lastCreatedPhotoPath: String
      get() = prefs.getString("LastCreatedPhotoPath", "")!!
      set(it) {
        prefs.putString("LastCreatedPhotoPath", it)
      }

    var lastProjectSyncTimeStamp: DateTime?
      get() = prefs.getDateTime("lastProjectSync")
      set(it) {
        prefs.putDateTime("lastProjectSync", it)
      }

    var lastWoSyncTimeStamp: DateTime?
      get() = prefs.getDateTime("lastWoSync")
      set(it) {
        prefs.putDateTime("lastWoSync", it)
      }

    /**
     * Until the user stores a value, the default follows whether conf_enable_fcm is granted, so
     * the result can change when permissions change.
     */
    var receiveFcmPushNotifications: Boolean
      get() = prefs.getBoolean("receiveFcmPushNotifications", can(Permission.conf_enable_fcm))
      set(it) {
        prefs.putBoolean("receiveFcmPushNotifications", it)
      }

    var seenNavigationDrawer: Boolean
      get() = prefs.getBoolean("SeenNavigationDrawer", false)
      set(it) {
        // Only true may be written; passing false throws before anything is stored, so once set
        // the flag stays true until the store is cleared.
        if (!it) throw RuntimeException("Navigation drawer can not be unseen!")
        prefs.putBoolean("SeenNavigationDrawer", it)
      }

    var updateNotesVersionCode: Int
      get() = prefs.getInt("updateNotesVersionCode", 0)
      set(it) {
        prefs.putInt("updateNotesVersionCode", it)
      }

    var advancedTimeTrackingMode: Boolean
      get() = prefs.getBoolean(Prefs.Keys.ADVANCED_TT_MODE, true)
      set(it) {
        prefs.putBoolean(Prefs.Keys.ADVANCED_TT_MODE, it)
      }

    /**
     * Stored as minutes, with -1 meaning Manual and 0 meaning Automatic; any other number reads
     * back as Delayed, and the default comes from BuildConfig. Example: Delayed(15) writes 15 and
     * reads back as Delayed(15), while Delayed(0) would read back as Automatic because 0 is
     * reserved.
     */
    var syncInterval: SyncInterval
      get() = when (val syncIntervalInt = prefs.getInt("syncInterval", BuildConfig.SYNC_INTERVAL_MINUTES)) {
        -1 -> {
          SyncInterval.Manual
        }
        0 -> {
          SyncInterval.Automatic
        }
        else -> {
          SyncInterval.Delayed(syncIntervalInt)
        }
      }
      set(it) {
        prefs.putInt("syncInterval", it.intervalMinutes)
      }

    /**
     * -1 is the stored sentinel for no vehicle and reads back as null.
     */
    var lastSelectedVehicleId: Long?
      get() = prefs.getLong("LastSelectedVehicleId", -1).let {
        when (it) {
          -1L -> null
          else -> it
        }
      }
      set(it) {
        prefs.putLong("LastSelectedVehicleId", it!!)
      }

    /**
     * Stored as JSON from BasicFilterWrapper.toJson, and a missing key gives an empty list;
     * Keys.WO_ADM_LIST_FILTER names the same key.
     */
    var filterableWorkingOrderFilter: List<BasicFilterWrapper>
      get() = prefs.getString("filterableWorkingOrderFilter", null)?.let {
        BasicFilterWrapper.fromJson(it)
      } ?: listOf()
      set(it) {
        prefs.putString("filterableWorkingOrderFilter", BasicFilterWrapper.toJson(it))
      }

    /**
     * Same JSON encoding as the filter above, under the key that Keys.WO_MAIN_LIST_FILTER names.
     */
    var workingOrderFilter: List<BasicFilterWrapper>
      get() = prefs.getString("workingOrderFilter", null)?.let {
        BasicFilterWrapper.fromJson(it)
      } ?: listOf()
      set(it) {
        prefs.putString("workingOrderFilter", BasicFilterWrapper.toJson(it))
      }

    /**
     * Kept in principalPrefs, so clearForLogout removes it only when called with clearPrincipal =
     * true.
     */
    var externalUrl: String
      get() {
        return VeroApp.principalPrefs.getString("ExternalUrl", "")!!
      }
      set(it) {
        VeroApp.principalPrefs.putString("ExternalUrl", it)
      }

    /**
     * Stored as the enum name; a missing or no longer known name falls back to DEFAULT_ASCENDING
     * instead of throwing. The next three sort types follow the same pattern with their own keys
     * and fallbacks.
     */
    var filterableWorkingOrderSortType: SortTypeDialog.SortType
      get() {
        val fallback = SortTypeDialog.SortType.DEFAULT_ASCENDING
        val name = prefs.getString("filterableWorkingOrderSortType", fallback.name)!!
        return SortTypeDialog.SortType.values().firstOrNull { it.name == name } ?: fallback
      }
      set(it) {
        prefs.putEnum(
        "filterableWorkingOrderSortType",
        it
        )
      }

    var workingOrderSortType: SortTypeDialog.SortType
      get() {
        val fallback = SortTypeDialog.SortType.DEFAULT_ASCENDING
        val name = prefs.getString("workingOrderSortType", fallback.name)!!
        return SortTypeDialog.SortType.values().firstOrNull { it.name == name } ?: fallback
      }
      set(it) {
        prefs.putEnum(
        "workingOrderSortType",
        it
        )
      }

    var quotationRequestSortType: SortTypeDialog.SortType
      get() {
        // Quotation requests fall back to descending request date instead of the default ascending
        // order.
        val fallback = SortTypeDialog.SortType.REQUEST_DATE_DESCENDING
        val name = prefs.getString("quotationRequestSortType", fallback.name)!!
        return SortTypeDialog.SortType.values().firstOrNull { it.name == name } ?: fallback
      }
      set(it) {
        prefs.putEnum(
        "quotationRequestSortType",
        it
        )
      }

    var projectSortType: SortTypeDialog.SortType
      get() {
        val fallback = SortTypeDialog.SortType.DEFAULT_ASCENDING
        val name = prefs.getString("projectSortType", fallback.name)!!
        return SortTypeDialog.SortType.values().firstOrNull { it.name == name } ?: fallback
      }
      set(it) {
        prefs.putEnum("projectSortType", it)
      }

    var projectsLabelIdsFilter: List<Long>
      get() = prefs.getLongList("projectsLabelIdsFilter", listOf())
      set(it) {
        prefs.putList("projectsLabelIdsFilter", it)
      }

    var showOnlyWorkTimesInHoursOverview: Boolean
      get() = prefs.getBoolean("ShowOnlyWorkTimesInHoursOverview", false)
      set(it) {
        prefs.putBoolean("ShowOnlyWorkTimesInHoursOverview", it)
      }

    /**
     * The empty string is the stored form of null in both directions; the two filters below use
     * the same mapping.
     */
    var customerFilter: String?
      get() = prefs.getString("CustomerFilterInHoursOverview", "")
        .let { if (it == "") null else it }
      set(it) {
        prefs.putString("CustomerFilterInHoursOverview", it ?: "")
      }

    /**
     * Defaults to the current pnr, which is itself UnsetPnr (-1) when no pnr is stored.
     */
    var employeeFilterHoursOverview: Long
      get() = prefs.getLong(
        "EmployeeFilterInHoursOverview",
        pnr
      )
      set(it) {
        prefs.putLong("EmployeeFilterInHoursOverview", it)
      }

    var workingOrderFilterHoursOverview: String?
      get() = prefs.getString("WorkingOrderFilterInHoursOverview", "")
        .let { if (it == "") null else it }
      set(it) {
        prefs.putString("WorkingOrderFilterInHoursOverview", it ?: "")
      }

    var workingOrderTaskFilter: String?
      get() = prefs.getString("WorkingOrderTaskFilter", "")
        .let { if (it == "") null else it }
      set(it) {
        prefs.putString("WorkingOrderTaskFilter", it ?: "")
      }

    var showOnlyUnbookedDays: Boolean
      get() = prefs.getBoolean("ShowOnlyUnbookedDays", false)
      set(it) {
        prefs.putBoolean("ShowOnlyUnbookedDays", it)
      }

    /**
     * A blank or missing value reads as Active; any other text goes through ResourceState.valueOf,
     * which accepts only an exact constant name.
     */
    var lastResourceState: ResourceState
      get() = prefs.getString("lastResourceState", null).let {
        if (it.isNullOrBlank()) ResourceState.Active else ResourceState.valueOf(it)
      }
      set(it) {
        prefs.putString("lastResourceState", it.name)
      }

    var lastPreplannedTeamSync: String?
      get() = prefs.getString("lastPreplannedTeamSync", "")
      set(it) {
        prefs.putString("lastPreplannedTeamSync", it)
      }

    /**
     * Uses a Keys constant listed in keysKeptOnLogout, so this setting and the next three survive
     * logout when user_keep_prefs is granted.
     */
    var downloadMediaInAdvance: Boolean
      get() = prefs.getBoolean(Prefs.Keys.DOWNLOAD_IN_ADVANCE, false)
      set(it) {
        prefs.putBoolean(Prefs.Keys.DOWNLOAD_IN_ADVANCE, it)
      }

    var uploadPhotosOnMobileByDefault: Boolean
      get() = prefs.getBoolean(Prefs.Keys.UPLOAD_ON_MOBILE, true)
      set(it) {
        prefs.putBoolean(Prefs.Keys.UPLOAD_ON_MOBILE, it)
      }

    var fullResolutionUploads: Boolean
      get() = prefs.getBoolean(Prefs.Keys.FULL_RES_UPLOAD, false)
      set(it) {
        prefs.putBoolean(Prefs.Keys.FULL_RES_UPLOAD, it)
      }

    var pullToSync: Boolean
      get() = prefs.getBoolean(Keys.PULL_TO_SYNC, false)
      set(it) {
        prefs.putBoolean(Keys.PULL_TO_SYNC, it)
      }

    var lastAddressChangedDate: String
      get() = prefs.getString("LastAddressChangedDate", "")!!
      set(it) {
        prefs.putString("LastAddressChangedDate", it)
      }

    var lastSupplierChangedDate: String
      get() = prefs.getString("LastSupplierChangedDate", "")!!
      set(it) {
        prefs.putString("LastSupplierChangedDate", it)
      }

    var lastSyncTimestamp: DateTime?
      get() = prefs.getDateTime("lastSyncTimestamp")
      set(it) {
        prefs.putDateTime("lastSyncTimestamp", it)
      }

    var lastCustomerChangedDate: String
      get() = prefs.getString("LastCustomersChangedDate", "")!!
      set(it) {
        prefs.putString("LastCustomersChangedDate", it)
      }

    /**
     * Read from principalPrefs under Keys.PRINCIPAL, the same key that principalLiveData is built
     * on.
     */
    var principal: String
      get() {
        return VeroApp.principalPrefs.getString(Keys.PRINCIPAL, "")!!
      }
      set(value) {
        VeroApp.principalPrefs.putString(Keys.PRINCIPAL, value)
      }

    /**
     * Returns UnsetPnr (-1) when nothing is stored; its key is not in keysKeptOnLogout, so both
     * branches of clearForLogout remove it.
     */
    var pnr: Long
      get() {
        return prefs.getLong("", UnsetPnr)
      }
      set(value) {
        prefs.putLong("", value)
      }

    var lastSelectedQuotationRequestInList: Int
      get() {
        return prefs.getInt("LastSelectedQuotationRequestInList", -1)
      }
      set(value) {
        prefs.putInt("LastSelectedQuotationRequestInList", value)
      }

    /**
     * Created once when the companion is initialised, and bound to the principalPrefs key
     * "Principal", which equals Keys.PRINCIPAL.
     */
    var principalLiveData: SharedPreferenceStringLiveData = VeroApp.principalPrefs.stringLiveData("Principal", "")

    /**
     * Year and month are stored under separate keys, each defaulting to the current year or month,
     * so each one falls back on its own.
     */
    private var invoiceYear: Int
      get() {
        return prefs.getInt("InvoiceYear", currentYear)
      }
      set(value) {
        prefs.putInt("InvoiceYear", value)
      }

    private var invoiceMonth: Int
      get() {
        return prefs.getInt("InvoiceMonth", currentMonth)
      }
      set(value) {
        prefs.putInt("InvoiceMonth", value)
      }

    /**
     * Writes the year and then the month as two separate puts; invoiceDateFilter reads both back.
     */
    fun setInvoiceFilter(year: Int, month: Int) {
      invoiceYear = year
      invoiceMonth = month
    }

    fun setInvoiceFilter(monthYear: MonthYear) {
      invoiceYear = monthYear.year
      invoiceMonth = monthYear.month
    }

    /**
     * Built fresh on each access from the two stored values.
     */
    val invoiceDateFilter
      get() = InvoiceFilter(month = invoiceMonth, year = invoiceYear)

    var loginVerified: Boolean
      get() {
        return prefs.getBoolean("LoginVerified", false)
      }
      set(value) {
        prefs.putBoolean("LoginVerified", value)
      }

    var loginAfterLogout: String
      get() {
        return prefs.getString("LoginAfterLogout", "")!!
      }
      set(value) {
        prefs.putString("LoginAfterLogout", value)
      }

    /**
     * Stored as enum names joined by single spaces. Names that Permission.valueOf rejects are
     * dropped, so "conf_enable_fcm unknown_name" reads back as just conf_enable_fcm. An empty
     * string returns an empty set straight from the getter.
     */
    var permissions: Set<Permission>
      get() {
        return prefs.getString("Permissions", "")!!.let {
          if (it.isEmpty()) return setOf()
          else it.split(" ").mapNotNull {
            try {
              Permission.valueOf(it)
            } catch (e: IllegalArgumentException) {
              null
            }
          }.toSet()
        }
      }
      set(value) {
        prefs.putString("Permissions", value.joinToString(" "))
      }

    /**
     * Same space-separated encoding as permissions, under its own key.
     */
    var nextPermissions: Set<Permission>
      get() {
        return prefs.getString("NextPermissions", "")!!.let {
          if (it.isEmpty()) return setOf() else it.split(" ").mapNotNull {
            try {
              Permission.valueOf(it)
            } catch (e: IllegalArgumentException) {
              null
            }
          }.toSet()
        }
      }
      set(value) {
        prefs.putString("NextPermissions", value.joinToString(" "))
      }

    var showLowStorageDialog: Boolean
      get() {
        return prefs.getBoolean("showLowStorageDialog", true)
      }
      set(value) {
        prefs.putBoolean("showLowStorageDialog", value)
      }

    /**
     * Stored in principalPrefs, like the next two flags, so a logout without clearPrincipal keeps
     * them.
     */
    var hasSeenHelp: Boolean
      get() {
        return VeroApp.principalPrefs.getBoolean("HasSeenHelp", false)
      }
      set(value) {
        VeroApp.principalPrefs.putBoolean("HasSeenHelp", value)
      }

    var hasSentFirstOpenEvent: Boolean
      get() {
        return VeroApp.principalPrefs.getBoolean("hasSentFirstOpenEvent", false)
      }
      set(value) {
        VeroApp.principalPrefs.putBoolean("hasSentFirstOpenEvent", value)
      }

    /**
     * Defaults to "production" when nothing is stored.
     */
    var updateTrack: String
      get() {
        return VeroApp.principalPrefs.getString("UpdateTrack", "production")!!
      }
      set(value) {
        VeroApp.principalPrefs.putString("UpdateTrack", value)
      }

    var lastLocation: Location?
      get() {
        val latitude = prefs.getString("gpsLat", null)?.toDoubleOrNull()
        val longitude = prefs.getString("gpsLong", null)?.toDoubleOrNull()
        return if (latitude != null && longitude != null) {
          Location("gps").apply {
            this.latitude = latitude
            this.longitude = longitude
          }
        } else null
      }
      set(value) {
        prefs.putString("gpsLat", value?.latitude.toString())
        prefs.putString("gpsLong", value?.longitude.toString())
      }

    // A trailing '_' marks a stored work start that has already been consumed
    val isDayStartedTimeConsumed
      get() = clickedWorkStart.contains('_') || clickedWorkStart.isEmpty()

    /**
     * True for any stored start, whether consumed or not.
     */
    fun hasDayStartedTime() = clickedWorkStart.isNotEmpty()

    /**
     * Uses the stored start only while it exists and has no trailing '_'; otherwise it returns the
     * current time.
     */
    val dayStartedTimeOrCurrent: DateTime
      get() = if (!isDayStartedTimeConsumed && hasDayStartedTime()) {
        DateTime.parse(clickedWorkStart)
      } else DateTime.now()

    /**
     * Shared state of all day-start helpers: empty for no start, a DateTime string for a start, or
     * that string plus '_' once it has been consumed.
     */
    private var clickedWorkStart: String
      get() = prefs.getString("ClickedWorkStart", "")!!
      set(value) {
        prefs.putString("ClickedWorkStart", value)
      }

    /**
     * Stores the given text as is, or now when it is null, without the '_' marker, so
     * getDayStarted returns it while it is today.
     */
    fun setDayStarted(clickTime: String? = null) {
      clickedWorkStart = clickTime ?: DateTime.now().toString()
    }

    /**
     * Clears the stored start to an empty string.
     */
    fun resetDayStartedTime() {
      setSavedTime(false to "")
    }

    /**
     * Stores the time already marked with '_', so getDayStarted returns null for it and
     * dayStartedTimeOrCurrent falls back to now.
     */
    fun setDayStartedTime(datetime: DateTime) {
      setSavedTime(true to datetime.toString())
    }

    /**
     * first decides whether the '_' marker is appended to second.
     */
    private fun setSavedTime(x: Pair<Boolean, String>) {
      clickedWorkStart = if (x.first) "${x.second}_" else x.second
    }

    /**
     * Returns the stored start only if it is today and unmarked. With useProjectSetting true, the
     * first read also marks it, so a later call returns null. Example: stored T today, a call with
     * true returns T and stores "T_", and the next call returns null. A start from another day is
     * erased and null is returned.
     */
    fun getDayStarted(useProjectSetting: Boolean = false): DateTime? {
      // Pairs whether the '_' marker was present with the parsed time, dropping the marker before
      // parsing.
      fun parseClickTime(value: String): Pair<Boolean, DateTime> =
        if (value.contains('_')) true to DateTime.parse(value.dropLast(1))
        else false to DateTime.parse(value)

      if (clickedWorkStart.isEmpty()) {
        return null
      }
      val (setting, time) = parseClickTime(clickedWorkStart)
      return when {
        time.isToday() -> when {
          setting -> null
          useProjectSetting -> {
            clickedWorkStart = "${time}_"
            time
          }
          else -> time
        }
        else -> {
          clickedWorkStart = ""
          null
        }
      }
    }

    /**
     * Colour and thickness are separate keys and default to red and 5 when unset.
     */
    var measurelibConfig: Configuration
      get() {
        val shapeColor = prefs.getInt("configShapeColor", Color.RED)
        val thickness = prefs.getInt("configThickness", 5)
        return Configuration(shapeColor, thickness)
      }
      set(value) {
        prefs.putInt("configShapeColor", value.shapeColor)
        prefs.putInt("configThickness", value.thickness)
      }

    /**
     * Stored as the Uri string and turned back into a Uri with toUriOrNull.
     */
    var currentUploadingPicture: Uri?
      get() = prefs.getString("CurrentUploadingPicture", null)?.toUriOrNull()
      set(value) {
        prefs.putString("CurrentUploadingPicture", value?.toString())
        // Every write, including null, sends a local broadcast with this Intent after the value is
        // stored.
        VeroApp.context.sendLocalBroadcast(Intent("12"))
      }

    var uploadingPhotos: Boolean
      get() = prefs.getBoolean("UploadingPhotos", false)
      set(it) {
        prefs.putBoolean("UploadingPhotos", it)
      }

    /**
     * True only while the stored flag is set and ContentResolver reports an active sync for the
     * sync account and AUTHORITY; a flag left true with no running sync reads false.
     */
    var syncing: Boolean
      get() = prefs.getBoolean("Syncing", false) && ContentResolver.isSyncActive(
        AccountCreator.getSyncAccount(VeroApp.context),
        AccountCreator.AUTHORITY
      )
      set(value) {
        prefs.putBoolean("Syncing", value)
      }

    var showSyncTimeStamp: Boolean
      get() = prefs.getBoolean("showSyncTimeStamp", false)
      set(it) {
        prefs.putBoolean("showSyncTimeStamp", it)
      }

    /**
     * The SuppressLint covers commit(), which writes synchronously, so the store is cleared before
     * the method returns.
     */
    @SuppressLint("ApplySharedPref")
    fun clearForLogout(clearPrincipal: Boolean = false) {
      // With user_keep_prefs, each key not in keysKeptOnLogout is removed one by one; otherwise
      // the whole store is cleared. The permission is checked before anything is removed.
      if (can(Permission.user_keep_prefs)) {
        val editor = prefs.edit()
        val map = prefs.all
        for ((key, _) in map) {
          if (key !in keysKeptOnLogout) {
            editor.remove(key)
          }
        }
        editor.commit()
      } else {
        prefs.edit().clear().commit()
      }
      // principalPrefs is a separate store and stays untouched unless clearPrincipal is true.
      if (clearPrincipal) {
        VeroApp.principalPrefs.edit().clear().commit()
      }
    }

    /**
     * Throws IllegalArgumentException if the id is already listed, so callers check
     * hasSeenVirtualAssistantForSchema first; otherwise it appends the id and rewrites the whole
     * list.
     */
    fun addSchemaToVirtualAssistant(id: Long) {
      require(!hasSeenVirtualAssistantForSchema(id)) { "$id already contained!" }
      virtualAssistantSchemas = virtualAssistantSchemas.toMutableList().also { it.add(id) }
    }

    fun hasSeenVirtualAssistantForSchema(id: Long) = id in virtualAssistantSchemas

    fun hasSeenSecurityAdvice(entry: ProjectWo): Boolean {
      return entry in seenSecurityAdvice
    }

    /**
     * Reads the set, adds the entry and rewrites the whole string; adding an entry that is already
     * present leaves the set unchanged.
     */
    fun appendToSeenSecurityAdvice(entry: ProjectWo) {
      saveSeenSecurityAdvice(seenSecurityAdvice + entry)
    }

    // Stored as space separated "project-wo" pairs
    private val seenSecurityAdvice: Set<ProjectWo>
      get() = prefs.getString("SecurityAdviceAccepted", "")!!.trim().let {
        if (it.isEmpty()) setOf()
        else it.split(" ").map { entry ->
          entry.split("-").let { parts -> ProjectWo(parts[0].toInt(), parts[1].toInt()) }
        }.toSet()
      }

    /**
     * Each pair is written as "project-wo " with a trailing space, so {(3,7),(4,1)} becomes "3-7
     * 4-1 "; the getter trims before splitting on spaces.
     */
    private fun saveSeenSecurityAdvice(entries: Set<ProjectWo>) {
      var value = ""
      for ((project, wo) in entries) {
        value = "$value$project-$wo "
      }
      prefs.putString("SecurityAdviceAccepted", value)
    }

    /**
     * Stored as "project-wo", where a null wo is written as 0 and a null value clears to an empty
     * string that reads back as null. Example: ProjectWo(12, null) is stored as "12-0" and read
     * back as ProjectWo(12, 0).
     */
    var lastSelectedWorkingOrderId: ProjectWo?
      get() = prefs.getString("selectedWorkingOrderId", null).let {
        if (it.isNullOrBlank()) null
        else it.split("-").map { it.toInt() }.let { ProjectWo(it[0], it[1]) }
      }
      set(it) {
        val value = it?.let { "${it.project}-${it.wo ?: 0}" } ?: ""
        prefs.putString("selectedWorkingOrderId", value)
      }

    /**
     * Separates project and wo with a space instead of '-'; isSingleWoMode is true whenever a
     * value is stored.
     */
    var singleModeWorkingOrder: ProjectWo?
      get() = prefs.getString("singleModeWorkingOrder", null).let {
        if (it.isNullOrBlank()) null
        else it.split(" ").let { ProjectWo(it[0].toInt(), it[1].toInt()) }
      }
      set(it) {
        prefs.putString("singleModeWorkingOrder", "${it!!.project} ${it.wo}")
      }

    val isSingleWoMode get() = singleModeWorkingOrder != null

    /**
     * Stored as enum ordinals joined by '-', so the meaning of stored text depends on the
     * declaration order of WorkingOrderContent. The default lists five entries; stored "2-0" reads
     * as values()[2] then values()[0]. Keys.WO_CONTENT_ORDER is kept on logout.
     */
    var workingOrderContentOrder: List<WorkingOrderContent>
      get() = prefs.getString(
        Keys.WO_CONTENT_ORDER,
        "${WorkingOrderContent.CustomerName.ordinal}-${WorkingOrderContent.ProjectNameWithId.ordinal}-${WorkingOrderContent.Address.ordinal}-${WorkingOrderContent.TaskName.ordinal}-${WorkingOrderContent.TaskDescription.ordinal}"
      )!!.split("-")
        .map { WorkingOrderContent.values()[it.toInt()] }
      set(it) {
        prefs.putString(
        Keys.WO_CONTENT_ORDER,
        it.joinToString("-") { it.ordinal.toString() }
        )
      }

    /**
     * Unlike workingOrderContentOrder, this stores enum names joined by '-'; the default holds
     * TaskTitle only.
     */
    var taskContentOrder: List<TaskContent>
      get() = prefs.getString(Keys.TASK_CONTENT_ORDER, TaskContent.TaskTitle.name)!!
        .split("-")
        .map { TaskContent.valueOf(it) }
      set(it) {
        prefs.putString(Keys.TASK_CONTENT_ORDER, it.joinToString("-") { it.name })
      }

    /**
     * True once at least two entries are configured; the default of TaskTitle alone gives false.
     */
    fun shouldShowFullTaskWithTitleName() = taskContentOrder.size >= 2

    /**
     * Stored as "month year"; any value that does not split into exactly two parts, including the
     * empty default, falls back to the current month and year.
     */
    var lastMonthYear: MonthYear
      get() {
        val monthYear = prefs.getString("LastMonthYearInHoursOverview", "")!!.split(" ")
        return when {
          monthYear.size == 2 -> MonthYear(monthYear[0].toInt(), monthYear[1].toInt())
          else -> DateTime.now().let { MonthYear(it.monthOfYear, it.year) }
        }
      }
      set(it) {
        prefs.putString("LastMonthYearInHoursOverview", "${it.month} ${it.year}")
      }

    /**
     * Stored as the ordinal; the default 0 picks the first ViewMode constant.
     */
    var preplanningBoardViewMode: ViewMode
      get() {
        val mode = prefs.getInt("PreplanningBoardViewMode", 0)
        return ViewMode.values()[mode]
      }
      set(mode) {
        prefs.putInt("PreplanningBoardViewMode", mode.ordinal)
      }

    /**
     * Ids are joined with '~' and blank pieces are skipped, so the empty default gives an empty
     * list instead of failing in toLong.
     */
    var scannedInMembersForAuthentication: List<Long>
      get() {
        return prefs
          .getString("ScannedInMembersForAuthentication", "")!!
          .split("~")
          .mapNotNull { if (it.isBlank()) null else it.toLong() }
      }
      set(it) {
        prefs.putString(
        "ScannedInMembersForAuthentication",
        it.joinToString("~")
        )
      }

    /**
     * Records the employee id with the current local time in the AuthenticatedMembers pair list.
     */
    fun authenticateEmployee(it: Long) {
      prefs.addToPairList("AuthenticatedMembers", it to DateTime.now())
    }

    /**
     * Uses the first pair for the id and counts it only if its time passes isToday; an unknown id
     * gives false.
     */
    fun isEmployeeAuthenticated(employeeId: Long): Boolean {
      return authenticatedMembers.firstOrNull { it.first == employeeId }?.second?.isToday() ?: false
    }

    /**
     * Uses nowUtc, while subproject sync timestamps use local DateTime.now().
     */
    fun updateProjectTimestamp(projectId: Long) {
      prefs.addToPairList("projectUpdateTimestamps", projectId to nowUtc)
    }

    fun getProjectUpdateTimestamp(projectId: Long): DateTime? {
      return projectUpdateTimestamps.firstOrNull { it.first == projectId }?.second
    }

    fun updateSubProjectSyncTimestamp(id: Long) {
      prefs.addToMap("subProjectSyncTimestamps", id to DateTime.now())
    }

    fun subProjectsSyncTimestamp(id: Long): DateTime? {
      return subProjectSyncTimestamps[id]
    }

    var cacheCustomerAndProject: Boolean
      get() = prefs.getBoolean("ShouldCacheCustomerProject", false)
      set(boolean) {
        prefs.putBoolean("ShouldCacheCustomerProject", boolean)
      }

    var cachedCustomer: String
      get() = prefs.getString("CachedCustomer", "")!!
      set(it) = prefs.putString("CachedCustomer", it)

    /**
     * -1 is the default for no cached project; unlike other ids in this class, it is not mapped to
     * null.
     */
    var cachedProject: Long
      get() = prefs.getLong("CachedProject", -1)
      set(it) = prefs.putLong("CachedProject", it)

    private val projectUpdateTimestamps
      get() = prefs.getPairs("projectUpdateTimestamps")

    private val subProjectSyncTimestamps
      get() = prefs.getMap("subProjectSyncTimestamps")

    private val authenticatedMembers get() = prefs.getPairs("AuthenticatedMembers")

    // 414000021 is the version code of this build
    fun updateVersion() {
      setVersion(BuildConfig.VERSION_CODE)
    }

    /**
     * The stored version defaults to the running VERSION_CODE, so this is false when nothing is
     * stored. It is true only when a smaller code was stored, until updateVersion writes the
     * current one.
     */
    fun needsToUpdateVersion() = BuildConfig.VERSION_CODE > version

    private val version: Int
      get() = prefs.getInt("Version", BuildConfig.VERSION_CODE)

    private fun setVersion(it: Int) {
      prefs.putInt("Version", it)
    }

    internal var lastSeenReLoginDialog
      get() = prefs.getDateTime("lastSeenReLoginDialog")
      set(value) = prefs.putDateTime("lastSeenReLoginDialog", value)

    internal fun resetReLoginDialogTimeout() {
      lastSeenReLoginDialog = null
    }

    internal fun refreshReLoginDialogTimeout() {
      lastSeenReLoginDialog = KodaTimex.now()
    }

    /**
     * Minutes.minutesBetween counts whole minutes, so the dialog is skipped until two full minutes
     * have passed: 1m59s gives 1 and skips, 2m gives 2 and does not. With no stored time it never
     * skips.
     */
    internal fun shouldSkipReLoginDialog() =
      lastSeenReLoginDialog != null &&
        Minutes.minutesBetween(lastSeenReLoginDialog!!, KodaTimex.now()).minutes <= 1

    /**
     * Wraps now in a LiveData only for setLastSyncDos, which reads its value back and stores it
     * converted to UTC.
     */
    fun updateLastSyncDos() {
      setLastSyncDos(LiveDataFactory.of(KodaTimex.now()))
    }

    private fun setLastSyncDos(data: LiveData<DateTime>) {
      prefs.putDateTimeToUtc("lastSyncDOS", data.value)
    }

    /**
     * Each access calls dateTimeLiveData on the lastSyncDOS key.
     */
    val lastSyncDOS
      get() = prefs.dateTimeLiveData("lastSyncDOS", null)

    /**
     * Manual never syncs and Automatic always does. Delayed syncs when no last sync is stored or
     * when the last sync plus the interval lies in the past: a last sync at 10:00 with 30 minutes
     * gives true after 10:30. Each read also logs the result at error level.
     */
    val shouldSyncAutomatically
      get() = syncInterval.let { syncInterval ->
        when (syncInterval) {
          is SyncInterval.Manual -> false
          is SyncInterval.Delayed ->
            lastSyncTimestamp?.plusMinutes(syncInterval.intervalMinutes)?.isBeforeNow ?: true
          is SyncInterval.Automatic -> true
        }
      }.also { Log2.logger.e("ShouldSyncAutomatically: $it") }

    var hasSeenInitialVirtualAssistant: Boolean
      get() = prefs.getBoolean("initialVirtualAssistant", false)
      set(it) {
        prefs.putBoolean("initialVirtualAssistant", it)
      }

    var onlyShowActiveProjects: Boolean
      get() = prefs.getBoolean("onlyShowActiveProjects", false)
      set(it) {
        prefs.putBoolean("onlyShowActiveProjects", it)
      }

    var hasSeenPunchClockTapTarget: Boolean
      get() = prefs.getBoolean("hasSeenPunchClockTapTarget", false)
      set(it) {
        prefs.putBoolean("hasSeenPunchClockTapTarget", it)
      }

    var hasSeenWoStateIndicatorTapTarget: Boolean
      get() = prefs.getBoolean("hasSeenWoStateIndicatorTapTarget", false)
      set(it) {
        prefs.putBoolean("hasSeenWoStateIndicatorTapTarget", it)
      }

    var hasSeenWoLongPressTapTarget: Boolean
      get() = prefs.getBoolean("hasSeenWoLongPressTapTarget", false)
      set(it) {
        prefs.putBoolean("hasSeenWoLongPressTapTarget", it)
      }

    var hasSeenMediaRowTapTarget: Boolean
      get() = prefs.getBoolean("hasSeenMediaRowTapTarget", false)
      set(it) {
        prefs.putBoolean("hasSeenMediaRowTapTarget", it)
      }

    var hasSeenWoActionModeTapTarget: Boolean
      get() = prefs.getBoolean("hasSeenWoActionModeTapTarget", false)
      set(it) {
        prefs.putBoolean("hasSeenWoActionModeTapTarget", it)
      }

    /**
     * Defaults to true, as do the next two flags.
     */
    var displayUpdateNotes: Boolean
      get() = prefs.getBoolean("displayUpdateNotes", true)
      set(it) {
        prefs.putBoolean("displayUpdateNotes", it)
      }

    var shouldObserveWoProjectSync: Boolean
      get() = prefs.getBoolean("shouldObserveWoProjectSync", true)
      set(it) {
        prefs.putBoolean("shouldObserveWoProjectSync", it)
      }

    var showTokenNetworkErrorDialog: Boolean
      get() = prefs.getBoolean("showTokenNetworkErrorDialog", true)
      set(it) {
        prefs.putBoolean("showTokenNetworkErrorDialog", it)
      }

    /**
     * Stored as DateTime text; null is written as null, and a blank or missing value reads as
     * null.
     */
    var lastRefreshedLiveTicker: DateTime?
      get() = prefs.getString("lastRefreshedLiveTicker", null).let {
        if (it.isNullOrBlank()) null else DateTime(it)
      }
      set(it) {
        prefs.putString("lastRefreshedLiveTicker", it?.toString())
      }

    /**
     * A missing or blank value falls back to today().
     */
    var liveTickerStartDate: DateTime
      get() = prefs.getString("liveTickerStartDate", null)
        ?.let { it.ifBlank { null }?.let { DateTime(it) } }
        ?: today()
      set(it) {
        prefs.putString("liveTickerStartDate", it.toString())
      }

    /**
     * Ids joined with '-'; a blank or missing value gives an empty list.
     */
    var liveTickerEmployees: List<Long>
      get() = prefs.getString("liveTickerEmployees", null)
        ?.let { it.ifBlank { null }?.split('-')?.map(String::toLong) }
        .orEmpty()
      set(it) {
        prefs.putString("liveTickerEmployees", it.joinToString("-"))
      }

    /**
     * Names joined by '-'; names that match no LiveTickerEventType are dropped instead of
     * throwing.
     */
    var liveTickerEventTypes: List<LiveTickerEventType>
      get() = prefs.getString("liveTickerEventTypes", null)
        ?.let { it.ifBlank { null }?.split('-') }
        ?.mapNotNull { name -> LiveTickerEventType.values().firstOrNull { it.name == name } }
        .orEmpty()
      set(it) {
        prefs.putString("liveTickerEventTypes", it.joinToString("-") { it.name })
      }

    /**
     * -1 reads as null.
     */
    var liveTickerProject: Long?
      get() = prefs.getLong("liveTickerProject", -1).let {
        when (it) {
          -1L -> null
          else -> it
        }
      }
      set(it) {
        prefs.putLong("liveTickerProject", it)
      }

    var liveTickerCustomer: Int?
      get() = prefs.getInt("liveTickerCustomer", -1).let {
        when (it) {
          -1 -> null
          else -> it
        }
      }
      set(it) {
        prefs.putInt("liveTickerCustomer", it)
      }

    /**
     * Backing list for the virtual assistant schema helpers; addSchemaToVirtualAssistant rewrites
     * it in full.
     */
    private var virtualAssistantSchemas
      get() =
        prefs.getLongList("virtualAssistantSchemas")
      set(value) = prefs.putList("virtualAssistantSchemas", value)

    fun activateStartDayMechanism() {
      resetStartDay = false
    }

    private var resetStartDay: Boolean
      get() = prefs.getBoolean("ResetStartDay", false)
      set(x) = prefs.putBoolean("ResetStartDay", x)

    /**
     * Stored as the enum name; find returns null for missing or unknown names, which is why the
     * type is nullable.
     */
    var lastProjectState
      get() = prefs.getString("lastProjectState", null).let { name ->
        ProjectEntry.State.values().find { it.name == name }
      }
      set(it) {
        prefs.putEnum("lastProjectState", it)
      }

    /**
     * Writing null stores the text "null" through toString, which the getter treats like blank and
     * reads back as null.
     */
    var lastProjectStartDate: DateTime?
      get() = prefs.getString("lastProjectStartDate", null).let { projectStartDate ->
        if (projectStartDate.isNullOrBlank() || projectStartDate == "null") null else DateTime(projectStartDate)
      }
      set(it) {
        prefs.putString("lastProjectStartDate", it.toString())
      }

    /**
     * A blank or missing value reads as ProjectType.All; any other text goes through valueOf.
     */
    var lastProjectType: ProjectType
      get() = prefs.getString("lastProjectType", null).let { projectType ->
        if (projectType == null || projectType.isBlank()) ProjectType.All else ProjectType.valueOf(projectType)
      }
      set(it) {
        prefs.putString("lastProjectType", it.toString())
      }

    /**
     * Stored as the ordinal; the default 0 picks the first TabPermissions constant.
     */
    var lastWorkingOrderFilter
      get() = prefs.getInt("LastWorkingOrderFilter", 0).let {
        TabPermissions.values()[it]
      }
      set(it) {
        prefs.putInt("LastWorkingOrderFilter", it.ordinal)
      }

    var workingOrderFromDateFilter
      get() = prefs.getString("WorkingOrderFromDateFilter", null)
      set(it) {
        prefs.putString("WorkingOrderFromDateFilter", it)
      }

    var workingOrderToDateFilter
      get() = prefs.getString("WorkingOrderToDateFilter", null)
      set(it) {
        prefs.putString("WorkingOrderToDateFilter", it)
      }

    /**
     * -1 stands for no filter in both directions, as in the project filter below.
     */
    var workingOrderCustomerNumberFilter
      get() = prefs.getInt("workingOrderCustomerNumberFilter", -1).let {
        when (it) {
          -1 -> null
          else -> it
        }
      }
      set(it) {
        prefs.putInt("workingOrderCustomerNumberFilter", it ?: -1)
      }

    var workingOrderProjectFilter
      get() = prefs.getLong("WorkingOrderProjectFilter", -1L).let {
        when (it) {
          -1L -> null
          else -> it
        }
      }
      set(it) {
        prefs.putLong("WorkingOrderProjectFilter", it ?: -1L)
      }

    /**
     * Each case carries the minute value that syncInterval stores: -1 for Manual, 0 for Automatic
     * and the given minutes for Delayed.
     */
    sealed class SyncInterval(val intervalMinutes: Int) {
      object Manual : SyncInterval(-1)
      object Automatic : SyncInterval(0)
      data class Delayed(val delayedMinutes: Int) : SyncInterval(delayedMinutes)
    }
  }

  /**
   * Key names shared by the properties and keysKeptOnLogout. Literals used elsewhere must equal
   * the constant for the same setting; for example, syncInterval and showSyncTimeStamp use
   * literals equal to SYNC_INTERVAL and SHOW_SYNC_TIMESTAMP.
   */
  object Keys {

    const val PRINCIPAL = "Principal"

    const val GPS = "Gps"
    const val SYNC_INTERVAL = "syncInterval"
    const val WO_MAIN_LIST_FILTER = "workingOrderFilter"
    const val WO_ADM_LIST_FILTER = "filterableWorkingOrderFilter"
    const val WO_CONTENT_ORDER = "WorkingOrderContentOrder"
    const val TASK_CONTENT_ORDER = "TaskContentOrder"

    const val SPLIT_VIEW = "SplitView"

    const val DOWNLOAD_IN_ADVANCE = "downloadMediaInAdvance"
    const val UPLOAD_ON_MOBILE = "uploadPhotosOnMobileByDefault"
    const val FULL_RES_UPLOAD = "fullResolutionUploads"

    const val ADVANCED_TT_MODE = "advancedTimeTrackingMode"
    const val PULL_TO_SYNC = "pullToSync"

    const val SHOW_SYNC_TIMESTAMP = "showSyncTimeStamp"
  }

}

/** Split view shows list and detail side by side; tablets have it until it is switched off. */
fun isSplitViewEnabledInPrefs(context: Context): Boolean = prefs.getBoolean(Prefs.Keys.SPLIT_VIEW, context.isTablet())

/**
 * The extension compiles to a static method taking a Context, the same JVM signature as the
 * function above, so it needs its own JVM name.
 */
@JvmName("isSplitViewEnabledInPrefsOf")
fun Context.isSplitViewEnabledInPrefs(): Boolean = isSplitViewEnabledInPrefs(this)

/**
 * A property whose name starts with "is" keeps that name for its getter, which would clash with
 * both functions on the JVM, hence the renamed getter.
 */
val Context.isSplitViewEnabledInPrefs: Boolean
  @JvmName("splitViewEnabledInPrefs") get() = isSplitViewEnabledInPrefs(this)

/**
 * Writes the key read above, so a stored value replaces the tablet default.
 */
fun enableSplitViewInPrefs(enable: Boolean) = prefs.putBoolean(Prefs.Keys.SPLIT_VIEW, enable)

/** Location is used until the user switches GPS off in the settings. */
fun isGpsEnabledInPrefs(context: Context): Boolean = prefs.getBoolean(Prefs.Keys.GPS, true)

@JvmName("isGpsEnabledInPrefsOf")
fun Context.isGpsEnabledInPrefs(): Boolean = isGpsEnabledInPrefs(this)

/**
 * Writes the key that isGpsEnabledInPrefs reads; Keys.GPS is kept on logout when user_keep_prefs
 * is granted.
 */
fun setGpsPreferenceInPrefs(enable: Boolean) = prefs.putBoolean(Prefs.Keys.GPS, enable)
