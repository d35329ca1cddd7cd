/*
 * Covers the buttons and links of the project list and the compare tool list. Each test opens a
 * list, either with selected primary keys through openList or directly with its own custom
 * parameters. It then acts on the list and checks the one child form it shows, the messages it
 * records, or the store.
 */
package kd.scm.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.scm.src.example.SourcingExample;

/**
 * The project list and the compare tool list.
 */
public class ProjectListTest extends JobTest {

    @Test
    public void addNewOpensANewProjectOfTheListsSourceTypeForView() {
        save("src_sourcetype", 1L, "number", "E");
        FormShowParameter parameter = SourcingExample.parameter(new FormShowParameter(), "src_project_list", null);
        // The list carries the source type's number, E; the new project stores a reference to that
        // type, read back as id 1.
        parameter.getCustomParams().put("sourcetype", "E");
        FormView list = FormView.open(parameter, null);
        list.click("addnew");
        BillShowParameter opened = (BillShowParameter) shown(list, "src_project");
        assertEquals(BillOperationStatus.VIEW, opened.getBillStatus());
        assertEquals(1L, load("src_project", (Long) opened.getPkId()).getLong("sourcetype"));

        FormView noSourceType = openList("src_project_list");
        noSourceType.click("addnew");
        // Without a sourcetype parameter, addnew shows nothing.
        assertTrue(noSourceType.shownForms.isEmpty());
    }

    @Test
    public void bidChangeOpensANewChangeBillUnlessOneIsUnprocessed() {
        // A change bill in status C does not block a new one, which opens with no key and with
        // project 1 as a parameter.
        save("src_bidchange", 2L, "project", 1L, "billstatus", "C");
        FormView list = openList("src_project_list", 1L);
        list.click("bidchange");
        BillShowParameter opened = (BillShowParameter) shown(list, "src_bidchange");
        assertNull(opened.getPkId());
        assertEquals(1L, opened.getCustomParam("project"));

        // A second change bill in status B does block it, giving a message instead of a form; a
        // fresh list is opened for the retry.
        save("src_bidchange", 3L, "project", 1L, "billstatus", "B");
        FormView again = openList("src_project_list", 1L);
        again.click("bidchange");
        assertTrue(again.shownForms.isEmpty());
        assertEquals(Collections.singletonList("message: 该寻源项目已有未处理的变更单,请先处理。"), again.messages);
    }

    @Test
    public void changeQueryOpensModallyWithTheProject() {
        FormView list = openList("src_project_list", 1L);
        list.click("changequery");
        FormShowParameter opened = shown(list, "src_changequery");
        assertEquals(ShowType.Modal, opened.getOpenStyle().getShowType());
        assertEquals(1L, opened.getCustomParam("projectid"));
    }

    @Test
    public void deleteIsRefusedWhileASelectedProjectIsSubmittedOrAudited() {
        save("src_project", 1L, "billstatus", "A");
        save("src_project", 2L, "billstatus", "B");
        save("src_project", 3L, "billstatus", "C");
        FormView list = openList("src_project_list", 1L, 2L, 3L);
        // Projects 2 and 3 each add one error, and project 1, in status A, is not deleted either,
        // so one refused selection stops the whole delete.
        list.invokeOperation("delete");
        assertEquals(Collections.nCopies(2, "error: 只有暂存的单据允许删除。"), list.messages);
        assertNotNull(load("src_project", 1L));

        // Selected alone, the status A project is deleted and the others stay.
        openList("src_project_list", 1L).invokeOperation("delete");
        assertNull(load("src_project", 1L));
        assertNotNull(load("src_project", 2L));
    }

    @Test
    public void sourceBillNumberLinkOpensTheSourceDemand() {
        save("src_project", 1L, "source", save("src_demand", 9L), "source_billno", "D-9");
        FormView list = openList("src_project_list");
        // Only the source_billno link acts; it opens the demand referenced in source, with key 9.
        list.hyperLinkClick(1L, "billno");
        assertTrue(list.shownForms.isEmpty());
        list.hyperLinkClick(1L, "source_billno");
        assertEquals(9L, ((BillShowParameter) shown(list, "src_demand")).getPkId());
    }

