package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import io.realm.Realm

/**
 * Calculate the unique name for the given parent.
 *
 * The parent documentation will be determined (if there is one) and its ids will be returned.
 *
 * @param label the parents id
 * @param fallback any unique name
 *
 * @return either the fallback or the id of the topmost parent
 */
private suspend fun uniqueWorkerNameRealmBlock(label: String?, fallback: String): String {
   // realm.use closes this instance on every return path, including the early fallback return
   // below.
   val realm = Realm.getDefaultInstance()

   realm.use {
      // A null label never touches the database and yields the fallback unchanged.
      if(label == null) {
         return fallback
      }
      // With this we either get the documentation with the given id or
      // we are done and return its id.
      var documentation: DocumentEntry? = DocumentEntry.fetchDocumentAwait(label, realm)
         ?: DocumentEntry.fetchDocumentByOfflineIdAwait(label, realm)
      // Now we navigate up the chain...
      while(documentation!!.originDocumentId != null && !documentation.synced) {
         documentation = DocumentEntry.fetchDocumentByOfflineIdAwait(documentation.originDocumentId!!, realm)
            ?: DocumentEntry.fetchDocumentAwait(documentation.originDocumentId!!, realm)
      }
      // A synced entry returns its own id; otherwise its origin id, or its own id when no origin
      // exists.
      return if (documentation.synced) {
         documentation.id
      } else {
         documentation.originDocumentId ?: documentation.id
      }
   }
}
