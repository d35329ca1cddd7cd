/*
 * Sends a clarification to-do to every member of a project. It reads the project's member rows,
 * saves one src_memberclarify record per row, and reports the outcome in a map with succed and
 * message.
 */
package kd.scm.pds.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class SrcClarifyUtils {

    /**
     * Gives each member of the project (rows of the member entity) a clarification to-do (src_memberclarify).
     *
     * @return "succed" (Boolean) and "message"
     */
    public static Map<String, Object> notifyAllMember(IFormView view, long projectId, String entityName) {
        Map<String, Object> result = new HashMap<>(2);
        DynamicObjectCollection members = QueryServiceHelper.query(entityName, "user", new QFilter("project", "=", projectId).toArray());
        // Success means only that the project has at least one member; the saving happens after
        // the flag is set.
        result.put("succed", !members.isEmpty());
        if (members.isEmpty()) {
            result.put("message", ResManager.loadKDString("项目没有成员，无人可通知。", "SrcClarifyUtils_0", "scm-pds-common"));
            return result;
        }
        for (DynamicObject member : members) {
            DynamicObject todo = BusinessDataServiceHelper.newDynamicObject("src_memberclarify");
            todo.set("project", projectId);
            todo.set("user", member.get("user"));
            // A member listed twice gets two to-dos, since the rows are not deduplicated.
            BusinessDataServiceHelper.save(todo);
        }
        // The count is the number of member rows, so three rows put 3 into the %s.
        result.put("message", String.format(ResManager.loadKDString("已通知%s位成员进行利益关系澄清。", "SrcClarifyUtils_1", "scm-pds-common"), members.size()));
        return result;
    }
}
