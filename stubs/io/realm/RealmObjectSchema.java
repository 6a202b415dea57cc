// Stand-in for Realm Java (io.realm 10.x): one class of the dynamic schema with its fields and rows, edited by
// migrations (add/remove/rename fields, primary keys, indexes, nullability, transform over all rows).
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private static final Set<Class<?>> SCALARS = new HashSet<>(Arrays.asList(
            String.class, short.class, Short.class, int.class, Integer.class, long.class, Long.class, byte.class, Byte.class,
            boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class, Date.class, byte[].class));

    final RealmSchema schema;
    String className;
    final Map<String, FieldDef> fields = new LinkedHashMap<>();
    private String primaryKey;
    final List<DynamicRealmObject> rows = new ArrayList<>();

    static final class FieldDef {
        /** The scalar type (boxed), or the element type of a list of values; null for links. */
        final Class<?> type;
        final boolean list;
        String linkClass;
        boolean nullable;
        boolean indexed;

        FieldDef(Class<?> type, boolean list, String linkClass, boolean nullable) {
            this.type = type;
            this.list = list;
            this.linkClass = linkClass;
            this.nullable = nullable;
        }

        Object defaultValue() {
            if (list) return new RealmList<>();
            if (nullable || linkClass != null) return null;
            if (type == String.class) return "";
            if (type == Boolean.class) return false;
            if (type == Float.class) return 0f;
            if (type == Double.class) return 0.0;
            if (type == Date.class) return new Date(0);
            if (type == byte[].class) return new byte[0];
            return 0L;
        }
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmSchema schema, String className) {
        this.schema = schema;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public RealmObjectSchema setClassName(String className) {
        schema.rename(this.className, className);
        return this;
    }

    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(fields.keySet());
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    private FieldDef field(String fieldName) {
        FieldDef f = fields.get(fieldName);
        if (f == null) throw new IllegalStateException("Field '" + fieldName + "' does not exist in '" + className + "'.");
        return f;
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == short.class) return Short.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == byte.class) return Byte.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return type;
    }

    private RealmObjectSchema add(String fieldName, FieldDef def) {
        if (fieldName == null || fieldName.isEmpty()) throw new IllegalArgumentException("Field name can not be null or empty");
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, def);
        for (DynamicRealmObject row : rows) row.values.put(fieldName, def.defaultValue());
        schema.modifications++;
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (!SCALARS.contains(fieldType)) {
            throw new IllegalArgumentException("Use addRealmObjectField() instead to add fields that link to other RealmObjects: " + fieldName);
        }
        List<FieldAttribute> attrs = attributes == null ? Collections.emptyList() : Arrays.asList(attributes);
        boolean nullable = !fieldType.isPrimitive() && !attrs.contains(FieldAttribute.REQUIRED);
        add(fieldName, new FieldDef(boxed(fieldType), false, null, nullable));
        if (attrs.contains(FieldAttribute.INDEXED)) addIndex(fieldName);
        if (attrs.contains(FieldAttribute.PRIMARY_KEY)) addPrimaryKey(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, new FieldDef(null, false, objectSchema.getClassName(), true));
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, new FieldDef(null, true, objectSchema.getClassName(), false));
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        if (!SCALARS.contains(primitiveType)) throw new IllegalArgumentException("RealmList does not support lists with this type: " + primitiveType);
        return add(fieldName, new FieldDef(boxed(primitiveType), true, null, !primitiveType.isPrimitive()));
    }

    public RealmObjectSchema removeField(String fieldName) {
        field(fieldName);
        fields.remove(fieldName);
        if (fieldName.equals(primaryKey)) primaryKey = null;
        for (DynamicRealmObject row : rows) row.values.remove(fieldName);
        schema.modifications++;
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        FieldDef def = field(currentFieldName);
        if (fields.containsKey(newFieldName)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + newFieldName);
        Map<String, FieldDef> reordered = new LinkedHashMap<>();
        for (Map.Entry<String, FieldDef> e : fields.entrySet()) reordered.put(e.getKey().equals(currentFieldName) ? newFieldName : e.getKey(), e.getValue());
        fields.clear();
        fields.putAll(reordered);
        if (currentFieldName.equals(primaryKey)) primaryKey = newFieldName;
        for (DynamicRealmObject row : rows) row.values.put(newFieldName, row.values.remove(currentFieldName));
        schema.modifications++;
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        FieldDef def = field(fieldName);
        if (def.indexed) throw new IllegalStateException(fieldName + " already has an index.");
        def.indexed = true;
        return this;
    }

    public boolean hasIndex(String fieldName) {
        return field(fieldName).indexed;
    }

    public RealmObjectSchema removeIndex(String fieldName) {
        FieldDef def = field(fieldName);
        if (!def.indexed) throw new IllegalStateException("Field is not indexed: " + fieldName);
        def.indexed = false;
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        FieldDef def = field(fieldName);
        if (primaryKey != null) throw new IllegalStateException(className + " already has a primary key: " + primaryKey);
        // Any scalar field passes here, float, double, boolean, date and byte[] ones included;
        // Realm accepts a primary key only on string and integer fields and on a few id types such
        // as ObjectId and UUID.
        if (def.list || def.linkClass != null) throw new IllegalArgumentException("Field '" + fieldName + "' cannot be a primary key.");
        Set<Object> seen = new HashSet<>();
        for (DynamicRealmObject row : rows) {
            Object key = normalized(row.values.get(fieldName));
            if (!seen.add(key)) {
                throw new IllegalArgumentException("Field '" + fieldName + "' cannot be made a primary key of '" + className + "': duplicate value " + key);
            }
        }
        // The field's indexed flag is left as it was, so hasIndex can give false for the key,
        // while Realm indexes a primary key field implicitly.
        primaryKey = fieldName;
        schema.modifications++;
        return this;
    }

    static Object normalized(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        return v;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (primaryKey == null) throw new IllegalStateException(className + " doesn't have a primary key.");
        // The indexed flag is left untouched, whereas Realm also drops the index that came with
        // the primary key.
        primaryKey = null;
        schema.modifications++;
        return this;
    }

    public boolean hasPrimaryKey() {
        return primaryKey != null;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public boolean isPrimaryKey(String fieldName) {
        return fieldName.equals(primaryKey);
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        FieldDef def = field(fieldName);
        def.nullable = !required;
        if (required && !def.list && def.linkClass == null) {
            for (DynamicRealmObject row : rows) {
                if (row.values.get(fieldName) == null) row.values.put(fieldName, def.defaultValue());
            }
        }
        schema.modifications++;
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return setRequired(fieldName, !nullable);
    }

    public boolean isRequired(String fieldName) {
        return !field(fieldName).nullable;
    }

    public boolean isNullable(String fieldName) {
        return field(fieldName).nullable;
    }

    public RealmObjectSchema transform(Function function) {
        if (function != null) {
            for (DynamicRealmObject row : new ArrayList<>(rows)) {
                if (!row.realm$removed) function.apply(row);
            }
        }
        return this;
    }

    // ---- rows ----

    DynamicRealmObject newRow(DynamicRealm realm, Object primaryKeyValue) {
        DynamicRealmObject row = new DynamicRealmObject(this);
        for (Map.Entry<String, FieldDef> e : fields.entrySet()) row.values.put(e.getKey(), e.getValue().defaultValue());
        if (primaryKey != null) {
            Object key = normalized(primaryKeyValue);
            for (DynamicRealmObject other : rows) {
                if (java.util.Objects.equals(normalized(other.values.get(primaryKey)), key)) {
                    throw new io.realm.exceptions.RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKeyValue + " .");
                }
            }
            row.values.put(primaryKey, primaryKeyValue);
        }
        row.realm$store = schema.store;
        row.realm$realm = realm;
        rows.add(row);
        schema.modifications++;
        return row;
    }

    void removeRow(DynamicRealmObject row) {
        rows.remove(row);
        row.realm$removed = true;
        for (RealmObjectSchema other : schema.getAll()) {
            for (Map.Entry<String, FieldDef> e : other.fields.entrySet()) {
                if (!className.equals(e.getValue().linkClass)) continue;
                for (DynamicRealmObject r : other.rows) {
                    Object v = r.values.get(e.getKey());
                    if (v == row) r.values.put(e.getKey(), null);
                    else if (v instanceof RealmList) ((RealmList<?>) v).items.removeIf(x -> x == row);
                }
            }
        }
        schema.modifications++;
    }

    void deleteAllRows() {
        for (DynamicRealmObject row : new ArrayList<>(rows)) removeRow(row);
    }

    boolean linksTo(String otherClass) {
        for (FieldDef def : fields.values()) if (otherClass.equals(def.linkClass)) return true;
        return false;
    }

    void renameLinkTarget(String oldName, String newName) {
        for (FieldDef def : fields.values()) if (oldName.equals(def.linkClass)) def.linkClass = newName;
    }
}
