/*
 * Provides a fullscreen filter form for the project list. It seeds an immutable filter value from
 * saved preferences and builds rows for start date, project type, status, labels and an
 * active-staff switch; each selection replaces the filter with a copy. Labels arrive as observed
 * view-model updates, which also decide whether the labels row is clickable. The toolbar's filter
 * action reads the date from the date row's tag, writes every field back to preferences and passes
 * the filter to the activity. createView must run before onViewCreated, because the observer and
 * click setup use rows and `act` assigned there.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import androidx.appcompat.widget.SwitchCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.labels.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SelectFilterDialog
import de.velnenia.scaffolding.app.ui.dialogs.displayLabelDialog
import de.velnenia.scaffolding.app.ui.projectlist.FilterableProjectListFilterViewModel
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.toPrettyString
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.createDateRow
import de.velnenia.scaffolding.app.utilities.view.displayDateDialog
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.onClick
import de.velnenia.scaffolding.app.utilities.view.primaryColorButton
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.switch
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime

class ProjectListFilterUi : UI()
{
    lateinit var labelsRow : RowView

    /**
     * Starts from the values that saveFilterPrefs stores, so the form reopens with the last
     * applied choices.
     */
    private var filter = ProjectFilterData(
            Prefs.lastProjectStartDate,
            Prefs.lastProjectType,
            Prefs.lastProjectState,
            Prefs.onlyShowActiveProjects,
            Prefs.projectsLabelIdsFilter
    )

    /**
     * Latest labels from the view model; the labels dialog lists these, and the row text is built
     * by matching their ids against filter.labels.
     */
    private val availableLabels = mutableListOf<LabelEntry>()

    private val viewModel : FilterableProjectListFilterViewModel by bindViewModel()

    private lateinit var dateRow : RowView
    private lateinit var typeRow : RowIconText
    private lateinit var stateRow : RowIconText
    private lateinit var onlyActiveSwitch : SwitchCompat

    /**
     * The switch starts at the saved flag and is returned so resetFilter can uncheck it later.
     */
    private fun _LinearLayout.createOnlyActiveRow() = switch(R.string.projectFilterActiveTitle,
            R.string.projectFilterActiveBody,
            filter.onlyWithActiveStaff) {
        filter = filter.copy(onlyWithActiveStaff = it)
    }

    private fun _LinearLayout.createProjectTypeRow(ankoContext : AnkoContext<FullscreenDialogActivity>) : RowIconText {

        // Inside the rowIconText lambda `this` is the row, so the outer UI is captured to reach
        // its filter.
        val ui = this@ProjectListFilterUi

        val currentProjectType = filter.type.toPrettyString()

        return rowIconText(body = currentProjectType, subjectRes = R.string.projectType) { val row = this

            SelectFilterDialog(ProjectType.values().map { it.toPrettyString() }, R.string.projectType, ankoContext.ctx) { option, _ ->

                fun updateProjectType(newProjectType : ProjectType)
                {
                    ui.filter = ui.filter.copy(type = newProjectType)
                    row.body.text = newProjectType.toPrettyString()
                }

                // A null option falls back to ProjectType.All.
                if (option == null)
                {
                    updateProjectType(ProjectType.All)
                }
                else
                {
                    updateProjectType(ankoContext.parseProjectType(option))
                }
            }
        }
    }

    /**
     * Maps a displayed option back to a type by comparing it with resource strings; any other text
     * throws, so the options built in createProjectTypeRow must produce exactly these strings.
     */
    private fun AnkoContext<FullscreenDialogActivity>.parseProjectType(option : String) = when (option)
    {
        R.string.all.s() -> ProjectType.All
        R.string.project.s() -> ProjectType.Project
        R.string.frameContract.s() -> ProjectType.FrameContract
        else -> throw RuntimeException("$this no valid ProjectType")
    }

    /**
     * Runs on each emission: stores the labels, enables row clicks only when some exist, and
     * rebuilds the row text from the selected ids.
     */
    private fun onObservedLabelsChanged(ui: ProjectListFilterUi, labels: List<LabelEntry>) {

        ui.availableLabels.update(labels)

        with (ui.labelsRow) {

            layout.isClickable = labels.isNotEmpty()

            setText(when
            {
                labels.isEmpty() -> R.string.noLabelsAvailable.s()
                ui.filter.labels.isNotEmpty() -> {

                    // Selected ids with no matching label are skipped; e.g. filter ids [2, 9] with
                    // available ids 2 and 3 shows only label 2's text.
                    ui.availableLabels.filter { it.labelId in ui.filter.labels}.joinToString(", ", transform = { it.displayText })
                }
                else -> R.string.noLabelSelected.s()
            })
        }
    }

    /**
     * Full-width reset button pinned to the bottom of the relative layout.
     */
    private fun _RelativeLayout.createResetButton() {

        primaryColorButton(R.string.reset) {
            this.onClick {
                this@ProjectListFilterUi.resetFilter()
            }
        }.lparams(width = matchParent) {
            alignParentBottom()
        }
    }

    private fun _LinearLayout.createStateRow(ankoContext : AnkoContext<FullscreenDialogActivity>) : RowIconText {

        val states = ProjectEntry.State.values()

        // "All" is prepended, so dialog position p maps to states[p - 1].
        val selectionItems = listOf(R.string.all.s()) + states.map { it.asString() }

        val currentProjectState = filter.state?.asString() ?: R.string.all.s()

        return rowIconText(body = currentProjectState, subjectRes = R.string.projectStatus) { val row = this

            SelectFilterDialog(selectionItems, R.string.projectStatus, ankoContext.ctx) { selected: String?, pos: Int? ->

                filter = if (pos == null) {

                    filter.copy(state = null)
                }
                else
                {
                    // position 0 is the "all" entry in front of the states
                    filter.copy(state = states.getOrNull(pos - 1))
                }

                // The row shows the chosen text unchanged.
                row.body.text = selected
            }
        }
    }

    /**
     * Restores defaults in the filter and every row, but not in preferences; those change only
     * when the filter action runs.
     */
    fun resetFilter() {

        filter = ProjectFilterData(
                date = null,
                type = ProjectType.All,
                state = null,
                onlyWithActiveStaff = false,
                labels = listOf()
        )

        typeRow.setText(R.string.all)

        stateRow.setText(R.string.all)

        labelsRow.setText(R.string.noLabelSelected)

        onlyActiveSwitch.isChecked = false

        this@ProjectListFilterUi.resetDateRow()
    }

    /**
     * Clearing the tag matters because createFilterItem reads the date only from the tag.
     */
    private fun ProjectListFilterUi.resetDateRow() {
        dateRow.setText(R.string.notSet)
        dateRow.body.tag = null
    }

    override fun onViewCreated()
    {
        super.onViewCreated()

        // Both steps depend on `act` and labelsRow, which are assigned in createView.
        observeLabels()

        setupLabelsRowClick()
    }

    private fun saveFilterPrefs()
    {
        Prefs.lastProjectStartDate = filter.date
        Prefs.lastProjectType = filter.type
        Prefs.lastProjectState = filter.state
        Prefs.onlyShowActiveProjects = filter.onlyWithActiveStaff
        Prefs.projectsLabelIdsFilter = filter.labels
    }

    override fun createView(ui : AnkoContext<FullscreenDialogActivity>) = ui.relativeLayout {

        // Kept for observeLabels and the toolbar click.
        act = ui.owner

        ui.setToolbarTitle(R.string.projects)

        backgroundResource = R.color.white

        this.lparams(matchParent)

        verticalLayout {

            // The date row's body tag is the value read when filtering; here it is seeded from the
            // saved filter.
            dateRow = createDateRow(R.string.projectStartDate) { row ->
                displayDateDialog(row, ui.owner.supportFragmentManager, ui.owner.baseContext)
            }

            filter.date?.let {

                // The tag holds the ServerDay string that DateTime.parse reads later, while the
                // text holds the readable form.
                dateRow.body.tag = it.convert(DisplayOption.ServerDay)

                dateRow.body.text = it.toHumanReadable()

            } ?: run {

                dateRow.body.tag = null

                dateRow.body.text = R.string.notSet.s()
            }

            // Rows are kept in fields so resetFilter can update them.
            typeRow = createProjectTypeRow(ui)

            stateRow = createStateRow(ui)

            labelsRow = createLabelsRow()

            onlyActiveSwitch = createOnlyActiveRow()

        }

        createResetButton()
    }

    /**
     * Starts as "no label selected"; text and clickability are set later by
     * onObservedLabelsChanged.
     */
    private fun _LinearLayout.createLabelsRow() : RowView = rowView(subjectRes = R.string.labels, bodyRes = R.string.noLabelSelected)

    private fun createFilterItem(): RegularToolbarItem {

        val ui = this@ProjectListFilterUi

        return RegularToolbarItem(
                textResId = R.string.doFilter,
                click = {

                    dateRow.body.tag?.let {

                        // The tag must be a String; a null tag leaves filter.date as it was.
                        ui.filter = ui.filter.copy(date = DateTime.parse(it as String))
                    }

                    saveFilterPrefs()

                    act.done(filter)
                }
        )
    }


    private fun observeLabels()
    {
        // The observer is tied to the activity's lifecycle.
        viewModel.labels.observe(act) {

            onObservedLabelsChanged(this, it)
        }
    }

    private fun setupLabelsRowClick()
    {
        labelsRow.layout.makeClickableWithRipple {

            // Passes the current ids as the preselection, or null when none are chosen.
            displayLabelDialog(it.context, availableLabels.toSearchableTwoLineItems(), selection = filter.labels.orNullIfEmpty()) { labels ->

                filter = filter.copy(labels = labels.map { it.labelId })

                // The row text is rebuilt from the labels the dialog returned.
                labelsRow.body.text = labels.joinToString(", ", transform = { it.displayText })
            }
        }
    }

    /**
     * The menu holds only the filter action.
     */
    override fun createMenu(act : FullscreenDialogActivity): List<ToolbarItem> =
            listOf(createFilterItem())
}
