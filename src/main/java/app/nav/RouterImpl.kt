/*
 * Opens a fragment or a dialog through the navigator, depending on the destination subtype. The
 * default factory makes a new router on each call.
 */
package app.nav

import routing.Destination
import routing.DialogDestination
import routing.FragmentDestination

class RouterImpl(
    private val navigator: Navigator,
    private val destination: Destination
) : Router {

    override fun navigate() {
        // Other Destination subtypes fall through and open nothing.
        when (destination) {
            is FragmentDestination -> navigator.openFragment(destination.target())
            is DialogDestination -> navigator.openDialog(destination.target())
        }
    }

    class DefaultRouterFactory : Router.RouterFactory {
        override fun create(navigator: Navigator, destination: Destination): Router {
            return RouterImpl(navigator, destination)
        }

        /**
         * The factory holds no state, so every instance counts as equal.
         */
        override fun equals(other: Any?): Boolean {
            return other is DefaultRouterFactory
        }

        override fun hashCode(): Int {
            return DefaultRouterFactory::class.java.hashCode()
        }
    }
}
