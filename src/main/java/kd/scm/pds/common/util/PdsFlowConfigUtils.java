package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PdsFlowConfigUtils {

    /**
     * Whether the project's sourcing flow (srctype, a pds_flowconfig) has a node of that business node.
     */
    public static boolean existsSpecificNode(DynamicObject project, String bizNode) {
        DynamicObject flow = project.getDynamicObject("srctype");
        DynamicObject config = flow == null ? null : BusinessDataServiceHelper.loadSingle(flow.getPkValue(), "pds_flowconfig");
        return config != null && config.getDynamicObjectCollection("entryentity").stream()
                .anyMatch(node -> bizNode.equals(node.getString("biznode")));
    }
}
