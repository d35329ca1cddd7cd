package kd.scm.pds.formplugin.edit;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.util.TemplateUtil;

/**
 * Bill plug-in of a bill laid out by a component template: each component of the bill's template is shown as a
 * child form of the bill's view, its page id kept in the bill's page cache under the component key. A component's
 * own record carries parentid, the bill's id.
 */
public class PdsBillCompTplEdit extends AbstractBillPlugIn {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        long billId = SrmCommonUtil.getPkValue(getModel().getDataEntity());
        for (String compKey : TemplateUtil.getCompKeyListByTplEntry(getModel().getDataEntity(), true)) {
            DynamicObject comp = QueryServiceHelper.queryOne(compKey, "id", new QFilter("parentid", "=", billId).toArray());
            // A saved bill gets its component's record on first showing; an unsaved one shows a new record.
            if (comp == null && billId > 0) {
                comp = BusinessDataServiceHelper.newDynamicObject(compKey);
                comp.set("parentid", billId);
                BusinessDataServiceHelper.save(comp);
            }
            BillShowParameter parameter = new BillShowParameter();
            parameter.setFormId(compKey);
            parameter.setPkId(comp == null ? null : comp.getPkValue());
            parameter.setPageId(getView().getPageId() + compKey);
            parameter.getOpenStyle().setShowType(ShowType.InContainer);
            getView().getPageCache().put(compKey, parameter.getPageId());
            getView().showForm(parameter);
        }
    }
}
