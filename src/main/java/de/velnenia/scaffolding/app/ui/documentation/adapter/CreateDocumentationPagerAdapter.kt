/*
 * Builds the two pages of a documentation pager. The first page is an "all" list fed by the view
 * model's children, and the second is a favorites list that reuses the same click handlers. Row
 * interactions go to DocumentationController. Any change that would invalidate a given signature
 * first passes a confirmation dialog that clears the signatures. The first non-empty row list
 * fires the pending ready listeners and onUiCreated. The first inflated row view collects virtual
 * assistant hints from the template and shows them one after another, each hint's dismissal
 * starting the next. The last hint points at a menu item and leads to a dialog about showing the
 * hints again.
 */
package de.velnenia.scaffolding.app.ui.documentation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.DocumentationQuickActionDialog
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentViewModel
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.DocumentationController
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.utilities.VirtualAssistant
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.randomViewId
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.caption
import timber.log.Timber
import kotlinx.coroutines.delay
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setTextResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Supplies the pages as plain Views, so the pager compares and removes pages directly as views.
 */
class CreateDocumentationPagerAdapter(
    private val createDocUI: CreateDocumentationUI,
    private val params: CreateDocumentationUI.Companion.DocumentationParams,
    internal val vm: CreateDocumentViewModel,
    private val onUiCreated: () -> Unit
) : PagerAdapter() {

    /**
     * Serves as lifecycle owner for the LiveData observers and the coroutine scope, and as host
     * for dialogs and the menu.
     */
    private val act = createDocUI.act

    internal val controller = DocumentationController(vm, act, params)

    /**
     * Each adapter is filled from the same children LiveData; only favAdapter carries the favorite
     * flag.
     */
    val rowAdapter = RowListAdapter()
    val favAdapter = RowListAdapter().apply { isFavoriteAdapter = true }

    /**
     * Callbacks waiting for the first non-empty row list; each one is removed once it has fired.
     */
    private val readyListeners: MutableList<() -> Unit> = mutableListOf()

    /**
     * Assigned while the all tab is built; the RecyclerView is placed below it.
     */
    var horizontalProgress: ProgressBar? = null

    /**
     * Null until the all tab exists; showHintForRow does nothing while it is null.
     */
    var allRv: RecyclerView? = null
    /**
     * Queue of pending hints, consumed from the front by showNextHint.
     */
    private val hints: MutableList<Hint> = mutableListOf()

    /**
     * The preference is read once per adapter, so later changes to it are not seen by this
     * instance.
     */
    private val hasSeenVirtualAssistantLazy = lazy {
        Prefs.hasSeenVirtualAssistantForSchema(params.schemaId)
    }

    /**
     * Only positions 0 and 1 exist (see getCount); any other position throws.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = when (position) {
        0 -> createAllTab(container)
        1 -> createFavTab(container)
        else -> throw RuntimeException("Position: $position unsupported!")
    }

    override fun getPageTitle(position: Int): String = when (position) {
        0 -> R.string.createDocumentationAllTabTitle.s()
        1 -> R.string.createDocumentationFavoriteTabTitle.s()
        else -> "Error"
    }

    private fun createAllTab(container: ViewGroup): View {
        val layout = container.relativeLayout {
            observeRows(rowAdapter)

            // A click on a row that would invalidate a given signature asks first; on confirmation
            // the signatures are cleared before the controller handles the click.
            rowAdapter.onRowClick = { item: BaseRowData<*>, list: List<BaseRowData<*>> ->
                if (needsSignatureConfirmation(item)) {
                    showClearSignaturesDialog {
                        vm.clearSignatures()
                        controller.handleClick(item, list)
                    }
                } else {
                    controller.handleClick(item, list)
                }
            }
            rowAdapter.onRowLongClick = { item: BaseRowData<*> -> controller.handleLongClick(item) }
            rowAdapter.onImageClick = { item: BaseRowData<*> -> controller.handlePhotoRowImageClick(item) }
            rowAdapter.onStarClick = { item: BaseRowData<*> -> controller.handleStarIconClick(item) }

            rowAdapter.onMinusClick = { minusRowData: BaseRowData.IntRowData ->
                if (needsSignatureConfirmation(minusRowData)) {
                    showClearSignaturesDialog {
                        vm.clearSignatures()
                        controller.handleMinusClick(minusRowData)
                    }
                } else {
                    controller.handleMinusClick(minusRowData)
                }
            }
            rowAdapter.onPlusClick = { plusRowData: BaseRowData.IntRowData ->
                if (needsSignatureConfirmation(plusRowData)) {
                    showClearSignaturesDialog {
                        vm.clearSignatures()
                        controller.handlePlusClick(plusRowData)
                    }
                } else {
                    controller.handlePlusClick(plusRowData)
                }
            }

            // The quick action dialog lists the row's inner items; the chosen item goes through
            // the same signature check and is handled together with the full row list.
            rowAdapter.onContextMenuClick =
                { clickedData: BaseRowData<*>, allRowData: List<BaseRowData<*>> ->
                    DocumentationQuickActionDialog.show(
                        act,
                        clickedData.displayInsideItems
                    ) {
                        if (needsSignatureConfirmation(it)) {
                            showClearSignaturesDialog {
                                vm.clearSignatures()
                                controller.handleClick(it, allRowData)
                            }
                        } else {
                            controller.handleClick(it, allRowData)
                        }
                    }
                }

            // Captured by the callback, so hints are collected and the first one shown only on the
            // first inflation for this layout.
            var createdOnce = false
            rowAdapter.onViewInflated = {
                if (!createdOnce) {
                    extractVirtualAssistantHints(vm.dynDocTemplate)
                    showNextHint()
                    createdOnce = true
                }
            }

            // Indeterminate and shown from the start; the list is anchored below it.
            horizontalProgress = horizontalProgressBar {
                isIndeterminate = true
                id = randomViewId()
                show()
            }.lparams(width = matchParent) {
                alignParentTop()
            }

            val footer = caption {
                setTextResource(R.string.requiredFields)
                id = randomViewId()
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(8)
                leftMargin = dip(16)
                bottomMargin = dip(16)
                alignParentBottom()
            }

            // Placed between the progress bar and the required-fields footer; the assertion relies
            // on horizontalProgress having just been assigned above.
            allRv = ankoView({ RecyclerView(it) }, theme = 0) {
                adapter = rowAdapter
                layoutManager = LinearLayoutManager(act)
            }.lparams(width = wrapContent, height = wrapContent) {
                alignParentTop()
                below(horizontalProgress!!)
                above(footer)
            }
        }
        return layout
    }

    private fun createFavTab(container: ViewGroup): View {
        val layout = container.verticalLayout {
            observeFavRows(favAdapter)

            favAdapter.apply {
                // Copies the handlers' current values, so the favorites tab gets them only if the
                // all tab was built first.
                onRowClick = rowAdapter.onRowClick
                onRowLongClick = rowAdapter.onRowLongClick
                onImageClick = rowAdapter.onImageClick
                onContextMenuClick = rowAdapter.onContextMenuClick
                onMinusClick = rowAdapter.onMinusClick
                onPlusClick = rowAdapter.onPlusClick
            }

            ankoView({ RecyclerView(it) }, theme = 0) {
                adapter = favAdapter
                layoutManager = LinearLayoutManager(act)
            }
        }
        return layout
    }

    /**
     * A null or empty emission leaves the previous rows in place and notifies nobody. Every
     * non-empty emission calls onUiCreated again, while the ready listeners fire only for those
     * added since the last emission.
     */
    private fun updateRowsOnChildren(
        rowAdapter: RowListAdapter,
        pager: CreateDocumentationPagerAdapter,
        rows: List<BaseRowData<*>>?
    ) {
        pager.apply {
            if (rows.isNotNullOrEmpty()) {
                rowAdapter.updateItems(rows!!)
                onUiCreated()
                notifyReadyListeners()
            }
        }
    }

    /**
     * Shares the all tab's data source; only non-empty lists replace the favorites adapter's
     * items.
     */
    private fun updateFavRowsOnChildren(rowAdapter: RowListAdapter, it: List<BaseRowData<*>>?) {
        if (it.isNotNullOrEmpty()) {
            rowAdapter.updateItems(it!!)
        }
    }

    private fun observeRows(rowAdapter: RowListAdapter) {
        vm.getChildren().observe(act, Observer {
            updateRowsOnChildren(rowAdapter, this, it)
        })
    }

    private fun observeFavRows(adapter: RowListAdapter) {
        vm.getChildren().observe(act, Observer {
            updateFavRowsOnChildren(adapter, it)
        })
    }

    /**
     * True once a non-empty list has reached the all tab's adapter.
     */
    fun isReady() = rowAdapter.allItems.isNotEmpty()

    private fun notifyReadyListeners() {
        if (readyListeners.isNotEmpty()) {
            Timber.i("Triggering onReady callback for ${readyListeners.size} listeners")
            // Cleared before firing so each listener runs at most once, also when one adds another.
            val listeners = readyListeners.toList()
            readyListeners.clear()
            listeners.forEach { it() }
        }
    }

    /**
     * A listener added after the rows have arrived runs at once, together with any other listeners
     * still waiting.
     */
    fun addOnReadyListener(listener: () -> Unit) {
        readyListeners += listener
        Timber.i("Added onReadyListener --> now has: ${readyListeners.size} listeners")
        if (isReady()) {
            notifyReadyListeners()
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = 2

    /**
     * Looks only at the all tab's adapter, so the result is a position in that list.
     */
    fun indexOf(id: Long): Int? = rowAdapter.indexOf(id)

    inline fun <reified T : BaseRowData<*>> itemAt(position: Int): T? = rowAdapter.itemAt<T>(position)

    private fun hasSeenVirtualAssistant(): Boolean {
        return hasSeenVirtualAssistantLazy.value
    }

    /**
     * The hint's target is looked up among the shown rows. If it is not shown, the method returns
     * without calling showNextHint, so the remaining hints stay queued.
     */
    private suspend fun showHintForRow(it: Hint.VirtualAssistant) {
        allRv?.apply {
            val index = rowAdapter.shownItems.indexOfFirstOrNull { row ->
                row.dynDocEntry.id == it.content.targetId
            } ?: return

            // scroll until the row's view has been laid out
            var view: View? = null
            // Scrolls and checks again every 500 ms until a view holder exists at that position.
            // It is needed because a row scrolled into view is laid out only after a later layout
            // pass.
            while (view == null) {
                scrollToPosition(index)
                view = findViewHolderForAdapterPosition(index)?.itemView
                delay(500)
            }
            val hintContent = VirtualAssistant.Content(view, it.content.desc, it.content.action)

            // Dismissing the hint performs the row's own click and then moves on to the next hint.
            VirtualAssistant.showFor(act, hintContent) {
                // call the target's onClickListener manually
                hintContent.target?.callOnClick()

                showNextHint()
            }
        }
    }

    /**
     * Nothing is shown once the hints are used up or the schema's preference says the assistant
     * was already seen. The hint is removed inside the coroutine, which runs only while the
     * activity is at least created.
     */
    internal fun showNextHint() {
        if (hints.isNotEmpty() && !hasSeenVirtualAssistant()) {
            act.lifecycleScope.launchWhenCreated {
                val hint = hints.removeAt(0)

                if (hint is Hint.VirtualAssistant) {
                    showHintForRow(hint)
                } else if (hint is Hint.Finish) {
                    VirtualAssistant.showFor(act, hint.content) {
                        hint.onTargetClick()
                    }
                }
            }
        }
    }

    /**
     * Collects virtual assistant hints from the template's children and appends a final hint on the third menu item.
     */
    internal fun extractVirtualAssistantHints(dynDocEntry: DynamicDocumentationTemplateEntry) {
        // Without this permission no hints are collected, so showNextHint finds an empty queue.
        if (forbidden(Permission.user_help_virtual_assistant)) {
            return
        }

        // A child becomes a hint only if it has both a parsable image action and a text; otherwise
        // it is skipped.
        dynDocEntry.children.forEach { childEntry ->
            val action = VirtualAssistant.parseAsAction(childEntry.virtualAssistantImage) ?: return@forEach
            val desc = childEntry.virtualAssistantText ?: return@forEach
            hints += Hint.VirtualAssistant(VirtualAssistant.Content(null, desc, action, childEntry.id))
        }

        // The finish hint is added only after at least one row hint. Without a menu, the row hints
        // stay but no finish hint is added.
        if (hints.isNotEmpty()) {
            val finishItem = act.getMenu()?.getItem(2) ?: return
            val finishItemView = act.findViewById<View>(finishItem.itemId)

            val finishContent = VirtualAssistant.Content(
                finishItemView,
                R.string.virtualAssistantFinish.s(),
                VirtualAssistant.Action.THUMBS_UP
            )

            hints += Hint.Finish(finishContent) {
                showDoneDialog()
            }
        }
    }

    /**
     * The checkbox starts checked. Unchecking it records the schema id through
     * Prefs.addSchemaToVirtualAssistant. Confirming then triggers the done menu item's action in
     * either case, while cancelling does neither.
     */
    internal fun showDoneDialog() {
        val item = createDocUI.doneMenuItem ?: return
        val id = item.itemId

        MaterialDialog.Builder(act)
            .title(R.string.showAgain)
            .checkBoxPrompt(R.string.virtualAssistantDialogPrompt.s(), true, null)
            .negativeText(R.string.cancel)
            .onPositive_(R.string.confirm) { dialog: MaterialDialog ->
                val checked = dialog.isPromptCheckBoxChecked
                if (!checked) {
                    Prefs.addSchemaToVirtualAssistant(params.schemaId)
                }
                act.getMenu()?.performIdentifierAction(id, 0)
            }
            .show()
    }

    /**
     * Whether changing the given row would invalidate an already given signature.
     */
    internal fun needsSignatureConfirmation(rowData: BaseRowData<*>): Boolean {
        // Checks the flattened children rather than only the visible rows. Examples: with no
        // signature rows the result is false, and a headline click is always false. Clicking an
        // unsigned signature row is false. Clicking a signed signature row is true. Any other row
        // is true as soon as one signature row has a value, and false if none has.
        val signatureRowData = vm.flatChildren.asSequence()
            .filterIsInstance<BaseRowData.SignatureRowData>()
            .toList()

        val clickedIsSignature = rowData is BaseRowData.SignatureRowData
        val clickedIsHeadline = rowData is BaseRowData.HeadlineRowData
        val clickedIsSignatureAndValueNotNull = clickedIsSignature && rowData.postableValue != null
        val anySignatureValueNotNull = signatureRowData.any { it.postableValue != null }

        return when {
            signatureRowData.isEmpty() -> false
            clickedIsHeadline -> false
            clickedIsSignature && !clickedIsSignatureAndValueNotNull -> false
            clickedIsSignatureAndValueNotNull || anySignatureValueNotNull -> true
            else -> false
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Cancel does nothing, so the change is
     * dropped; only "yes" runs the given action.
     */
    internal fun showClearSignaturesDialog(onPositive: () -> Unit) {
        MaterialDialog.Builder(act)
            .cancelable(false)
            .content(R.string.createDocumentationValueAlterWarningDialog)
            .onPositive_(R.string.yes) { onPositive.invoke() }
            .onNegative_(R.string.cancel) { }
            .show()
    }
}
