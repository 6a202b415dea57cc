package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.TaxEntry
import de.velnenia.scaffolding.app.network.invoices.downloadTaxValues

/**
 * Downloads tax values for the currently selected principal.
 *
 * Delegates to [downloadTaxValues] in the network layer.
 *
 * @return List<TaxEntry> List of tax values
 */
suspend fun runTaxValueDownload(): List<TaxEntry> {
    // The principal is looked up on every call, so the download always uses whichever principal is
    // current at that moment.
    val currentPrincipal = PrincipalEntry.fetchCurrentPrincipal()
    return currentPrincipal.downloadTaxValues()
}
