/*
 * Stores matrix measurements and everything attached to them in SQLite through Room: cells with
 * their markers, anchors and building points, the lists of available anchors, parts and building
 * points, and matrix configurations with six formula tables each. Writes go through one insertion
 * adapter per table, and four shared statements delete or update measurement rows. Every public
 * method takes a coroutine continuation and hands its work to Room's coroutine runner, mostly
 * inside a transaction. Reads of configurations and of one measurement walk their cursor twice:
 * the first pass collects parent keys, private loaders fill child lists with batched IN queries,
 * and the second pass builds the result objects.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors.MatrixMeasurementAvailableAnchor;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints.MatrixMeasurementAvailableBuildingPoint;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixConfigurationWithFields;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Anchor;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.BuildingPoint;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Cell;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.CellWithAccessories;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Marker;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells;
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.AnchorsValueConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.BuildingPointsValueConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.DecorationTypeConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.DefinedHeightsValueConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.DefinedWidthsValueConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.MatrixOrientationConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.MatrixOrientationListConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.PartsValueConverter;
import de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters.UnmountedFieldsValueConverter;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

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
 * Every field is final and set once in the constructor. All reads and writes go through the single
 * database passed in, so transactions opened by one method cover the private loaders it calls.
 */
public final class MatrixMeasurementDaoRoom_Impl implements MatrixMeasurementDaoRoom {
    /**
     * The one database that every adapter, shared statement and query below runs against. Because
     * the private loaders use this same instance, their queries run inside whatever transaction
     * getConfigurations or getById has already opened.
     */
    private final RoomDatabase __db;

    /**
     * Writes a measurement row keyed by its string id. Only the single-measurement insert uses it
     * directly.
     */
    private final EntityInsertionAdapter<MatrixMeasurement> __insertionAdapterOfMatrixMeasurement;

    /**
     * Writes cell rows. Unlike the other adapters it is called through insertAndReturnIdsList, so
     * the caller gets back the row id given to each cell.
     */
    private final EntityInsertionAdapter<Cell> __insertionAdapterOfCell;

    /**
     * Writes marker rows. Each row points to its cell through cellId.
     */
    private final EntityInsertionAdapter<Marker> __insertionAdapterOfMarker;

    /**
     * Writes anchor rows. Each row is tied to a cell by cellId.
     */
    private final EntityInsertionAdapter<Anchor> __insertionAdapterOfAnchor;

    /**
     * Writes building point rows tied to a cell by cellId.
     */
    private final EntityInsertionAdapter<BuildingPoint> __insertionAdapterOfBuildingPoint;

    /**
     * Writes the list of anchors available for selection. It uses the id as given, with no nullif
     * mapping.
     */
    private final EntityInsertionAdapter<MatrixMeasurementAvailableAnchor> __insertionAdapterOfMatrixMeasurementAvailableAnchor;

    /**
     * Writes the list of available parts, including the decoration fields.
     */
    private final EntityInsertionAdapter<MatrixMeasurementAvailablePart> __insertionAdapterOfMatrixMeasurementAvailablePart;

    /**
     * Writes the list of available building points, which has only id, title and abbreviation.
     */
    private final EntityInsertionAdapter<MatrixMeasurementAvailableBuildingPoint> __insertionAdapterOfMatrixMeasurementAvailableBuildingPoint;

    /**
     * Writes a configuration row, flattening its nested matrix creation values into three columns.
     */
    private final EntityInsertionAdapter<MatrixMeasurementConfiguration> __insertionAdapterOfMatrixMeasurementConfiguration;

    /**
     * Writes the added-anchors formula rows of a configuration. It is one of six adapters that
     * share the id, configId, formula and values layout.
     */
    private final EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors> __insertionAdapterOfMatrixConfigurationAddedAnchors;

    /**
     * Writes the added-parts formula rows. Each row is linked to its configuration by configId.
     */
    private final EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts> __insertionAdapterOfMatrixConfigurationAddedParts;

    /**
     * Writes the defined-height formula rows of a configuration.
     */
    private final EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight> __insertionAdapterOfMatrixConfigurationDefinedHeight;

    /**
     * Writes the defined-width formula rows of a configuration.
     */
    private final EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth> __insertionAdapterOfMatrixConfigurationDefinedWidth;

    /**
     * Writes the building-point formula rows of a configuration.
     */
    private final EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints> __insertionAdapterOfMatrixConfigurationBuildingPoints;

    /**
     * Writes the unmounted-fields formula rows of a configuration.
     */
    private final EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields> __insertionAdapterOfMatrixConfigurationUnmountedFields;

