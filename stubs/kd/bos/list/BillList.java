// Stand-in for the host platform: the list control; the user selects rows, it shows the rows its view's filters pass.
package kd.bos.list;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillList extends Control {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void select(Object... pks) {
        selectedRows.clear();
        selectedRows.addAll(Arrays.asList(pks));
    }

    public DynamicObject[] getShownRows() {
        return BusinessDataServiceHelper.load(view.getEntityId(), "id", ((FormView) view).listFilters.toArray(new QFilter[0]));
    }
}
