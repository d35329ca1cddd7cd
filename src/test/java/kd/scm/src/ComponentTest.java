/*
 * Tests the components embedded in project and scorer-task views. It covers how supplier opening
 * orders, locks, caches and saves its rows, and how batch publishing in supplier selection
 * validates, messages and saves the parent project. It also covers the auction rule's defaults and
 * how it reacts to field changes. The helpers seed records with inherited save, row, load and open
 * methods and then open the parent form; its shownForms hold the components in template order.
 */
package kd.scm.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.src.common.util.SrcAppCache;

/**
 * The components shown inside a project or a scorer task.
 */
public class ComponentTest extends JobTest {

    /**
     * isdefault is true only for id 1, the id that supplierOpening uses, so the scorer task picks
     * that template up as its default.
     */
    private static DynamicObject template(long id, String... compKeys) {
        DynamicObject template = save("pds_template", id, "biznode", "scorertask", "isdefault", id == 1L);
        Arrays.stream(compKeys).forEach(compKey -> row(template, "entryentity", "compkey", compKey));
        BusinessDataServiceHelper.save(template);
        return template;
    }

    /**
     * Supplier 83 belongs to another bill (6) and supplier 84 is flagged isaptfail. The assertions
     * show that only 81 and 82 are loaded.
     */
    private static FormView supplierOpening() {
        template(1L, "src_supplieropendetail");
        save("src_project", 5L, "issupplierhide", true);
        save("src_scorertask", 5L, "billstatus", "A");
        save("src_bidopensupplier", 11L, "billid", 5L, "supplier", 81L, "rank", 2, "tecrank", 1);
        save("src_bidopensupplier", 12L, "billid", 5L, "supplier", 82L, "rank", 1, "tecrank", 2);
        save("src_bidopensupplier", 13L, "billid", 6L, "supplier", 83L, "rank", 0);
        save("src_bidopensupplier", 14L, "billid", 5L, "supplier", 84L, "rank", 3, "isaptfail", "1");
        return open("src_scorertask", 5L).shownForms.get(0);
    }

    /**
     * Supplier ids in entry-row order.
     */
    private static List<Long> suppliers(FormView view) {
        return view.getModel().getDataEntity().getDynamicObjectCollection("entryentity").stream()
                .map(row -> row.getLong("supplier")).collect(Collectors.toList());
    }

    @Test
    public void supplierOpeningLoadsTheProjectsSuppliersLocksThemAndSavesThemBack() {
        // With technical opening set, rows follow rank: 82 (rank 1) comes before 81 (rank 2).
        save("src_supplieropen", 21L, "billid", 5L, "istecopen", "1");
        FormView comp = supplierOpening();
        assertEquals(Arrays.asList(82L, 81L), suppliers(comp));
        // The component caches its parent view under region src_supplier_open and its own page id.
        assertEquals(comp.getParentView(), SrcAppCache.get("src_supplier_open").get(comp.getPageId()));
        // The supplier column is hidden because project 5 has issupplierhide set.
        assertEquals(Arrays.asList(false, false, false, false), Arrays.asList(comp.enabled.get("supopentype"),
                comp.enabled.get("isnoderank"), comp.enabled.get("rank[-1]"), comp.visible.get("supplier")));
        // Loading the rows must not mark the model as changed.
        assertFalse(comp.getModel().isDataChanged());

        // Row 0 is supplier 82, so the save is expected to write rank 9 back to record 12.
        comp.getModel().getEntryRowEntity("entryentity", 0).set("rank", 9);
        comp.invokeOperation("save");
        QFilter supplier = new QFilter("billid", "=", 5L).and("supplier", "=", 82L);
        assertEquals(9, QueryServiceHelper.queryOne("src_bidopensupplier", "rank", supplier.toArray()).get("rank"));
    }

