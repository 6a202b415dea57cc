/*
 * Names the sections that can be built for a detail view, and turns a name list from BuildConfig
 * into those keys.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty

enum class DetailViewKey {
    START_DATE,
    END_DATE,
    INFO,
    STATUS,
    CONSTRUCTION_SITE_ADDRESS,
    CUSTOMER_OFFICE,
    TECHNICAL_CONTACT,
    TO_SCAFFOLD_LIST,
    TO_SCAFFOLD_ITEM,
    TO_CONTACT_EVENT,
    ASSOCIATED_WORKING_ORDERS,
    SUB_PROJECTS,
    OVERSIZES,
    LINKED_QUOTATION_REQUEST,
    WORK_DESCRIPTION_TASK,
    WORK_DESCRIPTION_SHORT_TEXT,
    WORK_DESCRIPTION_LONG_TEXT,
    SECURITY_BOX,
    CHAT_ROW,
    KIOSK_MODE,
    CONTACT_PERSONS,
    TEAM,
    TO_TEAM_ATTENDANCE_REPORT,
    RESOURCES,
    DOCUMENTATION,
    QUOTATION_REQUEST_STATE,
    TO_LINKED_PROJECT,
    REQUEST_CONTACT_PERSON,
    REQUEST_MATCH_CODE,
    MEDIA;

    companion object {
        /**
         * Each configured name becomes the constant with exactly that case-sensitive name, keeping
         * order and duplicates and dropping unknown names, so ["STATUS", "FOO", "INFO"] gives
         * [STATUS, INFO]; when orNullIfEmpty yields null, every constant is returned in
         * declaration order.
         */
        fun fromBuildConfig(): List<DetailViewKey> {
            return BuildConfig.DETAIL_VIEWS_ORDER
                .mapNotNull { key -> values().firstOrNull { it.name == key } }
                .orNullIfEmpty()
                ?: values().toList()
        }
    }
}
