package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.workingorderdetail.DetailViewKey.*
import de.velnenia.scaffolding.app.utilities.view.AppToolbar
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.stateBar
import de.velnenia.scaffolding.app.views.LockedTimeControlBehavior
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.createPunchClockViews
import logging.Log2
import kotlin.properties.Delegates
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.koin.androidx.scope.ScopeActivity

fun PunchClockFragment.createDetailViews(): View {
    val ctx = context!!
    // The notNull delegates throw IllegalStateException when read before assignment. Each one is
    // assigned only if its key is in the build-config list, so a key missing there makes the
    // DetailFragmentViews construction below fail. The nullable rows simply stay null instead.
    var headline: TextView by Delegates.notNull()
    var subTitle: TextView by Delegates.notNull()
    var startDate: RowView? = null
    var endDate: RowView? = null
    var constructionSiteAddress: RowIconText by Delegates.notNull()
    var customerOffice: RowIconText by Delegates.notNull()
    var workDescriptionTask: RowView? = null
    var workDescriptionShortText: RowView? = null
    var workDescriptionLongText: RowView? = null
    var contactPersonView: ContactPersonView by Delegates.notNull()
    var team: TeamView? = null
    var resources: ResourcesView by Delegates.notNull()
    var mediaView: MediaView by Delegates.notNull()
    var toScaffoldItem: RowIconText by Delegates.notNull()
    var punchClock: PunchClock by Delegates.notNull()
    var scrollView: ObservableScrollView by Delegates.notNull()
    var coordinator: CoordinatorLayout by Delegates.notNull()
    var progressBarDetailLoading: ProgressBar by Delegates.notNull()
    var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout> by Delegates.notNull()
    var chatRow: RowIconText? = null
    var toScaffoldLists: RowIconText? = null
    var constructionSite: RowView? = null
    var toContactEvent: RowIconText? = null
    var kioskMode: RowIconText? = null
    var associatedWorkingOrders: RowIconText by Delegates.notNull()
    var subProjects: SubProjectsRow by Delegates.notNull()
    var oversizes: OversizesRow? = null
    var linkedQuotationRequest: RowIconText by Delegates.notNull()
    var technicalContact: RowIconText by Delegates.notNull()
    var securityBox: RowIconText? = null
    var documentationRow: RowView? = null
    var undefinedStateRow: RowView? = null
    var toAttendanceReport: RowView? = null
    var projectSubjectRow: RowView? = null
    var subjectRow: RowView? = null
    var contactPersonRow: RowIconText? = null
    var statusRow: RowView? = null

    val viewSetup = mapOf(
        START_DATE to DetailView { startDate = createPlannedStartDateRow(this@createDetailViews) },
        MEDIA to DetailView { mediaView = createMediaView(imageViewAdapter) },
        END_DATE to DetailView { endDate = createPlannedEndDateRow() },
        INFO to DetailView { constructionSite = createSubjectRow(this@createDetailViews) },
        CONSTRUCTION_SITE_ADDRESS to DetailView { constructionSiteAddress = createAddressRow(this@createDetailViews) },
        CUSTOMER_OFFICE to DetailView { customerOffice = createCustomerOfficeRow() },
        TECHNICAL_CONTACT to DetailView { technicalContact = createTechnicalContactRow() },
        TO_SCAFFOLD_LIST to DetailView { toScaffoldLists = createToScaffoldsRow(this@createDetailViews) },
        TO_SCAFFOLD_ITEM to DetailView { toScaffoldItem = createToScaffoldItemRow() },
        TO_CONTACT_EVENT to DetailView { toContactEvent = createToContactEventRow(this@createDetailViews) },
        ASSOCIATED_WORKING_ORDERS to DetailView { associatedWorkingOrders = createAssociatedWorkingOrdersRow() },
        SUB_PROJECTS to DetailView { subProjects = createSubProjectsRow() },
        LINKED_QUOTATION_REQUEST to DetailView { linkedQuotationRequest = createLinkedQuotationRow() },
        OVERSIZES to DetailView { oversizes = createOversizesRow() },
        WORK_DESCRIPTION_TASK to DetailView { workDescriptionTask = createTaskRow() },
        WORK_DESCRIPTION_SHORT_TEXT to DetailView { workDescriptionShortText = createShortTextRow() },
        WORK_DESCRIPTION_LONG_TEXT to DetailView { workDescriptionLongText = createLongTextRow() },
        SECURITY_BOX to DetailView { securityBox = createSecurityBoxRow(this@createDetailViews) },
        CHAT_ROW to DetailView { chatRow = createChatRow(this@createDetailViews) },
        KIOSK_MODE to DetailView { kioskMode = createKioskModeRow(this@createDetailViews) },
        CONTACT_PERSONS to DetailView { contactPersonView = createContactPersonView() },
        TEAM to DetailView { team = createTeamView() },
        TO_TEAM_ATTENDANCE_REPORT to DetailView { toAttendanceReport = createAttendanceReportRow() },
        RESOURCES to DetailView { resources = createResourcesView() },
        DOCUMENTATION to DetailView { documentationRow = createDocumentationRow() },
        QUOTATION_REQUEST_STATE to DetailView { undefinedStateRow = createQuotationRequestRow(this@createDetailViews) },
        TO_LINKED_PROJECT to DetailView { projectSubjectRow = createLinkedProjectRow(this@createDetailViews) },
        REQUEST_CONTACT_PERSON to DetailView { contactPersonRow = createContactPersonRow(this@createDetailViews) },
        REQUEST_MATCH_CODE to DetailView { subjectRow = createQuotationSubjectRow(this@createDetailViews) },
        STATUS to DetailView { statusRow = createStatusRow(this@createDetailViews) }
    )
    // This list alone decides which rows exist and their top-to-bottom order. viewSetup only maps
    // a key to its factory, so the map's own ordering has no effect.
    val views = DetailViewKey.fromBuildConfig()

    // Split view needs the preference and also no standalone travel and no action bar mode. The
    // spacer and margin checks below read the preference alone, so they can differ from this flag.
    val isSplitViewEnabled = isSplitViewEnabledInPrefs(ctx) &&
        !extras.isStandaloneTravel &&
        !extras.displayActionBar

    var toolbar: AppToolbar? = null
    val root = ctx.verticalLayout {

        setBackgroundResource(R.color.white)

        // The toolbar is created under the same condition that later reads it with toolbar!!. The
        // two checks must stay in step, or the non-null assertion throws.
        toolbar = if (!isSplitViewEnabled) {
            stateBar(context, true)
        } else null

        val showPunchclock = !extras.isStandaloneTravel

        coordinator = coordinatorLayout {
            progressBarDetailLoading = progressBar {
                isIndeterminate = true
            }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                gravity = Gravity.CENTER
            }
            scrollView = customView<ObservableScrollView> {
                verticalLayout {
                    headline = createHeadline()
                    subTitle = createSubTitleView()
                    for (key in views) {
                        // Keys without a factory in viewSetup are skipped silently rather than
                        // failing.
                        val view = viewSetup[key] ?: continue
                        Log2.e("Inflating DetailView: $key")
                        view.inflateOn(this)
                    }

                    // The empty trailing view is sized by setupBottomSpacer from the time control
                    // media height. It is added after all rows so it stays last in the column.
                    if (!isSplitViewEnabledInPrefs(ctx)) {
                        val padding = view()
                        setupBottomSpacer(this@createDetailViews, this, padding, getTimeControlMediaHeight(showPunchclock))
                    }
                }
            }.lparams(width = matchParent, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The bottom margin keeps the scroll content clear of the time control. Action bar
                // mode takes priority and uses the media height, the split view preference uses
                // the full control height, and all other cases use the media height.
                val timeControlHeight = when {
                    extras.displayActionBar -> {
                        //padding at the bottom: height of Time Control
                        getTimeControlMediaHeight(showPunchclock)
                    }
                    isSplitViewEnabledInPrefs(ctx) -> {
                        getTotalTimeControlHeight(showPunchclock, keys)
                    }
                    else -> getTimeControlMediaHeight(showPunchclock)
                }

                bottomMargin = timeControlHeight
            }

            relativeLayout {

                // The container height below is the full time control height, while peekHeight is
                // only the media height. The collapsed sheet therefore shows just that part.
                punchClock = createPunchClockViews(extras.isStandaloneTravel, this@createDetailViews, keys)
            }.lparams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = getTotalTimeControlHeight(showPunchclock, keys)
            ) {
                // configure the layout behaviour
                val lockedBehavior = LockedTimeControlBehavior<RelativeLayout>()
                // The same LockedTimeControlBehavior instance is both the coordinator's layout
                // behavior and the one kept in bottomSheetBehavior. State changes made through
                // detailViews therefore act on the attached sheet.
                behavior = lockedBehavior
                bottomSheetBehavior = lockedBehavior

                bottomSheetBehavior.apply {
                    peekHeight = getTimeControlMediaHeight(showPunchclock)
                    // expanded only with the punch clock permission
                    state = if (can(Permission.hours_punchclock)) {
                        BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }

        }.lparams(width = matchParent, height = matchParent)
    }

    // Every notNull-delegated view is read here, so each of their keys must have been inflated
    // above.
    detailViews = DetailFragmentViews(
        progressBarDetailLoading,
        headline,
        subTitle,
        startDate,
        endDate,
        constructionSiteAddress,
        customerOffice,
        workDescriptionTask,
        workDescriptionShortText,
        workDescriptionLongText,
        contactPersonView,
        team,
        resources,
        toScaffoldLists,
        toScaffoldItem,
        toContactEvent,
        mediaView,
        punchClock,
        coordinator,
        scrollView,
        bottomSheetBehavior,
        associatedWorkingOrders,
        subProjects,
        linkedQuotationRequest,
        chatRow,
        kioskMode,
        constructionSite,
        technicalContact,
        securityBox,
        toolbar?.binding,
        documentationRow,
        toAttendanceReport,
        oversizes,
        undefinedStateRow,
        projectSubjectRow,
        subjectRow,
        contactPersonRow,
        statusRow
    )

    // This block runs only after detailViews is assigned, so setupScrollingCallbacks and
    // setupActionBar run with it already set.
    if (!isSplitViewEnabled) {
        setupScrollingCallbacks()
        // This throws IllegalStateException when the hosting activity is missing or is not a
        // ScopeActivity.
        val host = activity as? ScopeActivity
            ?: error("can't get ScopeActivity for class ${ScopeActivity::class}")

        stateBar.activity_ = host
        setupActionBar(host, this, toolbar!!)
    }
    return root
}
