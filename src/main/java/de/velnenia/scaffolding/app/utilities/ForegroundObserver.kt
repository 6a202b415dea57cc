/*
 * Lets an implementing class register itself on an owner's lifecycle, after which onForeground
 * runs on each ON_START event.
 */
package de.velnenia.scaffolding.app.utilities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

interface ForegroundObserver : LifecycleObserver {

    fun registerForegroundObserver(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground()
}
