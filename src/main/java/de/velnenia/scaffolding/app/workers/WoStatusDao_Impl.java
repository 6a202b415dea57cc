/*
 * Implements WoStatusDao on a Room database for WorkingOrderStatusChange rows. Inserts, deletes
 * and reads run as suspend calls through CoroutinesRoom.execute, and writes run inside a
 * transaction. Bound statements map entities to the table's five columns, and cursor reads map
 * them back, with StringListConverter turning woIds into one string and back.
 * getAmountOfPendingWork and removeWoId delegate to the interface's default bodies; removeWoId is
 * wrapped in withTransaction so its steps commit together.
 */
package de.velnenia.scaffolding.app.workers;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;

import de.velnenia.scaffolding.app.features.availableActions.typeconverters.StringListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WoStatusDao_Impl implements WoStatusDao {
  private final RoomDatabase __db;

  // Built once per DAO and reused for every insert, so its statement is prepared only once.
  private final EntityInsertionAdapter<WorkingOrderStatusChange> __insertionAdapterOfWorkingOrderStatusChange;

  private final EntityDeletionOrUpdateAdapter<WorkingOrderStatusChange> __deletionAdapterOfWorkingOrderStatusChange;

  public WoStatusDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkingOrderStatusChange = new EntityInsertionAdapter<WorkingOrderStatusChange>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row. nullif(?, 0) turns an
        // id of 0 into NULL, so the database assigns a new id: an entity with id 0 gets a fresh
        // row, while one with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `WorkingOrderStatusChange` (`timestamp`,`action`,`woIds`,`isPending`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final WorkingOrderStatusChange entity) {
        // Null fields are bound as SQL NULL because bindString does not accept null.
        if (entity.getTimestamp() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTimestamp());
        }
        if (entity.getAction() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAction());
        }
        // The list is stored as one string column; a null result from the converter is bound as
        // NULL.
        final String _tmp = StringListConverter.INSTANCE.fromList(entity.getWoIds());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Booleans are stored as 1 or 0; getAllPending returns every row, whatever its isPending.
        final int _tmp_1 = entity.isPending() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        // Bound last so that it feeds the nullif(?, 0) in position 5.
        statement.bindLong(5, entity.getId());
      }
    };
    this.__deletionAdapterOfWorkingOrderStatusChange = new EntityDeletionOrUpdateAdapter<WorkingOrderStatusChange>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed entity do not affect which row
        // is removed; an unknown id deletes nothing and raises no error.
        return "DELETE FROM `WorkingOrderStatusChange` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final WorkingOrderStatusChange entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final WorkingOrderStatusChange woStatusChange,
      final Continuation<? super Long> continuation) {
    // true runs the callable as a transaction-bound write on Room's transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the id of the written row, which for an id of 0 is the one the database
          // assigned.
          final Long _result = __insertionAdapterOfWorkingOrderStatusChange.insertAndReturnId(woStatusChange);
          // Must come before endTransaction; without it, endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final WorkingOrderStatusChange woStatusChange,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of deleted rows that handle returns is discarded.
          __deletionAdapterOfWorkingOrderStatusChange.handle(woStatusChange);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllPending(final Continuation<? super List<WorkingOrderStatusChange>> continuation) {
    // Has no WHERE clause, so every row is returned; the fixed column order lets the loop below
    // read by index 0 to 4.
    final String _sql = "SELECT `WorkingOrderStatusChange`.`timestamp` AS `timestamp`, `WorkingOrderStatusChange`.`action` AS `action`, `WorkingOrderStatusChange`.`woIds` AS `woIds`, `WorkingOrderStatusChange`.`isPending` AS `isPending`, `WorkingOrderStatusChange`.`id` AS `id` FROM WorkingOrderStatusChange";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancellation of the calling coroutine reach this query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WorkingOrderStatusChange>>() {
      @Override
      public List<WorkingOrderStatusChange> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count. With no rows the result is an empty list, not null.
          final List<WorkingOrderStatusChange> _result = new ArrayList<WorkingOrderStatusChange>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WorkingOrderStatusChange _item;
            final String _tmpTimestamp;
            if (_cursor.isNull(0)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(0);
            }
            final String _tmpAction;
            if (_cursor.isNull(1)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(1);
            }
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            final List<String> _tmpWoIds;
            // Receives null when the woIds column is NULL, and its result goes straight into the
            // entity.
            _tmpWoIds = StringListConverter.INSTANCE.fromString(_tmp);
            final boolean _tmpIsPending;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(3);
            // Any nonzero value reads as true, so a stored 1 gives true and 0 gives false.
            _tmpIsPending = _tmp_1 != 0;
            final long _tmpId;
            _tmpId = _cursor.getLong(4);
            _item = new WorkingOrderStatusChange(_tmpTimestamp,_tmpAction,_tmpWoIds,_tmpIsPending,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even when mapping throws, so the cursor is closed and the query object is
          // released back to Room's pool every time.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAmountOfPendingWork(final Continuation<? super Integer> continuation) {
    // Uses the interface's own default body, which builds on the other DAO methods.
    return WoStatusDao.DefaultImpls.getAmountOfPendingWork(this, continuation);
  }

  @Override
  public Object getById(final long id, final Continuation<? super WorkingOrderStatusChange> continuation) {
    // SELECT * gives no fixed column order, so the columns are looked up by name below.
    final String _sql = "SELECT * FROM WorkingOrderStatusChange WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WorkingOrderStatusChange>() {
      @Override
      public WorkingOrderStatusChange call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fails at once if the table lacks a column the entity expects.
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfWoIds = CursorUtil.getColumnIndexOrThrow(_cursor, "woIds");
          final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final WorkingOrderStatusChange _result;
          // Only the first row is mapped.
          if (_cursor.moveToFirst()) {
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            final String _tmpAction;
            if (_cursor.isNull(_cursorIndexOfAction)) {
              _tmpAction = null;
            } else {
              _tmpAction = _cursor.getString(_cursorIndexOfAction);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfWoIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfWoIds);
            }
            final List<String> _tmpWoIds;
            _tmpWoIds = StringListConverter.INSTANCE.fromString(_tmp);
            final boolean _tmpIsPending;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPending);
            _tmpIsPending = _tmp_1 != 0;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result = new WorkingOrderStatusChange(_tmpTimestamp,_tmpAction,_tmpWoIds,_tmpIsPending,_tmpId);
          } else {
            // When no row matches, the call returns null; for example, asking for an id that is
            // absent gives null rather than an exception.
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

  @Override
  public Object removeWoId(final long id, final String woId, final Continuation<? super Unit> continuation) {
    // The default removeWoId runs inside one Room transaction, so its read and update either
    // commit together or roll back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> {
          return WoStatusDao.DefaultImpls.removeWoId(WoStatusDao_Impl.this, id, woId, __cont);
        },
        continuation);
  }

  // Tells Room that this DAO needs no converters supplied from outside, since StringListConverter
  // is used directly through its INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
