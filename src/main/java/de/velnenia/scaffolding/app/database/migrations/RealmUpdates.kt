/*
 * Upgrades the app's Realm database from the schema version stored on the device to REALM_VERSION,
 * and builds the RealmConfiguration that triggers that upgrade. updateRealmDatabase registers
 * migrateSchema as the migration callback, and Realm calls it with the stored version when that
 * version is below the configured one. migrateSchema keeps a running version counter and walks its
 * steps in ascending order. A step fires only when the counter equals its number and then advances
 * the counter by one, so a single call chains all pending steps. Most steps edit the DynamicRealm
 * schema by class name, and a few rewrite or delete existing rows through transform, delete or
 * queries.
 */
package de.velnenia.scaffolding.app.database.migrations

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.ChatRoomMemberEntry
import de.velnenia.scaffolding.app.database.ClassificationInfoEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.DeliveryNoteEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.PERSIST_STATE
import de.velnenia.scaffolding.app.database.ParticipantEntry
import de.velnenia.scaffolding.app.database.PermissionGroup
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.PhotoRankingEntry
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.ProjectQrCodeEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.scaffolds.MeasurementEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument
import de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocumentChild
import de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesItemType
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.addBooleanField
import de.velnenia.scaffolding.app.utilities.extensions.addDoubleField
import de.velnenia.scaffolding.app.utilities.extensions.addFloatField
import de.velnenia.scaffolding.app.utilities.extensions.addIntField
import de.velnenia.scaffolding.app.utilities.extensions.addIntList
import de.velnenia.scaffolding.app.utilities.extensions.addLongField
import de.velnenia.scaffolding.app.utilities.extensions.addLongList
import de.velnenia.scaffolding.app.utilities.extensions.addNullableDoubleField
import de.velnenia.scaffolding.app.utilities.extensions.addNullableIntField
import de.velnenia.scaffolding.app.utilities.extensions.addNullableLongField
import de.velnenia.scaffolding.app.utilities.extensions.addRealmList
import de.velnenia.scaffolding.app.utilities.extensions.addStringField
import de.velnenia.scaffolding.app.utilities.extensions.addStringList
import de.velnenia.scaffolding.app.utilities.extensions.addUUIDField
import de.velnenia.scaffolding.app.utilities.extensions.changeFieldFromIntToIntList
import de.velnenia.scaffolding.app.utilities.extensions.changeFieldFromIntToLong
import de.velnenia.scaffolding.app.utilities.extensions.changeFieldFromLongToString
import de.velnenia.scaffolding.app.utilities.extensions.changeFieldFromStringToInt
import de.velnenia.scaffolding.app.utilities.extensions.changeFieldFromStringToLong
import de.velnenia.scaffolding.app.utilities.extensions.changeFieldFromStringToLongList
import de.velnenia.scaffolding.app.utilities.extensions.changeFieldFromStringToStringList
import de.velnenia.scaffolding.app.utilities.extensions.nextColor
import de.velnenia.scaffolding.app.utilities.extensions.addPrefix
import de.velnenia.scaffolding.app.utilities.extensions.addSuffix

import io.realm.DynamicRealm
import io.realm.DynamicRealmObject
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.coroutines.RealmFlowFactory

import java.util.Calendar
import java.util.Random
import java.util.UUID

import timber.log.Timber

/**
 * Schema version written into the configuration. It must be one past the last step number in
 * migrateSchema, because step 237 raises the counter to 238. A new step 238 needs this raised to
 * 239; otherwise Realm sees no pending migration for files already at 238 and the step never runs.
 */
const val REALM_VERSION = 238

// Runs the migration when the stored version equals the step and returns the following version
private fun runMigrationStep(step: Int, version: Long, migration: () -> Unit): Long {
    var resultVersion = version
    // Logs at error priority on every call, including calls whose step does not match. A migration
    // from 235 therefore writes one line for each of the 228 calls from step 10 to step 237.
    Timber.e("Running Realm Migration: $step --> $version")
    // Steps match by equality, not by >=, so a step numbered below the counter is skipped and a
    // step above it waits until earlier steps have raised the counter. Example: with version 236,
    // step 235 returns 236 unchanged, step 236 runs and returns 237, and step 237 runs and returns
    // 238.
    if (step.toLong() == version) {
        migration()
        // The increment happens only after the lambda returns normally. An exception from
        // migration() propagates out and aborts the Realm migration. An early
        // return@runMigrationStep inside the lambda still counts as a completed step.
        resultVersion++
    }
    return resultVersion
}

/**
 * Realm calls this inside its migration write transaction. The counter starts at the stored
 * version and climbs through the steps below. A file stored at version 0 replays all 238 steps,
 * while a file at 230 runs only steps 230 to 237.
 */
