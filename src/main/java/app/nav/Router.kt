/*
 * Defines a navigation action and a factory contract; the shared factory defaults to RouterImpl's
 * DefaultRouterFactory.
 */
package app.nav

import routing.Destination

interface Router {
    fun navigate()

    interface RouterFactory {
        companion object {
            @JvmField
            val factory: RouterFactory = RouterImpl.DefaultRouterFactory()
        }

        fun create(navigator: Navigator, destination: Destination): Router
    }
}
