/*
 * Fills an intent with the document id and the UI's relation keys, under fixed extra names that
 * the receiving screen reads.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.content.Intent

import java.util.UUID

class IntentExtrasPopulator(
        private val docId: UUID,
        private val ui: CreateDocumentationUI
) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.run {
            putExtra("DocIdExtra", docId)
            putExtra("RelKeysExtra", ui.params.relKeys)
        }
    }
}
