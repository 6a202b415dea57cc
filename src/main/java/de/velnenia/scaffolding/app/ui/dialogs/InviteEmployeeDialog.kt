/*
 * Builds an invitation text for an employee and shows it in a share dialog. The strings and the
 * current principal are fetched inside asyn, off the UI thread. The dialog is then created in
 * uiThread once the text is ready.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.s
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.uiThread
import java.util.Locale

class InviteEmployeeDialog(ctx: Context, employee: EmployeeEntry) {
    init {
        asyn {
            val title = R.string.inviteMember.s()
            val explanation = R.string.inviteMemberExplanation.s()
            val inviteText = runBlocking { buildInviteText(employee, ctx, PrincipalEntry.fetchCurrentPrincipal()) }

            uiThread {
                ShareTextDialog(ctx, title, explanation, inviteText)
            }
        }
    }

    private fun buildInviteText(employee: EmployeeEntry, context: Context, principalEntry: PrincipalEntry): String {
        val playstoreBase = "https://play.google.com/store/apps/details?id="
        val appId = "veltanex"
        val baseUrl = principalEntry.externalUrl

        val locale = Locale.getDefault().language
        val registerToken = employee.registerToken
        val principal = principalEntry.principal

        // The external URL is joined straight to the language code. With language "en", principal
        // "p" and token "t", the link ends in en/join/p/, then the app id, then /t.
        val registerTokenLink = "$baseUrl${locale}/join/$principal/$appId/$registerToken"
        val playStoreLink = "$playstoreBase$appId"

        return R.string.inviteEmployeeBody.s(context, playStoreLink, registerTokenLink)
    }
}
