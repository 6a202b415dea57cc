package de.velnenia.scaffolding.app.ui.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.views.MeasureLayoutManager
import de.velnenia.scaffolding.databinding.DialogRecyclerviewBinding

import org.jetbrains.anko.textColor

object MemberTextStateDialog {

    class Adapter(
            private val uncheckedStateText: Int,
            private val checkedStateText: Int,
            private val members: List<EmployeeEntry>,
            private val initiallyChecked: List<EmployeeEntry>,
            private val onToggled: ((member: EmployeeEntry, checked: Boolean) -> Unit)?
    ) : ProfilePictureAdapter<Adapter.ViewHolder>(members.map { it.pnr }) {

        // One flag per member in the same order, so checkedFlags[i] always describes members[i].
        // Matching uses EmployeeEntry equality, and entries of initiallyChecked that are not in
        // members are ignored.
        private var checkedFlags = members.map {
            initiallyChecked.contains(it)
        }.toMutableList()

        // Checked members come back in the order of members, not the order they were toggled, and
        // the result is empty when nothing is checked.
        fun getCheckedMembers(): List<EmployeeEntry> = members.filterIndexed { index, _ ->
            checkedFlags[index]
        }

        class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            private val nameView: TextView = view.findViewById(R.id.name)
            private val stateView: TextView = view.findViewById(R.id.state)
            val largeAvatar: ImageView = view.findViewById(R.id.avatar)
            val smallAvatarIcon: ImageView = view.findViewById(R.id.avatarIcon)

            fun setMemberName(name: String) {
                nameView.text = name
            }

            fun setState(@StringRes stateText: Int, @ColorRes colorRes: Int) {
                stateView.setText(stateText)
                stateView.textColor = view.context.getColorRes(colorRes)
            }
        }

        // The flag flips before the callback, so onToggled receives the new state, and
        // notifyItemChanged rebinds the row so its text and colour follow.
        private fun toggleMember(position: Int) {
            checkedFlags[position] = !checkedFlags[position]
            notifyItemChanged(position)
            onToggled?.invoke(members[position], checkedFlags[position])
        }

        private fun bindState(position: Int, holder: ViewHolder) {
            // Checked rows show checkedStateText in the primary text colour; unchecked rows show
            // uncheckedStateText in the accent colour.
            if (checkedFlags[position]) {
                holder.setState(checkedStateText, R.color.primaryText)
            } else {
                holder.setState(uncheckedStateText, R.color.accent)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.avatar_text,
                    parent, false))
        }

        override fun getItemCount(): Int = members.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val member = members[position]
            forceLoadPicture(member.pnr, holder.largeAvatar, holder.smallAvatarIcon)
            holder.setMemberName(member.displayName)

            bindState(position, holder)

            // The adapter never adds, removes or reorders members, so the position captured here
            // stays this row's index. Each rebind replaces the previous listener.
            holder.itemView.setOnClickListener {
                toggleMember(position)
            }
        }
    }

    private fun createDialog(builder: MaterialDialog.Builder,
                             context: Context,
                             @StringRes uncheckedStateText: Int, @StringRes checkedStateText: Int,
                             members: List<EmployeeEntry>,
                             initiallyChecked: List<EmployeeEntry>,
                             onToggled: ((member: EmployeeEntry, checked: Boolean) -> Unit)?,
                             dialogContent: DialogRecyclerviewBinding): MaterialDialog {

        val dialog = builder.build()
        with(dialogContent.members) {
            layoutManager = MeasureLayoutManager(context)
            // The adapter goes onto the same RecyclerView whose layout was handed to the builder,
            // which is where the OK handler later looks it up.
            adapter = Adapter(uncheckedStateText, checkedStateText, members,
                    initiallyChecked, onToggled)
        }
        return dialog
    }


    /**
     * Fires up a new dialog with a recycler view of employees.
     *
     * The dialog indicates if an employee is assigned or not, depending on the passed text
     * resource. The amount of employees listed is based on [members], though the ones checked
     * are the ones in [initiallyChecked].
     *
     * @param uncheckedStateText Resource ID of title that is shown when an employee is NOT
     * checked.
     * @param checkedStateText Resource ID of title that is shown when an employee IS
     * checked.
     * @param members List of [EmployeeEntry]; The list determines the number of available
     * employees to list in the dialog.
     * @param initiallyChecked List of [EmployeeEntry]; The list determines which employees
     * are initially be checked and the MUST be a sublist of [members].
     * @param onToggled Called when an entry is toggled. Delivers the employee that has
     * been toggled and if that employee is now checked or not.
     */
    @SuppressLint("CheckResult")
    fun show(@StringRes title: Int,
             @StringRes uncheckedStateText: Int,
             @StringRes checkedStateText: Int,
             members: List<EmployeeEntry>,
             initiallyChecked: List<EmployeeEntry>,
             context: Context,
             done: (selectedEmployees: List<EmployeeEntry>) -> Unit,
             onDismiss: () -> Unit,
             onToggled: ((member: EmployeeEntry, checked: Boolean) -> Unit)? = null) {

        // This binding is inflated once and shared. The builder shows its root, createDialog fills
        // its RecyclerView, and the OK handler reads the selection back from it.
        val dialogContent = DialogRecyclerviewBinding.inflate(LayoutInflater.from(context))

        MaterialDialog.Builder(context)
                .title(title)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .customView(dialogContent.root, false)
                .onPositive_ { _: MaterialDialog ->
                    val adapter = dialogContent.members.adapter as Adapter
                    // createDialog has already set an Adapter on this view, so the cast holds.
                    // done receives the flags as they stand when OK is pressed.
                    done(adapter.getCheckedMembers())
                }
                .onNegative_(MaterialDialog::dismiss)
                .dismissListener { onDismiss() }
                .let {
                    createDialog(it, context, uncheckedStateText, checkedStateText,
                            members, initiallyChecked, onToggled, dialogContent)
                }
                .apply { show() }
    }
}
