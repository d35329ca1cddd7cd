/*
 * Drives the evaluation scheme and scorer task forms: each test saves records into a store emptied
 * before every test, opens a form on them, fires operations or clicks, then checks the child forms
 * shown, the messages recorded and the stored data. Child forms pile up in shownForms in the order
 * they were shown, and messages read as "kind: text", so both are asserted as ordered lists.
 */
package kd.scm.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The evaluation scheme and the scorer task.
 */
public class EditFormTest extends JobTest {

    @Test
    public void indexRuleOpensTheRuleOfTheSelectedRowAndWritesItsReturnBack() {
        // The row is added after the first save, so the scheme is saved again to store the row
        // before the form opens.
        DynamicObject scheme = save("src_evalscheme", 1L);
        row(scheme, "entryentity", "indexlib", save("src_indexlib", 2L));
        BusinessDataServiceHelper.save(scheme);
        FormView view = open("src_evalscheme", 1L);
        // No grid row is selected yet, so the operation shows nothing.
        view.invokeOperation("indexrule");
        assertTrue(view.shownForms.isEmpty());

        view.<EntryGrid>getControl("entryentity").select(0);
        view.invokeOperation("indexrule");
        FormShowParameter rule = shown(view, "src_schemerule");
        assertEquals(ShowType.Modal, rule.getOpenStyle().getShowType());
        // The row id is set only on save; checking that it is positive keeps the next assertion
        // from passing on 0.
        long entryId = view.getModel().getEntryRowEntity("entryentity", 0).getLong("id");
        assertTrue(entryId > 0);
        assertEquals(Arrays.asList(entryId, 2L), Arrays.asList(rule.getCustomParam("entryid"), rule.getCustomParam("indexlib")));

        // Closing the rule form returns this map: the rule goes to indexrule, isopinion becomes
        // "1" and maxvalue 60 becomes the score.
        Map<String, Object> returned = new HashMap<>();
        returned.put("indexrule", "price * 0.6");
        returned.put("maxvalue", 60);
        view.shownForms.get(0).close(returned);
        DynamicObject data = view.getModel().getDataEntity();
        assertEquals(Arrays.asList("price * 0.6", "1", 60), Arrays.asList(data.get("indexrule"), data.get("isopinion"), data.get("score")));
        // Closing again without indexrule sets isopinion back to "0" and clears the score.
        returned.remove("indexrule");
        view.shownForms.get(0).close(returned);
        assertEquals(Arrays.asList("0", null), Arrays.asList(data.get("isopinion"), data.get("score")));
    }

    @Test
    public void scorerTaskTakesTheDefaultTemplateAndSavesTheBidOpenComponentFirst() {
        DynamicObject template = save("pds_template", 2L, "biznode", "scorertask", "isdefault", true);
        row(template, "entryentity", "compkey", "src_bidopen_open");
        BusinessDataServiceHelper.save(template);
        save("src_scorertask", 1L);
        FormView task = open("src_scorertask", 1L);
        assertEquals(2L, task.getModel().getDataEntity().getLong("template"));

        // The component is the task's first child form; clicking bar_allopen saves the remark
        // typed there, which is then found by parentid equal to task id 1.
        task.shownForms.get(0).getModel().setValue("remark", "opened");
        task.click("bar_allopen");
        QFilter component = new QFilter("parentid", "=", 1L);
        assertEquals("opened", QueryServiceHelper.queryOne("src_bidopen_open", "remark", component.toArray()).get("remark"));
    }

