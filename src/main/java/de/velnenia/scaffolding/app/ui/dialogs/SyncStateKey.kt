/*
 * Lists the sync steps, each tied to zero or more permissions; SyncState keeps only the keys whose
 * isVisible returns true, so a missing permission hides that step entirely.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.Permission.*
import de.velnenia.scaffolding.app.network.canAny

enum class SyncStateKey(private vararg val permissions: Permission) {
    CUSTOMERS(adm_cust),
    SUPPLIERS(adm_suppliers),
    EMPLOYEES(adm_emp_view),
    RESOURCES(adm_res_view),
    QUOTATION_REQUESTS(tab_quotation_requests),
    PROJECTS(tab_projects),
    WORKING_ORDERS(tab_day_overview, wo_show_all, wo_show_mine),
    FILES(media_cache_disk),
    HOURS(hours_view),
    STATUS_UPLOAD,
    DOCUMENT_UPLOAD,
    FILE_UPLOAD;

    /**
     * A key with no permissions, such as the three upload steps, is always visible; otherwise
     * holding any one listed permission is enough.
     */
    fun isVisible() = permissions.isEmpty() || canAny(*permissions)
}
