/*
 * Represents one row of a documentation template as a Realm object that can also be sent through a
 * Parcel and built from JSON. fromJson fills the fields, and calculateHeaderChildren then gives
 * each header a flat list of every entry below it. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. Every type check goes through getRowType, and what
 * reportedValues holds depends on that type: numeric ids or local paths for photos and signatures,
 * prefix~file pairs for graphical measurements, or a single matrix id or rating.
 */
package de.velnenia.scaffolding.app.database.documentation

import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import androidx.core.os.ParcelCompat
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.readNullableLong
import de.velnenia.scaffolding.app.utilities.extensions.readStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import de.velnenia.scaffolding.app.utilities.extensions.writeNullableLong
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID
import org.json.JSONObject

open class DynamicDocumentationEntry() : RealmObject(), Parcelable {

    /**
     * Stays -1 unless fromJson sets it; children find their header by matching parentId against
     * this value.
     */
    var id: Long = -1

    /**
     * Defaults to a random UUID; fromJson replaces it with the JSON key, a parent-derived key or
     * the id.
     */
    @PrimaryKey
    var compoundKey: String = UUID.randomUUID().toString()

    var title: String = ""

    var rawType: String = ""

    var parentId: Long = NOT_SET

    var required: Boolean = false

    var values: RealmList<String> = RealmList()

    /**
     * Null and empty are different states here; the Parcel constructor always leaves this
     * non-null.
     */
    var reportedValues: RealmList<String>? = null

    var defaultValue: String? = null

    var hint: String? = null

    /**
     * Level 1 marks a root header (see isRootHeader); deeper levels indent further in
     * getIndentation.
     */
    var indentationLevel: Long = 1

    var collapsed: Boolean = true

    var skipMessage: String? = null

    /**
     * Flattened list of all descendants, not only direct children, filled by
     * calculateHeaderChildren.
     */
    var headerChildren: RealmList<DynamicDocumentationEntry>? = null

    var displayInside: Long? = null

    var virtualAssistantImage: String? = null

