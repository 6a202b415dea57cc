/*
 * Binds working-order entries into BookableVH rows and overlays a status icon per entry that is
 * kept outside the list data. The rows arrive by ListAdapter submission and are diffed with
 * WorkingOrderEntry.diffCallback. markWO stores a WOState by id and rebinds only that row.
 * onBindViewHolder then reads the stored state to choose the icon, tint, animation and visibility,
 * and wires each row's click to report the entry id.
 */
package de.velnenia.scaffolding.app.ui.nkgi.list

import android.annotation.SuppressLint
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ListItemBookableBinding
import org.jetbrains.anko.imageResource

class NkgiWOAdapter(
    private val onClick: (String) -> Unit
) : ListAdapter<WorkingOrderEntry, BookableVH>(WorkingOrderEntry.diffCallback) {

    /**
     * Keyed by entry id, so marks survive resubmission and reordering of the list; entries never
     * marked have no state and get no icon.
     */
    private val states = mutableMapOf<String, WOState>()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BookableVH, position: Int) {
        val entry = getItem(position)
        val state = states[entry.id]

        holder.run {
            textCaption.text = entry.workingOrderTitle
            text2.text = entry.workingOrderDescription
            text3?.text = "${entry.id} \u2022 ${entry.projectName}"

            // Resource 0 clears the image, which happens for Old and unmarked rows.
            this.state.imageResource = when (state) {
                WOState.Danger -> R.drawable.exclamation
                WOState.NoDanger -> R.drawable.check
                WOState.New -> R.drawable.avd_anim

                else -> 0
            }

            val tint = when (state) {
                WOState.Danger -> R.color.traffic_red
                WOState.NoDanger -> R.color.traffic_green

                else -> 0
            }
            // Without a state there is no icon (and no colour) to tint.
            if (tint != 0) this.state.setTintRes(tint)

            if (state == WOState.New) startAnimation(holder)
            else stopAnimation(holder)

            this.state.hideIf(state == WOState.Old)

            itemView.makeClickableWithRipple {
                onClick(entry.id)
            }
        }
    }

    fun markWO(id: String, state: WOState) {
        states[id] = state

        // The state is stored even when the id is not in the current list, and it applies whenever
        // a row with that id is bound.
        val position = currentList.indexOfFirst { it.id == id }
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): BookableVH {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemBookableBinding.inflate(inflater, parent, false)
        val vh = BookableVH(binding)
        // The shared bookable row layout is adapted here: the team-size count is hidden, the third
        // text line is shown and the status image background is dropped.
        vh.teamSizeCountLayout.hide()
        vh.text3?.show()
        vh.state.background = null
        return vh
    }

    private fun startAnimation(vh: BookableVH) {
        (vh.state.drawable as? Animatable)?.start()
    }

    private fun stopAnimation(vh: BookableVH) {
        (vh.state.drawable as? Animatable)?.stop()
    }

    enum class WOState {
        Old,
        New,

        Danger,
        NoDanger
    }
}
