/*
 * Lists the customer detail pages and maps each one to its title string resource through the s()
 * extension.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail.pager

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.s

enum class Tabs {
    Customer, Contacts, DynamicDocumentation, Projects, Files;

    fun toTabTitle(): String {
        // The when covers every constant, so a new page needs a title here.
        return when (this) {
            Customer             -> R.string.customer.s()
            Contacts             -> R.string.contactPersons.s()
            DynamicDocumentation -> R.string.documentation.s()
            Projects             -> R.string.activeProjects.s()
            Files                -> R.string.files.s()
        }
    }
}
