/*
 * Describes a dashboard icon as either the type's fixed drawable or an image URI.
 */
package de.velnenia.scaffolding.app.ui.dashboard

import android.net.Uri

sealed class DashboardIcon {

    companion object {
        fun from(uri: Uri?) = if (uri != null) Dynamic(uri) else Static
    }

    object Static : DashboardIcon()
    data class Dynamic(var iconUri: Uri) : DashboardIcon()

}
