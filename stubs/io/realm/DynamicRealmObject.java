// Stand-in for Realm Java (io.realm 10.x): a row of the dynamic schema, read and written by field name.
package io.realm;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DynamicRealmObject extends RealmObject implements RealmModel {
    final Map<String, Object> values = new LinkedHashMap<>();
    final RealmObjectSchema schema;

    DynamicRealmObject(RealmObjectSchema schema) {
        this.schema = schema;
    }

    public String getType() {
        return schema.className;
    }

    /**
     * Only fields that have already been set appear here and in hasField, while Realm reports
     * every field of the class schema.
     */
    public String[] getFieldNames() {
        return values.keySet().toArray(new String[0]);
    }

    public boolean hasField(String fieldName) {
        return values.containsKey(fieldName);
    }

    /**
     * A schema field that was never set throws here as if it did not exist, while Realm returns
     * the field's default value.
     */
    private Object value(String fieldName) {
        if (!values.containsKey(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName + " in " + schema.className);
        }
        return values.get(fieldName);
    }

    private Number number(String fieldName) {
        Object v = value(fieldName);
        if (v == null) throw new IllegalStateException("Field '" + fieldName + "' is null.");
        return (Number) v;
    }

    public boolean isNull(String fieldName) {
        return value(fieldName) == null;
    }

    public <E> E get(String fieldName) {
        return (E) value(fieldName);
    }

    public String getString(String fieldName) { return (String) value(fieldName); }

    public int getInt(String fieldName) { return number(fieldName).intValue(); }

    public long getLong(String fieldName) { return number(fieldName).longValue(); }

    public short getShort(String fieldName) { return number(fieldName).shortValue(); }

    public byte getByte(String fieldName) { return number(fieldName).byteValue(); }

    public float getFloat(String fieldName) { return number(fieldName).floatValue(); }

    public double getDouble(String fieldName) { return number(fieldName).doubleValue(); }

    public boolean getBoolean(String fieldName) {
        Object v = value(fieldName);
        if (v == null) throw new IllegalStateException("Field '" + fieldName + "' is null.");
        return (Boolean) v;
    }

    public Date getDate(String fieldName) { return (Date) value(fieldName); }

    public byte[] getBlob(String fieldName) { return (byte[]) value(fieldName); }

    public DynamicRealmObject getObject(String fieldName) { return (DynamicRealmObject) value(fieldName); }

    public RealmList<DynamicRealmObject> getList(String fieldName) { return (RealmList<DynamicRealmObject>) value(fieldName); }

    public <E> RealmList<E> getList(String fieldName, Class<E> primitiveType) { return (RealmList<E>) value(fieldName); }

    private void put(String fieldName, Object value) {
        RealmObjectSchema.FieldDef def = schema.fields.get(fieldName);
        if (def == null) throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName + " in " + schema.className);
        if (value == null && !def.nullable && def.linkClass == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is required and cannot be set to null.");
        }
        if (def.list) {
            RealmList<Object> list = new RealmList<>();
            if (value != null) list.items.addAll((java.util.List<?>) value);
            value = list;
        }
        values.put(fieldName, value);
        schema.schema.modifications++;
    }

    public void set(String fieldName, Object value) { put(fieldName, value); }

    public void setString(String fieldName, String value) { put(fieldName, value); }

    public void setInt(String fieldName, int value) { put(fieldName, value); }

    public void setLong(String fieldName, long value) { put(fieldName, value); }

    public void setShort(String fieldName, short value) { put(fieldName, value); }

    public void setByte(String fieldName, byte value) { put(fieldName, value); }

    public void setFloat(String fieldName, float value) { put(fieldName, value); }

    public void setDouble(String fieldName, double value) { put(fieldName, value); }

    public void setBoolean(String fieldName, boolean value) { put(fieldName, value); }

    public void setDate(String fieldName, Date value) { put(fieldName, value); }

    public void setBlob(String fieldName, byte[] value) { put(fieldName, value); }

    public void setObject(String fieldName, DynamicRealmObject value) { put(fieldName, value); }

    public <E> void setList(String fieldName, RealmList<E> list) { put(fieldName, list); }

    public void setNull(String fieldName) { put(fieldName, null); }

    void removeRow() {
        schema.removeRow(this);
    }

    @Override
    public String toString() {
        return schema.className + " = " + values;
    }
}
