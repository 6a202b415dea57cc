// Stand-in for the app's REST backend (which can't be had): the in-memory store behind BackendServer.
// It starts from a JSON seed (one array per table, in the shapes the app reads) and changes with
// each call.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    /** Fields only the server reads; never sent to the app. */
    static final String[] HIDDEN = {"password", "passwd", "permissions"};
    private static final Pattern FILTER = Pattern.compile("filter\\[([^\\]]+)\\](?:\\[([a-z]+)\\])?");

    final JsonObject settings;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> blobs = new LinkedHashMap<>();

    Store(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
        }
    }

    synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    synchronized List<JsonObject> find(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : table(table)) if (p.test(o)) return o;
        return null;
    }

    synchronized JsonObject byKey(String table, String keyField, String key) {
        return first(table, o -> key.equals(str(o, keyField)));
    }

    /** The next free number for keyField in table (one above the highest). */
    synchronized long nextId(String table, String keyField) {
        long max = 0;
        for (JsonObject o : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, keyField)));
            } catch (NumberFormatException ignored) {
                // keys that are not numbers don't count
            }
        }
        return max + 1;
    }

    /** Stores a new row, numbering it when keyField is missing, and stamps it as edited now. */
    synchronized JsonObject insert(String table, String keyField, JsonObject row) {
        if (keyField != null && (!row.has(keyField) || str(row, keyField).isEmpty() || "0".equals(str(row, keyField))))
            row.addProperty(keyField, nextId(table, keyField));
        row.addProperty("editedOn", now());
        table(table).add(row);
        return row;
    }

    /** Copies the given fields onto the row and stamps it as edited now. */
    synchronized JsonObject merge(JsonObject row, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) row.add(e.getKey(), e.getValue());
        row.addProperty("editedOn", now());
        return row;
    }

    synchronized boolean remove(String table, Predicate<JsonObject> p) {
        return table(table).removeIf(p);
    }

    synchronized void putBlob(String id, byte[] data) {
        blobs.put(id, data);
    }

    synchronized byte[] blob(String id) {
        return blobs.get(id);
    }

    /**
     * Applies the query's filter[field][op]=value terms (op eq, gt, gte, lt, lte; eq when left out)
     * and plain field=value terms naming a field the rows have. Numbers compare as numbers, the
     * rest as text (ISO dates sort as text).
     */
    static List<JsonObject> filter(List<JsonObject> rows, Map<String, List<String>> query) {
        List<JsonObject> out = new ArrayList<>(rows);
        for (Map.Entry<String, List<String>> q : query.entrySet()) {
            Matcher m = FILTER.matcher(q.getKey());
            String field, op;
            if (m.matches()) {
                field = m.group(1);
                op = m.group(2) == null ? "eq" : m.group(2);
            } else {
                field = q.getKey();
                op = "eq";
                boolean known = false;
                for (JsonObject o : rows) known |= o.has(field);
                if (!known) continue;
            }
            for (String value : q.getValue()) out.removeIf(o -> !matches(str(o, field), op, value));
        }
        return out;
    }

    private static boolean matches(String have, String op, String want) {
        int c;
        try {
            c = Double.compare(Double.parseDouble(have), Double.parseDouble(want));
        } catch (NumberFormatException e) {
            c = have.compareTo(want);
        }
        switch (op) {
            case "gt": return c > 0;
            case "gte": return c >= 0;
            case "lt": return c < 0;
            case "lte": return c <= 0;
            default: return c == 0;
        }
    }

    /** A field as text: "" when missing or null; numbers without a trailing ".0". */
    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : p.getAsString();
        }
        return p.getAsString();
    }

    /** A copy of the row without the fields only the server reads. */
    static JsonObject visible(JsonObject row) {
        JsonObject copy = row.deepCopy();
        for (String h : HIDDEN) copy.remove(h);
        return copy;
    }

    static JsonArray visible(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(visible(o));
        return out;
    }
}