    var virtualAssistantText: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        title = parcel.readString() ?: ""
        rawType = parcel.readString() ?: ""
        parentId = parcel.readLong()
        required = ParcelCompat.readBoolean(parcel)
        reportedValues = RealmList()
        // A fresh RealmList is read into, so after unparcelling reportedValues is never null.
        parcel.readStringList(reportedValues ?: listOf())
        values = RealmList()
        parcel.readStringList(values)
        // A null hint comes back as an empty string, so it does not round-trip as null.
        hint = parcel.readString() ?: ""
        defaultValue = parcel.readString()
        indentationLevel = parcel.readLong()
        headerChildren = RealmList()
        // The class loader lets nested entries be rebuilt through CREATOR.
        parcel.readList(headerChildren as List<*>, DynamicDocumentationEntry::class.java.classLoader)
        skipMessage = parcel.readString()?.orNullIfEmpty()
        collapsed = ParcelCompat.readBoolean(parcel)
        displayInside = parcel.readNullableLong()
        virtualAssistantImage = parcel.readString()
        virtualAssistantText = parcel.readString()
        compoundKey = parcel.readStringOrEmpty()
    }

    // Values containing the splitter are stored as "prefix~file"; only the part after the splitter is kept.
    private fun getReportedValueSuffixes(): List<String>? {
        return reportedValues?.mapNotNull { measurement ->
            val splitMeasurement = measurement.split(MEASUREMENTS_SPLITTER)
            // For example "abc~12.jpg" gives "12.jpg", "a~b~c" gives "b", and a value without "~"
            // is kept whole.
            if (measurement.contains(MEASUREMENTS_SPLITTER)) splitMeasurement.getOrNull(1) else measurement
        }
    }

    /**
     * Any value that does not parse as a Long counts as a path, so ["42", "/a.jpg"] gives true; a
     * null or empty list gives false.
     */
    fun containsLocalPath(): Boolean {
        return reportedValues?.any { value -> value.toLongOrNull() == null } ?: false
    }

    /**
     * Non-numeric values are dropped, so ["42", "/a.jpg"] gives [42].
     */
    fun getFids(): List<Long>? {
        return when {
            isPhoto() || isSignature() -> reportedValues?.mapNotNull { value -> value.toLongOrNull() }
            else -> null
        }
    }

    fun getLocalFilePaths(): List<String>? {
        return when {
            // Keeps only the values that do not parse as Long, the opposite of what getFids keeps.
            isLocalFile() -> reportedValues?.filterNot { value -> value.toLongOrNull() != null }
            else -> null
        }
    }

    /**
     * Only the first value is read; setMatrixId writes a list with at most one element.
     */
    fun getMatrixId(): String? {
        return when {
            isMatrixMeasurement() -> {
                reportedValues?.firstOrNull()
            }
            else -> null
        }
    }

    /**
     * Photo and signature lists are returned as they are, ids and paths mixed; graphical
     * measurements lose their prefix.
     */
    fun getReportedFiles(): List<String>? {
        return when (getRowType()) {
            TemplateRowType.Photo, TemplateRowType.Signature -> reportedValues
            TemplateRowType.GraphicalMeasurement -> getReportedValueSuffixes()
            else -> null
        }
    }

    /**
     * Matching ignores case; null means no TemplateRowType fits, which isUnknownType reports.
     */
    fun getRowType(): TemplateRowType? {
        return enumValues<TemplateRowType>().find { value -> value.raw.equals(rawType, ignoreCase = true) }
    }

    /**
     * A null parcel writes nothing; the write order must stay in step with the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.let {
            it.writeLong(id)
            it.writeString(title)
            it.writeString(rawType)
            it.writeLong(parentId)
            ParcelCompat.writeBoolean(it, required)
            it.writeStringList(reportedValues)
            it.writeStringList(values)
            it.writeString(hint)
            it.writeString(defaultValue)
            it.writeLong(indentationLevel)
            it.writeList(headerChildren)
            it.writeString(skipMessage)
            ParcelCompat.writeBoolean(it, collapsed)
            it.writeNullableLong(displayInside)
            it.writeString(virtualAssistantImage)
            it.writeString(virtualAssistantText)
            it.writeString(compoundKey)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Level 2 gives 24, level 3 gives (3 - 1) * 24 = 48; level 1 or lower gives 8.
     */
    fun getIndentation(): Int {
        return when {
            indentationLevel > 1L -> ((indentationLevel - 1) * 24).toInt()
            else -> 8
        }
    }

    fun getStatusRating(): String? {
        return reportedValues?.firstOrNull()
    }

    fun getTextInputType(): Int {
        return when (getRowType()) {
            // Flags are combined with bitwise or; any type not listed, including an unknown one,
            // gets plain text input.
            TemplateRowType.Float -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            TemplateRowType.Int -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            TemplateRowType.String -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            TemplateRowType.Formula -> InputType.TYPE_CLASS_PHONE or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    fun isGraphicalMeasurement(): Boolean {
        return getRowType() == TemplateRowType.GraphicalMeasurement
    }

    fun isHeader(): Boolean {
        return getRowType() == TemplateRowType.Headline
    }

    fun isLocalFile(): Boolean {
        return (isPhoto() || isSignature()) && containsLocalPath()
    }

    fun isMatrixMeasurement(): Boolean {
        return getRowType() == TemplateRowType.MatrixMeasurement
    }

    fun isMeasurement(): Boolean {
        return getRowType() == TemplateRowType.Measurement
    }

    fun isPhoto(): Boolean {
        return getRowType() == TemplateRowType.Photo
    }

    /**
     * Only level exactly 1 counts, so a header at level 0 or 2 is a subheader.
     */
    fun isRootHeader(): Boolean {
        return isHeader() && indentationLevel == 1L
    }

    fun isSignature(): Boolean {
        return getRowType() == TemplateRowType.Signature
    }

    fun isStatusRating(): Boolean {
        // The title comparison is exact and case-sensitive.
        return getRowType() == TemplateRowType.Combobox && title == "Status Prüfung"
    }

    fun isSubProjectStructure(): Boolean {
        return getRowType() == TemplateRowType.SubProjectStructure
    }

    fun isSubheader(): Boolean {
        return !isRootHeader() && isHeader()
    }

    fun isUnknownType(): Boolean {
        return getRowType() == null
    }

    fun setMatrixId(newValue: String?) {
        // Passing null clears the list to empty rather than setting it to null.
        reportedValues = listOfNotNull(newValue).asRealmList()
    }

    companion object {
        const val MATRIX_MEASUREMENT_TITLE: String = "Seite angeben"

        const val MATRIX_MEASUREMENT_TOP_VIEW: String = "Draufsicht - gewählte Seite"

        const val MEASUREMENTS_SPLITTER: String = "~"

        @JvmField
        val CREATOR: Parcelable.Creator<DynamicDocumentationEntry> = object : Parcelable.Creator<DynamicDocumentationEntry> {
            override fun createFromParcel(parcel: Parcel): DynamicDocumentationEntry {
                return DynamicDocumentationEntry(parcel)
            }

            override fun newArray(size: Int): Array<DynamicDocumentationEntry?> {
                return arrayOfNulls(size)
            }
        }

        // Collects all entries below the given parent, descending recursively into nested headers.
        private fun collectChildEntries(parentId: Long, heap: List<DynamicDocumentationEntry>): List<DynamicDocumentationEntry> {
            val collectedList: MutableList<DynamicDocumentationEntry> = mutableListOf()
            val processable = heap.filter { it.parentId == parentId }

            collectedList.addAll(processable.toList())

            if (processable.any { it.isHeader() }) {
                val headers = processable.filter { it.isHeader() }

                headers.forEach { child ->
                    collectedList.addAll(collectChildEntries(child.id, heap).toList())
                }
            }

            return collectedList
        }

        /**
         * Changes the header entries in place and returns the same list; a nested header's
         * children also appear in every ancestor header's list.
         */
        fun calculateHeaderChildren(entries: List<DynamicDocumentationEntry>): List<DynamicDocumentationEntry> {
            val headers = entries.filter(DynamicDocumentationEntry::isHeader)

            headers.forEach { header ->
                header.headerChildren = collectChildEntries(header.id, entries).toRealmList()
            }

            return entries
        }

        fun fromJson(json: JSONObject, parentCompound: String? = null): DynamicDocumentationEntry = DynamicDocumentationEntry().apply {
            // getLong throws a JSONException if "id" is missing or not a number.
            this.id = json.getLong("id")

            // With no "compoundKey", parentCompound "7" and id 12 give "7-12"; without a parent
            // the key is "12".
            this.compoundKey = json.getStringOrNull("compoundKey")
                ?: parentCompound?.let { "$it-${this.id}" } ?: this.id.toString()

            this.title = json.optString("title")

            // Without "parentId" the entry keeps NOT_SET, so collectChildEntries never places it
            // under a header with a real id.
            this.parentId = json.optLong("parentId", NOT_SET)

            this.required = json.optBoolean("required")

            this.rawType = json.optString("type")

            this.isUnknownType()

            // Each element's "value" field is taken, and optString yields "" for an element
            // without it.
            this.values = json
                .optJSONArray("values")
                ?.toArrayWithJsonObjects()
                ?.map { jsonObject -> jsonObject.optString("value") }
                .asRealmList()

            // Stays null when the JSON has no "reportedValues" array.
            this.reportedValues = json
                .optJSONArray("reportedValues")
                ?.toStringList()
                ?.asRealmList()

            this.defaultValue = json.getStringOrNull("default")

            this.hint = json.getStringOrNull("hint")

            this.indentationLevel = json.optLong("indentationLevel", 1)

            this.skipMessage = json.getStringOrNull("skipMessage")

            // Only 1 means collapsed; a missing field defaults to 1, and any other number gives
            // false.
            this.collapsed = json.optInt("collapsed", 1) == 1

            this.displayInside = json.getLongOrNull("displayInside")

            this.virtualAssistantImage = json.getStringOrNull("virtualAssistantImage")

            this.virtualAssistantText = json.getStringOrNull("virtualAssistantText")
        }
    }
}
