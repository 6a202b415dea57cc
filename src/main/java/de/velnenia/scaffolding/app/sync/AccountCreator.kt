/*
 * Lazily creates and caches one sync account for the sync adapter, registering it with the system
 * AccountManager on first request. getSyncAccount is synchronized, so concurrent callers share a
 * single creation attempt.
 */
package de.velnenia.scaffolding.app.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

import de.velnenia.scaffolding.app.utilities.analytics.Analytics

import logging.Log2

@Suppress("SameParameterValue")
object AccountCreator {

    // The authority for the sync adapter's content provider
    const val AUTHORITY = "de.beta.veltanex.provider"

    // An account type, in the form of a domain name
    const val ACCOUNT_TYPE = "de.beta.veltanex"

    // The account name
    const val ACCOUNT = "VeltaNex Account"

    private var syncAccount: Account? = null

    @Suppress("FunctionName")
    private fun createAccount(context: Context?) {
        if (context == null) {
            Log2.logger.debug("createAccount() - context is null!")
            return
        }

        // Cached before registration, so later calls return this account and skip createAccount
        // even if the service lookup or addAccountExplicitly below fails.
        val newAccount = Account(ACCOUNT, ACCOUNT_TYPE)
            .also { syncAccount = it }

        val userService = context.getSystemService(Context.ACCOUNT_SERVICE) as? AccountManager
        if (userService == null) {
            Log2.logger.debug("createAccount() - accountManager was null")
            return
        }

        // Exceptions are reported to analytics and swallowed. isAdded is false when
        // addAccountExplicitly does not add the account, for example when it already exists.
        val isAdded = try {
            userService.addAccountExplicitly(newAccount, null, null)
        } catch (e: Exception) {
            Analytics.reportException(e)
            return
        }
        Log2.logger.debug("createAccount(%s) - true, if account was added: %s", context, isAdded)
    }

    @Synchronized
    fun getSyncAccount(context: Context): Account? {
        if (syncAccount == null) {
            createAccount(context.applicationContext)
        }
        return syncAccount
    }

}
