package kd.scm.pds.common.extfilter;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Filters defined as data: a record of the filter entity with a number, a property, a compare operator and a
 * value; a value that names a parameter takes that parameter's value.
 */
public class ExtFilterUtils {

    /**
     * The filter of that number, or null when none is defined.
     */
    public static QFilter getExtQFilters(String entityName, String filterNumber, String targetEntity, Map<String, Object> params) {
        DynamicObject define = QueryServiceHelper.queryOne(entityName, "property,compare,value",
                new QFilter("number", "=", filterNumber).toArray());
        if (define == null) {
            return null;
        }
        String value = define.getString("value");
        return new QFilter(define.getString("property"), define.getString("compare"), params.containsKey(value) ? params.get(value) : value);
    }
}
