/*
 * Models each row of a dynamic documentation form as a typed holder of user input built over a
 * DynamicDocumentationEntry. Each subclass turns its input into postableValue strings and can show
 * earlier answers from the entry's reportedValues as copiedValue. It round-trips its state through
 * a RowData wrapper: savedState writes it and the suspend restoreSavedState reads it back, with
 * access to the view model. The companion's injectChildrenParentInfo walks headline rows level by
 * level from the root headers and fills children and parents on every row of a list. Equality and
 * hashing use only the entry id and isLoading, so editing a value never changes a row's identity.
 */
package de.velnenia.scaffolding.app.ui.documentation.views

import android.graphics.Typeface.BOLD
import android.net.Uri
import android.os.Parcelable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.NOT_SET
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.ui.documentation.ArithmeticParser
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentViewModel
import de.velnenia.scaffolding.app.ui.documentation.CreateInnerDocumentationUI.Companion.InnerDocData
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.fromUtcStringToLocalTimeString
import de.velnenia.scaffolding.app.utilities.hourMinutesFromUtcToLocal
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.parseDateOrNull
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.toISOFormat
import de.velnenia.scaffolding.app.utilities.extensions.deleteIfLocal
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.keyList
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/**
 * Subclasses pass only dynDocEntry, so the defaults below always apply. containsCopiedValue and
 * copiedValue are fixed at construction from reportedValues, and copiedValue is null when there
 * are no reported values. The children, parents and displayInsideItems lists start empty;
 * injectChildrenParentInfo fills children and parents afterwards.
 */
