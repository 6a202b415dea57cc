/*
 * Abstract base for detail fragments that keeps the state they share. Subclasses supply the
 * extras, the bookable entity, the state bar and the detail views. The view model is built from
 * relation keys read lazily from the fragment arguments under "rel_keys". Three typed accessors
 * pick the project, request or working order out of the current bookable.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.detailview.DetailExtras
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentViewModel
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.StateBar
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

@Suppress("PropertyName")
abstract class PunchClockFragment : ScopeFragment() {

    abstract var extras: DetailExtras

    abstract var bookable: BookableEntity?

    abstract val stateBar: StateBar
    
    var lastTeamBeforeTimeControlChange = emptyList<Int>()
    var lastScrollY = 0
    lateinit var imageViewAdapter: GalleryShowMoreTileAdapter
    var downloadedMediaOnce = false

    var hasAskedForLocationPermission: Boolean = false

    abstract var detailViews: DetailFragmentViews

    /**
     * The factory reads keys, so the first access to vm also reads the arguments; the fragment
     * must have its arguments set before then.
     */
    val vm: DetailFragmentViewModel by viewModel { parametersOf(keys) }
    
    val keys by lazy { 
        // requireArguments fails when no arguments bundle is set, and a bundle without "rel_keys"
        // throws IllegalArgumentException.
        requireArguments().getParcelable<RelKeys>("rel_keys") ?: throw IllegalArgumentException("Rel keys should not be null") 
    }
    
    val woRepo: WorkingOrderRepository by inject()

    /**
     * Each of these accessors casts bookable on every read and returns null when it is null or of
     * another kind, so they follow changes to bookable.
     */
    val projectEntry: ProjectEntry? 
        get() = (bookable as? ProjectBookable)?.project
    val request: QuotationRequestEntry?
        get() = (bookable as? RequestBookable)?.requestEntry
    val workingOrder: WorkingOrderEntry?
        get() = (bookable as? WoBookable)?.wo

}
