package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Resets the underlying data structure of an inner documentation row.
 */
internal val InnerDocsRowReset: (BaseRowData.InnerDocRowData) -> BaseRowData.InnerDocRowData = { it.copy(innerDocs = null) }
