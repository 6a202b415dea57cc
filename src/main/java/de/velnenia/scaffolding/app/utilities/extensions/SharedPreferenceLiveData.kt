/*
 * Exposes one preference as LiveData: it reads the value on becoming active and reads it again on
 * each change of that key until it becomes inactive; subclasses supply the typed read.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * The value stored under [key], read anew whenever it changes while the LiveData is observed.
 */
abstract class SharedPreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    private val key: String,
    private val defaultValue: T?
) : LiveData<T>() {

    /**
     * Kept in a field since SharedPreferences does not hold listeners strongly; the same instance
     * must reach unregister.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) value = getValueFromPreferences(key, defaultValue)
    }

    abstract fun getValueFromPreferences(key: String, defaultValue: T?): T?

    override fun onActive() {
        super.onActive()
        value = getValueFromPreferences(key, defaultValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }
}
