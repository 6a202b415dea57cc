/*
 * Binds a PhotoEntry to a Realm database row: this subclass overrides every realmGet$ and
 * realmSet$ accessor so that reads and writes go to columns of the row held by its ProxyState,
 * using column indices kept in PhotoEntryColumnInfo. The static side moves entries between plain
 * objects and rows: copyOrUpdate chooses between update (overwrite the row found by the uid key)
 * and copy (build a new row), createDetachedCopy walks a managed entry back into plain PhotoEntry
 * objects, and the insert family writes straight to the native table and reports row indices. Each
 * of these paths records handled objects in a caller-supplied cache map before it follows the
 * unmodifiedImage link to another PhotoEntry, so chains and cycles of linked entries are written
 * once. The schema description and the column-index holder list the same twenty properties.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.PhotoEntry;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Instances work only after a() has filled columnInfo and proxyState from the context object;
 * until then both fields are null and every accessor dereferences them.
 */
public class de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy extends PhotoEntry
        implements RealmObjectProxy {

    public static final class ClassNameHelper {
    }

    /**
     * Built once at class initialisation and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller sees the same instance describing twenty properties.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for this entry's table, taken from the context in a(); accessors pass these
     * numbers to the row instead of looking columns up by name.
     */
    private PhotoEntryColumnInfo columnInfo;
    /**
     * Null until a() runs; afterwards it supplies g(), whose result the setters use as a Row, the
     * object from f(), and the flags i(), d() and e() on which every setter branches.
     */
    private ProxyState<PhotoEntry> proxyState;
    /**
     * Filled by realmGet$labels on its first call and returned as is afterwards; realmSet$labels
     * never replaces this field and writes to the list column instead.
     */
    private RealmList<Long> labelsRealmList;
    /**
     * Independent of labelsRealmList: building one wrapper does not build the other, and each is
     * created at most once per proxy.
     */
    private RealmList<Long> permissionGroupIdsRealmList;

    de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy() {
        proxyState.p();
    }

    @Override
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
        columnInfo = (PhotoEntryColumnInfo) context.c();
        proxyState = new ProxyState<PhotoEntry>(this);
        proxyState.r(context.e());
        proxyState.s(context.f());
        proxyState.o(context.b());
        proxyState.q(context.d());
    }
    
    /**
     * Like every getter in this class, it calls proxyState.f().k() before touching the row, then
     * reads the string at uidIndex through J on the row from proxyState.g().
     */
    @Override
    public String realmGet$uid() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.uidIndex);
    }

    /**
     * Never changes the key. When proxyState.i() is true the value is dropped silently; otherwise
     * k() runs and a RealmException is thrown, even for null or for the value already stored. uid
     * therefore enters the database only when a row is created, through builder.l1 in copy and
     * update or through createRowWithPrimaryKey in the insert methods.
     */
    @Override
    public void realmSet$uid(String value) {
        if (proxyState.i()) {
            // Primary key fields are not allowed to be changed.
            return;
        } else {
            proxyState.f().k();
            throw new RealmException("Primary key field 'uid' cannot be changed after object was created.");
        }
    }

    /**
     * The getter carries a leading underscore in its name, but the column index field is
     * filePathIndex; both refer to the property declared as _filePath in the schema.
     */
    @Override
    public String realmGet$_filePath() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.filePathIndex);
    }

    /**
     * Two write paths, the shape every nullable scalar setter below repeats. When proxyState.i()
     * is true, the write happens only if d() is also true; it goes through the table from row.g()
     * at row.Q() with a final true flag, null going to P and text to Q, and k() is not called.
     * Otherwise k() runs first, then null goes to C and text to d on the row.
     */
    @Override
    public void realmSet$_filePath(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.filePathIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.filePathIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.filePathIndex);
        } else {
            proxyState.g().d(columnInfo.filePathIndex, (String) value);
        }
        }
    }

    @Override
    public String realmGet$relType() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.relTypeIndex);
    }

    /**
     * Same two-path pattern as realmSet$_filePath, targeting relTypeIndex; the null test comes
     * first so that a null never reaches the string writers Q or d.
     */
    @Override
    public void realmSet$relType(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.relTypeIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.relTypeIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.relTypeIndex);
        } else {
            proxyState.g().d(columnInfo.relTypeIndex, (String) value);
        }
        }
    }

    @Override
    public String realmGet$relKey() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.relKeyIndex);
    }

    /**
     * Writes relKeyIndex only. No trimming or validation happens here, so an empty string is
     * passed on to Q or d unchanged and is not treated like null.
     */
    @Override
    public void realmSet$relKey(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.relKeyIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.relKeyIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.relKeyIndex);
        } else {
            proxyState.g().d(columnInfo.relKeyIndex, (String) value);
        }
        }
    }

    /**
     * Reads the boolean through n with no null check, unlike the Double and Long getters; in the
     * schema only the BOOLEAN columns get true as the last flag of c.
     */
    @Override
    public boolean realmGet$synced() {
        proxyState.f().k();
        return proxyState.g().n(columnInfo.syncedIndex);
    }

    /**
     * Takes a primitive, so there is no null branch: the first path writes through the table's K
     * at row.Q(), the second calls k() and then h on the row.
     */
    @Override
    public void realmSet$synced(boolean value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                row.g().K(columnInfo.syncedIndex, row.Q(), value, true);
            }
        } else {
        proxyState.f().k();
        proxyState.g().h(columnInfo.syncedIndex, value);
        }
    }

    @Override
    public boolean realmGet$sendOnMobile() {
        proxyState.f().k();
        return proxyState.g().n(columnInfo.sendOnMobileIndex);
    }

    /**
     * Same shape as realmSet$synced on sendOnMobileIndex; false is handed to K or h just like
     * true, so nothing is skipped for either value.
     */
    @Override
    public void realmSet$sendOnMobile(boolean value) {
        if (proxyState.i()) {
            if (proxyState.d()) {
                final Row row = proxyState.g();
                row.g().K(columnInfo.sendOnMobileIndex, row.Q(), value, true);
            }
        } else {
            proxyState.f().k();
            proxyState.g().h(columnInfo.sendOnMobileIndex, value);
        }
    }

    @Override
    public String realmGet$description() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.descriptionIndex);
    }

    /**
     * description follows the nullable-string pattern; choosing between P/C and Q/d depends only
     * on whether value is null, not on its length.
     */
    @Override
    public void realmSet$description(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.descriptionIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.descriptionIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.descriptionIndex);
        } else {
            proxyState.g().d(columnInfo.descriptionIndex, (String) value);
        }
        }
    }

    @Override
    public String realmGet$uploadTime() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.uploadTimeIndex);
    }

    /**
     * The time is kept as whatever string the caller supplies; no parsing or format check happens
     * here, so differently written strings are stored as different values.
     */
    @Override
    public void realmSet$uploadTime(String value) {
        if (proxyState.i()) {
            if (proxyState.d()) {
                final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.uploadTimeIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.uploadTimeIndex,
                            row.Q(), value, true);
                }
            }
        } else {
            proxyState.f().k();
            if (value == null) {
                proxyState.g().C(columnInfo.uploadTimeIndex);
            } else {
                proxyState.g().d(columnInfo.uploadTimeIndex, (String) value);
            }
        }
    }

    @Override
    public boolean realmGet$isAnnotated() {
        proxyState.f().k();
        return proxyState.g().n(columnInfo.isAnnotatedIndex);
    }

    /**
     * Same primitive-boolean pattern as synced, writing isAnnotatedIndex through K on the first
     * path and h on the second.
     */
    @Override
    public void realmSet$isAnnotated(boolean value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
            row.g().K(columnInfo.isAnnotatedIndex, row.Q(), value, true);
            }
        } else {
        proxyState.f().k();
        proxyState.g().h(columnInfo.isAnnotatedIndex, value);
        }
    }

    /**
     * Checks v() first and returns null when it reports true, without reading; otherwise the
     * double from F is boxed. For example, a stored 52.5 comes back as Double 52.5, and null is
     * the only way callers can tell an unset latitude from 0.0.
     */
    @Override
    public Double realmGet$latitude() {
        proxyState.f().k();
        if (proxyState.g().v(columnInfo.latitudeIndex)) {
            return null;
        }
        return Double.valueOf(proxyState.g().F(columnInfo.latitudeIndex));
    }

    /**
     * A non-null Double is unboxed into L on the first path and into N on the second; null goes to
     * P or C instead, which is why the null test has to come before the write.
     */
    @Override
    public void realmSet$latitude(Double value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.latitudeIndex,
                            row.Q(), true);
                } else {
                    row.g().L(columnInfo.latitudeIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.latitudeIndex);
        } else {
            proxyState.g().N(columnInfo.latitudeIndex, (Double) value);
        }
        }
    }

    /**
     * Same null-then-F sequence as realmGet$latitude, on longitudeIndex; the two coordinates are
     * read separately, so one can be null while the other holds a number.
     */
    @Override
    public Double realmGet$longitude() {
        proxyState.f().k();
        if (proxyState.g().v(columnInfo.longitudeIndex)) {
            return null;
        }
        return Double.valueOf(proxyState.g().F(columnInfo.longitudeIndex));
    }

    /**
     * Mirrors realmSet$latitude on longitudeIndex; setting one coordinate never touches the other
     * column.
     */
    @Override
    public void realmSet$longitude(Double value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.longitudeIndex,
                            row.Q(), true);
                } else {
                    row.g().L(columnInfo.longitudeIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.longitudeIndex);
        } else {
            proxyState.g().N(columnInfo.longitudeIndex, (Double) value);
        }
        }
    }

    @Override
    public String realmGet$origin() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.originIndex);
    }

    /**
     * origin uses the nullable-string pattern on originIndex, with no check on the content of the
     * string.
     */
    @Override
    public void realmSet$origin(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.originIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.originIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.originIndex);
        } else {
            proxyState.g().d(columnInfo.originIndex, (String) value);
        }
        }
    }

    @Override
    public String realmGet$creationTime() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.creationTimeIndex);
    }

    /**
     * creationTime is stored as text just like uploadTime; nothing here compares the two or checks
     * their order.
     */
    @Override
    public void realmSet$creationTime(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.creationTimeIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.creationTimeIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.creationTimeIndex);
        } else {
            proxyState.g().d(columnInfo.creationTimeIndex, (String) value);
        }
        }
    }

    @Override
    public String realmGet$shapes() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.shapesIndex);
    }

    /**
     * shapes is held in a single string column; any structure inside the text is not examined
     * here, and the value reaches Q or d unchanged.
     */
    @Override
    public void realmSet$shapes(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.shapesIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.shapesIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.shapesIndex);
        } else {
            proxyState.g().d(columnInfo.shapesIndex, (String) value);
        }
        }
    }

    /**
     * A true result from B() on the link column yields null. Otherwise the value H returns for
     * that column is passed, together with PhotoEntry.class, false and an empty list, to
     * proxyState.f().B, and that result is returned. Nothing is cached, so each call goes through
     * f().B again.
     */
    @Override
    public PhotoEntry realmGet$unmodifiedImage() {
        proxyState.f().k();
        if (proxyState.g().B(columnInfo.unmodifiedImageIndex)) {
            return null;
        }
        return proxyState.f().B(PhotoEntry.class, proxyState.g().H(columnInfo.unmodifiedImageIndex), false, Collections.<String>emptyList());
    }

    /**
     * proxyState.f() is cast to Realm before any branching, so this throws ClassCastException for
     * another kind of BaseRealm even when value is null. On the first path nothing happens unless
     * d() is true and e() lacks unmodifiedImage. An unmanaged value is replaced there by
     * realm.b1(value) first, because the write casts value to RealmObjectProxy to read its row's
     * Q(). Null goes to w; a non-null value is passed to proxyState.c before linking. The second
     * path calls k() and then uses w, or c and q.
     */
    @Override
    public void realmSet$unmodifiedImage(PhotoEntry value) {
        Realm realm = (Realm) this.proxyState.f();
        if (proxyState.i()) {
        if (proxyState.d()) {
                if (!proxyState.e().contains("unmodifiedImage")) {
                    if (value != null && !RealmObject.isManaged(value)) {
                        value = realm.b1(value);
                    }

                    final Row row = this.proxyState.g();
                    if (value == null) {
                        row.w(columnInfo.unmodifiedImageIndex);
                    } else {
                        this.proxyState.c(value);
                        row.g().N(columnInfo.unmodifiedImageIndex,
                                row.Q(),
                                ((RealmObjectProxy) value).b().g().Q(),
                                true);
                    }
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().w(columnInfo.unmodifiedImageIndex);
        } else {
            this.proxyState.c(value);
            proxyState.g().q(columnInfo.unmodifiedImageIndex, ((RealmObjectProxy) value).b().g().Q());
        }
        }
    }

    /**
     * Returns null when v() reports true, otherwise boxes the long from p; a stored 0 comes back
     * as 0L, not as null.
     */
    @Override
    public Long realmGet$unmodifiedFid() {
        proxyState.f().k();
        if (proxyState.g().v(columnInfo.unmodifiedFidIndex)) {
            return null;
        }
        return Long.valueOf(proxyState.g().p(columnInfo.unmodifiedFidIndex));
    }

    /**
     * Long counterpart of the Double setters: O on the first path and t on the second receive the
     * unboxed value, and null is routed to P or C.
     */
    @Override
    public void realmSet$unmodifiedFid(Long value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.unmodifiedFidIndex,
                            row.Q(), true);
                } else {
                    row.g().O(columnInfo.unmodifiedFidIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.unmodifiedFidIndex);
        } else {
            proxyState.g().t(columnInfo.unmodifiedFidIndex, (Long) value);
        }
        }
    }

    @Override
    public String realmGet$fileName() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.fileNameIndex);
    }

    /**
     * fileName is written independently of fileExtension; nothing here joins the two or checks for
     * a dot.
     */
    @Override
    public void realmSet$fileName(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.fileNameIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.fileNameIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.fileNameIndex);
        } else {
            proxyState.g().d(columnInfo.fileNameIndex, (String) value);
        }
        }
    }

    @Override
    public String realmGet$fileExtension() {
        proxyState.f().k();
        return proxyState.g().J(columnInfo.fileExtensionIndex);
    }

    /**
     * Same nullable-string pattern on fileExtensionIndex; an extension given with or without a
     * leading dot is stored exactly as passed.
     */
    @Override
    public void realmSet$fileExtension(String value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
            final Row row = proxyState.g();
                if (value == null) {
                    row.g().P(columnInfo.fileExtensionIndex,
                            row.Q(), true);
                } else {
                    row.g().Q(columnInfo.fileExtensionIndex,
                            row.Q(), value, true);
                }
            }
        } else {
        proxyState.f().k();
        if (value == null) {
            proxyState.g().C(columnInfo.fileExtensionIndex);
        } else {
            proxyState.g().d(columnInfo.fileExtensionIndex, (String) value);
        }
        }
    }

    /**
     * Returns the cached wrapper when there is one. Otherwise it asks the row for the INTEGER_LIST
     * at labelsIndex through K, wraps that with Long.class and proxyState.f(), and keeps the
     * result, so later calls return the identical RealmList object.
     */
    @Override
    public RealmList<Long> realmGet$labels() {
        proxyState.f().k();
        if (labelsRealmList != null) {
            return labelsRealmList;
        } else {
            Class<Long> realmGetterDotGetClass = Long.class;
            final OsList osList = proxyState.g()
                    .K(columnInfo.labelsIndex, RealmFieldType.INTEGER_LIST);
            labelsRealmList = new RealmList<Long>(realmGetterDotGetClass, osList, proxyState.f());
            return labelsRealmList;
        }
    }

    /**
     * On the first path the write is skipped when d() is false or e() contains labels. Either path
     * fetches the list column and calls N() on it before checking value: null stops right after
     * N(), otherwise elements are appended in iteration order, null elements through j() and
     * others through i(). For example, [4, null, 9] gives i(4), j(), i(9).
     */
    @Override
    public void realmSet$labels(RealmList<Long> value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
                if (!proxyState.e().contains("labels")) {
                    proxyState.f().k();
                    RealmList<Long> original = value;

                    final OsList osList = proxyState.g()
                            .K(columnInfo.labelsIndex, RealmFieldType.INTEGER_LIST);
                    osList.N();
                    if (original == null) {
                        return;
                    }

                    for (Long linkedObject : original) {
                        if (linkedObject == null) {
                            osList.j();
                        } else {
                            osList.i(linkedObject);
                        }
                    }
                }
            }
        } else {
            proxyState.f().k();
            final OsList osList = proxyState.g()
                    .K(columnInfo.labelsIndex, RealmFieldType.INTEGER_LIST);
            osList.N();
            if (value == null) {
                return;
            }
            for (Long linkedObject : value) {
                if (linkedObject == null) {
                    osList.j();
                } else {
                    osList.i(linkedObject);
                }
            }
        }
    }

    /**
     * Same lazy caching as realmGet$labels, on permissionGroupIdsIndex and with its own field, so
     * the two lists never share a wrapper.
     */
    @Override
    public RealmList<Long> realmGet$permissionGroupIds() {
        proxyState.f().k();
        if (permissionGroupIdsRealmList != null) {
            return permissionGroupIdsRealmList;
        } else {
            Class<Long> realmGetterDotGetClass = Long.class;
            final OsList osList = proxyState.g()
                    .K(columnInfo.permissionGroupIdsIndex, RealmFieldType.INTEGER_LIST);
            permissionGroupIdsRealmList = new RealmList<Long>(realmGetterDotGetClass, osList,
                    proxyState.f());
            return permissionGroupIdsRealmList;
        }
    }

    /**
     * Same sequence as realmSet$labels, guarded by its own name in e(). An empty list and null
     * take different routes, the empty list through a loop with no iterations and null through the
     * early return, but both end after N() with nothing appended.
     */
    @Override
    public void realmSet$permissionGroupIds(RealmList<Long> value) {
        if (proxyState.i()) {
        if (proxyState.d()) {
                if (!proxyState.e().contains("permissionGroupIds")) {
                    proxyState.f().k();
                    RealmList<Long> original = value;

                    final OsList osList = proxyState.g()
                            .K(columnInfo.permissionGroupIdsIndex, RealmFieldType.INTEGER_LIST);
                    osList.N();
                    if (original == null) {
                        return;
                    }

                    for (Long linkedObject : original) {
                        if (linkedObject == null) {
                            osList.j();
                        } else {
                            osList.i(linkedObject);
                        }
                    }
                }
            }
        } else {
            proxyState.f().k();
            final OsList osList = proxyState.g()
                    .K(columnInfo.permissionGroupIdsIndex, RealmFieldType.INTEGER_LIST);
            osList.N();
            if (value == null) {
                return;
            }
            for (Long linkedObject : value) {
                if (linkedObject == null) {
                    osList.j();
                } else {
                    osList.i(linkedObject);
                }
            }
        }
    }

    /**
     * Gives the static helpers their way in: they reach this object's row through b().g() and its
     * owner through b().f(). For example, insert returns b().g().Q() for an object already stored
     * at the same path.
     */
    @Override
    public ProxyState<?> b() {
        return proxyState;
    }

    /**
     * Returns the fixed text Invalid object when RealmObject.isValid fails; otherwise each
     * property appears as a braced name:value pair inside PhotoEntry = proxy[...], with null
     * written out as text. For example, uid a1 and a null _filePath begin PhotoEntry =
     * proxy[{uid:a1},{_filePath:null},... and most getters are called twice, once for the null
     * test and once for the value.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PhotoEntry");
        stringBuilder.append(" = proxy[");
        stringBuilder.append("{uid:");
        stringBuilder.append(realmGet$uid() != null ? realmGet$uid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{_filePath:");
        stringBuilder.append(realmGet$_filePath() != null ? realmGet$_filePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relType:");
        stringBuilder.append(realmGet$relType() != null ? realmGet$relType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relKey:");
        stringBuilder.append(realmGet$relKey() != null ? realmGet$relKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{synced:");
        stringBuilder.append(realmGet$synced());
        stringBuilder.append("}");
        stringBuilder.append(",");
                stringBuilder.append("{sendOnMobile:");
                stringBuilder.append(realmGet$sendOnMobile());
                stringBuilder.append("}");
                stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadTime:");
        stringBuilder.append(realmGet$uploadTime() != null ? realmGet$uploadTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAnnotated:");
        stringBuilder.append(realmGet$isAnnotated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latitude:");
        stringBuilder.append(realmGet$latitude() != null ? realmGet$latitude() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longitude:");
        stringBuilder.append(realmGet$longitude() != null ? realmGet$longitude() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{origin:");
        stringBuilder.append(realmGet$origin() != null ? realmGet$origin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creationTime:");
        stringBuilder.append(realmGet$creationTime() != null ? realmGet$creationTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shapes:");
        stringBuilder.append(realmGet$shapes() != null ? realmGet$shapes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unmodifiedImage:");
        // A present link is printed as the type name only, never with the linked entry's fields,
        // so an entry whose unmodifiedImage points back to itself cannot recurse here.
        stringBuilder.append(realmGet$unmodifiedImage() != null ? "PhotoEntry" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unmodifiedFid:");
        stringBuilder.append(realmGet$unmodifiedFid() != null ? realmGet$unmodifiedFid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileName:");
        stringBuilder.append(realmGet$fileName() != null ? realmGet$fileName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileExtension:");
        stringBuilder.append(realmGet$fileExtension() != null ? realmGet$fileExtension() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{labels:");
        // Lists are shown by size alone; three labels print as RealmList<Long>[3]. Calling the
        // getter here also fills labelsRealmList as a side effect.
        stringBuilder.append("RealmList<Long>[").append(realmGet$labels().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{permissionGroupIds:");
        stringBuilder.append("RealmList<Long>[").append(realmGet$permissionGroupIds().size())
                .append("]");
        stringBuilder.append("}");
        // The last pair has no trailing comma before this closing bracket.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Each call builds a new PhotoEntryColumnInfo whose indices come from the PhotoEntry entry of
     * the given schema.
     */
    public static PhotoEntryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PhotoEntryColumnInfo(schemaInfo);
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Overwrites the row behind realmObject, which copyOrUpdate found by uid, with the values of
     * newObject, and returns realmObject itself, not a new proxy. All twenty columns, uid
     * included, are staged on one OsObjectBuilder and applied by o1() at the end, so the link
     * target is resolved before anything is written. Null fields of newObject are handed to the
     * builder like any other value.
     */
    static PhotoEntry update(Realm realm, PhotoEntryColumnInfo columnInfo, PhotoEntry realmObject, PhotoEntry newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        PhotoEntry realmObjectTarget = realmObject;
        Table table = realm.x1(PhotoEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        builder.l1(columnInfo.uidIndex, ((PhotoEntry) newObject).realmGet$uid());
        builder.l1(columnInfo.filePathIndex, ((PhotoEntry) newObject).realmGet$_filePath());
        builder.l1(columnInfo.relTypeIndex, ((PhotoEntry) newObject).realmGet$relType());
        builder.l1(columnInfo.relKeyIndex, ((PhotoEntry) newObject).realmGet$relKey());
        builder.C0(columnInfo.syncedIndex, ((PhotoEntry) newObject).realmGet$synced());
        builder.C0(columnInfo.sendOnMobileIndex, ((PhotoEntry) newObject).realmGet$sendOnMobile());
        builder.l1(columnInfo.descriptionIndex, ((PhotoEntry) newObject).realmGet$description());
        builder.l1(columnInfo.uploadTimeIndex, ((PhotoEntry) newObject).realmGet$uploadTime());
        builder.C0(columnInfo.isAnnotatedIndex, ((PhotoEntry) newObject).realmGet$isAnnotated());
        builder.E0(columnInfo.latitudeIndex, ((PhotoEntry) newObject).realmGet$latitude());
        builder.E0(columnInfo.longitudeIndex, ((PhotoEntry) newObject).realmGet$longitude());
        builder.l1(columnInfo.originIndex, ((PhotoEntry) newObject).realmGet$origin());
        builder.l1(columnInfo.creationTimeIndex, ((PhotoEntry) newObject).realmGet$creationTime());
        builder.l1(columnInfo.shapesIndex, ((PhotoEntry) newObject).realmGet$shapes());

        PhotoEntry unmodifiedImageObj = ((PhotoEntry) newObject).realmGet$unmodifiedImage();
        // A null link is staged through c1. A target already in cache is reused; a new target goes
        // through copyOrUpdate with update forced to true, whereas copy passes its own update
        // argument down.
        if (unmodifiedImageObj == null) {
            builder.c1(columnInfo.unmodifiedImageIndex);
        } else {
            PhotoEntry cacheunmodifiedImage = (PhotoEntry) cache.get(unmodifiedImageObj);
            if (cacheunmodifiedImage != null) {
                builder.j1(columnInfo.unmodifiedImageIndex, cacheunmodifiedImage);
            } else {
                builder.j1(columnInfo.unmodifiedImageIndex, de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.copyOrUpdate(realm, (de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.PhotoEntryColumnInfo)realm.J().i(PhotoEntry.class), unmodifiedImageObj, true, cache, flags));
            }
        }
        builder.W0(columnInfo.unmodifiedFidIndex, ((PhotoEntry) newObject).realmGet$unmodifiedFid());
        builder.l1(columnInfo.fileNameIndex, ((PhotoEntry) newObject).realmGet$fileName());
        builder.l1(columnInfo.fileExtensionIndex, ((PhotoEntry) newObject).realmGet$fileExtension());
        // Both list columns are handed whole to b1 without looking at their elements, unlike the
        // insert methods, which append element by element.
        builder.b1(columnInfo.labelsIndex, ((PhotoEntry) newObject).realmGet$labels());
        builder.b1(columnInfo.permissionGroupIdsIndex, ((PhotoEntry) newObject).realmGet$permissionGroupIds());
        
        // Applies everything staged above in one call; the builder is not used afterwards.
        builder.o1();

        return realmObjectTarget;
    }

    /**
     * Declares the twenty properties in the same order as PhotoEntryColumnInfo's fields; the 20
     * passed to the builder equals 17 scalar properties added with c, one link added with b and
     * two lists added with d. uid is the only property whose first boolean is true, and it is the
     * column that every lookup in copyOrUpdate and the insert methods searches.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "PhotoEntry", false, 20, 0);
        builder.c("", "uid", RealmFieldType.STRING, true, false, false);
        builder.c("", "_filePath", RealmFieldType.STRING, false, false, false);
        builder.c("", "relType", RealmFieldType.STRING, false, false, false);
        builder.c("", "relKey", RealmFieldType.STRING, false, false, false);
        builder.c("", "synced", RealmFieldType.BOOLEAN, false, false, true);
        builder.c("", "sendOnMobile", RealmFieldType.BOOLEAN, false, false, true);
        builder.c("", "description", RealmFieldType.STRING, false, false, false);
        builder.c("", "uploadTime", RealmFieldType.STRING, false, false, false);
        builder.c("", "isAnnotated", RealmFieldType.BOOLEAN, false, false, true);
        builder.c("", "latitude", RealmFieldType.DOUBLE, false, false, false);
        builder.c("", "longitude", RealmFieldType.DOUBLE, false, false, false);
        builder.c("", "origin", RealmFieldType.STRING, false, false, false);
        builder.c("", "creationTime", RealmFieldType.STRING, false, false, false);
        builder.c("", "shapes", RealmFieldType.STRING, false, false, false);
        // The link targets PhotoEntry itself, which is why every copy and insert path recurses
        // into this same class for unmodifiedImage.
        builder.b("", "unmodifiedImage", RealmFieldType.OBJECT, "PhotoEntry");
        builder.c("", "unmodifiedFid", RealmFieldType.INTEGER, false, false, false);
        builder.c("", "fileName", RealmFieldType.STRING, false, false, false);
        builder.c("", "fileExtension", RealmFieldType.STRING, false, false, false);
        // Both list properties are INTEGER_LIST columns, matching the RealmList<Long> accessors
        // and the Long elements that i() appends elsewhere.
        builder.d("", "labels", RealmFieldType.INTEGER_LIST, false);
        builder.d("", "permissionGroupIds", RealmFieldType.INTEGER_LIST, false);
        return builder.e();
    }

    /**
     * Holds one column index per property. Adding a property means changing the field list, the
     * constructor, c, the count passed to super and createExpectedObjectSchemaInfo together, or
     * the accessors read the wrong index.
     */
    static final class PhotoEntryColumnInfo extends ColumnInfo {
        long uidIndex;
        long filePathIndex;
        long relTypeIndex;
        long relKeyIndex;
        long syncedIndex;
        long sendOnMobileIndex;
        long descriptionIndex;
        long uploadTimeIndex;
        long isAnnotatedIndex;
        long latitudeIndex;
        long longitudeIndex;
        long originIndex;
        long creationTimeIndex;
        long shapesIndex;
        long unmodifiedImageIndex;
        long unmodifiedFidIndex;
        long fileNameIndex;
        long fileExtensionIndex;
        long labelsIndex;
        long permissionGroupIdsIndex;

        /**
         * The 20 passed to super matches the twenty b lookups that follow; each lookup passes the
         * property name twice and reads from the PhotoEntry schema entry fetched first.
         */
        PhotoEntryColumnInfo(OsSchemaInfo schemaInfo) {
            super(20);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("PhotoEntry");
            this.uidIndex = this.b("uid", "uid", objectSchemaInfo);
            this.filePathIndex = this.b("_filePath", "_filePath", objectSchemaInfo);
            this.relTypeIndex = this.b("relType", "relType", objectSchemaInfo);
            this.relKeyIndex = this.b("relKey", "relKey", objectSchemaInfo);
            this.syncedIndex = this.b("synced", "synced", objectSchemaInfo);
            this.sendOnMobileIndex = this.b("sendOnMobile", "sendOnMobile", objectSchemaInfo);
            this.descriptionIndex = this.b("description", "description", objectSchemaInfo);
            this.uploadTimeIndex = this.b("uploadTime", "uploadTime", objectSchemaInfo);
            this.isAnnotatedIndex = this.b("isAnnotated", "isAnnotated", objectSchemaInfo);
            this.latitudeIndex = this.b("latitude", "latitude", objectSchemaInfo);
            this.longitudeIndex = this.b("longitude", "longitude", objectSchemaInfo);
            this.originIndex = this.b("origin", "origin", objectSchemaInfo);
            this.creationTimeIndex = this.b("creationTime", "creationTime", objectSchemaInfo);
            this.shapesIndex = this.b("shapes", "shapes", objectSchemaInfo);
            this.unmodifiedImageIndex = this.b("unmodifiedImage", "unmodifiedImage", objectSchemaInfo);
            this.unmodifiedFidIndex = this.b("unmodifiedFid", "unmodifiedFid", objectSchemaInfo);
            this.fileNameIndex = this.b("fileName", "fileName", objectSchemaInfo);
            this.fileExtensionIndex = this.b("fileExtension", "fileExtension", objectSchemaInfo);
            this.labelsIndex = this.b("labels", "labels", objectSchemaInfo);
            this.permissionGroupIdsIndex = this.b("permissionGroupIds", "permissionGroupIds", objectSchemaInfo);
        }

        /**
         * Copies all twenty indices from sourceInfo to targetInfo. Both are cast first, so info
         * for another class fails with ClassCastException before any field is copied.
         */
        @Override
        protected final void c(ColumnInfo sourceInfo, ColumnInfo targetInfo) {
            PhotoEntryColumnInfo src = (PhotoEntryColumnInfo)sourceInfo;
            PhotoEntryColumnInfo dst = (PhotoEntryColumnInfo)targetInfo;
            dst.uidIndex = src.uidIndex;
            dst.filePathIndex = src.filePathIndex;
            dst.relTypeIndex = src.relTypeIndex;
            dst.relKeyIndex = src.relKeyIndex;
            dst.syncedIndex = src.syncedIndex;
            dst.sendOnMobileIndex = src.sendOnMobileIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.uploadTimeIndex = src.uploadTimeIndex;
            dst.isAnnotatedIndex = src.isAnnotatedIndex;
            dst.latitudeIndex = src.latitudeIndex;
            dst.longitudeIndex = src.longitudeIndex;
            dst.originIndex = src.originIndex;
            dst.creationTimeIndex = src.creationTimeIndex;
            dst.shapesIndex = src.shapesIndex;
            dst.unmodifiedImageIndex = src.unmodifiedImageIndex;
            dst.unmodifiedFidIndex = src.unmodifiedFidIndex;
            dst.fileNameIndex = src.fileNameIndex;
            dst.fileExtensionIndex = src.fileExtensionIndex;
            dst.labelsIndex = src.labelsIndex;
            dst.permissionGroupIdsIndex = src.permissionGroupIdsIndex;
        }
    }

    /**
     * Creates a new row for newObject and returns the proxy over it; a source already in cache
     * returns its earlier proxy and writes nothing. Cycles resolve through the cache: if A links
     * to B and B back to A, copy(A) caches A as A', copyOrUpdate(B) creates B' and finds A' for
     * B's link, and A' then links to B' without copying A a second time.
     */
    @SuppressWarnings("cast")
    public static PhotoEntry copy(Realm realm, PhotoEntryColumnInfo columnInfo, PhotoEntry newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PhotoEntry) cachedRealmObject;
        }

        PhotoEntry realmObject = null;
        Table table = realm.x1(PhotoEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        builder.l1(columnInfo.uidIndex, ((PhotoEntry) newObject).realmGet$uid());
        builder.l1(columnInfo.filePathIndex, ((PhotoEntry) newObject).realmGet$_filePath());
        builder.l1(columnInfo.relTypeIndex, ((PhotoEntry) newObject).realmGet$relType());
        builder.l1(columnInfo.relKeyIndex, ((PhotoEntry) newObject).realmGet$relKey());
        builder.C0(columnInfo.syncedIndex, ((PhotoEntry) newObject).realmGet$synced());
        builder.C0(columnInfo.sendOnMobileIndex, ((PhotoEntry) newObject).realmGet$sendOnMobile());
        builder.l1(columnInfo.descriptionIndex, ((PhotoEntry) newObject).realmGet$description());
        builder.l1(columnInfo.uploadTimeIndex, ((PhotoEntry) newObject).realmGet$uploadTime());
        builder.C0(columnInfo.isAnnotatedIndex, ((PhotoEntry) newObject).realmGet$isAnnotated());
        builder.E0(columnInfo.latitudeIndex, ((PhotoEntry) newObject).realmGet$latitude());
        builder.E0(columnInfo.longitudeIndex, ((PhotoEntry) newObject).realmGet$longitude());
        builder.l1(columnInfo.originIndex, ((PhotoEntry) newObject).realmGet$origin());
        builder.l1(columnInfo.creationTimeIndex, ((PhotoEntry) newObject).realmGet$creationTime());
        builder.l1(columnInfo.shapesIndex, ((PhotoEntry) newObject).realmGet$shapes());
        builder.W0(columnInfo.unmodifiedFidIndex, ((PhotoEntry) newObject).realmGet$unmodifiedFid());
        builder.l1(columnInfo.fileNameIndex, ((PhotoEntry) newObject).realmGet$fileName());
        builder.l1(columnInfo.fileExtensionIndex, ((PhotoEntry) newObject).realmGet$fileExtension());
        builder.b1(columnInfo.labelsIndex, ((PhotoEntry) newObject).realmGet$labels());
        builder.b1(columnInfo.permissionGroupIdsIndex, ((PhotoEntry) newObject).realmGet$permissionGroupIds());
        
        // n1() turns the staged values into a Row. The link column is left out of the builder and
        // set afterwards on the proxy through realmSet$unmodifiedImage.
        Row row = builder.n1();
        realmObject = de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.createProxyFromRow(
                realm, row);
        // Cached before the link is followed; if this came after the link handling, a cycle
        // through unmodifiedImage would keep copying the same entry.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        // The link is set through the new proxy's own setter, so it goes through the same i() and
        // d() branching as any caller's assignment.
        PhotoEntry unmodifiedImageObj = ((PhotoEntry) newObject).realmGet$unmodifiedImage();
        if (unmodifiedImageObj == null) {
            ((PhotoEntry) realmObject).realmSet$unmodifiedImage(null);
        } else {
            PhotoEntry cacheunmodifiedImage = (PhotoEntry) cache.get(unmodifiedImageObj);
            if (cacheunmodifiedImage != null) {
                ((PhotoEntry) realmObject).realmSet$unmodifiedImage(cacheunmodifiedImage);
            } else {
                ((PhotoEntry) realmObject).realmSet$unmodifiedImage(de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.copyOrUpdate(realm, (de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.PhotoEntryColumnInfo)realm.J().i(PhotoEntry.class), unmodifiedImageObj, update, cache, flags));
            }
        }

        return realmObject;
    }

    /**
     * Builds a plain PhotoEntry holding the managed entry's values, following unmodifiedImage down
     * to maxDepth. Depth rises by one per link, and anything past maxDepth becomes null: with
     * maxDepth 0 the top entry is copied and its unmodifiedImage is null; with maxDepth 1 the
     * linked entry is copied too, but its own link is null. The cache maps each managed entry to
     * its plain copy, so a shared or cyclic link ends at an object already built.
     */
    public static PhotoEntry createDetachedCopy(PhotoEntry realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Both cut-offs return null, so in the copy a null link and a link beyond maxDepth look
        // the same.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PhotoEntry unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PhotoEntry();
            // Registered before any field is copied, so a cycle back to this entry during the
            // recursive link copy finds this object instead of starting over.
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                // The check compares currentDepth with cachedObject.a, which the else branch sets
                // to the current depth. If a holds 1, a visit at depth 2 returns the cached object
                // from here, while a visit at depth 0 takes the else branch and refills the same
                // object so its link can be followed one level further.
                return (PhotoEntry) cachedObject.b;
            } else {
                unmanagedObject = (PhotoEntry) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).b().f();
        // unmanagedObject is a plain PhotoEntry, not this proxy, so realmSet$uid here is not this
        // class's override and its exception does not apply.
        unmanagedObject.realmSet$uid(((PhotoEntry) realmObject).realmGet$uid());
        unmanagedObject.realmSet$_filePath(((PhotoEntry) realmObject).realmGet$_filePath());
        unmanagedObject.realmSet$relType(((PhotoEntry) realmObject).realmGet$relType());
        unmanagedObject.realmSet$relKey(((PhotoEntry) realmObject).realmGet$relKey());
        unmanagedObject.realmSet$synced(((PhotoEntry) realmObject).realmGet$synced());
        unmanagedObject.realmSet$sendOnMobile(((PhotoEntry) realmObject).realmGet$sendOnMobile());
        unmanagedObject.realmSet$description(((PhotoEntry) realmObject).realmGet$description());
        unmanagedObject.realmSet$uploadTime(((PhotoEntry) realmObject).realmGet$uploadTime());
        unmanagedObject.realmSet$isAnnotated(((PhotoEntry) realmObject).realmGet$isAnnotated());
        unmanagedObject.realmSet$latitude(((PhotoEntry) realmObject).realmGet$latitude());
        unmanagedObject.realmSet$longitude(((PhotoEntry) realmObject).realmGet$longitude());
        unmanagedObject.realmSet$origin(((PhotoEntry) realmObject).realmGet$origin());
        unmanagedObject.realmSet$creationTime(((PhotoEntry) realmObject).realmGet$creationTime());
        unmanagedObject.realmSet$shapes(((PhotoEntry) realmObject).realmGet$shapes());

        // Deep copy of unmodifiedImage
        unmanagedObject.realmSet$unmodifiedImage(de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.createDetachedCopy(((PhotoEntry) realmObject).realmGet$unmodifiedImage(), currentDepth + 1, maxDepth, cache));
        unmanagedObject.realmSet$unmodifiedFid(((PhotoEntry) realmObject).realmGet$unmodifiedFid());
        unmanagedObject.realmSet$fileName(((PhotoEntry) realmObject).realmGet$fileName());
        unmanagedObject.realmSet$fileExtension(((PhotoEntry) realmObject).realmGet$fileExtension());

        // Deep copy of labels
        unmanagedObject.realmSet$labels(new RealmList<Long>());
        // Lists get a fresh RealmList filled by addAll regardless of depth, so even at maxDepth
        // the labels are copied while the link is not.
        unmanagedObject.realmGet$labels().addAll(((PhotoEntry) realmObject).realmGet$labels());

        // Deep copy of permissionGroupIds
        unmanagedObject.realmSet$permissionGroupIds(new RealmList<Long>());
        unmanagedObject.realmGet$permissionGroupIds().addAll(((PhotoEntry) realmObject).realmGet$permissionGroupIds());

        return unmanagedObject;
    }

    /**
     * Passes realm, row and realm.J().i(PhotoEntry.class), which other methods cast to
     * PhotoEntryColumnInfo, into the context from BaseRealm.L.get() with g. It then constructs the
     * proxy while that context is set and calls context.a(). copy relies on this to wrap the row
     * that n1() just produced.
     */
    static de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy createProxyFromRow(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
        context.g(realm, row, realm.J().i(PhotoEntry.class), false, Collections.<String>emptyList());
        de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy result = new de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy();
        context.a();
        return result;
    }

    /**
     * Used by copy and update for the linked entry as well as by outside callers. Proxies that are
     * not frozen and have a non-null f() are checked first: a different b on the two realms throws
     * IllegalArgumentException, and an equal path returns newObject unchanged. Frozen proxies and
     * unmanaged objects go on to the cache and, when update is true, to a uid lookup that picks
     * update or copy.
     */
    public static PhotoEntry copyOrUpdate(Realm realm, PhotoEntryColumnInfo columnInfo, PhotoEntry newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (newObject instanceof RealmObjectProxy && !RealmObject.isFrozen(newObject)) {
            RealmObjectProxy newProxy = (RealmObjectProxy) newObject;
            if (newProxy.b().f() != null) {
                final BaseRealm otherRealm = newProxy.b().f();
                if (otherRealm.b != realm.b) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Already managed by this Realm, nothing to copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return newObject;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        // A source already handled in this run returns its cached proxy, which keeps recursive
        // link copying from producing duplicates.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PhotoEntry) cachedRealmObject;
        }

        PhotoEntry realmObject = null;
        // canUpdate starts as the caller's flag and drops to false when no row holds the uid, so
        // update is reached only with an existing row and a proxy for it.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.x1(PhotoEntry.class);
            long pkColumnIndex = columnInfo.uidIndex;
            String value = ((PhotoEntry) newObject).realmGet$uid();
            long rowIndex = -1L;
            // A null uid is searched with i on the key column and any other value with j; the code
            // treats -1 from either as no match.
            if (value == null) {
                rowIndex = table.i(pkColumnIndex);
            } else {
                rowIndex = table.j(pkColumnIndex, value);
            }
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The proxy is constructed while objectContext holds the found row, and the
                // finally block calls objectContext.a() even if construction throws. For example,
                // update true with a uid already stored at row 12 gives a proxy on row 12 that
                // update then overwrites; an unknown uid falls through to copy, which builds a new
                // row.
                try {
                    objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy();
                    cache.put(newObject, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, newObject, cache, flags) : copy(realm, columnInfo, newObject, update, cache, flags);
    }

    /**
     * Writes the object straight into the native table and returns its row index, without building
     * proxies. An object already stored at this realm's path returns its existing index and writes
     * nothing. The uid lookup creates a row with that key when none matches, and otherwise passes
     * the key to Table.S. Null fields are skipped rather than written, and list elements are
     * appended with no prior N() call; these are the differences from insertOrUpdate.
     */
    public static long insert(Realm realm, PhotoEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(PhotoEntry.class);
        long tableNativePtr = table.getNativePtr();
        PhotoEntryColumnInfo columnInfo = (PhotoEntryColumnInfo) realm.J().i(PhotoEntry.class);
        long pkColumnIndex = columnInfo.uidIndex;
        String primaryKeyValue = ((PhotoEntry)object).realmGet$uid();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.S(primaryKeyValue);
        }
        // Cached before the link is followed, so an unmodifiedImage chain leading back here reuses
        // rowIndex instead of inserting again.
        cache.put(object, rowIndex);
        String realmGet$_filePath = ((PhotoEntry)object).realmGet$_filePath();
        // Like every nullable column in insert, a null value leaves this column unwritten.
        if (realmGet$_filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$_filePath, false);
        }
        String realmGet$relType = ((PhotoEntry)object).realmGet$relType();
        if (realmGet$relType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
        }
        String realmGet$relKey = ((PhotoEntry)object).realmGet$relKey();
        if (realmGet$relKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
        }
        // The boolean columns are written on every call, since their getters return primitives
        // with no null case.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((PhotoEntry)object).realmGet$synced(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sendOnMobileIndex, rowIndex, ((PhotoEntry)object).realmGet$sendOnMobile(), false);
        String realmGet$description = ((PhotoEntry)object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        }
        String realmGet$uploadTime = ((PhotoEntry)object).realmGet$uploadTime();
        if (realmGet$uploadTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeIndex, rowIndex, realmGet$uploadTime, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isAnnotatedIndex, rowIndex, ((PhotoEntry)object).realmGet$isAnnotated(), false);
        Double realmGet$latitude = ((PhotoEntry)object).realmGet$latitude();
        if (realmGet$latitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
        }
        Double realmGet$longitude = ((PhotoEntry)object).realmGet$longitude();
        if (realmGet$longitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
        }
        String realmGet$origin = ((PhotoEntry)object).realmGet$origin();
        if (realmGet$origin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originIndex, rowIndex, realmGet$origin, false);
        }
        String realmGet$creationTime = ((PhotoEntry)object).realmGet$creationTime();
        if (realmGet$creationTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.creationTimeIndex, rowIndex, realmGet$creationTime, false);
        }
        String realmGet$shapes = ((PhotoEntry)object).realmGet$shapes();
        if (realmGet$shapes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.shapesIndex, rowIndex, realmGet$shapes, false);
        }

        // A linked entry that is not yet cached is inserted first and then linked by its row
        // index; a null link writes nothing, so insert never clears an existing link.
        PhotoEntry photoEntryunmodifiedImage = ((PhotoEntry)object).realmGet$unmodifiedImage();
        if (photoEntryunmodifiedImage != null) {
            Long cacheunmodifiedImage = cache.get(photoEntryunmodifiedImage);
            if (cacheunmodifiedImage == null) {
                cacheunmodifiedImage = de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.insert(realm, photoEntryunmodifiedImage, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.unmodifiedImageIndex, rowIndex, cacheunmodifiedImage, false);
        }
        // Read as a Number and written through longValue(); null skips the write.
        Number realmGet$unmodifiedFid = ((PhotoEntry)object).realmGet$unmodifiedFid();
        if (realmGet$unmodifiedFid != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.unmodifiedFidIndex, rowIndex, realmGet$unmodifiedFid.longValue(), false);
        }
        String realmGet$fileName = ((PhotoEntry)object).realmGet$fileName();
        if (realmGet$fileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        }
        String realmGet$fileExtension = ((PhotoEntry)object).realmGet$fileExtension();
        if (realmGet$fileExtension != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileExtensionIndex, rowIndex, realmGet$fileExtension, false);
        }

        RealmList<Long> labelsList = ((PhotoEntry)object).realmGet$labels();
        if (labelsList != null) {
            // Elements are appended to the list column of the found or new row in iteration order,
            // nulls through j(); nothing is called on the list before the first append.
            OsList labelsOsList = new OsList(table.x(rowIndex), columnInfo.labelsIndex);
            for (Long labelsItem : labelsList) {
                if (labelsItem == null) {
                    labelsOsList.j();
                } else {
                    labelsOsList.i(labelsItem);
                }
            }
        }

        RealmList<Long> permissionGroupIdsList = ((PhotoEntry)object).realmGet$permissionGroupIds();
        if (permissionGroupIdsList != null) {
            OsList permissionGroupIdsOsList = new OsList(table.x(rowIndex), columnInfo.permissionGroupIdsIndex);
            for (Long permission_group_idsItem : permissionGroupIdsList) {
                if (permission_group_idsItem == null) {
                    permissionGroupIdsOsList.j();
                } else {
                    permissionGroupIdsOsList.i(permission_group_idsItem);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, its native pointer and the column info are fetched once for
     * the whole iterator. Objects already in cache, for instance inserted earlier as another
     * entry's unmodifiedImage, are skipped, and objects already stored at this realm's path only
     * have their index cached. The rest repeats insert field by field, and results reach the
     * caller only through the cache map.
     */
    public static void insertAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(PhotoEntry.class);
        long tableNativePtr = table.getNativePtr();
        PhotoEntryColumnInfo columnInfo = (PhotoEntryColumnInfo) realm.J().i(PhotoEntry.class);
        long pkColumnIndex = columnInfo.uidIndex;
        PhotoEntry object = null;
        while (objects.hasNext()) {
            // Every element is cast to PhotoEntry, so an iterator that also holds other model
            // types fails with ClassCastException.
            object = (PhotoEntry) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                continue;
            }
            String primaryKeyValue = ((PhotoEntry) object).realmGet$uid();
            long rowIndex;
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                Table.S(primaryKeyValue);
            }
            // As in insert, the cache entry comes before the link write, so a later element linked
            // from this one is found there and not inserted twice.
            cache.put(object, rowIndex);
            String realmGet$_filePath = ((PhotoEntry)object).realmGet$_filePath();
            if (realmGet$_filePath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$_filePath, false);
            }
            String realmGet$relType = ((PhotoEntry)object).realmGet$relType();
            if (realmGet$relType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
            }
            String realmGet$relKey = ((PhotoEntry)object).realmGet$relKey();
            if (realmGet$relKey != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((PhotoEntry)object).realmGet$synced(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.sendOnMobileIndex, rowIndex, ((PhotoEntry)object).realmGet$sendOnMobile(), false);
            String realmGet$description = ((PhotoEntry)object).realmGet$description();
            if (realmGet$description != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
            }
            String realmGet$uploadTime = ((PhotoEntry)object).realmGet$uploadTime();
            if (realmGet$uploadTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeIndex, rowIndex, realmGet$uploadTime, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isAnnotatedIndex, rowIndex, ((PhotoEntry)object).realmGet$isAnnotated(), false);
            Double realmGet$latitude = ((PhotoEntry)object).realmGet$latitude();
            if (realmGet$latitude != null) {
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
            }
            Double realmGet$longitude = ((PhotoEntry)object).realmGet$longitude();
            if (realmGet$longitude != null) {
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
            }
            String realmGet$origin = ((PhotoEntry)object).realmGet$origin();
            if (realmGet$origin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.originIndex, rowIndex, realmGet$origin, false);
            }
            String realmGet$creationTime = ((PhotoEntry)object).realmGet$creationTime();
            if (realmGet$creationTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.creationTimeIndex, rowIndex, realmGet$creationTime, false);
            }
            String realmGet$shapes = ((PhotoEntry)object).realmGet$shapes();
            if (realmGet$shapes != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.shapesIndex, rowIndex, realmGet$shapes, false);
            }

            PhotoEntry photoEntryunmodifiedImage = ((PhotoEntry)object).realmGet$unmodifiedImage();
            if (photoEntryunmodifiedImage != null) {
                Long cacheunmodifiedImage = cache.get(photoEntryunmodifiedImage);
                if (cacheunmodifiedImage == null) {
                    // Recursion goes through the single-object insert, which fetches the table and
                    // column info again but shares this cache.
                    cacheunmodifiedImage = de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.insert(realm, photoEntryunmodifiedImage, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.unmodifiedImageIndex, rowIndex, cacheunmodifiedImage, false);
            }
            Number realmGet$unmodifiedFid = ((PhotoEntry)object).realmGet$unmodifiedFid();
            if (realmGet$unmodifiedFid != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.unmodifiedFidIndex, rowIndex, realmGet$unmodifiedFid.longValue(), false);
            }
            String realmGet$fileName = ((PhotoEntry)object).realmGet$fileName();
            if (realmGet$fileName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
            }
            String realmGet$fileExtension = ((PhotoEntry)object).realmGet$fileExtension();
            if (realmGet$fileExtension != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileExtensionIndex, rowIndex, realmGet$fileExtension, false);
            }

            RealmList<Long> labelsList = ((PhotoEntry)object).realmGet$labels();
            if (labelsList != null) {
                OsList labelsOsList = new OsList(table.x(rowIndex), columnInfo.labelsIndex);
                for (Long labelsItem : labelsList) {
                    if (labelsItem == null) {
                        labelsOsList.j();
                    } else {
                        labelsOsList.i(labelsItem);
                    }
                }
            }

            RealmList<Long> permissionGroupIdsList = ((PhotoEntry)object).realmGet$permissionGroupIds();
            if (permissionGroupIdsList != null) {
                OsList permissionGroupIdsOsList = new OsList(table.x(rowIndex), columnInfo.permissionGroupIdsIndex);
                for (Long permission_group_idsItem : permissionGroupIdsList) {
                    if (permission_group_idsItem == null) {
                        permissionGroupIdsOsList.j();
                    } else {
                        permissionGroupIdsOsList.i(permission_group_idsItem);
                    }
                }
            }
        }
    }

    /**
     * Same lookup as insert, but an existing row is reused without a Table.S call, and every
     * nullable column is written even when empty: nulls go to nativeSetNull, a null link to
     * nativeNullifyLink, and both lists get N() before any append. For example, an object whose
     * description is null gets nativeSetNull on that column here, whereas insert makes no write to
     * it. The linked entry recurses through insertOrUpdate, not insert.
     */
    public static long insertOrUpdate(Realm realm, PhotoEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(PhotoEntry.class);
        long tableNativePtr = table.getNativePtr();
        PhotoEntryColumnInfo columnInfo = (PhotoEntryColumnInfo) realm.J().i(PhotoEntry.class);
        long pkColumnIndex = columnInfo.uidIndex;
        String primaryKeyValue = ((PhotoEntry)object).realmGet$uid();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // Only a missing key creates a row; otherwise rowIndex names the existing row, and
            // every write below goes to it.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$_filePath = ((PhotoEntry)object).realmGet$_filePath();
        if (realmGet$_filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$_filePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filePathIndex, rowIndex, false);
        }
        String realmGet$relType = ((PhotoEntry)object).realmGet$relType();
        if (realmGet$relType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.relTypeIndex, rowIndex, false);
        }
        String realmGet$relKey = ((PhotoEntry)object).realmGet$relKey();
        if (realmGet$relKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.relKeyIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((PhotoEntry)object).realmGet$synced(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sendOnMobileIndex, rowIndex, ((PhotoEntry)object).realmGet$sendOnMobile(), false);
        String realmGet$description = ((PhotoEntry)object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
        }
        String realmGet$uploadTime = ((PhotoEntry)object).realmGet$uploadTime();
        if (realmGet$uploadTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeIndex, rowIndex, realmGet$uploadTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.uploadTimeIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isAnnotatedIndex, rowIndex, ((PhotoEntry)object).realmGet$isAnnotated(), false);
        Double realmGet$latitude = ((PhotoEntry)object).realmGet$latitude();
        if (realmGet$latitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.latitudeIndex, rowIndex, false);
        }
        Double realmGet$longitude = ((PhotoEntry)object).realmGet$longitude();
        if (realmGet$longitude != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.longitudeIndex, rowIndex, false);
        }
        String realmGet$origin = ((PhotoEntry)object).realmGet$origin();
        if (realmGet$origin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originIndex, rowIndex, realmGet$origin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originIndex, rowIndex, false);
        }
        String realmGet$creationTime = ((PhotoEntry)object).realmGet$creationTime();
        if (realmGet$creationTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.creationTimeIndex, rowIndex, realmGet$creationTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.creationTimeIndex, rowIndex, false);
        }
        String realmGet$shapes = ((PhotoEntry)object).realmGet$shapes();
        if (realmGet$shapes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.shapesIndex, rowIndex, realmGet$shapes, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.shapesIndex, rowIndex, false);
        }

        // A null link is passed to nativeNullifyLink here; insert makes no call at all in this
        // case.
        PhotoEntry photoEntryunmodifiedImage = ((PhotoEntry)object).realmGet$unmodifiedImage();
        if (photoEntryunmodifiedImage != null) {
            Long cacheunmodifiedImage = cache.get(photoEntryunmodifiedImage);
            if (cacheunmodifiedImage == null) {
                cacheunmodifiedImage = de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.insertOrUpdate(realm, photoEntryunmodifiedImage, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.unmodifiedImageIndex, rowIndex, cacheunmodifiedImage, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.unmodifiedImageIndex, rowIndex);
        }
        Number realmGet$unmodifiedFid = ((PhotoEntry)object).realmGet$unmodifiedFid();
        if (realmGet$unmodifiedFid != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.unmodifiedFidIndex, rowIndex, realmGet$unmodifiedFid.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.unmodifiedFidIndex, rowIndex, false);
        }
        String realmGet$fileName = ((PhotoEntry)object).realmGet$fileName();
        if (realmGet$fileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNameIndex, rowIndex, false);
        }
        String realmGet$fileExtension = ((PhotoEntry)object).realmGet$fileExtension();
        if (realmGet$fileExtension != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileExtensionIndex, rowIndex, realmGet$fileExtension, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileExtensionIndex, rowIndex, false);
        }

        // N() runs before the null check on the source list, so a null labels value still reaches
        // N() and then gets nothing appended.
        OsList labelsOsList = new OsList(table.x(rowIndex), columnInfo.labelsIndex);
        labelsOsList.N();
        RealmList<Long> labelsList = ((PhotoEntry)object).realmGet$labels();
        if (labelsList != null) {
            for (Long labelsItem : labelsList) {
                if (labelsItem == null) {
                    labelsOsList.j();
                } else {
                    labelsOsList.i(labelsItem);
                }
            }
        }

        // Same order as for labels: N() on the column first, then elements in iteration order,
        // nulls through j().
        OsList permissionGroupIdsOsList = new OsList(table.x(rowIndex), columnInfo.permissionGroupIdsIndex);
        permissionGroupIdsOsList.N();
        RealmList<Long> permissionGroupIdsList = ((PhotoEntry)object).realmGet$permissionGroupIds();
        if (permissionGroupIdsList != null) {
            for (Long permission_group_idsItem : permissionGroupIdsList) {
                if (permission_group_idsItem == null) {
                    permissionGroupIdsOsList.j();
                } else {
                    permissionGroupIdsOsList.i(permission_group_idsItem);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same skips as insertAll for cached and already stored
     * objects. Each remaining object has every column written, nulls included, and its link
     * resolved through insertOrUpdate with the shared cache.
     */
    public static void insertOrUpdateAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(PhotoEntry.class);
        long tableNativePtr = table.getNativePtr();
        PhotoEntryColumnInfo columnInfo = (PhotoEntryColumnInfo) realm.J().i(PhotoEntry.class);
        long pkColumnIndex = columnInfo.uidIndex;
        PhotoEntry object = null;
        while (objects.hasNext()) {
            object = (PhotoEntry) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            // An object already stored at this realm's path has its current row index cached and
            // none of its columns rewritten, even if its values differ from the row.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                continue;
            }
            String primaryKeyValue = ((PhotoEntry) object).realmGet$uid();
            long rowIndex;
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$_filePath = ((PhotoEntry)object).realmGet$_filePath();
            if (realmGet$_filePath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$_filePath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.filePathIndex, rowIndex, false);
            }
            String realmGet$relType = ((PhotoEntry)object).realmGet$relType();
            if (realmGet$relType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.relTypeIndex, rowIndex, false);
            }
            String realmGet$relKey = ((PhotoEntry)object).realmGet$relKey();
            if (realmGet$relKey != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.relKeyIndex, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, ((PhotoEntry)object).realmGet$synced(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.sendOnMobileIndex, rowIndex, ((PhotoEntry)object).realmGet$sendOnMobile(), false);
            String realmGet$description = ((PhotoEntry)object).realmGet$description();
            if (realmGet$description != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
            }
            String realmGet$uploadTime = ((PhotoEntry)object).realmGet$uploadTime();
            if (realmGet$uploadTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeIndex, rowIndex, realmGet$uploadTime, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.uploadTimeIndex, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isAnnotatedIndex, rowIndex, ((PhotoEntry)object).realmGet$isAnnotated(), false);
            Double realmGet$latitude = ((PhotoEntry)object).realmGet$latitude();
            if (realmGet$latitude != null) {
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, realmGet$latitude, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.latitudeIndex, rowIndex, false);
            }
            Double realmGet$longitude = ((PhotoEntry)object).realmGet$longitude();
            if (realmGet$longitude != null) {
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, realmGet$longitude, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.longitudeIndex, rowIndex, false);
            }
            String realmGet$origin = ((PhotoEntry)object).realmGet$origin();
            if (realmGet$origin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.originIndex, rowIndex, realmGet$origin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.originIndex, rowIndex, false);
            }
            String realmGet$creationTime = ((PhotoEntry)object).realmGet$creationTime();
            if (realmGet$creationTime != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.creationTimeIndex, rowIndex, realmGet$creationTime, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.creationTimeIndex, rowIndex, false);
            }
            String realmGet$shapes = ((PhotoEntry)object).realmGet$shapes();
            if (realmGet$shapes != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.shapesIndex, rowIndex, realmGet$shapes, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.shapesIndex, rowIndex, false);
            }

            PhotoEntry photoEntryunmodifiedImage = ((PhotoEntry)object).realmGet$unmodifiedImage();
            if (photoEntryunmodifiedImage != null) {
                Long cacheunmodifiedImage = cache.get(photoEntryunmodifiedImage);
                if (cacheunmodifiedImage == null) {
                    // A linked entry not yet in cache is written through the single-object
                    // insertOrUpdate, which registers it in the same cache before this link is
                    // set.
                    cacheunmodifiedImage = de_velnenia_scaffolding_app_database_PhotoEntryRealmProxy.insertOrUpdate(realm, photoEntryunmodifiedImage, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.unmodifiedImageIndex, rowIndex, cacheunmodifiedImage, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.unmodifiedImageIndex, rowIndex);
            }
            Number realmGet$unmodifiedFid = ((PhotoEntry)object).realmGet$unmodifiedFid();
            if (realmGet$unmodifiedFid != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.unmodifiedFidIndex, rowIndex, realmGet$unmodifiedFid.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.unmodifiedFidIndex, rowIndex, false);
            }
            String realmGet$fileName = ((PhotoEntry)object).realmGet$fileName();
            if (realmGet$fileName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fileNameIndex, rowIndex, false);
            }
            String realmGet$fileExtension = ((PhotoEntry)object).realmGet$fileExtension();
            if (realmGet$fileExtension != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileExtensionIndex, rowIndex, realmGet$fileExtension, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fileExtensionIndex, rowIndex, false);
            }

            // The list object is built over the row from table.x(rowIndex), so new and reused rows
            // are handled the same way.
            OsList labelsOsList = new OsList(table.x(rowIndex), columnInfo.labelsIndex);
            labelsOsList.N();
            RealmList<Long> labelsList = ((PhotoEntry)object).realmGet$labels();
            if (labelsList != null) {
                for (Long labelsItem : labelsList) {
                    if (labelsItem == null) {
                        labelsOsList.j();
                    } else {
                        labelsOsList.i(labelsItem);
                    }
                }
            }

            OsList permissionGroupIdsOsList = new OsList(table.x(rowIndex), columnInfo.permissionGroupIdsIndex);
            permissionGroupIdsOsList.N();
            RealmList<Long> permissionGroupIdsList = ((PhotoEntry)object).realmGet$permissionGroupIds();
            if (permissionGroupIdsList != null) {
                for (Long permission_group_idsItem : permissionGroupIdsList) {
                    if (permission_group_idsItem == null) {
                        permissionGroupIdsOsList.j();
                    } else {
                        permissionGroupIdsOsList.i(permission_group_idsItem);
                    }
                }
            }
        }
    }
}
