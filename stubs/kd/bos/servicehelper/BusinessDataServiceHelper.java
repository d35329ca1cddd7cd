// Stand-in for the host platform: the store, tables of objects by entity name kept in memory.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();

    /**
     * Empties the store.
     */
    public static void clear() {
        TABLES.clear();
    }

    /**
     * A new object; the boolean fields that the form metadata lists for the entity start false.
     */
    public static DynamicObject newDynamicObject(String entityName) {
        DynamicObject obj = new DynamicObject(entityName);
        FormView.metadata(entityName + ".booleans").forEach(field -> obj.set(field, false));
        return obj;
    }

    /**
     * Stores a copy of each object; one without a primary key gets a new one.
     */
    public static void save(DynamicObject... objs) {
        for (DynamicObject obj : objs) {
            if (obj.getLong("id") == 0) {
                ORM.create().setPrimaryKey(obj);
            }
            table(obj.getEntityName()).put(obj.getLong("id"), obj.copy());
        }
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject key = new DynamicObject(entityName);
        key.set("id", pk);
        DynamicObject obj = table(entityName).get(key.getLong("id"));
        return obj == null ? null : obj.copy();
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return load(entityName, selectFields, filters, null);
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return find(entityName, filters, orderBy).map(obj -> select(obj, selectFields)).toArray(DynamicObject[]::new);
    }

    public static void delete(String entityName, QFilter[] filters) {
        find(entityName, filters, null).collect(Collectors.toList()).forEach(obj -> table(entityName).remove(obj.getLong("id")));
    }

    /**
     * The fields of an entity, read off its stored objects: the store is all the schema there is.
     */
    public static Set<String> getProperties(String entityName, boolean includeEntries) {
        Set<String> fields = new LinkedHashSet<>();
        table(entityName).values().forEach(obj -> obj.getKeys().stream()
                .filter(key -> includeEntries || !(obj.get(key) instanceof DynamicObjectCollection)).forEach(fields::add));
        return fields;
    }

    /**
     * The stored objects that pass every filter, sorted by an order-by text such as "rank, id desc".
     */
    static Stream<DynamicObject> find(String entityName, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> rows = new ArrayList<>(table(entityName).values()).stream()
                .filter(obj -> filters == null || Stream.of(filters).allMatch(f -> f.test(obj)));
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return rows;
        }
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String field : orderBy.split(",")) {
            String[] nameAndWay = field.trim().split("\\s+");
            Comparator<DynamicObject> byField = (a, b) -> QFilter.compare(a.get(nameAndWay[0]), b.get(nameAndWay[0]));
            order = order.thenComparing(nameAndWay.length > 1 && "desc".equalsIgnoreCase(nameAndWay[1]) ? byField.reversed() : byField);
        }
        return rows.sorted(order);
    }

    /**
     * A row of the id and the selected fields ("a.b" is read through the reference a).
     */
    static DynamicObject select(DynamicObject obj, String selectFields) {
        DynamicObject row = new DynamicObject(obj.getEntityName());
        row.set("id", obj.getPkValue());
        for (String field : selectFields.split(",")) {
            if (!field.trim().isEmpty()) {
                row.set(field.trim(), obj.get(field.trim()));
            }
        }
        return row;
    }

    private static Map<Long, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }
}