    @Test
    public void supplierOpeningByNodeRankFollowsTheParentsOwnStage() {
        // With isnoderank on the detail and the business stage opened, rows follow tecrank: 81
        // (tecrank 1) comes before 82 (tecrank 2).
        save("src_supplieropendetail", 30L, "parentid", 5L, "isnoderank", true);
        save("src_supplieropen", 21L, "billid", 5L, "isbizopen", "1");
        FormView comp = supplierOpening();
        assertEquals(Arrays.asList(81L, 82L), suppliers(comp));
        // In this mode supopentype is left untouched, while isnoderank is still locked.
        assertNull(comp.enabled.get("supopentype"));
        assertEquals(false, comp.enabled.get("isnoderank"));
    }

    @Test
    public void batchPublishSavesTheProjectAndPublishesTheSelectedUnpublishedSuppliers() {
        // The flow has no biznode rows, so the batchpublish button is not hidden.
        DynamicObject flow = save("pds_flowconfig", 3L);
        save("src_project", 1L, "srctype", flow, "template", template(2L, "src_supplierselect"), "name", "P");
        DynamicObject select = save("src_supplierselect", 4L, "parentid", 1L);
        row(select, "entrysupplier", "supplier", save("bd_supplier", 81L), "publishstatus", "B");
        row(select, "entrysupplier", "supplier", save("bd_supplier", 82L));
        // The third row has no supplier.
        row(select, "entrysupplier");
        BusinessDataServiceHelper.save(select);
        FormView project = open("src_project", 1L);
        FormView comp = project.shownForms.get(0);
        assertNull(comp.visible.get("batchpublish"));
        EntryGrid grid = comp.getControl("entrysupplier");
        // The calls before the last one cover no selection, then a published row alone, then a
        // published row with the row that has no supplier.
        comp.invokeOperation("batchpublish");
        grid.select(0);
        comp.invokeOperation("batchpublish");
        grid.select(0, 2);
        comp.invokeOperation("batchpublish");
        DynamicObject projectData = project.getModel().getDataEntity();
        // The project is edited and then made invalid. Publishing saves the project first, so the
        // failed save keeps the stored name P and reports to the project's messages.
        projectData.set("name", "Q");
        projectData.set("srctype", null);
        grid.select(0, 1);
        comp.invokeOperation("batchpublish");
        assertEquals(Arrays.asList("error: srctype must be input."), project.messages);
        assertEquals("P", load("src_project", 1L).get("name"));
        // Once srctype is restored, the same selection publishes: row 1 turns B and the project is
        // saved with name Q.
        projectData.set("srctype", flow);
        comp.invokeOperation("batchpublish");
        assertEquals(Arrays.asList("message: 请选中供应商数据才能发标。", "message: 所选的数据都已发标，不能再次发标。",
                "message: 供应商为空的行不能发标。", "message: 发标成功。"), comp.messages);
        assertEquals("B", comp.getModel().getEntryRowEntity("entrysupplier", 1).get("publishstatus"));
        assertEquals("Q", load("src_project", 1L).get("name"));

        // Once the flow has a bidpublish node, a freshly opened project hides the button.
        row(flow, "entryentity", "biznode", "bidpublish");
        BusinessDataServiceHelper.save(flow);
        assertEquals(false, open("src_project", 1L).shownForms.get(0).visible.get("batchpublish"));
    }

    private static FormView auctionRule(String... otherCompKeys) {
        DynamicObject flow = save("pds_flowconfig", 3L, "tendency", "1", "isregioncontrol", true);
        DynamicObject template = template(2L, "src_vierule");
        Arrays.stream(otherCompKeys).forEach(compKey -> row(template, "entryentity", "compkey", compKey));
        BusinessDataServiceHelper.save(template);
        save("src_project", 1L, "billstatus", "A", "sourcetype", save("src_sourcetype", 4L, "number", "E"), "srctype", flow,
                "template", template, "org_tmp", save("bos_org", 5L, "basecurrency", save("bd_currency", 6L)));
        // There are two schemes for B, with matchfield 1 and 2, and one for A. The default is the
        // one with the highest matchfield within the rule's vietype.
        save("src_viescheme", 71L, "vietype", "B", "matchfield", 1);
        save("src_viescheme", 72L, "vietype", "B", "matchfield", 2);
        save("src_viescheme", 73L, "vietype", "A", "matchfield", 9);
        save("bos_parameter", 8L, "appid", "0DUM2+6E41IA", "paramkey", "submittype", "paramvalue", "1");
        return open("src_project", 1L).shownForms.get(0);
    }

