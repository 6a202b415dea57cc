/*
 * Renders one bookable row in a RecyclerView and wires its click and long-click handling. bindItem
 * runs its steps in a fixed order: it fills the text lines in the order set by the content
 * preference, then sets the colored edge indicator, the selection background and the optional
 * distance. Last, it shows one right-hand indicator, chosen by priority: the live booking state
 * icon, then the booked-hours sum for the entity's date, then the team count. The hours come from
 * time events read through the default Realm instance, and the team count is gated by a permission
 * check. Expand arrows, notification bubbles and labels are bound by separate public methods
 * outside bindItem.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import android.content.Context
import android.location.Location
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.workingorderfilter.FilterValue
import de.velnenia.scaffolding.app.controller.workingorderfilter.OperationData
import de.velnenia.scaffolding.app.controller.workingorderfilter.ParsedLogic
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.TeamCount
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.EntityLongClickDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchTimeEventsOnDate
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.BookedWrapper
import de.velnenia.scaffolding.app.utilities.TimeEventHelper
import de.velnenia.scaffolding.app.utilities.extensions.appendText
import de.velnenia.scaffolding.app.utilities.extensions.clearDrawableCompat
import de.velnenia.scaffolding.app.utilities.extensions.createTintedDrawable
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.getDrawableRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.isNotZero
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.populateLabels
import de.velnenia.scaffolding.app.utilities.extensions.prependText
import de.velnenia.scaffolding.app.utilities.extensions.removeLineBreaks
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setBackgroundTint
import de.velnenia.scaffolding.app.utilities.extensions.setDrawableLeftCompat
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.views.DashedView
import de.velnenia.scaffolding.databinding.ListItemBookableBinding
import io.realm.Realm
import org.jetbrains.anko.dip
import org.joda.time.DateTime

/**
 * sortedBy is stable, so bookables with the same projectName keep their incoming order.
 */
fun List<BookableEntity>.sorted(): List<BookableEntity> {
  return sortedBy { it.projectName() }
}

/**
 * Every child view is looked up once from the binding. A holder is reused for other rows, so each
 * bind step hides or shows the views it owns rather than relying on their previous state.
 */
