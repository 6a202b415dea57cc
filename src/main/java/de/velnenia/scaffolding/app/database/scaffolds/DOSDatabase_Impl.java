/*
 * Builds and maintains the SQLite schema for this Room database: a head table, an item table tied
 * to it by a cascading foreign key, and an FTS4 index over two item columns that triggers keep in
 * sync. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and
 * migrates the schema at version 3, then passes a configured SupportSQLiteOpenHelper back from the
 * factory in the configuration. The invalidation tracker links the FTS table to its content table,
 * so observers of the index see item changes. clearAllTables empties every table in one
 * transaction, and dosDao lazily creates one DAO that all callers share.
 */
package de.velnenia.scaffolding.app.database.scaffolds;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DOSDatabase_Impl extends DOSDatabase {
  /**
   * Holds the lazily created DAO. It is volatile so that the unlocked first check in dosDao sees a
   * fully built instance that was written under the lock.
   */
  private volatile DOSDao _dOSDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 3 is the schema version this helper expects. The two hash strings after the delegate are
    // checked against the identity hash stored in the database to detect a schema that differs
    // from the one these statements describe.
    final var _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // dos_head is created before dos_item because dos_item's foreign key references
        // dos_head.id. Deleting a head row cascades to its items.
        db.execSQL("CREATE TABLE IF NOT EXISTS `dos_head` (`id` INTEGER NOT NULL, `directoryNo` TEXT NOT NULL, `directoryVersion` TEXT NOT NULL, `directoryName` TEXT NOT NULL, `description` TEXT NOT NULL, `rawType` TEXT NOT NULL, `pages` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `dos_item` (`directoryOfServicesId` INTEGER NOT NULL, `serviceNo` TEXT NOT NULL, `customerNo` TEXT NOT NULL, `surchargeCalculationOption` TEXT NOT NULL, `description` TEXT NOT NULL, `quotationText` TEXT NOT NULL, `measuringUnitKey` TEXT NOT NULL, `unitPrice` TEXT NOT NULL, `unitPriceRent` TEXT NOT NULL, `id` TEXT NOT NULL, `measuringUnitKeys` TEXT NOT NULL DEFAULT '', `longDescription` TEXT NOT NULL DEFAULT '', `directoryOfServicesName` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`directoryOfServicesId`) REFERENCES `dos_head`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign key column, so cascade deletes and lookups by head id do not scan
        // all of dos_item.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_dos_item_directoryOfServicesId` ON `dos_item` (`directoryOfServicesId`)");
        // This is an external-content FTS4 table. It keeps only the index and reads text from
        // dos_item, so it holds nothing unless the triggers below copy rows in, keyed by a docid
        // equal to the dos_item rowid.
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `dos_item_fts` USING FTS4(`serviceNo` TEXT NOT NULL, `description` TEXT NOT NULL, content=`dos_item`)");
        // An update first deletes the old index entry in the BEFORE trigger and then inserts the
        // new values in the AFTER trigger. For example, changing serviceNo from "A1" to "B2"
        // removes "A1" and adds "B2" for the same rowid.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_BEFORE_UPDATE BEFORE UPDATE ON `dos_item` BEGIN DELETE FROM `dos_item_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_BEFORE_DELETE BEFORE DELETE ON `dos_item` BEGIN DELETE FROM `dos_item_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_AFTER_UPDATE AFTER UPDATE ON `dos_item` BEGIN INSERT INTO `dos_item_fts`(`docid`, `serviceNo`, `description`) VALUES (NEW.`rowid`, NEW.`serviceNo`, NEW.`description`); END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_AFTER_INSERT AFTER INSERT ON `dos_item` BEGIN INSERT INTO `dos_item_fts`(`docid`, `serviceNo`, `description`) VALUES (NEW.`rowid`, NEW.`serviceNo`, NEW.`description`); END");
        // Keeps the identity hash in one row so later opens can compare it with the expected hash.
        // INSERT OR REPLACE on the fixed id means a second run still leaves exactly one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58d6715a74764d162a1991d0fdd805e6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Used for destructive migration: it drops the three tables and then notifies each
        // registered callback. The triggers on dos_item are removed together with that table.
        db.execSQL("DROP TABLE IF EXISTS `dos_head`");
        db.execSQL("DROP TABLE IF EXISTS `dos_item`");
        db.execSQL("DROP TABLE IF EXISTS `dos_item_fts`");
        // mCallbacks is null when no callbacks were registered, so every loop over it checks for
        // null first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs once, after the tables are first created. It forwards to the registered callbacks
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the connection before the other steps, so the tracker setup and the callbacks
        // below run against the open database.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection before the user callbacks run.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // onPreMigrate drops the FTS sync triggers before migrations run, so they are recreated
        // here. IF NOT EXISTS makes each statement harmless when the trigger is already present.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_BEFORE_UPDATE BEFORE UPDATE ON `dos_item` BEGIN DELETE FROM `dos_item_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_BEFORE_DELETE BEFORE DELETE ON `dos_item` BEGIN DELETE FROM `dos_item_fts` WHERE `docid`=OLD.`rowid`; END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_AFTER_UPDATE AFTER UPDATE ON `dos_item` BEGIN INSERT INTO `dos_item_fts`(`docid`, `serviceNo`, `description`) VALUES (NEW.`rowid`, NEW.`serviceNo`, NEW.`description`); END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_dos_item_fts_AFTER_INSERT AFTER INSERT ON `dos_item` BEGIN INSERT INTO `dos_item_fts`(`docid`, `serviceNo`, `description`) VALUES (NEW.`rowid`, NEW.`serviceNo`, NEW.`description`); END");
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each table's expected description is compared with what TableInfo.read finds in the
        // file. The first mismatch returns a failed result carrying both descriptions, and later
        // tables are not checked.
        final var _columnsDosHead = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are name, type, not-null flag, position in the primary key (1 for
        // the only key column, 0 otherwise), default value and origin.
        _columnsDosHead.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosHead.put("directoryNo", new TableInfo.Column("directoryNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosHead.put("directoryVersion", new TableInfo.Column("directoryVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosHead.put("directoryName", new TableInfo.Column("directoryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosHead.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosHead.put("rawType", new TableInfo.Column("rawType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosHead.put("pages", new TableInfo.Column("pages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final var _foreignKeysDosHead = new HashSet<TableInfo.ForeignKey>(0);
        final var _indicesDosHead = new HashSet<TableInfo.Index>(0);
        final var _infoDosHead = new TableInfo("dos_head", _columnsDosHead, _foreignKeysDosHead, _indicesDosHead);
        final var _existingDosHead = TableInfo.read(db, "dos_head");
        if (!_infoDosHead.equals(_existingDosHead)) {
          return new RoomOpenHelper.ValidationResult(false, "dos_head(de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfService).\n"
                  + " Expected:\n" + _infoDosHead + "\n"
                  + " Found:\n" + _existingDosHead);
        }
        final var _columnsDosItem = new HashMap<String, TableInfo.Column>(13);
        _columnsDosItem.put("directoryOfServicesId", new TableInfo.Column("directoryOfServicesId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("serviceNo", new TableInfo.Column("serviceNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("customerNo", new TableInfo.Column("customerNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("surchargeCalculationOption", new TableInfo.Column("surchargeCalculationOption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("quotationText", new TableInfo.Column("quotationText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("measuringUnitKey", new TableInfo.Column("measuringUnitKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("unitPrice", new TableInfo.Column("unitPrice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("unitPriceRent", new TableInfo.Column("unitPriceRent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "''" must match the DEFAULT '' in the CREATE statement. Any difference in
        // the default text makes the table comparison fail.
        _columnsDosItem.put("measuringUnitKeys", new TableInfo.Column("measuringUnitKeys", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("longDescription", new TableInfo.Column("longDescription", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsDosItem.put("directoryOfServicesName", new TableInfo.Column("directoryOfServicesName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final var _foreignKeysDosItem = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are referenced table, on-delete action, on-update action, child
        // columns and parent columns. They mirror ON DELETE CASCADE ON UPDATE NO ACTION in the
        // table definition.
        _foreignKeysDosItem.add(new TableInfo.ForeignKey("dos_head", "CASCADE", "NO ACTION", Arrays.asList("directoryOfServicesId"), Arrays.asList("id")));
        final var _indicesDosItem = new HashSet<TableInfo.Index>(1);
        _indicesDosItem.add(new TableInfo.Index("index_dos_item_directoryOfServicesId", false, Arrays.asList("directoryOfServicesId"), Arrays.asList("ASC")));
        final var _infoDosItem = new TableInfo("dos_item", _columnsDosItem, _foreignKeysDosItem, _indicesDosItem);
        final var _existingDosItem = TableInfo.read(db, "dos_item");
        if (!_infoDosItem.equals(_existingDosItem)) {
          return new RoomOpenHelper.ValidationResult(false, "dos_item(de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfServiceItem).\n"
                  + " Expected:\n" + _infoDosItem + "\n"
                  + " Found:\n" + _existingDosItem);
        }
        // FTS validation compares the column set and the full creation statement, so any text
        // change to the CREATE VIRTUAL TABLE statement in createAllTables must be repeated here.
        final var _columnsDosItemFts = new HashSet<String>(2);
        _columnsDosItemFts.add("serviceNo");
        _columnsDosItemFts.add("description");
        final var _infoDosItemFts = new FtsTableInfo("dos_item_fts", _columnsDosItemFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `dos_item_fts` USING FTS4(`serviceNo` TEXT NOT NULL, `description` TEXT NOT NULL, content=`dos_item`)");
        final var _existingDosItemFts = FtsTableInfo.read(db, "dos_item_fts");
        if (!_infoDosItemFts.equals(_existingDosItemFts)) {
          return new RoomOpenHelper.ValidationResult(false, "dos_item_fts(de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfServiceItemFts).\n"
                  + " Expected:\n" + _infoDosItemFts + "\n"
                  + " Found:\n" + _existingDosItemFts);
        }
        // Reached only when all three tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes the FTS sync triggers so that migrations can alter dos_item freely.
        // onPostMigrate recreates them afterwards.
        DBUtil.dropFtsSyncTriggers(db);
      }
    }, "58d6715a74764d162a1991d0fdd805e6", "8771a106a6ce6bc5c24b088e75fdd027");
    // Builds the open-helper configuration with the database name and this callback. The factory
    // supplied in config decides which concrete helper is returned.
    final var _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final var _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Maps the FTS table to its content table, so an observer of dos_item_fts is notified when
    // dos_item changes.
    final var _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("dos_item_fts", "dos_item");
    final var _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dos_head", "dos_item", "dos_item_fts");
  }

  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final var _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks until commit, so deleting dos_head before dos_item cannot fail
      // partway through. The cascade also removes the items that belong to the deleted heads.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `dos_head`");
      _db.execSQL("DELETE FROM `dos_item`");
      // Deleting dos_item rows fires the BEFORE DELETE trigger. This line then clears any index
      // content that is still left.
      _db.execSQL("DELETE FROM `dos_item_fts`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so a failed delete still rolls back and the transaction is
      // released before the cleanup steps.
      super.endTransaction();
      // Checkpoints the write-ahead log. query returns a cursor, which is closed at once because
      // only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when the caller wrapped
      // clearAllTables in an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final var _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check that they were supplied.
    _typeConvertersMap.put(DOSDao.class, DOSDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty because neither auto-migration needs a spec class.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // These migrations step from version 1 to 2 and from 2 to 3, reaching the version 3 declared
    // for the delegate.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[]{
        new DOSDatabase_AutoMigration_1_2_Impl(),
        new DOSDatabase_AutoMigration_2_3_Impl()});
    return _autoMigrations;
  }

  @Override
  public DOSDao dosDao() {
    // Uses double-checked locking. The fast path returns without the lock once the DAO is set, and
    // the second check inside the lock stops two racing threads from each creating a DAO.
    if (_dOSDao != null) {
      return _dOSDao;
    } else {
      synchronized(this) {
        if(_dOSDao == null) {
          _dOSDao = new DOSDao_Impl(this);
        }
        return _dOSDao;
      }
    }
  }
}
