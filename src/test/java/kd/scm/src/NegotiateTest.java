/*
 * Checks how bargaining bills are made, first through SrcNegotiateFacade and
 * SrcCreateNegotiateService on stored projects and quote rows, then from a negotiation form shown
 * as a child of a project or bill view. Quotes come from the quote helper, all on component P1.
 * The facade results are ExtPluginContext objects read for success, message and bill id, and
 * purlists reads back which quote rows a stored bill holds.
 */
package kd.scm.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.src.example.SourcingExample;
import kd.scm.src.formplugin.negotiate.SrcCreateNegotiateService;
import kd.scm.src.formplugin.negotiate.SrcNegotiateFacade;

/**
 * Bargaining bills, created through the facade and from a negotiation form.
 */
public class NegotiateTest extends JobTest {

    /**
     * Each call saves component 5 again, so all quotes share number P1, with price 2 and amount
     * 20.
     */
    private static DynamicObject quote(long id, DynamicObject project, String status) {
        return save("src_purlistf7", id, "project", project, "entrystatus", status, "compkey", save("bd_component", 5L, "number", "P1"),
                "price", 2, "amount", 20);
    }

    private static FormView negotiationForm(FormView parent) {
        parent.showForm(SourcingExample.parameter(new FormShowParameter(), "src_negotiatepurlist", null));
        return parent.shownForms.get(parent.shownForms.size() - 1);
    }

    private static Set<Long> purlists(long billId) {
        return load("src_negotiatebill", billId).getDynamicObjectCollection("entryentity").stream()
                .map(row -> row.getLong("purlist")).collect(Collectors.toSet());
    }

