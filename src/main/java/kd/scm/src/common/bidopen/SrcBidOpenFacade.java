package kd.scm.src.common.bidopen;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.enums.BidOpenStatusEnums;
import kd.scm.src.common.util.SrcAppCache;

/**
 * Bid opening: the project's bid-open suppliers (src_bidopensupplier, billid = the project) and its open status.
 */
public class SrcBidOpenFacade {

    /**
     * Hides the supplier column when the project hides supplier names (issupplierhide).
     */
    public static void hideSupplierName(IFormView view, long projectId) {
        DynamicObject project = BusinessDataServiceHelper.loadSingle(projectId, "src_project");
        if (project != null && project.getBoolean("issupplierhide")) {
            view.setVisible(Boolean.FALSE, "supplier");
        }
    }

    /**
     * Writes the entry rows of each supplier opening page of the bill (cached under its page id) back as the bill's
     * bid-open supplier records, one per supplier.
     */
    public static void saveSupOpenData(IFormView parentView) {
        long billId = SrmCommonUtil.getPkValue(parentView.getModel().getDataEntity());
        SrcAppCache.get("src_supplier_open").forEach((pageId, parent) -> {
            IFormView compView = parentView.getView(pageId);
            if (parent != parentView || compView == null) {
                return;
            }
            for (DynamicObject row : compView.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")) {
                QFilter filter = new QFilter("billid", "=", billId).and("supplier", "=", row.getLong("supplier"));
                DeleteServiceHelper.delete("src_bidopensupplier", filter.toArray());
                DynamicObject supplier = BusinessDataServiceHelper.newDynamicObject("src_bidopensupplier");
                DynamicObjectUtil.copy(row, supplier, Collections.singleton("id"));
                supplier.set("billid", billId);
                BusinessDataServiceHelper.save(supplier);
            }
        });
    }

    /**
     * Past the qualification audit (flag set), suppliers that failed it (isaptfail) are left out.
     */
    public static void addSupplierOpenFilter(QFilter filter, boolean afterAptitudeAudit) {
        if (afterAptitudeAudit) {
            filter.and("isaptfail", "!=", "1");
        }
    }

    /**
     * The project goes into bargaining.
     */
    public static void setProjectOpenStatus(long projectId) {
        DynamicObject project = BusinessDataServiceHelper.loadSingle(projectId, "src_project");
        project.set("openstatus", BidOpenStatusEnums.NEGOTIATE.getValue());
        BusinessDataServiceHelper.save(project);
    }
}