sealed class BaseRowData<out T : RowData>(
  open val dynDocEntry: DynamicDocumentationEntry,
  open val postableValue: List<String>? = null,
  var visibleState: VisibleState = if (dynDocEntry.parentId == NOT_SET) {
    /**
     * A row without a parent is always shown, whatever its collapsed flag says.
     */
    VisibleState.Shown
  } else {
    // A nested row starts shown or hidden according to the entry's collapsed value.
    VisibleState.fromBoolean(dynDocEntry.collapsed)
  },
  var isLoading: Boolean = false,
  val containsCopiedValue: Boolean = dynDocEntry.reportedValues.isNotNullOrEmpty(),
  open val copiedValue: List<String>? = if (containsCopiedValue.not()) null else dynDocEntry.reportedValues,
  var children: List<BaseRowData<*>> = emptyList(),
  var parents: List<HeadlineRowData> = emptyList(),
  var displayInsideItems: List<BaseRowData<*>> = emptyList()
) : Persistable<T> {

  // These flags live outside the constructor, so they are not part of equals, hashCode or the
  // data-class copy of any subclass.
  var isReadOnly: Boolean = false
  var isFavorite: Boolean = false
  var shouldFlash: Boolean = false

  // It is final, so the data subclasses do not generate their own equals and hashCode and use
  // these instead.
  final override fun equals(other: Any?): Boolean {
    // The row subclass is not compared, so rows of two different types with the same id and
    // loading flag are equal.
    if (other == null || (other is BaseRowData<*>).not()) return false

    // For example, id 7 loading versus id 7 not loading gives false, while the same id with
    // different typed values gives true.
    return this.dynDocEntry.id == (other as BaseRowData<*>).dynDocEntry.id
      && this.isLoading == other.isLoading
  }

  // This matches equals: id 42 and loading false hash the string "42false".
  final override fun hashCode(): Int {
    return "${dynDocEntry.id}$isLoading".hashCode()
  }

  // Search text is built only from the title and the id, not from any entered value.
  fun searchRepr(): StringBuilder = buildSearchString(dynDocEntry.title, dynDocEntry.id.toString())

  // Required rows get a trailing marker, so a required row titled Height shows as "Height *".
  fun getSubject(): String = if (dynDocEntry.required) "${dynDocEntry.title} *" else dynDocEntry.title

  override fun toString(): String = "BaseRowDate for type: ${dynDocEntry.getRowType()}"

  companion object {
    /**
     * Mutates and returns the same list. Each root headline becomes a key in a map from headline
     * to children. At each deeper level, every headline that already lists a nested headline also
     * receives that headline's children, so a headline ends up with all of its descendants. The
     * map is then inverted so that every row gets all of its headline ancestors.
     */
    fun List<BaseRowData<*>>.injectChildrenParentInfo(): List<BaseRowData<*>> {
      val row2Children = LinkedHashMap<BaseRowData<*>, List<BaseRowData<*>>>()

      // Only root headers that are HeadlineRowData start the walk. Other root rows are never
      // searched for children.
      var headLines = this.filter { it.dynDocEntry.isRootHeader() }.filterIsInstance<HeadlineRowData>()

      loop@ while (headLines.isNotEmpty()) {
        val headLine = headLines.firstOrNull() ?: break@loop
        // The depth is taken from the first headline of the current frontier. The next level is
        // searched exactly one indentation step below it.
        val level = headLine.dynDocEntry.indentationLevel

        // The candidates are every row one level deeper, whatever their parent, so orphans at that
        // depth are also looked at.
        val hlPot = this.filter { it.dynDocEntry.indentationLevel == level + 1 }

        // Each frontier headline gets the candidates whose parentId equals its id. A headline with
        // none still gets an entry, with an empty list.
        val headlineChildren = headLines.associateWith { hl -> hlPot.filter { it.dynDocEntry.parentId == hl.dynDocEntry.id } }

        // Append the new children to every headline that already lists this headline as a child
        headlineChildren.forEach { (row, hl) ->
          val oldSearch = row2Children.filter { it.value.contains(row) }

          oldSearch.keyList().forEach {
            // Example: H1 already maps to [A, H2], and H2 now finds [B]. H1 becomes [A, H2, B].
            // One level later, a child C of H3 under H2 is appended to both H1 and H2.
            val newChildren = (row2Children[it] ?: listOf()) + hl
            row2Children[it] = newChildren
          }
        }

        // This is done after the ancestors are updated, so each headline's own entry holds only
        // its direct children at this point. The LinkedHashMap keeps shallower headlines first.
        row2Children.putAll(headlineChildren)

        // The next frontier is every headline among the candidates. The loop ends at the first
        // level without headlines.
        headLines = hlPot.filterIsInstance<HeadlineRowData>()
      }

      // This inverts the map into (child, headline) pairs grouped by child. In the example above,
      // B gets parents [H1, H2], in map insertion order. Keys match through equals, that is, by id
      // and isLoading.
      val newMap: Map<BaseRowData<*>, List<HeadlineRowData>> =
        row2Children.entries.map { entry -> entry.value.map { it to (entry.key as HeadlineRowData) } }
          .fold(listOf<Pair<BaseRowData<*>, HeadlineRowData>>()) { acc, any -> acc + any }
          .groupBy { it.first }.map { it.key to it.value.map { c -> c.second } }
          .toMap()

      // Previous relations are overwritten on every row. Rows outside any headline and all
      // non-headline rows get empty lists where no map entry exists.
      this.forEach {
        it.parents = newMap[it] ?: listOf()
        it.children = row2Children[it] ?: listOf()
      }

      // Returns the same list instance, so callers see the changes through the original
      // references.
      return this
    }
  }

  // A free-text row, edited as multi-line text.
  data class StringRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var value: String? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

    /**
     * Null or blank input such as "  " posts nothing. Otherwise the value is posted as typed,
     * without trimming.
     */
    override val postableValue: List<String>?
      get() = if (value?.orNullIfBlank() != null) listOf(value!!) else null

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      value = wrapper.value
    }

    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, value)
  }

  // A section header with no input of its own. Its saved state holds only the entry id, and
  // toggleState starts from the entry's collapsed value.
  data class HeadlineRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var toggleState: ToggleIconState = ToggleIconState.fromIntValue(dynDocEntry.collapsed)
  ) : BaseRowData<RowData.Nothing>(dynDocEntry) {

    override suspend fun restoreSavedState(nothing: RowData.Nothing, model: CreateDocumentViewModel) {
      // nothing to do
    }

    override fun savedState(): RowData.Nothing = RowData.Nothing(dynDocEntry.id)
  }

  // A display-only row. Like a headline, it saves only its id and restores nothing.
  data class InfoRowData(
    override val dynDocEntry: DynamicDocumentationEntry
  ) : BaseRowData<RowData.Nothing>(dynDocEntry) {

    override suspend fun restoreSavedState(nothing: RowData.Nothing, model: CreateDocumentViewModel) {
      // nothing to do
    }

    override fun savedState(): RowData.Nothing = RowData.Nothing(dynDocEntry.id)
  }

  // Holds the chosen images, each with an optional local uri and an optional fid.
  data class PhotoRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var imageData: List<PhotoEntryMinified>? = null
  ) : BaseRowData<RowData.ListWrapper<PhotoEntryMinified>>(dynDocEntry) {

    /**
     * True as soon as one image has an fid but no local uri. With no image list, the result is
     * false.
     */
    val cannotPreview: Boolean
      get() = imageData?.any { it.uri == null && it.fid != null } ?: false

    /**
     * Each image posts its fid when one is set and falls back to the uri string otherwise.
     */
    override val postableValue: List<String>?
      get() = imageData?.map { it.fid?.toString() ?: it.uri.toString() }

    /**
     * Images without a uri are skipped, so this list can be shorter than imageData.
     */
    val uris: List<Uri>
      get() = imageData?.mapNotNull { it.uri } ?: emptyList()

    /**
     * An empty but non-null list still counts as taken.
     */
    val hasTakenImage: Boolean
      get() = this.imageData != null

    /**
     * Only the first image is used. If it has no uri, the result is null even when later images
     * have one.
     */
    val previewUri: Uri?
      get() = imageData?.firstOrNull()?.uri

    /**
     * deleteIfLocal decides per uri whether a file is removed. imageData itself is left unchanged.
     */
    fun deleteLocalFiles() {
      imageData?.forEach { entry ->
        entry.uri?.let { it.deleteIfLocal() }
      }
    }

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<PhotoEntryMinified>, model: CreateDocumentViewModel) {
      imageData = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<PhotoEntryMinified> = RowData.ListWrapper(dynDocEntry.id, imageData)
  }

  // The integer is kept as a string and is never parsed here. The keyboard allows a sign.
  data class IntRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var value: String? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    val inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED

    /**
     * The same blank rule as the text row applies: blank input posts nothing.
     */
    override val postableValue: List<String>?
      get() = if (value?.orNullIfBlank() != null) listOf(value!!) else null

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      value = wrapper.value
    }

    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, value)
  }

  // A three-state checkbox: checked is null until the user picks, then true or false.
  data class CheckBoxRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var checked: Boolean? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    companion object {
      /**
       * Maps stored codes to a state: "1" gives true, "0" gives false, and anything else,
       * including null, gives null.
       */
      fun fromCopiedValueToCheckedState(string: String?): Boolean? = when (string) {
        "1" -> true
        "0" -> false
        else -> null
      }

      /**
       * Maps the same codes to localized yes, no or not-set text.
       */
      fun fromStringToCheckboxValue(string: String?): String = when (string) {
        "1" -> R.string.yes.s()
        "0" -> R.string.no.s()
        else -> R.string.notSet.s()
      }
    }

    /**
     * Unchecked-by-default (null) posts nothing. Otherwise the localized display text is compared
     * with localized yes to produce "1" or "0".
     */
    override val postableValue: List<String>?
      get() = checked?.let { listOf(if (value == R.string.yes.s()) "1" else "0") }

    /**
     * This display text is also what savedState stores, and null shows the body placeholder.
     */
    val value: String
      get() = when (checked) {
        true -> R.string.yes.s()
        false -> R.string.no.s()
        else -> R.string.bodyPlaceholder.s()
      }

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      // The saved value is localized text, so yes and no are matched first. Raw codes "1" and "0"
      // are accepted as a fallback, and the placeholder text restores to null.
      checked = when (wrapper.value) {
        R.string.yes.s() -> true
        R.string.no.s() -> false
        else -> fromCopiedValueToCheckedState(wrapper.value)
      }
    }

    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, value)

    fun toggleValue() {
      // Null becomes true, and otherwise the state flips, so the first tap always checks the box.
      checked = checked?.not() ?: true
    }
  }

  // Holds one signature image uri, which is posted as its string form.
  data class SignatureRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var signatureUri: Uri? = null
  ) : BaseRowData<RowData.PWrapper<Uri>>(dynDocEntry) {

    val cannotPreview: Boolean
      get() = signatureUri == null

    val hasTakenSignature: Boolean
      get() = this.signatureUri != null

    override val postableValue: List<String>?
      get() = signatureUri?.let { listOf(it.toString()) }

    override suspend fun restoreSavedState(wrapper: RowData.PWrapper<Uri>, model: CreateDocumentViewModel) {
      signatureUri = wrapper.value
    }

    override fun savedState(): RowData.PWrapper<Uri> = RowData.PWrapper(dynDocEntry.id, signatureUri)
  }

  // Holds an arithmetic expression as typed. The result is computed only on demand.
  data class FormulaRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var formulaExpr: String? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    companion object {

      private val operators = listOf("+", "-", "/", "*", "^")

      /**
       * Splits on every operator and keeps the pieces that parse as Double. "3+4.5*2" gives [3.0,
       * 4.5, 2.0], and "-2+3" gives [2.0, 3.0] because the empty leading piece is dropped.
       */
      fun extractNumbersFrom(expression: String): List<Double> = expression.split(*operators.toTypedArray()).mapNotNull { it.toDoubleOrNull() }

      /**
       * Keeps operator characters in order, so "-2+3" gives ['-', '+'].
       */
      fun extractOperatorsFrom(expression: String): List<Char> = expression.toList().filter { it.isOperator() }

      private fun Char.isOperator(): Boolean = operators.contains(this.toString())

      /**
       * Builds "expression = result" from the parser's formatting. The bold span runs from the
       * first "=" to the end, so the equals sign and the result are bold.
       */
      fun getFormattedFormula(expression: String, result: Double): SpannableString {
        val expr = ArithmeticParser.formatExpression(expression)
        val formattedResult = ArithmeticParser.formatUsingLocale(result)
        val sequence = SpannableString("${expr} = ${formattedResult}")
        sequence.setSpan(StyleSpan(BOLD), sequence.indexOf("="), sequence.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return sequence
      }
    }

    val inputType = InputType.TYPE_CLASS_PHONE or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL

    /**
     * Re-evaluated on every read, and null when no expression is set.
     */
    val formulaResult: Double?
      get() = formulaExpr?.let { ArithmeticParser.evaluate(it) }

    /**
     * The raw expression is posted, not its result.
     */
    override val postableValue: List<String>?
      get() = formulaExpr?.let { listOf(it) }

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      formulaExpr = wrapper.value
    }

    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, formulaExpr)
  }

  // A single choice. The value is not checked against choices here.
  data class ComboboxRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    val choices: List<String>,
    var value: String? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    override val postableValue: List<String>?
      get() = value?.let { listOf(it) }

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      this.value = wrapper.value
    }

    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, value)
  }

  data class ComboboxMultiRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    val choices: List<String>,
    var values: List<String>? = null
  ) : BaseRowData<RowData.StringList>(dynDocEntry) {

    /**
     * An empty selection posts an empty list, not null.
     */
    override val postableValue: List<String>?
      get() = values

    override suspend fun restoreSavedState(wrapper: RowData.StringList, model: CreateDocumentViewModel) {
      values = wrapper.values
    }

    /**
     * The saved list is a mutable copy, so later edits to either list do not affect the other.
     */
    override fun savedState(): RowData.StringList = RowData.StringList(dynDocEntry.id, values?.toMutableList())
  }

  // A decimal number kept as text, like the integer row but with the decimal keyboard flag.
  data class FloatRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var value: String? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    val inputType = InputType.TYPE_CLASS_NUMBER or
      InputType.TYPE_NUMBER_FLAG_SIGNED or
      InputType.TYPE_NUMBER_FLAG_DECIMAL

    override val postableValue: List<String>?
      get() = if (value?.orNullIfBlank() != null) listOf(value!!) else null

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      this.value = wrapper.value
    }

    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, value)
  }

  data class DateRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var dateValue: DateTime? = null
  ) : BaseRowData<RowData.SWrapper<DateTime>>(dynDocEntry) {

    /**
     * Only the first reported value is shown, parsed as a date and rendered human-readable. If it
     * cannot be parsed, the result is null even though containsCopiedValue is true.
     */
    override val copiedValue: List<String>?
      get() = if (!containsCopiedValue) null else {
        dynDocEntry.reportedValues
          ?.firstOrNull()
          ?.parseDateOrNull()
          ?.toHumanReadable()
          ?.let { listOf(it) }
      }

    override val postableValue: List<String>?
      get() = dateValue?.let { listOf(it.toISOFormat()) }

    val value: String?
      get() = dateValue?.toHumanReadable()

    override suspend fun restoreSavedState(wrapper: RowData.SWrapper<DateTime>, model: CreateDocumentViewModel) {
      dateValue = wrapper.value
    }

    override fun savedState(): RowData.SWrapper<DateTime> = RowData.SWrapper(dynDocEntry.id, dateValue)
  }

  data class TimeRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var dateValue: DateTime? = null
  ) : BaseRowData<RowData.SWrapper<DateTime>>(dynDocEntry) {

    /**
     * The first reported value is read as a UTC time string and converted to local time for
     * display.
     */
    override val copiedValue: List<String>?
      get() = if (!containsCopiedValue) null else {
        dynDocEntry.reportedValues
          ?.firstOrNull()
          .fromUtcStringToLocalTimeString()
          ?.let { listOf(it) }
      }

    /**
     * The Joda pattern formats the stored DateTime in its own zone, so 14:30 posts as "14:30".
     * Only the display getter below converts from UTC to local time.
     */
    override val postableValue: List<String>?
      get() = dateValue?.let { listOf(it.toString("HH:mm")) }

    val value: String?
      get() = dateValue?.hourMinutesFromUtcToLocal()

    override suspend fun restoreSavedState(wrapper: RowData.SWrapper<DateTime>, model: CreateDocumentViewModel) {
      dateValue = wrapper.value
    }

    override fun savedState(): RowData.SWrapper<DateTime> = RowData.SWrapper(dynDocEntry.id, dateValue)
  }

  // Only measurementId is posted and saved. positionAmount is neither posted nor restored, so it
  // keeps whatever it held before a restore.
  data class MeasurementRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var measurementId: String? = null,
    var positionAmount: Int? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    private val hasMeasurementId: Boolean
      get() = measurementId != null

    override val postableValue: List<String>?
      get() = if (hasMeasurementId) listOf(measurementId!!) else null

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      measurementId = wrapper.value
    }

    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, measurementId)
  }

  data class EmployeeSelectorRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var selectedEmployees: List<EmployeeEntry>? = null
  ) : BaseRowData<RowData.ListWrapper<EmployeeEntry>>(dynDocEntry) {

    /**
     * Computed once, after the constructor properties are set, from the selectedEmployees passed
     * in. Reported values are pnr strings parsed to Long. Those that fail to parse or match no
     * selected employee are dropped, so ["12", "x"] yields only the display name of employee 12.
     */
    private val displayNames: List<String>? =
      if (!containsCopiedValue) null else dynDocEntry.reportedValues?.mapNotNull { pnr ->
        selectedEmployees?.firstOrNull { employee -> employee.pnr == pnr.toLongOrNull() }?.displayName
      }

    override val postableValue: List<String>?
      get() = selectedEmployees?.map { it.pnr.toString() }

    override val copiedValue: List<String>?
      get() = displayNames

    /**
     * Display names are joined with the default ", " separator.
     */
    val prettyString: String?
      get() = selectedEmployees?.joinToString { it.displayName }

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<EmployeeEntry>, model: CreateDocumentViewModel) {
      selectedEmployees = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<EmployeeEntry> = RowData.ListWrapper(dynDocEntry.id, selectedEmployees)
  }

  data class TeamSelectorRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    val choices: List<Long>,
    var selectedEmployees: List<EmployeeEntry>? = null
  ) : BaseRowData<RowData.ListWrapper<EmployeeEntry>>(dynDocEntry) {

    /**
     * This uses the same construction-time lookup as the employee row, so later changes to
     * selectedEmployees do not update copiedValue.
     */
    private val displayNames: List<String>? =
      if (!containsCopiedValue) null else dynDocEntry.reportedValues?.mapNotNull { pnr ->
        selectedEmployees?.firstOrNull { employee -> employee.pnr == pnr.toLongOrNull() }?.displayName
      }

    override val postableValue: List<String>?
      get() = selectedEmployees?.map { it.pnr.toString() }

    override val copiedValue: List<String>?
      get() = displayNames

    val prettyString: String?
      get() = selectedEmployees?.joinToString { it.displayName }

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<EmployeeEntry>, model: CreateDocumentViewModel) {
      selectedEmployees = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<EmployeeEntry> = RowData.ListWrapper(dynDocEntry.id, selectedEmployees)
  }

  data class InvoiceSelectorRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var selectedInvoices: List<InvoiceEntry>? = null
  ) : BaseRowData<RowData.ListWrapper<InvoiceEntry>>(dynDocEntry) {

    /**
     * Reported strings are kept only when a selected invoice has the identical idYear. The result
     * is therefore the matching subset of the reported ids, not names.
     */
    private val idYears: List<String>? =
      if (!containsCopiedValue) null else dynDocEntry.reportedValues?.mapNotNull { id ->
        selectedInvoices?.firstOrNull { invoice -> invoice.idYear == id }?.idYear
      }

    override val postableValue: List<String>?
      get() = selectedInvoices?.map { it.idYear }

    override val copiedValue: List<String>?
      get() = idYears

    val prettyString: String?
      get() = selectedInvoices?.joinToString { it.idYear }

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<InvoiceEntry>, model: CreateDocumentViewModel) {
      selectedInvoices = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<InvoiceEntry> = RowData.ListWrapper(dynDocEntry.id, selectedInvoices)
  }

  data class PartnerSelectorRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var selectedPartners: List<ContactPersonEntry>? = null
  ) : BaseRowData<RowData.ListWrapper<ContactPersonEntry>>(dynDocEntry) {

    /**
     * Reported ids are compared with partner ids as plain strings. A match yields the partner's
     * combinedName.
     */
    private val combinedNames: List<String>? =
      if (!containsCopiedValue) null else dynDocEntry.reportedValues?.mapNotNull { id ->
        selectedPartners?.firstOrNull { partner -> partner.id == id }?.combinedName
      }

    override val postableValue: List<String>?
      get() = selectedPartners?.map { it.id }

    override val copiedValue: List<String>?
      get() = combinedNames

    val prettyString: String?
      get() = selectedPartners?.joinToString { it.combinedName }

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<ContactPersonEntry>, model: CreateDocumentViewModel) {
      selectedPartners = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<ContactPersonEntry> = RowData.ListWrapper(dynDocEntry.id, selectedPartners)
  }

  data class ProjectPartnerSelectorRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var selectedProjectPartners: List<PartnerRelationEntry>? = null
  ) : BaseRowData<RowData.ListWrapper<PartnerRelationEntry>>(dynDocEntry) {

    /**
     * Matches reported ids against partnerId and yields each match's displayName.
     */
    private val displayNames: List<String>? =
      if (!containsCopiedValue) null else dynDocEntry.reportedValues?.mapNotNull { id ->
        selectedProjectPartners?.firstOrNull { partner -> partner.partnerId == id }?.displayName
      }

    override val postableValue: List<String>?
      get() = selectedProjectPartners?.map { it.partnerId }

    override val copiedValue: List<String>?
      get() = displayNames

    val prettyString: String?
      get() = selectedProjectPartners?.joinToString { it.displayName }

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<PartnerRelationEntry>, model: CreateDocumentViewModel) {
      selectedProjectPartners = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<PartnerRelationEntry> = RowData.ListWrapper(dynDocEntry.id, selectedProjectPartners)
  }

  data class CustomerSelectorRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var selectedCustomers: List<CustomerEntry>? = null
  ) : BaseRowData<RowData.ListWrapper<CustomerEntry>>(dynDocEntry) {

    /**
     * Reported values are customer numbers parsed to Int. Unparsable or unmatched values are
     * dropped.
     */
    private val displayNames: List<String>? =
      if (!containsCopiedValue) null else dynDocEntry.reportedValues?.mapNotNull { knr ->
        selectedCustomers?.firstOrNull { customer -> customer.knr == knr.toIntOrNull() }?.displayName
      }

    override val postableValue: List<String>?
      get() = selectedCustomers?.map { it.knr.toString() }

    override val copiedValue: List<String>?
      get() = displayNames

    val prettyString: String?
      get() = selectedCustomers?.joinToString { it.displayName }

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<CustomerEntry>, model: CreateDocumentViewModel) {
      selectedCustomers = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<CustomerEntry> = RowData.ListWrapper(dynDocEntry.id, selectedCustomers)
  }

  data class InnerDocRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    val schemaId: Long?,
    var innerDocs: List<InnerDocData>? = null
  ) : BaseRowData<RowData.ListWrapper<InnerDocData>>(dynDocEntry) {

    /**
     * Each inner document posts its docId.
     */
    override val postableValue: List<String>?
      get() = innerDocs?.map { it.docId }

    /**
     * Null and empty lists both show the placeholder. Otherwise the count goes into the text, so 3
     * documents give the count string filled with 3.
     */
    val prettyString: String
      get() = innerDocs?.size?.let {
        if (it == 0) R.string.bodyPlaceholder.s()
        else R.string.subProjectInnerDocsCount.s(it)
      } ?: R.string.bodyPlaceholder.s()

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<InnerDocData>, model: CreateDocumentViewModel) {
      innerDocs = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<InnerDocData> = RowData.ListWrapper(dynDocEntry.id, innerDocs)
  }

  // Pairs the raw photo with its annotated copy and the drawn shapes string.
  @Parcelize
  data class GraphicalMeasurement(
    val raw: PhotoEntryMinified,
    val annotated: PhotoEntryMinified,
    val shapes: String
  ) : Parcelable {

    /**
     * Both photos are passed to deleteIfLocal, which decides for each whether a file is removed.
     */
    fun deleteLocalFiles() {
      raw.uri?.let { it.deleteIfLocal() }
      annotated.uri?.let { it.deleteIfLocal() }
    }
  }

  data class GraphicalMeasurementRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var measurements: List<GraphicalMeasurement>? = null
  ) : BaseRowData<RowData.ListWrapper<GraphicalMeasurement>>(dynDocEntry) {

    // Takes the part after the first "~" (or the whole string) as the annotated image uri
    private fun parseAnnotatedUri(uri: Uri?): Uri? {
      val seperated = uri.toString().split("~")
      // With a "~", the last segment is used, so "a~b~c" yields "c". Without one, the whole string
      // is used.
      return if (seperated.count() > 1) seperated.drop(1).lastOrNull()?.toUriOrNull() else seperated.firstOrNull()?.toUriOrNull()
    }

    val cannotPreview: Boolean
      get() = measurements?.any { it.annotated.fid != null && it.annotated.uri == null } ?: false

    override val postableValue: List<String>?
      get() = measurements?.map {
        val raw = it.raw.fid?.toString() ?: it.raw.uri.toString()
        val annotated = it.annotated.fid?.toString() ?: it.annotated.uri.toString()
        "$raw~$annotated~${it.shapes}"
      }

    val uris: List<Uri>
      get() = measurements?.mapNotNull { parseAnnotatedUri(it.annotated.uri) } ?: emptyList()

    val hasTakenImage: Boolean
      get() = this.measurements != null

    /**
     * Only the first measurement's annotated photo is used for the preview.
     */
    val previewUri: Uri?
      get() = parseAnnotatedUri(measurements?.firstOrNull()?.annotated?.uri)

    override suspend fun restoreSavedState(wrapper: RowData.ListWrapper<GraphicalMeasurement>, model: CreateDocumentViewModel) {
      measurements = wrapper.value
    }

    override fun savedState(): RowData.ListWrapper<GraphicalMeasurement> = RowData.ListWrapper(dynDocEntry.id, measurements)
  }

  data class MatrixMeasurementRowData(
    override val dynDocEntry: DynamicDocumentationEntry,
    var matrixId: String? = null
  ) : BaseRowData<RowData.StringWrapper>(dynDocEntry) {

    /**
     * The loaded matrix sits outside the primary constructor, so it is not part of the data-class
     * copy and is not saved. restoreSavedState reloads it from the id.
     */
    var matrix: MatrixWithCells? = null

    /**
     * Takes the id from the matrix itself, so the id and the object always agree when a row is
     * built this way.
     */
    constructor(dynDocEntry: DynamicDocumentationEntry, matrix: MatrixWithCells) : this(dynDocEntry, matrix.matrix.id) {
      this.matrix = matrix
    }

    override val postableValue: List<String>?
      get() = matrixId?.let { listOf(it) }

    /**
     * Counts markers and anchors over all cells. Two cells with 3 and 1 markers give 4 markers in
     * the text, next to the row and column counts.
     */
    val prettyString: String?
      get() = matrix?.let { matrix ->
        val (entry, cells) = matrix
        val markers = cells.sumOf { it.markers.count() }
        val anchors = cells.sumOf { it.anchors.count() }
        R.string.matrixPrettyPrint.s(entry.rows, entry.columns, markers, anchors)
      }

    /**
     * Returns the value of the first text row with this exact title, or null when there is none or
     * it is empty.
     */
    fun getTitle(items: List<BaseRowData<*>>): String? {
      return items.filterIsInstance<StringRowData>().firstOrNull { it.dynDocEntry.title == "Seite angeben" }?.value
    }

    /**
     * Uses the preview of the first photo row with this exact title, or null when there is no such
     * row.
     */
    fun getTopViewUri(items: List<BaseRowData<*>>): Uri? {
      return items.filterIsInstance<PhotoRowData>().firstOrNull { it.dynDocEntry.title == "Draufsicht - gewählte Seite" }?.previewUri
    }

    override suspend fun restoreSavedState(wrapper: RowData.StringWrapper, model: CreateDocumentViewModel) {
      // The id is set first because the repository lookup below reads it. A null id leaves matrix
      // null.
      this.matrixId = wrapper.value
      this.matrix = matrixId?.let { model.getMatrixRepo().getById(it) }
    }

    /**
     * Only the id is saved. The matrix object is fetched again on restore.
     */
    override fun savedState(): RowData.StringWrapper = RowData.StringWrapper(dynDocEntry.id, matrixId)
  }
}
