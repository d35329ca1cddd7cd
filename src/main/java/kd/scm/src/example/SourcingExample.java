/*
 * Walks through the sourcing plug-ins from end to end. seed() stores a linked data set: source
 * type, flow, templates, project, scorer task, suppliers, a quote, compare results and an
 * evaluation scheme. main() then opens, in turn, the project list, the compare tool list, the
 * project bill, the scorer task and the evaluation scheme. On each it drives clicks, row
 * selections and field changes, and print() reports the messages and the child forms each one
 * opened. The save, row and fill helpers build records from alternating field-name and value
 * arguments.
 */
package kd.scm.src.example;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.BillList;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.src.formplugin.negotiate.SrcNegotiateFacade;

/**
 * The start: does the host's part and no more. It puts a small data set into the host stand-in's store, opens the
 * plug-ins' forms, performs a user's main action on each and prints what came back.
 */
public class SourcingExample {

    public static void main(String[] args) {
        // User 7 is the creator of compare result 601 and the member on the project's member row,
        // so filters on the current user find those records.
        RequestContext.get().setCurrUserId(7L);
        DynamicObject project = seed();

        FormShowParameter listParameter = parameter(new FormShowParameter(), "src_project_list", null);
        // E is the number of the seeded source type 1.
        listParameter.getCustomParams().put("sourcetype", "E");
        FormView projectList = FormView.open(listParameter, null);
        // Selecting the project first gives the list buttons below a row to act on.
        projectList.<BillList>getControl("billlistap").select(project.getPkValue());
        projectList.click("bidchange");
        projectList.click("negotiate");
        projectList.click("copyproject");
        projectList.click("addnew");
        projectList.hyperLinkClick(project.getPkValue(), "source_billno");
        print("project list", projectList);

        FormView compareList = FormView.open(parameter(new FormShowParameter(), "src_comparetool_list", null), null);
        // Of the two seeded results only 601 has creator 7, so the current-user filter should
        // leave one row.
        System.out.println("compare tool list shows " + compareList.<BillList>getControl("billlistap").getShownRows().length + " row(s)");
        compareList.<BillList>getControl("billlistap").select(601L);
        compareList.invokeOperation("quotetendency");
        print("compare tool list", compareList);

        FormView projectView = FormView.open(parameter(new BillShowParameter(), "src_project", project.getPkValue()), null);
        // The project template lists the auction rule first and supplier selection second, so
        // shownForms index 0 and index 1 are those two components.
        FormView rule = projectView.shownForms.get(0);
        DynamicObject ruleData = rule.getModel().getDataEntity();
        System.out.println("auction rule: vietype " + ruleData.get("vietype") + ", tendency " + ruleData.get("tendency") + ", ratio_biz "
                + ruleData.get("ratio_biz") + ", currency " + ruleData.get("currency") + ", scheme " + ruleData.getLong("scheme")
                + ", isregioncontrol " + ruleData.get("isregioncontrol") + ", submittype " + ruleData.get("submittype"));
        // Changing vietype runs the rule's change handling, which reloads the tendency choices and
        // the default scheme.
        rule.getModel().setValue("vietype", "B");
        System.out.println("tendency options after vietype B: " + rule.<ComboEdit>getControl("tendency").getComboItems());
        // Epoch time lies in the past, so the rule is expected to reject it with a message and
        // leave the field empty.
        rule.getModel().setValue("planopendate", new Date(0));
        print("auction rule", rule);
        FormView supplierSelect = projectView.shownForms.get(1);
        // Row 0 is supplier A, already published (status B). Row 1 is supplier B, still
        // unpublished (status A).
        supplierSelect.<EntryGrid>getControl("entrysupplier").select(0, 1);
        supplierSelect.invokeOperation("batchpublish");
        print("supplier selection", supplierSelect);

        FormView scorerTask = FormView.open(parameter(new BillShowParameter(), "src_scorertask", project.getPkValue()), null);
        FormView supplierOpen = scorerTask.shownForms.get(0);
        supplierOpen.getModel().getDataEntity().getDynamicObjectCollection("entryentity").forEach(row -> System.out.println(
                "supplier opening row: supplier " + row.getLong("supplier") + ", rank " + row.get("rank")));
        // enabled and visible record the lock and visibility states that the component set.
        System.out.println("supplier opening locks: " + supplierOpen.enabled + ", hidden: " + supplierOpen.visible);
        scorerTask.click("notify");
        // Answers Yes to the confirmation that the notify click is expected to raise.
        scorerTask.answerConfirm(MessageBoxResult.Yes);
        scorerTask.invokeOperation("scoreanalyse");
        print("scorer task", scorerTask);

        FormView scheme = FormView.open(parameter(new BillShowParameter(), "src_evalscheme", 801L), null);
        scheme.<EntryGrid>getControl("entryentity").select(0);
        scheme.invokeOperation("indexrule");
        Map<String, Object> rule0 = new HashMap<>();
        rule0.put("indexrule", "price * 0.6");
        rule0.put("maxvalue", 60);
        // Closing the child form with a map hands its values back to the scheme, which is expected
        // to carry the rule text and maximum into the selected row.
        scheme.shownForms.get(0).close(rule0);
        print("evaluation scheme", scheme);
        DynamicObject schemeData = scheme.getModel().getDataEntity();
        System.out.println("scheme values: indexrule " + schemeData.get("indexrule") + ", isopinion " + schemeData.get("isopinion")
                + ", score " + schemeData.get("score"));

        // Calls the negotiation facade directly, with no view, for project 101.
        ExtPluginContext context = SrcNegotiateFacade.createNegBill(project.getLong("id"), null);
        System.out.println("facade createNegBill: succeeded " + context.isSucced() + ", bill " + context.getBillId() + ", "
                + context.getMessage());
    }