    @Test
    public void notifyAsksFirstThenGivesEachMemberAClarificationToDoAndRefreshes() {
        save("src_scorertask", 1L, "name", "old");
        save("src_project_man", 2L, "project", 1L, "user", 7L);
        save("src_project_man", 3L, "project", 1L, "user", 8L);
        FormView task = open("src_scorertask", 1L);
        task.click("notify");
        task.answerConfirm(MessageBoxResult.Cancel);
        assertFalse(QueryServiceHelper.exists("src_memberclarify", null));

        // The stored name changes while the question is still open, so reading "new" from the
        // model after Yes shows the form was reloaded.
        save("src_scorertask", 1L, "name", "new");
        task.answerConfirm(MessageBoxResult.Yes);
        // There is one clarification per member: users 7 and 8 give 2, matching the count in the
        // success text.
        assertEquals(2, QueryServiceHelper.query("src_memberclarify", "user", new QFilter("project", "=", 1L).toArray()).size());
        assertEquals(Arrays.asList("confirm: 将通知相关人员进行利益关系澄清，是否继续？", "success: 已通知2位成员进行利益关系澄清。"), task.messages);
        assertEquals("new", task.getModel().getDataEntity().get("name"));

        save("src_scorertask", 5L);
        FormView alone = open("src_scorertask", 5L);
        alone.click("notify");
        alone.answerConfirm(MessageBoxResult.Yes);
        // Task 5 has no members, so the message after the confirmation at index 0 is the tip.
        assertEquals("tip: 项目没有成员，无人可通知。", alone.messages.get(1));
    }

    @Test
    public void scorerTaskOpensItsPagesForTheProject() {
        save("src_scorertask", 1L);
        FormView task = open("src_scorertask", 1L);
        task.click("todotask");
        for (String operation : Arrays.asList("purlist", "scoreanalyse", "scorehelper", "aptitude", "answer", "bidresult")) {
            task.invokeOperation(operation);
        }
        List<String> opened = task.shownForms.stream().map(view -> view.getFormShowParameter().getFormId()).collect(Collectors.toList());
        assertEquals(Arrays.asList("src_memberclarify", "src_supplierpurlist", "src_scoreanalyse", "src_scoreassist",
                "src_aptitudeaudit", "src_question", "src_bidassess_biz"), opened);
        // The supplier list filter needs project 1, a supplier and entrystatus D; row 3 fails on
        // status B and row 4 on the missing supplier.
        QFilter purlist = task.shownForms.get(1).listFilters.get(0);
        assertTrue(purlist.test(save("src_supplierpurlist", 2L, "project", 1L, "supplier", 81L, "entrystatus", "D")));
        assertFalse(purlist.test(save("src_supplierpurlist", 3L, "project", 1L, "supplier", 81L, "entrystatus", "B")));
        assertFalse(purlist.test(save("src_supplierpurlist", 4L, "project", 1L, "entrystatus", "D")));
        assertEquals(Collections.singleton(1L), task.shownForms.get(2).getFormShowParameter().getCustomParam("projectids"));
        assertEquals(1L, task.shownForms.get(3).getFormShowParameter().getCustomParam("project"));
        BillShowParameter aptitude = (BillShowParameter) task.shownForms.get(4).getFormShowParameter();
        assertEquals(Arrays.asList(1L, BillOperationStatus.EDIT), Arrays.asList(aptitude.getPkId(), aptitude.getBillStatus()));
        // Pages 0, 5 and 6 filter out a row of project 2 whose billid is 2; row 9 is simply saved
        // over on each pass.
        for (int page : new int[] {0, 5, 6}) {
            DynamicObject other = save("src_supplierpurlist", 9L, "project", 2L, "billid", 2L);
            assertFalse(task.shownForms.get(page).listFilters.get(0).test(other));
        }
    }

    @Test
    public void undoingTheTaskDeletesTheProjectsAssessmentsAndConfirmingRefreshes() {
        save("src_scorertask", 1L, "name", "old");
        save("src_bidassess_biz", 2L, "billid", 1L);
        save("src_bidassess_biz", 3L, "billid", 9L);
        FormView task = open("src_scorertask", 1L);
        task.invokeOperation("unaudit");
        // Only assessments whose billid is the task id are deleted.
        assertEquals(Collections.singletonList(3L), ids(BusinessDataServiceHelper.load("src_bidassess_biz", "id", null)));

        // The name is changed in the store before each operation, so reading it back from the
        // model shows the form was reloaded.
        for (String operation : Arrays.asList("confirm", "reject", "recalculate")) {
            save("src_scorertask", 1L, "name", operation);
            task.invokeOperation(operation);
            assertEquals(operation, task.getModel().getDataEntity().get("name"));
        }
    }
}
