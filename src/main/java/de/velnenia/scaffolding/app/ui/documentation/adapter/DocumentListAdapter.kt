/*
 * Shows document entries as a sticky-header list grouped by creation day, and loads each row's
 * author, project and labels off the main thread before filling the row views. The full list lives
 * in allDocuments and the shown subset in documents. updateAdapter sorts by date and rebuilds both
 * lists and the titles map, and addItems and search feed into it. Rows read titles and three fetch
 * caches that live as long as the adapter, so a name or label is fetched once per key and not
 * again on later binds. Tapping the PDF icon opens a preview directly or through a choice dialog
 * first.
 */
package de.velnenia.scaffolding.app.ui.documentation.adapter

import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.SignatureState
import de.velnenia.scaffolding.app.database.documentation.sortedByDateDesc
import de.velnenia.scaffolding.app.database.documentation.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineTextDialog
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.ui.workingorderlist.BookableAdapterController
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.populateLabels
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.applyColor
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * Holds a list of documents
 */
class DocumentListAdapter(
    documentList: List<DocumentEntry>,
    val act: Activity,
    private val relKeys: RelKeys,
    val onClick: (String) -> Unit
) : RecyclerView.Adapter<DocumentListAdapter.ViewHolder>(), StickyRecyclerHeadersAdapter<DocumentListAdapter.HeaderViewHolder> {

  /**
   * Rows currently shown. Positions in every bind and id lookup refer to this list, not to
   * allDocuments.
   */
  private val documents = documentList.toMutableList()
  /**
   * Unfiltered source for search and addItems. It is replaced with the sorted list on each
   * updateAdapter.
   */
  private val allDocuments = ArrayList<DocumentEntry>(documentList)
  private val authorNames = mutableMapOf<Long, String>()
  /**
   * This initializer runs after documents is filled, because property initializers run in
   * declaration order. Moving it above documents would leave titles empty.
   */
  private val titles = getNames()
  /**
   * Holds the parent project's name, or an empty string when the project is not found.
   */
  private val projectNames = mutableMapOf<String, String>() //keyed by document id (doc.id)
  /**
   * Kotlin's getOrPut treats a stored null as absent, so a label that fetches as null is fetched
   * again on every bind.
   */
  private val labelsById = mutableMapOf<Long, LabelEntry?>()

  /**
   * The long click is consumed even when this is null, so no other long-click handling runs.
   */
  var onLongTap: ((DocumentEntry) -> Unit)? = null

  init {
    setHasStableIds(true)
  }

  /**
   * distinctBy keeps the first entry per id, so entries already held win over incoming ones. For
   * example, held [A1, B] plus new [A2, C] gives [A1, B, C], which is then re-sorted.
   */
  fun addItems(documents: List<DocumentEntry>) =
      updateAdapter((allDocuments + this.documents + documents).distinctBy(DocumentEntry::id))

  /**
   * All documents created on the same day share one header id. Since updateAdapter sorts by date
   * descending, same-day rows are adjacent and fall under one sticky header.
   */
  override fun getHeaderId(position: Int) =
      documents[position].createdOn.fromServerDateTimeRobust().withTimeAtStartOfDay().millis

  /**
   * Maps each document id to its display title
   */
  fun getNames(): MutableMap<String, String> {
    // Duplicate ids collapse here, and the last entry with a given id wins.
    val keyed = mutableMapOf<String, DocumentEntry>()
    documents.forEach { keyed[it.id] = it }


    val results = mutableMapOf<String, String>()
    for ((key, value) in keyed) {
      // For example, template "Check" with id 42 gives "Check • (#42)".
      results[key] = "${value.templateTitle} • (#${value.id})"
    }
    return results.toMutableMap()
  }

  /**
   * Matching runs over allDocuments, so a new query is never narrowed by the previous one. The
   * callback replaces the shown rows and refreshes the whole list.
   */
  fun search(query: String) {
    if (query.isEmpty()) {
      documents.clear()
      documents.addAll(allDocuments)
    }

    BookableAdapterController.searchFor(allDocuments, query, DocumentEntry::searchRepr) {
      documents.clear()
      documents.addAll(it)
      notifyDataSetChanged()
    }
  }

  /**
   * Updates the data shown by the adapter
   */
  fun updateAdapter(documents: List<DocumentEntry>) {
    // The sort must come before the copy into allDocuments so that day headers stay contiguous.
    val sorted = documents.sortedByDateDesc()
    this.documents.clear()
    this.documents.addAll(sorted)
    // titles is cleared and refilled in place because it is a val shared with bindStatus.
    titles.clear()
    titles.putAll(getNames())
    allDocuments.clear()
    allDocuments.addAll(this.documents)
    notifyDataSetChanged()
  }

  override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
    val model = documents[position]
    holder.title.show()
    holder.title.text = model.humanReadableDate()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val doc = documents[position]

    // Only the last row gets a 64dp bottom margin. Every other row is reset to 0 because recycled
    // holders keep their earlier margin.
    val isLast = position + 1 == this.itemCount
    holder.root.updateLayoutParams<RecyclerView.LayoutParams> {
      bottomMargin = holder.root.context.dip(if (isLast) 64 else 0)
    }

    //---------------
    // Click listener
    //---------------

    holder.root.makeClickableWithRipple { onClick(doc.id) }

    holder.root.setOnLongClickListener {
      onLongTap?.invoke(doc)
      true
    }

    // All fetches run inside this background block. The caches are read and written from here,
    // while the views are touched only inside uiThread.
    doc.asyn {
      // Gets the name of the creator of the document
      val authorName = authorNames.getOrPut(doc.author) {
        // runBlocking blocks this worker thread until the suspending name fetch returns.
        runBlocking { EmployeeEntry.fetchNameSafe(doc.author) }
      }

      // Gets the name of the parent project
      val projectName = projectNames.getOrPut(doc.id) {
        // Keyed by document id, so documents under the same project each fetch the project once.
        ProjectEntry.fetchById(doc.relKey1.toLong())?.name ?: ""
      }

      // Load labels
      val labels = doc.labelIds.mapNotNull { id ->
        labelsById.getOrPut(id) {
          LabelEntry.fetchById(id)
        }
      }

      // The id check at the holder's current position drops stale results. Without it, a late
      // fetch could paint another document's data into a recycled row.
      uiThread {
        // The holder may have been rebound to another document while the fetches ran.
        if (documents.getOrNull(holder.adapterPosition)?.id != doc.id) return@uiThread
        //----------------------------------
        // Project and working order informations
        //----------------------------------

        bindHeader(holder, doc, projectName)


        //-----------------------------
        // Informations about the author
        //-----------------------------

        bindSubheader1(doc, holder, authorName)

        // Unlike the fetched values, this text and the summary below come straight from the entry.
        bindSubheader2(holder, doc) // subtext

        holder.subheader3.text = doc.summary
        holder.subheader3.showIf(doc.summary.isNotBlank())

        // The click listener is set even when the icon is hidden for documents without print
        // options.
        bindPdfIcon(holder.iconWrapper, holder.pdfCountView, doc.printOptions, doc)

        //-----------------
        // Labels (status)
        //-----------------

        // status chips
        bindLabels(holder.chipsContainer, labels)
        // bindStatus runs after the other setters because it overrides their text colors.
        bindStatus(holder, doc)
      }
    }
  }

  override fun onCreateHeaderViewHolder(parent: ViewGroup) =
      HeaderViewHolder(createHeaderView(parent))

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val itemView = LayoutInflater.from(parent.context)
        .inflate(R.layout.list_item_document_entry, parent, false)
    return ViewHolder(itemView)
  }

  /**
   * Stable ids come from the entry's hashCode rather than its id string.
   */
  override fun getItemId(position: Int) = documents[position].hashCode().toLong()

  override fun getItemCount() = documents.size

  /**
   * Appends at the end without sorting. It does not touch allDocuments or titles, so a later
   * search or updateAdapter does not include this entry.
   */
  fun updateAdapter(document: DocumentEntry) {
    documents.add(document)
    notifyItemInserted(documents.lastIndex)
  }

  /**
   * Binds the project name, template title and document id as header line
   */
  private fun bindHeader(
      holder: ViewHolder,
      doc: DocumentEntry,
      projectName: String
  ) {
    // Empty when the id is not numeric. Otherwise, id 42 gives "• (#42)".
    val wo = doc.id.toLongOrNull()?.let { "• (#$it)" } ?: ""
    // Documents whose first relation key differs from this adapter's are shown underlined with
    // their project name. Matching ones show their local id instead.
    holder.header.text = when (doc.getRelKeys()?.relKey1 == relKeys.relKey1) {
      false -> SpannableStringBuilder().apply {
        val underline = UnderlineSpan()
        // length is 0 on a fresh builder, so the underline covers the whole appended line.
        val startSpan = length
        append("$projectName • ${doc.templateTitle} $wo")
        setSpan(underline, startSpan, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      }
      true -> "${doc.localId} • ${doc.templateTitle} $wo"
    }
  }

  /**
   * Binds the label chips
   */
  private fun bindLabels(container: ChipGroup, labels: List<LabelEntry>) {
    container.populateLabels(labels)
  }

  /**
   * Greys out invalidated documents and names their newer version in the caption
   */
  private fun bindStatus(holder: ViewHolder, doc: DocumentEntry) {
    // Both branches set all three colors and the caption visibility, because recycled rows keep
    // the previous document's state.
    if (doc.hasBeenInvalidated()) {
      holder.header.applyColor(Color.Secondary)
      holder.subheader1.applyColor(Color.Secondary)
      holder.subheader3.applyColor(Color.Secondary)
      // The newer version's title is looked up in titles, so it resolves only when that version is
      // among the documents of the last rebuild.
      holder.caption.text = "${getAppString(R.string.documentItemCopiedSubHeader)} ${titles[doc.newVersion?.id]}"
      holder.caption.show()
    } else {
      holder.header.applyColor(Color.Primary)
      holder.subheader3.applyColor(Color.Primary)
      holder.subheader1.applyColor(Color.Primary)
      holder.caption.hide()
    }
  }

  /**
   * The text view gets R.id.textView so that HeaderViewHolder can find it.
   */
  private fun createHeaderView(parent: ViewGroup): View {
    return parent.context.verticalLayout {
      layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
      gravity = Gravity.CENTER_VERTICAL
      verticalPadding = dip(8)
      backgroundResource = R.color.white
      bodyRegular(Color.Accent) {
        id = R.id.textView
      }.lparams(width = wrapContent, height = wrapContent) {
        horizontalMargin = dip(16)
      }
    }
  }

  /**
   * Binds the author string of the holder
   */
  private fun bindSubheader1(
      doc: DocumentEntry,
      holder: ViewHolder,
      authorName: String
  ) {
    // The branches differ only for a null relKey2. For working orders in a project context it
    // prints as-is, elsewhere as 0. For example, 12 and null give "12 - 0 • …".
    holder.subheader1.text = if (doc.getRelKeys()?.isWorkingOrder == true && relKeys.isProject) {
      "${doc.relKey1} - ${doc.relKey2} • $authorName • ${doc.humanReadableDate()}"
    } else {
      "${doc.relKey1} - ${doc.relKey2 ?: 0} • $authorName • ${doc.humanReadableDate()}"
    }
  }

  private fun bindSubheader2(
      holder: ViewHolder,
      doc: DocumentEntry
  ) {
    val headerText = "${getAppString(R.string.documentListAdapterSubheader2)}: ${doc.getReportedValues()}"
    val bold = SpannableString(headerText)
    // Bold starts two characters after the first colon, skipping ": ". With label "Values" and "3
    // m", only "3 m" is bold. A colon inside the label string would move the start.
    bold.setSpan(StyleSpan(Typeface.BOLD), bold.indexOf(":") + 2, bold.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    holder.subheader2.text = bold
  }

  private fun bindPdfIcon(
      wrapper: FrameLayout,
      count: AppCompatTextView,
      printOptions: List<PrintOptionEntry>,
      doc: DocumentEntry
  ) {
    // The icon and the count are hidden together, so the count is never shown without the icon.
    wrapper.hideIf(printOptions.isNullOrEmpty())
    count.hideIf(printOptions.isNullOrEmpty())
    count.text = printOptions.size.toString()

    wrapper.makeClickableWithRipple {
      // Exactly one option skips the dialog. Two or more open the chooser.
      if (printOptions.size == 1) {
        val po = printOptions.single()
        val params = buildPdfParams(doc, po)
        act.startAs(ActivityState.PdfPreviewState(params))
      } else {
        showPdfChoiceDialog(printOptions, this) { selected ->
          val params = buildPdfParams(doc, selected)
          act.startAs(ActivityState.PdfPreviewState(params))
        }
      }
    }
  }

  private fun showPdfChoiceDialog(
      printOptions: List<PrintOptionEntry>,
      adapter: DocumentListAdapter,
      onSelected: (selected: PrintOptionEntry) -> Unit
  ): Unit {
    SearchableTwoLineTextDialog<PrintOptionEntry>(
        adapter.act,
        R.string.documentDetailSubProjectExpandRowDialogTitle,
        printOptions.toSearchableTwoLineItems()
    ) {
      // A null selection closes without opening a preview.
      it.selection?.run { onSelected(this) }
    }
  }

  /**
   * Only fully signed documents get plain preview params. Any other signature state also passes
   * the document id.
   */
  private fun buildPdfParams(doc: DocumentEntry, po: PrintOptionEntry) = when {
    doc.getSignatureState() == SignatureState.All -> {
      PdfPreviewUI.Companion.Params.noComments(po.printUrl, po.printName, doc.createdOn, doc.author)
    }
    else -> PdfPreviewUI.Companion.MissingSignatureParams.noComments(po.printUrl, po.printName, doc.createdOn, doc.author, doc.id)
  }

  /**
   * Header rows are built in code by createHeaderView, not inflated.
   */
  class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.textView)
  }

  /**
   * Holds one document entry row
   */
  class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    /**
     * Each view is looked up once per inflated row and reused on every rebind.
     */
    val header: TextView = root.findViewById(R.id.header)
    val subheader1: TextView = root.findViewById(R.id.subheader1)
    val subheader2: TextView = root.findViewById(R.id.subheader2)
    val subheader3: TextView = root.findViewById(R.id.subheader3)
    val caption: TextView = root.findViewById(R.id.caption)
    val iconWrapper: FrameLayout = root.findViewById(R.id.iconWrapper)
    val pdfCountView: AppCompatTextView = root.findViewById(R.id.pdfCount)
    val chipsContainer: ChipGroup = root.findViewById(R.id.chipContainer)
  }
}
