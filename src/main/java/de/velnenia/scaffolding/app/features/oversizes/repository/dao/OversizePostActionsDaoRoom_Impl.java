/*
 * Stores, deletes and loads OversizePostActions rows in the OversizePostActions table, running
 * each call as a suspend operation through CoroutinesRoom on the shared RoomDatabase. The
 * constructor builds the insert and delete statement adapters once, and insert and remove reuse
 * them inside a transaction. getById builds a one-argument query on each call and maps the first
 * row back into an entity. List fields travel as strings through StringListConverter and
 * LongListConverter, and the action enum is stored by its constant name through the two private
 * mapping helpers. Writing and reading therefore depend on those converters and helpers staying in
 * step.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.velnenia.scaffolding.app.features.availableActions.typeconverters.LongListConverter;
import de.velnenia.scaffolding.app.features.availableActions.typeconverters.StringListConverter;
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions;
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class OversizePostActionsDaoRoom_Impl implements OversizePostActionsDaoRoom {
    /**
     * Database that every adapter and query in this class runs against.
     */
    private final RoomDatabase __db;

    /**
     * Reused for every insert call; INSERT OR REPLACE replaces a conflicting row instead of
     * failing.
     */
    private final EntityInsertionAdapter<OversizePostActions> __insertAdapterOfOversizePostActions;

    private final EntityDeletionOrUpdateAdapter<OversizePostActions> __deletionAdapterOfOversizePostActions;

    public OversizePostActionsDaoRoom_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfOversizePostActions = new EntityInsertionAdapter<OversizePostActions>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 inserts a
                // NULL id and leaves the key to the table definition, while any other id is
                // written as given.
                return "INSERT OR REPLACE INTO `OversizePostActions` (`id`,`oversizeIds`,`action`,`reportedQuantity`,`reportedWorkers`,`reportedCoWorkers`,`relType`,`compoundKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OversizePostActions entity) {
                // Bind positions 1 to 8 must follow the column order in the INSERT text above.
                statement.bindLong(1, entity.getId());
                // The oversizeIds list is turned into one string; when the converter returns null,
                // the column gets SQL NULL.
                final String _tmp = StringListConverter.INSTANCE.fromList(entity.getOversizeIds());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (entity.getAction() == null) {
                    statement.bindNull(3);
                } else {
                    // The action is stored as its constant name, for example AmountOk becomes the
                    // text "AmountOk", which stringToEnum reverses on read.
                    statement.bindString(3, __OversizePostActionsAction_enumToString(entity.getAction()));
                }
                if (entity.getReportedQuantity() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, entity.getReportedQuantity());
                }
                // Worker and co-worker id lists go through LongListConverter, and a null result
                // becomes NULL in the same way as oversizeIds.
                final String _tmp_1 = LongListConverter.INSTANCE.fromList(entity.getReportedWorkers());
                if (_tmp_1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_1);
                }
                final String _tmp_2 = LongListConverter.INSTANCE.fromList(entity.getReportedCoWorkers());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_2);
                }
                if (entity.getRelType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getRelType());
                }
                if (entity.getCompoundKey() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getCompoundKey());
                }
            }
        };
        // Deletion matches on id alone, so the entity's other fields play no part in which row is
        // removed.
        this.__deletionAdapterOfOversizePostActions = new EntityDeletionOrUpdateAdapter<OversizePostActions>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `OversizePostActions` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OversizePostActions entity) {
                statement.bindLong(1, entity.getId());
            }
        };
    }

    @Override
    public Object insert(final OversizePostActions[] actions,
            final Continuation<? super List<Long>> $completion) {
        // The true flag marks the call as transactional; endTransaction in finally rolls back
        // whenever setTransactionSuccessful was not reached, for example when a bind throws.
        return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.beginTransaction();
                try {
                    // Returns one row id per array element, in array order.
                    List<Long> _result = __insertAdapterOfOversizePostActions.insertAndReturnIdsList(actions);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object remove(final OversizePostActions[] actions,
            final Continuation<? super Unit> $completion) {
        // Rows whose id is not present are simply not matched; the affected-row count from
        // handleMultiple is discarded.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __deletionAdapterOfOversizePostActions.handleMultiple(actions);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getById(final int id, final Continuation<? super OversizePostActions> $completion) {
        final String _sql = "SELECT * FROM OversizePostActions WHERE id=?";
        // The statement comes from a shared pool and must be released, which the finally block
        // below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The signal lets the coroutine's cancellation abort a running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs this single read without a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OversizePostActions>() {
            @Override
            public OversizePostActions call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are located by name, and a missing column throws instead of
                    // returning -1.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOversizeIds = CursorUtil.getColumnIndexOrThrow(_cursor, "oversizeIds");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    final int _cursorIndexOfReportedQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "reportedQuantity");
                    final int _cursorIndexOfReportedWorkers = CursorUtil.getColumnIndexOrThrow(_cursor, "reportedWorkers");
                    final int _cursorIndexOfReportedCoWorkers = CursorUtil.getColumnIndexOrThrow(_cursor, "reportedCoWorkers");
                    final int _cursorIndexOfRelType = CursorUtil.getColumnIndexOrThrow(_cursor, "relType");
                    final int _cursorIndexOfCompoundKey = CursorUtil.getColumnIndexOrThrow(_cursor, "compoundKey");
                    final OversizePostActions _result;
                    // Only the first matching row is used; when no row matches, the result is
                    // null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final List<String> _tmpOversizeIds;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfOversizeIds)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfOversizeIds);
                        }
                        // The converter receives null when the column is NULL.
                        _tmpOversizeIds = StringListConverter.INSTANCE.fromString(_tmp);
                        final PerformanceRecord.Action _tmpAction;
                        final String _tmp_1;
                        // The action column is read without an isNull check; stringToEnum maps a
                        // null string to null.
                        _tmp_1 = _cursor.getString(_cursorIndexOfAction);
                        _tmpAction = __OversizePostActionsAction_stringToEnum(_tmp_1);
                        final Double _tmpReportedQuantity;
                        if (_cursor.isNull(_cursorIndexOfReportedQuantity)) {
                            _tmpReportedQuantity = null;
                        } else {
                            _tmpReportedQuantity = _cursor.getDouble(_cursorIndexOfReportedQuantity);
                        }
                        final List<Long> _tmpReportedWorkers;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfReportedWorkers)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfReportedWorkers);
                        }
                        _tmpReportedWorkers = LongListConverter.INSTANCE.fromString(_tmp_2);
                        final List<Long> _tmpReportedCoWorkers;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfReportedCoWorkers)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfReportedCoWorkers);
                        }
                        _tmpReportedCoWorkers = LongListConverter.INSTANCE.fromString(_tmp_3);
                        final String _tmpRelType;
                        if (_cursor.isNull(_cursorIndexOfRelType)) {
                            _tmpRelType = null;
                        } else {
                            _tmpRelType = _cursor.getString(_cursorIndexOfRelType);
                        }
                        final String _tmpCompoundKey;
                        if (_cursor.isNull(_cursorIndexOfCompoundKey)) {
                            _tmpCompoundKey = null;
                        } else {
                            _tmpCompoundKey = _cursor.getString(_cursorIndexOfCompoundKey);
                        }
                        // Constructor arguments follow the entity's field order: id, oversizeIds,
                        // action, quantity, workers, co-workers, relType, compoundKey.
                        _result = new OversizePostActions(_tmpId,_tmpOversizeIds,_tmpAction,_tmpReportedQuantity,_tmpReportedWorkers,_tmpReportedCoWorkers,_tmpRelType,_tmpCompoundKey);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled statement released even when mapping
                    // throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Maps each enum constant to its exact name; a constant that is not listed here hits the
     * default branch and throws, which fails the whole insert transaction.
     */
    private String __OversizePostActionsAction_enumToString(
            final PerformanceRecord.Action _value) {
        if (_value == null) return null;
        switch (_value) {
            case AmountPartial: return "AmountPartial";
            case AmountNotOk: return "AmountNotOk";
            case AmountOk: return "AmountOk";
            case Reset: return "Reset";
            default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }

    /**
     * Matching is exact and case-sensitive, so "AmountOk" maps to AmountOk but "amountok" throws
     * IllegalArgumentException, which makes getById fail.
     */
    private PerformanceRecord.Action __OversizePostActionsAction_stringToEnum(
            final String _value) {
        if (_value == null) return null;
        switch (_value) {
            case "AmountPartial": return PerformanceRecord.Action.AmountPartial;
            case "AmountNotOk": return PerformanceRecord.Action.AmountNotOk;
            case "AmountOk": return PerformanceRecord.Action.AmountOk;
            case "Reset": return PerformanceRecord.Action.Reset;
            default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
        }
    }

    /**
     * No extra converter classes are declared, so the returned list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
