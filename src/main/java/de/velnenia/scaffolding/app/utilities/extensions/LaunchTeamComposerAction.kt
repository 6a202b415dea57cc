/*
 * Adapts the activity's missing-authentication members screen into a no-argument callback.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.fragment.app.FragmentActivity

internal class LaunchTeamComposerAction(
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() = activity.showMembersMissingAuthentication()
}
