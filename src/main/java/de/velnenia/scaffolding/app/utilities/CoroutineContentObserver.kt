/*
 * Property delegate that hands out one lazily created ContentObserver. Each change notification
 * launches callback in the fragment's view-lifecycle scope.
 */
package de.velnenia.scaffolding.app.utilities

import android.database.ContentObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

typealias Callback = suspend () -> Unit

class CoroutineContentObserver(
    private val fragment: Fragment,
    private val callback: Callback
) : ReadOnlyProperty<Any?, ContentObserver> {
    override fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ) = getObserverInstance()

    private val observerLazy =
        lazy {
            object : ContentObserver(null) {
                override fun onChange(selfChange: Boolean) {
                    // launchWhenStarted suspends the callback while the view is below STARTED and
                    // cancels it when the view lifecycle is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted { callback() }
                }
            }
        }

    private fun getObserverInstance() = observerLazy.value
}
