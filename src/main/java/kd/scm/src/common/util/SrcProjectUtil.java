/*
 * Creates project-side bills. One method saves a new bill bound to a source type and to one of
 * that type's flow configurations. The other saves a copy of an existing project and hands it back
 * through an extension-plugin context. Both report an unknown source or project by their return
 * value: 0, or a context marked unsuccessful.
 */
package kd.scm.src.common.util;

import java.util.Arrays;
import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.src.common.enums.SrcProjectEnum;

public class SrcProjectUtil {

    /**
     * Creates a saved bill of the source type (by number), on the source type's sourcing flow of that index.
     *
     * @return its id; 0 when the source type is unknown
     */
    public static long createNewBillId(String entityName, String sourceType, int flowIndex, boolean isSubmit) {
        // The source type is matched by its number, not its id. Only the id is queried here, and
        // the full record is loaded below.
        DynamicObject type = QueryServiceHelper.queryOne("src_sourcetype", "id", new QFilter("number", "=", sourceType).toArray());
        if (type == null) {
            return 0L;
        }
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(entityName);
        bill.set("sourcetype", BusinessDataServiceHelper.loadSingle(type.getPkValue(), "src_sourcetype"));
        // Flows are ordered by id, so flowIndex picks a stable position: with flows 11 and 12,
        // index 1 picks 12.
        DynamicObjectCollection flows = QueryServiceHelper.query("pds_flowconfig", "id", new QFilter("sourcetype", "=", type.getPkValue()).toArray(), "id");
        // An index past the last flow leaves srctype unset instead of failing.
        if (flows.size() > flowIndex) {
            bill.set("srctype", BusinessDataServiceHelper.loadSingle(flows.get(flowIndex).getPkValue(), "pds_flowconfig"));
        }
        // A submitted bill gets the project code B; any other bill gets the generic saved status.
        bill.set("billstatus", isSubmit ? SrcProjectEnum.SUBMIT.getCode() : BillStatusEnum.SAVE.getVal());
        BusinessDataServiceHelper.save(bill);
        return bill.getLong("id");
    }

    /**
     * Saves a copy of the project, back in saved status and not yet opened, as the context's target.
     */
    public static ExtPluginContext copyProject(long projectId) {
        ExtPluginContext context = new ExtPluginContext();
        DynamicObject project = BusinessDataServiceHelper.loadSingle(projectId, "src_project");
        // When the project is missing, the context carries the message and no target object.
        if (project == null) {
            context.setSucced(false);
            context.setMessage(ResManager.loadKDString("寻源项目不存在，无法复制。", "SrcProjectUtil_0", "scm-src-common"));
            return context;
        }
        DynamicObject copy = BusinessDataServiceHelper.newDynamicObject("src_project");
        // id and openstatus are excluded from the copy, so the copy gets its own id and no opening
        // status from the source.
        DynamicObjectUtil.copy(project, copy, new HashSet<>(Arrays.asList("id", "openstatus")));
        // The status goes back to saved whatever status the source project had.
        copy.set("billstatus", BillStatusEnum.SAVE.getVal());
        BusinessDataServiceHelper.save(copy);
        context.setTargetObj(copy);
        return context;
    }
}
