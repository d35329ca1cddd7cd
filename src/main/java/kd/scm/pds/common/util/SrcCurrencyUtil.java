package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.SrmCommonUtil;

public class SrcCurrencyUtil {

    /**
     * The id of the organisation's base currency, or null when the organisation is unknown or has none.
     */
    public static Object getBaseCurrIdByOrg(Object orgPk) {
        DynamicObject org = BusinessDataServiceHelper.loadSingle(orgPk, "bos_org");
        long currencyId = org == null ? 0L : SrmCommonUtil.getPkValue(org.getDynamicObject("basecurrency"));
        return currencyId == 0L ? null : currencyId;
    }
}
