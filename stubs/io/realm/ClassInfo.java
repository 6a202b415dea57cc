// Stand-in for Realm Java (io.realm 10.x): what the annotation processor knew about a model class, read by reflection.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ClassInfo {
    private static final Map<Class<?>, ClassInfo> CACHE = new ConcurrentHashMap<>();

    final Class<?> type;
    /** Persisted fields, in declaration order (superclass fields first). */
    final List<Field> fields;
    /** Persisted fields and @LinkingObjects fields by name. */
    final Map<String, Field> byName;
    final Field primaryKey;
    final List<Field> linkingFields;

    static ClassInfo of(Class<?> type) {
        ClassInfo info = CACHE.get(type);
        if (info == null) {
            info = new ClassInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private ClassInfo(Class<?> type) {
        this.type = type;
        List<Class<?>> chain = new ArrayList<>();
        // Fields of every superclass up to RealmObject or Object are gathered here, whereas Realm
        // Java does not allow one model class to extend another.
        for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> persisted = new ArrayList<>();
        List<Field> linking = new ArrayList<>();
        Map<String, Field> names = new LinkedHashMap<>();
        Field pk = null;
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || f.getName().contains("$")
                        || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                f.setAccessible(true);
                names.put(f.getName(), f);
                if (f.isAnnotationPresent(LinkingObjects.class)) {
                    linking.add(f);
                    continue;
                }
                persisted.add(f);
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    // A later @PrimaryKey field replaces an earlier one, so a class with several
                    // is accepted here, whereas Realm's annotation processor rejects a class with
                    // more than one.
                    pk = f;
                }
            }
        }
        this.fields = Collections.unmodifiableList(persisted);
        this.linkingFields = Collections.unmodifiableList(linking);
        this.byName = Collections.unmodifiableMap(names);
        this.primaryKey = pk;
    }

    Field field(String name) {
        Field f = byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
        }
        return f;
    }

    Object newInstance() {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " needs a constructor without arguments", e);
        }
    }

    static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    Object primaryKeyOf(Object obj) {
        return primaryKey == null ? null : get(primaryKey, obj);
    }

    /** The model class a RealmList/RealmResults field holds, or the field's own type for a link. */
    static Class<?> elementType(Field f) {
        if (List.class.isAssignableFrom(f.getType())) {
            Type g = f.getGenericType();
            if (g instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) g).getActualTypeArguments()[0];
                if (arg instanceof Class) return (Class<?>) arg;
                if (arg instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) arg).getRawType();
                if (arg instanceof java.lang.reflect.WildcardType) {
                    Type[] upper = ((java.lang.reflect.WildcardType) arg).getUpperBounds();
                    if (upper.length > 0 && upper[0] instanceof Class) return (Class<?>) upper[0];
                }
            }
            return Object.class;
        }
        return f.getType();
    }

    static boolean isModel(Object value) {
        return value instanceof RealmModel && !(value instanceof DynamicRealmObject);
    }
}
