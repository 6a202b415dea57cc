// Stand-in for Realm Java (io.realm 10.x): a query over the objects of one class (or of a list/results), evaluated
// over their fields by reflection. Conditions are ANDed; or(), not() and groups work as in Realm; a dotted field
// name follows links, and a condition on a list matches when any element matches. sort, distinct and limit apply in
// the order they are called.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    final BaseRealm realm;
    final Class<E> clazz;
    final String className;
    private final Supplier<List<Object>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private final List<Function<List<Object>, List<Object>>> descriptors = new ArrayList<>();

    private static final class Group {
        final boolean negated;
        final List<List<Predicate<Object>>> terms = new ArrayList<>();

        Group(boolean negated) {
            this.negated = negated;
            terms.add(new ArrayList<>());
        }

        Predicate<Object> predicate() {
            List<List<Predicate<Object>>> copy = new ArrayList<>();
            for (List<Predicate<Object>> t : terms) copy.add(new ArrayList<>(t));
            Predicate<Object> p = o -> {
                for (List<Predicate<Object>> term : copy) {
                    boolean all = true;
                    for (Predicate<Object> c : term) {
                        if (!c.test(o)) {
                            all = false;
                            break;
                        }
                    }
                    if (all) return true;
                }
                return false;
            };
            return negated ? p.negate() : p;
        }
    }

    RealmQuery(BaseRealm realm, Class<E> clazz, String className, Supplier<List<Object>> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.className = className;
        this.source = source;
        groups.push(new Group(false));
    }

    static <E> RealmQuery<E> forClass(BaseRealm realm, Class<E> clazz) {
        // The simple class name is used even for a model given another name by @RealmClass(name =
        // ...), so getTypeQueried may not give the name Realm would.
        return new RealmQuery<>(realm, clazz, clazz.getSimpleName(), () -> realm.store.all(clazz));
    }

    static RealmQuery<DynamicRealmObject> forDynamic(DynamicRealm realm, String className) {
        if (realm.getSchema().get(className) == null) {
            throw new IllegalArgumentException("Class does not exist in the Realm and cannot be queried: " + className);
        }
        return new RealmQuery<>(realm, DynamicRealmObject.class, className, () -> {
            RealmObjectSchema schema = realm.getSchema().get(className);
            return schema == null ? new ArrayList<>() : new ArrayList<>(schema.rows);
        });
    }

    public boolean isValid() {
        return realm != null && !realm.isClosed();
    }

    public String getTypeQueried() {
        return className;
    }

    public Realm getRealm() {
        return realm instanceof Realm ? (Realm) realm : null;
    }

    // ---- building ----

    private RealmQuery<E> add(Predicate<Object> condition) {
        Predicate<Object> c = negateNext ? condition.negate() : condition;
        negateNext = false;
        List<List<Predicate<Object>>> terms = groups.peek().terms;
        terms.get(terms.size() - 1).add(c);
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("Missing beginGroup()");
        Group group = groups.pop();
        return add(group.predicate());
    }

    public RealmQuery<E> or() {
        List<List<Predicate<Object>>> terms = groups.peek().terms;
        if (terms.get(terms.size() - 1).isEmpty()) throw new UnsupportedOperationException("Missing left-hand side of OR");
        terms.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> alwaysTrue() {
        return add(o -> true);
    }

    public RealmQuery<E> alwaysFalse() {
        return add(o -> false);
    }

    // ---- field access ----

    /** Checks a dotted field path against the model classes, as Realm does when the query is built. */
    private void checkPath(String path) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Non-empty 'fieldName' required.");
        // Paths on a dynamic query are not checked at all here, so an unknown field reads as null
        // and matches isNull; Realm throws IllegalArgumentException for a field the class lacks.
        if (clazz == null || clazz == DynamicRealmObject.class) return;
        Class<?> type = clazz;
        for (String part : path.split("\\.")) {
            if (!RealmModel.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException("Invalid query: field '" + part + "' in '" + path + "' does not follow a link.");
            }
            Field f = ClassInfo.of(type).field(part);
            type = ClassInfo.elementType(f);
        }
    }

    static Object valueOf(Object o, String name) {
        if (o instanceof DynamicRealmObject) return ((DynamicRealmObject) o).values.get(name);
        return ClassInfo.get(ClassInfo.of(o.getClass()).field(name), o);
    }

    /** The values at the end of a dotted path; a list on the way fans out, a null link gives null. */
    static List<Object> resolve(Object o, String path) {
        List<Object> out = new ArrayList<>();
        collect(o, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(Object o, String[] parts, int i, List<Object> out) {
        Object v = valueOf(o, parts[i]);
        if (i == parts.length - 1) {
            out.add(v);
        } else if (v == null) {
            out.add(null);
        } else if (v instanceof List) {
            for (Object e : (List<?>) v) if (e != null) collect(e, parts, i + 1, out);
        } else {
            collect(v, parts, i + 1, out);
        }
    }

    /** A condition on single values: true when any value at the path (or any element of a list there) passes. */
    private RealmQuery<E> anyValue(String path, Predicate<Object> test) {
        checkPath(path);
        return add(o -> {
            for (Object v : resolve(o, path)) {
                if (v instanceof List) {
                    for (Object e : (List<?>) v) if (test.test(e)) return true;
                } else if (test.test(v)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A condition on whole values (lists included). */
    private RealmQuery<E> wholeValue(String path, Predicate<Object> test) {
        checkPath(path);
        return add(o -> {
            for (Object v : resolve(o, path)) if (test.test(v)) return true;
            return false;
        });
    }

    // ---- comparing ----

    static boolean same(Object fieldValue, Object value, boolean caseSensitive) {
        if (value == null || fieldValue == null) return value == fieldValue;
        if (fieldValue instanceof Number && value instanceof Number) {
            if (isIntegral(fieldValue) && isIntegral(value)) return ((Number) fieldValue).longValue() == ((Number) value).longValue();
            if (fieldValue instanceof Float || value instanceof Float) return ((Number) fieldValue).floatValue() == ((Number) value).floatValue();
            return ((Number) fieldValue).doubleValue() == ((Number) value).doubleValue();
        }
        if (fieldValue instanceof String && value instanceof String) {
            return caseSensitive ? fieldValue.equals(value) : ((String) fieldValue).equalsIgnoreCase((String) value);
        }
        if (fieldValue instanceof byte[] && value instanceof byte[]) return Arrays.equals((byte[]) fieldValue, (byte[]) value);
        if (ClassInfo.isModel(fieldValue) || fieldValue instanceof DynamicRealmObject) return fieldValue == value;
        return fieldValue.equals(value);
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    /** Orders numbers, dates, strings and booleans; null sorts first. */
    static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName() + " with " + b.getClass().getSimpleName());
    }

    private RealmQuery<E> equal(String field, Object value, Case casing) {
        boolean sensitive = casing == null || casing == Case.SENSITIVE;
        return anyValue(field, v -> same(v, value, sensitive));
    }

    private RealmQuery<E> notEqual(String field, Object value, Case casing) {
        boolean sensitive = casing == null || casing == Case.SENSITIVE;
        return anyValue(field, v -> !same(v, value, sensitive));
    }

    private RealmQuery<E> compared(String field, Object value, Predicate<Integer> accept) {
        if (value == null) throw new IllegalArgumentException("Non-null value required.");
        return anyValue(field, v -> v != null && accept.test(compare(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) { return equal(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) { return equal(fieldName, value, casing); }

    public RealmQuery<E> equalTo(String fieldName, Byte value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, byte[] value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, Short value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, Integer value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, Long value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, Double value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, Float value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) { return equal(fieldName, value, null); }

    public RealmQuery<E> equalTo(String fieldName, Date value) { return equal(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, String value) { return notEqual(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) { return notEqual(fieldName, value, casing); }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, byte[] value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) { return notEqual(fieldName, value, null); }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) { return notEqual(fieldName, value, null); }

    private RealmQuery<E> oneOf(String field, Object[] values, Case casing) {
        if (values == null || values.length == 0) return alwaysFalse();
        boolean sensitive = casing == null || casing == Case.SENSITIVE;
        Object[] copy = values.clone();
        return anyValue(field, v -> {
            for (Object value : copy) if (same(v, value, sensitive)) return true;
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) { return oneOf(fieldName, values, Case.SENSITIVE); }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) { return oneOf(fieldName, values, casing); }

    public RealmQuery<E> in(String fieldName, Byte[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> in(String fieldName, Short[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> in(String fieldName, Integer[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> in(String fieldName, Long[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> in(String fieldName, Double[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> in(String fieldName, Float[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> in(String fieldName, Boolean[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> in(String fieldName, Date[] values) { return oneOf(fieldName, values, null); }

    public RealmQuery<E> isNull(String fieldName) {
        return wholeValue(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return wholeValue(fieldName, v -> v != null);
    }

    private static boolean empty(Object v) {
        if (v instanceof String) return ((String) v).isEmpty();
        if (v instanceof List) return ((List<?>) v).isEmpty();
        if (v instanceof byte[]) return ((byte[]) v).length == 0;
        return false;
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return wholeValue(fieldName, RealmQuery::empty);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return wholeValue(fieldName, v -> !empty(v));
    }

    private RealmQuery<E> text(String field, String value, Case casing, java.util.function.BiPredicate<String, String> test) {
        if (value == null) throw new IllegalArgumentException("Non-null value required.");
        boolean sensitive = casing == null || casing == Case.SENSITIVE;
        String needle = sensitive ? value : value.toLowerCase(Locale.ROOT);
        return anyValue(field, v -> v instanceof String && test.test(sensitive ? (String) v : ((String) v).toLowerCase(Locale.ROOT), needle));
    }

    public RealmQuery<E> contains(String fieldName, String value) { return contains(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) { return text(fieldName, value, casing, String::contains); }

    public RealmQuery<E> beginsWith(String fieldName, String value) { return beginsWith(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) { return text(fieldName, value, casing, String::startsWith); }

    public RealmQuery<E> endsWith(String fieldName, String value) { return endsWith(fieldName, value, Case.SENSITIVE); }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) { return text(fieldName, value, casing, String::endsWith); }

    public RealmQuery<E> like(String fieldName, String value) { return like(fieldName, value, Case.SENSITIVE); }

    /** '*' matches any run of characters, '?' one character. */
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        if (value == null) throw new IllegalArgumentException("Non-null value required.");
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '*') regex.append(".*");
            else if (c == '?') regex.append('.');
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        Pattern pattern = casing == Case.INSENSITIVE
                ? Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
                : Pattern.compile(regex.toString(), Pattern.DOTALL);
        return anyValue(fieldName, v -> v instanceof String && pattern.matcher((String) v).matches());
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) { return compared(fieldName, value, c -> c > 0); }

    public RealmQuery<E> greaterThan(String fieldName, long value) { return compared(fieldName, value, c -> c > 0); }

    public RealmQuery<E> greaterThan(String fieldName, double value) { return compared(fieldName, value, c -> c > 0); }

    public RealmQuery<E> greaterThan(String fieldName, float value) { return compared(fieldName, value, c -> c > 0); }

    public RealmQuery<E> greaterThan(String fieldName, Date value) { return compared(fieldName, value, c -> c > 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) { return compared(fieldName, value, c -> c >= 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) { return compared(fieldName, value, c -> c >= 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) { return compared(fieldName, value, c -> c >= 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) { return compared(fieldName, value, c -> c >= 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) { return compared(fieldName, value, c -> c >= 0); }

    public RealmQuery<E> lessThan(String fieldName, int value) { return compared(fieldName, value, c -> c < 0); }

    public RealmQuery<E> lessThan(String fieldName, long value) { return compared(fieldName, value, c -> c < 0); }

    public RealmQuery<E> lessThan(String fieldName, double value) { return compared(fieldName, value, c -> c < 0); }

    public RealmQuery<E> lessThan(String fieldName, float value) { return compared(fieldName, value, c -> c < 0); }

    public RealmQuery<E> lessThan(String fieldName, Date value) { return compared(fieldName, value, c -> c < 0); }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) { return compared(fieldName, value, c -> c <= 0); }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) { return compared(fieldName, value, c -> c <= 0); }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) { return compared(fieldName, value, c -> c <= 0); }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) { return compared(fieldName, value, c -> c <= 0); }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) { return compared(fieldName, value, c -> c <= 0); }

    private RealmQuery<E> range(String field, Object from, Object to) {
        return anyValue(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) { return range(fieldName, from, to); }

    public RealmQuery<E> between(String fieldName, long from, long to) { return range(fieldName, from, to); }

    public RealmQuery<E> between(String fieldName, double from, double to) { return range(fieldName, from, to); }

    public RealmQuery<E> between(String fieldName, float from, float to) { return range(fieldName, from, to); }

    public RealmQuery<E> between(String fieldName, Date from, Date to) { return range(fieldName, from, to); }

    // ---- sort, distinct, limit ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (String f : fieldNames) checkPath(f);
        Comparator<Object> comparator = sorting(fieldNames, sortOrders);
        descriptors.add(list -> {
            List<Object> sorted = new ArrayList<>(list);
            sorted.sort(comparator);
            return sorted;
        });
        return this;
    }

    static Comparator<Object> sorting(String[] fieldNames, Sort[] sortOrders) {
        String[] fields = fieldNames.clone();
        Sort[] orders = sortOrders.clone();
        return (a, b) -> {
            for (int i = 0; i < fields.length; i++) {
                int c = compare(single(a, fields[i]), single(b, fields[i]));
                if (c != 0) return orders[i] == Sort.DESCENDING ? -c : c;
            }
            return 0;
        };
    }

    private static Object single(Object o, String path) {
        List<Object> values = resolve(o, path);
        return values.isEmpty() ? null : values.get(0);
    }

    public RealmQuery<E> distinct(String fieldName, String... remainingFieldNames) {
        List<String> fields = new ArrayList<>();
        fields.add(fieldName);
        if (remainingFieldNames != null) fields.addAll(Arrays.asList(remainingFieldNames));
        for (String f : fields) checkPath(f);
        descriptors.add(list -> {
            List<Object> result = new ArrayList<>();
            Set<List<Object>> seen = new HashSet<>();
            for (Object o : list) {
                List<Object> key = new ArrayList<>();
                for (String f : fields) {
                    Object v = single(o, f);
                    key.add(v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Date || v == null
                            ? normalized(v) : new Identity(v));
                }
                if (seen.add(key)) result.add(o);
            }
            return result;
        });
        return this;
    }

    private static Object normalized(Object v) {
        return isIntegral(v) ? Long.valueOf(((Number) v).longValue()) : v;
    }

    private static final class Identity {
        final Object value;

        Identity(Object value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Identity && ((Identity) o).value == value;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(value);
        }
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        descriptors.add(list -> list.size() <= limit ? list : new ArrayList<>(list.subList(0, (int) limit)));
        return this;
    }

    // ---- running ----

    /** The evaluation of this query as it stands now; later changes to the builder do not touch it. */
    Supplier<List<Object>> evaluator() {
        if (groups.size() != 1) throw new UnsupportedOperationException("Missing endGroup()");
        Predicate<Object> filter = groups.peek().predicate();
        List<Function<List<Object>, List<Object>>> steps = new ArrayList<>(descriptors);
        Supplier<List<Object>> from = source;
        return () -> {
            List<Object> result = new ArrayList<>();
            for (Object o : from.get()) if (filter.test(o)) result.add(o);
            for (Function<List<Object>, List<Object>> step : steps) result = step.apply(result);
            return result;
        };
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, clazz, className, evaluator(), true);
    }

    /** The results load on the next turn of this thread's Looper; listeners hear of it then. */
    public RealmResults<E> findAllAsync() {
        realm.checkIfValid();
        BaseRealm.checkCanDeliverNotification("Async query cannot be created on current thread.");
        return new RealmResults<>(realm, clazz, className, evaluator(), false);
    }

    public E findFirst() {
        realm.checkIfValid();
        List<Object> all = evaluator().get();
        return all.isEmpty() ? null : (E) all.get(0);
    }

    public long count() {
        realm.checkIfValid();
        return evaluator().get().size();
    }

    private List<Object> numbers(String fieldName) {
        checkPath(fieldName);
        List<Object> values = new ArrayList<>();
        for (Object o : evaluator().get()) {
            for (Object v : resolve(o, fieldName)) if (v != null) values.add(v);
        }
        return values;
    }

    static Number sumOf(List<Object> values) {
        boolean integral = true;
        long l = 0;
        double d = 0;
        for (Object v : values) {
            // A non-numeric value fails this cast with ClassCastException, whereas Realm checks
            // the field type and throws IllegalArgumentException for a sum over a field that is
            // not int, float or double.
            Number n = (Number) v;
            if (!isIntegral(n)) integral = false;
            l += n.longValue();
            d += n.doubleValue();
        }
        // With no values the result is the Long 0 whatever the field type, while Realm gives a
        // Double for a float or double field even when nothing matches.
        return integral ? (Number) l : (Number) d;
    }

    static Number extreme(List<Object> values, boolean max) {
        Object best = null;
        for (Object v : values) {
            if (best == null || (max ? compare(v, best) > 0 : compare(v, best) < 0)) best = v;
        }
        if (best == null) return null;
        return isIntegral(best) ? (Number) ((Number) best).longValue() : (Number) ((Number) best).doubleValue();
    }

    static Date extremeDate(List<Object> values, boolean max) {
        Date best = null;
        for (Object v : values) {
            Date d = (Date) v;
            if (best == null || (max ? d.after(best) : d.before(best))) best = d;
        }
        return best;
    }

    public Number sum(String fieldName) {
        return sumOf(numbers(fieldName));
    }

    public double average(String fieldName) {
        List<Object> values = numbers(fieldName);
        return values.isEmpty() ? 0 : sumOf(values).doubleValue() / values.size();
    }

    public Number max(String fieldName) {
        return extreme(numbers(fieldName), true);
    }

    public Number min(String fieldName) {
        return extreme(numbers(fieldName), false);
    }

    public Date maximumDate(String fieldName) {
        return extremeDate(numbers(fieldName), true);
    }

    public Date minimumDate(String fieldName) {
        return extremeDate(numbers(fieldName), false);
    }
}