    @Test
    public void auctionRuleTakesItsDefaultsFromTheProject() {
        FormView rule = auctionRule();
        DynamicObject data = rule.getModel().getDataEntity();
        // tendency and isregioncontrol come from the flow, and currency 6 from the org's base
        // currency. Scheme 72 is the B scheme with the higher matchfield.
        assertEquals(Arrays.asList("B", "1", new BigDecimal(100), 6L, 72L, "1", "1"), Arrays.asList(data.get("vietype"),
                data.get("tendency"), data.getBigDecimal("ratio_biz"), data.get("currency"), data.getLong("scheme"),
                data.get("isregioncontrol"), data.get("submittype")));
        assertEquals(false, rule.visible.get("entryentityturns"));
        assertEquals("scheme", rule.<FieldEdit>getControl("scheme").getFieldKey());

        // With base, rule and bid-open components also on the template, the rule leaves tendency
        // empty, unbinds those five fields and hides taxtype.
        FormView withComponents = auctionRule("src_project_base", "src_project_rule", "src_bidopen_config");
        assertNull(withComponents.getModel().getDataEntity().get("tendency"));
        for (String key : Arrays.asList("tendency", "taxtype", "scheme", "winerqty", "ratio_biz")) {
            assertNull(key, withComponents.<FieldEdit>getControl(key).getFieldKey());
        }
        assertFalse(withComponents.<FieldEdit>getControl("taxtype").isVisible());
    }

    @Test
    public void auctionRuleFollowsItsFieldChanges() {
        FormView rule = auctionRule();
        DynamicObject data = rule.getModel().getDataEntity();
        // Switching to A narrows tendency to two choices and moves the scheme to 73, the only A
        // scheme.
        rule.getModel().setValue("vietype", "A");
        assertEquals("[1=只允许降价, 3=允许加价或降价。]", rule.<ComboEdit>getControl("tendency").getComboItems().toString());
        assertEquals(73L, data.getLong("scheme"));

        assertFalse(rule.<DateTimeEdit>getControl("planopendate").isMustInput());
        rule.getModel().setValue("autoconfirm", true);
        assertTrue(rule.<DateTimeEdit>getControl("planopendate").isMustInput());

        // A past time is rejected: the value stays null and exactly one message appears.
        rule.getModel().setValue("planopendate", new GregorianCalendar(2000, 5, 1, 12, 0).getTime());
        assertNull(data.get("planopendate"));
        assertEquals(1, rule.messages.size());
        assertTrue(rule.messages.get(0).startsWith("message: 预计竞价开始时间(2000-06-01 12:00:00)应大于当前时间("));
        Date later = new Date(System.currentTimeMillis() + 3600000L);
        // A time an hour ahead is accepted and adds no message.
        rule.getModel().setValue("planopendate", later);
        assertEquals(later, data.get("planopendate"));
        assertEquals(1, rule.messages.size());

        // The picker uses the same ordering as the default lookup and filters on the current
        // vietype A, so 73 passes and 72 does not.
        ListShowParameter picker = rule.<BasedataEdit>getControl("scheme").showF7();
        assertEquals("matchfield desc,priority,modifytime desc", picker.getListFilterParameter().getOrderBy());
        QFilter schemeFilter = picker.getListFilterParameter().getQFilters().get(0);
        assertTrue(schemeFilter.test(load("src_viescheme", 73L)));
        assertFalse(schemeFilter.test(load("src_viescheme", 72L)));
    }
}
