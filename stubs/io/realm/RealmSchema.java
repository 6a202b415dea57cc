// Stand-in for Realm Java (io.realm 10.x): the classes of a Realm as a migration edits them (dynamic view).
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Realm changes a DynamicRealm's schema only inside a write transaction, but this stub creates,
 * removes and renames classes at any time.
 */
public class RealmSchema {
    final RealmStore store;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();
    /** Counts structural edits and row changes, so a commit can tell whether anything changed. */
    long modifications;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        checkNotEmpty(className);
        return classes.get(className);
    }

    public Set<RealmObjectSchema> getAll() {
        return new LinkedHashSet<>(classes.values());
    }

    /**
     * Realm rejects a class name longer than its limit with an IllegalArgumentException, but this
     * stub accepts a name of any length.
     */
    public RealmObjectSchema create(String className) {
        checkNotEmpty(className);
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(this, className);
        classes.put(className, schema);
        modifications++;
        return schema;
    }

    public RealmObjectSchema createWithPrimaryKeyField(String className, String primaryKeyFieldName, Class<?> fieldType, FieldAttribute... attributes) {
        RealmObjectSchema schema = create(className);
        schema.addField(primaryKeyFieldName, fieldType, attributes);
        schema.addPrimaryKey(primaryKeyFieldName);
        return schema;
    }

    public void remove(String className) {
        checkNotEmpty(className);
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        for (RealmObjectSchema other : classes.values()) {
            if (other != schema && other.linksTo(className)) {
                throw new IllegalStateException("Cannot remove class " + className + " because " + other.getClassName() + " links to it.");
            }
        }
        classes.remove(className);
        modifications++;
    }

    public RealmObjectSchema rename(String oldClassName, String newClassName) {
        checkNotEmpty(oldClassName);
        checkNotEmpty(newClassName);
        RealmObjectSchema schema = classes.get(oldClassName);
        if (schema == null) throw new IllegalArgumentException(oldClassName + " cannot be renamed because it doesn't exist.");
        if (classes.containsKey(newClassName)) {
            throw new IllegalArgumentException(oldClassName + " cannot be renamed because the new class already exists: " + newClassName);
        }
        Map<String, RealmObjectSchema> reordered = new LinkedHashMap<>();
        for (Map.Entry<String, RealmObjectSchema> e : classes.entrySet()) {
            reordered.put(e.getKey().equals(oldClassName) ? newClassName : e.getKey(), e.getValue());
        }
        classes.clear();
        classes.putAll(reordered);
        schema.className = newClassName;
        for (RealmObjectSchema other : new ArrayList<>(classes.values())) other.renameLinkTarget(oldClassName, newClassName);
        modifications++;
        return schema;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    private static void checkNotEmpty(String className) {
        if (className == null || className.isEmpty()) throw new IllegalArgumentException("Null or empty class names are not allowed");
    }
}
