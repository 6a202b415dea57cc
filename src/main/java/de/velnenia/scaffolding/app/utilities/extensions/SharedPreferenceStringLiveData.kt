/*
 * Feeds SharedPreferenceLiveData with String values read directly from SharedPreferences.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.SharedPreferences

/**
 * Implementation of [SharedPreferenceLiveData] which returns a [String].
 *
 * @see SharedPreferenceLiveData
 */
class SharedPreferenceStringLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defaultValue: String?
) : SharedPreferenceLiveData<String>(sharedPrefs, key, defaultValue) {
    /**
     * When the key is absent, this returns defaultValue, which may be null.
     */
    override fun getValueFromPreferences(key: String, defaultValue: String?): String? {
        return sharedPrefs.getString(key, defaultValue)
    }
}
