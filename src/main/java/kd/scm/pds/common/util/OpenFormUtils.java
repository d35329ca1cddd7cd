/*
 * Opens list, dynamic and bill pages from a view. Each public method builds the matching show
 * parameter and adds what its page kind needs, such as the list filter or the bill's pk and
 * status. It then hands the parameter to show, which sets the form id, show type, custom
 * parameters and close callback before the view shows the form.
 */
package kd.scm.pds.common.util;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * Builds the show parameter of a page and shows it from the view.
 */
public class OpenFormUtils {

    public static void openListPage(IFormView view, String formId, ShowType showType, Map<String, Object> params, QFilter filter,
                                    CloseCallBack closeCallBack) {
        ListShowParameter parameter = new ListShowParameter();
        // With a null filter, no filter is added to the list parameter.
        if (filter != null) {
            parameter.getListFilterParameter().getQFilters().add(filter);
        }
        show(view, parameter, formId, showType, params, closeCallBack);
    }

    public static void openDynamicPage(IFormView view, String formId, ShowType showType, Map<String, Object> params,
                                       CloseCallBack closeCallBack) {
        show(view, new FormShowParameter(), formId, showType, params, closeCallBack);
    }

    public static void openBillPage(IFormView view, String formId, Object pkId, BillOperationStatus status, ShowType showType,
                                    Map<String, Object> params, CloseCallBack closeCallBack) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pkId);
        parameter.setBillStatus(status);
        show(view, parameter, formId, showType, params, closeCallBack);
    }

    private static void show(IFormView view, FormShowParameter parameter, String formId, ShowType showType,
                             Map<String, Object> params, CloseCallBack closeCallBack) {
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        // Null params keep whatever custom parameters the new show parameter already has rather
        // than replacing them.
        if (params != null) {
            parameter.setCustomParams(params);
        }
        parameter.setCloseCallBack(closeCallBack);
        // Nothing is shown until this call, so every setting above must come before it.
        view.showForm(parameter);
    }
}
