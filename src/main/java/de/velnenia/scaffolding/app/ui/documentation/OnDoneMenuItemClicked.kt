package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI.Companion.Origin
import de.velnenia.scaffolding.app.utilities.extensions.disable

internal suspend fun onDoneMenuItemClicked(ui: CreateDocumentationUI) {
   // The item is disabled before any saving starts and is not re-enabled here.
   ui.doneMenuItem?.disable()
   // If there are any pending measurements or matrices that the user forgot to approve, approve and save them now
   ui.updatePendingMatrixStates()
   ui.updatePendingMeasurementStates()
   // Pending states are approved before either branch, so both paths save them.
   when (ui.params.origin) {
      Origin.MeasureLib -> {
         val (uri, id) = ui.generateDocumentation(true)
         CreateDocumentationUI.onCreated?.invoke(ui.params.schemaId, id)
         // Cleared after one call so the callback fires once per registration.
         CreateDocumentationUI.onCreated = null
         ui.act.finish()
      }
      else -> ui.postDocumentationWithWorkManager()
   }
}
