package kd.scm.src;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.list.BillList;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.src.example.SourcingExample;

/**
 * Base of the job tests: an empty store for each test, and the host's part (forms opened through the form
 * metadata, data saved) as the example does it.
 */
public abstract class JobTest {

    @Before
    public void emptyStore() {
        BusinessDataServiceHelper.clear();
    }

    protected static DynamicObject save(String entityName, long id, Object... values) {
        return SourcingExample.save(entityName, id, values);
    }

    protected static DynamicObject row(DynamicObject obj, String entry, Object... values) {
        return SourcingExample.row(obj, entry, values);
    }

    protected static DynamicObject load(String entityName, long id) {
        return BusinessDataServiceHelper.loadSingle(id, entityName);
    }

    protected static FormView open(String formId, Object pk) {
        return FormView.open(SourcingExample.parameter(new BillShowParameter(), formId, pk), null);
    }

    protected static FormView openList(String formId, Object... selected) {
        FormView list = FormView.open(SourcingExample.parameter(new FormShowParameter(), formId, null), null);
        list.<BillList>getControl("billlistap").select(selected);
        return list;
    }

    /**
     * The one form the view has shown, checked by its form id.
     */
    protected static FormShowParameter shown(FormView view, String formId) {
        assertEquals(1, view.shownForms.size());
        FormShowParameter parameter = view.shownForms.get(0).getFormShowParameter();
        assertEquals(formId, parameter.getFormId());
        return parameter;
    }

    protected static List<Object> ids(DynamicObject[] rows) {
        return java.util.Arrays.stream(rows).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}
