/*
 * Implements the EntityStatus DAO on a RoomDatabase. The constructor builds an insert adapter and
 * a delete-by-id adapter, and insert and delete run them over a whole array in one transaction.
 * getAllFor returns every status whose relType column equals the given RelType. RelType values are
 * stored as strings through RelTypeConverter: enumToString converts them on the way in, for both
 * the insert bind and the query argument, and fromRawString converts each row on the way back. All
 * work goes through CoroutinesRoom.execute with the caller's continuation.
 */
package de.velnenia.scaffolding.app.features.entitystatus.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import de.velnenia.scaffolding.app.database.documentation.RelType;
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus;
import de.velnenia.scaffolding.app.features.entitystatus.typeconverters.RelTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class EntityStatusDaoRoom_Impl implements EntityStatusDaoRoom {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityStatus> __insertionAdapterOfEntityStatus;

  private final EntityDeletionOrUpdateAdapter<EntityStatus> __deletionAdapterOfEntityStatus;

  public EntityStatusDaoRoom_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityStatus = new EntityInsertionAdapter<EntityStatus>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders follow the column order. sortOrder at position 6 is the only non-string
        // value, and an id clash replaces the stored row.
        return "INSERT OR REPLACE INTO `EntityStatus` (`id`,`relType`,`enumRaw`,`displayText`,`colorCode`,`sortOrder`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final EntityStatus entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // The RelType is converted to its stored string form before binding. The same converter
        // call in getAllFor must produce matching strings, or the query finds nothing.
        final String _tmp = RelTypeConverter.INSTANCE.enumToString(entity.getRelType());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getEnumRaw() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEnumRaw());
        }
        if (entity.getDisplayText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDisplayText());
        }
        if (entity.getColorCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getColorCode());
        }
        // sortOrder is a primitive int, so no null check is needed; it is widened to long for
        // bindLong and read back with getInt.
        statement.bindLong(6, entity.getSortOrder());
      }
    };
    this.__deletionAdapterOfEntityStatus = new EntityDeletionOrUpdateAdapter<EntityStatus>(__db) {
      @Override
      public String createQuery() {
        // Only id is used to find the row; the other fields of the passed entity play no part.
        return "DELETE FROM `EntityStatus` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final EntityStatus entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
  }

  @Override
  public Object insert(final EntityStatus[] entityStatuses,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All entities in the array are written in one transaction. A failure on any of them skips
        // setTransactionSuccessful, and endTransaction then rolls the whole batch back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEntityStatus.insert(entityStatuses);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final EntityStatus[] entityStatuses,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Issues one DELETE per entity. The total affected-row count from handleMultiple is
          // discarded, and unknown ids affect nothing.
          __deletionAdapterOfEntityStatus.handleMultiple(entityStatuses);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllFor(final RelType relType,
      final Continuation<? super List<EntityStatus>> continuation) {
    // SQLite table names are case-insensitive, so entityStatus here reaches the same table as
    // `EntityStatus` in the adapters.
    final String _sql = "SELECT * FROM entityStatus WHERE relType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = RelTypeConverter.INSTANCE.enumToString(relType);
    // If the converter yields null, NULL is bound, and relType = NULL matches no row, so the list
    // comes back empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EntityStatus>>() {
      @Override
      public List<EntityStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions from SELECT * are found by name; a missing column throws here before
          // any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRelType = CursorUtil.getColumnIndexOrThrow(_cursor, "relType");
          final int _cursorIndexOfEnumRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "enumRaw");
          final int _cursorIndexOfDisplayText = CursorUtil.getColumnIndexOrThrow(_cursor, "displayText");
          final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCode");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final List<EntityStatus> _result = new ArrayList<EntityStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityStatus _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final RelType _tmpRelType;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfRelType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfRelType);
            }
            // The raw string, possibly null, goes through the converter, so the mapping from
            // stored text to RelType lives in RelTypeConverter.
            _tmpRelType = RelTypeConverter.INSTANCE.fromRawString(_tmp);
            final String _tmpEnumRaw;
            if (_cursor.isNull(_cursorIndexOfEnumRaw)) {
              _tmpEnumRaw = null;
            } else {
              _tmpEnumRaw = _cursor.getString(_cursorIndexOfEnumRaw);
            }
            final String _tmpDisplayText;
            if (_cursor.isNull(_cursorIndexOfDisplayText)) {
              _tmpDisplayText = null;
            } else {
              _tmpDisplayText = _cursor.getString(_cursorIndexOfDisplayText);
            }
            final String _tmpColorCode;
            if (_cursor.isNull(_cursorIndexOfColorCode)) {
              _tmpColorCode = null;
            } else {
              _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            _item = new EntityStatus(_tmpId,_tmpRelType,_tmpEnumRaw,_tmpDisplayText,_tmpColorCode,_tmpSortOrder);
            _result.add(_item);
          }
          // The query has no ORDER BY, so rows come back in whatever order SQLite returns them,
          // not sorted by sortOrder.
          return _result;
        } finally {
          // The cursor and the pooled statement are freed even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reports an empty list of converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
