/*
 * Implements the weblink DAO on Room: a transactional upsert into user_weblink keyed by id, and
 * getAll, which reads every row into UserWeblink objects. The insertion adapter is built once in
 * the constructor and reused for each insert batch. getAll aliases every column in its SELECT,
 * which fixes their positions, so rows are read by cursor index instead of by looking up column
 * names.
 */
package de.velnenia.scaffolding.app.features.user;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class UserDaoRoom_Impl implements UserDaoRoom {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<UserWeblink> insertionAdapter;

  public UserDaoRoom_Impl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserWeblink>(database) {
      @Override
      public String createQuery() {
        // A conflicting id replaces the existing row. The placeholder order must match the bind
        // positions below.
        return "INSERT OR REPLACE INTO `user_weblink` (`id`,`title`,`targetUrl`,`iconUrl`,`description`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final UserWeblink entity) {
        // The id is never null. The four text columns bind NULL explicitly when unset, because
        // bindString needs a non-null value.
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getTargetUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTargetUrl());
        }
        if (entity.getIconUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIconUrl());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDescription());
        }
      }
    };
  }

  @Override
  public Object insert(final UserWeblink[] weblinks,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // A failure on any weblink skips setTransactionSuccessful, so endTransaction rolls the
        // whole batch back.
        database.beginTransaction();
        try {
          insertionAdapter.insert(weblinks);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<UserWeblink>> $completion) {
    // The explicit column list fixes the order id, title, targetUrl, iconUrl, description as
    // cursor indices 0 to 4, which the loop below reads directly. Reordering this list means
    // changing those indices too.
    final String _sql = "SELECT `user_weblink`.`id` AS `id`, `user_weblink`.`title` AS `title`, `user_weblink`.`targetUrl` AS `targetUrl`, `user_weblink`.`iconUrl` AS `iconUrl`, `user_weblink`.`description` AS `description` FROM user_weblink";
    // No arguments are bound, so zero slots are reserved in the pooled statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<UserWeblink>>() {
      @Override
      public List<UserWeblink> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // An empty table gives an empty list, not null.
          final List<UserWeblink> _result = new ArrayList<UserWeblink>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserWeblink _item;
            final int _tmpId;
            // Index 0 is id, read as int to match the constructor parameter.
            _tmpId = _cursor.getInt(0);
            final String _tmpTitle;
            if (_cursor.isNull(1)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(1);
            }
            final String _tmpTargetUrl;
            if (_cursor.isNull(2)) {
              _tmpTargetUrl = null;
            } else {
              _tmpTargetUrl = _cursor.getString(2);
            }
            final String _tmpIconUrl;
            if (_cursor.isNull(3)) {
              _tmpIconUrl = null;
            } else {
              _tmpIconUrl = _cursor.getString(3);
            }
            final String _tmpDescription;
            if (_cursor.isNull(4)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(4);
            }
            // The constructor arguments follow the same order as the selected columns.
            _item = new UserWeblink(_tmpId,_tmpTitle,_tmpTargetUrl,_tmpIconUrl,_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor and statement are freed even if reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
