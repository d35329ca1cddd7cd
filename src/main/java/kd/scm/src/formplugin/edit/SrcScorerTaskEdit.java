/*
 * Handles the scoring-task bill: a default template on load, toolbar clicks, operation results and
 * member notification. Before data binding it applies the SCORERTASK default template when none is
 * set. Toolbar clicks save the bid-opening component, open the member clarification list, or start
 * the notification. Finished operations open related pages (bid result, supplier purchase lists,
 * score assistant and analysis, aptitude audit, questions), refresh the view, or delete
 * bid-assessment records. Notification takes two steps: beforeItemClick cancels the click and
 * shows a confirm with callback id "notify", and confirmCallBack sends the notification only when
 * the user answers Yes. This bill's own primary key is used as the project id throughout.
 */
package kd.scm.src.formplugin.edit;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.pds.common.enums.PdsBizNodeEnums;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.pds.common.question.PdsQuestionFacade;
import kd.scm.pds.common.util.OpenFormUtils;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.SrcClarifyUtils;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.pds.formplugin.edit.PdsBillCompTplEdit;
import kd.scm.src.common.util.SrcBidAssessUtils;
import kd.scm.src.common.util.SrcComponentUtil;

/**
 * 评标任务编辑插件
 *
 */
public class SrcScorerTaskEdit extends PdsBillCompTplEdit {

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        // A template already on the bill is kept; only an empty value is replaced by the default
        // for the scoring-task node.
        if (null == getModel().getValue("template")) {
            TemplateUtil.setDefaultTemplate(this.getModel(), PdsBizNodeEnums.SCORERTASK.getValue());
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        // A click that an earlier handler already cancelled is not processed again.
        if (evt.isCancel()) {
            return;
        }
        String key = evt.getItemKey();
        long billId = PdsCommonUtils.object2Long(getModel().getDataEntity().getPkValue());
        switch (key) {
            case "bar_allopen": {
                // 先保存开标组件
                IFormView compView = SrcComponentUtil.getComponentView(getView(), "src_bidopen_open");
                // When the opening component is not loaded in this view, no save happens; the
                // click is not cancelled in either case, so its own operation follows.
                if (Objects.nonNull(compView)) {
                    compView.invokeOperation("save");
                }

                break;
            }
            case "notify": {
                getView().showConfirm(ResManager.loadKDString("将通知相关人员进行利益关系澄清，是否继续？", "SrcScorerTaskEdit_0", "scm-src-formplugin"), MessageBoxOptions.OKCancel, new ConfirmCallBackListener("notify"));
                // Cancelling stops the item's own action now; the actual notification runs later
                // in confirmCallBack, after the user's answer.
                evt.setCancel(true);
                break;
            }
            case "todotask": {
                // Lists clarification records whose project field equals this bill's key.
                QFilter qFilter = new QFilter("project", "=", billId);
                OpenFormUtils.openListPage(this.getView(), "src_memberclarify", ShowType.MainNewTabPage,
                        null, qFilter, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        super.beforeDoOperation(evt);
        AbstractOperate opt = (AbstractOperate) evt.getSource();
        String key = opt.getOperateKey();
        switch (key) {
            case "bidresult": {//评标结果
                SrcBidAssessUtils.openBidAssessResult(this.getView());
                break;
            }
            case "purlist": {//投标人采购清单
                long projectId = PdsCommonUtils.object2Long(this.getModel().getDataEntity().getPkValue());
                QFilter qFilter = new QFilter("project", "=", projectId);
                // Rows with no supplier are excluded, and only entries whose status value is
                // greater than TOQUOTE's value are kept, so the result depends on how those status
                // values are ordered.
                qFilter.and("supplier", ">", 0);
                qFilter.and("entrystatus", ">", ProjectStatusEnums.TOQUOTE.getValue());
                OpenFormUtils.openListPage(this.getView(), "src_supplierpurlist", ShowType.MainNewTabPage, null, qFilter, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEvt) {
        super.afterDoOperation(afterDoOperationEvt);
        String opKey = afterDoOperationEvt.getOperateKey();
        OperationResult result = afterDoOperationEvt.getOperationResult();
        // Read for every operation, including ones below that never use it; an unsaved bill yields
        // 0.
        long projectId = PdsCommonUtils.object2Long(this.getModel().getDataEntity().getPkValue());
        Map<String, Object> paramMap = new HashMap<String, Object>(4);
        switch (opKey) {
            case "scorehelper": {
                // A failed operation opens nothing.
                if (!result.isSuccess()) {
                    return;
                }
                // Without a saved key the assistant page opens with no project parameter.
                if (projectId > 0) {
                    paramMap.put("project", projectId);
                }
                OpenFormUtils.openDynamicPage(this.getView(), "src_scoreassist", ShowType.MainNewTabPage, paramMap, null);
                break;
            }
            case "scoreanalyse": {
                if (!result.isSuccess()) {
                    return;
                }
                if (projectId > 0) {
                    // The project is passed as a one-element set, e.g. project 1001 becomes
                    // {1001}; when the id is 0 the list opens with no parameters at all.
                    paramMap.put("projectids", PdsCommonUtils.buildSet(new Long[]{projectId}));
                    OpenFormUtils.openListPage(this.getView(), "src_scoreanalyse", ShowType.MainNewTabPage, paramMap, null, null);
                } else {
                    OpenFormUtils.openListPage(this.getView(), "src_scoreanalyse", ShowType.MainNewTabPage, null, null, null);
                }
                break;
            }
            case "confirm": {
                // 确认完成重新刷新
                this.getView().invokeOperation("refresh");
                break;
            }
            case "reject": {
                // 拒绝完成重新刷新
                this.getView().invokeOperation("refresh");
                break;
            }
            case "unsubmit":
            case "unaudit": {
                // 撤销后删除评标结果
                if (result.isSuccess()) {
                    this.deleteBidassess(projectId);
                }
                break;
            }
            case "recalculate": {
                //重新计算刷新UI
                this.getView().invokeOperation("refresh");
                break;
            }
            case "aptitude": {
                //资格审核
                OpenFormUtils.openBillPage(this.getView(), "src_aptitudeaudit", this.getModel().getDataEntity().getPkValue(),
                        BillOperationStatus.EDIT, ShowType.MainNewTabPage, null, null);
                break;
            }
            case "answer":
                PdsQuestionFacade.openQuestionList(this.getView(), this.getModel(), "src_question", true);
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        // Only the "close" action triggers a refresh; any other action id is ignored.
        switch (actionId) {
            case "close":
                // 关闭后刷新表单
                this.getView().invokeOperation("refresh");
                break;
            default:
                break;
        }
    }

    /**
     * 删除项目的评标结果
     *
     * @param projectId
     */
    private void deleteBidassess(long projectId) {
        // Bid-assessment records link to the project through their billid field.
        QFilter qFilter = new QFilter("billid", "=", projectId);
        DeleteServiceHelper.delete("src_bidassess_biz", new QFilter[]{qFilter});
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        String key = evt.getCallBackId();
        switch (key) {
            case "notify":
                // Cancel or closing the box leaves everything unchanged.
                if (evt.getResult() != MessageBoxResult.Yes) {
                    return;
                }

                long projectId = PdsCommonUtils.object2Long(this.getModel().getDataEntity().getPkValue());
                // An unsaved bill has key 0, so there is no project to notify.
                if (projectId == 0) {
                    return;
                }

                Map<String, Object> notifyMap = SrcClarifyUtils.notifyAllMember(getView(), projectId, "src_project_man");
                // The helper returns a map with a Boolean under "succed" and text under "message";
                // on success the view is refreshed as well as notified.
                if ((Boolean) notifyMap.get("succed")) {
                    getView().showSuccessNotification(notifyMap.get("message").toString());
                    getView().invokeOperation("refresh");
                } else {
                    getView().showTipNotification(notifyMap.get("message").toString());
                }
                break;
            default:
                break;
        }
    }
}
