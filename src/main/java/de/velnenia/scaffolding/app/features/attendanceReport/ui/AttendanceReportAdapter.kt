/*
 * Shows resolved attendance reports in a RecyclerView with sticky headers. updateData stores the
 * grouping and then sorts the rows by headerText. That same function supplies header ids and
 * header captions, so sort order, header runs and captions agree. Each row shows the employee, the
 * state and time, and a check icon when the row is selected.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportResolved
import de.velnenia.scaffolding.app.features.attendanceReport.viewModel.GroupBy
import de.velnenia.scaffolding.app.ui.adapters.list.AvatarDoubleLineVH
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.toHumanReadableTimeStamp

/**
 * Attendance reports under sticky headers: by project for [GroupBy.Project], by attendance state
 * within one project for [GroupBy.State]. A click hands the report to [onClick].
 */
class AttendanceReportAdapter(
    private val onClick: (AttendanceReportResolved) -> Unit
) : RecyclerView.Adapter<AvatarDoubleLineVH>(), StickyRecyclerHeadersAdapter<AttendanceReportAdapter.HeaderVH> {

    class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        val headerText: TextView = view.findViewById(R.id.headerText)
    }

    private var items: List<AttendanceReportResolved> = emptyList()
    /**
     * Stays Project until the first updateData call sets the grouping.
     */
    private var groupBy: GroupBy = GroupBy.Project

    fun updateData(data: List<AttendanceReportResolved>, groupBy: GroupBy) {
        // Must be set before sorting, because headerText reads it; the other way round, rows would
        // sort by the previous grouping.
        this.groupBy = groupBy
        // Rows sharing a header must stay next to each other.
        items = data.sortedBy { headerText(it) }
        notifyDataSetChanged()
    }

    private fun headerText(item: AttendanceReportResolved): String = when (groupBy) {
        // A project with a blank or missing name falls back to its number: name "" with projectNo
        // 42 gives "42". The sort compares text, so "42" comes before "7".
        GroupBy.Project -> item.project?.name?.takeIf { it.isNotBlank() } ?: item.report.projectNo.toString()
        is GroupBy.State -> item.report.state?.apiValue ?: item.report.stateRaw
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AvatarDoubleLineVH(LayoutInflater.from(parent.context).inflate(R.layout.avatar_double_line_text, parent, false))

    override fun onBindViewHolder(holder: AvatarDoubleLineVH, position: Int) {
        val item = items[position]
        // An employee that was not looked up shows the employee number instead.
        holder.name.text = item.employee?.getName() ?: item.report.employeeNo.toString()
        // Null parts are dropped before joining, so a missing registration time leaves just the
        // state text.
        holder.subText.text = listOfNotNull(item.report.stateRaw, item.report.registrationTime?.toHumanReadableTimeStamp())
            .joinToString(" • ")
        // Holders are reused, so the icon is hidden for rows that are not selected; otherwise a
        // check from a recycled row would remain.
        if (item.selected) {
            holder.icon.setImageResource(R.drawable.check)
            holder.icon.show()
        } else {
            holder.icon.hide()
        }
        holder.itemView.setOnClickListener { onClick(item) }
    }

    /**
     * Rows with equal header text get equal ids, so each run of them in the sorted list shares one
     * header.
     */
    override fun getHeaderId(position: Int): Long = headerText(items[position]).hashCode().toLong()

    override fun onCreateHeaderViewHolder(parent: ViewGroup) =
        HeaderVH(LayoutInflater.from(parent.context).inflate(R.layout.list_header_text, parent, false))

    override fun onBindHeaderViewHolder(holder: HeaderVH, position: Int) {
        holder.headerText.text = headerText(items[position])
    }
}
