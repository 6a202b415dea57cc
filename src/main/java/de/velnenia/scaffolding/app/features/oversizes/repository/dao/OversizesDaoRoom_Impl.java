/*
 * Stores states (OversizesState) and their actions (OversizesStateAction) in two tables, where
 * each action points to its state through stateId. The constructor builds one insert adapter and
 * one delete adapter per entity, and the per-entity insert and remove calls each run one of them
 * inside its own transaction. getAllStates reads every state, collects their ids and then loads
 * the matching actions through the relationship helper in batched IN queries. It finally pairs
 * each state with its action list as OversizesStateWithActions. The insert and remove overloads
 * for OversizesStateWithActions run the interface's default implementation inside
 * RoomDatabaseKt.withTransaction, so the DAO calls it makes share one transaction.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesState;
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction;
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateWithActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class OversizesDaoRoom_Impl implements OversizesDaoRoom {
    /**
     * Database used by all adapters, the relationship helper and the transactions.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OversizesState> __insertAdapterOfOversizesState;

    private final EntityInsertionAdapter<OversizesStateAction> __insertAdapterOfOversizesStateAction;

    private final EntityDeletionOrUpdateAdapter<OversizesState> __deletionAdapterOfOversizesState;

    private final EntityDeletionOrUpdateAdapter<OversizesStateAction> __deletionAdapterOfOversizesStateAction;

    public OversizesDaoRoom_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfOversizesState = new EntityInsertionAdapter<OversizesState>(__db) {
            @Override
            public String createQuery() {
                // The id is bound as given, and a row that conflicts on a key is replaced instead
                // of causing a failure.
                return "INSERT OR REPLACE INTO `OversizesState` (`id`,`state`,`colorCode`,`displayText`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OversizesState entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getState() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getState());
                }
                if (entity.getColorCode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getColorCode());
                }
                if (entity.getDisplayText() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDisplayText());
                }
            }
        };
        this.__insertAdapterOfOversizesStateAction = new EntityInsertionAdapter<OversizesStateAction>(__db) {
            @Override
            public String createQuery() {
                // Same replace-on-conflict behaviour for actions; stateId is bound as a plain long
                // and links the action to its state.
                return "INSERT OR REPLACE INTO `OversizesStateAction` (`id`,`stateId`,`enumRaw`,`targetState`,`displayText`,`setReportedQuantity`,`maxNumberOfWorkers`,`maxNumberOfCoWorkers`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OversizesStateAction entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getStateId());
                if (entity.getEnumRaw() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getEnumRaw());
                }
                if (entity.getTargetState() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTargetState());
                }
                if (entity.getDisplayText() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDisplayText());
                }
                final int _tmp;
                // The boolean is stored as 1 or 0 and read back as true for any non-zero value.
                _tmp = entity.getSetReportedQuantity() ? 1 : 0;
                statement.bindLong(6, _tmp);
                statement.bindLong(7, entity.getMaxNumberOfWorkers());
                statement.bindLong(8, entity.getMaxNumberOfCoWorkers());
            }
        };
        // State deletion matches on id alone.
        this.__deletionAdapterOfOversizesState = new EntityDeletionOrUpdateAdapter<OversizesState>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `OversizesState` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OversizesState entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // Action deletion matches on id alone as well.
        this.__deletionAdapterOfOversizesStateAction = new EntityDeletionOrUpdateAdapter<OversizesStateAction>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `OversizesStateAction` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OversizesStateAction entity) {
                statement.bindLong(1, entity.getId());
            }
        };
    }

    /**
     * Adds to each list in the map every action whose stateId equals that list's key, so keys with
     * no actions keep their empty list. The lists are filled in place, and the caller reads them
     * after the call. It runs on the caller's thread and inside the caller's transaction.
     */
    private void __fetchRelationshipOversizesStateActionAsdeVeroScaffoldingAppFeaturesOversizesRepositoryModelOversizesStateAction(
            final LongSparseArray<ArrayList<OversizesStateAction>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // A single IN query cannot bind more keys than the bind-parameter limit, so larger maps
        // are split into chunks and this method calls itself once per chunk. With limit L and 2L+5
        // keys, it queries L keys, then L keys, then 5 keys.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // The chunk map holds the same list objects as the full map, so rows found for a chunk
            // land in the caller's lists.
            LongSparseArray<ArrayList<OversizesStateAction>> _tmpInnerMap = new LongSparseArray<ArrayList<OversizesStateAction>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk is sent and replaced with a fresh, empty one.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipOversizesStateActionAsdeVeroScaffoldingAppFeaturesOversizesRepositoryModelOversizesStateAction(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<OversizesStateAction>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial chunk; when the key count is an exact multiple of the limit,
            // nothing is left over.
            if (_tmpIndex > 0) {
                __fetchRelationshipOversizesStateActionAsdeVeroScaffoldingAppFeaturesOversizesRepositoryModelOversizesStateAction(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`stateId`,`enumRaw`,`targetState`,`displayText`,`setReportedQuantity`,`maxNumberOfWorkers`,`maxNumberOfCoWorkers` FROM `OversizesStateAction` WHERE `stateId` IN (");
        final int _inputSize = _map.size();
        // Writes one placeholder per key; with 3 keys the clause ends "IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in map order, starting at parameter 1 to match the placeholders.
        for (int i = 0; i < _map.size(); i++) {
            long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // _itemKeyIndex - index of Long key to be used to lookup relation in the map
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "stateId");
            // If the stateId column is absent, the method returns and every list stays empty.
            if (_itemKeyIndex == -1) {
                return;
            }
            // _cursorIndex - index of other columns in the Cursor
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfStateId = 1;
            final int _cursorIndexOfEnumRaw = 2;
            final int _cursorIndexOfTargetState = 3;
            final int _cursorIndexOfDisplayText = 4;
            final int _cursorIndexOfSetReportedQuantity = 5;
            final int _cursorIndexOfMaxNumberOfWorkers = 6;
            final int _cursorIndexOfMaxNumberOfCoWorkers = 7;
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // A row is used only if its stateId is a key of this map; other rows are skipped.
                final ArrayList<OversizesStateAction> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final OversizesStateAction _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpStateId;
                    _tmpStateId = _cursor.getLong(_cursorIndexOfStateId);
                    final String _tmpEnumRaw;
                    if (_cursor.isNull(_cursorIndexOfEnumRaw)) {
                        _tmpEnumRaw = null;
                    } else {
                        _tmpEnumRaw = _cursor.getString(_cursorIndexOfEnumRaw);
                    }
                    final String _tmpTargetState;
                    if (_cursor.isNull(_cursorIndexOfTargetState)) {
                        _tmpTargetState = null;
                    } else {
                        _tmpTargetState = _cursor.getString(_cursorIndexOfTargetState);
                    }
                    final String _tmpDisplayText;
                    if (_cursor.isNull(_cursorIndexOfDisplayText)) {
                        _tmpDisplayText = null;
                    } else {
                        _tmpDisplayText = _cursor.getString(_cursorIndexOfDisplayText);
                    }
                    final boolean _tmpSetReportedQuantity;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfSetReportedQuantity);
                    _tmpSetReportedQuantity = _tmp != 0;
                    final int _tmpMaxNumberOfWorkers;
                    _tmpMaxNumberOfWorkers = _cursor.getInt(_cursorIndexOfMaxNumberOfWorkers);
                    final int _tmpMaxNumberOfCoWorkers;
                    _tmpMaxNumberOfCoWorkers = _cursor.getInt(_cursorIndexOfMaxNumberOfCoWorkers);
                    // Constructor arguments follow the SELECT column order.
                    _item_1 = new OversizesStateAction(_tmpId,_tmpStateId,_tmpEnumRaw,_tmpTargetState,_tmpDisplayText,_tmpSetReportedQuantity,_tmpMaxNumberOfWorkers,_tmpMaxNumberOfCoWorkers);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Object getAllStates(
            final Continuation<? super List<OversizesStateWithActions>> $completion) {
        // Each column is aliased to its bare name, which fixes id, state, colorCode and
        // displayText at indices 0 to 3.
        final String _sql = "SELECT `OversizesState`.`id` AS `id`, `OversizesState`.`state` AS `state`, `OversizesState`.`colorCode` AS `colorCode`, `OversizesState`.`displayText` AS `displayText` FROM OversizesState";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Running in a transaction makes the state query and the action queries read the same
        // data.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<OversizesStateWithActions>>() {
            @Override
            public List<OversizesStateWithActions> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = 0;
                        // Maps each state id to its action list; the first pass creates one empty
                        // list per distinct id, so a repeated id shares one list.
                        final LongSparseArray<ArrayList<OversizesStateAction>> _collectionActions = new LongSparseArray<ArrayList<OversizesStateAction>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey;
                            _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionActions.get(_tmpKey) == null) {
                                _collectionActions.put(_tmpKey, new ArrayList<OversizesStateAction>());
                            }
                        }
                        // Rewinds to before the first row so the second pass sees every state
                        // again.
                        _cursor.moveToPosition(-1);
                        // Has to run before the second pass, which only picks up lists that are
                        // already filled.
                        __fetchRelationshipOversizesStateActionAsdeVeroScaffoldingAppFeaturesOversizesRepositoryModelOversizesStateAction(_collectionActions);
                        // The list is sized to the row count, one result per state row.
                        final List<OversizesStateWithActions> _result = new ArrayList<OversizesStateWithActions>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final OversizesStateWithActions _item;
                            final OversizesState _tmpState;
                            // The state object is null only when all four columns are NULL;
                            // otherwise it is built, with NULL text columns becoming null fields.
                            if (! (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3))) {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(0);
                                final String _tmpState_1;
                                if (_cursor.isNull(1)) {
                                    _tmpState_1 = null;
                                } else {
                                    _tmpState_1 = _cursor.getString(1);
                                }
                                final String _tmpColorCode;
                                if (_cursor.isNull(2)) {
                                    _tmpColorCode = null;
                                } else {
                                    _tmpColorCode = _cursor.getString(2);
                                }
                                final String _tmpDisplayText;
                                if (_cursor.isNull(3)) {
                                    _tmpDisplayText = null;
                                } else {
                                    _tmpDisplayText = _cursor.getString(3);
                                }
                                _tmpState = new OversizesState(_tmpId,_tmpState_1,_tmpColorCode,_tmpDisplayText);
                            } else {
                                _tmpState = null;
                            }
                            ArrayList<OversizesStateAction> _tmpActionsCollection = null;
                            final long _tmpKey_1;
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            // The lookup uses the same id column that filled the map, so each
                            // state receives its own actions.
                            _tmpActionsCollection = _collectionActions.get(_tmpKey_1);
                            // If no list was found, the state gets a new empty list instead of
                            // null.
                            if (_tmpActionsCollection == null) {
                                _tmpActionsCollection = new ArrayList<OversizesStateAction>();
                            }
                            _item = new OversizesStateWithActions(_tmpState,_tmpActionsCollection);
                            _result.add(_item);
                        }
                        // Marked successful only after the whole result is built, so an exception
                        // while mapping rolls back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // Closes the cursor and returns the pooled statement even on failure.
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final OversizesState[] listState,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Unlike the action table's insert in the other DAO, this call returns no row
                    // ids.
                    __insertAdapterOfOversizesState.insert(listState);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object remove(final OversizesState[] listState,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Deletes the given states by id in a single transaction.
                    __deletionAdapterOfOversizesState.handleMultiple(listState);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final OversizesStateAction[] oversizesStateActions,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Writes all given actions in one transaction; a failure part-way leaves none
                    // of them stored.
                    __insertAdapterOfOversizesStateAction.insert(oversizesStateActions);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object remove(final OversizesStateAction[] oversizesStateActions,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Deletes the given actions by id in a single transaction.
                    __deletionAdapterOfOversizesStateAction.handleMultiple(oversizesStateActions);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insert(final OversizesStateWithActions[] statesWithActions,
            final Continuation<? super Unit> $completion) {
        // The interface's default insert runs inside withTransaction, so the DAO calls it makes
        // commit or roll back together.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> OversizesDaoRoom.DefaultImpls.insert(OversizesDaoRoom_Impl.this, statesWithActions, __cont), $completion);
    }

    @Override
    public Object remove(final OversizesStateWithActions[] statesWithActions,
            final Continuation<? super Unit> $completion) {
        // The interface's default remove is wrapped the same way, making the whole removal one
        // unit.
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> OversizesDaoRoom.DefaultImpls.remove(OversizesDaoRoom_Impl.this, statesWithActions, __cont), $completion);
    }

    /**
     * No extra converter classes are declared, so the returned list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
