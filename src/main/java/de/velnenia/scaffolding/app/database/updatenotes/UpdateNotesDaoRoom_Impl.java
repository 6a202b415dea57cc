/*
 * Implements the Room DAO for update notes over two tables: UpdateNotesHead holds the heads and
 * UpdateNotesChild holds the notes, linked by headId. insertHead, insertChildren, deleteAllHeads
 * and deleteAllChildren each run one statement in their own write transaction through
 * CoroutinesRoom.execute. deleteAll and insertOrUpdate run the interface's default bodies inside
 * withTransaction, so the calls those bodies make commit or roll back together. getAll reads all
 * heads, loads their children in batches keyed by head id, and pairs each head with its list.
 */
package de.velnenia.scaffolding.app.database.updatenotes;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesHeadMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO for the update notes: `UpdateNotesHead` rows with their `UpdateNotesChild` rows. getAll
 * reads the heads and then their children in one transaction.
 */
public final class UpdateNotesDaoRoom_Impl implements UpdateNotesDaoRoom {
  /**
   * The database every statement and transaction here runs on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UpdateNotesHead> __insertionAdapterOfUpdateNotesHead;

  private final EntityInsertionAdapter<UpdateNotesChild> __insertionAdapterOfUpdateNotesChild;

  /**
   * Shared prepared statements: each use is bracketed by acquire and release, so the compiled
   * statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHeads;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChildren;

  public UpdateNotesDaoRoom_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUpdateNotesHead = new EntityInsertionAdapter<UpdateNotesHead>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a head whose id is already stored overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `UpdateNotesHead` (`id`,`title`,`timeoutDelaySeconds`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UpdateNotesHead entity) {
        // Null strings are bound as SQL NULL, because bindString rejects null.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        // timeoutDelaySeconds is a primitive int, so it is bound as a long and has no null case.
        statement.bindLong(3, entity.getTimeoutDelaySeconds());
      }
    };
    this.__insertionAdapterOfUpdateNotesChild = new EntityInsertionAdapter<UpdateNotesChild>(__db) {
      @Override
      public String createQuery() {
        // Replacing on id means a child sent again takes over whatever headId it now carries.
        return "INSERT OR REPLACE INTO `UpdateNotesChild` (`id`,`title`,`description`,`imageUrl`,`htmlContent`,`headId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UpdateNotesChild entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImageUrl());
        }
        if (entity.getHtmlContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getHtmlContent());
        }
        if (entity.getHeadId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getHeadId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllHeads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UpdateNotesHead";
      }
    };
    this.__preparedStmtOfDeleteAllChildren = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UpdateNotesChild";
      }
    };
  }

  @Override
  public Object insertHead(final UpdateNotesHead head,
      final Continuation<? super Unit> continuation) {
    // The true flag tells Room that the block opens its own transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The insert commits only through setTransactionSuccessful; if it throws, endTransaction
        // in finally rolls it back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUpdateNotesHead.insert(head);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertChildren(final List<UpdateNotesChild> notes,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so if one row fails, none of the list is kept.
          __insertionAdapterOfUpdateNotesChild.insert(notes);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    // The interface's default deleteAll runs inside withTransaction, so the calls that body makes
    // commit together or not at all.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UpdateNotesDaoRoom.DefaultImpls.deleteAll(UpdateNotesDaoRoom_Impl.this, __cont), continuation);
  }

  @Override
  public Object insertOrUpdate(final UpdateNotesHeadMapper mapper,
      final Continuation<? super Unit> continuation) {
    // mapper is passed unchanged to the interface's default body, which runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UpdateNotesDaoRoom.DefaultImpls.insertOrUpdate(UpdateNotesDaoRoom_Impl.this, mapper, __cont), continuation);
  }

  @Override
  public Object deleteAllHeads(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken before the transaction and released in the outer finally, so it
        // goes back to the shared slot even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHeads.acquire();
        try {
          __db.beginTransaction();
          try {
            // Deletes every row; on an empty table it changes nothing and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllHeads.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllChildren(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same order as deleteAllHeads, but on the child table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChildren.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllChildren.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<UpdateNotes>> continuation) {
    // The query has no bind arguments; it is released in the finally block after the cursor is
    // closed.
    final String _sql = "SELECT * FROM UpdateNotesHead";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine can cancel the running query through this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<UpdateNotes>>() {
      @Override
      public List<UpdateNotes> call() throws Exception {
        // One transaction covers both the head query and the child query, so the children read
        // match the heads read.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTimeoutDelaySeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "timeoutDelaySeconds");
            // First pass: one empty list for each distinct head id, so heads without children
            // still end up with an empty list.
            final ArrayMap<String, ArrayList<UpdateNotesChild>> _collectionNotes = new ArrayMap<String, ArrayList<UpdateNotesChild>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfId);
              if (!_collectionNotes.containsKey(_tmpKey)) {
                _collectionNotes.put(_tmpKey, new ArrayList<UpdateNotesChild>());
              }
            }
            // Rewinds to before the first row, so the second pass with moveToNext starts again at
            // row one.
            _cursor.moveToPosition(-1);
            // Fills the lists in _collectionNotes in place with the matching child rows.
            __fetchRelationshipUpdateNotesChildAsUpdateNotesChild(_collectionNotes);
            // Second pass: builds each head from its columns and attaches the list for its id.
            final List<UpdateNotes> _result = new ArrayList<UpdateNotes>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final UpdateNotes _item;
              final UpdateNotesHead _tmpHead;
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              final int _tmpTimeoutDelaySeconds;
              _tmpTimeoutDelaySeconds = _cursor.getInt(_cursorIndexOfTimeoutDelaySeconds);
              _tmpHead = new UpdateNotesHead(_tmpId,_tmpTitle,_tmpTimeoutDelaySeconds);
              final ArrayList<UpdateNotesChild> _tmpNotesCollection;
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              // The list filled above is looked up by the same id, so heads that share an id share
              // one list.
              _tmpNotesCollection = _collectionNotes.get(_tmpKey_1);
              _item = new UpdateNotes(_tmpHead,_tmpNotesCollection);
              _result.add(_item);
            }
            // Read-only work, but it is still marked successful so the transaction ends with a
            // commit.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Adds each child row to the list of its headId. When there are more keys than
   * MAX_BIND_PARAMETER_CNT, the keys are split into batches of that size and the method calls
   * itself on each batch; with a limit of 999 and 2500 keys, the batches are 999, 999 and 502.
   */
  private void __fetchRelationshipUpdateNotesChildAsUpdateNotesChild(
      final ArrayMap<String, ArrayList<UpdateNotesChild>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No heads means no query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      final ArrayMap<String, ArrayList<UpdateNotesChild>> _tmpInnerMap = new ArrayMap<String, ArrayList<UpdateNotesChild>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same list objects as _map, so filling a batch fills the caller's
        // lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is queried and then the inner map is cleared; its lists stay reachable
        // through _map.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipUpdateNotesChildAsUpdateNotesChild(_tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Queries the last, partly filled batch.
      if (_tmpIndex > 0) {
        __fetchRelationshipUpdateNotesChildAsUpdateNotesChild(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds WHERE headId IN (?,?,...) with one placeholder for each key.
    _stringBuilder.append("SELECT `id`,`title`,`description`,`imageUrl`,`htmlContent`,`headId` FROM `UpdateNotesChild` WHERE `headId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in key-set order, starting at index 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the cursor has no headId column, the method returns and the lists stay empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "headId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions follow the SELECT column list above; changing that list means changing
      // these too.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfTitle = 1;
      final int _cursorIndexOfDescription = 2;
      final int _cursorIndexOfImageUrl = 3;
      final int _cursorIndexOfHtmlContent = 4;
      final int _cursorIndexOfHeadId = 5;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose headId has no list in this map are skipped.
        final ArrayList<UpdateNotesChild> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final UpdateNotesChild _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTitle;
          if (_cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
          }
          final String _tmpDescription;
          if (_cursor.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          final String _tmpHtmlContent;
          if (_cursor.isNull(_cursorIndexOfHtmlContent)) {
            _tmpHtmlContent = null;
          } else {
            _tmpHtmlContent = _cursor.getString(_cursorIndexOfHtmlContent);
          }
          final String _tmpHeadId;
          if (_cursor.isNull(_cursorIndexOfHeadId)) {
            _tmpHeadId = null;
          } else {
            _tmpHeadId = _cursor.getString(_cursorIndexOfHeadId);
          }
          _item_1 = new UpdateNotesChild(_tmpId,_tmpTitle,_tmpDescription,_tmpImageUrl,_tmpHtmlContent,_tmpHeadId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor on every path, including the early return.
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
