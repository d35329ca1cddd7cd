/*
 * Turns a hyperlink click on a list's bill number column into opening a bill in view status in a
 * new main tab: the bill whose id the clicked row stores in a given field.
 */
package kd.scm.pds.common.util;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PdsHyperLinkUtils {

    /**
     * A click on the bill number field opens, for view, the bill that the row's source field holds.
     */
    public static void listOpenFormByBillId(IFormView view, HyperLinkClickArgs args, String billNoField, String sourceField,
                                            String formId) {
        // Clicks on other fields do nothing here.
        if (!billNoField.equals(args.getFieldName())) {
            return;
        }
        DynamicObject row = QueryServiceHelper.queryOne(view.getEntityId(), sourceField, new QFilter("id", "=", args.getRowPk()).toArray());
        // A missing row, or an id of 0 or less, opens nothing.
        if (row != null && row.getLong(sourceField) > 0) {
            OpenFormUtils.openBillPage(view, formId, row.getLong(sourceField), BillOperationStatus.VIEW, ShowType.MainNewTabPage, null, null);
        }
    }
}
