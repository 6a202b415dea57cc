/*
 * Builds an invitation message for the current principal and hands it to ShareTextDialog. The
 * constructor does all the work: it reads the title and explanation strings, fetches the
 * principal, formats the body with a store link and an invite link, then shows the share dialog
 * inside uiThread.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.uiThread

class InviteMemberDialog(ctx: Context) {

    init {

        asyn {
            val title = R.string.inviteMember.getAppString()
            val description = R.string.inviteMemberExplanation.getAppString()

            // runBlocking holds this thread until the principal is fetched and the message is
            // formatted, so body is complete before the dialog is built.
            val body = runBlocking {
                createInviteMessage(ctx, PrincipalEntry.fetchCurrentPrincipal())
            }

            uiThread {
                ShareTextDialog(ctx, title, description, body)
            }
        }

    }

    companion object {

        private fun createInviteMessage(context: Context, entry: PrincipalEntry): String {
            // The language code is appended with no separator, so externalUrl must end with a
            // slash. With language "de" this gives externalUrl + "de/join/" + principal +
            // "/veltanex".
            val inviteLink = entry.externalUrl + Locale.getDefault().language + "/join/" + entry.principal + "/veltanex"
            val googlePlayLink = "https://play.google.com/store/apps/details?id=" + "veltanex"

            return R.string.inviteMemberBody.getFormattedStringWithContext(context, googlePlayLink, inviteLink)
        }

    }

}
