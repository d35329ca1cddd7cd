package kd.scm.src.common.patternfilter;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Auction schemes (src_viescheme) that fit an auction rule: those of the rule's auction type (vietype).
 */
public class PatternFilterUtils {

    /**
     * Sets the best-fitting scheme, or clears it when none fits.
     */
    public static void setSchemeDefaultValue(IFormView view) {
        QFilter filter = getSchemeFilter(view);
        if (filter == null) {
            return;
        }
        DynamicObjectCollection schemes = QueryServiceHelper.query("src_viescheme", "id", filter.toArray(), "matchfield desc,priority,modifytime desc");
        view.getModel().setValue("scheme", schemes.isEmpty() ? null : BusinessDataServiceHelper.loadSingle(schemes.get(0).getPkValue(), "src_viescheme"));
    }

    /**
     * null while the rule has no auction type.
     */
    public static QFilter getSchemeFilter(IFormView view) {
        String vieType = view.getModel().getDataEntity().getString("vietype");
        return StringUtils.isBlank(vieType) ? null : new QFilter("vietype", "=", vieType);
    }
}
