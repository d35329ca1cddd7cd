package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ParamUtil {

    /**
     * The value of an application's system parameter, or null when it is not set.
     */
    public static Object getParamObj(String appId, String paramKey) {
        QFilter filter = new QFilter("appid", "=", appId).and("paramkey", "=", paramKey);
        DynamicObject param = QueryServiceHelper.queryOne("bos_parameter", "paramvalue", filter.toArray());
        return param == null ? null : param.get("paramvalue");
    }
}
