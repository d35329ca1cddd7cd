package kd.scm.src.common.calc;

import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SrcCalcHelper {

    /**
     * A calculation context of the project, at the project's exchange rate (exrate). The entity, the global context
     * and the flag take no part in the local amount calculation.
     */
    public static SrcCalcContext createContext(String entityName, long projectId, SrcGlobalCalcContext globalContext, boolean flag) {
        return new SrcCalcContext(BusinessDataServiceHelper.loadSingle(projectId, "src_project").getBigDecimal("exrate"));
    }

    public static SrcCalcLocalAmount getCalcLocalAmountInstance() {
        return new SrcCalcLocalAmount();
    }
}
