/*
 * Shows documentation rows in a RecyclerView by keeping two live lists, shownItems for the adapter
 * positions and hiddenItems for the rest, plus cached copies of both taken at the last updateItems
 * call. updateItems sorts and splits incoming rows: by favorite flag in favorite mode, otherwise
 * by visible state. search filters the cached rows and re-expands each match's parents and
 * children, and an empty query restores the cached split. getItemViewType turns each shown row
 * into a layout id, onCreateViewHolder maps that id to one of four holder kinds, and
 * onBindViewHolder fills the holder by holder kind and row subtype. User actions leave through
 * nullable callback fields that the caller assigns.
 */
package de.velnenia.scaffolding.app.ui.documentation.adapter

import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.TemplateRowType
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.documentation.views.ToggleIconState
import de.velnenia.scaffolding.app.ui.documentation.views.VisibleState
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.createTintedDrawable
import de.velnenia.scaffolding.app.utilities.extensions.deLinkify
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.flashBackground
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.context
import de.velnenia.scaffolding.app.utilities.extensions.getDrawableRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.linkify
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.containsLink
import de.velnenia.scaffolding.app.utilities.extensions.q
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setButtonTint
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.RowIconBinding
import de.velnenia.scaffolding.databinding.RowIconWithImageCircleBinding
import de.velnenia.scaffolding.databinding.RowIconWithStateButtonBinding
import de.velnenia.scaffolding.databinding.RowIconWithTwoButtonsBinding
import org.jetbrains.anko.dip

class RowListAdapter : RecyclerView.Adapter<BaseRowVH>() {

    init {
        // Stable ids come from each row's dynDocEntry id through getItemId, so ids must be unique
        // among shown rows for holders to be matched across notifyDataSetChanged calls.
        setHasStableIds(true)
    }

    // listener
    var isFavoriteAdapter: Boolean = false
    /**
     * Receives the tapped row and the live shownItems list itself, not a copy. It is invoked from
     * a row tap, from a headline's toggle button outside search and favorite mode, and from a
     * checkbox row's button.
     */
    var onRowClick: ((BaseRowData<*>, List<BaseRowData<*>>) -> Unit)? = null
    /**
     * Fired only from the context-menu view, which onBindViewHolder shows just for rows that have
     * displayInsideItems.
     */
    var onContextMenuClick: ((BaseRowData<*>, List<BaseRowData<*>>) -> Unit)? =
        null
    /**
     * The star button is hidden in favorite mode and for read-only rows, so this fires only for
     * editable rows in the normal list.
     */
    var onStarClick: ((BaseRowData<*>) -> Unit)? = null
    /**
     * Wired only on ImageCircleVH holders, that is photo, signature and graphical measurement
     * rows.
     */
    var onImageClick: ((BaseRowData<*>) -> Unit)? = null
    /**
     * The long-click listener always returns true, so the event is consumed whether or not this is
     * set.
     */
    var onRowLongClick: ((BaseRowData<*>) -> Unit)? = null
    /**
     * Minus and plus are wired only on TwoButtonStateVH holders, whose bound row is cast to
     * IntRowData.
     */
    var onMinusClick: ((BaseRowData.IntRowData) -> Unit)? = null
    var onPlusClick: ((BaseRowData.IntRowData) -> Unit)? = null
    /**
     * Runs once per onCreateViewHolder call, before the binding is inflated, not on every bind.
     */
    var onViewInflated: (() -> Unit)? = null

    // data
    var lastQuery: String? = null
    /**
     * Backs every adapter position: getItemCount, getItemViewType, getItemId and onBindViewHolder
     * all index into it. The methods here refill it in place with clear and addAll instead of
     * reassigning it.
     */
    var shownItems: MutableList<BaseRowData<*>> = mutableListOf()
    /**
     * Rows not currently listed. A non-empty search leaves this list unchanged, and an empty query
     * restores it from cachedHiddenItems.
     */
    var hiddenItems: MutableList<BaseRowData<*>> = mutableListOf()
    /**
     * Snapshot of the shown rows from the last updateItems call. search reads only the two cached
     * lists, so filtering never compounds across successive queries.
     */
    val cachedShownItems: MutableList<BaseRowData<*>> =
        mutableListOf()
    val cachedHiddenItems: MutableList<BaseRowData<*>> =
        mutableListOf()

