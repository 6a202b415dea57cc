/*
 * Implements the DOSDao interface on top of a Room database. It stores directory heads in dos_head
 * and their service items in dos_item, and searches the items through dos_item_fts, which is
 * joined on rowid. Writes run inside explicit transactions: inserts go through two
 * EntityInsertionAdapters using INSERT OR REPLACE, and wipes go through two shared DELETE
 * statements. Each read builds a pooled RoomSQLiteQuery, binds its arguments on the calling
 * thread, and runs it through CoroutinesRoom.execute with a cancellation signal. Cursor rows are
 * then mapped back into entities by hand. Every public method takes a Continuation and returns
 * Object, so Kotlin callers see them as suspend functions.
 */
package de.velnenia.scaffolding.app.database.scaffolds;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.velnenia.scaffolding.app.features.availableActions.typeconverters.StringListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class DOSDao_Impl implements DOSDao {
  // All adapters, shared statements and transactions below are bound to this single database
  // instance. The beginTransaction and endTransaction pairs in the write methods act on it.
  private final RoomDatabase database;

  // Writes whole DirectoryOfService rows into dos_head. Its createQuery column list and the
  // positions used in bind must stay in step, one placeholder per column.
  private final EntityInsertionAdapter<DirectoryOfService> __insertionAdapterOfDirectoryOfService;

  // Writes DirectoryOfServiceItem rows into dos_item. The column list has 13 entries, and bind
  // fills positions 1 to 13 in the same order.
  private final EntityInsertionAdapter<DirectoryOfServiceItem> __insertionAdapterOfDirectoryOfServiceItem;

  // Turns a DOSType into the string stored in dos_head.rawType. Each type-filtered fetch calls
  // enumToString on it before binding the first argument.
  private final DOSTypeConverter typeConverter = new DOSTypeConverter();

  // One DELETE statement per table, shared and reused across wipe calls. Each caller must acquire
  // it and then release it.
  private final SharedSQLiteStatement __preparedStmtOfWipeItems;

  // The counterpart of the items statement, used for DELETE FROM dos_head. It follows the same
  // acquire, execute and release cycle in wipeHeads.
  private final SharedSQLiteStatement __preparedStmtOfWipeHeads;

  // Builds the two insertion adapters and the two delete statements against the given database. No
  // SQL runs here; the statements only provide their query text for later use by the methods.
  public DOSDao_Impl(final RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfDirectoryOfService = new EntityInsertionAdapter<DirectoryOfService>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row conflicting with a uniqueness constraint, such as a repeated
        // key, replaces the stored row instead of aborting the batch. Inserting the same head
        // twice therefore leaves one row holding the latest values.
        return "INSERT OR REPLACE INTO `dos_head` (`id`,`directoryNo`,`directoryVersion`,`directoryName`,`description`,`rawType`,`pages`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DirectoryOfService entity) {
        // Placeholder positions are 1-based and follow the column list above: id is 1 and pages is
        // 7. Both are primitive getters, so they are bound with bindLong and never go through a
        // null check.
        statement.bindLong(1, entity.getId());
        // Each nullable string column follows the same rule: a null field is bound as SQL NULL,
        // never as an empty string, so a later read gives back null rather than "".
        if (entity.getDirectoryNo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDirectoryNo());
        }
        if (entity.getDirectoryVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDirectoryVersion());
        }
        if (entity.getDirectoryName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDirectoryName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        if (entity.getRawType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRawType());
        }
        // pages is an int widened to long for binding. fetchAllHeads reads it back with getInt at
        // column index 6.
        statement.bindLong(7, entity.getPages());
      }
    };
    this.__insertionAdapterOfDirectoryOfServiceItem = new EntityInsertionAdapter<DirectoryOfServiceItem>(__db) {
      @Override
      public String createQuery() {
        // id sits at position 10 and is a string, unlike the numeric id of dos_head.
        // directoryOfServicesId at position 1 holds the head id that the join queries match
        // against dos_head.id.
        return "INSERT OR REPLACE INTO `dos_item` (`directoryOfServicesId`,`serviceNo`,`customerNo`,`surchargeCalculationOption`,`description`,`quotationText`,`measuringUnitKey`,`unitPrice`,`unitPriceRent`,`id`,`measuringUnitKeys`,`longDescription`,`directoryOfServicesName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final DirectoryOfServiceItem entity) {
        // This value links the item to its head row. fetchItemsForType and the full-text queries
        // join on it, so an item whose value matches no head id never appears in their results.
        statement.bindLong(1, entity.getDirectoryOfServicesId());
        if (entity.getServiceNo() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getServiceNo());
        }
        if (entity.getCustomerNo() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCustomerNo());
        }
        if (entity.getSurchargeCalculationOption() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSurchargeCalculationOption());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
        if (entity.getQuotationText() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getQuotationText());
        }
        if (entity.getMeasuringUnitKey() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMeasuringUnitKey());
        }
        if (entity.getUnitPrice() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUnitPrice());
        }
        if (entity.getUnitPriceRent() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUnitPriceRent());
        }
        // The item id is a nullable string. fetchByIds matches its list argument against this
        // column.
        if (entity.getId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getId());
        }
        // The list of unit keys is stored as one text column. StringListConverter.fromList
        // flattens it here, and fromString rebuilds it in every item read. If the converter
        // returns null, the column stores NULL.
        final String _tmp = StringListConverter.INSTANCE.fromList(entity.getMeasuringUnitKeys());
        if (_tmp == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp);
        }
        if (entity.getLongDescription() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getLongDescription());
        }
        // This column is written like the others, but the read paths cannot pass it to the
        // DirectoryOfServiceItem constructor. They restore it afterwards through
        // setDirectoryOfServicesName.
        if (entity.getDirectoryOfServicesName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDirectoryOfServicesName());
        }
      }
    };
    // The statement takes no arguments, so one compiled DELETE can be reused on each wipe without
    // rebinding.
    this.__preparedStmtOfWipeItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dos_item";
        return _query;
      }
    };
    this.__preparedStmtOfWipeHeads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every head row. Items are left untouched, because this statement touches only
        // dos_head.
        final String _query = "DELETE FROM dos_head";
        return _query;
      }
    };
  }

  // Inserts the whole list as one unit of work. The true flag marks the call as a write for
  // CoroutinesRoom, and the inner transaction makes the batch all-or-nothing. An empty list
  // commits an empty transaction.
  @Override
  public Object insertHeads(final List<DirectoryOfService> directoryOfServices,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction opens before the first insert. If any row throws, control skips
        // setTransactionSuccessful, and endTransaction in the finally block rolls back every row
        // already written in this call.
        database.beginTransaction();
        try {
          __insertionAdapterOfDirectoryOfService.insert(directoryOfServices);
          // Reaching this line marks the transaction for commit. The actual commit happens only in
          // endTransaction in the finally block.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Same all-or-nothing pattern as insertHeads, applied to dos_item rows. Each item is bound
  // through the item adapter, including the list-to-string conversion of measuringUnitKeys.
  @Override
  public Object insertItems(final List<DirectoryOfServiceItem> directoryOfServiceItems,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          __insertionAdapterOfDirectoryOfServiceItem.insert(directoryOfServiceItems);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes every dos_item row in one transaction.
  @Override
  public Object wipeItems(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in the finally
        // block after endTransaction. It goes back to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfWipeItems.acquire();
        database.beginTransaction();
        try {
          // The count of deleted rows returned here is discarded. The method reports only
          // completion, as Unit.INSTANCE.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          __preparedStmtOfWipeItems.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every dos_head row in one transaction. It is structured exactly like wipeItems but
  // uses the head statement.
  @Override
  public Object wipeHeads(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquire and release bracket the transaction for the same reason as in wipeItems: the
        // shared statement must be returned even if the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfWipeHeads.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          __preparedStmtOfWipeHeads.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs the interface's default body, both deletes, in one transaction.
  @Override
  public Object wipe(final Continuation<? super Unit> $completion) {
    // withTransaction suspends until the default body finishes. It passes this instance in, so any
    // DAO calls that body makes run against this implementation inside the outer transaction. A
    // failure in either delete rolls back both.
    return RoomDatabaseKt.withTransaction(database, (__cont) -> {
          return DOSDao.DefaultImpls.wipe(DOSDao_Impl.this, __cont);
        },
        $completion);
  }

  // Returns every head, sorted by directoryName. The false flag marks it as a read for
  // CoroutinesRoom, and the cancellation signal lets Room abort the running query when the
  // caller's coroutine is cancelled.
  @Override
  public Object fetchAllHeads(final Continuation<? super List<DirectoryOfService>> $completion) {
    // Aliasing each column keeps the cursor layout fixed, which is why the indexes below are
    // constants. In ascending order SQLite places rows with a NULL directoryName before all named
    // ones.
    final String _sql = "SELECT `dos_head`.`id` AS `id`, `dos_head`.`directoryNo` AS `directoryNo`, `dos_head`.`directoryVersion` AS `directoryVersion`, `dos_head`.`directoryName` AS `directoryName`, `dos_head`.`description` AS `description`, `dos_head`.`rawType` AS `rawType`, `dos_head`.`pages` AS `pages` FROM dos_head ORDER BY dos_head.directoryName";
    // The query takes zero arguments. The pooled RoomSQLiteQuery must be released once the cursor
    // is done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DirectoryOfService>>() {
      @Override
      public List<DirectoryOfService> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions follow the explicit select list
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfDirectoryNo = 1;
          final int _cursorIndexOfDirectoryVersion = 2;
          final int _cursorIndexOfDirectoryName = 3;
          final int _cursorIndexOfDescription = 4;
          final int _cursorIndexOfRawType = 5;
          final int _cursorIndexOfPages = 6;
          // The list is presized from the cursor's row count. An empty table yields an empty list,
          // never null.
          final List<DirectoryOfService> _result = new ArrayList<DirectoryOfService>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DirectoryOfService _item;
            final long _tmpId;
            // id and pages are read without an isNull check because the entity takes them as
            // primitives. The string columns that follow all keep NULL as null.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDirectoryNo;
            if (_cursor.isNull(_cursorIndexOfDirectoryNo)) {
              _tmpDirectoryNo = null;
            } else {
              _tmpDirectoryNo = _cursor.getString(_cursorIndexOfDirectoryNo);
            }
            final String _tmpDirectoryVersion;
            if (_cursor.isNull(_cursorIndexOfDirectoryVersion)) {
              _tmpDirectoryVersion = null;
            } else {
              _tmpDirectoryVersion = _cursor.getString(_cursorIndexOfDirectoryVersion);
            }
            final String _tmpDirectoryName;
            if (_cursor.isNull(_cursorIndexOfDirectoryName)) {
              _tmpDirectoryName = null;
            } else {
              _tmpDirectoryName = _cursor.getString(_cursorIndexOfDirectoryName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpRawType;
            if (_cursor.isNull(_cursorIndexOfRawType)) {
              _tmpRawType = null;
            } else {
              _tmpRawType = _cursor.getString(_cursorIndexOfRawType);
            }
            final int _tmpPages;
            _tmpPages = _cursor.getInt(_cursorIndexOfPages);
            // Arguments follow the constructor's parameter order, which matches the select list:
            // id, directoryNo, directoryVersion, directoryName, description, rawType, pages.
            _item = new DirectoryOfService(_tmpId,_tmpDirectoryNo,_tmpDirectoryVersion,_tmpDirectoryName,_tmpDescription,_tmpRawType,_tmpPages);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed first and then the pooled query is released. Both happen whether
          // the mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Loads items whose dos_item.id is in the given list. The strings in the parameter named
  // serviceNo are compared with the id column, not with the serviceNo column. Items come back in
  // whatever order SQLite produces, since the query has no ORDER BY.
  @Override
  public Object fetchByIds(final List<String> serviceNo,
      final Continuation<? super List<DirectoryOfServiceItem>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM dos_item WHERE id IN (");
    final int _inputSize = serviceNo.size();
    // appendPlaceholders writes one "?" per element, separated by commas. For a list of three
    // strings the SQL becomes "SELECT * FROM dos_item WHERE id IN (?,?,?)". An empty list gives
    // "IN ()", which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size. There are no other arguments, so the pooled query
    // is sized exactly to the placeholders written above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding starts at index 1 and advances once per element, including null ones, so each value
    // lands on the placeholder at its own position in the list.
    int _argIndex = 1;
    for (String _item : serviceNo) {
      // A null element is bound as NULL. Because id IN (NULL) never evaluates to true in SQL, such
      // an element matches nothing rather than matching rows with a null id.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DirectoryOfServiceItem>>() {
      @Override
      public List<DirectoryOfServiceItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // SELECT * gives no fixed column order, so each index is looked up by name.
          // getColumnIndexOrThrow fails immediately if a column named here is missing from the
          // result.
          final int _cursorIndexOfDirectoryOfServicesId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesId");
          final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
          final int _cursorIndexOfCustomerNo = CursorUtil.getColumnIndexOrThrow(_cursor, "customerNo");
          final int _cursorIndexOfSurchargeCalculationOption = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeCalculationOption");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfQuotationText = CursorUtil.getColumnIndexOrThrow(_cursor, "quotationText");
          final int _cursorIndexOfMeasuringUnitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKey");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfUnitPriceRent = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPriceRent");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasuringUnitKeys = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKeys");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfDirectoryOfServicesName = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesName");
          // Presized from the row count. No match produces an empty list.
          final List<DirectoryOfServiceItem> _result = new ArrayList<DirectoryOfServiceItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DirectoryOfServiceItem _item_1;
            final long _tmpDirectoryOfServicesId;
            _tmpDirectoryOfServicesId = _cursor.getLong(_cursorIndexOfDirectoryOfServicesId);
            final String _tmpServiceNo;
            if (_cursor.isNull(_cursorIndexOfServiceNo)) {
              _tmpServiceNo = null;
            } else {
              _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
            }
            final String _tmpCustomerNo;
            if (_cursor.isNull(_cursorIndexOfCustomerNo)) {
              _tmpCustomerNo = null;
            } else {
              _tmpCustomerNo = _cursor.getString(_cursorIndexOfCustomerNo);
            }
            final String _tmpSurchargeCalculationOption;
            if (_cursor.isNull(_cursorIndexOfSurchargeCalculationOption)) {
              _tmpSurchargeCalculationOption = null;
            } else {
              _tmpSurchargeCalculationOption = _cursor.getString(_cursorIndexOfSurchargeCalculationOption);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpQuotationText;
            if (_cursor.isNull(_cursorIndexOfQuotationText)) {
              _tmpQuotationText = null;
            } else {
              _tmpQuotationText = _cursor.getString(_cursorIndexOfQuotationText);
            }
            final String _tmpMeasuringUnitKey;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKey)) {
              _tmpMeasuringUnitKey = null;
            } else {
              _tmpMeasuringUnitKey = _cursor.getString(_cursorIndexOfMeasuringUnitKey);
            }
            final String _tmpUnitPrice;
            if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
              _tmpUnitPrice = null;
            } else {
              _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
            }
            final String _tmpUnitPriceRent;
            if (_cursor.isNull(_cursorIndexOfUnitPriceRent)) {
              _tmpUnitPriceRent = null;
            } else {
              _tmpUnitPriceRent = _cursor.getString(_cursorIndexOfUnitPriceRent);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final List<String> _tmpMeasuringUnitKeys;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKeys)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMeasuringUnitKeys);
            }
            // The stored text is turned back into a list through the same converter that flattened
            // it on insert. The converter also receives null when the column is NULL, and it
            // decides what list, if any, that becomes.
            _tmpMeasuringUnitKeys = StringListConverter.INSTANCE.fromString(_tmp);
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            // The constructor takes twelve values and has no slot for directoryOfServicesName.
            // That column is read separately below and applied through the setter.
            _item_1 = new DirectoryOfServiceItem(_tmpDirectoryOfServicesId,_tmpServiceNo,_tmpCustomerNo,_tmpSurchargeCalculationOption,_tmpDescription,_tmpQuotationText,_tmpMeasuringUnitKey,_tmpUnitPrice,_tmpUnitPriceRent,_tmpId,_tmpMeasuringUnitKeys,_tmpLongDescription);
            final String _tmpDirectoryOfServicesName;
            if (_cursor.isNull(_cursorIndexOfDirectoryOfServicesName)) {
              _tmpDirectoryOfServicesName = null;
            } else {
              _tmpDirectoryOfServicesName = _cursor.getString(_cursorIndexOfDirectoryOfServicesName);
            }
            // Applying the name after construction restores the thirteenth column, so a row read
            // here carries every value the insert adapter wrote.
            _item_1.setDirectoryOfServicesName(_tmpDirectoryOfServicesName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns items whose head has the given type, by joining each item to its head on
  // directoryOfServicesId. At most 150 rows come back, and with no ORDER BY the query does not fix
  // which 150 those are when more match.
  @Override
  public Object fetchItemsForType(final DOSType type,
      final Continuation<? super List<DirectoryOfServiceItem>> $completion) {
    // dos_item.* keeps the result to item columns only, so the name-based index lookups below see
    // the same thirteen columns as in fetchByIds.
    final String _sql = "SELECT dos_item.* FROM dos_item JOIN dos_head ON dos_head.id = dos_item.directoryOfServicesId WHERE dos_head.rawType = ? limit 150";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The enum is converted to its stored string before binding. If the converter yields null, the
    // comparison rawType = NULL is never true and the result is empty.
    final String _tmp = this.typeConverter.enumToString(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DirectoryOfServiceItem>>() {
      @Override
      public List<DirectoryOfServiceItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column lookup and row mapping below follow the same rules as fetchByIds: by name,
          // null-preserving, with the directory name set after construction.
          final int _cursorIndexOfDirectoryOfServicesId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesId");
          final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
          final int _cursorIndexOfCustomerNo = CursorUtil.getColumnIndexOrThrow(_cursor, "customerNo");
          final int _cursorIndexOfSurchargeCalculationOption = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeCalculationOption");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfQuotationText = CursorUtil.getColumnIndexOrThrow(_cursor, "quotationText");
          final int _cursorIndexOfMeasuringUnitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKey");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfUnitPriceRent = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPriceRent");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasuringUnitKeys = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKeys");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfDirectoryOfServicesName = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesName");
          final List<DirectoryOfServiceItem> _result = new ArrayList<DirectoryOfServiceItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DirectoryOfServiceItem _item;
            final long _tmpDirectoryOfServicesId;
            _tmpDirectoryOfServicesId = _cursor.getLong(_cursorIndexOfDirectoryOfServicesId);
            final String _tmpServiceNo;
            if (_cursor.isNull(_cursorIndexOfServiceNo)) {
              _tmpServiceNo = null;
            } else {
              _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
            }
            final String _tmpCustomerNo;
            if (_cursor.isNull(_cursorIndexOfCustomerNo)) {
              _tmpCustomerNo = null;
            } else {
              _tmpCustomerNo = _cursor.getString(_cursorIndexOfCustomerNo);
            }
            final String _tmpSurchargeCalculationOption;
            if (_cursor.isNull(_cursorIndexOfSurchargeCalculationOption)) {
              _tmpSurchargeCalculationOption = null;
            } else {
              _tmpSurchargeCalculationOption = _cursor.getString(_cursorIndexOfSurchargeCalculationOption);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpQuotationText;
            if (_cursor.isNull(_cursorIndexOfQuotationText)) {
              _tmpQuotationText = null;
            } else {
              _tmpQuotationText = _cursor.getString(_cursorIndexOfQuotationText);
            }
            final String _tmpMeasuringUnitKey;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKey)) {
              _tmpMeasuringUnitKey = null;
            } else {
              _tmpMeasuringUnitKey = _cursor.getString(_cursorIndexOfMeasuringUnitKey);
            }
            final String _tmpUnitPrice;
            if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
              _tmpUnitPrice = null;
            } else {
              _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
            }
            final String _tmpUnitPriceRent;
            if (_cursor.isNull(_cursorIndexOfUnitPriceRent)) {
              _tmpUnitPriceRent = null;
            } else {
              _tmpUnitPriceRent = _cursor.getString(_cursorIndexOfUnitPriceRent);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final List<String> _tmpMeasuringUnitKeys;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKeys)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMeasuringUnitKeys);
            }
            // Same list restoration as in fetchByIds. The converter also receives null for a NULL
            // column.
            _tmpMeasuringUnitKeys = StringListConverter.INSTANCE.fromString(_tmp_1);
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            _item = new DirectoryOfServiceItem(_tmpDirectoryOfServicesId,_tmpServiceNo,_tmpCustomerNo,_tmpSurchargeCalculationOption,_tmpDescription,_tmpQuotationText,_tmpMeasuringUnitKey,_tmpUnitPrice,_tmpUnitPriceRent,_tmpId,_tmpMeasuringUnitKeys,_tmpLongDescription);
            final String _tmpDirectoryOfServicesName;
            if (_cursor.isNull(_cursorIndexOfDirectoryOfServicesName)) {
              _tmpDirectoryOfServicesName = null;
            } else {
              _tmpDirectoryOfServicesName = _cursor.getString(_cursorIndexOfDirectoryOfServicesName);
            }
            // Restores the thirteenth column, as in the other item reads.
            _item.setDirectoryOfServicesName(_tmpDirectoryOfServicesName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Full-text variant of fetchItemsForType. Each item is joined to its dos_item_fts row on rowid
  // and to its head on directoryOfServicesId. Rows are kept only when the head type matches and
  // the FTS row matches the query. The result is capped at 150 rows, again with no ORDER BY.
  @Override
  public Object fetchItemsForTypeWithQuery(final DOSType type, final String query,
      final Continuation<? super List<DirectoryOfServiceItem>> $completion) {
    // The query string is bound as a parameter, so it never becomes part of the SQL text. MATCH
    // still parses it with the full-text query syntax, so operators and quotes inside it affect
    // what matches.
    final String _sql = "SELECT dos_item.* FROM dos_item JOIN dos_item_fts ON dos_item.rowid = dos_item_fts.rowid JOIN dos_head ON dos_item.directoryOfServicesId = dos_head.id WHERE dos_head.rawType = ? AND dos_item_fts MATCH ? limit 150";
    // There are two arguments: position 1 is the converted type and position 2 is the full-text
    // query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = this.typeConverter.enumToString(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The query string always goes to the second placeholder, the one after MATCH.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DirectoryOfServiceItem>>() {
      @Override
      public List<DirectoryOfServiceItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Name-based lookup again, because of dos_item.*; the mapping matches the other item
          // reads.
          final int _cursorIndexOfDirectoryOfServicesId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesId");
          final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
          final int _cursorIndexOfCustomerNo = CursorUtil.getColumnIndexOrThrow(_cursor, "customerNo");
          final int _cursorIndexOfSurchargeCalculationOption = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeCalculationOption");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfQuotationText = CursorUtil.getColumnIndexOrThrow(_cursor, "quotationText");
          final int _cursorIndexOfMeasuringUnitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKey");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfUnitPriceRent = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPriceRent");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasuringUnitKeys = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKeys");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfDirectoryOfServicesName = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesName");
          final List<DirectoryOfServiceItem> _result = new ArrayList<DirectoryOfServiceItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DirectoryOfServiceItem _item;
            final long _tmpDirectoryOfServicesId;
            _tmpDirectoryOfServicesId = _cursor.getLong(_cursorIndexOfDirectoryOfServicesId);
            final String _tmpServiceNo;
            if (_cursor.isNull(_cursorIndexOfServiceNo)) {
              _tmpServiceNo = null;
            } else {
              _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
            }
            final String _tmpCustomerNo;
            if (_cursor.isNull(_cursorIndexOfCustomerNo)) {
              _tmpCustomerNo = null;
            } else {
              _tmpCustomerNo = _cursor.getString(_cursorIndexOfCustomerNo);
            }
            final String _tmpSurchargeCalculationOption;
            if (_cursor.isNull(_cursorIndexOfSurchargeCalculationOption)) {
              _tmpSurchargeCalculationOption = null;
            } else {
              _tmpSurchargeCalculationOption = _cursor.getString(_cursorIndexOfSurchargeCalculationOption);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpQuotationText;
            if (_cursor.isNull(_cursorIndexOfQuotationText)) {
              _tmpQuotationText = null;
            } else {
              _tmpQuotationText = _cursor.getString(_cursorIndexOfQuotationText);
            }
            final String _tmpMeasuringUnitKey;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKey)) {
              _tmpMeasuringUnitKey = null;
            } else {
              _tmpMeasuringUnitKey = _cursor.getString(_cursorIndexOfMeasuringUnitKey);
            }
            final String _tmpUnitPrice;
            if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
              _tmpUnitPrice = null;
            } else {
              _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
            }
            final String _tmpUnitPriceRent;
            if (_cursor.isNull(_cursorIndexOfUnitPriceRent)) {
              _tmpUnitPriceRent = null;
            } else {
              _tmpUnitPriceRent = _cursor.getString(_cursorIndexOfUnitPriceRent);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final List<String> _tmpMeasuringUnitKeys;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKeys)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMeasuringUnitKeys);
            }
            // Same list restoration through StringListConverter as the other item reads.
            _tmpMeasuringUnitKeys = StringListConverter.INSTANCE.fromString(_tmp_1);
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            _item = new DirectoryOfServiceItem(_tmpDirectoryOfServicesId,_tmpServiceNo,_tmpCustomerNo,_tmpSurchargeCalculationOption,_tmpDescription,_tmpQuotationText,_tmpMeasuringUnitKey,_tmpUnitPrice,_tmpUnitPriceRent,_tmpId,_tmpMeasuringUnitKeys,_tmpLongDescription);
            final String _tmpDirectoryOfServicesName;
            if (_cursor.isNull(_cursorIndexOfDirectoryOfServicesName)) {
              _tmpDirectoryOfServicesName = null;
            } else {
              _tmpDirectoryOfServicesName = _cursor.getString(_cursorIndexOfDirectoryOfServicesName);
            }
            // Name restoration as in the other item reads, done after construction.
            _item.setDirectoryOfServicesName(_tmpDirectoryOfServicesName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same join, filter and binding as fetchItemsForTypeWithQuery, but without the 150-row cap, so
  // every item that matches both conditions is returned.
  @Override
  public Object fetchItemsForTypeWithQueryNoLimit(final DOSType type, final String query,
      final Continuation<? super List<DirectoryOfServiceItem>> $completion) {
    // This is identical to the capped query except for the missing limit clause. Edits to the join
    // or filter usually need to be made in both places to keep the two methods consistent.
    final String _sql = "SELECT dos_item.* FROM dos_item JOIN dos_item_fts ON dos_item.rowid = dos_item_fts.rowid JOIN dos_head ON dos_item.directoryOfServicesId = dos_head.id WHERE dos_head.rawType = ? AND dos_item_fts MATCH ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Type and query are bound exactly as in the capped variant: the type at 1 and the query at 2.
    final String _tmp = this.typeConverter.enumToString(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DirectoryOfServiceItem>>() {
      @Override
      public List<DirectoryOfServiceItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column lookup and row mapping follow the same rules as the other item reads.
          final int _cursorIndexOfDirectoryOfServicesId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesId");
          final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
          final int _cursorIndexOfCustomerNo = CursorUtil.getColumnIndexOrThrow(_cursor, "customerNo");
          final int _cursorIndexOfSurchargeCalculationOption = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeCalculationOption");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfQuotationText = CursorUtil.getColumnIndexOrThrow(_cursor, "quotationText");
          final int _cursorIndexOfMeasuringUnitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKey");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfUnitPriceRent = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPriceRent");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasuringUnitKeys = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKeys");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfDirectoryOfServicesName = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesName");
          final List<DirectoryOfServiceItem> _result = new ArrayList<DirectoryOfServiceItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DirectoryOfServiceItem _item;
            final long _tmpDirectoryOfServicesId;
            _tmpDirectoryOfServicesId = _cursor.getLong(_cursorIndexOfDirectoryOfServicesId);
            final String _tmpServiceNo;
            if (_cursor.isNull(_cursorIndexOfServiceNo)) {
              _tmpServiceNo = null;
            } else {
              _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
            }
            final String _tmpCustomerNo;
            if (_cursor.isNull(_cursorIndexOfCustomerNo)) {
              _tmpCustomerNo = null;
            } else {
              _tmpCustomerNo = _cursor.getString(_cursorIndexOfCustomerNo);
            }
            final String _tmpSurchargeCalculationOption;
            if (_cursor.isNull(_cursorIndexOfSurchargeCalculationOption)) {
              _tmpSurchargeCalculationOption = null;
            } else {
              _tmpSurchargeCalculationOption = _cursor.getString(_cursorIndexOfSurchargeCalculationOption);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpQuotationText;
            if (_cursor.isNull(_cursorIndexOfQuotationText)) {
              _tmpQuotationText = null;
            } else {
              _tmpQuotationText = _cursor.getString(_cursorIndexOfQuotationText);
            }
            final String _tmpMeasuringUnitKey;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKey)) {
              _tmpMeasuringUnitKey = null;
            } else {
              _tmpMeasuringUnitKey = _cursor.getString(_cursorIndexOfMeasuringUnitKey);
            }
            final String _tmpUnitPrice;
            if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
              _tmpUnitPrice = null;
            } else {
              _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
            }
            final String _tmpUnitPriceRent;
            if (_cursor.isNull(_cursorIndexOfUnitPriceRent)) {
              _tmpUnitPriceRent = null;
            } else {
              _tmpUnitPriceRent = _cursor.getString(_cursorIndexOfUnitPriceRent);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final List<String> _tmpMeasuringUnitKeys;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKeys)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMeasuringUnitKeys);
            }
            // Same list restoration as the other item reads.
            _tmpMeasuringUnitKeys = StringListConverter.INSTANCE.fromString(_tmp_1);
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            _item = new DirectoryOfServiceItem(_tmpDirectoryOfServicesId,_tmpServiceNo,_tmpCustomerNo,_tmpSurchargeCalculationOption,_tmpDescription,_tmpQuotationText,_tmpMeasuringUnitKey,_tmpUnitPrice,_tmpUnitPriceRent,_tmpId,_tmpMeasuringUnitKeys,_tmpLongDescription);
            final String _tmpDirectoryOfServicesName;
            if (_cursor.isNull(_cursorIndexOfDirectoryOfServicesName)) {
              _tmpDirectoryOfServicesName = null;
            } else {
              _tmpDirectoryOfServicesName = _cursor.getString(_cursorIndexOfDirectoryOfServicesName);
            }
            // Name restoration, as in every item read.
            _item.setDirectoryOfServicesName(_tmpDirectoryOfServicesName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns each distinct stored measuringUnitKeys string as it is, without StringListConverter.
  // Duplicates are removed by exact text, so two rows storing the same keys in a different order
  // count as two entries. A NULL column contributes a null element.
  @Override
  public Object getMeasuringKeys(final Continuation<? super List<String>> $completion) {
    // DISTINCT applies to the flattened text, not to single keys. Two rows holding the lists a,b
    // and b,c give two results, even though key b appears in both.
    final String _sql = "SELECT DISTINCT measuringUnitKeys FROM dos_item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // The query selects a single column, so index 0 is always that column.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Overload that keeps only items whose head has the given type and whose head id is in ids. The
  // numbers are matched against dos_head.id, not against item ids. The result is capped at 150
  // rows with no ORDER BY.
  @Override
  public Object fetchItemsForType(final DOSType type, final List<Long> ids,
      final Continuation<? super List<DirectoryOfServiceItem>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The type placeholder comes first in the SQL. This fixes the type at argument position 1, and
    // the id placeholders follow from position 2.
    _stringBuilder.append("SELECT dos_item.* FROM dos_item JOIN dos_head ON dos_head.id = dos_item.directoryOfServicesId WHERE dos_head.rawType = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND dos_head.id IN (");
    final int _inputSize = ids.size();
    // One placeholder per id. With ids [4, 7] the tail becomes "AND dos_head.id IN (?,?) limit
    // 150". An empty list gives "IN ()" and therefore no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") limit 150");
    final String _sql = _stringBuilder.toString();
    // One argument for the type plus one per id. For ids [4, 7] that is 3 arguments in total.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final String _tmp = this.typeConverter.enumToString(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Ids start at 2 because position 1 already holds the type. For [4, 7], 4 goes to position 2
    // and 7 to position 3.
    _argIndex = 2;
    for (Long _item : ids) {
      // A null id is bound as NULL. Because IN never matches NULL, that entry selects nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DirectoryOfServiceItem>>() {
      @Override
      public List<DirectoryOfServiceItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Name-based column lookup, as in the other dos_item.* reads.
          final int _cursorIndexOfDirectoryOfServicesId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesId");
          final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
          final int _cursorIndexOfCustomerNo = CursorUtil.getColumnIndexOrThrow(_cursor, "customerNo");
          final int _cursorIndexOfSurchargeCalculationOption = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeCalculationOption");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfQuotationText = CursorUtil.getColumnIndexOrThrow(_cursor, "quotationText");
          final int _cursorIndexOfMeasuringUnitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKey");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfUnitPriceRent = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPriceRent");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasuringUnitKeys = CursorUtil.getColumnIndexOrThrow(_cursor, "measuringUnitKeys");
          final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
          final int _cursorIndexOfDirectoryOfServicesName = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryOfServicesName");
          final List<DirectoryOfServiceItem> _result = new ArrayList<DirectoryOfServiceItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DirectoryOfServiceItem _item_1;
            final long _tmpDirectoryOfServicesId;
            _tmpDirectoryOfServicesId = _cursor.getLong(_cursorIndexOfDirectoryOfServicesId);
            final String _tmpServiceNo;
            if (_cursor.isNull(_cursorIndexOfServiceNo)) {
              _tmpServiceNo = null;
            } else {
              _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
            }
            final String _tmpCustomerNo;
            if (_cursor.isNull(_cursorIndexOfCustomerNo)) {
              _tmpCustomerNo = null;
            } else {
              _tmpCustomerNo = _cursor.getString(_cursorIndexOfCustomerNo);
            }
            final String _tmpSurchargeCalculationOption;
            if (_cursor.isNull(_cursorIndexOfSurchargeCalculationOption)) {
              _tmpSurchargeCalculationOption = null;
            } else {
              _tmpSurchargeCalculationOption = _cursor.getString(_cursorIndexOfSurchargeCalculationOption);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpQuotationText;
            if (_cursor.isNull(_cursorIndexOfQuotationText)) {
              _tmpQuotationText = null;
            } else {
              _tmpQuotationText = _cursor.getString(_cursorIndexOfQuotationText);
            }
            final String _tmpMeasuringUnitKey;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKey)) {
              _tmpMeasuringUnitKey = null;
            } else {
              _tmpMeasuringUnitKey = _cursor.getString(_cursorIndexOfMeasuringUnitKey);
            }
            final String _tmpUnitPrice;
            if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
              _tmpUnitPrice = null;
            } else {
              _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
            }
            final String _tmpUnitPriceRent;
            if (_cursor.isNull(_cursorIndexOfUnitPriceRent)) {
              _tmpUnitPriceRent = null;
            } else {
              _tmpUnitPriceRent = _cursor.getString(_cursorIndexOfUnitPriceRent);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final List<String> _tmpMeasuringUnitKeys;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMeasuringUnitKeys)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfMeasuringUnitKeys);
            }
            // Same list restoration as the other item reads.
            _tmpMeasuringUnitKeys = StringListConverter.INSTANCE.fromString(_tmp_1);
            final String _tmpLongDescription;
            if (_cursor.isNull(_cursorIndexOfLongDescription)) {
              _tmpLongDescription = null;
            } else {
              _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
            }
            _item_1 = new DirectoryOfServiceItem(_tmpDirectoryOfServicesId,_tmpServiceNo,_tmpCustomerNo,_tmpSurchargeCalculationOption,_tmpDescription,_tmpQuotationText,_tmpMeasuringUnitKey,_tmpUnitPrice,_tmpUnitPriceRent,_tmpId,_tmpMeasuringUnitKeys,_tmpLongDescription);
            final String _tmpDirectoryOfServicesName;
            if (_cursor.isNull(_cursorIndexOfDirectoryOfServicesName)) {
              _tmpDirectoryOfServicesName = null;
            } else {
              _tmpDirectoryOfServicesName = _cursor.getString(_cursorIndexOfDirectoryOfServicesName);
            }
            // Name restoration after construction, as in the other item reads.
            _item_1.setDirectoryOfServicesName(_tmpDirectoryOfServicesName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on every path, including exceptions
          // thrown while mapping a row.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list. Both converters this class uses are reached directly, through the
  // typeConverter field and StringListConverter.INSTANCE, so none has to be supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
