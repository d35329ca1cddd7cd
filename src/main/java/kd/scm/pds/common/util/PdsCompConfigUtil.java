package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.SrmCommonUtil;

/**
 * How a component stands to the bill it is shown in.
 */
public class PdsCompConfigUtil {

    public static boolean parentIsProject(IFormView view) {
        return view.getParentView() != null && "src_project".equals(view.getParentView().getEntityId());
    }

    /**
     * Whether the parent bill's template differs from the one it was last saved with (a new bill has none saved).
     */
    public static boolean isTemplateChanged(IFormView view) {
        IFormView parentView = view.getParentView();
        DynamicObject bill = parentView.getModel().getDataEntity();
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(bill.getLong("id"), parentView.getEntityId());
        long savedTemplate = saved == null ? 0L : SrmCommonUtil.getPkValue(saved.getDynamicObject("template"));
        return savedTemplate != SrmCommonUtil.getPkValue(bill.getDynamicObject("template"));
    }
}
