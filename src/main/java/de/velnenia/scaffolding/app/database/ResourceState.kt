/*
 * Three filter states whose display text comes from app string resources. toString renders a
 * state, and fromPrettyString maps that text back. Any text other than the Active or Ex string,
 * including the All string, falls back to All.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

enum class ResourceState {
    All,
    Active,
    Ex;

    companion object {
        fun fromPrettyString(s: String) =
            when (s) {
                getAppString(R.string.active) -> Active
                getAppString(R.string.ex) -> Ex
                else -> All
            }
    }

    override fun toString(): String {
        return when (this) {
            Active -> getAppString(R.string.active)
            Ex -> getAppString(R.string.ex)
            All -> getAppString(R.string.all)
        }
    }

}
