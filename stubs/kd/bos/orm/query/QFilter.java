// Stand-in for the host platform: a query condition, evaluated against each stored object.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String compareOp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String compareOp, Object value) {
        this.property = property;
        this.compareOp = compareOp;
        this.value = value;
    }

    public QFilter and(String property, String compareOp, Object value) {
        return and(new QFilter(property, compareOp, value));
    }

    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    public QFilter or(String property, String compareOp, Object value) {
        ors.add(new QFilter(property, compareOp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /**
     * (this or any or-condition) and every and-condition; a reference compares by its id.
     */
    public boolean test(DynamicObject obj) {
        Object actual = obj.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        boolean matched;
        // Only the "=", "!=", ">" and "in" operators are evaluated here, and any other operator,
        // such as the platform's "like", throws IllegalArgumentException, whereas the platform's
        // QFilter accepts the full set of operators that QCP defines.
        switch (compareOp) {
            case "=":
                matched = compare(actual, value) == 0;
                break;
            case "!=":
                matched = compare(actual, value) != 0;
                break;
            case ">":
                matched = actual != null && compare(actual, value) > 0;
                break;
            case "in":
                Object found = actual;
                matched = ((Collection<?>) value).stream().anyMatch(v -> compare(found, v) == 0);
                break;
            default:
                throw new IllegalArgumentException(compareOp);
        }
        matched = matched || ors.stream().anyMatch(f -> f.test(obj));
        return matched && ands.stream().allMatch(f -> f.test(obj));
    }

    /**
     * Numbers compare by value, anything else by its text; null comes first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
