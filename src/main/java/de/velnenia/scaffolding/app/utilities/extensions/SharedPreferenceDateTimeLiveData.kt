package de.velnenia.scaffolding.app.utilities.extensions

import android.content.SharedPreferences
import org.joda.time.DateTime

/**
 * Implementation of [SharedPreferenceLiveData] which returns a [DateTime] instance read from
 * [SharedPreferences].
 *
 * @see SharedPreferenceLiveData
 * @see getDateTimeFromUtc
 */
class SharedPreferenceDateTimeLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defaultValue: DateTime?
) : SharedPreferenceLiveData<DateTime>(sharedPrefs, key, defaultValue) {
    /**
     * defaultValue is passed on to getDateTimeFromUtc, which decides the fallback for a missing
     * key.
     */
    override fun getValueFromPreferences(key: String, defaultValue: DateTime?): DateTime? {
        return sharedPrefs.getDateTimeFromUtc(key, defaultValue)
    }
}
