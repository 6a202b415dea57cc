package routing

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** Where a router goes; each target is created when navigating. */
interface Destination

class FragmentDestination(private val create: () -> Fragment) : Destination {
    fun target(): Fragment = create()
}

class DialogDestination(private val create: () -> DialogFragment) : Destination {
    fun target(): DialogFragment = create()
}
