/*
 * Builds a screen that sets the toolbar title, inflates a layout with a container, and then places
 * a DocumentListFragment for the given params into that container. createView must run before
 * onViewCreated, because the fragment transaction needs the binding that createView stores.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.os.Bundle
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityDocumentListBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

/** Show them all */
class ViewDocumentationListUi(
    val params: DocumentListFragment.Companion.Params
) : UI() {
    /**
     * Null until createView inflates it; both later uses dereference it with !!, so they throw if
     * they run first.
     */
    private var binding: ActivityDocumentListBinding? = null

    override fun createView(ui: AnkoContext<MainActivity>): View {

        /* Setup toolbar */
        ui.setToolbarTitle(R.string.viewDocumentationListToolbarName)

        /* Init root layout */
        this.binding = ActivityDocumentListBinding.inflate(act.layoutInflater, null, false)
        AnkoInternals.addView(act, this.binding!!.root)

        return this.binding!!.root
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)

        /* Put the document list for the given params into the container */
        val fragment = DocumentListFragment.init(params)
        // replace removes any fragment already in the container, so running this again leaves a
        // single list.
        act.supportFragmentManager.beginTransaction().replace(
            this.binding!!.container.id,
            fragment
        ).commit()
    }
}
