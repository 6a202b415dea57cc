package de.velnenia.scaffolding.app.ui.fullscreendialogs

import de.velnenia.scaffolding.app.database.PartnerRelationEntry

/**
 * The partners chosen in [SelectPartnersUI].
 */
data class SelectPartnersData(val partnerList: List<PartnerRelationEntry>) : FullscreenDialogData
