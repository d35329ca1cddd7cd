package kd.scm.pds.common.enroll;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;

public class PdsEnrollFacade {

    /**
     * Publishes the bid to the suppliers of the rows (publishstatus B); nothing is published while a row has no
     * supplier.
     */
    public static PdsEnrollContext batchPublish(DynamicObject project, List<DynamicObject> rows, String operationKey) {
        PdsEnrollContext context = new PdsEnrollContext();
        for (DynamicObject row : rows) {
            if (row.getDynamicObject("supplier") == null) {
                context.addErrorMessage(ResManager.loadKDString("供应商为空的行不能发标。", "PdsEnrollFacade_0", "scm-pds-common"));
                return context;
            }
        }
        rows.forEach(row -> row.set("publishstatus", "B"));
        return context;
    }
}
