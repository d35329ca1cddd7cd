package kd.scm.src.common.calc;

import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SrcCalcHelper {

    /**
     * A calculation context of the project, at the project's exchange rate (exrate).
     */
    public static SrcCalcContext createContext(String entityName, long projectId, SrcGlobalCalcContext globalContext, boolean loadPurlist) {
        return new SrcCalcContext(BusinessDataServiceHelper.loadSingle(projectId, "src_project").getBigDecimal("exrate"));
    }

    public static SrcCalcLocalAmount getCalcLocalAmountInstance() {
        return new SrcCalcLocalAmount();
    }
}
