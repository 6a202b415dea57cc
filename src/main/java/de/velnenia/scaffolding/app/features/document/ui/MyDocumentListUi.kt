/*
 * Builds a screen that shows the current employee's documents: createView inflates the binding and
 * attaches its root to the activity, then onViewCreated sets the toolbar title and puts a document
 * list fragment into the binding's container.
 */
package de.velnenia.scaffolding.app.features.document.ui

import android.os.Bundle
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFragment
import de.velnenia.scaffolding.databinding.ActivityDocumentListBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class MyDocumentListUi : UI() {
    private lateinit var binding: ActivityDocumentListBinding

    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = ActivityDocumentListBinding.inflate(ui.owner.layoutInflater)
        AnkoInternals.addView(ui.owner, binding.root)
        return binding.root
    }

    /**
     * This reads the lateinit binding, so createView must already have run, otherwise the access
     * throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        act.supportActionBar?.setTitle(R.string.viewDocumentationListToolbarName)
        // Replace swaps out any fragment already in the container, and the relation key is built
        // from Prefs.pnr as it stands at this call.
        act.supportFragmentManager
            .beginTransaction()
            .replace(
                binding.container.id,
                DocumentListFragment.init(
                    DocumentListFragment.Companion.Params.EmployeeDocuments(
                        RelKeys.forEmployee(Prefs.pnr),
                    )
                )
            )
            .commit()
    }
}