    @Test
    public void createNegBillStartsANewTurnForAnEndedBillAndUpdatesAnOpenOneInPlace() {
        DynamicObject project = save("src_project", 1L, "openstatus", "4");
        quote(11L, project, "D");
        ExtPluginContext context = SrcNegotiateFacade.createNegBill(1L, null);
        assertTrue(context.isSucced());
        assertEquals("1", load("src_negotiatebill", context.getBillId()).get("turns"));
        long billId = context.getBillId();
        // Each entry is a list of field and value pairs that ends the last bill, giving four ways.
        // The pass for turn n applies endings[n - 2], so turn 2 follows bizstatus C and turn 5
        // follows a type 3 bill in status C.
        Object[][] endings = {{"bizstatus", "C"}, {"bizstatus", "D"}, {"deadline", new Date(0)}, {"negotiatetype", "3", "billstatus", "C"}};
        for (int turn = 2; turn <= 5; turn++) {
            DynamicObject last = load("src_negotiatebill", billId);
            Object[] ending = endings[turn - 2];
            for (int i = 0; i < ending.length; i += 2) {
                last.set((String) ending[i], ending[i + 1]);
            }
            BusinessDataServiceHelper.save(last);
            // Creating a bill moves the project's openstatus to "5", as the form test below
            // checks, so it is set back to 4 before each turn.
            save("src_project", 1L, "openstatus", "4");
            context = SrcNegotiateFacade.createNegBill(1L, null);
            assertNotEquals(billId, context.getBillId());
            billId = context.getBillId();
            assertEquals(String.valueOf(turn), load("src_negotiatebill", billId).get("turns"));
        }
        assertEquals("3", load("src_negotiatebill", billId).get("negotiatetype"));

        save("src_project", 1L, "openstatus", "4");
        DynamicObject chosen = quote(12L, project, "D");
        // The turn-5 bill is left open, so passing quote 12 updates that bill in place, and it
        // then holds quotes 11 and 12.
        context = SrcNegotiateFacade.createNegBill(1L, Collections.singletonList(chosen));
        assertEquals(billId, context.getBillId());
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)), purlists(billId));
    }

    @Test
    public void verifyAndPrepareLetOnlyOpenedProjectsThroughWithTheirFilteredOpenedEntries() {
        DynamicObject project = save("src_project", 1L, "openstatus", "5");
        // With openstatus 5 and a bill already marked isquotebidopen, the facade refuses with the
        // not-opened message.
        save("src_negotiatebill", 2L, "project", project, "isquotebidopen", true);
        ExtPluginContext context = SrcNegotiateFacade.createNegBill(1L, null);
        assertFalse(context.isSucced());
        assertEquals("只有已开商务标或已全部开标的寻源项目，才允许发起议价。", context.getMessage());

        save("src_project", 1L, "openstatus", "3");
        // Openstatus 3 passes that check, but the only quote is in status B, so no entry
        // qualifies.
        quote(11L, project, "B");
        context = SrcNegotiateFacade.createNegBill(1L, null);
        assertEquals("没有符合条件的报价单分录，无法创建议价单。", context.getMessage());

        quote(12L, project, "D");
        quote(13L, project, "D");
        quote(14L, save("src_project", 3L), "D");
        // An extra filter numbered negotiate001 keeps rows with id above 12. Of the quotes, 11 is
        // in status B, 12 fails the filter and 14 belongs to project 3, so only 13 is left under
        // P1.
        save("pds_extfilter", 6L, "number", "negotiate001", "property", "id", "compare", ">", "value", "12");
        context = new ExtPluginContext();
        context.setProjectId(1L);
        new SrcCreateNegotiateService().prepareData(context);
        assertEquals(Collections.singletonList(13L), context.getObjsMap().get("P1").stream().map(DynamicObject::getPkValue)
                .collect(Collectors.toList()));
    }

    @Test
    public void negotiationFormAddsItsSelectedQuoteRowsAndPreparesThemForSave() {
        save("src_project", 1L, "openstatus", "4", "exrate", 7);
        FormView form = negotiationForm(open("src_project", 1L));
        DynamicObject p1 = save("bd_component", 5L, "number", "P1");
        row(form.getModel().getDataEntity(), "entryentity", "id", 11L, "compkey", p1);
        row(form.getModel().getDataEntity(), "entryentity", "id", 12L, "compkey", p1);
        // Only the second row, quote 12, is selected, and only it reaches the bill.
        form.<EntryGrid>getControl("entryentity").select(1);
        ExtPluginContext context = SrcNegotiateFacade.addNegBill(form, "addnegbill");
        assertTrue(context.isSucced());
        assertEquals(Collections.singleton(12L), purlists(context.getBillId()));
        assertEquals(true, form.visible.get("viewnegbill"));
        assertEquals(String.valueOf(context.getBillId()), form.getPageCache().get("billid"));
        assertEquals("5", load("src_project", 1L).get("openstatus"));

        FormView bill = open("src_negotiatebill", context.getBillId());
        FormView entries = negotiationForm(bill);
        ExtPluginContext empty = SrcNegotiateFacade.beforeSaveHandle(entries, "save");
        assertEquals(Arrays.asList(false, "议价单信息为空,不允许保存/提交。"), Arrays.asList(empty.isSucced(), empty.getMessage()));
        DynamicObject row = row(entries.getModel().getDataEntity(), "entryentity", "price", 2, "amount", 20);
        assertTrue(SrcNegotiateFacade.beforeSaveHandle(entries, "save").isSucced());
        // At this point the row gets billtype "3" and no local price.
        assertEquals(Arrays.asList("3", null), Arrays.asList(row.get("billtype"), row.get("localprice")));
        bill.getModel().getDataEntity().set("negotiatetype", "3");
        entries.getModel().getDataEntity().set("negotiatetype", "4");
        SrcNegotiateFacade.beforeSaveHandle(entries, "save");
        // Once the form's negotiatetype is 4, the row takes billtype "4" from the form rather than
        // "3" from the bill. It also gets local values at rate 7: price 2 gives 14 and amount 20
        // gives 140.
        assertEquals(Arrays.asList("4", new BigDecimal(14), new BigDecimal(140)),
                Arrays.asList(row.get("billtype"), row.get("localprice"), row.get("localamount")));

        // Under the operation keys init and verify, both calls report success with no message.
        for (ExtPluginContext unregistered : Arrays.asList(SrcNegotiateFacade.prepareData(entries, "init"),
                SrcNegotiateFacade.addNegBillVerify(entries, "verify"))) {
            assertEquals(Arrays.asList(true, null), Arrays.asList(unregistered.isSucced(), unregistered.getMessage()));
        }
    }
}
