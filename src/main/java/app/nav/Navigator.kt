package app.nav

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** Shows the screens a [Router] navigates to. */
interface Navigator {
    fun openFragment(fragment: Fragment)

    fun openDialog(dialog: DialogFragment)
}