    /**
     * A reusable compiled DELETE by measurement id. A caller must acquire it, bind it, run it and
     * release it in a finally block, so the next call can take the same statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByIdQuery;

    /**
     * A reusable DELETE of every measurement whose pending flag is stored as 1. It takes no
     * parameters.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllPendingQuery;

    /**
     * A reusable UPDATE that sets the pending flag of one measurement. The flag is parameter 1 and
     * the id is parameter 2.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePendingStateQuery;

    /**
     * A reusable UPDATE that renames a measurement id. The new id is parameter 1 and the old id is
     * parameter 2.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateIdQuery;

    /**
     * Only builds the adapter and statement objects; no SQL runs here. Room compiles each
     * createQuery string the first time that statement is acquired, so a typo in SQL shows up on
     * first use, not at construction.
     */
    public MatrixMeasurementDaoRoom_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMatrixMeasurement = new EntityInsertionAdapter<MatrixMeasurement>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // INSERT OR REPLACE means that saving a measurement whose id already exists
                // replaces that row instead of failing. The id has no nullif wrapper because it is
                // text, so an empty id has no numeric form to map.
                return "INSERT OR REPLACE INTO `matrixMeasurements` (`id`,`orientation`,`rows`,`columns`,`isPending`) VALUES (?,?,?,?,?)";
            }

            // Parameter positions 1 to 5 must follow the column order of the query above. Swapping
            // a column in one place but not the other would store values in the wrong columns
            // without any error.
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurement entity) {
                // A null id is bound as SQL NULL rather than being passed to bindString.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                // The orientation is stored as the text that MatrixOrientationConverter produces.
                // A null result from the converter becomes NULL in the column.
                final String _tmp = MatrixOrientationConverter.INSTANCE.enumToString(entity.getOrientation());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                statement.bindLong(3, entity.getRows());
                statement.bindLong(4, entity.getColumns());
                // Booleans are stored as 1 or 0. The pending-delete statement matches isPending =
                // 1, so this encoding has to stay in step with it.
                final int _tmp_1 = entity.isPending() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
            }
        };
        this.__insertionAdapterOfCell = new EntityInsertionAdapter<Cell>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so 0 works as a "no id yet" value
                // and the table's key rule decides the stored id. For example, id 0 inserts a NULL
                // key, while id 42 writes row 42 or replaces it.
                return "INSERT OR REPLACE INTO `matrixMeasurementCells` (`id`,`displayIndex`,`originIndex`,`heightInCentimeters`,`widthInCentimeters`,`depthInCentimeters`,`isMounted`,`matrixId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final Cell entity) {
                // The id is always bound as a plain number; only the nullif in the query gives 0
                // its special meaning.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getDisplayIndex());
                // originIndex is a nullable Integer, so a missing value is kept as NULL instead of
                // being turned into 0.
                if (entity.getOriginIndex() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getOriginIndex());
                }
                statement.bindLong(4, entity.getHeightInCentimeters());
                statement.bindLong(5, entity.getWidthInCentimeters());
                statement.bindLong(6, entity.getDepthInCentimeters());
                // isMounted is stored as 1 or 0 and read back with "!= 0" in loadCellsByMatrixId.
                final int _tmp = entity.isMounted() ? 1 : 0;
                statement.bindLong(7, _tmp);
                // matrixId holds the string id of the owning measurement. loadCellsByMatrixId
                // groups cells by this column, so a cell with a NULL matrixId is never returned by
                // getById.
                if (entity.getMatrixId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMatrixId());
                }
            }
        };
        this.__insertionAdapterOfMarker = new EntityInsertionAdapter<Marker>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Markers use the same nullif mapping as cells, so a marker id of 0 is inserted as
                // NULL.
                return "INSERT OR REPLACE INTO `matrixMeasurementMarkers` (`id`,`attachedTo`,`value`,`isDisabled`,`cellId`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final Marker entity) {
                statement.bindLong(1, entity.getId());
                // attachedTo uses the same orientation converter as the measurement's own
                // orientation, and a null result is bound as NULL.
                final String _tmp = MatrixOrientationConverter.INSTANCE.enumToString(entity.getAttachedTo());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                // The value is bound as a long and read back with getLong in loadMarkersByCellId.
                statement.bindLong(3, entity.getValue());
                final int _tmp_1 = entity.isDisabled() ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                // cellId is the numeric id of the owning cell. loadMarkersByCellId matches markers
                // to cells on this column.
                statement.bindLong(5, entity.getCellId());
            }
        };
        this.__insertionAdapterOfAnchor = new EntityInsertionAdapter<Anchor>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Anchors follow the same INSERT OR REPLACE and nullif pattern, with seven columns
                // in this order.
                return "INSERT OR REPLACE INTO `matrixMeasurementAnchors` (`id`,`attachedTo`,`type`,`heightInCentimeters`,`isDisabled`,`isChecked`,`cellId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final Anchor entity) {
                statement.bindLong(1, entity.getId());
                final String _tmp = MatrixOrientationConverter.INSTANCE.enumToString(entity.getAttachedTo());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                // type is stored as a plain number here; it is not run through a converter.
                statement.bindLong(3, entity.getType());
                statement.bindLong(4, entity.getHeightInCentimeters());
                final int _tmp_1 = entity.isDisabled() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                // Both isDisabled and isChecked are stored as 1 or 0, at positions 5 and 6 in that
                // order.
                final int _tmp_2 = entity.isChecked() ? 1 : 0;
                statement.bindLong(6, _tmp_2);
                // cellId ties the anchor to its cell. loadAnchorsByCellId groups anchors by this
                // column.
                statement.bindLong(7, entity.getCellId());
            }
        };
        this.__insertionAdapterOfBuildingPoint = new EntityInsertionAdapter<BuildingPoint>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Building points use the nullif id mapping and six columns, with cellId last.
                return "INSERT OR REPLACE INTO `matrixMeasurementBuildingPoints` (`id`,`type`,`heightInCentimeters`,`widthInCentimeters`,`connectionOrder`,`cellId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final BuildingPoint entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getType());
                statement.bindLong(3, entity.getHeightInCentimeters());
                statement.bindLong(4, entity.getWidthInCentimeters());
                // connectionOrder is stored as given. The loader reads rows without ORDER BY, so
                // any ordering by this value is left to the caller.
                statement.bindLong(5, entity.getConnectionOrder());
                statement.bindLong(6, entity.getCellId());
            }
        };
        this.__insertionAdapterOfMatrixMeasurementAvailableAnchor = new EntityInsertionAdapter<MatrixMeasurementAvailableAnchor>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The available-anchors table takes the id exactly as given, so 0 is written as 0
                // here, unlike cells and markers.
                return "INSERT OR REPLACE INTO `matrixMeasurementAvailableAnchors` (`id`,`title`,`attachableTo`) VALUES (?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementAvailableAnchor entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                // The attachableTo list is packed into one text column by
                // MatrixOrientationListConverter. getAvailableAnchors reverses this with
                // fromRawString from the same converter, so both directions have to agree.
                final String _tmp = MatrixOrientationListConverter.INSTANCE.enumToString(entity.getAttachableTo());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.__insertionAdapterOfMatrixMeasurementAvailablePart = new EntityInsertionAdapter<MatrixMeasurementAvailablePart>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The available-parts table has seven columns. Positions 4 and 5 go through
                // converters, and the rest are bound directly.
                return "INSERT OR REPLACE INTO `matrixMeasurementAvailableParts` (`id`,`title`,`abbreviation`,`attachableTo`,`decorationType`,`decorationColor`,`decorationLayer`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementAvailablePart entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getAbbreviation() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAbbreviation());
                }
                // The orientation list is packed into one text column the same way as for
                // available anchors.
                final String _tmp = MatrixOrientationListConverter.INSTANCE.enumToString(entity.getAttachableTo());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                // decorationType is an enum stored as the text from DecorationTypeConverter.
                // getAvailableParts converts it back with fromRawString.
                final String _tmp_1 = DecorationTypeConverter.INSTANCE.enumToString(entity.getDecorationType());
                if (_tmp_1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_1);
                }
                if (entity.getDecorationColor() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDecorationColor());
                }
                // decorationLayer is a nullable Integer. NULL is kept as NULL, and
                // getAvailableParts reads it back as a null Integer.
                if (entity.getDecorationLayer() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getDecorationLayer());
                }
            }
        };
        this.__insertionAdapterOfMatrixMeasurementAvailableBuildingPoint = new EntityInsertionAdapter<MatrixMeasurementAvailableBuildingPoint>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Available building points need only three columns, and the id is bound without
                // nullif.
                return "INSERT OR REPLACE INTO `matrixMeasurementAvailableBuildingPoints` (`id`,`title`,`abbreviation`) VALUES (?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementAvailableBuildingPoint entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getAbbreviation() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAbbreviation());
                }
            }
        };
        this.__insertionAdapterOfMatrixMeasurementConfiguration = new EntityInsertionAdapter<MatrixMeasurementConfiguration>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Columns 4 to 6 do not come from top-level fields of the configuration. They are
                // taken from its nested MatrixConfiguration and MatrixCreation, as bound below.
                return "INSERT OR REPLACE INTO `matrixMeasurementConfiguration` (`id`,`description`,`title`,`columns`,`rows`,`orientation`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementConfiguration entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getDescription() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getDescription());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                // The two nested levels are flattened into columns 4 to 6. If either level is
                // null, all three columns are bound NULL, and getConfigurations later reads three
                // NULL columns back as a null MatrixConfiguration.
                final MatrixMeasurementConfiguration.MatrixConfiguration _tmpMatrixConfiguration = entity.getMatrixConfiguration();
                if (_tmpMatrixConfiguration != null) {
                    final MatrixMeasurementConfiguration.MatrixConfiguration.MatrixCreation _tmpMatrixCreation = _tmpMatrixConfiguration.getMatrixCreation();
                    if (_tmpMatrixCreation != null) {
                        // Columns are bound before rows here, matching this table's column order.
                        // The measurement table uses the opposite order, with rows before columns.
                        statement.bindLong(4, _tmpMatrixCreation.getColumns());
                        statement.bindLong(5, _tmpMatrixCreation.getRows());
                        if (_tmpMatrixCreation.getOrientation() == null) {
                            statement.bindNull(6);
                        } else {
                            // Orientation on a configuration is stored as a plain string, not
                            // passed through the orientation converter.
                            statement.bindString(6, _tmpMatrixCreation.getOrientation());
                        }
                    } else {
                        statement.bindNull(4);
                        statement.bindNull(5);
                        statement.bindNull(6);
                    }
                } else {
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }
            }
        };
        this.__insertionAdapterOfMatrixConfigurationAddedAnchors = new EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // id goes through nullif like cells, so 0 means "no id yet". configId holds the
                // owning configuration's id and is the column loadAddedAnchorsByConfigId queries
                // by.
                return "INSERT OR REPLACE INTO `matrixMeasurementConfigurationAddedAnchors` (`id`,`configId`,`formula`,`values`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getConfigId());
                if (entity.getFormula() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFormula());
                }
                // The list of values is packed into the single `values` text column by
                // AnchorsValueConverter, and a null result becomes NULL.
                final String _tmp = AnchorsValueConverter.INSTANCE.listToString(entity.getValues());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        this.__insertionAdapterOfMatrixConfigurationAddedParts = new EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Same layout and nullif id mapping as the added-anchors table, but the table
                // holds parts.
                return "INSERT OR REPLACE INTO `matrixMeasurementConfigurationAddedParts` (`id`,`configId`,`formula`,`values`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getConfigId());
                if (entity.getFormula() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFormula());
                }
                // Values are packed by PartsValueConverter, and loadAddedPartsByConfigId unpacks
                // them with the same converter.
                final String _tmp = PartsValueConverter.INSTANCE.listToString(entity.getValues());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        this.__insertionAdapterOfMatrixConfigurationDefinedHeight = new EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Defined heights use the four-column formula layout with a nullif id.
                return "INSERT OR REPLACE INTO `matrixMeasurementConfigurationDefinedHeight` (`id`,`configId`,`formula`,`values`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getConfigId());
                if (entity.getFormula() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFormula());
                }
                // DefinedHeightsValueConverter packs the values; its fromRawString reverses this
                // in loadDefinedHeightsByConfigId.
                final String _tmp = DefinedHeightsValueConverter.INSTANCE.listToString(entity.getValues());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        this.__insertionAdapterOfMatrixConfigurationDefinedWidth = new EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Defined widths use the four-column formula layout with a nullif id.
                return "INSERT OR REPLACE INTO `matrixMeasurementConfigurationDefinedWidth` (`id`,`configId`,`formula`,`values`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getConfigId());
                if (entity.getFormula() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFormula());
                }
                // DefinedWidthsValueConverter packs the values list into one text column.
                final String _tmp = DefinedWidthsValueConverter.INSTANCE.listToString(entity.getValues());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        this.__insertionAdapterOfMatrixConfigurationBuildingPoints = new EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Building-point formulas use the four-column layout with a nullif id.
                return "INSERT OR REPLACE INTO `matrixMeasurementConfigurationBuildingPoints` (`id`,`configId`,`formula`,`values`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getConfigId());
                if (entity.getFormula() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFormula());
                }
                // BuildingPointsValueConverter packs the values, and loadBuildingPointsByConfigId
                // reads them back.
                final String _tmp = BuildingPointsValueConverter.INSTANCE.listToString(entity.getValues());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        this.__insertionAdapterOfMatrixConfigurationUnmountedFields = new EntityInsertionAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Unmounted fields use the four-column layout with a nullif id.
                return "INSERT OR REPLACE INTO `matrixMeasurementConfigurationUnmountedFields` (`id`,`configId`,`formula`,`values`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                             final MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getConfigId());
                if (entity.getFormula() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFormula());
                }
                // UnmountedFieldsValueConverter packs the values list into one text column.
                final String _tmp = UnmountedFieldsValueConverter.INSTANCE.listToString(entity.getValues());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        this.__preparedStmtOfDeleteByIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Deletes by string id. Only the matrixMeasurements row is removed by this
                // statement.
                final String _query = "DELETE FROM matrixMeasurements WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllPendingQuery = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Matches the 1 that every adapter and update here writes for a true pending flag,
                // so every pending measurement is removed in one statement.
                final String _query = "DELETE FROM matrixMeasurements WHERE isPending = 1";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePendingStateQuery = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The new flag is parameter 1 and the id is parameter 2; updatePendingStateById
                // binds them in that order.
                final String _query = "UPDATE matrixMeasurements SET isPending = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The same column appears on both sides, so parameter order matters: parameter 1
                // is the new id and parameter 2 is the old id being searched for.
                final String _query = "UPDATE matrixMeasurements SET id = ? WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Runs the interface's default insert body inside RoomDatabase.withTransaction. Every write
     * that body makes therefore commits together, or is rolled back together if it throws. The
     * String result is whatever that body returns.
     */
    @Override
    public Object insert(@NonNull final MatrixWithCells measurementWithCells,
                         @NonNull final Continuation<? super String> $completion) {
        return RoomDatabaseKt.withTransaction(__db, (continuation) -> MatrixMeasurementDaoRoom.DefaultImpls.insert(MatrixMeasurementDaoRoom_Impl.this, measurementWithCells, continuation), $completion);
    }

    /**
     * Writes one measurement row. CoroutinesRoom.execute is told to use a transaction, so the work
     * runs off the caller and suspends until it is done.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurement measurement,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The transaction follows a fixed pattern: begin, write, mark successful, and end
                // in finally. If the insert throws, the success mark is skipped and endTransaction
                // rolls the write back, so a half-written row is never committed.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixMeasurement.insert(measurement);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes every cell in the array in one transaction and returns the row ids. There is one id
     * per element, in the same order as the array, so the caller can match each returned id to its
     * cell.
     */
    @Override
    public Object insert(@NonNull final Cell[] cell,
                         @NonNull final Continuation<? super List<Long>> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
            @Override
            @NonNull
            public List<Long> call() throws Exception {
                __db.beginTransaction();
                try {
                    // insertAndReturnIdsList runs the insert once per element. A failure on any
                    // element throws, skips setTransactionSuccessful, and rolls back the cells
                    // already written in this call.
                    final List<Long> _result = __insertionAdapterOfCell.insertAndReturnIdsList(cell);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes all markers in one transaction. If one marker fails, none of the markers from this
     * call stay in the table.
     */
    @Override
    public Object insert(@NonNull final Marker[] markers,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Markers with id 0 get a key chosen by the table through nullif, and others
                    // replace the row with that id. No ids are returned, unlike the cell insert.
                    __insertionAdapterOfMarker.insert(markers);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes all anchors in one transaction, all or nothing. Ids of 0 are mapped to NULL by the
     * query.
     */
    @Override
    public Object insert(@NonNull final Anchor[] anchors,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAnchor.insert(anchors);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes all building points in one transaction. The returned Unit carries no ids.
     */
    @Override
    public Object insert(@NonNull final BuildingPoint[] buildingPoints,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfBuildingPoint.insert(buildingPoints);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Replaces or adds available anchors in one transaction. Ids are stored exactly as given.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementAvailableAnchor[] availableAnchors,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixMeasurementAvailableAnchor.insert(availableAnchors);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Replaces or adds available parts in one transaction. The converters run inside the adapter's
     * bind for each element.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementAvailablePart[] availableParts,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixMeasurementAvailablePart.insert(availableParts);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Replaces or adds available building points in one transaction.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementAvailableBuildingPoint[] availableBuildingPoints,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixMeasurementAvailableBuildingPoint.insert(availableBuildingPoints);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes one configuration row. The nested values are flattened to columns 4 to 6 by the
     * adapter's bind.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementConfiguration configuration,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixMeasurementConfiguration.insert(configuration);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes added-anchor formula rows in one transaction. Each row needs the right configId, or
     * getConfigurations will not attach it to any configuration.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors[] addedAnchors,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixConfigurationAddedAnchors.insert(addedAnchors);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes added-part formula rows in one transaction, all or nothing.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts[] addedParts,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixConfigurationAddedParts.insert(addedParts);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes defined-height formula rows in one transaction.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight[] definedHeight,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixConfigurationDefinedHeight.insert(definedHeight);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes defined-width formula rows in one transaction.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth[] definedWidth,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixConfigurationDefinedWidth.insert(definedWidth);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes building-point formula rows of configurations in one transaction.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints[] buildingPoints,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixConfigurationBuildingPoints.insert(buildingPoints);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes unmounted-field formula rows in one transaction.
     */
    @Override
    public Object insert(@NonNull final MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields[] unmountedFields,
                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMatrixConfigurationUnmountedFields.insert(unmountedFields);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Runs the interface's default insert body for configurations with their fields inside
     * withTransaction. The separate single-table inserts it may call then commit as one unit.
     */
    @Override
    public Object insert(@NonNull final MatrixConfigurationWithFields[] matrixConfigurationWithFields,
                         @NonNull final Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(__db, (continuation) -> MatrixMeasurementDaoRoom.DefaultImpls.insert(MatrixMeasurementDaoRoom_Impl.this, matrixConfigurationWithFields, continuation), $completion);
    }

    /**
     * Deletes one measurement row by id inside a transaction, using the shared DELETE statement.
     */
    @Override
    public Object deleteById(@NonNull final String measurementId,
                             @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction begins. The finally
                // block below is what returns it, so every path after this line must reach that
                // finally.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdQuery.acquire();
                // Binding NULL makes the WHERE read id = NULL, which SQL never treats as true, so
                // a null id deletes nothing.
                if (measurementId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, measurementId);
                }
                __db.beginTransaction();
                try {
                    // executeUpdateDelete returns how many rows were affected, but the count is
                    // dropped; deleting an unknown id is not an error.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // The statement is released after endTransaction, so it is not handed to
                    // another caller while this transaction is still open.
                    __preparedStmtOfDeleteByIdQuery.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes every measurement whose pending flag is 1, in one statement and one transaction.
     */
    @Override
    public Object deleteAllPending(@NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPendingQuery.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllPendingQuery.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Sets the pending flag of one measurement. For example, pending true binds 1 and id "A" binds
     * "A", giving UPDATE matrixMeasurements SET isPending = 1 WHERE id = 'A'.
     */
    @Override
    public Object updatePendingStateById(@NonNull final String measurementId, final boolean pending,
                                         @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePendingStateQuery.acquire();
                // The boolean is bound as 1 or 0 to match how the adapter stores isPending.
                final int _tmp = pending ? 1 : 0;
                _stmt.bindLong(1, _tmp);
                if (measurementId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, measurementId);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdatePendingStateQuery.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Renames a measurement id. If no row has oldId, nothing changes and no error is raised,
     * because the affected-row count is ignored.
     */
    @Override
    public Object updateId(@NonNull final String oldId, @NonNull final String newId,
                           @NonNull final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // newId is bound to parameter 1 (SET) and oldId to parameter 2 (WHERE). Swapping
                // these two binds would rename in the wrong direction.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIdQuery.acquire();
                if (newId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, newId);
                }
                if (oldId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, oldId);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateIdQuery.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Reads every configuration together with its six formula lists. It builds a
     * MatrixConfigurationWithFields per configuration row, using empty lists where a configuration
     * has no child rows.
     */
    @Override
    public Object getConfigurations(
            @NonNull final Continuation<? super List<MatrixConfigurationWithFields>> $completion) {
        // The columns are selected in a fixed order, and the code below reads them by position: 0
        // id, 1 description, 2 title, 3 columns, 4 rows, 5 orientation. Changing this SELECT means
        // changing every index below.
        final String _sql = "SELECT `matrixMeasurementConfiguration`.`id` AS `id`, `matrixMeasurementConfiguration`.`description` AS `description`, `matrixMeasurementConfiguration`.`title` AS `title`, `matrixMeasurementConfiguration`.`columns` AS `columns`, `matrixMeasurementConfiguration`.`rows` AS `rows`, `matrixMeasurementConfiguration`.`orientation` AS `orientation` FROM matrixMeasurementConfiguration";
        // Takes a pooled query object with no parameters. It is released in the inner finally once
        // the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Runs inside a transaction because seven queries are issued, the main one plus six child
        // loaders. The transaction keeps them on one consistent view of the tables.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MatrixConfigurationWithFields>>() {
            @Override
            @NonNull
            public List<MatrixConfigurationWithFields> call() throws Exception {
                __db.beginTransaction();
                try {
                    // This cursor is walked twice, once to gather keys and once to build results,
                    // which is why it is rewound with moveToPosition(-1) further down.
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // Six maps are keyed by configuration id, each holding an empty list per
                        // id. The loaders below add child rows into these same list objects.
                        final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors>> _collectionAddedAnchors = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts>> _collectionAddedParts = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields>> _collectionUnmountedFields = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints>> _collectionAvailablePoints = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth>> _collectionDefinedWidths = new LongSparseArray<>();
                        final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight>> _collectionDefinedHeights = new LongSparseArray<>();
                        // First pass: register every configuration id in all six maps. A repeated
                        // id keeps its first list, so each id gets exactly one list per map.
                        while (_cursor.moveToNext()) {
                            // The id is read by position 0 in each of the six blocks, so all six
                            // maps end up with the same key set.
                            final long _tmpKey = _cursor.getLong(0);
                            if (_collectionAddedAnchors.get(_tmpKey) == null) {
                                _collectionAddedAnchors.put(_tmpKey, new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors>());
                            }
                            final long _tmpKey_1 = _cursor.getLong(0);
                            if (_collectionAddedParts.get(_tmpKey_1) == null) {
                                _collectionAddedParts.put(_tmpKey_1, new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts>());
                            }
                            final long _tmpKey_2 = _cursor.getLong(0);
                            if (_collectionUnmountedFields.get(_tmpKey_2) == null) {
                                _collectionUnmountedFields.put(_tmpKey_2, new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields>());
                            }
                            final long _tmpKey_3 = _cursor.getLong(0);
                            if (_collectionAvailablePoints.get(_tmpKey_3) == null) {
                                _collectionAvailablePoints.put(_tmpKey_3, new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints>());
                            }
                            final long _tmpKey_4 = _cursor.getLong(0);
                            if (_collectionDefinedWidths.get(_tmpKey_4) == null) {
                                _collectionDefinedWidths.put(_tmpKey_4, new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth>());
                            }
                            final long _tmpKey_5 = _cursor.getLong(0);
                            if (_collectionDefinedHeights.get(_tmpKey_5) == null) {
                                _collectionDefinedHeights.put(_tmpKey_5, new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight>());
                            }
                        }
                        // Rewinds to before the first row so that the second pass below starts
                        // from the top.
                        _cursor.moveToPosition(-1);
                        // Fills the six maps one after another. Each loader issues its own IN
                        // query over the collected ids, split into groups of at most 999.
                        MatrixMeasurementDaoRoom_Impl.this.loadAddedAnchorsByConfigId(_collectionAddedAnchors);
                        MatrixMeasurementDaoRoom_Impl.this.loadAddedPartsByConfigId(_collectionAddedParts);
                        MatrixMeasurementDaoRoom_Impl.this.loadUnmountedFieldsByConfigId(_collectionUnmountedFields);
                        MatrixMeasurementDaoRoom_Impl.this.loadBuildingPointsByConfigId(_collectionAvailablePoints);
                        MatrixMeasurementDaoRoom_Impl.this.loadDefinedWidthsByConfigId(_collectionDefinedWidths);
                        MatrixMeasurementDaoRoom_Impl.this.loadDefinedHeightsByConfigId(_collectionDefinedHeights);
                        // The capacity is sized to the row count, giving one result per
                        // configuration row.
                        final List<MatrixConfigurationWithFields> _result = new ArrayList<MatrixConfigurationWithFields>(_cursor.getCount());
                        // Second pass: build each configuration and attach the lists that the
                        // loaders filled.
                        while (_cursor.moveToNext()) {
                            final MatrixMeasurementConfiguration _tmpConfiguration;
                            // Only when all six columns are NULL does the configuration itself
                            // become null. For example, a row (7, NULL, "T", NULL, NULL, NULL)
                            // still yields id 7 and title "T".
                            if ((_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5))) {
                                _tmpConfiguration = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(0);
                                final String _tmpDescription;
                                if (_cursor.isNull(1)) {
                                    _tmpDescription = null;
                                } else {
                                    _tmpDescription = _cursor.getString(1);
                                }
                                final String _tmpTitle;
                                if (_cursor.isNull(2)) {
                                    _tmpTitle = null;
                                } else {
                                    _tmpTitle = _cursor.getString(2);
                                }
                                final MatrixMeasurementConfiguration.MatrixConfiguration _tmpMatrixConfiguration;
                                // Columns 3 to 5 being all NULL gives a null MatrixConfiguration.
                                // This mirrors the adapter, which binds all three as NULL when
                                // either nested level is missing.
                                if ((_cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5))) {
                                    _tmpMatrixConfiguration = null;
                                } else {
                                    final MatrixMeasurementConfiguration.MatrixConfiguration.MatrixCreation _tmpMatrixCreation;
                                    // This repeats the outer condition, so inside this else branch
                                    // the check is never true and MatrixCreation is always built
                                    // here.
                                    if ((_cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5))) {
                                        _tmpMatrixCreation = null;
                                    } else {
                                        final int _tmpColumns;
                                        // columns and rows are read with getInt by position 3 and
                                        // 4, the reverse of the measurement table's
                                        // rows-then-columns order.
                                        _tmpColumns = _cursor.getInt(3);
                                        final int _tmpRows;
                                        _tmpRows = _cursor.getInt(4);
                                        final String _tmpOrientation;
                                        if (_cursor.isNull(5)) {
                                            _tmpOrientation = null;
                                        } else {
                                            _tmpOrientation = _cursor.getString(5);
                                        }
                                        _tmpMatrixCreation = new MatrixMeasurementConfiguration.MatrixConfiguration.MatrixCreation(_tmpColumns, _tmpRows, _tmpOrientation);
                                    }
                                    _tmpMatrixConfiguration = new MatrixMeasurementConfiguration.MatrixConfiguration(_tmpMatrixCreation);
                                }
                                _tmpConfiguration = new MatrixMeasurementConfiguration(_tmpId, _tmpDescription, _tmpTitle, _tmpMatrixConfiguration);
                            }
                            // Looks up the filled list by the row's id. If the id is somehow
                            // missing from the map, a fresh empty list is used, so no list passed
                            // on is ever null.
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors> _tmpAddedAnchorsCollection = _collectionAddedAnchors.get(_cursor.getLong(0));
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors> _tmpAddedAnchorsCollection_1 = _tmpAddedAnchorsCollection != null ? _tmpAddedAnchorsCollection : new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors>();
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts> _tmpAddedPartsCollection = _collectionAddedParts.get(_cursor.getLong(0));
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts> _tmpAddedPartsCollection_1 = _tmpAddedPartsCollection != null ? _tmpAddedPartsCollection : new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts>();
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields> _tmpUnmountedFieldsCollection = _collectionUnmountedFields.get(_cursor.getLong(0));
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields> _tmpUnmountedFieldsCollection_1 = _tmpUnmountedFieldsCollection != null ? _tmpUnmountedFieldsCollection : new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields>();
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints> _tmpBuildingPointsCollection = _collectionAvailablePoints.get(_cursor.getLong(0));
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints> _tmpBuildingPointsCollection_1 = _tmpBuildingPointsCollection != null ? _tmpBuildingPointsCollection : new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints>();
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth> _tmpDefinedWidthsCollection = _collectionDefinedWidths.get(_cursor.getLong(0));
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth> _tmpDefinedWidthsCollection_1 = _tmpDefinedWidthsCollection != null ? _tmpDefinedWidthsCollection : new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth>();
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight> _tmpDefinedHeightsCollection = _collectionDefinedHeights.get(_cursor.getLong(0));
                            final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight> _tmpDefinedHeightsCollection_1 = _tmpDefinedHeightsCollection != null ? _tmpDefinedHeightsCollection : new ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight>();
                            // The constructor takes the lists in the order anchors, parts,
                            // unmounted fields, building points, widths, heights, which differs
                            // from the order they were loaded in.
                            _result.add(new MatrixConfigurationWithFields(_tmpConfiguration, _tmpAddedAnchorsCollection_1, _tmpAddedPartsCollection_1, _tmpUnmountedFieldsCollection_1, _tmpBuildingPointsCollection_1, _tmpDefinedWidthsCollection_1, _tmpDefinedHeightsCollection_1));
                        }
                        // The transaction is marked successful only after every row is built, so
                        // an exception while building rolls it back. Since it only reads, nothing
                        // changes either way.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed and the pooled query released even when building
                        // fails.
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Reads all available anchors in a single query. It passes false for the transaction flag,
     * because no second query has to agree with this one.
     */
    @Override
    public Object getAvailableAnchors(
            @NonNull final Continuation<? super List<MatrixMeasurementAvailableAnchor>> $completion) {
        final String _sql = "SELECT `matrixMeasurementAvailableAnchors`.`id` AS `id`, `matrixMeasurementAvailableAnchors`.`title` AS `title`, `matrixMeasurementAvailableAnchors`.`attachableTo` AS `attachableTo` FROM matrixMeasurementAvailableAnchors";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MatrixMeasurementAvailableAnchor>>() {
            @Override
            @NonNull
            public List<MatrixMeasurementAvailableAnchor> call() throws Exception {
                // The cursor is walked once, so it is never rewound.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<MatrixMeasurementAvailableAnchor> _result = new ArrayList<MatrixMeasurementAvailableAnchor>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final MatrixMeasurementAvailableAnchor _item;
                        final long _tmpId;
                        // Columns are read by position in SELECT order: 0 id, 1 title, 2
                        // attachableTo.
                        _tmpId = _cursor.getLong(0);
                        final String _tmpTitle;
                        if (_cursor.isNull(1)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(1);
                        }
                        final List<MatrixMeasurement.Orientation> _tmpAttachableTo;
                        final String _tmp;
                        if (_cursor.isNull(2)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(2);
                        }
                        // A NULL column reaches the converter as null. What list that gives
                        // depends on MatrixOrientationListConverter.fromRawString.
                        _tmpAttachableTo = MatrixOrientationListConverter.INSTANCE.fromRawString(_tmp);
                        _item = new MatrixMeasurementAvailableAnchor(_tmpId, _tmpTitle, _tmpAttachableTo);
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

    /**
     * Reads all available parts in one query without a transaction. It decodes the list, the enum
     * and the nullable layer of each row.
     */
    @Override
    public Object getAvailableParts(
            @NonNull final Continuation<? super List<MatrixMeasurementAvailablePart>> $completion) {
        final String _sql = "SELECT `matrixMeasurementAvailableParts`.`id` AS `id`, `matrixMeasurementAvailableParts`.`title` AS `title`, `matrixMeasurementAvailableParts`.`abbreviation` AS `abbreviation`, `matrixMeasurementAvailableParts`.`attachableTo` AS `attachableTo`, `matrixMeasurementAvailableParts`.`decorationType` AS `decorationType`, `matrixMeasurementAvailableParts`.`decorationColor` AS `decorationColor`, `matrixMeasurementAvailableParts`.`decorationLayer` AS `decorationLayer` FROM matrixMeasurementAvailableParts";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MatrixMeasurementAvailablePart>>() {
            @Override
            @NonNull
            public List<MatrixMeasurementAvailablePart> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<MatrixMeasurementAvailablePart> _result = new ArrayList<MatrixMeasurementAvailablePart>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final MatrixMeasurementAvailablePart _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(0);
                        final String _tmpTitle;
                        if (_cursor.isNull(1)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(1);
                        }
                        final String _tmpAbbreviation;
                        if (_cursor.isNull(2)) {
                            _tmpAbbreviation = null;
                        } else {
                            _tmpAbbreviation = _cursor.getString(2);
                        }
                        final List<MatrixMeasurement.Orientation> _tmpAttachableTo;
                        final String _tmp;
                        if (_cursor.isNull(3)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(3);
                        }
                        // Column 3 is unpacked by the same list converter that the insert adapter
                        // used to pack it.
                        _tmpAttachableTo = MatrixOrientationListConverter.INSTANCE.fromRawString(_tmp);
                        final MatrixMeasurementAvailablePart.DecorationType _tmpDecorationType;
                        final String _tmp_1;
                        if (_cursor.isNull(4)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(4);
                        }
                        // The decoration type text goes back through DecorationTypeConverter, and
                        // a NULL column is passed to it as null.
                        _tmpDecorationType = DecorationTypeConverter.INSTANCE.fromRawString(_tmp_1);
                        final String _tmpDecorationColor;
                        if (_cursor.isNull(5)) {
                            _tmpDecorationColor = null;
                        } else {
                            _tmpDecorationColor = _cursor.getString(5);
                        }
                        final Integer _tmpDecorationLayer;
                        if (_cursor.isNull(6)) {
                            _tmpDecorationLayer = null;
                        } else {
                            // The layer is read with getInt only when it is not NULL, so a missing
                            // layer stays a null Integer instead of 0.
                            _tmpDecorationLayer = _cursor.getInt(6);
                        }
                        _item = new MatrixMeasurementAvailablePart(_tmpId, _tmpTitle, _tmpAbbreviation, _tmpAttachableTo, _tmpDecorationType, _tmpDecorationColor, _tmpDecorationLayer);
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

    /**
     * Reads all available building points in one query without a transaction. Each row becomes one
     * object with a nullable title and abbreviation.
     */
    @Override
    public Object getAvailableBuildingPoints(
            @NonNull final Continuation<? super List<MatrixMeasurementAvailableBuildingPoint>> $completion) {
        final String _sql = "SELECT `matrixMeasurementAvailableBuildingPoints`.`id` AS `id`, `matrixMeasurementAvailableBuildingPoints`.`title` AS `title`, `matrixMeasurementAvailableBuildingPoints`.`abbreviation` AS `abbreviation` FROM matrixMeasurementAvailableBuildingPoints";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MatrixMeasurementAvailableBuildingPoint>>() {
            @Override
            @NonNull
            public List<MatrixMeasurementAvailableBuildingPoint> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<MatrixMeasurementAvailableBuildingPoint> _result = new ArrayList<MatrixMeasurementAvailableBuildingPoint>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final MatrixMeasurementAvailableBuildingPoint _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(0);
                        final String _tmpTitle;
                        if (_cursor.isNull(1)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(1);
                        }
                        final String _tmpAbbreviation;
                        if (_cursor.isNull(2)) {
                            _tmpAbbreviation = null;
                        } else {
                            _tmpAbbreviation = _cursor.getString(2);
                        }
                        _item = new MatrixMeasurementAvailableBuildingPoint(_tmpId, _tmpTitle, _tmpAbbreviation);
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

    /**
     * Loads one measurement with all its cells, and each cell's markers, anchors and building
     * points. It returns null when no row has the given id.
     */
    @Override
    public Object getById(@NonNull final String measurementId,
                          @NonNull final Continuation<? super MatrixWithCells> $completion) {
        final String _sql = "SELECT * FROM matrixMeasurements WHERE id = ?";
        // The id is bound on the caller's thread before execute hands the work off. A null id
        // binds NULL, which matches no row, so the result is null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (measurementId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, measurementId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Uses a transaction so the measurement query and the nested cell, marker, anchor and
        // building point queries see the same data.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<MatrixWithCells>() {
            @Override
            public MatrixWithCells call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // SELECT * gives no fixed column order, so each column index is looked up
                        // by name. A missing column throws here rather than reading the wrong
                        // data.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
                        final int _cursorIndexOfRows = CursorUtil.getColumnIndexOrThrow(_cursor, "rows");
                        final int _cursorIndexOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "columns");
                        final int _cursorIndexOfIsPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isPending");
                        // The keys are measurement ids and the values are lists of cells. An
                        // ArrayMap is used because the key is a string, not a number.
                        final ArrayMap<String, ArrayList<CellWithAccessories>> _collectionCells = new ArrayMap<>();
                        // First pass: give every returned measurement id an empty cell list. A
                        // repeated id keeps its first list.
                        while (_cursor.moveToNext()) {
                            final String _tmpKey;
                            _tmpKey = _cursor.getString(_cursorIndexOfId);
                            if (_collectionCells.get(_tmpKey) == null) {
                                _collectionCells.put(_tmpKey, new ArrayList<CellWithAccessories>());
                            }
                        }
                        // Rewinds the cursor so that moveToFirst below reads the first row again.
                        _cursor.moveToPosition(-1);
                        // Fills each cell list, including each cell's markers, anchors and
                        // building points, through nested batched queries.
                        MatrixMeasurementDaoRoom_Impl.this.loadCellsByMatrixId(_collectionCells);
                        final MatrixWithCells _result;
                        // Only the first row becomes the result. With no rows at all, _result is
                        // null and that null is returned.
                        if (_cursor.moveToFirst()) {
                            final MatrixMeasurement _tmpMeasurement;
                            // The measurement is null only if all five columns are NULL.
                            if ((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOrientation) && _cursor.isNull(_cursorIndexOfRows) && _cursor.isNull(_cursorIndexOfColumns) && _cursor.isNull(_cursorIndexOfIsPending))) {
                                _tmpMeasurement = null;
                            } else {
                                final String _tmpId;
                                if (_cursor.isNull(_cursorIndexOfId)) {
                                    _tmpId = null;
                                } else {
                                    _tmpId = _cursor.getString(_cursorIndexOfId);
                                }
                                final MatrixMeasurement.Orientation _tmpOrientation;
                                final String _tmp;
                                if (_cursor.isNull(_cursorIndexOfOrientation)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfOrientation);
                                }
                                // A NULL orientation column reaches the converter as null.
                                _tmpOrientation = MatrixOrientationConverter.INSTANCE.fromRawString(_tmp);
                                final int _tmpRows;
                                _tmpRows = _cursor.getInt(_cursorIndexOfRows);
                                final int _tmpColumns;
                                _tmpColumns = _cursor.getInt(_cursorIndexOfColumns);
                                final boolean _tmpIsPending;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPending);
                                // Any non-zero stored value reads as pending, so 1 gives true and
                                // 0 gives false.
                                _tmpIsPending = _tmp_1 != 0;
                                _tmpMeasurement = new MatrixMeasurement(_tmpId,_tmpOrientation,_tmpRows,_tmpColumns,_tmpIsPending);
                            }
                            final ArrayList<CellWithAccessories> _tmpCellsCollection;
                            final String _tmpKey_1;
                            // The id is read again to find the cell list that loadCellsByMatrixId
                            // filled for this measurement.
                            _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                            _tmpCellsCollection = _collectionCells.get(_tmpKey_1);
                            // If the id is somehow not in the map, an empty list is used, so
                            // MatrixWithCells always gets a non-null list.
                            final ArrayList<CellWithAccessories> _tmpCellsCollection_1 = _tmpCellsCollection != null ? _tmpCellsCollection : new ArrayList<CellWithAccessories>();
                            _result = new MatrixWithCells(_tmpMeasurement, _tmpCellsCollection_1);
                        } else {
                            _result = null;
                        }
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
        }, $completion);
    }

    /**
     * Fills each list in the map with the added-anchor rows whose configId equals that list's key.
     * It runs on the caller's thread and inside the caller's transaction, and does not open one of
     * its own.
     */
    private void loadAddedAnchorsByConfigId(
            @NonNull final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors>> _map) {
        // With no keys there is nothing to query, and an empty IN () would not be valid SQL.
        if (_map.isEmpty()) {
            return;
        }
        // More than 999 keys are split into groups of at most 999 placeholders, the default
        // host-parameter limit of many SQLite builds. For example, 2500 keys give calls with 999,
        // 999 and 502 keys.
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The inner map holds the same list objects as the outer map, so rows added during
                // the recursive call land in the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full group of 999 is queried at once. The recursive call takes the
                // single-query path below because its size does not exceed 999.
                if (_tmpIndex == 999) {
                    loadAddedAnchorsByConfigId(_tmpInnerMap);
                    _tmpIndex = 0;
                    // clear only drops the map entries. The lists stay alive and filled in the
                    // outer map.
                    _tmpInnerMap.clear();
                }
            }
            // Queries the last, partly filled group. For 2500 keys this is the call with 502 keys.
            if (_tmpIndex > 0) {
                loadAddedAnchorsByConfigId(_tmpInnerMap);
            }
            // Returns without querying here, because every key was already covered by the
            // recursive calls.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The IN list is closed after the placeholders. A map of 3 keys builds "... IN (?,?,?)".
        _stringBuilder.append("SELECT `id`,`configId`,`formula`,`values` FROM `matrixMeasurementConfigurationAddedAnchors` WHERE `configId` IN (");
        final int _inputSize = _map.size();
        // Adds exactly one placeholder per key, so the number of arguments bound below always
        // matches.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            // Keys are bound in the map's index order. Placeholder positions begin at 1, not 0.
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        // The copy flag is false because this cursor is walked only once.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // configId is looked up by name to match each row to its list. If it is not found, the
            // method returns, leaving the lists empty.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "configId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Fixed positions follow the explicit column list of the SELECT above.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfConfigId = 1;
            final int _cursorIndexOfFormula = 2;
            final int _cursorIndexOfValues = 3;
            while (_cursor.moveToNext()) {
                // A row whose configId is not a key in this map is skipped. Rows are added in the
                // order the cursor returns them, since the query has no ORDER BY.
                final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpConfigId;
                    _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
                    final String _tmpFormula;
                    if (_cursor.isNull(_cursorIndexOfFormula)) {
                        _tmpFormula = null;
                    } else {
                        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
                    }
                    final List<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value> _tmpValues;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfValues)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfValues);
                    }
                    // The values column is unpacked by AnchorsValueConverter, the same converter
                    // the insert adapter used to pack it.
                    _tmpValues = AnchorsValueConverter.INSTANCE.fromRawString(_tmp);
                    _item_1 = new MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors(_tmpId, _tmpConfigId, _tmpFormula, _tmpValues);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed even if building an item throws.
            _cursor.close();
        }
    }

    /**
     * Fills each list with the added-part rows whose configId is that list's key, splitting more
     * than 999 keys into groups the same way.
     */
    private void loadAddedPartsByConfigId(
            @NonNull final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadAddedPartsByConfigId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadAddedPartsByConfigId(_tmpInnerMap);
            }
            return;
        }
        // The query and binding follow the same pattern as the added-anchors loader, but read
        // matrixMeasurementConfigurationAddedParts.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`configId`,`formula`,`values` FROM `matrixMeasurementConfigurationAddedParts` WHERE `configId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "configId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfConfigId = 1;
            final int _cursorIndexOfFormula = 2;
            final int _cursorIndexOfValues = 3;
            while (_cursor.moveToNext()) {
                // Rows whose configId is not in this map are skipped.
                final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpConfigId;
                    _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
                    final String _tmpFormula;
                    if (_cursor.isNull(_cursorIndexOfFormula)) {
                        _tmpFormula = null;
                    } else {
                        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
                    }
                    final List<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value> _tmpValues;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfValues)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfValues);
                    }
                    // PartsValueConverter unpacks the values column.
                    _tmpValues = PartsValueConverter.INSTANCE.fromRawString(_tmp);
                    _item_1 = new MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts(_tmpId, _tmpConfigId, _tmpFormula, _tmpValues);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each list with the unmounted-field rows whose configId is that list's key, in groups
     * of at most 999 keys.
     */
    private void loadUnmountedFieldsByConfigId(
            @NonNull final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadUnmountedFieldsByConfigId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadUnmountedFieldsByConfigId(_tmpInnerMap);
            }
            return;
        }
        // Reads matrixMeasurementConfigurationUnmountedFields with one placeholder per key.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`configId`,`formula`,`values` FROM `matrixMeasurementConfigurationUnmountedFields` WHERE `configId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "configId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfConfigId = 1;
            final int _cursorIndexOfFormula = 2;
            final int _cursorIndexOfValues = 3;
            while (_cursor.moveToNext()) {
                // Each matching row is appended to the list of its configuration; others are
                // skipped.
                final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpConfigId;
                    _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
                    final String _tmpFormula;
                    if (_cursor.isNull(_cursorIndexOfFormula)) {
                        _tmpFormula = null;
                    } else {
                        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
                    }
                    final List<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value> _tmpValues;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfValues)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfValues);
                    }
                    // UnmountedFieldsValueConverter unpacks the values column.
                    _tmpValues = UnmountedFieldsValueConverter.INSTANCE.fromRawString(_tmp);
                    _item_1 = new MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields(_tmpId, _tmpConfigId, _tmpFormula, _tmpValues);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each list with the configuration building-point rows whose configId is that list's
     * key. These are not the per-cell building points, which loadBuildingPointsByCellId reads from
     * another table.
     */
    private void loadBuildingPointsByConfigId(
            @NonNull final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadBuildingPointsByConfigId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadBuildingPointsByConfigId(_tmpInnerMap);
            }
            return;
        }
        // Reads matrixMeasurementConfigurationBuildingPoints with one placeholder per key.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`configId`,`formula`,`values` FROM `matrixMeasurementConfigurationBuildingPoints` WHERE `configId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "configId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfConfigId = 1;
            final int _cursorIndexOfFormula = 2;
            final int _cursorIndexOfValues = 3;
            while (_cursor.moveToNext()) {
                // Each matching row is appended to the list of its configuration; others are
                // skipped.
                final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpConfigId;
                    _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
                    final String _tmpFormula;
                    if (_cursor.isNull(_cursorIndexOfFormula)) {
                        _tmpFormula = null;
                    } else {
                        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
                    }
                    final List<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value> _tmpValues;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfValues)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfValues);
                    }
                    // BuildingPointsValueConverter unpacks the values column.
                    _tmpValues = BuildingPointsValueConverter.INSTANCE.fromRawString(_tmp);
                    _item_1 = new MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints(_tmpId, _tmpConfigId, _tmpFormula, _tmpValues);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each list with the defined-width rows whose configId is that list's key, in groups of
     * at most 999 keys.
     */
    private void loadDefinedWidthsByConfigId(
            @NonNull final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadDefinedWidthsByConfigId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadDefinedWidthsByConfigId(_tmpInnerMap);
            }
            return;
        }
        // Reads matrixMeasurementConfigurationDefinedWidth with one placeholder per key.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`configId`,`formula`,`values` FROM `matrixMeasurementConfigurationDefinedWidth` WHERE `configId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "configId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfConfigId = 1;
            final int _cursorIndexOfFormula = 2;
            final int _cursorIndexOfValues = 3;
            while (_cursor.moveToNext()) {
                // Each matching row is appended to the list of its configuration; others are
                // skipped.
                final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpConfigId;
                    _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
                    final String _tmpFormula;
                    if (_cursor.isNull(_cursorIndexOfFormula)) {
                        _tmpFormula = null;
                    } else {
                        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
                    }
                    final List<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value> _tmpValues;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfValues)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfValues);
                    }
                    // DefinedWidthsValueConverter unpacks the values column.
                    _tmpValues = DefinedWidthsValueConverter.INSTANCE.fromRawString(_tmp);
                    _item_1 = new MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth(_tmpId, _tmpConfigId, _tmpFormula, _tmpValues);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each list with the defined-height rows whose configId is that list's key, in groups of
     * at most 999 keys.
     */
    private void loadDefinedHeightsByConfigId(
            @NonNull final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadDefinedHeightsByConfigId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadDefinedHeightsByConfigId(_tmpInnerMap);
            }
            return;
        }
        // Reads matrixMeasurementConfigurationDefinedHeight with one placeholder per key.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`configId`,`formula`,`values` FROM `matrixMeasurementConfigurationDefinedHeight` WHERE `configId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "configId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfConfigId = 1;
            final int _cursorIndexOfFormula = 2;
            final int _cursorIndexOfValues = 3;
            while (_cursor.moveToNext()) {
                // Each matching row is appended to the list of its configuration; others are
                // skipped.
                final ArrayList<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpConfigId;
                    _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
                    final String _tmpFormula;
                    if (_cursor.isNull(_cursorIndexOfFormula)) {
                        _tmpFormula = null;
                    } else {
                        _tmpFormula = _cursor.getString(_cursorIndexOfFormula);
                    }
                    final List<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value> _tmpValues;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfValues)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfValues);
                    }
                    // DefinedHeightsValueConverter unpacks the values column.
                    _tmpValues = DefinedHeightsValueConverter.INSTANCE.fromRawString(_tmp);
                    _item_1 = new MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight(_tmpId, _tmpConfigId, _tmpFormula, _tmpValues);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each list with the markers whose cellId is that list's key. It is called only from
     * loadCellsByMatrixId, with the cell ids that method collected.
     */
    private void loadMarkersByCellId(
            @NonNull final LongSparseArray<ArrayList<Marker>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // The same 999-key grouping applies. A measurement with 1200 cells is loaded with groups
        // of 999 and 201.
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<Marker>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadMarkersByCellId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadMarkersByCellId(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects markers by cellId. The column order here sets the fixed positions used below.
        _stringBuilder.append("SELECT `id`,`attachedTo`,`value`,`isDisabled`,`cellId` FROM `matrixMeasurementMarkers` WHERE `cellId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // The key column is cellId, a number, so it is read with getLong to look up the list.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "cellId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfAttachedTo = 1;
            final int _cursorIndexOfValue = 2;
            final int _cursorIndexOfIsDisabled = 3;
            final int _cursorIndexOfCellId = 4;
            while (_cursor.moveToNext()) {
                final ArrayList<Marker> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final Marker _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final MatrixMeasurement.Orientation _tmpAttachedTo;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfAttachedTo)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfAttachedTo);
                    }
                    // The attachedTo text goes back through the orientation converter, and NULL
                    // reaches it as null.
                    _tmpAttachedTo = MatrixOrientationConverter.INSTANCE.fromRawString(_tmp);
                    final long _tmpValue;
                    _tmpValue = _cursor.getLong(_cursorIndexOfValue);
                    final boolean _tmpIsDisabled;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
                    // Any non-zero stored flag reads as disabled.
                    _tmpIsDisabled = _tmp_1 != 0;
                    final long _tmpCellId;
                    _tmpCellId = _cursor.getLong(_cursorIndexOfCellId);
                    _item_1 = new Marker(_tmpId,_tmpAttachedTo,_tmpValue,_tmpIsDisabled,_tmpCellId);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each list with the per-cell building points whose cellId is that list's key, in groups
     * of at most 999 keys.
     */
    private void loadBuildingPointsByCellId(
            @NonNull final LongSparseArray<ArrayList<BuildingPoint>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<BuildingPoint>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadBuildingPointsByCellId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadBuildingPointsByCellId(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects building points by cellId with six columns in this order.
        _stringBuilder.append("SELECT `id`,`type`,`heightInCentimeters`,`widthInCentimeters`,`connectionOrder`,`cellId` FROM `matrixMeasurementBuildingPoints` WHERE `cellId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "cellId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfType = 1;
            final int _cursorIndexOfHeightInCentimeters = 2;
            final int _cursorIndexOfWidthInCentimeters = 3;
            final int _cursorIndexOfConnectionOrder = 4;
            final int _cursorIndexOfCellId = 5;
            while (_cursor.moveToNext()) {
                // Rows whose cellId is not in this map are skipped.
                final ArrayList<BuildingPoint> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final BuildingPoint _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final long _tmpType;
                    _tmpType = _cursor.getLong(_cursorIndexOfType);
                    final int _tmpHeightInCentimeters;
                    _tmpHeightInCentimeters = _cursor.getInt(_cursorIndexOfHeightInCentimeters);
                    final int _tmpWidthInCentimeters;
                    _tmpWidthInCentimeters = _cursor.getInt(_cursorIndexOfWidthInCentimeters);
                    final int _tmpConnectionOrder;
                    _tmpConnectionOrder = _cursor.getInt(_cursorIndexOfConnectionOrder);
                    final long _tmpCellId;
                    _tmpCellId = _cursor.getLong(_cursorIndexOfCellId);
                    // The constructor receives the values in column order, with type as a long and
                    // the sizes as ints.
                    _item_1 = new BuildingPoint(_tmpId,_tmpType,_tmpHeightInCentimeters,_tmpWidthInCentimeters,_tmpConnectionOrder,_tmpCellId);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each list with the anchors whose cellId is that list's key, in groups of at most 999
     * keys.
     */
    private void loadAnchorsByCellId(
            @NonNull final LongSparseArray<ArrayList<Anchor>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        if (_map.size() > 999) {
            final LongSparseArray<ArrayList<Anchor>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadAnchorsByCellId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadAnchorsByCellId(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects anchors by cellId with seven columns in this order.
        _stringBuilder.append("SELECT `id`,`attachedTo`,`type`,`heightInCentimeters`,`isDisabled`,`isChecked`,`cellId` FROM `matrixMeasurementAnchors` WHERE `cellId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        final int _limit_1 = _map.size();
        for (int _i = 0; _i < _limit_1; _i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(_i));
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "cellId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfAttachedTo = 1;
            final int _cursorIndexOfType = 2;
            final int _cursorIndexOfHeightInCentimeters = 3;
            final int _cursorIndexOfIsDisabled = 4;
            final int _cursorIndexOfIsChecked = 5;
            final int _cursorIndexOfCellId = 6;
            while (_cursor.moveToNext()) {
                // Rows whose cellId is not in this map are skipped.
                final ArrayList<Anchor> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final Anchor _item_1;
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final MatrixMeasurement.Orientation _tmpAttachedTo;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfAttachedTo)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfAttachedTo);
                    }
                    // The attachedTo text is decoded by the same orientation converter that wrote
                    // it.
                    _tmpAttachedTo = MatrixOrientationConverter.INSTANCE.fromRawString(_tmp);
                    final long _tmpType;
                    _tmpType = _cursor.getLong(_cursorIndexOfType);
                    final int _tmpHeightInCentimeters;
                    _tmpHeightInCentimeters = _cursor.getInt(_cursorIndexOfHeightInCentimeters);
                    final boolean _tmpIsDisabled;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
                    _tmpIsDisabled = _tmp_1 != 0;
                    final boolean _tmpIsChecked;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsChecked);
                    // isChecked, like isDisabled, reads true for any non-zero value.
                    _tmpIsChecked = _tmp_2 != 0;
                    final long _tmpCellId;
                    _tmpCellId = _cursor.getLong(_cursorIndexOfCellId);
                    _item_1 = new Anchor(_tmpId,_tmpAttachedTo,_tmpType,_tmpHeightInCentimeters,_tmpIsDisabled,_tmpIsChecked,_tmpCellId);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills each measurement's list with its cells, and gives each cell its markers, anchors and
     * building points. It is the middle level of the three-level load started by getById.
     */
    private void loadCellsByMatrixId(
            @NonNull final ArrayMap<String, ArrayList<CellWithAccessories>> _map) {
        // The key set is used for both the empty check and the binding loop, so both see the same
        // keys.
        final Set<String> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // String keys are split into groups of 999 the same way as the numeric maps, through an
        // ArrayMap that shares the same lists.
        if (_map.size() > 999) {
            final ArrayMap<String, ArrayList<CellWithAccessories>> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadCellsByMatrixId(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap.clear();
                }
            }
            if (_tmpIndex > 0) {
                loadCellsByMatrixId(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects cells by matrixId. The eight columns are read by position below, and column 0 is
        // the cell id used as the key for the child maps.
        _stringBuilder.append("SELECT `id`,`displayIndex`,`originIndex`,`heightInCentimeters`,`widthInCentimeters`,`depthInCentimeters`,`isMounted`,`matrixId` FROM `matrixMeasurementCells` WHERE `matrixId` IN (");
        // The placeholder count is the size of the key set, one placeholder for each measurement
        // id.
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the ids in key-set order. A null key binds NULL, which matches no cell because =
        // NULL is never true.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The copy flag is true here because this cursor is walked twice: once to collect cell
        // ids, once to build cells.
        final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
        try {
            // If matrixId is not found, the method returns and every cell list stays empty.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "matrixId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Three maps are keyed by cell id, each with an empty list per cell. They are filled
            // by the three per-cell loaders before any cell object is built.
            final LongSparseArray<ArrayList<Marker>> _collectionMarkers = new LongSparseArray<>();
            final LongSparseArray<ArrayList<Anchor>> _collectionAnchors = new LongSparseArray<>();
            final LongSparseArray<ArrayList<BuildingPoint>> _collectionBuildingPoints = new LongSparseArray<>();
            // First pass: register each cell id in all three maps. A repeated id keeps its first
            // lists.
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(0);
                if (_collectionMarkers.get(_tmpKey) == null) {
                    _collectionMarkers.put(_tmpKey, new ArrayList<Marker>());
                }
                final long _tmpKey_1 = _cursor.getLong(0);
                if (_collectionAnchors.get(_tmpKey_1) == null) {
                    _collectionAnchors.put(_tmpKey_1, new ArrayList<Anchor>());
                }
                final long _tmpKey_2 = _cursor.getLong(0);
                if (_collectionBuildingPoints.get(_tmpKey_2) == null) {
                    _collectionBuildingPoints.put(_tmpKey_2, new ArrayList<BuildingPoint>());
                }
            }
            // Rewinds the cursor so the second pass starts from the first cell row.
            _cursor.moveToPosition(-1);
            // Runs three separate batched queries, one each for markers, anchors and building
            // points, over the collected cell ids.
            loadMarkersByCellId(_collectionMarkers);
            loadAnchorsByCellId(_collectionAnchors);
            loadBuildingPointsByCellId(_collectionBuildingPoints);
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfDisplayIndex = 1;
            final int _cursorIndexOfOriginIndex = 2;
            final int _cursorIndexOfHeightInCentimeters = 3;
            final int _cursorIndexOfWidthInCentimeters = 4;
            final int _cursorIndexOfDepthInCentimeters = 5;
            final int _cursorIndexOfIsMounted = 6;
            final int _cursorIndexOfMatrixId = 7;
            // Second pass: build each cell and attach it to the list of its measurement.
            while (_cursor.moveToNext()) {
                // The measurement id is read as a string from matrixId to find the list. Rows
                // whose matrixId is not a key are skipped.
                final ArrayList<CellWithAccessories> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final CellWithAccessories _item_1;
                    final Cell _tmpCell;
                    // The cell is null only if all eight columns are NULL.
                    if ((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDisplayIndex) && _cursor.isNull(_cursorIndexOfOriginIndex) && _cursor.isNull(_cursorIndexOfHeightInCentimeters) && _cursor.isNull(_cursorIndexOfWidthInCentimeters) && _cursor.isNull(_cursorIndexOfDepthInCentimeters) && _cursor.isNull(_cursorIndexOfIsMounted) && _cursor.isNull(_cursorIndexOfMatrixId))) {
                        _tmpCell = null;
                    } else {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final int _tmpDisplayIndex;
                        _tmpDisplayIndex = _cursor.getInt(_cursorIndexOfDisplayIndex);
                        final Integer _tmpOriginIndex;
                        // originIndex is kept as a nullable Integer, so a NULL column stays null
                        // instead of becoming 0.
                        if (_cursor.isNull(_cursorIndexOfOriginIndex)) {
                            _tmpOriginIndex = null;
                        } else {
                            _tmpOriginIndex = _cursor.getInt(_cursorIndexOfOriginIndex);
                        }
                        final int _tmpHeightInCentimeters;
                        _tmpHeightInCentimeters = _cursor.getInt(_cursorIndexOfHeightInCentimeters);
                        final int _tmpWidthInCentimeters;
                        _tmpWidthInCentimeters = _cursor.getInt(_cursorIndexOfWidthInCentimeters);
                        final int _tmpDepthInCentimeters;
                        _tmpDepthInCentimeters = _cursor.getInt(_cursorIndexOfDepthInCentimeters);
                        final boolean _tmpIsMounted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMounted);
                        // Any non-zero stored value reads as mounted.
                        _tmpIsMounted = _tmp != 0;
                        final String _tmpMatrixId;
                        if (_cursor.isNull(_cursorIndexOfMatrixId)) {
                            _tmpMatrixId = null;
                        } else {
                            _tmpMatrixId = _cursor.getString(_cursorIndexOfMatrixId);
                        }
                        _tmpCell = new Cell(_tmpId,_tmpDisplayIndex,_tmpOriginIndex,_tmpHeightInCentimeters,_tmpWidthInCentimeters,_tmpDepthInCentimeters,_tmpIsMounted,_tmpMatrixId);
                    }
                    // Looks up the markers by this row's cell id. If none were registered, a new
                    // empty list is used, so CellWithAccessories never gets a null list.
                    ArrayList<Marker> _tmpMarkersCollection = _collectionMarkers.get(_cursor.getLong(0));
                    if (_tmpMarkersCollection == null) {
                        _tmpMarkersCollection = new ArrayList<Marker>();
                    }
                    ArrayList<Anchor> _tmpAnchorsCollection = _collectionAnchors.get(_cursor.getLong(0));
                    if (_tmpAnchorsCollection == null) {
                        _tmpAnchorsCollection = new ArrayList<Anchor>();
                    }
                    ArrayList<BuildingPoint> _tmpBuildingPointsCollection = _collectionBuildingPoints.get(_cursor.getLong(0));
                    if (_tmpBuildingPointsCollection == null) {
                        _tmpBuildingPointsCollection = new ArrayList<BuildingPoint>();
                    }
                    // The lists are passed in the order markers, anchors, building points, and the
                    // result is appended to the list of its measurement.
                    _item_1 = new CellWithAccessories(_tmpCell,_tmpMarkersCollection,_tmpAnchorsCollection,_tmpBuildingPointsCollection);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns an empty list, so Room is given no converter instances for this DAO. The converters
     * used above are reached through their INSTANCE singletons.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
