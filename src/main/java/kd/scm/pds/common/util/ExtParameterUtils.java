package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Extended parameters kept as fields of a configuration record, such as a sourcing flow (pds_flowconfig).
 */
public class ExtParameterUtils {

    /**
     * The parameter of the record with that id, or the default when the record or the value is missing; the
     * parameters are the flow's, the same for each of its projects.
     */
    public static Object getExtParameterValueById(String entityName, long id, String paramKey, Object defaultValue, long projectId) {
        DynamicObject config = BusinessDataServiceHelper.loadSingle(id, entityName);
        Object value = config == null ? null : config.get(paramKey);
        return value == null ? defaultValue : value;
    }

    public static boolean convertToBoolen(Object value) {
        return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }
}
