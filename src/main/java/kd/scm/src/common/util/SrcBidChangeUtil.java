/*
 * Finds the change bill of a project that is still in progress, as any bill of the given entity
 * whose project field matches and whose status is not audited.
 */
package kd.scm.src.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;

public class SrcBidChangeUtil {

    /**
     * The id of the project's change bill not yet audited, or null.
     */
    public static Object getBidChangeObjId(String entityName, String projectField, long projectId) {
        // Every status except audited matches.
        QFilter filter = new QFilter(projectField, "=", projectId).and("billstatus", "!=", BillStatusEnum.AUDIT.getVal());
        DynamicObject bill = QueryServiceHelper.queryOne(entityName, "id", filter.toArray());
        return bill == null ? null : bill.getPkValue();
    }
}
