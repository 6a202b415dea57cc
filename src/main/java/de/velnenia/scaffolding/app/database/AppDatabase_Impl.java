/*
 * Defines the concrete Room database: it creates an SQLite schema of 26 tables, checks an opened
 * file against that schema, and lists seven automatic migrations that bring a file from version 13
 * up to 20. It also hands out one lazily built DAO per feature. Room drives the open helper built
 * in createOpenHelper: createAllTables runs for a new file and the migrations for an older one,
 * then onValidateSchema compares the result. onOpen runs on every open and turns on foreign keys
 * and the invalidation tracker. Each table name appears in creation, drop, validation, clearing
 * and the tracker list, and all five must change together.
 */
package de.velnenia.scaffolding.app.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesDaoRoom;
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.attendanceReport.database.AttendanceReportDaoRoom;
import de.velnenia.scaffolding.app.features.attendanceReport.database.AttendanceReportDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.availableActions.database.AvailableActionsDaoRoom;
import de.velnenia.scaffolding.app.features.availableActions.database.AvailableActionsDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.entitystatus.database.EntityStatusDaoRoom;
import de.velnenia.scaffolding.app.features.entitystatus.database.EntityStatusDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.matrixmeasurement.database.MatrixMeasurementDaoRoom;
import de.velnenia.scaffolding.app.features.matrixmeasurement.database.MatrixMeasurementDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizePostActionsDaoRoom;
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizePostActionsDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizesDaoRoom;
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizesDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.tools.database.ToolsDaoRoom;
import de.velnenia.scaffolding.app.features.tools.database.ToolsDaoRoom_Impl;
import de.velnenia.scaffolding.app.features.user.UserDaoRoom;
import de.velnenia.scaffolding.app.features.user.UserDaoRoom_Impl;
import de.velnenia.scaffolding.app.workers.WoStatusDao;
import de.velnenia.scaffolding.app.workers.WoStatusDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instances, one per accessor below. Each field stays null until its accessor is
  // first called and is then reused for the life of this database object. volatile lets the
  // unlocked null check in the accessor see a fully built object that another thread wrote,
  // instead of a half-constructed one.
  private volatile UpdateNotesDaoRoom _updateNotesDao;

  private volatile UserDaoRoom _userDao;

  private volatile MatrixMeasurementDaoRoom _matrixMeasurementDao;

  private volatile WoStatusDao _woStatusDao;

  private volatile EntityStatusDaoRoom _entityStatusDao;

  private volatile AvailableActionsDaoRoom _availableActionsDao;

  private volatile OversizesDaoRoom _oversizesDao;

  // Backs oversizesPostDao, not oversizesDao. The field name follows the accessor, not the
  // OversizePostActionsDaoRoom type it holds.
  private volatile OversizePostActionsDaoRoom _oversizesPostDao;

  private volatile AttendanceReportDaoRoom _attendanceReportDao;

  private volatile ToolsDaoRoom _toolsDao;

  // Builds the SupportSQLiteOpenHelper Room uses for its connections. The callback is a
  // RoomOpenHelper wrapping the anonymous delegate below, so schema creation, destructive rebuild,
  // migration, validation and the open hooks all pass through that delegate. The two strings after
  // the delegate are the identity hash and legacy hash that RoomOpenHelper checks against
  // room_master_table on later opens.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 20 is the schema version this delegate creates and validates. A file at a lower version is
    // migrated first, and the last auto-migration listed in getAutoMigrations ends at 20, so this
    // number and that chain must move together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(20) {
      // Runs only for a brand-new file. Parents need not come before children: SQLite resolves a
      // FOREIGN KEY target when rows are written, not when the table is created. That is why
      // UpdateNotesChild can name UpdateNotesHead before that table exists.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Each row belongs to a head through headId. Deleting a head deletes its children.
        // Changing a head's id is not carried over (ON UPDATE NO ACTION), so with foreign keys on,
        // such an update fails while any child still points at the old id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UpdateNotesChild` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `htmlContent` TEXT NOT NULL, `headId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`headId`) REFERENCES `UpdateNotesHead`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the foreign-key column, so cascade deletes and lookups by head touch only
        // matching children rather than scanning the table. onValidateSchema expects exactly this
        // index name and column.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_UpdateNotesChild_headId` ON `UpdateNotesChild` (`headId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `UpdateNotesHead` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `timeoutDelaySeconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The integer id has no AUTOINCREMENT, so the writer supplies it. iconUrl and description
        // are the only columns that may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_weblink` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `targetUrl` TEXT NOT NULL, `iconUrl` TEXT, `description` TEXT, PRIMARY KEY(`id`))");
        // Root of the measurement tree; its TEXT id is supplied by the writer. isPending is an
        // INTEGER because SQLite has no boolean type, so 0 and 1 carry false and true.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurements` (`id` TEXT NOT NULL, `orientation` TEXT NOT NULL, `rows` INTEGER NOT NULL, `columns` INTEGER NOT NULL, `isPending` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Cells take AUTOINCREMENT ids, so SQLite never hands out an id that a deleted cell once
        // had. depthInCentimeters defaults to 0, so an insert that leaves it out stores 0 instead
        // of failing NOT NULL. Both cascades mean that deleting or renaming a matrixMeasurements
        // id carries over to its cells through matrixId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementCells` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `displayIndex` INTEGER NOT NULL, `originIndex` INTEGER, `heightInCentimeters` INTEGER NOT NULL, `widthInCentimeters` INTEGER NOT NULL, `depthInCentimeters` INTEGER NOT NULL DEFAULT 0, `isMounted` INTEGER NOT NULL, `matrixId` TEXT NOT NULL, FOREIGN KEY(`matrixId`) REFERENCES `matrixMeasurements`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementCells_matrixId` ON `matrixMeasurementCells` (`matrixId`)");
        // Markers, anchors and building points each hang off a cell through cellId, with cascades
        // both ways. Deleting one matrixMeasurements row removes the whole tree in two steps.
        // Example: a matrix with 3 cells, each holding 2 markers and 1 anchor, loses 1 + 3 + 6 + 3
        // = 13 rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementMarkers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachedTo` TEXT NOT NULL, `value` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `cellId` INTEGER NOT NULL, FOREIGN KEY(`cellId`) REFERENCES `matrixMeasurementCells`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementMarkers_cellId` ON `matrixMeasurementMarkers` (`cellId`)");
        // Same parent link as markers. type and the two flags are plain INTEGER columns with no
        // default, so every insert must set them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementAnchors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachedTo` TEXT NOT NULL, `type` INTEGER NOT NULL, `heightInCentimeters` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL, `cellId` INTEGER NOT NULL, FOREIGN KEY(`cellId`) REFERENCES `matrixMeasurementCells`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementAnchors_cellId` ON `matrixMeasurementAnchors` (`cellId`)");
        // Building points also point at a cell. connectionOrder is a required INTEGER with no
        // default or index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementBuildingPoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `heightInCentimeters` INTEGER NOT NULL, `widthInCentimeters` INTEGER NOT NULL, `connectionOrder` INTEGER NOT NULL, `cellId` INTEGER NOT NULL, FOREIGN KEY(`cellId`) REFERENCES `matrixMeasurementCells`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementBuildingPoints_cellId` ON `matrixMeasurementBuildingPoints` (`cellId`)");
        // The three Available tables have no foreign keys and take writer-supplied integer ids, so
        // nothing in the schema ties them to cells or configurations.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementAvailableAnchors` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `attachableTo` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // abbreviation defaults to an empty string. The three decoration columns are nullable, so
        // a part may carry none, some or all of them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementAvailableParts` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `abbreviation` TEXT NOT NULL DEFAULT '', `attachableTo` TEXT NOT NULL, `decorationType` TEXT, `decorationColor` TEXT, `decorationLayer` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementAvailableBuildingPoints` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `abbreviation` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // id comes last in the column list but is still the AUTOINCREMENT primary key. woIds is
        // one required TEXT value, not a link to another table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WorkingOrderStatusChange` (`timestamp` TEXT NOT NULL, `action` TEXT NOT NULL, `woIds` TEXT NOT NULL, `isPending` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // relType is the only nullable column. The TEXT primary key is supplied by the writer, so
        // inserting an existing id collides unless the DAO replaces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EntityStatus` (`id` TEXT NOT NULL, `relType` TEXT, `enumRaw` TEXT NOT NULL, `displayText` TEXT NOT NULL, `colorCode` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AvailableActions` (`id` TEXT NOT NULL, `enumString` TEXT NOT NULL, `description` TEXT NOT NULL, `displayText` TEXT NOT NULL, `apiCallToFire` TEXT, PRIMARY KEY(`id`))");
        // Parent of OversizesStateAction. Its integer id is supplied by the writer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OversizesState` (`id` INTEGER NOT NULL, `state` TEXT NOT NULL, `colorCode` TEXT NOT NULL, `displayText` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Actions belong to a state through stateId and are deleted or re-keyed with it. The two
        // maxNumber columns default to 0, so rows inserted without them still meet NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OversizesStateAction` (`id` INTEGER NOT NULL, `stateId` INTEGER NOT NULL, `enumRaw` TEXT NOT NULL, `targetState` TEXT NOT NULL, `displayText` TEXT NOT NULL, `setReportedQuantity` INTEGER NOT NULL, `maxNumberOfWorkers` INTEGER NOT NULL DEFAULT 0, `maxNumberOfCoWorkers` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`), FOREIGN KEY(`stateId`) REFERENCES `OversizesState`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Index on stateId, so cascades from OversizesState and per-state lookups use it rather
        // than a full scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_OversizesStateAction_stateId` ON `OversizesStateAction` (`stateId`)");
        // Four text columns default to the empty string, so a row inserted without them holds ''
        // instead of failing NOT NULL. reportedQuantity is a nullable REAL. oversizeIds has no
        // foreign key and is stored as plain text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OversizePostActions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `oversizeIds` TEXT NOT NULL, `action` TEXT NOT NULL, `reportedQuantity` REAL, `reportedWorkers` TEXT NOT NULL DEFAULT '', `reportedCoWorkers` TEXT NOT NULL DEFAULT '', `relType` TEXT NOT NULL DEFAULT '', `compoundKey` TEXT NOT NULL DEFAULT '')");
        // registrationTime and colorCode may be NULL, while expirationTime may not. Both times are
        // stored as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AttendanceReport` (`id` TEXT NOT NULL, `employeeNo` INTEGER NOT NULL, `projectNo` INTEGER NOT NULL, `registrationTime` TEXT, `expirationTime` TEXT NOT NULL, `stateRaw` TEXT NOT NULL, `colorCode` TEXT, PRIMARY KEY(`id`))");
        // schemaId is nullable and has no foreign key. The integer id is supplied by the writer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Tool` (`id` INTEGER NOT NULL, `drawTypeRaw` TEXT NOT NULL, `typeRaw` TEXT NOT NULL, `displayText` TEXT NOT NULL, `schemaId` INTEGER, PRIMARY KEY(`id`))");
        // Parent of the six configuration tables that follow. They share one shape: an
        // AUTOINCREMENT id, a configId foreign key cascading both ways, a nullable formula, a
        // required values text, and an index on configId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfiguration` (`id` INTEGER NOT NULL, `description` TEXT NOT NULL, `title` TEXT NOT NULL, `columns` INTEGER NOT NULL, `rows` INTEGER NOT NULL, `orientation` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Deleting a configuration removes its rows here and in the five sibling tables below
        // through the configId cascade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationAddedAnchors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationAddedAnchors_configId` ON `matrixMeasurementConfigurationAddedAnchors` (`configId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationAddedParts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationAddedParts_configId` ON `matrixMeasurementConfigurationAddedParts` (`configId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationUnmountedFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationUnmountedFields_configId` ON `matrixMeasurementConfigurationUnmountedFields` (`configId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationDefinedWidth` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationDefinedWidth_configId` ON `matrixMeasurementConfigurationDefinedWidth` (`configId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationDefinedHeight` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationDefinedHeight_configId` ON `matrixMeasurementConfigurationDefinedHeight` (`configId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationBuildingPoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationBuildingPoints_configId` ON `matrixMeasurementConfigurationBuildingPoints` (`configId`)");
        // Room keeps its own bookkeeping table, holding the schema identity hash in a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps that one row even if this runs again. The hash literal must
        // equal the first hash passed to RoomOpenHelper; otherwise later opens treat the file as a
        // different schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f358a597de0016624a9743330ca6e3ef')");
      }

      // Drops all 26 tables, then tells each registered callback through onDestructiveMigration.
      // Room takes this path when it rebuilds the file instead of migrating, so every stored row
      // is lost. IF EXISTS keeps a drop from failing on a file that lacks some of these tables.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `UpdateNotesChild`");
        db.execSQL("DROP TABLE IF EXISTS `UpdateNotesHead`");
        db.execSQL("DROP TABLE IF EXISTS `user_weblink`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurements`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementCells`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementMarkers`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementAnchors`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementBuildingPoints`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementAvailableAnchors`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementAvailableParts`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementAvailableBuildingPoints`");
        db.execSQL("DROP TABLE IF EXISTS `WorkingOrderStatusChange`");
        db.execSQL("DROP TABLE IF EXISTS `EntityStatus`");
        db.execSQL("DROP TABLE IF EXISTS `AvailableActions`");
        db.execSQL("DROP TABLE IF EXISTS `OversizesState`");
        db.execSQL("DROP TABLE IF EXISTS `OversizesStateAction`");
        db.execSQL("DROP TABLE IF EXISTS `OversizePostActions`");
        db.execSQL("DROP TABLE IF EXISTS `AttendanceReport`");
        db.execSQL("DROP TABLE IF EXISTS `Tool`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementConfiguration`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementConfigurationAddedAnchors`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementConfigurationAddedParts`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementConfigurationUnmountedFields`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementConfigurationDefinedWidth`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementConfigurationDefinedHeight`");
        db.execSQL("DROP TABLE IF EXISTS `matrixMeasurementConfigurationBuildingPoints`");
        // Guards against a null callback list. The indexed loop calls the callbacks in the order
        // they were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards to registered callbacks. A
      // callback can therefore seed rows into the fresh, complete schema.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after any creation or migration. Later database calls rely on the
      // steps below running in this order.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the connection in the RoomDatabase base field first, so the tracker setup and the
        // callbacks below already see an open database.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection, so writes to the tables named in
        // createInvalidationTracker can reach observers.
        internalInitInvalidationTracker(db);
        // Callbacks run last, so any rows they write already obey the foreign-key rules switched
        // on above.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // No work is done before migrations run.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      // After a migration, removes full-text-search sync triggers through DBUtil. The empty
      // shadow-table map in createInvalidationTracker shows no table here is an FTS table.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Called after creation or migration. For each table, it builds the expected TableInfo from
      // columns, foreign keys and indices, reads the real one with TableInfo.read, and compares
      // them. The first table that differs returns a failed result naming the table, its entity
      // class, and both descriptions, and Room then refuses to open the file. Only when all 26
      // tables match does control reach the success result at the end.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsUpdateNotesChild = new HashMap<String, TableInfo.Column>(6);
        // In each Column, the boolean is NOT NULL and the next integer is the column's position in
        // the primary key, 0 meaning not part of it. The fifth argument is the DEFAULT text, or
        // null for none. So id is a required TEXT and the sole key column.
        _columnsUpdateNotesChild.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUpdateNotesChild.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsUpdateNotesChild.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsUpdateNotesChild.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columnsUpdateNotesChild.put("htmlContent", new TableInfo.Column("htmlContent", "TEXT", true, 0, null, 1));
        _columnsUpdateNotesChild.put("headId", new TableInfo.Column("headId", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpdateNotesChild = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are: referenced table, ON DELETE action, ON UPDATE action, local
        // columns, referenced columns. This one reads as delete cascades and update takes no
        // action, matching the CREATE TABLE text.
        _foreignKeysUpdateNotesChild.add(new TableInfo.ForeignKey("UpdateNotesHead", "CASCADE", "NO ACTION", Arrays.asList("headId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUpdateNotesChild = new HashSet<TableInfo.Index>(1);
        // false marks the index as not unique; ASC is the sort order of its single column. The
        // name must match the CREATE INDEX statement.
        _indicesUpdateNotesChild.add(new TableInfo.Index("index_UpdateNotesChild_headId", false, Arrays.asList("headId"), Arrays.asList("ASC")));
        final TableInfo _infoUpdateNotesChild = new TableInfo("UpdateNotesChild", _columnsUpdateNotesChild, _foreignKeysUpdateNotesChild, _indicesUpdateNotesChild);
        // Reads the table as it now exists in the file, for comparison with the expected
        // description built above.
        final TableInfo _existingUpdateNotesChild = TableInfo.read(db, "UpdateNotesChild");
        if (!_infoUpdateNotesChild.equals(_existingUpdateNotesChild)) {
          // The message starts with the table name and then, in parentheses, the entity class
          // mapped to it, so a mismatch points straight at the class to check.
          return new RoomOpenHelper.ValidationResult(false, "UpdateNotesChild(de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesChild).\n"
                  + " Expected:\n" + _infoUpdateNotesChild + "\n"
                  + " Found:\n" + _existingUpdateNotesChild);
        }
        // UpdateNotesHead expects three required columns. timeoutDelaySeconds is the only INTEGER.
        final HashMap<String, TableInfo.Column> _columnsUpdateNotesHead = new HashMap<String, TableInfo.Column>(3);
        _columnsUpdateNotesHead.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUpdateNotesHead.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsUpdateNotesHead.put("timeoutDelaySeconds", new TableInfo.Column("timeoutDelaySeconds", "INTEGER", true, 0, null, 1));
        // Empty sets mean the table must have no foreign keys and no indices. An extra index added
        // to the file by hand would also fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpdateNotesHead = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUpdateNotesHead = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUpdateNotesHead = new TableInfo("UpdateNotesHead", _columnsUpdateNotesHead, _foreignKeysUpdateNotesHead, _indicesUpdateNotesHead);
        final TableInfo _existingUpdateNotesHead = TableInfo.read(db, "UpdateNotesHead");
        if (!_infoUpdateNotesHead.equals(_existingUpdateNotesHead)) {
          return new RoomOpenHelper.ValidationResult(false, "UpdateNotesHead(de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesHead).\n"
                  + " Expected:\n" + _infoUpdateNotesHead + "\n"
                  + " Found:\n" + _existingUpdateNotesHead);
        }
        // user_weblink expects five columns; only iconUrl and description are nullable.
        final HashMap<String, TableInfo.Column> _columnsUserWeblink = new HashMap<String, TableInfo.Column>(5);
        _columnsUserWeblink.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUserWeblink.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsUserWeblink.put("targetUrl", new TableInfo.Column("targetUrl", "TEXT", true, 0, null, 1));
        _columnsUserWeblink.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        _columnsUserWeblink.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserWeblink = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserWeblink = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserWeblink = new TableInfo("user_weblink", _columnsUserWeblink, _foreignKeysUserWeblink, _indicesUserWeblink);
        final TableInfo _existingUserWeblink = TableInfo.read(db, "user_weblink");
        if (!_infoUserWeblink.equals(_existingUserWeblink)) {
          return new RoomOpenHelper.ValidationResult(false, "user_weblink(de.velnenia.scaffolding.app.features.user.UserWeblink).\n"
                  + " Expected:\n" + _infoUserWeblink + "\n"
                  + " Found:\n" + _existingUserWeblink);
        }
        // matrixMeasurements expects TEXT id as its sole key, and no links or indices of its own,
        // since the links live on the child tables.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurements = new HashMap<String, TableInfo.Column>(5);
        _columnsMatrixMeasurements.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsMatrixMeasurements.put("orientation", new TableInfo.Column("orientation", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurements.put("rows", new TableInfo.Column("rows", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurements.put("columns", new TableInfo.Column("columns", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurements.put("isPending", new TableInfo.Column("isPending", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurements = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMatrixMeasurements = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMatrixMeasurements = new TableInfo("matrixMeasurements", _columnsMatrixMeasurements, _foreignKeysMatrixMeasurements, _indicesMatrixMeasurements);
        final TableInfo _existingMatrixMeasurements = TableInfo.read(db, "matrixMeasurements");
        if (!_infoMatrixMeasurements.equals(_existingMatrixMeasurements)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurements(de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement).\n"
                  + " Expected:\n" + _infoMatrixMeasurements + "\n"
                  + " Found:\n" + _existingMatrixMeasurements);
        }
        // Cells expect eight columns. originIndex is the only nullable one, and depthInCentimeters
        // carries a default.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementCells = new HashMap<String, TableInfo.Column>(8);
        _columnsMatrixMeasurementCells.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementCells.put("displayIndex", new TableInfo.Column("displayIndex", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementCells.put("originIndex", new TableInfo.Column("originIndex", "INTEGER", false, 0, null, 1));
        _columnsMatrixMeasurementCells.put("heightInCentimeters", new TableInfo.Column("heightInCentimeters", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementCells.put("widthInCentimeters", new TableInfo.Column("widthInCentimeters", "INTEGER", true, 0, null, 1));
        // The default "0" must agree with DEFAULT 0 in createAllTables, because defaults take part
        // in the comparison.
        _columnsMatrixMeasurementCells.put("depthInCentimeters", new TableInfo.Column("depthInCentimeters", "INTEGER", true, 0, "0", 1));
        _columnsMatrixMeasurementCells.put("isMounted", new TableInfo.Column("isMounted", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementCells.put("matrixId", new TableInfo.Column("matrixId", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementCells = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are CASCADE, matching ON UPDATE CASCADE ON DELETE CASCADE on the cell
        // table.
        _foreignKeysMatrixMeasurementCells.add(new TableInfo.ForeignKey("matrixMeasurements", "CASCADE", "CASCADE", Arrays.asList("matrixId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementCells = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementCells.add(new TableInfo.Index("index_matrixMeasurementCells_matrixId", false, Arrays.asList("matrixId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementCells = new TableInfo("matrixMeasurementCells", _columnsMatrixMeasurementCells, _foreignKeysMatrixMeasurementCells, _indicesMatrixMeasurementCells);
        final TableInfo _existingMatrixMeasurementCells = TableInfo.read(db, "matrixMeasurementCells");
        if (!_infoMatrixMeasurementCells.equals(_existingMatrixMeasurementCells)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementCells(de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Cell).\n"
                  + " Expected:\n" + _infoMatrixMeasurementCells + "\n"
                  + " Found:\n" + _existingMatrixMeasurementCells);
        }
        // Markers expect five required columns and one cascading link to matrixMeasurementCells.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementMarkers = new HashMap<String, TableInfo.Column>(5);
        _columnsMatrixMeasurementMarkers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementMarkers.put("attachedTo", new TableInfo.Column("attachedTo", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurementMarkers.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementMarkers.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementMarkers.put("cellId", new TableInfo.Column("cellId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementMarkers = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementMarkers.add(new TableInfo.ForeignKey("matrixMeasurementCells", "CASCADE", "CASCADE", Arrays.asList("cellId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementMarkers = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementMarkers.add(new TableInfo.Index("index_matrixMeasurementMarkers_cellId", false, Arrays.asList("cellId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementMarkers = new TableInfo("matrixMeasurementMarkers", _columnsMatrixMeasurementMarkers, _foreignKeysMatrixMeasurementMarkers, _indicesMatrixMeasurementMarkers);
        final TableInfo _existingMatrixMeasurementMarkers = TableInfo.read(db, "matrixMeasurementMarkers");
        if (!_infoMatrixMeasurementMarkers.equals(_existingMatrixMeasurementMarkers)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementMarkers(de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Marker).\n"
                  + " Expected:\n" + _infoMatrixMeasurementMarkers + "\n"
                  + " Found:\n" + _existingMatrixMeasurementMarkers);
        }
        // Anchors expect seven required columns, including the isDisabled and isChecked flags,
        // plus the cellId link and index.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementAnchors = new HashMap<String, TableInfo.Column>(7);
        _columnsMatrixMeasurementAnchors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementAnchors.put("attachedTo", new TableInfo.Column("attachedTo", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurementAnchors.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementAnchors.put("heightInCentimeters", new TableInfo.Column("heightInCentimeters", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementAnchors.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementAnchors.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementAnchors.put("cellId", new TableInfo.Column("cellId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementAnchors = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementAnchors.add(new TableInfo.ForeignKey("matrixMeasurementCells", "CASCADE", "CASCADE", Arrays.asList("cellId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementAnchors = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementAnchors.add(new TableInfo.Index("index_matrixMeasurementAnchors_cellId", false, Arrays.asList("cellId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementAnchors = new TableInfo("matrixMeasurementAnchors", _columnsMatrixMeasurementAnchors, _foreignKeysMatrixMeasurementAnchors, _indicesMatrixMeasurementAnchors);
        final TableInfo _existingMatrixMeasurementAnchors = TableInfo.read(db, "matrixMeasurementAnchors");
        if (!_infoMatrixMeasurementAnchors.equals(_existingMatrixMeasurementAnchors)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementAnchors(de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Anchor).\n"
                  + " Expected:\n" + _infoMatrixMeasurementAnchors + "\n"
                  + " Found:\n" + _existingMatrixMeasurementAnchors);
        }
        // Building points expect six required columns and the same cellId link and index as
        // markers and anchors.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementBuildingPoints = new HashMap<String, TableInfo.Column>(6);
        _columnsMatrixMeasurementBuildingPoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementBuildingPoints.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementBuildingPoints.put("heightInCentimeters", new TableInfo.Column("heightInCentimeters", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementBuildingPoints.put("widthInCentimeters", new TableInfo.Column("widthInCentimeters", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementBuildingPoints.put("connectionOrder", new TableInfo.Column("connectionOrder", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementBuildingPoints.put("cellId", new TableInfo.Column("cellId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementBuildingPoints = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementBuildingPoints.add(new TableInfo.ForeignKey("matrixMeasurementCells", "CASCADE", "CASCADE", Arrays.asList("cellId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementBuildingPoints = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementBuildingPoints.add(new TableInfo.Index("index_matrixMeasurementBuildingPoints_cellId", false, Arrays.asList("cellId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementBuildingPoints = new TableInfo("matrixMeasurementBuildingPoints", _columnsMatrixMeasurementBuildingPoints, _foreignKeysMatrixMeasurementBuildingPoints, _indicesMatrixMeasurementBuildingPoints);
        final TableInfo _existingMatrixMeasurementBuildingPoints = TableInfo.read(db, "matrixMeasurementBuildingPoints");
        if (!_infoMatrixMeasurementBuildingPoints.equals(_existingMatrixMeasurementBuildingPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementBuildingPoints(de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.BuildingPoint).\n"
                  + " Expected:\n" + _infoMatrixMeasurementBuildingPoints + "\n"
                  + " Found:\n" + _existingMatrixMeasurementBuildingPoints);
        }
        // Available anchors expect three required columns, with no links or indices.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementAvailableAnchors = new HashMap<String, TableInfo.Column>(3);
        _columnsMatrixMeasurementAvailableAnchors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementAvailableAnchors.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurementAvailableAnchors.put("attachableTo", new TableInfo.Column("attachableTo", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementAvailableAnchors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementAvailableAnchors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMatrixMeasurementAvailableAnchors = new TableInfo("matrixMeasurementAvailableAnchors", _columnsMatrixMeasurementAvailableAnchors, _foreignKeysMatrixMeasurementAvailableAnchors, _indicesMatrixMeasurementAvailableAnchors);
        final TableInfo _existingMatrixMeasurementAvailableAnchors = TableInfo.read(db, "matrixMeasurementAvailableAnchors");
        if (!_infoMatrixMeasurementAvailableAnchors.equals(_existingMatrixMeasurementAvailableAnchors)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementAvailableAnchors(de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors.MatrixMeasurementAvailableAnchor).\n"
                  + " Expected:\n" + _infoMatrixMeasurementAvailableAnchors + "\n"
                  + " Found:\n" + _existingMatrixMeasurementAvailableAnchors);
        }
        // Available parts expect seven columns. Three decoration columns are nullable, and
        // abbreviation carries a default.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementAvailableParts = new HashMap<String, TableInfo.Column>(7);
        _columnsMatrixMeasurementAvailableParts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementAvailableParts.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        // "''" is the SQL text of an empty-string default, matching DEFAULT '' in the CREATE TABLE
        // statement.
        _columnsMatrixMeasurementAvailableParts.put("abbreviation", new TableInfo.Column("abbreviation", "TEXT", true, 0, "''", 1));
        _columnsMatrixMeasurementAvailableParts.put("attachableTo", new TableInfo.Column("attachableTo", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurementAvailableParts.put("decorationType", new TableInfo.Column("decorationType", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementAvailableParts.put("decorationColor", new TableInfo.Column("decorationColor", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementAvailableParts.put("decorationLayer", new TableInfo.Column("decorationLayer", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementAvailableParts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementAvailableParts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMatrixMeasurementAvailableParts = new TableInfo("matrixMeasurementAvailableParts", _columnsMatrixMeasurementAvailableParts, _foreignKeysMatrixMeasurementAvailableParts, _indicesMatrixMeasurementAvailableParts);
        final TableInfo _existingMatrixMeasurementAvailableParts = TableInfo.read(db, "matrixMeasurementAvailableParts");
        if (!_infoMatrixMeasurementAvailableParts.equals(_existingMatrixMeasurementAvailableParts)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementAvailableParts(de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart).\n"
                  + " Expected:\n" + _infoMatrixMeasurementAvailableParts + "\n"
                  + " Found:\n" + _existingMatrixMeasurementAvailableParts);
        }
        // Available building points expect three required columns; here abbreviation has no
        // default, unlike in the parts table.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementAvailableBuildingPoints = new HashMap<String, TableInfo.Column>(3);
        _columnsMatrixMeasurementAvailableBuildingPoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementAvailableBuildingPoints.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurementAvailableBuildingPoints.put("abbreviation", new TableInfo.Column("abbreviation", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementAvailableBuildingPoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementAvailableBuildingPoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMatrixMeasurementAvailableBuildingPoints = new TableInfo("matrixMeasurementAvailableBuildingPoints", _columnsMatrixMeasurementAvailableBuildingPoints, _foreignKeysMatrixMeasurementAvailableBuildingPoints, _indicesMatrixMeasurementAvailableBuildingPoints);
        final TableInfo _existingMatrixMeasurementAvailableBuildingPoints = TableInfo.read(db, "matrixMeasurementAvailableBuildingPoints");
        if (!_infoMatrixMeasurementAvailableBuildingPoints.equals(_existingMatrixMeasurementAvailableBuildingPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementAvailableBuildingPoints(de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints.MatrixMeasurementAvailableBuildingPoint).\n"
                  + " Expected:\n" + _infoMatrixMeasurementAvailableBuildingPoints + "\n"
                  + " Found:\n" + _existingMatrixMeasurementAvailableBuildingPoints);
        }
        // The change log expects five required columns with id as key, even though id is added
        // last. Columns are matched by name, so their order in this map does not matter.
        final HashMap<String, TableInfo.Column> _columnsWorkingOrderStatusChange = new HashMap<String, TableInfo.Column>(5);
        _columnsWorkingOrderStatusChange.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
        _columnsWorkingOrderStatusChange.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
        _columnsWorkingOrderStatusChange.put("woIds", new TableInfo.Column("woIds", "TEXT", true, 0, null, 1));
        _columnsWorkingOrderStatusChange.put("isPending", new TableInfo.Column("isPending", "INTEGER", true, 0, null, 1));
        _columnsWorkingOrderStatusChange.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkingOrderStatusChange = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkingOrderStatusChange = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkingOrderStatusChange = new TableInfo("WorkingOrderStatusChange", _columnsWorkingOrderStatusChange, _foreignKeysWorkingOrderStatusChange, _indicesWorkingOrderStatusChange);
        final TableInfo _existingWorkingOrderStatusChange = TableInfo.read(db, "WorkingOrderStatusChange");
        if (!_infoWorkingOrderStatusChange.equals(_existingWorkingOrderStatusChange)) {
          return new RoomOpenHelper.ValidationResult(false, "WorkingOrderStatusChange(de.velnenia.scaffolding.app.workers.WorkingOrderStatusChange).\n"
                  + " Expected:\n" + _infoWorkingOrderStatusChange + "\n"
                  + " Found:\n" + _existingWorkingOrderStatusChange);
        }
        // EntityStatus expects a TEXT key, a nullable relType and four required columns.
        final HashMap<String, TableInfo.Column> _columnsEntityStatus = new HashMap<String, TableInfo.Column>(6);
        _columnsEntityStatus.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsEntityStatus.put("relType", new TableInfo.Column("relType", "TEXT", false, 0, null, 1));
        _columnsEntityStatus.put("enumRaw", new TableInfo.Column("enumRaw", "TEXT", true, 0, null, 1));
        _columnsEntityStatus.put("displayText", new TableInfo.Column("displayText", "TEXT", true, 0, null, 1));
        _columnsEntityStatus.put("colorCode", new TableInfo.Column("colorCode", "TEXT", true, 0, null, 1));
        _columnsEntityStatus.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntityStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntityStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntityStatus = new TableInfo("EntityStatus", _columnsEntityStatus, _foreignKeysEntityStatus, _indicesEntityStatus);
        final TableInfo _existingEntityStatus = TableInfo.read(db, "EntityStatus");
        if (!_infoEntityStatus.equals(_existingEntityStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "EntityStatus(de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus).\n"
                  + " Expected:\n" + _infoEntityStatus + "\n"
                  + " Found:\n" + _existingEntityStatus);
        }
        // AvailableActions expects a TEXT key; only apiCallToFire is nullable.
        final HashMap<String, TableInfo.Column> _columnsAvailableActions = new HashMap<String, TableInfo.Column>(5);
        _columnsAvailableActions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAvailableActions.put("enumString", new TableInfo.Column("enumString", "TEXT", true, 0, null, 1));
        _columnsAvailableActions.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsAvailableActions.put("displayText", new TableInfo.Column("displayText", "TEXT", true, 0, null, 1));
        _columnsAvailableActions.put("apiCallToFire", new TableInfo.Column("apiCallToFire", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAvailableActions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAvailableActions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAvailableActions = new TableInfo("AvailableActions", _columnsAvailableActions, _foreignKeysAvailableActions, _indicesAvailableActions);
        final TableInfo _existingAvailableActions = TableInfo.read(db, "AvailableActions");
        if (!_infoAvailableActions.equals(_existingAvailableActions)) {
          return new RoomOpenHelper.ValidationResult(false, "AvailableActions(de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions).\n"
                  + " Expected:\n" + _infoAvailableActions + "\n"
                  + " Found:\n" + _existingAvailableActions);
        }
        // OversizesState expects four required columns and no links.
        final HashMap<String, TableInfo.Column> _columnsOversizesState = new HashMap<String, TableInfo.Column>(4);
        _columnsOversizesState.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOversizesState.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsOversizesState.put("colorCode", new TableInfo.Column("colorCode", "TEXT", true, 0, null, 1));
        _columnsOversizesState.put("displayText", new TableInfo.Column("displayText", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOversizesState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOversizesState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOversizesState = new TableInfo("OversizesState", _columnsOversizesState, _foreignKeysOversizesState, _indicesOversizesState);
        final TableInfo _existingOversizesState = TableInfo.read(db, "OversizesState");
        if (!_infoOversizesState.equals(_existingOversizesState)) {
          return new RoomOpenHelper.ValidationResult(false, "OversizesState(de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesState).\n"
                  + " Expected:\n" + _infoOversizesState + "\n"
                  + " Found:\n" + _existingOversizesState);
        }
        // State actions expect eight required columns and one cascading link to OversizesState.
        final HashMap<String, TableInfo.Column> _columnsOversizesStateAction = new HashMap<String, TableInfo.Column>(8);
        _columnsOversizesStateAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOversizesStateAction.put("stateId", new TableInfo.Column("stateId", "INTEGER", true, 0, null, 1));
        _columnsOversizesStateAction.put("enumRaw", new TableInfo.Column("enumRaw", "TEXT", true, 0, null, 1));
        _columnsOversizesStateAction.put("targetState", new TableInfo.Column("targetState", "TEXT", true, 0, null, 1));
        _columnsOversizesStateAction.put("displayText", new TableInfo.Column("displayText", "TEXT", true, 0, null, 1));
        _columnsOversizesStateAction.put("setReportedQuantity", new TableInfo.Column("setReportedQuantity", "INTEGER", true, 0, null, 1));
        // Both worker limits must record default "0", matching DEFAULT 0 in createAllTables.
        _columnsOversizesStateAction.put("maxNumberOfWorkers", new TableInfo.Column("maxNumberOfWorkers", "INTEGER", true, 0, "0", 1));
        _columnsOversizesStateAction.put("maxNumberOfCoWorkers", new TableInfo.Column("maxNumberOfCoWorkers", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOversizesStateAction = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysOversizesStateAction.add(new TableInfo.ForeignKey("OversizesState", "CASCADE", "CASCADE", Arrays.asList("stateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesOversizesStateAction = new HashSet<TableInfo.Index>(1);
        _indicesOversizesStateAction.add(new TableInfo.Index("index_OversizesStateAction_stateId", false, Arrays.asList("stateId"), Arrays.asList("ASC")));
        final TableInfo _infoOversizesStateAction = new TableInfo("OversizesStateAction", _columnsOversizesStateAction, _foreignKeysOversizesStateAction, _indicesOversizesStateAction);
        final TableInfo _existingOversizesStateAction = TableInfo.read(db, "OversizesStateAction");
        if (!_infoOversizesStateAction.equals(_existingOversizesStateAction)) {
          return new RoomOpenHelper.ValidationResult(false, "OversizesStateAction(de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction).\n"
                  + " Expected:\n" + _infoOversizesStateAction + "\n"
                  + " Found:\n" + _existingOversizesStateAction);
        }
        // Post actions expect eight columns. reportedQuantity is a nullable REAL, and four text
        // columns default to the empty string.
        final HashMap<String, TableInfo.Column> _columnsOversizePostActions = new HashMap<String, TableInfo.Column>(8);
        _columnsOversizePostActions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOversizePostActions.put("oversizeIds", new TableInfo.Column("oversizeIds", "TEXT", true, 0, null, 1));
        _columnsOversizePostActions.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
        _columnsOversizePostActions.put("reportedQuantity", new TableInfo.Column("reportedQuantity", "REAL", false, 0, null, 1));
        // Each of the four "''" defaults must match DEFAULT '' in the CREATE TABLE text.
        _columnsOversizePostActions.put("reportedWorkers", new TableInfo.Column("reportedWorkers", "TEXT", true, 0, "''", 1));
        _columnsOversizePostActions.put("reportedCoWorkers", new TableInfo.Column("reportedCoWorkers", "TEXT", true, 0, "''", 1));
        _columnsOversizePostActions.put("relType", new TableInfo.Column("relType", "TEXT", true, 0, "''", 1));
        _columnsOversizePostActions.put("compoundKey", new TableInfo.Column("compoundKey", "TEXT", true, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOversizePostActions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOversizePostActions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOversizePostActions = new TableInfo("OversizePostActions", _columnsOversizePostActions, _foreignKeysOversizePostActions, _indicesOversizePostActions);
        final TableInfo _existingOversizePostActions = TableInfo.read(db, "OversizePostActions");
        if (!_infoOversizePostActions.equals(_existingOversizePostActions)) {
          return new RoomOpenHelper.ValidationResult(false, "OversizePostActions(de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions).\n"
                  + " Expected:\n" + _infoOversizePostActions + "\n"
                  + " Found:\n" + _existingOversizePostActions);
        }
        // Attendance reports expect a TEXT key, two required INTEGER numbers, and nullable
        // registrationTime and colorCode.
        final HashMap<String, TableInfo.Column> _columnsAttendanceReport = new HashMap<String, TableInfo.Column>(7);
        _columnsAttendanceReport.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAttendanceReport.put("employeeNo", new TableInfo.Column("employeeNo", "INTEGER", true, 0, null, 1));
        _columnsAttendanceReport.put("projectNo", new TableInfo.Column("projectNo", "INTEGER", true, 0, null, 1));
        _columnsAttendanceReport.put("registrationTime", new TableInfo.Column("registrationTime", "TEXT", false, 0, null, 1));
        _columnsAttendanceReport.put("expirationTime", new TableInfo.Column("expirationTime", "TEXT", true, 0, null, 1));
        _columnsAttendanceReport.put("stateRaw", new TableInfo.Column("stateRaw", "TEXT", true, 0, null, 1));
        _columnsAttendanceReport.put("colorCode", new TableInfo.Column("colorCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttendanceReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttendanceReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttendanceReport = new TableInfo("AttendanceReport", _columnsAttendanceReport, _foreignKeysAttendanceReport, _indicesAttendanceReport);
        final TableInfo _existingAttendanceReport = TableInfo.read(db, "AttendanceReport");
        if (!_infoAttendanceReport.equals(_existingAttendanceReport)) {
          return new RoomOpenHelper.ValidationResult(false, "AttendanceReport(de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReport).\n"
                  + " Expected:\n" + _infoAttendanceReport + "\n"
                  + " Found:\n" + _existingAttendanceReport);
        }
        // Tools expect an integer key, three required text columns and a nullable schemaId.
        final HashMap<String, TableInfo.Column> _columnsTool = new HashMap<String, TableInfo.Column>(5);
        _columnsTool.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTool.put("drawTypeRaw", new TableInfo.Column("drawTypeRaw", "TEXT", true, 0, null, 1));
        _columnsTool.put("typeRaw", new TableInfo.Column("typeRaw", "TEXT", true, 0, null, 1));
        _columnsTool.put("displayText", new TableInfo.Column("displayText", "TEXT", true, 0, null, 1));
        _columnsTool.put("schemaId", new TableInfo.Column("schemaId", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTool = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTool = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTool = new TableInfo("Tool", _columnsTool, _foreignKeysTool, _indicesTool);
        final TableInfo _existingTool = TableInfo.read(db, "Tool");
        if (!_infoTool.equals(_existingTool)) {
          return new RoomOpenHelper.ValidationResult(false, "Tool(de.velnenia.scaffolding.app.features.tools.model.Tool).\n"
                  + " Expected:\n" + _infoTool + "\n"
                  + " Found:\n" + _existingTool);
        }
        // Configurations expect six required columns and no links, being parents only.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementConfiguration = new HashMap<String, TableInfo.Column>(6);
        _columnsMatrixMeasurementConfiguration.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementConfiguration.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurementConfiguration.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMatrixMeasurementConfiguration.put("columns", new TableInfo.Column("columns", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfiguration.put("rows", new TableInfo.Column("rows", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfiguration.put("orientation", new TableInfo.Column("orientation", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMatrixMeasurementConfiguration = new TableInfo("matrixMeasurementConfiguration", _columnsMatrixMeasurementConfiguration, _foreignKeysMatrixMeasurementConfiguration, _indicesMatrixMeasurementConfiguration);
        final TableInfo _existingMatrixMeasurementConfiguration = TableInfo.read(db, "matrixMeasurementConfiguration");
        if (!_infoMatrixMeasurementConfiguration.equals(_existingMatrixMeasurementConfiguration)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementConfiguration(de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration).\n"
                  + " Expected:\n" + _infoMatrixMeasurementConfiguration + "\n"
                  + " Found:\n" + _existingMatrixMeasurementConfiguration);
        }
        // Each of the six configuration child tables is checked against the same four-column
        // shape. Only the table name, index name and entity class in the message differ.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementConfigurationAddedAnchors = new HashMap<String, TableInfo.Column>(4);
        _columnsMatrixMeasurementConfigurationAddedAnchors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementConfigurationAddedAnchors.put("configId", new TableInfo.Column("configId", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfigurationAddedAnchors.put("formula", new TableInfo.Column("formula", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementConfigurationAddedAnchors.put("values", new TableInfo.Column("values", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementConfigurationAddedAnchors = new HashSet<TableInfo.ForeignKey>(1);
        // Cascade on delete and update ties these rows to the owning configuration.
        _foreignKeysMatrixMeasurementConfigurationAddedAnchors.add(new TableInfo.ForeignKey("matrixMeasurementConfiguration", "CASCADE", "CASCADE", Arrays.asList("configId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementConfigurationAddedAnchors = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementConfigurationAddedAnchors.add(new TableInfo.Index("index_matrixMeasurementConfigurationAddedAnchors_configId", false, Arrays.asList("configId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementConfigurationAddedAnchors = new TableInfo("matrixMeasurementConfigurationAddedAnchors", _columnsMatrixMeasurementConfigurationAddedAnchors, _foreignKeysMatrixMeasurementConfigurationAddedAnchors, _indicesMatrixMeasurementConfigurationAddedAnchors);
        final TableInfo _existingMatrixMeasurementConfigurationAddedAnchors = TableInfo.read(db, "matrixMeasurementConfigurationAddedAnchors");
        if (!_infoMatrixMeasurementConfigurationAddedAnchors.equals(_existingMatrixMeasurementConfigurationAddedAnchors)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementConfigurationAddedAnchors(de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors).\n"
                  + " Expected:\n" + _infoMatrixMeasurementConfigurationAddedAnchors + "\n"
                  + " Found:\n" + _existingMatrixMeasurementConfigurationAddedAnchors);
        }
        // Same shape and cascading configId link as the added-anchors table.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementConfigurationAddedParts = new HashMap<String, TableInfo.Column>(4);
        _columnsMatrixMeasurementConfigurationAddedParts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementConfigurationAddedParts.put("configId", new TableInfo.Column("configId", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfigurationAddedParts.put("formula", new TableInfo.Column("formula", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementConfigurationAddedParts.put("values", new TableInfo.Column("values", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementConfigurationAddedParts = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementConfigurationAddedParts.add(new TableInfo.ForeignKey("matrixMeasurementConfiguration", "CASCADE", "CASCADE", Arrays.asList("configId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementConfigurationAddedParts = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementConfigurationAddedParts.add(new TableInfo.Index("index_matrixMeasurementConfigurationAddedParts_configId", false, Arrays.asList("configId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementConfigurationAddedParts = new TableInfo("matrixMeasurementConfigurationAddedParts", _columnsMatrixMeasurementConfigurationAddedParts, _foreignKeysMatrixMeasurementConfigurationAddedParts, _indicesMatrixMeasurementConfigurationAddedParts);
        final TableInfo _existingMatrixMeasurementConfigurationAddedParts = TableInfo.read(db, "matrixMeasurementConfigurationAddedParts");
        if (!_infoMatrixMeasurementConfigurationAddedParts.equals(_existingMatrixMeasurementConfigurationAddedParts)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementConfigurationAddedParts(de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts).\n"
                  + " Expected:\n" + _infoMatrixMeasurementConfigurationAddedParts + "\n"
                  + " Found:\n" + _existingMatrixMeasurementConfigurationAddedParts);
        }
        // Same shape, link and index pattern as the two tables above.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementConfigurationUnmountedFields = new HashMap<String, TableInfo.Column>(4);
        _columnsMatrixMeasurementConfigurationUnmountedFields.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementConfigurationUnmountedFields.put("configId", new TableInfo.Column("configId", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfigurationUnmountedFields.put("formula", new TableInfo.Column("formula", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementConfigurationUnmountedFields.put("values", new TableInfo.Column("values", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementConfigurationUnmountedFields = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementConfigurationUnmountedFields.add(new TableInfo.ForeignKey("matrixMeasurementConfiguration", "CASCADE", "CASCADE", Arrays.asList("configId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementConfigurationUnmountedFields = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementConfigurationUnmountedFields.add(new TableInfo.Index("index_matrixMeasurementConfigurationUnmountedFields_configId", false, Arrays.asList("configId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementConfigurationUnmountedFields = new TableInfo("matrixMeasurementConfigurationUnmountedFields", _columnsMatrixMeasurementConfigurationUnmountedFields, _foreignKeysMatrixMeasurementConfigurationUnmountedFields, _indicesMatrixMeasurementConfigurationUnmountedFields);
        final TableInfo _existingMatrixMeasurementConfigurationUnmountedFields = TableInfo.read(db, "matrixMeasurementConfigurationUnmountedFields");
        if (!_infoMatrixMeasurementConfigurationUnmountedFields.equals(_existingMatrixMeasurementConfigurationUnmountedFields)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementConfigurationUnmountedFields(de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields).\n"
                  + " Expected:\n" + _infoMatrixMeasurementConfigurationUnmountedFields + "\n"
                  + " Found:\n" + _existingMatrixMeasurementConfigurationUnmountedFields);
        }
        // Same configuration-child shape; formula may be NULL while values may not.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementConfigurationDefinedWidth = new HashMap<String, TableInfo.Column>(4);
        _columnsMatrixMeasurementConfigurationDefinedWidth.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementConfigurationDefinedWidth.put("configId", new TableInfo.Column("configId", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfigurationDefinedWidth.put("formula", new TableInfo.Column("formula", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementConfigurationDefinedWidth.put("values", new TableInfo.Column("values", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementConfigurationDefinedWidth = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementConfigurationDefinedWidth.add(new TableInfo.ForeignKey("matrixMeasurementConfiguration", "CASCADE", "CASCADE", Arrays.asList("configId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementConfigurationDefinedWidth = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementConfigurationDefinedWidth.add(new TableInfo.Index("index_matrixMeasurementConfigurationDefinedWidth_configId", false, Arrays.asList("configId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementConfigurationDefinedWidth = new TableInfo("matrixMeasurementConfigurationDefinedWidth", _columnsMatrixMeasurementConfigurationDefinedWidth, _foreignKeysMatrixMeasurementConfigurationDefinedWidth, _indicesMatrixMeasurementConfigurationDefinedWidth);
        final TableInfo _existingMatrixMeasurementConfigurationDefinedWidth = TableInfo.read(db, "matrixMeasurementConfigurationDefinedWidth");
        if (!_infoMatrixMeasurementConfigurationDefinedWidth.equals(_existingMatrixMeasurementConfigurationDefinedWidth)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementConfigurationDefinedWidth(de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth).\n"
                  + " Expected:\n" + _infoMatrixMeasurementConfigurationDefinedWidth + "\n"
                  + " Found:\n" + _existingMatrixMeasurementConfigurationDefinedWidth);
        }
        // Same configuration-child shape as the defined-width table.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementConfigurationDefinedHeight = new HashMap<String, TableInfo.Column>(4);
        _columnsMatrixMeasurementConfigurationDefinedHeight.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementConfigurationDefinedHeight.put("configId", new TableInfo.Column("configId", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfigurationDefinedHeight.put("formula", new TableInfo.Column("formula", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementConfigurationDefinedHeight.put("values", new TableInfo.Column("values", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementConfigurationDefinedHeight = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementConfigurationDefinedHeight.add(new TableInfo.ForeignKey("matrixMeasurementConfiguration", "CASCADE", "CASCADE", Arrays.asList("configId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementConfigurationDefinedHeight = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementConfigurationDefinedHeight.add(new TableInfo.Index("index_matrixMeasurementConfigurationDefinedHeight_configId", false, Arrays.asList("configId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementConfigurationDefinedHeight = new TableInfo("matrixMeasurementConfigurationDefinedHeight", _columnsMatrixMeasurementConfigurationDefinedHeight, _foreignKeysMatrixMeasurementConfigurationDefinedHeight, _indicesMatrixMeasurementConfigurationDefinedHeight);
        final TableInfo _existingMatrixMeasurementConfigurationDefinedHeight = TableInfo.read(db, "matrixMeasurementConfigurationDefinedHeight");
        if (!_infoMatrixMeasurementConfigurationDefinedHeight.equals(_existingMatrixMeasurementConfigurationDefinedHeight)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementConfigurationDefinedHeight(de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight).\n"
                  + " Expected:\n" + _infoMatrixMeasurementConfigurationDefinedHeight + "\n"
                  + " Found:\n" + _existingMatrixMeasurementConfigurationDefinedHeight);
        }
        // Last table checked; same configuration-child shape.
        final HashMap<String, TableInfo.Column> _columnsMatrixMeasurementConfigurationBuildingPoints = new HashMap<String, TableInfo.Column>(4);
        _columnsMatrixMeasurementConfigurationBuildingPoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMatrixMeasurementConfigurationBuildingPoints.put("configId", new TableInfo.Column("configId", "INTEGER", true, 0, null, 1));
        _columnsMatrixMeasurementConfigurationBuildingPoints.put("formula", new TableInfo.Column("formula", "TEXT", false, 0, null, 1));
        _columnsMatrixMeasurementConfigurationBuildingPoints.put("values", new TableInfo.Column("values", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatrixMeasurementConfigurationBuildingPoints = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMatrixMeasurementConfigurationBuildingPoints.add(new TableInfo.ForeignKey("matrixMeasurementConfiguration", "CASCADE", "CASCADE", Arrays.asList("configId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMatrixMeasurementConfigurationBuildingPoints = new HashSet<TableInfo.Index>(1);
        _indicesMatrixMeasurementConfigurationBuildingPoints.add(new TableInfo.Index("index_matrixMeasurementConfigurationBuildingPoints_configId", false, Arrays.asList("configId"), Arrays.asList("ASC")));
        final TableInfo _infoMatrixMeasurementConfigurationBuildingPoints = new TableInfo("matrixMeasurementConfigurationBuildingPoints", _columnsMatrixMeasurementConfigurationBuildingPoints, _foreignKeysMatrixMeasurementConfigurationBuildingPoints, _indicesMatrixMeasurementConfigurationBuildingPoints);
        final TableInfo _existingMatrixMeasurementConfigurationBuildingPoints = TableInfo.read(db, "matrixMeasurementConfigurationBuildingPoints");
        if (!_infoMatrixMeasurementConfigurationBuildingPoints.equals(_existingMatrixMeasurementConfigurationBuildingPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "matrixMeasurementConfigurationBuildingPoints(de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints).\n"
                  + " Expected:\n" + _infoMatrixMeasurementConfigurationBuildingPoints + "\n"
                  + " Found:\n" + _existingMatrixMeasurementConfigurationBuildingPoints);
        }
        // Reached only when every one of the 26 tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f358a597de0016624a9743330ca6e3ef", "2028f8af921cb4f114e241b379e5804c");
    // Passes the context and file name from Room's configuration to the helper, with the
    // RoomOpenHelper above as its callback. Every create, upgrade and open of the file is thereby
    // routed into the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from Room's configuration, so the SQLite helper that actually opens the
    // file is chosen outside this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists all 26 tables so observers can be told when any of them changes. Both maps are empty
  // because the schema has no FTS shadow tables and no views. A table left off this list could be
  // written without its observers ever being notified.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UpdateNotesChild","UpdateNotesHead","user_weblink","matrixMeasurements","matrixMeasurementCells","matrixMeasurementMarkers","matrixMeasurementAnchors","matrixMeasurementBuildingPoints","matrixMeasurementAvailableAnchors","matrixMeasurementAvailableParts","matrixMeasurementAvailableBuildingPoints","WorkingOrderStatusChange","EntityStatus","AvailableActions","OversizesState","OversizesStateAction","OversizePostActions","AttendanceReport","Tool","matrixMeasurementConfiguration","matrixMeasurementConfigurationAddedAnchors","matrixMeasurementConfigurationAddedParts","matrixMeasurementConfigurationUnmountedFields","matrixMeasurementConfigurationDefinedWidth","matrixMeasurementConfigurationDefinedHeight","matrixMeasurementConfigurationBuildingPoints");
  }

  // Empties every table in one transaction, then checkpoints the write-ahead log and vacuums the
  // file so freed pages are given back. assertNotMainThread throws on the main thread unless
  // main-thread queries were allowed, because the work below can take a while.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Takes the writable connection once, so the deletes, the checkpoint and VACUUM all run on it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the base class, so Room's own bookkeeping, such as
      // invalidation, sees the deletes.
      super.beginTransaction();
      // Defers foreign-key checks until commit, so deleting a parent such as matrixMeasurements
      // before its child tables cannot fail midway. By commit every table is empty, so no
      // reference is left dangling.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `UpdateNotesChild`");
      _db.execSQL("DELETE FROM `UpdateNotesHead`");
      _db.execSQL("DELETE FROM `user_weblink`");
      _db.execSQL("DELETE FROM `matrixMeasurements`");
      _db.execSQL("DELETE FROM `matrixMeasurementCells`");
      _db.execSQL("DELETE FROM `matrixMeasurementMarkers`");
      _db.execSQL("DELETE FROM `matrixMeasurementAnchors`");
      _db.execSQL("DELETE FROM `matrixMeasurementBuildingPoints`");
      _db.execSQL("DELETE FROM `matrixMeasurementAvailableAnchors`");
      _db.execSQL("DELETE FROM `matrixMeasurementAvailableParts`");
      _db.execSQL("DELETE FROM `matrixMeasurementAvailableBuildingPoints`");
      _db.execSQL("DELETE FROM `WorkingOrderStatusChange`");
      _db.execSQL("DELETE FROM `EntityStatus`");
      _db.execSQL("DELETE FROM `AvailableActions`");
      _db.execSQL("DELETE FROM `OversizesState`");
      _db.execSQL("DELETE FROM `OversizesStateAction`");
      _db.execSQL("DELETE FROM `OversizePostActions`");
      _db.execSQL("DELETE FROM `AttendanceReport`");
      _db.execSQL("DELETE FROM `Tool`");
      _db.execSQL("DELETE FROM `matrixMeasurementConfiguration`");
      _db.execSQL("DELETE FROM `matrixMeasurementConfigurationAddedAnchors`");
      _db.execSQL("DELETE FROM `matrixMeasurementConfigurationAddedParts`");
      _db.execSQL("DELETE FROM `matrixMeasurementConfigurationUnmountedFields`");
      _db.execSQL("DELETE FROM `matrixMeasurementConfigurationDefinedWidth`");
      _db.execSQL("DELETE FROM `matrixMeasurementConfigurationDefinedHeight`");
      _db.execSQL("DELETE FROM `matrixMeasurementConfigurationBuildingPoints`");
      // Marks the transaction for commit. Without this, endTransaction in the finally block rolls
      // back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction is always closed; in that case it rolls
      // back.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller still holds an outer one, the
      // compaction is skipped and the file keeps its size until a later clear.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the ten DAO interfaces to the converter classes its implementation needs. Room
  // uses this to check, when the database is built, that every required converter was supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UpdateNotesDaoRoom.class, UpdateNotesDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDaoRoom.class, UserDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(MatrixMeasurementDaoRoom.class, MatrixMeasurementDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(WoStatusDao.class, WoStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EntityStatusDaoRoom.class, EntityStatusDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(AvailableActionsDaoRoom.class, AvailableActionsDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(OversizesDaoRoom.class, OversizesDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(OversizePostActionsDaoRoom.class, OversizePostActionsDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttendanceReportDaoRoom.class, AttendanceReportDaoRoom_Impl.getRequiredConverters());
    _typeConvertersMap.put(ToolsDaoRoom.class, ToolsDaoRoom_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set: none of the auto-migrations here asks for a spec class.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns the seven one-step migrations from 13 to 20. Room chains them by version, so a file at
  // 16 runs 16 to 17, 17 to 18, 18 to 19 and 19 to 20, finishing at the version passed to the
  // delegate.
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[]{
        new AppDatabase_AutoMigration_13_14_Impl(),
        new AppDatabase_AutoMigration_14_15_Impl(),
        new AppDatabase_AutoMigration_15_16_Impl(),
        new AppDatabase_AutoMigration_16_17_Impl(),
        new AppDatabase_AutoMigration_17_18_Impl(),
        new AppDatabase_AutoMigration_18_19_Impl(),
        new AppDatabase_AutoMigration_19_20_Impl()});
    return _autoMigrations;
  }

  // Double-checked locking. After the first call, the unlocked read returns the cached DAO. Only a
  // first call locks this database object and checks again, so two threads racing still end up
  // sharing one instance.
  @Override
  public UpdateNotesDaoRoom updateNotesDao() {
    if (_updateNotesDao != null) {
      return _updateNotesDao;
    } else {
      synchronized(this) {
        if(_updateNotesDao == null) {
          _updateNotesDao = new UpdateNotesDaoRoom_Impl(this);
        }
        return _updateNotesDao;
      }
    }
  }

  // Same lazy, locked pattern as updateNotesDao, for the user DAO.
  @Override
  public UserDaoRoom userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoRoom_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Lazily builds the measurement DAO once; every caller shares it afterwards.
  @Override
  public MatrixMeasurementDaoRoom matrixMeasurementDao() {
    if (_matrixMeasurementDao != null) {
      return _matrixMeasurementDao;
    } else {
      synchronized(this) {
        if(_matrixMeasurementDao == null) {
          _matrixMeasurementDao = new MatrixMeasurementDaoRoom_Impl(this);
        }
        return _matrixMeasurementDao;
      }
    }
  }

  // Lazily builds the working-order status DAO. The lock on this object keeps a second instance
  // from being built.
  @Override
  public WoStatusDao woStatusDao() {
    if (_woStatusDao != null) {
      return _woStatusDao;
    } else {
      synchronized(this) {
        if(_woStatusDao == null) {
          _woStatusDao = new WoStatusDao_Impl(this);
        }
        return _woStatusDao;
      }
    }
  }

  // Same double-checked pattern, for entity statuses.
  @Override
  public EntityStatusDaoRoom entityStatusDao() {
    if (_entityStatusDao != null) {
      return _entityStatusDao;
    } else {
      synchronized(this) {
        if(_entityStatusDao == null) {
          _entityStatusDao = new EntityStatusDaoRoom_Impl(this);
        }
        return _entityStatusDao;
      }
    }
  }

  // Same double-checked pattern, for available actions.
  @Override
  public AvailableActionsDaoRoom availableActionsDao() {
    if (_availableActionsDao != null) {
      return _availableActionsDao;
    } else {
      synchronized(this) {
        if(_availableActionsDao == null) {
          _availableActionsDao = new AvailableActionsDaoRoom_Impl(this);
        }
        return _availableActionsDao;
      }
    }
  }

  // Returns the OversizesDaoRoom cached in _oversizesDao, building it on first use.
  @Override
  public OversizesDaoRoom oversizesDao() {
    if (_oversizesDao != null) {
      return _oversizesDao;
    } else {
      synchronized(this) {
        if(_oversizesDao == null) {
          _oversizesDao = new OversizesDaoRoom_Impl(this);
        }
        return _oversizesDao;
      }
    }
  }

  // Returns the post-actions DAO cached in _oversizesPostDao, building it on first use.
  @Override
  public OversizePostActionsDaoRoom oversizesPostDao() {
    if (_oversizesPostDao != null) {
      return _oversizesPostDao;
    } else {
      synchronized(this) {
        if(_oversizesPostDao == null) {
          _oversizesPostDao = new OversizePostActionsDaoRoom_Impl(this);
        }
        return _oversizesPostDao;
      }
    }
  }

  // Same double-checked pattern, for attendance reports.
  @Override
  public AttendanceReportDaoRoom attendanceReportDao() {
    if (_attendanceReportDao != null) {
      return _attendanceReportDao;
    } else {
      synchronized(this) {
        if(_attendanceReportDao == null) {
          _attendanceReportDao = new AttendanceReportDaoRoom_Impl(this);
        }
        return _attendanceReportDao;
      }
    }
  }

  // Same double-checked pattern, for tools; it is the last DAO listed in
  // getRequiredTypeConverters.
  @Override
  public ToolsDaoRoom toolsDao() {
    if (_toolsDao != null) {
      return _toolsDao;
    } else {
      synchronized(this) {
        if(_toolsDao == null) {
          _toolsDao = new ToolsDaoRoom_Impl(this);
        }
        return _toolsDao;
      }
    }
  }
}
