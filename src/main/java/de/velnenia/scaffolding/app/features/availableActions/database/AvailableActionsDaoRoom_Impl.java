/*
 * Implements the AvailableActions DAO on a RoomDatabase. The constructor builds two adapters once:
 * one holds the insert SQL and one the delete SQL, and each binds an entity's string fields. The
 * write methods run those adapters inside one transaction per call. The read methods build a
 * query, run it through CoroutinesRoom with a cancellation signal, and turn each cursor row into
 * an AvailableActions through its five-argument constructor. Every method hands its work to
 * CoroutinesRoom.execute with the caller's continuation, and every column is a nullable string, so
 * each bind and read checks for null first.
 */
package de.velnenia.scaffolding.app.features.availableActions.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class AvailableActionsDaoRoom_Impl implements AvailableActionsDaoRoom {
  /**
   * Both adapters and every method use this database; all statements and transactions run against
   * it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AvailableActions> __insertionAdapterOfAvailableActions;

  private final EntityDeletionOrUpdateAdapter<AvailableActions> __deletionAdapterOfAvailableActions;

  public AvailableActionsDaoRoom_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAvailableActions = new EntityInsertionAdapter<AvailableActions>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes and replaces a row whose primary or unique key clashes with
        // the new one instead of raising a constraint error, so inserting an action with an
        // existing id overwrites it.
        return "INSERT OR REPLACE INTO `AvailableActions` (`id`,`enumString`,`description`,`displayText`,`apiCallToFire`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AvailableActions entity) {
        // Placeholder positions follow the column list above: 1 id, 2 enumString, 3 description, 4
        // displayText, 5 apiCallToFire. bindString is never given null; a null field is bound as
        // SQL NULL instead.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getEnumString() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEnumString());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        if (entity.getDisplayText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDisplayText());
        }
        if (entity.getApiCallToFire() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getApiCallToFire());
        }
      }
    };
    this.__deletionAdapterOfAvailableActions = new EntityDeletionOrUpdateAdapter<AvailableActions>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on id alone, so the other fields of the passed entity are ignored. An
        // entity with a null id binds NULL, and id = NULL matches no row in SQL.
        return "DELETE FROM `AvailableActions` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AvailableActions entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
  }

  @Override
  public Object insert(final AvailableActions[] actions,
      final Continuation<? super Unit> continuation) {
    // The true flag asks for a transaction context; the explicit begin and end below still wrap
    // the whole array.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole array. If any row fails, setTransactionSuccessful is
        // skipped and endTransaction in finally rolls back, so either every action is stored or
        // none is. An empty array commits an empty transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAvailableActions.insert(actions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object remove(final AvailableActions[] actions,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per entity and returns the total rows affected,
          // which this method discards. Ids that are not in the table affect zero rows.
          __deletionAdapterOfAvailableActions.handleMultiple(actions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(
      final Continuation<? super List<AvailableActions>> continuation) {
    final String sql = "SELECT `AvailableActions`.`id` AS `id`, `AvailableActions`.`enumString` AS `enumString`, `AvailableActions`.`description` AS `description`, `AvailableActions`.`displayText` AS `displayText`, `AvailableActions`.`apiCallToFire` AS `apiCallToFire` from AvailableActions";
    // The query has zero bind arguments. The statement comes from a shared pool and goes back
    // through release in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AvailableActions>>() {
      @Override
      public List<AvailableActions> call() throws Exception {
        // The query runs inside the callable, so it executes wherever CoroutinesRoom schedules the
        // work; the false argument asks for the cursor not to be copied into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count so it does not grow while filling. An empty table
          // gives an empty list, never null.
          final List<AvailableActions> _result = new ArrayList<AvailableActions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AvailableActions _item;
            final String _tmpId;
            // Indices 0 to 4 are fixed because the SELECT lists the five columns explicitly in
            // that order; reordering that list requires changing these indices.
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(0);
            }
            final String _tmpEnumString;
            if (_cursor.isNull(1)) {
              _tmpEnumString = null;
            } else {
              _tmpEnumString = _cursor.getString(1);
            }
            final String _tmpDescription;
            if (_cursor.isNull(2)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(2);
            }
            final String _tmpDisplayText;
            if (_cursor.isNull(3)) {
              _tmpDisplayText = null;
            } else {
              _tmpDisplayText = _cursor.getString(3);
            }
            final String _tmpApiCallToFire;
            if (_cursor.isNull(4)) {
              _tmpApiCallToFire = null;
            } else {
              _tmpApiCallToFire = _cursor.getString(4);
            }
            _item = new AvailableActions(_tmpId,_tmpEnumString,_tmpDescription,_tmpDisplayText,_tmpApiCallToFire);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getByEnum(final String enumString,
      final Continuation<? super AvailableActions> continuation) {
    // SELECT * gives no fixed column order, so the indices are looked up by name below. A null
    // enumString binds NULL, and enumString = NULL matches nothing, so the result is null.
    final String _sql = "SELECT * from AvailableActions where enumString = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (enumString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enumString);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AvailableActions>() {
      @Override
      public AvailableActions call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if a column name is missing from the result, for example after a schema rename.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnumString = CursorUtil.getColumnIndexOrThrow(_cursor, "enumString");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDisplayText = CursorUtil.getColumnIndexOrThrow(_cursor, "displayText");
          final int _cursorIndexOfApiCallToFire = CursorUtil.getColumnIndexOrThrow(_cursor, "apiCallToFire");
          final AvailableActions _result;
          // Only the first matching row is read. If several rows share an enumString the rest are
          // ignored, and if none match the result is null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEnumString;
            if (_cursor.isNull(_cursorIndexOfEnumString)) {
              _tmpEnumString = null;
            } else {
              _tmpEnumString = _cursor.getString(_cursorIndexOfEnumString);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpDisplayText;
            if (_cursor.isNull(_cursorIndexOfDisplayText)) {
              _tmpDisplayText = null;
            } else {
              _tmpDisplayText = _cursor.getString(_cursorIndexOfDisplayText);
            }
            final String _tmpApiCallToFire;
            if (_cursor.isNull(_cursorIndexOfApiCallToFire)) {
              _tmpApiCallToFire = null;
            } else {
              _tmpApiCallToFire = _cursor.getString(_cursorIndexOfApiCallToFire);
            }
            _result = new AvailableActions(_tmpId,_tmpEnumString,_tmpDescription,_tmpDisplayText,_tmpApiCallToFire);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reports no type converter classes for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