    @Test
    public void copyProjectOpensASavedCopyOfTheOneSelectedProject() {
        save("src_project", 1L, "billstatus", "C", "openstatus", "4", "name", "P");
        FormView list = openList("src_project_list", 1L);
        list.click("copyproject");
        BillShowParameter opened = (BillShowParameter) shown(list, "src_project");
        assertEquals(BillOperationStatus.EDIT, opened.getBillStatus());
        DynamicObject copy = load("src_project", (Long) opened.getPkId());
        // The copy keeps the name, is reset to status A, loses openstatus, and is opened for edit.
        assertEquals(Arrays.asList("P", "A", null), Arrays.asList(copy.get("name"), copy.get("billstatus"), copy.get("openstatus")));

        // Copy needs exactly one selected project that exists: two selections give the select-one
        // tip, and unsaved key 5 gives the not-found tip.
        FormView two = openList("src_project_list", 1L, 2L);
        two.click("copyproject");
        assertTrue(two.shownForms.isEmpty());
        assertEquals(Collections.singletonList("tip: 请选择一个寻源项目进行处理。"), two.messages);
        FormView missing = openList("src_project_list", 5L);
        missing.click("copyproject");
        assertEquals(Collections.singletonList("tip: 寻源项目不存在，无法复制。"), missing.messages);
    }

    @Test
    public void negotiateCreatesABillFromTheOpenedQuoteEntriesAndReusesItUntilSubmitted() {
        DynamicObject project = save("src_project", 1L, "openstatus", "3");
        DynamicObject p1 = save("bd_component", 5L, "number", "P1");
        // Quotes 11 and 12 are in status D and 13 is in status B, so the bill takes 11 and 12 even
        // though they are on different components.
        save("src_purlistf7", 11L, "project", project, "entrystatus", "D", "compkey", p1);
        save("src_purlistf7", 12L, "project", project, "entrystatus", "D", "compkey", save("bd_component", 6L, "number", "P2"));
        save("src_purlistf7", 13L, "project", project, "entrystatus", "B", "compkey", p1);
        FormView list = openList("src_project_list", 1L);
        list.click("negotiate");
        Object billId = ((BillShowParameter) shown(list, "src_negotiatebill")).getPkId();
        DynamicObject bill = load("src_negotiatebill", (Long) billId);
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)),
                bill.getDynamicObjectCollection("entryentity").stream().map(row -> row.getLong("purlist")).collect(Collectors.toSet()));
        // Making the bill moves the project's openstatus to 5.
        assertEquals("5", load("src_project", 1L).get("openstatus"));

        // Quote 14 is also in status D, yet the second click reuses the same bill, which keeps its
        // 2 rows.
        save("src_purlistf7", 14L, "project", project, "entrystatus", "D", "compkey", p1);
        FormView again = openList("src_project_list", 1L);
        again.click("negotiate");
        assertEquals(billId, ((BillShowParameter) shown(again, "src_negotiatebill")).getPkId());
        assertEquals(2, load("src_negotiatebill", (Long) billId).getDynamicObjectCollection("entryentity").size());

        // Openstatus 1 is refused with a tip.
        save("src_project", 2L, "openstatus", "1");
        FormView notOpened = openList("src_project_list", 2L);
        notOpened.click("negotiate");
        assertEquals(Collections.singletonList("tip: 只有已开商务标或已全部开标的寻源项目，才允许发起议价。"), notOpened.messages);
    }

    @Test
    public void compareToolListShowsTheUsersRowsWithProjectAndQuoteListAndOpensTheirAnalyses() {
        // The current user is 7. Only rows created by that user that have both a project and a
        // quote list are shown, so 12 (no quote list), 13 (no project) and 14 (creator 8) drop
        // out.
        RequestContext.get().setCurrUserId(7L);
        DynamicObject project = save("src_project", 1L);
        DynamicObject quote = save("src_purlistf7", 2L, "project", project);
        save("src_comparetool", 11L, "project", project, "purlist", quote, "creator", 7L);
        save("src_comparetool", 12L, "project", project, "creator", 7L);
        save("src_comparetool", 13L, "purlist", quote, "creator", 7L);
        save("src_comparetool", 14L, "project", project, "purlist", quote, "creator", 8L);
        FormView list = openList("src_comparetool_list", 11L);
        assertEquals(Collections.singletonList(11L), ids(list.<BillList>getControl("billlistap").getShownRows()));
        list.invokeOperation("quotetendency");
        FormView tendency = list.shownForms.get(0);
        // The tendency page gets project 1 and a list filter that accepts the quote of project 1
        // but not one of project 4.
        assertEquals(1L, shown(list, "src_quotetendency").getCustomParam("projectid"));
        assertTrue(tendency.listFilters.get(0).test(quote));
        assertTrue(!tendency.listFilters.get(0).test(save("src_purlistf7", 3L, "project", save("src_project", 4L))));

        // The purlist link on row 11 opens a second form with the quote list id 2 as a parameter.
        list.hyperLinkClick(11L, "purlist");
        assertEquals(2L, list.shownForms.get(1).getFormShowParameter().getCustomParam("purlist"));
    }
}