    /**
     * The method is generic so the caller keeps the concrete parameter type. The pk is applied
     * only to bill parameters and is ignored for list or plain forms.
     */
    public static <T extends FormShowParameter> T parameter(T parameter, String formId, Object pk) {
        parameter.setFormId(formId);
        if (parameter instanceof BillShowParameter) {
            ((BillShowParameter) parameter).setPkId(pk);
        }
        return parameter;
    }

    private static void print(String title, FormView view) {
        System.out.println("== " + title);
        view.messages.forEach(message -> System.out.println("  " + message));
        // Prints each child form's form id, custom parameters and data pk.
        view.shownForms.forEach(shown -> System.out.println("  opened " + shown.getFormShowParameter().getFormId() + " "
                + shown.getFormShowParameter().getCustomParams() + ", id " + shown.getModel().getDataEntity().getPkValue()));
    }

    /**
     * Ids are fixed so later steps can name records directly, such as 601, 801 and the rows under
     * billid 101. Entry rows added with row() are stored only by the explicit save that follows
     * them.
     */
    private static DynamicObject seed() {
        DynamicObject sourceType = save("src_sourcetype", 1L, "number", "E");
        // tendency 1 and isregioncontrol true are the flow values the auction rule takes as its
        // defaults.
        DynamicObject flow = save("pds_flowconfig", 11L, "sourcetype", sourceType, "tendency", "1", "isregioncontrol", true);
        row(flow, "entryentity", "biznode", "scorertask");
        BusinessDataServiceHelper.save(flow);
        DynamicObject projectTemplate = save("pds_template", 21L, "biznode", "project");
        row(projectTemplate, "entryentity", "compkey", "src_vierule");
        row(projectTemplate, "entryentity", "compkey", "src_supplierselect");
        BusinessDataServiceHelper.save(projectTemplate);
        // Marked as the default template for the scorertask node, so the scorer task's components
        // come from it.
        DynamicObject taskTemplate = save("pds_template", 22L, "biznode", "scorertask", "isdefault", true);
        row(taskTemplate, "entryentity", "compkey", "src_supplieropendetail");
        BusinessDataServiceHelper.save(taskTemplate);
        DynamicObject org = save("bos_org", 31L, "basecurrency", save("bd_currency", 41L, "number", "CNY"));
        save("src_demand", 51L, "billno", "DM-001");
        // issupplierhide true makes the supplier opening component hide the supplier column.
        DynamicObject project = save("src_project", 101L, "billstatus", "A", "openstatus", "3", "sourcetype", sourceType,
                "srctype", flow, "template", projectTemplate, "org_tmp", org, "exrate", 7, "issupplierhide", true,
                "source", 51L, "source_billno", "DM-001");
        // The scorer task shares id 101 with the project, and the opening records below link to it
        // through billid 101.
        save("src_scorertask", 101L, "billstatus", "A");
        // This is the only scheme for vietype B, so it becomes the rule's default scheme.
        save("src_viescheme", 71L, "vietype", "B", "matchfield", 2, "priority", 1);
        save("bos_parameter", 72L, "appid", "0DUM2+6E41IA", "paramkey", "submittype", "paramvalue", "1");
        DynamicObject supplierA = save("bd_supplier", 81L, "name", "Supplier A");
        DynamicObject supplierB = save("bd_supplier", 82L, "name", "Supplier B");
        // Supplier B holds rank 1 and supplier A holds rank 2, so with technical opening set the
        // opening rows list B first.
        save("src_bidopensupplier", 91L, "billid", 101L, "supplier", supplierA, "rank", 2, "tecrank", 1);
        save("src_bidopensupplier", 92L, "billid", 101L, "supplier", supplierB, "rank", 1, "tecrank", 2);
        save("src_supplieropen", 93L, "billid", 101L, "istecopen", "1");
        save("src_project_man", 94L, "project", 101L, "user", 7L);
        DynamicObject component = save("bd_component", 95L, "number", "P1");
        DynamicObject quote = save("src_purlistf7", 96L, "project", project, "entrystatus", "D", "compkey", component, "supplier", supplierA, "price", 10);
        // Two compare results exist for the same quote, by users 7 and 8; only the first passes
        // the current-user filter.
        save("src_comparetool", 601L, "project", project, "purlist", quote, "creator", 7L);
        save("src_comparetool", 602L, "project", project, "purlist", quote, "creator", 8L);
        DynamicObject select = save("src_supplierselect", 97L, "parentid", 101L);
        row(select, "entrysupplier", "supplier", supplierA, "publishstatus", "B");
        row(select, "entrysupplier", "supplier", supplierB, "publishstatus", "A");
        BusinessDataServiceHelper.save(select);
        DynamicObject scheme = save("src_evalscheme", 801L);
        row(scheme, "entryentity", "indexlib", save("src_indexlib", 802L));
        BusinessDataServiceHelper.save(scheme);
        return project;
    }

    /**
     * Creates, fills and stores a record with a fixed id and returns it in memory, so rows added
     * to it later need another save.
     */
    public static DynamicObject save(String entityName, long id, Object... values) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityName);
        obj.set("id", id);
        fill(obj, values);
        BusinessDataServiceHelper.save(obj);
        return obj;
    }

    /**
     * Adds the entry row in memory only; nothing is saved here.
     */
    public static DynamicObject row(DynamicObject obj, String entry, Object... values) {
        DynamicObject row = new DynamicObject(entry);
        fill(row, values);
        obj.getDynamicObjectCollection(entry).add(row);
        return row;
    }

    private static void fill(DynamicObject obj, Object... values) {
        // Values alternate between name and value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a name that is not a String throws
        // ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
    }
}
