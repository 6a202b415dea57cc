/*
 * Feeds a RecyclerView with projects, keeping the full list in projects and the displayed subset
 * in shownProjects. onSearched replaces that subset through filterBySearch and refreshes every
 * row. Each bound row shows the number, name and address, forwards taps to onClick and opens
 * EntityLongClickDialog on a long press. Rows reuse a shared bookable layout with two of its views
 * hidden.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.EntityLongClickDialog
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide

import org.jetbrains.anko.backgroundResource

class ActiveProjectAdapter(
    val projects: List<ProjectEntry>,
    val act: AppCompatActivity,
    private val hoursRepository: AddEditHoursRepository,
    val onClick: (ProjectEntry) -> Unit
) : RecyclerView.Adapter<ActiveProjectAdapter.ViewHolder>() {

    /**
     * Starts as a copy of all projects; binding positions and getItemCount always refer to this
     * list, not to projects.
     */
    var shownProjects = projects.toList()

    fun onSearched(query: String) {
        shownProjects =
            projects.filterBySearch(query, ProjectEntry::searchRepr)

        // The whole list is refreshed because the filter may have added, removed or reordered any
        // rows.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val project = shownProjects[position]
        val nr = project.ktrAanr

        holder.title.text = "$nr ${project.name}"
        // Falls back to the noAddress string resource when the project has no address.
        holder.subTitle.text = when {
            project.hasAddress() -> project.readableAddress
            else -> R.string.noAddress.s()
        }
        holder.view.setOnClickListener { onClick.invoke(project) }
        holder.view.setOnLongClickListener {
            EntityLongClickDialog(ProjectBookable(project), act, hoursRepository) {}
            // Returning true consumes the long press, so the regular click listener does not also
            // fire.
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(R.layout.list_item_bookable, parent, false)
        view.backgroundResource = R.drawable.ripple
        return ViewHolder(view)
    }

    override fun getItemCount() = shownProjects.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.textCaption)
        val subTitle: TextView = view.findViewById(R.id.text2)

        init {
            // Hidden once per holder, since every row of this adapter leaves the team-size and
            // hour-sum views unused.
            view.findViewById<View>(R.id.teamSizeCountLayout).hide()
            view.findViewById<View>(R.id.hourSum).hide()
        }
    }

}