private fun migrateSchema(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    var version = oldVersion
    // schema and realm.schema name the same RealmSchema object, which is why the early blocks mix
    // both spellings. A change made through either is visible to later steps at once.
    val schema = realm.schema

    // Steps 0 to 9 are inline if-blocks that increment the counter themselves. From step 10 on,
    // runMigrationStep does the same equality check and increment.
    if (version == 0L) {
        // The !! throws NullPointerException when the class is missing, which aborts the
        // migration. Later steps that use ?. instead skip the change without error and still
        // advance the counter. Double::class.java is the primitive double in Kotlin, so both
        // coordinates start as required fields, and the setNullable calls make them nullable.
        schema.get("TimeTrackEvent")!!
            .addField("latitude", Double::class.java)
            .addField("longitude", Double::class.java)
            .setNullable("latitude", true)
            .setNullable("longitude", true)
        version++
    }

    if (version == 1L) {
        schema.get("PhotoEntry")!!.removeField("pnr")
        version++
    }

    // Creation is guarded by contains so that an existing ProfilePictureEntry class is not created
    // a second time. The counter increments only inside this branch. pnr becomes the primary key,
    // so each picture row is keyed by that number.
    if (version == 2L && !realm.schema.contains("ProfilePictureEntry")) {
        realm.schema.create("ProfilePictureEntry")
            .addLongField("pnr")
            .addStringField("path")
            .addStringField("uploadTime")
            .addBooleanField("synced")
            .addPrimaryKey("pnr")
        version++
    }

    // The checklist class holds one boolean per check, plus notes and a double. Step 27 later
    // clears its rows and renames it to DocumentationEntry.
    if (version == 3L && !realm.schema.contains("Documentation")) {
        realm.schema.create("Documentation")
            .addIntField("project")
            .addIntField("workingOrder")
            .addStringField("timestamp")
            .addStringField("syncState")
            .addBooleanField("constructionSiteDone")
            .addBooleanField("scaffoldingMaterialRemoved")
            .addBooleanField("noDamages")
            .addBooleanField("sidewalkIsFree")
            .addBooleanField("documentsAreOk")
            .addBooleanField("sideProtection")
            .addBooleanField("cornersEqualWidth")
            .addBooleanField("wallNotTouched")
            .addBooleanField("corporateSign")
            .addBooleanField("anchorsOnJunctions")
            .addBooleanField("holesClosed")
            .addStringField("notes")
            .addDoubleField("anchorDepthInCm")
        version++
    }

    // Each of the two classes has its own contains guard. Unlike steps 2, 3, 5 and 8, the counter
    // advances here even when both classes already exist.
    if (version == 4L) {
        if (!realm.schema.contains("VehicleEntry")) {
            realm.schema.create("VehicleEntry")
                .addLongField("resourceId")
                .addStringField("title")
                .addStringField("description")
                .addStringField("imagePath")
                .addPrimaryKey("resourceId")
        }
        // Step 130 later removes tripType, tripId, mileage, resourceId and employeeNo from this
        // class and adds a list of VehicleInfoEntry objects in their place.
        if (!realm.schema.contains("VehicleStateEntry")) {
            realm.schema.create("VehicleStateEntry")
                .addLongField("uid")
                .addLongField("tripId")
                .addIntField("employeeNo")
                .addIntField("project")
                .addIntField("workingOrder")
                .addDoubleField("longitude")
                .addDoubleField("latitude")
                .addStringField("eventTime")
                .addLongField("resourceId")
                .addLongField("mileage")
                .addLongField("fuel")
                .addIntField("tripType")
                .addBooleanField("isParentState")
                .addBooleanField("synced")
                .addPrimaryKey("uid")
        }
        version++
    }

    if (version == 5L && !realm.schema.contains("SecurityAdviceEntry")) {
        realm.schema.create("SecurityAdviceEntry")
            .addStringField("projectWo")
            .addStringField("constructionSite")
            .addStringField("environment")
            .addStringField("duringWork")
            .addStringField("specialDangers")
            .addStringField("instructions")
            .addStringField("rescue")
            .addStringField("remark")
            .addPrimaryKey("projectWo")
        version++
    }

    // lastPnr is added as nullable, so existing principal rows hold null rather than a number.
    // Step 33 converts the field and sets its nullability again.
    if (version == 6L) {
        schema.get("PrincipalEntry")!!
            .addIntField("lastPnr")
            .setNullable("lastPnr", true)
        version++
    }

    if (version == 7L) {
        // Making principal the primary key requires its values to be unique across existing rows,
        // or Realm rejects the change. Step 47 drops this key again.
        schema.get("PrincipalEntry")!!
            .addPrimaryKey("principal")
        version++
    }

    // Create list of people to be contacted
    if (version == 8L && !realm.schema.contains("ContactPersonEntry")) {
        // The contact person is keyed by a string id, and every other field is a plain string.
        realm.schema.create("ContactPersonEntry")
            .addStringField("id")
            .addStringField("personalTitle")
            .addStringField("firstName")
            .addStringField("lastName")
            .addStringField("jobTitle")
            .addStringField("phone")
            .addStringField("cell")
            .addStringField("fax")
            .addStringField("email")
            .addStringField("notes")
            .addStringField("postalCode")
            .addStringField("city")
            .addStringField("street")
            .addStringField("organization")
            .addPrimaryKey("id")
        version++
    }

    if (version == 9L) {
        // Only nullability changes here; existing debNum values stay as they are.
        schema.get("CustomerEntry")!!.setNullable("debNum", true)
        version++
    }

    // Order matters: the rename must run before schema.get("InvoiceMediaEntry"), which would
    // return null under the old name and make !! throw. Removing pdf and adding media as a fresh
    // object link carries no old link over, so existing invoices start with media unset.
    version = runMigrationStep(10, version) {
        schema.rename("InvoicePdfEntry", "InvoiceMediaEntry")
        schema.get("InvoiceMediaEntry")!!.addBooleanField("isPdf")
        schema.get("InvoiceEntry")!!
            .removeField("pdf")
            .addRealmObjectField("media", schema.get("InvoiceMediaEntry")!!)
    }

    version = runMigrationStep(11, version) {
        // The field is added while the class still has its old name and only then renamed, so get
        // must use the old name here.
        schema.get("ProjectMedia")!!.addIntField("workingOrder")
            .setNullable("workingOrder", true)
        schema.rename("ProjectMedia", "WorkingOrderFileEntry")
    }

    version = runMigrationStep(12, version) {
        schema.get("CustomerEntry")!!.addIntField("type")
    }

    version = runMigrationStep(13, version) {
        schema.get("TimeEvent")!!.addIntField("vehicleId")
    }

    version = runMigrationStep(14, version) {
        schema.get("ProfilePictureEntry")!!.addLongField("fid")
    }

    // Dropping the invoice primary key frees the class for a new identifier. idYear is added now
    // and becomes the primary key in step 128.
    version = runMigrationStep(15, version) {
        schema.get("InvoiceEntry")!!
            .removePrimaryKey()
            .addStringField("idYear")

        // PositionEntry loses its primary key in the same step, and nothing here adds a
        // replacement.
        schema.get("PositionEntry")!!
            .removePrimaryKey()

        schema.get("InvoiceMediaEntry")!!
            .addIntField("fid")
    }

    // FrameContractEntry has no primary key and is dropped again in step 106.
    version = runMigrationStep(16, version) {
        schema.create("FrameContractEntry")
            .addIntField("ktr")
            .addIntField("year")
            .addStringField("projectName")
            .addStringField("customerName")
    }

    // ProjectRealmEntry becomes ProjectEntry in step 50. ScaffoldEntry is created without a
    // primary key; step 109 keys it by offlineId.
    version = runMigrationStep(17, version) {
        schema.create("ProjectRealmEntry")
            .addLongField("id")
            .addStringField("name")
            .addStringField("startDate")
            .addStringField("address")
            .addStringField("postalCode")
            .addStringField("city")
            .addStringField("customerName")
            .addStringField("mobile")
            .addBooleanField("isFrameContract")
            .addPrimaryKey("id")
        schema.create("ScaffoldEntry")
            .addLongField("ktr")
            .addStringField("date")
            .addStringField("orderNumber")
            .addStringField("location")
            .addStringField("description")
            .addStringField("rvaufnr")
            .addStringField("rvteilaufnr")
            .addStringField("rvuaufnr")
            .addDoubleField("rechdmauf")
            .addDoubleField("leistauf")
            .addDoubleField("leistab")
            .addBooleanField("aufmassgenehmigt")
    }

    version = runMigrationStep(18, version) {
        schema.get("VehicleEntry")!!.addStringField("thumbPath")
    }

    version = runMigrationStep(19, version) {
        schema.create("WorkingOrderEntry")
            .addStringField("id")
            .addIntField("state")
            .addIntField("customerId")
            .addPrimaryKey("id")
    }

    version = runMigrationStep(20, version) {
        // pnr starts as an int without a primary key. Step 33 passes it through
        // changeFieldFromIntToLong, and step 81 makes it the key. mostRecentContractId is made
        // nullable in the same chain.
        schema.create("EmployeeEntry")
            .addIntField("pnr")
            .addStringField("firstName")
            .addStringField("lastName")
            .addStringField("address")
            .addStringField("zipCode")
            .addStringField("city")
            .addStringField("phoneNumber")
            .addStringField("profession")
            .addStringField("validSince")
            .addStringField("validUntil")
            .addStringField("birthDate")
            .addStringField("nationality")
            .addStringField("comment")
            .addIntField("mostRecentContractId")
            .addStringField("profilePictureUrl")
            .addBooleanField("synced")
            .setNullable("mostRecentContractId", true)
    }

    version = runMigrationStep(21, version) {
        schema.get("CustomerEntry")!!
            .addStringField("countryCode")
            .addStringField("info")
            .addStringField("currency")
            .addStringField("homepage")
            .addStringField("email")
            .addStringField("fax")
    }

    // mostRecentContractId is made nullable only if it is not nullable already. The isNullable
    // guard makes the call a no-op for files where step 20 already did this.
    version = runMigrationStep(22, version) {
        val employeeEntrySchema = schema.get("EmployeeEntry")!!
        if (!employeeEntrySchema.isNullable("mostRecentContractId"))
            employeeEntrySchema.setNullable("mostRecentContractId", true)
    }

    // Repeats step 22's guarded change under the next number. Either step leaves an already
    // nullable field untouched, and the counter still moves on.
    version = runMigrationStep(23, version) {
        val employeeEntrySchema = schema.get("EmployeeEntry")!!
        if (!employeeEntrySchema.isNullable("mostRecentContractId"))
            employeeEntrySchema.setNullable("mostRecentContractId", true)
    }

    version = runMigrationStep(24, version) {
        schema.get("ProjectRealmEntry")!!.addIntField("knr")
    }

    // Replaces the single media link from step 10 with a list of the same class. Removing the old
    // field drops the existing links, so every invoice starts with an empty list.
    version = runMigrationStep(25, version) {
        schema.get("InvoiceEntry")!!
            .removeField("media")
            .addRealmListField("media", schema.get("InvoiceMediaEntry")!!)
    }

    version = runMigrationStep(26, version) {
        schema.get("WorkingOrderEntry")!!.addStringField("activeStaff").addStringField("preplannedStaff")
    }

    // All Documentation rows are deleted first because the new int field id becomes the primary
    // key right away, and existing rows would all hold 0, which Realm rejects as duplicates. The
    // rename must also come before the lookup by the new name.
    version = runMigrationStep(27, version) {
        realm.delete("Documentation")

        schema.rename("Documentation", "DocumentationEntry")
        schema["DocumentationEntry"]!!
            .addIntField("pnr")
            .addIntField("id")
            .addPrimaryKey("id")
    }

    version = runMigrationStep(28, version) {
        schema.create("QuotationRequestEntry")
            .addIntField("id")
            .addStringField("objectDescription")
            .addStringField("matchCode")
            .addStringField("date")
            .addIntField("statusValue")
            .addStringField("addressPhone")
            .addStringField("addressSalutation")
            .addStringField("addressName")
            .addStringField("addressStreet")
            .addStringField("addressPostalCode")
            .addStringField("addressCity")
            .addPrimaryKey("id")
    }

    // The class is created first and the list is added in a second statement, because the children
    // list points back at EmployeeLabelEntry itself, which must exist before it can be looked up.
    // Step 44 renames the class to FileLabelEntry.
    version = runMigrationStep(29, version) {
        val labelEntrySchema = schema.create("EmployeeLabelEntry")
            .addStringField("labelId")
            .addStringField("displayText")
        labelEntrySchema.addRealmListField("children", schema.get("EmployeeLabelEntry")!!)
    }

    // PerformanceIndicatorEntry is created before ScoreboardDetailEntry, whose
    // performanceIndicators list looks it up with !!.
    version = runMigrationStep(30, version) {
        schema.create("PerformanceIndicatorEntry")
            .addStringField("type")
            .addIntField("tracked")
            .addIntField("goal")
            .addDoubleField("percentage")
            .addStringField("uids")

        schema.create("ScoreboardListEntry")
            .addIntField("employeeNo")
            .addStringField("date")
            .addDoubleField("timeTrackEvents")
            .addDoubleField("media")
            .addDoubleField("incomingInvoices")
            .addDoubleField("documentation")

        val scoreDetailSchema = schema.create("ScoreboardDetailEntry")
        scoreDetailSchema
            .addIntField("employeeNo")
            .addStringField("date")
            .addRealmListField("performanceIndicators", schema["PerformanceIndicatorEntry"]!!)
    }

    version = runMigrationStep(31, version) {
        schema.get("WorkingOrderEntry")!!.addStringField("preplannedResources")
    }

    // QrCodeEntry is keyed by id and stores mappedTo as a long. Step 41 turns mappedTo into a
    // string, and step 82 drops the key.
    version = runMigrationStep(32, version) {
        schema.create("QrCodeEntry")
            .addStringField("id")
            .addLongField("mappedTo")
            .addPrimaryKey("id")
    }

    // Applies changeFieldFromIntToLong to pnr-like fields in seven classes. ScoreboardListEntry
    // renames employeeNo first, so the change targets the new name pnr. Nullability of uploader
    // and lastPnr is set again after the change.
    version = runMigrationStep(33, version) {
        schema.create("HumanEntry")
            .addLongField("pnr")
            .addStringField("name")
            .addStringField("lastName")
            .addPrimaryKey("pnr")

        schema.get("EmployeeEntry")!!.changeFieldFromIntToLong("pnr")

        schema.get("WorkingOrderFileEntry")!!.changeFieldFromIntToLong("uploader").setNullable("uploader", true)

        schema.get("InvoiceMediaEntry")!!.changeFieldFromIntToLong("uploader")

        schema.get("DocumentationEntry")!!.changeFieldFromIntToLong("pnr")

        schema.get("PrincipalEntry")!!.changeFieldFromIntToLong("lastPnr").setNullable("lastPnr", true)

        schema.get("ScoreboardListEntry")!!.renameField("employeeNo", "pnr").changeFieldFromIntToLong("pnr")

        schema.get("SecurityBoxEntry")!!.changeFieldFromIntToLong("creatorPnr")
    }

    // setNullable sits in the middle of the chain and applies only to uploader. PhotoEntry gains a
    // nullable requestId, which step 206 removes again.
    version = runMigrationStep(34, version) {
        schema.create("QuotationRequestFileEntry")
            .addIntField("id")
            .addIntField("requestId")
            .addStringField("filePath")
            .addStringField("thumbPath")
            .addStringField("fileName")
            .addStringField("desc")
            .addLongField("uploader").setNullable("uploader", true)
            .addStringField("uploadTime")
            .addStringField("mimeType")

        schema.get("PhotoEntry")!!
            .addIntField("requestId")
            .setNullable("requestId", true)
    }

    version = runMigrationStep(35, version) {
        schema.create("ResourceEntry")
            .addLongField("id")
            .addStringField("gruppe")
            .addStringField("kurzname")
            .addStringField("langtext")
            .addStringField("info")
            .addStringField("sort")
            .addStringField("lagerort")
            .addStringField("lteartikel")
            .addStringField("gb1")
            .addStringField("vondat")
            .addStringField("bisdat")
            .addStringField("hu")
            .addStringField("asu")
            .addStringField("fuelConsumption")
            .addPrimaryKey("id")
    }

    // MeasurementEntry has no primary key until step 109 adds offlineId. Step 43 adds price
    // fields.
    version = runMigrationStep(36, version) {
        schema.create("MeasurementEntry")
            .addLongField("itemId")
            .addLongField("projectNo")
            .addLongField("contractServiceSheetId")
            .addStringField("itemType")
            .addStringField("description")
            .addStringField("serviceItemNo")
            .addDoubleField("quantityCount")
            .addDoubleField("quantityLength")
            .addDoubleField("quantityDepth")
            .addDoubleField("quantityHeight")
            .addDoubleField("quantity")

        schema.get("ScaffoldEntry")!!
            .addStringField("intnr")
            .addLongField("lvid")
    }

    version = runMigrationStep(37, version) {
        schema.create("CommentEntry")
            .addLongField("id")
            .addLongField("fid")
            .addLongField("parentId")
            .addStringField("text")
            .addLongField("createdBy")
            .addStringField("createdOn")
            .addBooleanField("synced")
            .setNullable("parentId", true)
    }

    version = runMigrationStep(38, version) {
        schema.create("TaxEntry")
            .addLongField("key")
            .addStringField("description")
            .addDoubleField("percentage")
            .addStringField("foreignKey")
            .addBooleanField("preTax")
            .addPrimaryKey("key")
    }

    version = runMigrationStep(39, version) {
        val workingOrderFileSchema = schema.get("WorkingOrderFileEntry")!!
        workingOrderFileSchema.addStringField("category")

        val resourceSchema = schema.get("ResourceEntry")!!
        resourceSchema.addStringField("profilePictureUrl")
            .addStringField("thumbPathUrl")
    }

    version = runMigrationStep(40, version) {
        val contactEventSchema = schema.create("ContactEventEntry")
        contactEventSchema
            .addLongField("id")
            .addStringField("occasionDescription")
            .addLongField("customerNo")
            .addLongField("projectNo")
            .addLongField("requestNo")
            .addStringField("startDate")
            .addStringField("endDate")
            .addStringField("externalParticipants")
            .addStringField("internalParticipants")
            .addStringField("address")
            .addStringField("detailDescription")
            .addStringField("files")
            .addLongField("createdBy")
            .addStringField("agreementDescription")
            .addStringField("reminderDate")
            .addBooleanField("isIgnored")
            .addStringField("ignoreText")
            .addPrimaryKey("id")
    }

    version = runMigrationStep(41, version) {
        // QrCodeEntry.mappedTo: Long -> String
        val qrCodeSchema = schema.get("QrCodeEntry")!!
        // A Realm field cannot change type in place. The value is therefore copied into a
        // temporary string field, the long field is removed, and the temporary field takes its
        // name. Example: mappedTo 1024 becomes the string "1024".
        qrCodeSchema.addField("tmp_mappedTo", String::class.java)
        // transform visits every existing QrCodeEntry row. It must run before removeField, which
        // discards the long values.
        qrCodeSchema.transform { obj ->
            obj.setString("tmp_mappedTo", obj.getLong("mappedTo").toString())
        }
        qrCodeSchema.removeField("mappedTo")
        qrCodeSchema.renameField("tmp_mappedTo", "mappedTo")
    }

    version = runMigrationStep(42, version) {
        val timeTrackEventSchema = schema.get("TimeTrackEvent")
        timeTrackEventSchema!!.addBooleanField("isStandaloneTravel")
    }

    version = runMigrationStep(43, version) {
        val measurementSchema = schema.get("MeasurementEntry")
        measurementSchema!!.addDoubleField("unitPrice")
            .addDoubleField("totalPrice")
            .addStringField("currency")
    }

    // The rename keeps existing label rows. The new labelType field is added with "Employees"
    // passed as its second argument.
    version = runMigrationStep(44, version) {
        schema.rename("EmployeeLabelEntry", "FileLabelEntry")
        val labelSchema = schema.get("FileLabelEntry")
        labelSchema?.addStringField("labelType", "Employees")
    }

    // From here on, lookups are mostly followed by ?., so a missing class skips the change without
    // error while the counter still advances.
    version = runMigrationStep(45, version) {
        schema.get("TimeTrackEvent")?.addLongField("sender")?.setNullable("sender", true)
    }

    version = runMigrationStep(46, version) {
        schema.get("EmployeeEntry")?.removeField("synced")
    }

    // Undoes the primary key set in step 7.
    version = runMigrationStep(47, version) {
        schema.get("PrincipalEntry")?.removePrimaryKey()
    }

    version = runMigrationStep(48, version) {
        val createdSchema = schema.create("FeedbackIssueEntry")
        createdSchema.addLongField("id")
            .addStringField("title")
            .addStringField("description")
            .addStringField("date")
            .addIntField("commentCount")
            .addIntField("state")
            .addPrimaryKey("id")
    }

    version = runMigrationStep(49, version) {
        schema.get("ProjectRealmEntry")?.addStringField("salutation")?.
        addStringField("kname")?.
        addStringField("contactPerson")?.
        addStringField("phone")
    }

    // Later steps refer to ProjectEntry, so they depend on this rename having run.
    version = runMigrationStep(50, version) {
        schema.rename("ProjectRealmEntry", "ProjectEntry")
    }

    version = runMigrationStep(51, version) {
        schema.get("ProjectEntry")?.addIntField("state")
    }

    // Every existing ProjectEntry row gets empty strings in the four contact fields from step 49.
    // state is set to the value 2 held in REALM_CONSTANT_CURRENT_PROJECT, which overwrites
    // whatever step 51 left in that field.
    version = runMigrationStep(52, version) {
        fun clearContactFields(obj: DynamicRealmObject) {
            obj.setString("salutation", "")
            obj.setString("kname", "")
            obj.setString("contactPerson", "")
            obj.setString("phone", "")
            val REALM_CONSTANT_CURRENT_PROJECT = 2
            obj.setInt("state", REALM_CONSTANT_CURRENT_PROJECT)
        }
        schema.get("ProjectEntry")?.transform(::clearContactFields)
    }

    version = runMigrationStep(53, version) {
        schema.create("PhotoRankingEntry")
            .addIntField("rank")
            .addIntField("employeeNo")
            .addStringField("displayName")
            .addIntField("photoCount")
            .addIntField("total")
    }

    version = runMigrationStep(54, version) {
        schema.get("QuotationRequestEntry")?.addStringField("contactName")
            ?.addStringField("contactPhone")
            ?.addStringField("contactCellPhone")
    }

    version = runMigrationStep(55, version) {
        schema.get("PhotoEntry")?.addBooleanField("isAnnotated")
    }

    version = runMigrationStep(56, version) {
        schema.get("HumanEntry")?.addStringField("profilePicturePath")?.addStringField("profilePictureThumbPath")
    }

    version = runMigrationStep(57, version) {
        schema.get("VehicleStateEntry")?.addBooleanField("isAcquireState")
        schema.get("TimeTrackEvent")?.addStringField("resources")

        // TeamResourceEntry is created before TeamEntry, so TeamEntry's resources list can look it
        // up with !!. owner is nullable, and resourceId is the key.
        schema.create("TeamResourceEntry")
            .addLongField("resourceId")
            .addLongField("owner")
            .addBooleanField("isAuthenticated")
            .addPrimaryKey("resourceId")
            .setNullable("owner", true)

        val teamSchema = schema.create("TeamEntry")
            .addLongField("leader")
            .addStringField("name")
            .addStringField("members")
            .addStringField("creationTime")
            .addPrimaryKey("leader")
        teamSchema.addRealmListField("resources", schema.get("TeamResourceEntry")!!)
    }

    version = runMigrationStep(58, version) {
        val workingOrderSchema = schema.get("WorkingOrderEntry")
        workingOrderSchema?.addStringField("task")
    }

    version = runMigrationStep(59, version) {
        val vehicleSchema = schema.get("VehicleEntry")
        vehicleSchema?.addStringField("resourceType")
    }

    version = runMigrationStep(60, version) {
        val quotationRequestSchema = schema.get("QuotationRequestEntry")
        quotationRequestSchema?.addStringField("contactEmail")
    }

    version = runMigrationStep(61, version) {
        val photoRankingSchema = schema.get("PhotoRankingEntry")
        photoRankingSchema?.addIntField("measurementCount")
    }

    version = runMigrationStep(62, version) {
        val workingOrderSchema = schema.get("WorkingOrderEntry")
        workingOrderSchema?.addLongField("scaffoldListNo")
    }

    // Existing projects get -1 as externalProjectNumber. Step 141 turns the field into a string.
    version = runMigrationStep(63, version) {
        val projectSchema = schema.get("ProjectEntry")
        projectSchema?.addLongField("externalProjectNumber", -1L)
    }

    version = runMigrationStep(64, version) {
        val feedbackCommentSchema = schema.create("FeedbackCommentEntry")
        feedbackCommentSchema.addStringField("text")
            .addStringField("author")
            .addStringField("date")
    }

    // The transform writes null into signatureUri for every existing documentation row, so that
    // field starts explicitly null.
    version = runMigrationStep(65, version) {
        val documentationSchema = schema.get("DocumentationEntry")
        documentationSchema?.addStringField("signatureUri")?.transform { obj ->
            obj.setNull("signatureUri")
        }
    }

    version = runMigrationStep(66, version) {
        val photoRankingSchema = schema.get("PhotoRankingEntry")
        photoRankingSchema?.addIntField("prizeMoney")
    }

    // latitude and longitude are made nullable right after being added and are then set to null in
    // every row, so existing photos carry no coordinates rather than 0.0.
    version = runMigrationStep(67, version) {
        fun clearCoordinates(obj: DynamicRealmObject) {
            obj.setNull("latitude")
            obj.setNull("longitude")
        }
        val photoSchema = schema.get("PhotoEntry")
        photoSchema?.addDoubleField("latitude")?.setNullable("latitude", true)
            ?.addDoubleField("longitude")?.setNullable("longitude", true)
            ?.addStringField("origin")?.transform(::clearCoordinates)
    }

    version = runMigrationStep(68, version) {
        val updateNoteSchema = schema.create("UpdateNoteEntry")
        updateNoteSchema.addStringField("title")
            .addStringField("description")
            .addStringField("imageUrl")
    }

    version = runMigrationStep(69, version) {
        val quotationRequestSchema = schema.get("QuotationRequestEntry")
        quotationRequestSchema?.addStringField("detailDescription")
            ?.addLongField("technicalContactKey")
            ?.addLongField("customerNo")
            ?.addLongField("responsibleEmployeeNo")
            ?.setNullable("technicalContactKey", true)
            ?.setNullable("customerNo", true)
            ?.setNullable("responsibleEmployeeNo", true)
    }

    version = runMigrationStep(70, version) {
        val liveTickerSchema = schema.create("LiveTickerEntry")
        liveTickerSchema.addStringField("timestamp")
            .addLongField("employeeNo")
            .addStringField("action")
            .addStringField("description")
            .addStringField("origin")
            .addStringField("targetId")
            .addLongField("relatedProject")
            .addLongField("relatedWorkingOrder")
            .addLongField("relatedEmployee")
            .addLongField("relatedResource")
            .addStringField("relatedTask")
            .addStringField("projectName")
            .addStringField("filePath")
            .addStringField("thumbPath")
    }

    version = runMigrationStep(71, version) {
        schema.get("FeedbackCommentEntry")
            ?.addStringField("images")
    }

    version = runMigrationStep(72, version) {
        schema.get("WorkingOrderFileEntry")
            ?.addStringField("workingOrderName")
    }

    version = runMigrationStep(73, version) {
        schema.get("PhotoEntry")?.addStringField("creationTime")
    }

    version = runMigrationStep(74, version) {
        schema.get("WorkingOrderFileEntry")?.addStringField("workingOrderDate")
    }

    version = runMigrationStep(75, version) {
        schema.get("LiveTickerEntry")?.addLongField("relatedCustomer")
    }

    version = runMigrationStep(76, version) {
        schema.get("CustomerEntry")?.addIntField("activeProjectsCount")
    }

    version = runMigrationStep(77, version) {
        schema.get("WorkingOrderEntry")?.addIntField("apiState", -1)
    }

    // The hasField check keeps the self link from being added twice, since Realm rejects a field
    // name that already exists. The transform then sets the link to null on every photo.
    version = runMigrationStep(78, version) {
        val photoSchema = schema.get("PhotoEntry")
            ?.addNullableLongField("unmodifiedFid")
            ?.addStringField("shapes")
        if (photoSchema != null && !photoSchema.hasField("unmodifiedImage")) {
            photoSchema.addRealmObjectField("unmodifiedImage", schema.get("PhotoEntry")!!).transform { obj ->
                obj.setNull("unmodifiedImage")
            }
        }
    }

    version = runMigrationStep(79, version) {
        schema.get("WorkingOrderEntry")?.addStringField("color")
        schema.get("ProjectEntry")?.addStringField("color")
    }

    version = runMigrationStep(80, version) {
        schema.get("LiveTickerEntry")
            ?.addStringField("searchName")
    }

    // Makes pnr EmployeeEntry's primary key, so existing employee rows must already have distinct
    // pnr values.
    version = runMigrationStep(81, version) {
        schema.get("EmployeeEntry")?.addPrimaryKey("pnr")
    }

    // Undoes the QrCodeEntry primary key from step 32, so codes with equal ids can coexist.
    version = runMigrationStep(82, version) {
        schema.get("QrCodeEntry")?.removePrimaryKey()
    }

    version = runMigrationStep(83, version) {
        schema.get("QuotationRequestEntry")?.addNullableLongField("projectNo")
    }

    // Renames the token class to OAuthToken and drops two fields from it. The lookup must use the
    // new name because the rename runs first.
    version = runMigrationStep(84, version) {
        schema.rename("CpProToken", "OAuthToken")
        schema.get("OAuthToken")?.removeField("clientId")?.removeField("issued")
    }

    version = runMigrationStep(85, version) {
        schema.create("BusinessUnitEntry")
            .addStringField("key")
            .addStringField("description")
            .addPrimaryKey("key")
    }

    version = runMigrationStep(86, version) {
        schema.get("ProjectEntry")?.addStringField("activeStaff")?.addStringField("preplannedStaff")
    }

    version = runMigrationStep(87, version) {
        schema.get("LiveTickerEntry")?.addStringField("creationTime")
    }

    // The two new long id fields are given 0L explicitly.
    version = runMigrationStep(88, version) {
        schema.get("LiveTickerEntry")
            ?.addLongField("relatedFile", 0L)
            ?.addLongField("relatedQuotationRequest", 0L)
            ?.addStringField("fileDescription")
            ?.addStringField("quotationRequestName")
    }

    version = runMigrationStep(89, version) {
        schema.get("ProjectEntry")
            ?.addLongField("lastCommentPnr")
            ?.addStringField("lastCommentName")
            ?.addStringField("lastCommentText")
            ?.addStringField("lastCommentType")
            ?.addStringField("lastCommentTimestamp")
        schema.get("LiveTickerEntry")?.addLongField("relatedComment")
        // Random().nextColor() is evaluated once, before addIntField runs, so one color value is
        // passed for the whole class rather than one per employee.
        schema.get("EmployeeEntry")
            ?.addIntField("chatColor", Random().nextColor())
            ?.addIntField("permissionGroupId")
            ?.addStringField("registerToken")
    }

    version = runMigrationStep(90, version) {
        schema.get("WorkingOrderFileEntry")?.addStringField("creationTime")
    }

    version = runMigrationStep(91, version) {
        schema.get("EmployeeEntry")
            ?.addStringField("email")
            ?.addStringField("mobilePhone")
            ?.addStringField("username")
    }

    version = runMigrationStep(92, version) {
        schema.get("ProjectEntry")?.addStringField("info")
    }

    version = runMigrationStep(93, version) {
        schema.get("TimeEvent")?.addStringField("workingDate")
    }

    // PartnerRelationEntry is created first because the partners list looks it up with !!. The
    // class has no primary key.
    version = runMigrationStep(94, version) {
        schema.create("PartnerRelationEntry")
            .addStringField("partnerId")
            .addStringField("role")
            .addStringField("displayName")
        schema.get("ProjectEntry")?.addRealmListField("partners", schema.get("PartnerRelationEntry")!!)
    }

    version = runMigrationStep(95, version) {
        schema.get("ResourceEntry")?.addLongField("ownerId")?.addLongField("userId")
    }

    version = runMigrationStep(96, version) {
        schema.get("ScaffoldEntry")
            ?.addBooleanField("isMounted")
            ?.addBooleanField("isDismantling")
            ?.addBooleanField("scaffoldMachinery")
            ?.addBooleanField("partialFinished")
            ?.addBooleanField("allowDifferentMesaurementSubContractor")
            ?.addBooleanField("applySubContractorMountingLaw")
            ?.addBooleanField("applySubContractorUnmountingLaw")
            ?.addIntField("itemType")
            ?.addIntField("aufmtyp")
            ?.addIntField("durationOfRentalFree")
            ?.addIntField("typeOfTimeWithoutRent")
            ?.addIntField("typeOfTimeIncludingRent")
            ?.addIntField("mountingShareForPerformanceReport")
            ?.addIntField("mountingShareForBilling")
            ?.addIntField("unmountingShareForBilling")
            ?.addIntField("shareOfRentForBilling")
            ?.addIntField("shareOfMountingSubContractor")
            ?.addIntField("shareOfUnmountingSubContractor")
            ?.addIntField("subContractorMounting")
            ?.addIntField("subContractorUnmounting")
            ?.addStringField("dateOfMountingStart")
            ?.addStringField("endDateOfRentalFree")
            ?.addStringField("endDateOfRent")
    }

    version = runMigrationStep(97, version) {
        schema.get("EmployeeEntry")?.addStringField("businessUnit")
    }

    version = runMigrationStep(98, version) {
        schema.get("CommentEntry")?.addStringField("commentType")?.renameField("fid", "targetId")
    }

    // From here on, most lookups use the model class's simpleName. They find the schema class only
    // while the Kotlin class name matches the stored class name; after a model class rename, the
    // ?. would silently skip these steps.
    version = runMigrationStep(99, version) {
        schema.get(WorkingOrderEntry::class.java.simpleName)?.addStringField("date")
    }

    version = runMigrationStep(100, version) {
        schema.get(EmployeeEntry::class.java.simpleName)?.addStringField("displayName")
    }

    // aufmtyp is removed and re-added as a boolean instead of the int from step 96, so the old int
    // values are discarded rather than converted.
    version = runMigrationStep(101, version) {
        schema.get(ScaffoldEntry::class.java.simpleName)?.removeField("aufmtyp")?.addBooleanField("aufmtyp")
    }

    version = runMigrationStep(102, version) {
        schema[WorkingOrderFileEntry::class.java.simpleName]
            ?.addNullableDoubleField("gpsLat")
            ?.addNullableDoubleField("gpsLong")
            ?.addStringField("projectName")
            ?.addStringField("scaffold")
        schema["QuotationRequestFileEntry"]
            ?.addNullableDoubleField("gpsLat")
            ?.addNullableDoubleField("gpsLong")
    }

    version = runMigrationStep(103, version) {
        schema[InvoiceEntry::class.java.simpleName]?.addStringField("type")
        schema.create(DeliveryNoteEntry::class.java.simpleName)
            .addLongField("id")
            .addStringField("type")
            .addStringField("number")
            .addStringField("creationDate")
            .addStringField("date")
            .addLongField("projectId")
            .addLongField("supplierId")
            .addStringField("description")
            .addPrimaryKey("id")
    }

    version = runMigrationStep(104, version) {
        schema[ProfilePictureEntry::class.java.simpleName]?.addStringField("description")
    }

    // Removes HumanEntry, created in step 33, together with its rows.
    version = runMigrationStep(105, version) {
        schema.remove("HumanEntry")
    }

    version = runMigrationStep(106, version) {
        schema.remove("FrameContractEntry")
    }

    // All WorkingOrderFileEntry rows are deleted before id becomes the primary key, so duplicate
    // ids cannot block addPrimaryKey.
    version = runMigrationStep(107, version) {
        realm.where(WorkingOrderFileEntry::class.java.simpleName).findAll().deleteAllFromRealm()
        schema[WorkingOrderFileEntry::class.java.simpleName]
            ?.addPrimaryKey("id")
            ?.addStringField("relType")
            ?.addStringField("relKey")
    }

    // The four documentation classes are created in dependency order. DynamicDocumentationEntry
    // must exist before the template's children list refers to it.
    version = runMigrationStep(108, version) {
        schema.create(DynamicDocumentationSchemaEntry::class.java.simpleName)
            ?.addLongField("id")
            ?.addPrimaryKey("id")
            ?.addStringField("name")
            ?.addStringField("description")
            ?.addStringField("status")
            ?.addLongField("createdBy")
            ?.addStringField("createdOn")
            ?.addLongField("editedBy")
            ?.addStringField("editedOn")

        // values and the later DocumentEntry lists use addRealmListField with String::class.java,
        // so they hold plain strings rather than links to objects.
        schema.create(DynamicDocumentationEntry::class.java.simpleName)
            ?.addIntField("id")
            ?.addStringField("title")
            ?.addStringField("type")
            ?.addBooleanField("required")
            ?.addRealmListField("values", String::class.java)
            ?.addStringField("reportedValue")

        // The template's relation and author fields stay until step 148 removes most of them.
        schema.create(DynamicDocumentationTemplateEntry::class.java.simpleName)
            ?.addIntField("id")
            ?.addPrimaryKey("id")
            ?.addStringField("title")
            ?.addStringField("type")
            ?.addBooleanField("required")
            ?.addRealmListField("children", schema[DynamicDocumentationEntry::class.java.simpleName]!!)
            ?.addNullableIntField("author")
            ?.addNullableIntField("documentId")
            ?.addStringField("documentCreatedOn")
            ?.addStringField("relType")
            ?.addStringField("relKey1")
            ?.addStringField("relKey2")

        schema.create(DocumentEntry::class.java.simpleName)
            ?.addIntField("id")
            ?.addPrimaryKey("id")
            ?.addIntField("author")
            ?.addRealmListField("reportedValues", String::class.java)
            ?.addStringField("templateTitle")
            ?.addStringField("createdOn")
            ?.addRealmListField("titles", String::class.java)
            ?.addRealmListField("types", String::class.java)
            ?.addStringField("relType")
            ?.addStringField("relKey1")
            ?.addStringField("relKey2")
    }

    // intnr and the three rv fields go through the string-to-number helpers. The
    // linkedMeasurements list needs MeasurementEntry to exist. offlineId, added in the same chain,
    // becomes the primary key.
    version = runMigrationStep(109, version) {
        schema[ScaffoldEntry::class.java.simpleName]
            ?.addBooleanField("synced")
            ?.addStringField("syncType")
            ?.addStringField("linkedParentScaffoldPart")
            ?.changeFieldFromStringToLong("intnr")
            ?.addStringField("id")
            ?.addUUIDField("offlineId")
            ?.changeFieldFromStringToInt("rvaufnr")
            ?.changeFieldFromStringToInt("rvuaufnr")
            ?.changeFieldFromStringToInt("rvteilaufnr")
            ?.addRealmListField("linkedMeasurements", schema[MeasurementEntry::class.java.simpleName]!!)
            ?.addPrimaryKey("offlineId")

        // DirectoryOfServiceItemEntry is created here, before MeasurementEntry's selectedDos link
        // refers to it a few lines below.
        schema.create("DirectoryOfServiceItemEntry")
            .addLongField("directoryOfServicesId")
            .addStringField("serviceNo")
            .addStringField("customerNo")
            .addStringField("surchargeCalculationOption")
            .addStringField("description")
            .addStringField("measuringUnitKey")
            .addStringField("unitPrice")
            .addStringField("unitPriceRent")
            .addStringField("id")
            .addPrimaryKey("id")

        // MeasurementEntry is also keyed by offlineId. The selectedDos link looks up
        // DirectoryOfServiceItemEntry with !!, so this part must follow that class's creation.
        schema[MeasurementEntry::class.java.simpleName]
            ?.addStringField("id")
            ?.addUUIDField("offlineId")
            ?.addBooleanField("synced")
            ?.addRealmObjectField("selectedDos", schema["DirectoryOfServiceItemEntry"]!!)
            ?.addPrimaryKey("offlineId")
    }

    version = runMigrationStep(110, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addStringField("lastSynced")
            ?.addStringField("lastMediaSynced")
        schema[ProjectEntry::class.java.simpleName]
            ?.addStringField("lastSynced")
            ?.addStringField("lastMediaSynced")
    }

    // The staff list links TimeEvent rows to EmployeeEntry objects. The class is still named
    // TimeEvent here and is renamed in step 112.
    version = runMigrationStep(111, version) {
        schema["TimeEvent"]?.addRealmListField("staff", schema[EmployeeEntry::class.java.simpleName]!!)
    }

    // The rename must precede the simpleName lookup, which uses the new name. The lambda given
    // with id returns a fresh random UUID string on each call, and id then becomes the primary
    // key, which needs distinct values in existing rows.
    version = runMigrationStep(112, version) {
        schema.rename("TimeEvent", "TimeEventEntry")
        schema[TimeEventEntry::class.java.simpleName]
            ?.addStringField("id") { UUID.randomUUID().toString() }
            ?.addPrimaryKey("id")
    }

    version = runMigrationStep(113, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addStringField("projectName")
    }

    version = runMigrationStep(114, version) {
        schema[TimeEventEntry::class.java.simpleName]?.addBooleanField("checkedInHoursReport")
    }

    // The lambda supplies an empty string for eventTime.
    version = runMigrationStep(115, version) {
        schema[TimeEventEntry::class.java.simpleName]?.addStringField("eventTime") { "" }
    }

    version = runMigrationStep(116, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]?.addIntField("parentId")
    }

    version = runMigrationStep(117, version) {
        schema[DocumentEntry::class.java.simpleName]?.addIntList("parentId")
    }

    version = runMigrationStep(118, version) {
        schema[LiveTickerEntry::class.java.simpleName]?.addStringField("mimeType")
    }

    version = runMigrationStep(119, version) {
        schema[LiveTickerEntry::class.java.simpleName]?.addStringField("relatedFileUploadTime")
    }

    // The children list refers back to ProjectEntry itself, which gives projects a parent and
    // child structure alongside the parentId field.
    version = runMigrationStep(120, version) {
        schema[ProjectEntry::class.java.simpleName]
            ?.addLongField("parentId")
            ?.addRealmListField("children", schema[ProjectEntry::class.java.simpleName]!!)
    }

    version = runMigrationStep(121, version) {
        schema[ScaffoldEntry::class.java.simpleName]
            ?.addNullableDoubleField("latitude")
            ?.addNullableDoubleField("longitude")
            ?.addIntField("createdBy")
    }

    version = runMigrationStep(122, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addStringField("customerName")
    }

    version = runMigrationStep(123, version) {
        // DocumentEntry's id is renamed to documentId here. Step 134 adds a new string id as
        // primary key, and step 148 removes documentId.
        schema[DocumentEntry::class.java.simpleName]
            ?.renameField("id", "documentId")
            ?.addLongField("schemaId")
            ?.addLongList("rowIds")

        schema[DynamicDocumentationTemplateEntry::class.java.simpleName]?.addNullableLongField("documentSchemaId")
    }

    version = runMigrationStep(124, version) {
        schema[ProjectEntry::class.java.simpleName]?.addNullableLongField("projectManager")
    }

    // PermissionGroup is keyed by id. WorkingOrderFileEntry gets a groups int list and an
    // isVisible field with true passed.
    version = runMigrationStep(125, version) {
        schema.create(PermissionGroup::class.java.simpleName)
            ?.addLongField("id")
            ?.addStringField("name")
            ?.addStringField("definition")
            ?.addStringList("permissions")
            ?.addPrimaryKey("id")

        schema[WorkingOrderFileEntry::class.java.simpleName]
            ?.addIntList("groups")
            ?.addBooleanField("isVisible", true)
    }

    // unapprovedEvents links TimeEventEntry rows to other rows of the same class.
    version = runMigrationStep(126, version) {
        schema[TimeEventEntry::class.java.simpleName]
            ?.addLongList("onTopOfTTEs")
            ?.addRealmListField("unapprovedEvents", schema[TimeEventEntry::class.java.simpleName]!!)
    }

    version = runMigrationStep(127, version) {
        schema.create("DirectoryOfServiceEntry")
            .addLongField("id")
            .addStringField("directoryNo")
            .addStringField("directoryVersion")
            .addStringField("directoryName")
            .addStringField("description")
            .addStringField("type")
            .addPrimaryKey("id")

        schema["DirectoryOfServiceItemEntry"]?.addStringField("quotationText")
    }

    // idYear, added in step 15, becomes InvoiceEntry's primary key, which requires unique idYear
    // values across existing invoices.
    version = runMigrationStep(128, version) {
        schema[InvoiceEntry::class.java.simpleName]?.addPrimaryKey("idYear")
    }

    // The null is cast to String? so that the call receives a string-typed null as its second
    // argument. Steps 133, 173, 207 and 215 use the same form.
    version = runMigrationStep(129, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]?.addStringField("defaultValue", null as String?)
    }

    // driver is renamed to drivers and then converted to an int list under its new name. The
    // per-vehicle fields leave VehicleStateEntry for a list of the new VehicleInfoEntry class; the
    // removed values are not copied into that list.
    version = runMigrationStep(130, version) {
        schema[TimeTrackEvent::class.java.simpleName]
            ?.renameField("driver", "drivers")
            ?.changeFieldFromIntToIntList("drivers")

        val vehicleInfoSchema = schema.create(VehicleInfoEntry::class.java.simpleName)
            ?.addIntField("employeeNo")
            ?.addFloatField("mileage")
            ?.addIntField("resourceId")
            ?.addIntField("tripId")
            ?.addStringField("tripType")

        schema[VehicleStateEntry::class.java.simpleName]
            ?.removeField("tripType")
            ?.removeField("tripId")
            ?.removeField("mileage")
            ?.removeField("resourceId")
            ?.removeField("employeeNo")
            ?.addRealmListField("vehicles", vehicleInfoSchema!!)
    }

    version = runMigrationStep(131, version) {
        schema[VehicleInfoEntry::class.java.simpleName]?.addLongList("coDrivers")
    }

    version = runMigrationStep(132, version) {
        // reportedValue is renamed before the list conversion, so the helper finds it under
        // reportedValues. DocumentEntry gets a children list of DynamicDocumentationEntry and
        // drops its flat parentId, types, titles, reportedValues and rowIds fields without moving
        // their contents.
        schema[DynamicDocumentationEntry::class.java.simpleName]
            ?.renameField("reportedValue", "reportedValues")
            ?.changeFieldFromStringToStringList("reportedValues")

        schema[DocumentEntry::class.java.simpleName]?.let { documentSchema ->
            documentSchema.addRealmList<DynamicDocumentationEntry>("children", schema)
            documentSchema.removeField("parentId")
                ?.removeField("types")
                ?.removeField("titles")
                ?.removeField("reportedValues")
                ?.removeField("rowIds")
        }
    }

    version = runMigrationStep(133, version) {
        schema[DocumentEntry::class.java.simpleName]?.addStringField("originDocumentId", null as String?)
        schema[DynamicDocumentationTemplateEntry::class.java.simpleName]?.addStringField("originDocumentId", null as String?)
    }

    // The old primary key on documentId is removed first. A new string id filled from random UUIDs
    // then becomes the key, and existing documents get synced with true passed.
    version = runMigrationStep(134, version) {
        schema[DocumentEntry::class.java.simpleName]
            ?.removePrimaryKey()
            ?.addStringField("id") { UUID.randomUUID().toString() }
            ?.addPrimaryKey("id")
            ?.addBooleanField("synced", true)
        schema[DynamicDocumentationTemplateEntry::class.java.simpleName]?.addNullableLongField("schemaId")
    }

    version = runMigrationStep(135, version) {
        schema[DynamicDocumentationTemplateEntry::class.java.simpleName]?.addLongField("localId")
        schema[DocumentEntry::class.java.simpleName]?.addLongField("localId")
    }

    version = runMigrationStep(136, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]?.addStringField("hint")
    }

    version = runMigrationStep(137, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addStringField("workingOrderTitle")
            ?.addStringField("workingOrderDescription")
    }

    version = runMigrationStep(138, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]
            ?.addLongField("indentationLevel")
            ?.addRealmList<DynamicDocumentationEntry>("headerChildren", schema)
    }

    version = runMigrationStep(139, version) {
        schema[LiveTickerEntry::class.java.simpleName]
            ?.addStringField("clientApplication")
            ?.addStringField("employeeDisplayName")
    }

    version = runMigrationStep(140, version) {
        schema[ProjectEntry::class.java.simpleName]
            ?.addLongField("commercialContactKey")
            ?.addStringField("commercialContactDisplayName")
            ?.addLongField("technicalContactKey")
            ?.addStringField("technicalContactDisplayName")
    }

    // externalProjectNumber, a long since step 63, goes through changeFieldFromLongToString.
    version = runMigrationStep(141, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addStringField("externalWorkingOrderNo")
        schema[ProjectEntry::class.java.simpleName]?.changeFieldFromLongToString("externalProjectNumber")
    }

    // The selectedDos link is removed in the same step, before its target class
    // DirectoryOfServiceItemEntry is dropped. OversizesPositionEntry is created before
    // OversizesHeadEntry, whose positions list refers to it.
    version = runMigrationStep(142, version) {
        schema[MeasurementEntry::class.java.simpleName]?.removeField("selectedDos")
        schema[DynamicDocumentationEntry::class.java.simpleName]?.addStringField("rawType")
        schema.remove("DirectoryOfServiceEntry")
        schema.remove("DirectoryOfServiceItemEntry")

        // itemType receives OversizesItemType.Position.apiValue as its second argument.
        schema.create(OversizesPositionEntry::class.java.simpleName)
            .addUUIDField("id")
            .addStringField("desc")
            .addStringField("detailDesc")
            .addStringField("itemType", OversizesItemType.Position.apiValue)
            .addDoubleField("quantity")
            .addDoubleField("quantityDepth")
            .addDoubleField("quantityHeight")
            .addDoubleField("quantityLength")
            .addIntField("subItemsAvailableInformation")
            .addStringField("serviceItemNo")
            .addPrimaryKey("id")

        val headSchema = schema.create(OversizesHeadEntry::class.java.simpleName)
            .addUUIDField("id")
            .addLongField("projectId")
            .addLongField("customerId")
            .addStringField("detailDesc")
            .addStringField("evaluationDate")
            .addStringField("updatedAt")
            .addLongField("updatedBy")
        // The list and the primary key are added in separate statements after create, with the key
        // set last.
        headSchema.addRealmList<OversizesPositionEntry>("positions", schema)
        headSchema.addPrimaryKey("id")
    }

    version = runMigrationStep(143, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]?.removeField("type")
    }

    version = runMigrationStep(144, version) {
        schema[OversizesPositionEntry::class.java.simpleName]?.addStringField("titleHeadId")
    }

    version = runMigrationStep(145, version) {
        schema[DynamicDocumentationSchemaEntry::class.java.simpleName]?.addStringField("applicableFor")
    }

    version = runMigrationStep(146, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]?.addStringField("skipMessage")
    }

    version = runMigrationStep(147, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]?.addBooleanField("collapsed", true)
    }

    // Strips eleven fields from the template class. DocumentEntry loses documentId, which was
    // renamed from id in step 123.
    version = runMigrationStep(148, version) {
        schema[DynamicDocumentationTemplateEntry::class.java.simpleName]
            ?.removeField("documentSchemaId")
            ?.removeField("author")
            ?.removeField("documentId")
            ?.removeField("originDocumentId")
            ?.removeField("documentCreatedOn")
            ?.removeField("relType")
            ?.removeField("relKey1")
            ?.removeField("relKey2")
            ?.removeField("localId")
            ?.removeField("type")
            ?.removeField("required")
        schema[DocumentEntry::class.java.simpleName]?.removeField("documentId")
    }

    version = runMigrationStep(149, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addStringField("contactPersonName")
            ?.addStringField("contactPersonMobile")
            ?.addStringField("contactPersonPhone")
    }

    // persistState is added with -1 passed.
    version = runMigrationStep(150, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addStringField("startTime")
            ?.addStringField("workingOrderDescription")
            ?.addStringField("address")
            ?.addIntField("persistState", -1)
            ?.addStringField("shortDesc")
            ?.addStringField("constructionSiteCity")
            ?.addStringField("constructionSiteZip")
            ?.addStringField("constructionSiteName")
    }

    version = runMigrationStep(151, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addLongList("rawNonHumanResources")
    }

    version = runMigrationStep(152, version) {
        // Colors that are not hex values are reset
        schema[ProjectEntry::class.java.simpleName]
            ?.addIntField("childrenLayer", 0)
            ?.removeField("projectManager")
            ?.transform { obj ->
                val value = obj.getString("color")
                // Example: "#FF8800" and null are kept, and "red" becomes null. childrenLayer is
                // added with 0 and removed again in step 161, and the projectManager field from
                // step 124 is dropped.
                if (value != null && !value.startsWith("#")) {
                    obj.setString("color", null)
                }
            }
        // WorkingOrderEntry colors get the same rule in a separate transform, because that class
        // has its own color field from step 79.
        schema[WorkingOrderEntry::class.java.simpleName]?.transform { obj ->
            val value = obj.getString("color")
            if (value != null && !value.startsWith("#")) {
                obj.setString("color", null)
            }
        }
    }

    // Removes VehicleEntry, created in step 4, together with its rows.
    version = runMigrationStep(153, version) {
        schema.remove("VehicleEntry")
    }

    version = runMigrationStep(154, version) {
        schema[ProjectEntry::class.java.simpleName]?.addStringList("codes")
    }

    // PrintOptionEntry must exist before DocumentEntry's printOptions list is added. Step 158
    // changes its id from long to string.
    version = runMigrationStep(155, version) {
        schema.create(PrintOptionEntry::class.java.simpleName)
            ?.addLongField("id")
            ?.addStringField("printName")
            ?.addStringField("printUrl")
            ?.addPrimaryKey("id")
        schema[DocumentEntry::class.java.simpleName]?.addRealmList<PrintOptionEntry>("printOptions", schema)
    }

    version = runMigrationStep(156, version) {
        schema[ProjectEntry::class.java.simpleName]?.addStringField("siteName")
    }

    version = runMigrationStep(157, version) {
        schema[DocumentEntry::class.java.simpleName]?.addBooleanField("active", true)
    }

    version = runMigrationStep(158, version) {
        schema[PrintOptionEntry::class.java.simpleName]?.changeFieldFromLongToString("id")
    }

    version = runMigrationStep(159, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]?.addNullableLongField("displayInside")
    }

    version = runMigrationStep(160, version) {
        schema[ProjectEntry::class.java.simpleName]
            ?.addNullableDoubleField("gpsLat")
            ?.addNullableDoubleField("gpsLong")
    }

    version = runMigrationStep(161, version) {
        schema[ProjectEntry::class.java.simpleName]?.removeField("childrenLayer")
    }

    version = runMigrationStep(162, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addNullableIntField("position")
    }

    version = runMigrationStep(163, version) {
        schema[DocumentEntry::class.java.simpleName]?.addStringField("offlineId")
    }

    version = runMigrationStep(164, version) {
        schema[DynamicDocumentationEntry::class.java.simpleName]
            ?.addStringField("virtualAssistantImage")
            ?.addStringField("virtualAssistantText")
        schema[DynamicDocumentationSchemaEntry::class.java.simpleName]
            ?.addStringField("virtualAssistantImage")
            ?.addStringField("virtualAssistantText")
    }

    version = runMigrationStep(165, version) {
        schema[PhotoRankingEntry::class.java.simpleName]?.addIntField("likeCount")
    }

    // ClassificationInfoEntry is kept in a local variable, so WorkingOrderEntry can link it as a
    // single object without a second lookup.
    version = runMigrationStep(166, version) {
        schema.create(WorkingOrderFilterEntry::class.java.simpleName)
            ?.addStringField("id")
            ?.addStringField("type")
            ?.addStringField("_nameDE")
            ?.addStringField("_nameEN")
            ?.addStringList("_valuesDE")
            ?.addStringList("_valuesEN")
            ?.addStringList("logic")
            ?.addPrimaryKey("id")

        val classificationSchema = schema.create(ClassificationInfoEntry::class.java.simpleName)
            .addIntField("id")
            .addStringField("errorCode")
            .addStringField("errorClass")
            .addStringField("craft")
            .addStringField("testTimestamp")
            .addStringField("installationLocation")
            .addStringField("assignment")
            .addStringField("carriage")
            .addStringField("qmf3")
            .addPrimaryKey("id")
        schema[WorkingOrderEntry::class.java.simpleName]?.addRealmObjectField("classificationInfo", classificationSchema)
    }

    version = runMigrationStep(167, version) {
        schema[DocumentEntry::class.java.simpleName]?.addStringField("summary")
    }

    version = runMigrationStep(168, version) {
        // LiveTickerEntry rows are deleted first because the new string id becomes the primary key
        // immediately, and existing rows would share the same value. ChatRoomMemberEntry and
        // LiveTickerEntry must exist before ChatRoomEntry's two lists refer to them.
        realm.where(LiveTickerEntry::class.java.simpleName).findAll().deleteAllFromRealm()
        schema[LiveTickerEntry::class.java.simpleName]
            ?.addStringField("id")
            ?.addPrimaryKey("id")

        schema.create(ChatRoomMemberEntry::class.java.simpleName)
            .addStringField("id")
            .addPrimaryKey("id")
            .addIntField("chatRoomId")
            .addLongField("employeeId")
            .addStringField("displayName")
            .addStringField("joinedAt")

        schema.create(ChatRoomEntry::class.java.simpleName)
            .addLongField("id")
            .addPrimaryKey("id")
            .addRealmListField("currentMembers", schema[ChatRoomMemberEntry::class.java.simpleName]!!)
            .addRealmListField("comments", schema[LiveTickerEntry::class.java.simpleName]!!)
            .addStringField("name")
            .addStringField("relType")
            .addStringField("relKey")

        schema[PhotoEntry::class.java.simpleName]?.addLongField("chatRoomId")
        schema[CommentEntry::class.java.simpleName]
            ?.addStringField("relType")
            ?.addLongField("relKey1")
            ?.addNullableLongField("relKey2")
    }

    version = runMigrationStep(169, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addRealmListField("schemas", schema[DynamicDocumentationTemplateEntry::class.java.simpleName]!!)
    }

    // Existing quotation requests get PERSIST_STATE.SHOW.constant as persistState.
    version = runMigrationStep(170, version) {
        schema[QuotationRequestEntry::class.java.simpleName]?.addIntField("persistState", PERSIST_STATE.SHOW.constant)
    }

    // The documents list needs DocumentEntry, created in step 108. WOColorIndicatorEntry is keyed
    // by id and stores its logic as a string list.
    version = runMigrationStep(171, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addRealmListField("documents", schema[DocumentEntry::class.java.simpleName]!!)
        schema.create(WOColorIndicatorEntry::class.java.simpleName)
            .addStringField("id")
            .addIntField("sortOrder")
            .addStringField("colorCode")
            .addStringList("logic")
            .addPrimaryKey("id")
    }

    // DefaultDocumentChild is created before DefaultDocument, whose children list uses the local
    // schema reference.
    version = runMigrationStep(172, version) {
        schema.create(WorkflowAutomation::class.java.simpleName)
            .addStringField("id")
            .addStringField("_trigger")
            .addBooleanField("finishRelatedWo")
            .addStringList("createDefaultDocuments")
            .addPrimaryKey("id")
        schema[DynamicDocumentationTemplateEntry::class.java.simpleName]?.addStringList("workflowAutomationIds")
        schema[WorkingOrderEntry::class.java.simpleName]?.addStringList("workflowAutomationIds")

        val defaultDocumentChildSchema = schema.create(DefaultDocumentChild::class.java.simpleName)
            .addStringField("id")
            .addStringField("title")
            .addStringField("type")
            .addBooleanField("required")
            .addStringList("reportedValues")
            .addPrimaryKey("id")
        schema.create(DefaultDocument::class.java.simpleName)
            .addStringField("id")
            .addLongField("schemaId")
            .addStringField("title")
            .addStringField("type")
            .addBooleanField("required")
            .addRealmListField("children", defaultDocumentChildSchema)
            .addPrimaryKey("id")
    }

    version = runMigrationStep(173, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addStringField("updatedAt", null as String?)
    }

    version = runMigrationStep(174, version) {
        schema[LiveTickerEntry::class.java.simpleName]?.addLongField("relatedChatRoomId")
        schema[WorkingOrderFileEntry::class.java.simpleName]?.addLongField("chatRoomId")
        // For PhotoEntry, only the nullability of chatRoomId from step 168 changes; step 206
        // removes the field.
        schema[PhotoEntry::class.java.simpleName]?.setNullable("chatRoomId", true)
        schema[CommentEntry::class.java.simpleName]?.addNullableLongField("parentFid")
    }

    version = runMigrationStep(175, version) {
        schema[ResourceEntry::class.java.simpleName]?.addStringField("bleGroupEnum")
    }

    version = runMigrationStep(176, version) {
        schema[ProjectEntry::class.java.simpleName]?.addBooleanField("hasSubProjects", false)
    }

    // The participants list takes participantSchema!!, which throws if the ParticipantEntry chain
    // returned null. technicalContactKey from step 140 stays, while the other three contact fields
    // go.
    version = runMigrationStep(177, version) {
        val participantSchema = schema.create(ParticipantEntry::class.java.simpleName)
            ?.addLongField("employeeNo")
            ?.addUUIDField("compoundKey")
            ?.addStringField("role")
            ?.addPrimaryKey("compoundKey")
        schema[ProjectEntry::class.java.simpleName]
            ?.removeField("commercialContactKey")
            ?.removeField("commercialContactDisplayName")
            ?.removeField("technicalContactDisplayName")
            ?.addRealmListField("participants", participantSchema!!)
    }

    version = runMigrationStep(178, version) {
        schema[DocumentEntry::class.java.simpleName]
            ?.addBooleanField("isInnerDocument")
            ?.addStringField("outerDocumentOfflineId")
    }

    version = runMigrationStep(179, version) {
        schema[DocumentEntry::class.java.simpleName]?.addBooleanField("_containsAllSignatures")
    }

    version = runMigrationStep(180, version) {
        schema[LiveTickerEntry::class.java.simpleName]?.addIntField("relatedProjectFiscalYear")
    }

    version = runMigrationStep(181, version) {
        schema[DocumentEntry::class.java.simpleName]?.addBooleanField("_containsAllNonRequiredSignatures")
    }

    // Steps 182 and 188 hand only the schema to RealmMigrations, while steps 195 and 212 pass the
    // whole DynamicRealm.
    version = runMigrationStep(182, version) {
        RealmMigrations.migrate182_183(schema)
    }

    version = runMigrationStep(183, version) {
        schema[CommentEntry::class.java.simpleName]?.addStringField("editedOn")
    }

    // LabelEntry is created by string name, and its children list points back at itself. Later
    // steps look it up by LabelEntry's simpleName.
    version = runMigrationStep(184, version) {
        schema.create("LabelEntry")
            ?.addLongField("id")
            ?.addPrimaryKey("id")
            ?.addStringField("enumName")
            ?.addStringField("displayText")
            ?.addNullableLongField("colorCode")
            ?.addRealmListField("children", schema["LabelEntry"]!!)
        schema[WorkingOrderFileEntry::class.java.simpleName]?.addLongList("labelIds")
    }

    version = runMigrationStep(185, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addStringField("customerPhone")
            ?.addStringField("customerCity")
            ?.addStringField("customerZip")
            ?.addStringField("customerAddress")
    }

    // colorCode switches from a nullable long to a string by being removed and re-added, so
    // existing color codes are lost rather than converted.
    version = runMigrationStep(186, version) {
        schema[LabelEntry::class.java.simpleName]
            ?.removeField("colorCode")
            ?.addStringField("colorCode")
    }

    version = runMigrationStep(187, version) {
        schema[TimeTrackEvent::class.java.simpleName]
            ?.addStringField("comment")
            ?.addLongList("coDrivers")
        schema[TimeEventEntry::class.java.simpleName]?.addStringField("task")
    }

    version = runMigrationStep(188, version) {
        RealmMigrations.migrate187_188(schema)
    }

    // Renaming to underscore-prefixed names keeps the stored paths under the new names instead of
    // dropping them.
    version = runMigrationStep(189, version) {
        schema[PhotoEntry::class.java.simpleName]
            ?.renameField("filePath", "_filePath")
            ?.addStringField("fileName")
            ?.addStringField("fileExtension")
        schema[InvoiceMediaEntry::class.java.simpleName]?.renameField("path", "_path")
        schema[ProfilePictureEntry::class.java.simpleName]
            ?.renameField("path", "_path")
            ?.addStringField("fileName")
            ?.addStringField("fileExtension")
    }

    version = runMigrationStep(190, version) {
        schema.remove("UpdateNoteEntry")
    }

    version = runMigrationStep(191, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addStringField("endTime")
    }

    // If the create chain yields null, the elvis return ends the lambda early without adding the
    // subProjectCodes list. runMigrationStep still advances the counter.
    version = runMigrationStep(192, version) {
        val projectQrCodeSchema = schema.create(ProjectQrCodeEntry::class.java.simpleName)
            ?.addStringField("id")
            ?.addPrimaryKey("id")
            ?.addStringField("codeTypeRaw")
            ?.addStringField("codeValue")
            ?.addStringField("projectNo")
            ?.addIntField("projectYear")
            ?: return@runMigrationStep
        schema[ProjectEntry::class.java.simpleName]?.addRealmListField("subProjectCodes", projectQrCodeSchema)
    }

    version = runMigrationStep(193, version) {
        schema[ProjectEntry::class.java.simpleName]
            ?.addStringField("lastEditedOn")
            ?.addIntField("chatMessagesCount")
            ?.addIntField("documentsCount")
            ?.addIntField("filesCount")
    }

    // The primary key moves from id to a new compoundKey that is filled with random UUID strings.
    version = runMigrationStep(194, version) {
        schema[WorkingOrderFileEntry::class.java.simpleName]
            ?.removePrimaryKey()
            ?.addStringField("compoundKey") { UUID.randomUUID().toString() }
            ?.addPrimaryKey("compoundKey")
    }

    version = runMigrationStep(195, version) {
        RealmMigrations.migrate195_196(realm)
    }

    // Empty step that only moves the counter from 196 to 197. Without it, the counter would stay
    // at 196 and every later step would be skipped.
    version = runMigrationStep(196, version) {
    }

    version = runMigrationStep(197, version) {
        schema[LiveTickerEntry::class.java.simpleName]
            ?.addStringField("relatedScaffoldId")
            ?.addStringField("relatedScaffoldName")
    }

    // Deletes every ScaffoldEntry row and leaves the schema untouched.
    version = runMigrationStep(198, version) {
        realm.where(ScaffoldEntry::class.java.simpleName).findAll().deleteAllFromRealm()
    }

    version = runMigrationStep(199, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addLongField("lastCommentPnr")
            ?.addStringField("lastCommentName")
            ?.addStringField("lastCommentText")
            ?.addStringField("lastCommentType")
            ?.addStringField("lastCommentTimestamp")
    }

    version = runMigrationStep(200, version) {
        schema[VehicleStateEntry::class.java.simpleName]?.addNullableIntField("signalStrength")
    }

    version = runMigrationStep(201, version) {
        schema[WorkingOrderFileEntry::class.java.simpleName]?.addFloatField("rotationDegrees")
    }

    version = runMigrationStep(202, version) {
        schema[LabelEntry::class.java.simpleName]?.addNullableLongField("parentId")
    }

    // rawNonHumanResources from step 151 is removed. preplannedResources, a string since step 31,
    // goes through changeFieldFromStringToLongList.
    version = runMigrationStep(203, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.removeField("rawNonHumanResources")
            ?.changeFieldFromStringToLongList("preplannedResources")
    }

    // The lambda reads the device calendar's current year, so existing projects get the year in
    // which the migration runs, not a year taken from their data.
    version = runMigrationStep(204, version) {
        schema[ProjectEntry::class.java.simpleName]?.addIntField("fiscalYear") {
            Calendar.getInstance().get(Calendar.YEAR)
        }
    }

    version = runMigrationStep(205, version) {
        schema[DocumentEntry::class.java.simpleName]?.addLongList("groupIds")
    }

    // The old relation fields project, wo, chatRoomId and requestId are removed without moving
    // their values into relType and relKey, and the new uid becomes the primary key. Existing live
    // ticker rows get isSynced with true passed.
    version = runMigrationStep(206, version) {
        schema[PhotoEntry::class.java.simpleName]
            ?.removeField("project")
            ?.removeField("wo")
            ?.removeField("chatRoomId")
            ?.removeField("requestId")
            ?.addStringField("relType")
            ?.addStringField("relKey")
            ?.addStringField("uid")
            ?.addPrimaryKey("uid")
        schema[LiveTickerEntry::class.java.simpleName]?.addBooleanField("isSynced", true)
    }

    // FileLabelEntry, the label class from steps 29 and 44, is removed. Every LabelEntry row is
    // deleted in the transform before the primary key moves from id to labelId.
    version = runMigrationStep(207, version) {
        schema.remove("FileLabelEntry")
        schema[LabelEntry::class.java.simpleName]
            ?.transform { obj -> obj.deleteFromRealm() }
            ?.removePrimaryKey()
            ?.renameField("id", "labelId")
            ?.addPrimaryKey("labelId")
            ?.addStringField("_baseEntity")
            ?.addStringField("_relatableEntity", null as String?)
        schema[PhotoEntry::class.java.simpleName]?.addLongList("labels")
    }

    version = runMigrationStep(208, version) {
        schema[DocumentEntry::class.java.simpleName]?.addLongList("labelIds")
    }

    version = runMigrationStep(209, version) {
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.addStringList("associatedWorkingOrders")
            ?.addDoubleField("plannedTravelTime")
    }

    version = runMigrationStep(210, version) {
        schema[TimeEventEntry::class.java.simpleName]?.addLongList("relatedUids")
    }

    // The new _syncStatus gets "SYNCED" from the lambda before the old synced boolean is removed.
    // The old per-row values are never read.
    version = runMigrationStep(211, version) {
        schema[CommentEntry::class.java.simpleName]
            ?.addStringField("_syncStatus") { "SYNCED" }
            ?.removeField("synced")
    }

    version = runMigrationStep(212, version) {
        RealmMigrations.migrate212_213(realm)
    }

    version = runMigrationStep(213, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addLongList("driverIds")
    }

    version = runMigrationStep(214, version) {
        schema[DocumentEntry::class.java.simpleName]?.addStringField("tag")
    }

    version = runMigrationStep(215, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addStringField("lastRating", null as String?)
    }

    version = runMigrationStep(216, version) {
        schema[ProjectEntry::class.java.simpleName]?.addStringField("statusEnum")
    }

    version = runMigrationStep(217, version) {
        schema[ProjectEntry::class.java.simpleName]?.addLongList("labelIds")
    }

    version = runMigrationStep(218, version) {
        schema[DocumentEntry::class.java.simpleName]?.addStringList("availableActions")
        schema[DynamicDocumentationSchemaEntry::class.java.simpleName]?.addStringList("availableActions")
    }

    version = runMigrationStep(219, version) {
        schema[OversizesPositionEntry::class.java.simpleName]
            ?.addStringField("state")
            ?.addStringField("colorCode")
            ?.addStringField("measuringKey")
            ?.addDoubleField("reportedQuantity")
        // Project relations move from projectId to relType/relKey
        schema[OversizesHeadEntry::class.java.simpleName]
            ?.addStringField("relType")
            ?.addStringField("relKey")
            ?.transform { obj ->
                val projectId = obj.getLong("projectId")
                // A projectId of 0 counts as no project and leaves relType and relKey as they are.
                // Example: projectId 42 gives relType RelType.Project.rawType and relKey "42".
                // projectId is removed only after the transform has read it.
                if (projectId == 0L) {
                    return@transform
                }
                obj.setString("relType", RelType.Project.rawType)
                obj.setString("relKey", projectId.toString())
            }
            ?.removeField("projectId")
    }

    version = runMigrationStep(220, version) {
        // Staff lists are wrapped in '|' and separated by '|'
        schema[WorkingOrderEntry::class.java.simpleName]
            ?.removeField("state")
            ?.transform { obj ->
                val preplannedStaff = obj.getString("preplannedStaff")
                // Example: "12,34" becomes "|12,34|" and then "|12|34|". Null or blank staff
                // strings are written back unchanged. activeStaff gets the same rewrite below, and
                // the state field is removed before the transform runs.
                obj.setString(
                    "preplannedStaff",
                    if (!preplannedStaff.isNullOrBlank()) preplannedStaff.addPrefix("|").addSuffix("|").replace(",", "|")
                    else preplannedStaff
                )
                val activeStaff = obj.getString("activeStaff")
                obj.setString(
                    "activeStaff",
                    if (!activeStaff.isNullOrBlank()) activeStaff.addPrefix("|").addSuffix("|").replace(",", "|")
                    else activeStaff
                )
            }
    }

    version = runMigrationStep(221, version) {
        schema[WorkingOrderFileEntry::class.java.simpleName]?.addStringField("workingOrderTask")
    }

    version = runMigrationStep(222, version) {
        schema[ProjectEntry::class.java.simpleName]?.addBooleanField("hasActiveSubProjects", false)
        // Besides the schema change, this step clears the stored project sync timestamp in Prefs.
        // That write happens outside the Realm file, so a later failure in the migration does not
        // undo it.
        Prefs.lastProjectSyncTimeStamp = null
    }

    // userId becomes nullable first, and then any value at or below 0 turns into null. Example: 0
    // and -5 become null, while 17 stays.
    version = runMigrationStep(223, version) {
        schema[ResourceEntry::class.java.simpleName]
            ?.setNullable("userId", true)
            ?.transform { obj ->
                if (obj.getLong("userId") <= 0L) {
                    obj.setNull("userId")
                }
            }
    }

    version = runMigrationStep(224, version) {
        schema[OversizesPositionEntry::class.java.simpleName]
            ?.addLongList("reportedWorkers")
            ?.addLongList("reportedCoWorkers")
    }

    version = runMigrationStep(225, version) {
        schema[OversizesHeadEntry::class.java.simpleName]?.addBooleanField("isPending", false)
    }

    version = runMigrationStep(226, version) {
        schema[PhotoEntry::class.java.simpleName]?.addLongList("permissionGroupIds")
    }

    version = runMigrationStep(227, version) {
        schema.remove("QuotationRequestFileEntry")
    }

    version = runMigrationStep(228, version) {
        schema[DocumentEntry::class.java.simpleName]?.addBooleanField("isPending")
    }

    version = runMigrationStep(229, version) {
        schema[OversizesPositionEntry::class.java.simpleName]?.addNullableLongField("directoryOfServiceId")
    }

    version = runMigrationStep(230, version) {
        schema[ProjectEntry::class.java.simpleName]?.addLongList("schemaIds")
    }

    version = runMigrationStep(231, version) {
        schema[WorkingOrderEntry::class.java.simpleName]?.addLongList("labelIds")
    }

    version = runMigrationStep(232, version) {
        schema[ScaffoldEntry::class.java.simpleName]
            ?.addStringField("approvedHours")
            ?.addIntField("workingOrdersLinkedCount")
    }

    // Every CommentEntry row is deleted before id becomes the primary key, so duplicate ids in
    // existing rows cannot block the key.
    version = runMigrationStep(233, version) {
        schema[CommentEntry::class.java.simpleName]
            ?.transform { obj -> obj.deleteFromRealm() }
            ?.addPrimaryKey("id")
    }

    version = runMigrationStep(234, version) {
        schema[OversizesPositionEntry::class.java.simpleName]
            ?.addStringField("relType")
            ?.addStringField("relKey")
    }

    version = runMigrationStep(235, version) {
        schema[ScaffoldEntry::class.java.simpleName]?.addStringField("detailDescription")
    }

    // Removes three fields from WorkingOrderFileEntry: chatRoomId from step 174, workingOrder from
    // step 11, and project.
    version = runMigrationStep(236, version) {
        schema[WorkingOrderFileEntry::class.java.simpleName]
            ?.removeField("chatRoomId")
            ?.removeField("workingOrder")
            ?.removeField("project")
    }

    // Last step. It raises the counter to 238, which equals REALM_VERSION.
    version = runMigrationStep(237, version) {
        schema[TaskEntry::class.java.simpleName]?.addStringField("parentTaskId")
    }
}

/**
 * Builds the configuration, makes it Realm's default and returns it, so it must run before code
 * that opens the default Realm. The migration lambda forwards Realm's three arguments to
 * migrateSchema. Queries and writes are allowed on the UI thread, and RealmFlowFactory gets false
 * for its frozen-objects flag.
 */
fun updateRealmDatabase(isTest: Boolean = false): RealmConfiguration {
    val builder = RealmConfiguration.Builder()
        .schemaVersion(REALM_VERSION.toLong())
        .allowQueriesOnUiThread(true)
        .allowWritesOnUiThread(true)
        .flowFactory(RealmFlowFactory(false))
        .migration { realm, oldVersion, newVersion -> migrateSchema(realm, oldVersion, newVersion) }
    // The builder methods change the builder in place, so inMemory and name take effect even
    // though their return values are ignored. Tests get an in-memory Realm named test-realm built
    // from the same migration settings.
    val realmConfig = if (isTest) {
        builder.inMemory()
        builder.name("test-realm")
        builder.build()
    } else {
        builder.build()
    }
    // With this default configuration, later Realm.getDefaultInstance() calls open this file, and
    // if its stored version is older, migrateSchema runs first.
    Realm.setDefaultConfiguration(realmConfig)
    return realmConfig
}
