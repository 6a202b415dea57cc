package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Updates the underlying data structure of an inner documentation row.
 */
internal class InnerDocsRowUpdate(
      private val innerDocs: List<CreateInnerDocumentationUI.Companion.InnerDocData>
) :
      (BaseRowData.InnerDocRowData) -> BaseRowData.InnerDocRowData {
   override operator fun invoke(it: BaseRowData.InnerDocRowData): BaseRowData.InnerDocRowData {
      // Replaces the inner documents via copy; InnerDocsRowReset is what sets them to null.
      return it.copy(innerDocs = innerDocs)
   }
}
