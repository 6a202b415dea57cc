/*
 * Implements the Tool DAO on a Room database. Writes go through two statement adapters built once
 * in the constructor: an upsert keyed by id and a delete by id, each run as a suspending call
 * inside its own transaction. Reads by raw type string run a parameterized SELECT with a
 * cancellation signal and map each cursor row into a Tool, keeping nullable columns as null.
 * Lookup by ToolsType hands off to the interface's default implementation, wrapped in a
 * transaction.
 */
package de.velnenia.scaffolding.app.features.tools.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;

import de.velnenia.scaffolding.app.features.tools.ToolsType;
import de.velnenia.scaffolding.app.features.tools.model.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ToolsDaoRoom_Impl implements ToolsDaoRoom {
  /**
   * Both adapters and every query compile and run against this one database.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Tool> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Tool> deletionAdapter;

  public ToolsDaoRoom_Impl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Tool>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a Tool whose id already exists overwrite the stored row instead
        // of failing. The five placeholders must stay in the same order as the binds below.
        return "INSERT OR REPLACE INTO `Tool` (`id`,`drawTypeRaw`,`typeRaw`,`displayText`,`schemaId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Tool entity) {
        // The id comes from an int, so it is never null. Each of the other four columns binds NULL
        // explicitly when its property is null, because bindString and bindLong take non-null
        // values.
        statement.bindLong(1, entity.getId());
        if (entity.getDrawTypeRaw() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDrawTypeRaw());
        }
        if (entity.getTypeRaw() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTypeRaw());
        }
        if (entity.getDisplayText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDisplayText());
        }
        if (entity.getSchemaId() == null) {
          statement.bindNull(5);
        } else {
          // schemaId is a boxed Long and is unboxed only after the null check, so a null id never
          // throws here.
          statement.bindLong(5, entity.getSchemaId());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Tool>(database) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the other fields of each passed Tool play no part.
        return "DELETE FROM `Tool` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Tool entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final Tool[] list, final Continuation<? super Unit> $completion) {
    // The true flag declares that the callable runs a transaction, which Room uses when choosing
    // where to dispatch it.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls back, so a batch is all-or-nothing. For example, if the second of three tools
        // fails, none of the three stay stored.
        database.beginTransaction();
        try {
          insertionAdapter.insert(list);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Tool[] list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // handleMultiple runs the delete once per element in the array. An id with no matching
          // row simply affects zero rows.
          deletionAdapter.handleMultiple(list);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByType(final ToolsType type, final Continuation<? super List<Tool>> $completion) {
    // Runs the interface's default implementation inside a database transaction
    return RoomDatabaseKt.withTransaction(database, (__cont) -> ToolsDaoRoom.DefaultImpls.getByType(ToolsDaoRoom_Impl.this, type, __cont), $completion);
  }

  @Override
  public Object getByTypeRaw(final String type, final Continuation<? super List<Tool>> $completion) {
    final String _sql = "SELECT * FROM Tool WHERE typeRaw = ?";
    // The statement is taken from Room's pool with one argument slot and must be released, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, and `typeRaw = NULL` is never true in SQL, so a null type yields an
    // empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Tool>>() {
      @Override
      public List<Tool> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // With SELECT *, column positions are not fixed by the query, so indices are resolved by
          // name once before the loop. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDrawTypeRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "drawTypeRaw");
          final int _cursorIndexOfTypeRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "typeRaw");
          final int _cursorIndexOfDisplayText = CursorUtil.getColumnIndexOrThrow(_cursor, "displayText");
          final int _cursorIndexOfSchemaId = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaId");
          // The list is sized to the row count, so a query with no matches returns an empty list,
          // not null.
          final List<Tool> _result = new ArrayList<Tool>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Tool _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDrawTypeRaw;
            if (_cursor.isNull(_cursorIndexOfDrawTypeRaw)) {
              _tmpDrawTypeRaw = null;
            } else {
              _tmpDrawTypeRaw = _cursor.getString(_cursorIndexOfDrawTypeRaw);
            }
            final String _tmpTypeRaw;
            if (_cursor.isNull(_cursorIndexOfTypeRaw)) {
              _tmpTypeRaw = null;
            } else {
              _tmpTypeRaw = _cursor.getString(_cursorIndexOfTypeRaw);
            }
            final String _tmpDisplayText;
            if (_cursor.isNull(_cursorIndexOfDisplayText)) {
              _tmpDisplayText = null;
            } else {
              _tmpDisplayText = _cursor.getString(_cursorIndexOfDisplayText);
            }
            final Long _tmpSchemaId;
            if (_cursor.isNull(_cursorIndexOfSchemaId)) {
              _tmpSchemaId = null;
            } else {
              _tmpSchemaId = _cursor.getLong(_cursorIndexOfSchemaId);
            }
            _item = new Tool(_tmpId,_tmpDrawTypeRaw,_tmpTypeRaw,_tmpDisplayText,_tmpSchemaId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing and releasing in finally returns the statement to the pool even when mapping
          // throws. The statement must not be used afterwards.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * No converters are needed: every column maps straight to int, String or Long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
