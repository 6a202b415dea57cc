/*
 * Carries out the AttendanceReportDaoRoom queries against one RoomDatabase. The constructor builds
 * an insert adapter and a delete adapter on that database, and insert and remove run them inside a
 * transaction on Room's coroutine executor. All three reads take a pooled statement and turn
 * cursor rows into reports through __readReports, so every read maps columns the same way. getAll
 * reads once and frees its statement straight away. The live reads keep their statement for every
 * re-run and free it only when the query object is collected.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReport;
import de.velnenia.scaffolding.app.features.attendanceReport.typeconverters.DateTimeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.joda.time.DateTime;

/**
 * Room DAO for the `AttendanceReport` table. Both times are stored as ISO text through
 * DateTimeConverter; the two live reads are re-run whenever the table changes.
 */
public final class AttendanceReportDaoRoom_Impl implements AttendanceReportDaoRoom {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AttendanceReport> __insertionAdapterOfAttendanceReport;

  private final EntityDeletionOrUpdateAdapter<AttendanceReport> __deletionAdapterOfAttendanceReport;

  public AttendanceReportDaoRoom_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttendanceReport = new EntityInsertionAdapter<AttendanceReport>(__db) {
      @Override
      public String createQuery() {
        // Columns are listed in the order that bind indices 1 to 7 fill them. OR REPLACE makes a
        // report with an already stored id overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `AttendanceReport` (`id`,`employeeNo`,`projectNo`,`registrationTime`,`expirationTime`,`stateRaw`,`colorCode`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AttendanceReport entity) {
        // A null id is bound as SQL NULL, so bindString is only ever handed a value.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // Employee and project numbers are plain longs and are always bound.
        statement.bindLong(2, entity.getEmployeeNo());
        statement.bindLong(3, entity.getProjectNo());
        // Times are stored as the text DateTimeConverter writes, so a null time becomes NULL in
        // column 4, and the same holds for column 5 below.
        final String _tmp = DateTimeConverter.INSTANCE.dateTimeToString(entity.getRegistrationTime());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = DateTimeConverter.INSTANCE.dateTimeToString(entity.getExpirationTime());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getStateRaw() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStateRaw());
        }
        if (entity.getColorCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getColorCode());
        }
      }
    };
    this.__deletionAdapterOfAttendanceReport = new EntityDeletionOrUpdateAdapter<AttendanceReport>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the given report need not match the stored
        // row.
        return "DELETE FROM `AttendanceReport` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AttendanceReport entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
  }

  @Override
  public Object insert(final AttendanceReport[] reports,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the callable inside a transaction on Room's executor, and the call
    // suspends until it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If one insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every report: inserting three where the second throws stores none of them.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAttendanceReport.insert(reports);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object remove(final AttendanceReport[] reports,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the delete once per report, and ids with no row pass without error.
          __deletionAdapterOfAttendanceReport.handleMultiple(reports);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<AttendanceReport>> continuation) {
    final String _sql = "SELECT * FROM AttendanceReport";
    // Takes no bind arguments. The statement comes from Room's pool and goes back in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means this single read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AttendanceReport>>() {
      @Override
      public List<AttendanceReport> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readReports(_cursor);
        } finally {
          // Cursor and statement are freed on success and on error alike. This read runs only
          // once, so the statement is released at once.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<AttendanceReport>> getAllLive() {
    final String _sql = "SELECT * FROM AttendanceReport";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable again whenever the AttendanceReport table is written, and pushes the
    // new list to active observers.
    return __db.getInvalidationTracker().createLiveData(new String[] {"AttendanceReport"}, false, new Callable<List<AttendanceReport>>() {
      @Override
      public List<AttendanceReport> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readReports(_cursor);
        } finally {
          // Only the cursor is closed after each run, because the same statement serves every
          // re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when the callable is collected, since the LiveData
        // may run it again at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<AttendanceReport>> getByProjectLive(final long projectNo) {
    final String _sql = "SELECT * FROM AttendanceReport WHERE projectNo = ?";
    // There is one bind slot, filled with projectNo at index 1 before the LiveData exists, so
    // every re-run filters by that same project.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectNo);
    return __db.getInvalidationTracker().createLiveData(new String[] {"AttendanceReport"}, false, new Callable<List<AttendanceReport>>() {
      @Override
      public List<AttendanceReport> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readReports(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Builds one report per remaining cursor row, in cursor order. Column indices are looked up by
   * name once, and getColumnIndexOrThrow fails if a column is absent. An empty cursor gives an
   * empty list.
   */
  private List<AttendanceReport> __readReports(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfEmployeeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeNo");
    final int _cursorIndexOfProjectNo = CursorUtil.getColumnIndexOrThrow(_cursor, "projectNo");
    final int _cursorIndexOfRegistrationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationTime");
    final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
    final int _cursorIndexOfStateRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "stateRaw");
    final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCode");
    // The list is sized to the row count so it never has to grow.
    final List<AttendanceReport> _result = new ArrayList<AttendanceReport>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final AttendanceReport _item;
      final String _tmpId;
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getString(_cursorIndexOfId);
      }
      final long _tmpEmployeeNo;
      _tmpEmployeeNo = _cursor.getLong(_cursorIndexOfEmployeeNo);
      final long _tmpProjectNo;
      _tmpProjectNo = _cursor.getLong(_cursorIndexOfProjectNo);
      final DateTime _tmpRegistrationTime;
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfRegistrationTime)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfRegistrationTime);
      }
      // Stored ISO text is parsed back into a DateTime, and a NULL column gives a null time.
      _tmpRegistrationTime = DateTimeConverter.INSTANCE.fromRawString(_tmp);
      final DateTime _tmpExpirationTime;
      final String _tmp_1;
      if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getString(_cursorIndexOfExpirationTime);
      }
      _tmpExpirationTime = DateTimeConverter.INSTANCE.fromRawString(_tmp_1);
      final String _tmpStateRaw;
      if (_cursor.isNull(_cursorIndexOfStateRaw)) {
        _tmpStateRaw = null;
      } else {
        _tmpStateRaw = _cursor.getString(_cursorIndexOfStateRaw);
      }
      final String _tmpColorCode;
      if (_cursor.isNull(_cursorIndexOfColorCode)) {
        _tmpColorCode = null;
      } else {
        _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode);
      }
      // Arguments follow the table's column order: id, employee, project, both times, state text,
      // then colour code.
      _item = new AttendanceReport(_tmpId,_tmpEmployeeNo,_tmpProjectNo,_tmpRegistrationTime,_tmpExpirationTime,_tmpStateRaw,_tmpColorCode);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Returns an empty list, because DateTimeConverter is reached through its singleton and the
   * database needs no converter instances for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
