package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class SrmCommonUtil {

    /**
     * The primary key as a long; 0 for no object.
     */
    public static long getPkValue(DynamicObject obj) {
        return obj == null ? 0L : obj.getLong("id");
    }
}
