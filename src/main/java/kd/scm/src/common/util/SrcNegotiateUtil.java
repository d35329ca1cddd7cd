package kd.scm.src.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.pds.common.util.PdsCommonUtils;

/**
 * Bargaining bills: a bill of a project and a turn, whose entry holds the quote entries bargained over (purlist).
 */
public class SrcNegotiateUtil {

    /**
     * The quote rows selected in the view's entry, grouped by component key.
     */
    public static Map<String, List<DynamicObject>> getQuoteData(IFormView view) {
        EntryGrid grid = view.getControl("entryentity");
        List<DynamicObject> rows = new ArrayList<>();
        for (int row : grid.getSelectRows()) {
            rows.add(view.getModel().getEntryRowEntity("entryentity", row));
        }
        return rows.stream().collect(Collectors.groupingBy(row -> row.getString("compkey.number")));
    }

    /**
     * The latest bill that passes the filter, or null.
     */
    public static DynamicObject getQuoteBill(String entityName, QFilter filter) {
        DynamicObjectCollection bills = QueryServiceHelper.query(entityName, "id", filter.toArray(), "id desc");
        return bills.isEmpty() ? null : BusinessDataServiceHelper.loadSingle(bills.get(0).getPkValue(), entityName);
    }

    /**
     * Creates a saved bill of the next turn after the given one for the project, from the quote entries.
     *
     * @return the new bill's id; empty, with the reason in errorMessage, when there are no quote entries
     */
    public static String createNegotiateBill(DynamicObject lastBill, Map<String, List<DynamicObject>> data, String formId,
                                             String sourcePk, String turns, StringBuilder errorMessage) {
        if (data == null || data.isEmpty()) {
            errorMessage.append(ResManager.loadKDString("没有可议价的报价数据。", "SrcNegotiateUtil_0", "scm-src-common"));
            return "";
        }
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(formId);
        bill.set("project", BusinessDataServiceHelper.loadSingle(sourcePk, "src_project"));
        bill.set("turns", String.valueOf(PdsCommonUtils.object2Long(turns) + 1));
        bill.set("negotiatetype", lastBill == null ? null : lastBill.get("negotiatetype"));
        bill.set("billstatus", BillStatusEnum.SAVE.getVal());
        bill.set("bizstatus", BillStatusEnum.SAVE.getVal());
        bill.set("isreplenish", "0");
        bill.set("isquotebidopen", false);
        setMultiquotecomdata(bill, data);
        return bill.getString("id");
    }

    /**
     * Adds the quote entries the bill does not hold yet to its entry, and saves it.
     */
    public static void setMultiquotecomdata(DynamicObject bill, Map<String, List<DynamicObject>> data) {
        DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
        Set<Long> purlistIds = entry.stream().map(row -> row.getLong("purlist")).collect(Collectors.toSet());
        data.values().forEach(quotes -> quotes.stream().filter(quote -> purlistIds.add(quote.getLong("id"))).forEach(quote -> {
            DynamicObject row = new DynamicObject("entryentity");
            DynamicObjectUtil.copy(quote, row, Collections.singleton("id"));
            row.set("purlist", quote.getLong("id"));
            entry.add(row);
        }));
        BusinessDataServiceHelper.save(bill);
    }
}
