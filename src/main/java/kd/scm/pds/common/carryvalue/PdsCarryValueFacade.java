package kd.scm.pds.common.carryvalue;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.scm.src.common.util.SrcComponentUtil;

public class PdsCarryValueFacade {

    /**
     * Carries the values of the record in the bill's source field into the blank fields of the same name of each
     * component shown in the bill.
     */
    public static void carryValueToComponent(IFormView parentView, String sourceField, List<String> compKeys) {
        DynamicObject source = parentView.getModel().getDataEntity().getDynamicObject(sourceField);
        if (source == null) {
            return;
        }
        for (String compKey : compKeys) {
            IFormView compView = SrcComponentUtil.getComponentView(parentView, compKey);
            if (compView == null) {
                continue;
            }
            for (String key : source.getKeys()) {
                Object value = source.get(key);
                if (!"id".equals(key) && !(value instanceof DynamicObjectCollection)
                        && StringUtils.isBlank(compView.getModel().getValue(key))) {
                    compView.getModel().setValue(key, value);
                }
            }
        }
    }
}
