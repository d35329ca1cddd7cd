/*
 * Opens the cost detail page for a clicked list row by looking up the row's purlist and passing it
 * as the page's custom parameter.
 */
package kd.scm.pds.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PdsCostDetailUtils {

    /**
     * Opens the cost detail query of the quote entry (purlist) of the clicked row.
     */
    public static void costDetailQuery(IFormView view, HyperLinkClickArgs args) {
        // Reads only the purlist of the clicked row's record, by its pk, from the list's own
        // entity.
        DynamicObject row = QueryServiceHelper.queryOne(view.getEntityId(), "purlist", new QFilter("id", "=", args.getRowPk()).toArray());
        // A pk with no stored record opens nothing.
        if (row != null) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("purlist", row.getLong("purlist"));
            OpenFormUtils.openDynamicPage(view, "src_costdetail", ShowType.MainNewTabPage, params, null);
        }
    }
}
