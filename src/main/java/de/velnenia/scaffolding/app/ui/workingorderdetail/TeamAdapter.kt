/*
 * Binds a team into small avatar rows, pairing each personnel number with the name at the same
 * index. Binding a row sets its name, picks a marker icon, opens the employee dialog on the given
 * activity when the row is clicked, and then hands the number and avatar views to
 * forceLoadPicture.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.adapters.list.AvatarSingleLineVH
import de.velnenia.scaffolding.app.ui.dialogs.EmployeeInfoDialog
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes

class TeamAdapter(
    private val pnrs: List<Long>,
    private val names: List<String>,
    val act: AppCompatActivity,
    private val selectedPnr: Long? = null,
    private val driverIds: List<Long> = emptyList(),
): ProfilePictureAdapter<AvatarSingleLineVH>(pnrs) {
    // Star for the selected employee, car for drivers, no icon otherwise
    private fun updateIcon(vh: AvatarSingleLineVH, pnr: Long) {
        // The selected number is checked first, so a pnr that is both selected and in driverIds
        // gets the star; 0 means no icon.
        val res =
            if(selectedPnr != null && pnr == selectedPnr)
                R.drawable.star
            else if(pnr in driverIds) R.drawable.car
            else 0

        vh.icon?.hideIf(res == 0)
        vh.icon?.setImageResource(res)
        // The tint goes on the drawable, so a row without an icon gets none.
        if (res != 0) vh.icon?.setTintRes(R.color.accent)
    }

    /**
     * The count comes from pnrs alone, so names needs at least as many entries or binding throws.
     */
    override fun getItemCount(): Int = pnrs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarSingleLineVH {
        return AvatarSingleLineVH(
            LayoutInflater.from(context).inflate(R.layout.avatar_single_line_small, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AvatarSingleLineVH, position: Int) {
        val pnr = pnrs[position]
        holder.name.text = names[position]
        updateIcon(holder, pnr)
        // The listener is replaced on every bind, so a recycled row opens the dialog for its
        // current pnr.
        holder.itemView.makeClickableWithRipple {
            EmployeeInfoDialog.show(act, pnr)
        }
        forceLoadPicture(pnr, holder.avatar, holder.avatarIcon)
    }
}