    /**
     * Flattens shown then hidden rows, each followed by its displayInsideItems. Example: shown [A,
     * B], hidden [C], A.displayInsideItems [A1] gives [A, A1, B, C]. Indexes into this list are
     * not adapter positions.
     */
    val allItems: List<BaseRowData<*>>
        get() = (shownItems + hiddenItems).flatMap {
            listOf(it) + it.displayInsideItems
        }

    /**
     * The layout id serves as the view type, and onCreateViewHolder switches on the same ids. A
     * row without a row type falls back to the String layout.
     */
    override fun getItemViewType(position: Int): Int {
        val shownItem = shownItems[position]
        return shownItem.dynDocEntry.getRowType()?.layoutId
            ?: TemplateRowType.String.layoutId
    }

    /**
     * Rebuilds shownItems from the cached lists, never from the current filtered result, so each
     * query starts from the full data set.
     */
    fun search(query: String) {
        // A blank query sets lastQuery to null, which onBindViewHolder reads to re-enable headline
        // toggling. A query of only spaces still takes the filtering branch, because that branch
        // tests isEmpty.
        lastQuery = query.orNullIfBlank()
        // An empty query undoes the filter by copying both cached lists back into the live ones.
        if (query.isEmpty()) {
            shownItems.clear()
            shownItems.addAll(cachedShownItems)
            hiddenItems.clear()
            hiddenItems.addAll(cachedHiddenItems)
            notifyDataSetChanged()
        } else {
            // Hidden rows are searched too, so a match inside a collapsed section can appear;
            // hiddenItems itself is not changed here.
            val items = cachedShownItems + cachedHiddenItems

            // search implementation
            shownItems.clear()

            val filtered = items.filterBySearch(query, BaseRowData<*>::searchRepr).toList()
            // Each match pulls in its context: parents are marked shown and expanded, children
            // shown. These flags are set on the shared row objects, so they remain after the query
            // is cleared.
            val foundItems = mutableListOf<BaseRowData<*>>().also {
                for (item in filtered) {
                    item.parents.forEach {
                        it.visibleState = VisibleState.Shown
                        it.toggleState = ToggleIconState.Expanded
                    }
                    item.children.forEach {
                        it.visibleState = VisibleState.Shown
                        if (it.dynDocEntry.isHeader()) (it as BaseRowData.HeadlineRowData).children.forEach {
                        }
                    }
                    // Parents, children and the match itself are all added. toSet then drops
                    // repeats, for example a headline added once for each of two matches beneath
                    // it.
                    it.addAll(item.parents + item.children + item)
                }
            }.toSet()

            shownItems.addAll(foundItems)
            // The set keeps match order, so the search comparator puts the rows back into a
            // display order.
            shownItems.sortWith(RowListAdapterSearchComparator())
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces all four lists from newItems; the live and cached lists end up holding the same row
     * objects.
     */
    fun updateItems(newItems: List<BaseRowData<*>>) {
        shownItems.clear()
        hiddenItems.clear()
        cachedHiddenItems.clear()
        cachedShownItems.clear()
        // Example: in favorite mode, rows F (favorite) and N (not) give shown [F] and hidden [N].
        // Otherwise rows with VisibleState.Shown are shown and every other state goes to hidden.
        val (sortedShownItems, sortedHiddenItems) =
            if (isFavoriteAdapter) {
                val sorted = newItems.sortedWith(RowListAdapterFavoriteComparator())
                Pair(sorted.filter { it.isFavorite }, sorted.filterNot { it.isFavorite })
            } else {
                val sorted = newItems.sortedWith(RowListAdapterVisibleComparator())
                Pair(sorted.filter { it.visibleState == VisibleState.Shown }, sorted.filterNot { it.visibleState == VisibleState.Shown })
            }
        shownItems.addAll(sortedShownItems)
        cachedShownItems.addAll(sortedShownItems)
        hiddenItems.addAll(sortedHiddenItems)
        cachedHiddenItems.addAll(sortedHiddenItems)
        // Shows the unfiltered split even during a search, though lastQuery keeps its value until
        // the next search call.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseRowVH, position: Int) {
        val item = shownItems[position]

        holder.itemView.apply {
            // Only the left padding changes: the entry's indentation is read as dp and converted
            // to pixels, and the other paddings are kept.
            setPadding(
                this.context.dip(item.dynDocEntry.getIndentation()),
                this.paddingTop,
                this.paddingRight,
                this.paddingBottom
            )
        }

        // listener
        holder.contextMenu.setOnClickListener {
            // Passes the live shownItems, the same list the adapter is indexing.
            onContextMenuClick?.invoke(item, shownItems)
        }
        // The menu is shown only for rows with displayInsideItems; every bind sets it again
        // because holders are recycled.
        holder.contextMenu.showIf(item.displayInsideItems.isNotEmpty())
        // Row tap, also passing the live shownItems list.
        holder.itemView.makeClickableWithRipple {
            onRowClick?.invoke(item, shownItems)
        }
        holder.itemView.setOnLongClickListener {
            onRowLongClick?.invoke(item)
            // Returning true consumes the long press, so no normal click follows it.
            return@setOnLongClickListener true
        }
        holder.starIcon.setOnClickListener {
            onStarClick?.invoke(item)
        }

        holder.subject.text = item.getSubject()
        // Same rule as onStarClick: no star in favorite mode or on read-only rows.
        holder.starIcon.hideIf(isFavoriteAdapter || item.isReadOnly)
        val starResId =
            if (item.isFavorite) R.drawable.star else R.drawable.star_border
        // Root headers use the primary color and every other row the accent color for the star.
        val tint =
            if (item.dynDocEntry.isRootHeader()) R.color.primary else R.color.accent
        holder.starIcon.setButtonDrawable(
            createTintedDrawable(
                starResId,
                tint,
                holder.context
            )
        )
        // The flag is cleared before the animation starts, so a later rebind of the same row does
        // not flash again.
        if (item.shouldFlash) {
            item.shouldFlash = false
            holder.itemView.flashBackground(R.color.primary, repeatCount = 2, duration = 500L)
        }
        when (holder) {
            is BaseRowVH.PlainRowVH -> {
                // The copied-value badge appears only on editable rows that contain a copied
                // value.
                holder.copiedView.showIf(item.containsCopiedValue && !item.isReadOnly)
                // Example: copiedValue [3, 4] is shown as "[3, 4]".
                holder.copiedView.text = item.copiedValue?.joinToString(prefix = "[", postfix = "]").toString()
                when (item) {
                    is BaseRowData.StringRowData -> {
                        // Read-only rows show the reported values joined together; editable rows
                        // show the value, or a placeholder naming the subject when it is null or
                        // blank.
                        holder.body.text = when {
                            item.isReadOnly ->
                                item.dynDocEntry.reportedValues?.joinToString()

                            else -> item.value?.orNullIfBlank()
                                ?: R.string.bodyPlaceholderWithArg.s(item.getSubject())
                        }
                        // Web links are activated only in read-only text that contains one;
                        // deLinkify otherwise clears link handling left over from a recycled
                        // holder.
                        if (item.isReadOnly && holder.body.containsLink(Linkify.WEB_URLS)) {
                            holder.body.linkify(Linkify.WEB_URLS)
                        } else {
                            holder.body.deLinkify()
                        }
                    }
                    is BaseRowData.ComboboxRowData -> {
                        holder.body.text =
                            item.value?.orNullIfBlank() ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.ComboboxMultiRowData -> {
                        holder.body.text =
                            item.values?.joinToString(", ") ?: R.string.bodyPlaceholderWithArg.s(item.getSubject())
                    }
                    is BaseRowData.FormulaRowData -> {
                        // Formatted from the expression and its result when an expression is
                        // present, otherwise a plain placeholder.
                        holder.body.text =
                            if (item.formulaExpr != null)
                                BaseRowData.FormulaRowData.getFormattedFormula(item.formulaExpr!!, item.formulaResult!!)
                            else R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.FloatRowData -> {
                        holder.body.text =
                            item.value?.orNullIfBlank() ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.DateRowData -> {
                        holder.body.text =
                            item.value?.orNullIfBlank() ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.MeasurementRowData -> {
                        // Read-only rows show the measurement id; editable rows show a count from
                        // positionAmount when it is set, else a placeholder.
                        holder.body.text = when {
                            item.isReadOnly ->
                                item.measurementId
                            item.positionAmount != null ->
                                R.string.createDocumentationMeasurementCount.s(
                                    item.positionAmount!!.toInt()
                                )
                            else -> R.string.bodyPlaceholder.s()
                        }
                    }
                    is BaseRowData.EmployeeSelectorRowData -> {
                        holder.body.text = item.prettyString
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.CustomerSelectorRowData -> {
                        holder.body.text = item.prettyString
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.InvoiceSelectorRowData -> {
                        holder.body.text = item.prettyString
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.PartnerSelectorRowData -> {
                        holder.body.text = item.prettyString
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.ProjectPartnerSelectorRowData -> {
                        holder.body.text = item.prettyString
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.InnerDocRowData -> {
                        // Unlike the other selector rows, no placeholder is given here;
                        // prettyString is used as it is.
                        holder.body.text = item.prettyString
                    }
                    is BaseRowData.TimeRowData -> {
                        holder.body.text = item.value?.orNullIfBlank()
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.TeamSelectorRowData -> {
                        holder.body.text = item.prettyString
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.MatrixMeasurementRowData -> {
                        holder.body.text = item.prettyString
                            ?: R.string.bodyPlaceholder.s()
                    }
                    is BaseRowData.HeadlineRowData,
                    is BaseRowData.InfoRowData,
                    is BaseRowData.PhotoRowData,
                    is BaseRowData.IntRowData,
                    is BaseRowData.CheckBoxRowData,
                    is BaseRowData.SignatureRowData,
                    is BaseRowData.GraphicalMeasurementRowData -> {
                    }
                }.exhaustive
            }
            is BaseRowVH.StateButtonVH -> {
                when (item) {
                    is BaseRowData.HeadlineRowData -> {
                        val stateButtonTextColor =
                            holder.itemView.context.getColorRes(
                                if (item.dynDocEntry.isRootHeader())
                                    R.color.primary
                                else
                                    R.color.accent
                            )

                        // Color, body visibility and enabled state are set on every bind, because
                        // checkbox rows reuse this holder type and change all three.
                        holder.subject.setTextColor(stateButtonTextColor)
                        holder.body.visibility = View.GONE
                        // The expand toggle is hidden in favorite mode, during a search, or for
                        // read-only headlines.
                        holder.stateButton.hideIf(isFavoriteAdapter || lastQuery != null || item.isReadOnly)
                        // During a search or in favorite mode the whole headline row is disabled,
                        // so a tap cannot collapse sections while results are shown.
                        holder.itemView.isEnabled = lastQuery == null && !isFavoriteAdapter
                        holder.stateButton.setButtonTint(color = R.color.expand_collapse_tint_selector)
                        holder.stateButton.setButtonDrawable(
                            holder.itemView.context.getDrawableRes(R.drawable.expand_collapse_selector)
                        )
                        // The checked state means collapsed, so an expanded headline shows the
                        // unchecked drawable state.
                        holder.stateButton.isChecked = when (item.toggleState) {
                            ToggleIconState.Expanded -> false
                            ToggleIconState.Collapsed -> true
                        }
                        holder.stateButton.setOnClickListener {
                            // Checked again at tap time, because lastQuery can change after this
                            // holder was bound.
                            if (lastQuery == null && !isFavoriteAdapter) {
                                this@RowListAdapter.onRowClick?.invoke(
                                    item,
                                    shownItems
                                )
                            }
                        }
                    }
                    is BaseRowData.CheckBoxRowData -> {
                        // Undoes the headline styling this reused holder may carry: default text
                        // color, body shown, row enabled.
                        val stateButtonTextColor = holder.itemView.context.getColorRes(R.color.primaryText)
                        holder.subject.setTextColor(stateButtonTextColor)
                        holder.body.show()
                        holder.itemView.isEnabled = true
                        holder.stateButton.hideIf(item.isReadOnly)
                        holder.body.text = item.value
                        holder.stateButton.setOnClickListener {
                            onRowClick?.invoke(item, shownItems)
                        }
                        holder.stateButton.setButtonDrawable(
                            holder.itemView.context.getDrawableRes(R.drawable.checkbox_selector)
                        )
                        holder.stateButton.setButtonTint(color = R.color.checkbox_tint_selector)
                        // A null checked value is shown as unchecked.
                        holder.stateButton.isChecked = item.checked ?: false
                    }
                    is BaseRowData.StringRowData,
                    is BaseRowData.InfoRowData,
                    is BaseRowData.PhotoRowData,
                    is BaseRowData.IntRowData,
                    is BaseRowData.SignatureRowData,
                    is BaseRowData.FormulaRowData,
                    is BaseRowData.ComboboxRowData,
                    is BaseRowData.ComboboxMultiRowData,
                    is BaseRowData.FloatRowData,
                    is BaseRowData.DateRowData,
                    is BaseRowData.TimeRowData,
                    is BaseRowData.MeasurementRowData,
                    is BaseRowData.EmployeeSelectorRowData,
                    is BaseRowData.InvoiceSelectorRowData,
                    is BaseRowData.PartnerSelectorRowData,
                    is BaseRowData.ProjectPartnerSelectorRowData,
                    is BaseRowData.CustomerSelectorRowData,
                    is BaseRowData.InnerDocRowData,
                    is BaseRowData.GraphicalMeasurementRowData,
                    is BaseRowData.TeamSelectorRowData,
                    is BaseRowData.MatrixMeasurementRowData -> {
                    }
                }.exhaustive
            }
            is BaseRowVH.ImageCircleVH -> {
                // The image starts hidden and is shown again only by the branches below, so a
                // recycled holder never keeps an old picture.
                holder.image.hide()
                holder.image.setOnClickListener {
                    onImageClick?.invoke(item)
                }
                // The progress bar and the image swap visibility based on the loading flag.
                holder.binding.progressBar.showIf(item.isLoading)
                holder.image.hideIf(item.isLoading)
                when (item) {
                    is BaseRowData.PhotoRowData -> {
                        // Photo count comes from local image data, else from the reported values,
                        // else 0, and picks the plural text form.
                        val size = item.imageData?.size
                            ?: item.dynDocEntry.reportedValues?.size ?: 0
                        when {
                            item.isLoading -> {
                                holder.body.text =
                                    R.plurals.photoRowBodyContent.q(size)
                            }
                            // An editable row without a taken image shows a prompt to take one
                            // instead of a count.
                            !item.isReadOnly && !item.hasTakenImage -> {
                                holder.image.hide()
                                holder.body.setText(R.string.createDocumentationPhotoRowBodyTakePicture)
                            }
                            else -> {
                                holder.image.loadImageUri(
                                    item.previewUri,
                                    R.drawable.image,
                                    R.color.secondaryText
                                )
                                holder.body.text =
                                    R.plurals.photoRowBodyContent.q(size)
                            }
                        }
                    }
                    is BaseRowData.SignatureRowData -> {
                        // A signature always counts as one item in the plural text.
                        when {
                            item.isLoading -> {
                                holder.body.text =
                                    R.plurals.photoRowBodyContent.q(1)
                            }
                            else -> {
                                // The image is visible only when there is something to load: a
                                // read-only signature or one already taken.
                                holder.image.showIf(item.isReadOnly
                                        || item.hasTakenSignature)
                                when {
                                    item.isReadOnly -> {
                                        holder.image.loadImageUri(
                                            item.signatureUri,
                                            R.drawable.image,
                                            R.color.secondaryText
                                        )
                                        holder.body.text =
                                            R.plurals.photoRowBodyContent.q(1)
                                    }
                                    item.hasTakenSignature -> {
                                        holder.image.loadImageUri(
                                            item.signatureUri,
                                            R.drawable.image,
                                            R.color.secondaryText
                                        )
                                        holder.body.text =
                                            R.plurals.photoRowBodyContent.q(1)
                                    }
                                    else -> {
                                        holder.image.hide()
                                        holder.body.setText(R.string.createDocumentationSignatureRowBody)
                                    }
                                }
                            }
                        }
                    }
                    is BaseRowData.GraphicalMeasurementRowData -> {
                        // Follows the photo branches, but with a fixed count of one and its own
                        // prompt text.
                        when {
                            item.isLoading -> {
                                holder.body.text =
                                    R.plurals.photoRowBodyContent.q(1)
                            }
                            !item.isReadOnly && !item.hasTakenImage -> {
                                holder.image.hide()
                                holder.body.setText(R.string.createDocumentationMeasurementRowBody)
                            }
                            else -> {
                                holder.image.loadImageUri(
                                    item.previewUri,
                                    R.drawable.image,
                                    R.color.secondaryText
                                )
                                holder.body.text =
                                    R.plurals.photoRowBodyContent.q(1)
                            }
                        }
                    }
                    is BaseRowData.StringRowData,
                    is BaseRowData.InfoRowData,
                    is BaseRowData.IntRowData,
                    is BaseRowData.FormulaRowData,
                    is BaseRowData.ComboboxRowData,
                    is BaseRowData.HeadlineRowData,
                    is BaseRowData.ComboboxMultiRowData,
                    is BaseRowData.FloatRowData,
                    is BaseRowData.DateRowData,
                    is BaseRowData.TimeRowData,
                    is BaseRowData.MeasurementRowData,
                    is BaseRowData.EmployeeSelectorRowData,
                    is BaseRowData.InvoiceSelectorRowData,
                    is BaseRowData.PartnerSelectorRowData,
                    is BaseRowData.ProjectPartnerSelectorRowData,
                    is BaseRowData.CustomerSelectorRowData,
                    is BaseRowData.InnerDocRowData,
                    is BaseRowData.CheckBoxRowData,
                    is BaseRowData.TeamSelectorRowData,
                    is BaseRowData.MatrixMeasurementRowData -> {
                    }
                }
            }
            is BaseRowVH.TwoButtonStateVH -> {
                // copiedView is nullable on this holder. The badge here shows even on read-only
                // rows, unlike plain rows.
                holder.copiedView?.showIf(item.containsCopiedValue)
                holder.copiedView?.text =
                    item.copiedValue?.joinToString(prefix = "[", postfix = "]").toString()
                // Only IntRowData rows are expected in this holder; any other row type throws
                // ClassCastException here.
                item as BaseRowData.IntRowData
                holder.body.text =
                    item.value?.orNullIfBlank() ?: R.string.bodyPlaceholder.s()
                // Both step buttons are hidden on read-only rows.
                holder.minus.hideIf(item.isReadOnly)
                holder.plus.hideIf(item.isReadOnly)
                // Each tap only reports the row; the new value is expected to come back through
                // updateItems.
                holder.plus.makeClickableWithRipple {
                    onPlusClick?.invoke(item)
                }
                holder.minus.makeClickableWithRipple {
                    onMinusClick?.invoke(item)
                }
            }
        }.exhaustive
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRowVH {
        // The inflater is taken from the parent's context, so the inflated rows use that context's
        // theme.
        val inflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        onViewInflated?.invoke()
        // Maps the layout ids returned by getItemViewType to holder kinds; any id not listed falls
        // back to the plain row holder.
        return when (viewType) {
            R.layout.row_icon -> BaseRowVH.PlainRowVH(
                RowIconBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            R.layout.row_icon_with_state_button -> BaseRowVH.StateButtonVH(
                RowIconWithStateButtonBinding.inflate(inflater, parent, false)
            )
            R.layout.row_icon_with_two_buttons -> BaseRowVH.TwoButtonStateVH(
                RowIconWithTwoButtonsBinding.inflate(inflater, parent, false)
            )
            R.layout.row_icon_with_image_circle -> BaseRowVH.ImageCircleVH(
                RowIconWithImageCircleBinding.inflate(inflater, parent, false)
            )
            else -> BaseRowVH.PlainRowVH(
                RowIconBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Hidden rows and displayInsideItems are not counted; only shownItems is.
     */
    override fun getItemCount(): Int {
        return shownItems.size
    }

    override fun getItemId(position: Int): Long {
        // Used as the stable id enabled in init.
        return shownItems[position].dynDocEntry.id
    }

    /**
     * Returns an index into allItems, which includes hidden and nested rows, so it is not an
     * adapter position. Null when no entry has that id.
     */
    fun indexOf(itemId: Long): Int? {
        return allItems.indexOfFirstOrNull { it.dynDocEntry.id == itemId }
    }

    inline fun <reified T : BaseRowData<*>> itemAt(index: Int): T? {
        // as? gives null both for an index out of range and for a row that is not of type T.
        return allItems.getOrNull(index) as? T
    }
}
