package kd.scm.common.util;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DynamicObjectUtil {

    /**
     * All fields of the entity, comma-separated; its entries only when asked for.
     */
    public static String getSelectfields(String entityName, boolean includeEntries) {
        return String.join(",", BusinessDataServiceHelper.getProperties(entityName, includeEntries));
    }

    /**
     * Copies every value of the source into the target, but for the excluded fields.
     */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> excludeFields) {
        for (String key : source.getKeys()) {
            if (!excludeFields.contains(key)) {
                target.set(key, source.get(key));
            }
        }
    }
}