open class BookableVH(
    private val binding: ListItemBookableBinding
) : RecyclerView.ViewHolder(binding.root) {

    val ctx: Context get() = itemView.context

    val textCaption: AppCompatTextView = binding.textCaption
    val text2: AppCompatTextView = binding.text2
    val text3: AppCompatTextView = binding.text3
    private val text4: AppCompatTextView = binding.text4
    private val text5: AppCompatTextView = binding.text5
    private val hourSum: AppCompatTextView = binding.hourSum
    val state: AppCompatImageView = binding.state
    val textLayout: ConstraintLayout = binding.textLayout
    val teamSizeCountLayout: ConstraintLayout = binding.teamSizeCountLayout
    private val teamSizeCount: AppCompatTextView = binding.teamSizeCount
    private val teamSizeState: TextView = binding.teamSizeState
    private val teamLeaderImage: ShapeableImageView = binding.teamLeaderImage
    val colorIndicator: DashedView = binding.colorIndicator
    private val distanceView: TextView = binding.distanceView
    val toggleArrow: AppCompatImageView = binding.arrow
    val progressBar: ProgressBar = binding.progressCircular
    private val notificationCounter: AppCompatTextView = binding.notificationCounter

    /**
     * bindIndicators runs last, and scaffold ids are added only after the text lines are filled.
     * Distance appears only when distance is exactly true and the row is a project, so a null flag
     * counts as off.
     */
    open fun bindItem(
        entity: BookableEntity,
        bookedWrapper: BookedWrapper? = null,
        employeeEntry: EmployeeEntry? = null,
        currentLocation: Location? = null,
        distance: Boolean? = false,
        colorIndicatorFilters: Map<WOColorIndicatorEntry, List<ParsedLogic>>? = null,
        currentProjectWo: ProjectWo? = null,
        multiSelectController: MultiSelectController<BookableEntity>? = null,
        wrappedProjects: List<ProjectEntryWrapper> = listOf(),
        scaffold: ScaffoldEntry? = null,
        prefix: String? = null,
    ) {
        bindTextViews(entity, prefix, scaffold)
        bindColorIndicator(entity, colorIndicatorFilters)
        bindSelectionColor(entity, currentProjectWo, multiSelectController)
        if (distance == true && entity is ProjectBookable) bindDistance(currentLocation, entity)
        else distanceView.hide()
        bindIndicators(entity, bookedWrapper, employeeEntry)
    }

    private fun bindTextViews(entity: BookableEntity, prefix: String?, scaffold: ScaffoldEntry?) {
        // Hiding all five lines first keeps any line missing from the content order hidden when
        // the holder was bound before.
        val textViews =
            listOf(textCaption, text2, text3, text4, text5).onEach(TextView::hide)

        // Each entry of the content order fills the text view at the same index, so the order may
        // hold at most five entries. Clearing drawables removes a scaffold icon left by an earlier
        // bind.
        Prefs.workingOrderContentOrder.forEachIndexed { index, wt ->
            val textView = textViews[index].also { it.clearDrawableCompat() }
            when (wt) {
                WorkingOrderContent.CustomerName -> textView.apply {
                    text = entity.customerNameOrDefault()
                    show()
                }
                WorkingOrderContent.ProjectNameWithExternalId -> {
                    bindProjectName(entity, textView, entity.externalId(), prefix)
                    textView.show()
                }
                WorkingOrderContent.ProjectNameWithId -> {
                    val idRaw = entity.idRaw
                    bindProjectName(entity, textView, idRaw, prefix)
                    textView.show()
                }
                WorkingOrderContent.ProjectNameWithAllIds -> {
                    // Example: idRaw "12-0" and external id "E7" give "12-0 (E7)" before
                    // bindProjectName adds the position and the name.
                    val externalId = "(${entity.externalId()})"
                    val textId = "${entity.idRaw} $externalId".removeSurrounding("()").trim()
                    bindProjectName(entity, textView, textId, prefix)
                    textView.show()
                }
                WorkingOrderContent.ProjectName -> textView.apply {
                    text = entity.projectName()
                    show()
                }
                WorkingOrderContent.ProjectId -> textView.apply {
                    text = entity.idRaw
                    show()
                }
                WorkingOrderContent.ProjectExternalId -> textView.apply {
                    text = entity.externalId()
                    show()
                }
                WorkingOrderContent.ProjectOnlyIds -> textView.apply {
                    text = entity.idRaw
                    show()
                }
                WorkingOrderContent.TaskName -> bindTaskName(entity, textView)
                WorkingOrderContent.TaskDescription -> bindTaskDescription(entity, textView)
                // A row without an address still shows this line, filled with the noAddress text.
                WorkingOrderContent.Address -> textView.apply {
                    text = if (entity.hasAddress()) entity.readableAddress()
                    else R.string.noAddress.s(ctx)
                    show()
                }
            }.exhaustive
            textView.removeLineBreaks()
        }
        // The scaffold id goes into the second line, or the caption when that line is hidden
        if (text2.visibility == View.GONE)
            bindScaffoldId(scaffold, entity, textCaption)
        else
            bindScaffoldId(scaffold, entity, text2)
    }

    /**
     * An explicit scaffold wins over entity.scaffold(). With neither, the view is left untouched.
     * The id is prepended to the existing text, so this must run after the line's text has been
     * set.
     */
    private fun bindScaffoldId(
        scaffold: ScaffoldEntry?,
        entity: BookableEntity,
        textView: AppCompatTextView,
    ) {
        val scaffoldEntry = scaffold ?: entity.scaffold() ?: return
        textView.prependText(scaffoldEntry.generateId() + " • ")
        textView.setDrawableLeftCompat(
            createTintedDrawable(
                R.drawable.ic_scaffold,
                R.color.secondaryText,
                ctx
            )
        )
        // Keeps the icon 8dp away from the text, converted to pixels for the screen density.
        textView.compoundDrawablePadding = ctx.dip(8)
    }

    /**
     * Builds "[position • ]id • [prefix » ]name". Example: id "12-0", position 3, prefix "Hall"
     * and name "Roof" give "3 • 12-0 • Hall » Roof". Without a position and a prefix the result is
     * "12-0 • Roof".
     */
    private fun bindProjectName(
        entity: BookableEntity,
        textView: AppCompatTextView,
        textId: String?,
        prefix: String?,
    ) {
        textView.text = textId
        entity.position()?.let { textView.prependText("$it • ") }
        if (prefix == null) textView.appendText(" • ${entity.projectName()}")
        else textView.appendText(" • $prefix » ${entity.projectName()}")
    }

    /**
     * Only working orders carry a description. For other bookables the method returns early, and
     * the view stays hidden from the reset in bindTextViews. An empty description also hides the
     * line.
     */
    private fun bindTaskDescription(
        entity: BookableEntity,
        caption: TextView,
    ) {
        val bookable = entity as? WoBookable ?: return
        val description = bookable.wo.workingOrderDescription
        if (description.isEmpty()) caption.hide()
        else {
            caption.text = description
            caption.show()
        }
    }

    /**
     * Follows the same pattern as the description: rows that are not working orders, and an empty
     * shortDesc, leave the line hidden.
     */
    private fun bindTaskName(
        entity: BookableEntity,
        caption: TextView,
    ) {
        val bookable = entity as? WoBookable ?: return
        val task = bookable.wo.shortDesc
        if (task.isEmpty()) caption.hide()
        else {
            caption.text = task
            caption.show()
        }
    }

    /**
     * Without a location no distance is computed, and the view is hidden.
     */
    private fun bindDistance(
        location: Location?,
        entity: ProjectBookable,
    ) {
        val distance = location?.let { entity.project.calculateDistanceFrom(it) }
        distanceView.text = "$distance km"
        distanceView.hideIf(distance == null)
    }

    /**
     * Filter-based colors always use the default effect. Only the API path picks dotted or dashed.
     */
    data class ColorIndicatorState(
        val color: String,
        val effect: DashedView.Effect = DashedView.Effect.Nothing,
    )

    /**
     * Needs a color from the entity. apiState maps preplanned to dotted, planned to dashed and
     * finished to plain. Any other state returns null from the let, which hides the indicator.
     */
    private fun resolveApiColorIndicatorState(entity: BookableEntity) = entity.color()?.let {
        val effect = when (entity.apiState()) {
            WorkingOrderEntryApiState.preplanned.constant -> DashedView.Effect.Dotted
            WorkingOrderEntryApiState.planned.constant -> DashedView.Effect.Dashed
            WorkingOrderEntryApiState.finished.constant -> DashedView.Effect.Nothing
            else -> return@let null
        }
        ColorIndicatorState(it, effect)
    }

    /**
     * Only working orders can match. Colors are tried in the map's iteration order, and the first
     * hit returns at once. A color with an empty logic list matches everything. Otherwise any
     * single matching logic is enough, so the logics of one color combine as OR. No hit gives
     * null.
     */
    private fun resolveColorIndicatorState(
        entity: BookableEntity,
        filters: Map<WOColorIndicatorEntry, List<ParsedLogic>>,
    ): ColorIndicatorState? {
        if (entity !is WoBookable) return null
        filters.forEach colorLoop@{ (color, filter) ->
            if (filter.isEmpty()) return ColorIndicatorState(color.colorCode)
            filter.forEach logicLoop@{ (name, operation, values) ->
                val filterValues = values.map { FilterValue(it, name) }
                val operationResult = operation.invoke(OperationData(name, filterValues), entity.wo)
                if (operationResult) return ColorIndicatorState(color.colorCode)
            }
        }
        return null
    }

    fun bindColorIndicator(
        entity: BookableEntity,
        colorIndicatorFilters: Map<WOColorIndicatorEntry, List<ParsedLogic>>?,
    ) {
        // A null map selects the API colors. An empty map that is not null matches nothing, so the
        // indicator is hidden.
        val state = if (colorIndicatorFilters == null) resolveApiColorIndicatorState(entity)
        else resolveColorIndicatorState(entity, colorIndicatorFilters)
        if (state == null) colorIndicator.hide()
        else {
            colorIndicator.color = state.color
            colorIndicator.effect = state.effect
            colorIndicator.show()
        }
    }

    fun bindSelectionColor(
        entity: BookableEntity,
        currentProjectWo: ProjectWo?,
        multiSelectController: MultiSelectController<BookableEntity>?,
    ) {
        // In multi-select mode the selection comes from the controller. Otherwise a row is
        // selected when its projectWo equals the current one, so a null currentProjectWo selects
        // nothing.
        val isMultiSelect = multiSelectController?.isActionModeEnabled == true
        val selected = if (isMultiSelect) {
            multiSelectController?.isEntitySelected(entity) ?: false
        } else {
            entity.projectWo() == currentProjectWo
        }
        setBackgroundColor(selected, isMultiSelect)
    }

    /**
     * Returns the given events followed by each event's unapprovedEvents, one level deep, so both
     * feed the sum.
     */
    private fun mergeUnapprovedEvents(timeEvents: List<TimeEventEntry>): List<TimeEventEntry> {
        val unapprovedList = arrayListOf<TimeEventEntry>()
        timeEvents.map { event ->
            unapprovedList.addAll(event.unapprovedEvents)
        }
        return timeEvents.plus(unapprovedList)
    }

    // Projects have no date of their own, so today is used for them
    private fun resolveDate(entity: BookableEntity) = when (entity) {
        is WoBookable -> entity.wo.date
        else -> DateTime.now().toString("yyyy-MM-dd")
    }

    /**
     * Returns whether the sum is shown. A row equal to the booked entity never gets a sum, even
     * when bindStateIcon found no icon for its state, and then falls through to the team count.
     * Working orders use their own date and projects use today's date.
     */
    private fun bindHoursSum(entity: BookableEntity, parentEntity: BookableEntity?, view: TextView): Boolean {
        if (parentEntity != null && parentEntity == entity) {
            view.hide()
            return false
        }
        // use closes the Realm instance on every exit from the block, including the early
        // return@use results.
        return Realm.getDefaultInstance().use { realm ->
            val timeEvents = when (entity) {
                is WoBookable -> fetchTimeEventsOnDate(resolveDate(entity), entity.wo.ktr.toInt(), entity.wo.aanr.toInt(), Prefs.pnr, realm)
                is ProjectBookable -> fetchTimeEventsOnDate(resolveDate(entity), entity.project.ktr.toInt(), entity.project.aanr.toInt(), Prefs.pnr, realm)
                else -> emptyList()
            }
            if (timeEvents.isEmpty()) return@use false
            val worktimeSum = TimeEventHelper.calculateSum(*mergeUnapprovedEvents(timeEvents).toTypedArray()).net
            // A zero net sum counts as nothing to show, which leaves room for the team count.
            if (!worktimeSum.isNotZero()) return@use false
            val hours = worktimeSum.toInt()
            val minutes = TimeEventHelper.extractMinutes(worktimeSum)
            val hourString = R.string.hourAbbreviation.s(ctx)
            // Example: 2 hours, 5 minutes and an abbreviation of "h" give "2:05h". Minutes are
            // zero-padded to two digits.
            val fullString = "%d:%02d%s".format(hours, minutes, hourString)
            // The trailing unit character is shown smaller and in the secondary color
            val (spanStart, spanEnd) = fullString.run { length - 1 to length }
            val spannable = SpannableString(fullString)
            spannable.setSpan(RelativeSizeSpan(HOUR_SUM_SMALL_TEXT_SCALE), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(ctx.getColorRes(R.color.secondaryText)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = spannable
            view.show()
            return@use true
        }
    }

    /**
     * Returns whether an icon is shown. An icon appears only when the booked wrapper's entity
     * equals this row and its state is Work, Break or Travel. The view is hidden first so that a
     * recycled row loses an old icon.
     */
    private fun bindStateIcon(parentEntity: BookableEntity, bookedWrapper: BookedWrapper?): Boolean {
        state.hide()
        if (bookedWrapper == null || bookedWrapper.entity != parentEntity) return false
        val icon = when (bookedWrapper.state) {
            TimeEventState.Work -> R.drawable.worker
            TimeEventState.Break -> R.drawable.coffee
            TimeEventState.Travel -> R.drawable.car
            else -> null
        } ?: run {
            state.hide()
            return false
        }
        state.setImageResource(icon)
        state.show()
        return true
    }

    /**
     * Active staff wins over preplanned. Active 2 shows "2" on the accent tint with the active
     * label. Active 0 and preplanned 3 shows "3" on grey with the preplanned label. 0 and 0
     * returns false without touching the views. The leader image falls back to the group icon when
     * the URL is null or empty.
     */
    private fun bindTeamCountViews(tv: TeamCountViews, active: Int, preplanned: Int, employeeEntry: EmployeeEntry?): Boolean {
        when {
            active == 0 -> {
                if (preplanned == 0) return false
                val url = employeeEntry?.profilePictureUrl?.takeIf { it.isNotEmpty() }
                tv.teamLeaderImage.loadImageUri(
                    url?.toUri(), R.drawable.account_multiple, R.color.grey_avatar_bg
                )
                tv.layout.show()
                tv.text.text = preplanned.toString()
                tv.stateText.text = R.string.preplannedTeam.s()
                tv.text.setBackgroundTint(R.color.grey400)
            }
            else -> {
                val url = employeeEntry?.profilePictureUrl?.takeIf { it.isNotEmpty() }
                tv.teamLeaderImage.loadImageUri(
                    url?.toUri(), R.drawable.account_multiple, R.color.grey_avatar_bg
                )
                tv.layout.show()
                tv.text.text = active.toString()
                tv.stateText.text = R.string.activeTeam.s()
                tv.text.setBackgroundTint(R.color.accent)
            }
        }
        return true
    }

    /**
     * Without the team-info permission nothing is shown. TeamCount destructures as active, then
     * preplanned.
     */
    private fun bindTeamCount(teamCount: TeamCount, employeeEntry: EmployeeEntry?, tv: TeamCountViews) =
        if (can(Permission.wo_show_team_info)) {
            val (active, preplanned) = teamCount
            bindTeamCountViews(tv, active, preplanned, employeeEntry)
        } else false

    /**
     * Picks one indicator by priority: the state icon, then the hour sum, then the team count.
     * Each branch hides the others, and bindStateIcon always hides the state view first, so at
     * most one indicator is visible afterwards, even on a recycled row.
     */
    protected fun bindIndicators(entity: BookableEntity, bookedWrapper: BookedWrapper?, employeeEntry: EmployeeEntry?) {
        if (bindStateIcon(entity, bookedWrapper)) {
            hourSum.hide()
            teamSizeCountLayout.hide()
        } else if (bindHoursSum(entity, bookedWrapper?.entity, hourSum)) {
            teamSizeCountLayout.hide()
        } else {
            val viewBundle =
                TeamCountViews(teamSizeCountLayout, textLayout, teamSizeCount, teamSizeState, teamLeaderImage)
            if (bindTeamCount(entity.teamCount(), employeeEntry, viewBundle)) {
                hourSum.hide()
            } else {
                hourSum.hide()
                teamSizeCountLayout.hide()
            }
        }
    }

    fun setBackgroundColor(selected: Boolean, isMultiSelect: Boolean = false) {
        // Multi-select highlights every selected row. Outside it, highlighting also needs split
        // view enabled in prefs, so in single-pane mode the current row looks like the others.
        val shouldHighlight = if (isMultiSelect) selected else isSplitViewEnabledInPrefs(ctx) && selected
        itemView.setBackgroundResource(if (shouldHighlight) R.color.neutral_pressed else R.drawable.ripple)
    }

    fun setOnClickListener(
        currentProjectWo: ProjectWo?,
        multiSelectController: MultiSelectController<BookableEntity>?,
        onClick: () -> Unit,
    ) {
        itemView.setOnClickListener {
            // The last selection is stored only outside multi-select mode and before onClick runs,
            // so the callback already sees the new value.
            if (multiSelectController?.isActionModeEnabled != true) Prefs.lastSelectedWorkingOrderId =
                currentProjectWo
            onClick()
        }
    }

    fun setOnLongClickListener(
        act: AppCompatActivity,
        entity: BookableEntity,
        hoursRepository: AddEditHoursRepository,
        repository: WorkingOrderRepository? = null,
        projectWrapper: ProjectEntryWrapper? = null,
        onClick: (EntityLongClickDialog.FinishedAction) -> Unit,
    ) {
        // No listener is installed when permissions forbid the dialog. Only the Deleted, Finished
        // and MultiSelect outcomes reach onClick. Returning true consumes the long click.
        if (EntityLongClickDialog.canDisplayByPermissions(entity)) itemView.setOnLongClickListener {
            EntityLongClickDialog(
                entity,
                act,
                hoursRepository,
                repository,
                oversizeHeads = projectWrapper?.oversizeHeads,
                onFinished = {
                    if (it == EntityLongClickDialog.FinishedAction.Deleted || it == EntityLongClickDialog.FinishedAction.Finished || it == EntityLongClickDialog.FinishedAction.MultiSelect) onClick(
                        it
                    )
                }
            )
            true
        }
    }

    fun bindExpandItem(
        toggleArrow: AppCompatImageView,
        wrappedProject: ProjectEntryWrapper,
        clicked: (ExpandType) -> Unit,
    ) {
        // The expand type is resolved when the arrow is clicked, not at bind time, so it reflects
        // the wrapper's state at that moment.
        fun onArrowClicked() {
            val expandType = resolveExpandType(wrappedProject)
            clicked(expandType)
        }
        // The arrow shows only for projects with active subprojects. stateIcon true shows
        // collapse_up, and false shows collapse_down.
        toggleArrow.showIf(hasActiveSubProjects(wrappedProject))
        toggleArrow.setOnClickListener { onArrowClicked() }
        val d = toggleArrow.context.run {
            if (wrappedProject.stateIcon) getDrawableRes(R.drawable.collapse_up)
            else getDrawableRes(R.drawable.collapse_down)
        }
        toggleArrow.setImageDrawable(d)

    }

    fun bindNotificationBubbles(wrappedProject: ProjectEntryWrapper) {
        val count = wrappedProject.project.notificationsCount
        // A zero or negative count hides the bubble. The shown text comes from
        // notificationsCountText, not from count.
        notificationCounter.showIf(count > 0)
        notificationCounter.text = wrappedProject.project.notificationsCountText
    }

    fun bindLabels(labels: List<LabelEntry>) {
        val chipGroup = binding.labelChipGroup
        chipGroup.populateLabels(labels)
    }

    companion object {
        /**
         * Relative size for the hour unit, half the size of the surrounding digits.
         */
        const val HOUR_SUM_SMALL_TEXT_SCALE = 0.5f

        /**
         * A project flagged with subprojects but with no loaded children only fetches. Otherwise
         * the toggle requests the inverse of stateIcon, so stateIcon true gives
         * ExpandCollapse(false).
         */
        private fun resolveExpandType(wrapper: ProjectEntryWrapper) = when {
            wrapper.project.children.isEmpty() && wrapper.project.hasSubProjects -> ExpandType.FetchOnly
            else -> ExpandType.ExpandCollapse(!wrapper.stateIcon)
        }

        private fun hasActiveSubProjects(wrapper: ProjectEntryWrapper) =
            wrapper.project.hasActiveSubProjects
    }
}
