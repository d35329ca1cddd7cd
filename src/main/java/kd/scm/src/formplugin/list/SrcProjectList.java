/*
 * Handles the sourcing project list: change requests, a delete guard, creation of new projects and
 * hyperlinks. Toolbar clicks act on the first selected project. "bidchange" opens a new change
 * bill only when no pending one exists, and "changequery" opens a modal query page. Delete is
 * cancelled when any selected project is submitted or audited. After "addnew", a project id is
 * created through SrcProjectUtil and opened in view status. The private openBillPage builds the
 * show parameter used by both opening paths.
 */
package kd.scm.src.formplugin.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.util.ListSelectUtils;
import kd.scm.pds.common.util.OpenFormUtils;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsHyperLinkUtils;
import kd.scm.src.common.enums.SrcProjectEnum;
import kd.scm.src.common.util.SrcBidChangeUtil;
import kd.scm.src.common.util.SrcProjectUtil;

/**
 * 寻源项目列表插件
 */
public class SrcProjectList extends AbstractListPlugin {

    /**
     * 删除
     */
    private static final String BAR_DELETE = "delete";

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String key = evt.getItemKey();
        // Read on every toolbar click, even for keys that are not handled below.
        long projectId = ListSelectUtils.selectOne(this.getView());// 获取列表多选的值，只获取第一个
        switch (key) {
            case "bidchange": {// 没有未处理的变更单时才新建变更单
                Object bidChangeId = SrcBidChangeUtil.getBidChangeObjId("src_bidchange", "project", projectId);
                // A null id means no unprocessed change bill exists for this project, so a blank
                // change bill opens with the project passed as a parameter.
                if (bidChangeId == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("project", projectId);
                    openBillPage(this.getView(), "src_bidchange", null, BillOperationStatus.EDIT, ShowType.MainNewTabPage, params, null);
                } else {
                    // Cancelling stops the button's own action, so no second change bill can be
                    // started while one is pending.
                    evt.setCancel(true);
                    this.getView().showMessage(ResManager.loadKDString("该寻源项目已有未处理的变更单,请先处理。","SrcProjectList_0", "scm-src-formplugin"));
                    return;
                }
                break;
            }
            case "changequery": {// 变更查询
                Map<String, Object> paraMap = new HashMap<>(1);
                // This page expects the key "projectid", not "project" as used by the change bill
                // above.
                paraMap.put("projectid", projectId);
                OpenFormUtils.openDynamicPage(this.getView(), "src_changequery", ShowType.Modal, paraMap, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        BillList list = getView().getControl("billlistap");
        Object[] objects = list.getSelectedRows().getPrimaryKeyValues();
        AbstractOperate opt = (AbstractOperate) args.getSource();
        String opKey = opt.getOperateKey();
        DynamicObject projectObj;
        switch (opKey) {
            case BAR_DELETE:// 已提交或已审核的单据不允许删除
                // Every selected row is loaded and checked; the loop does not stop at the first
                // blocked row, so the error can be shown once for each submitted or audited
                // project.
                for (Object id : objects) {
                    projectObj = BusinessDataServiceHelper.loadSingle(id, "src_project");
                    String billstatus = projectObj.getString("billstatus");
                    // Only the audit and submit codes block deletion; any other status lets the
                    // delete go ahead.
                    if (SrcProjectEnum.AUDIT.getCode().equals(billstatus) || SrcProjectEnum.SUBMIT.getCode().equals(billstatus)) {
                        this.getView().showErrorNotification(ResManager.loadKDString("只有暂存的单据允许删除。", "SrcProjectList_1", "scm-src-formplugin"));
                        args.setCancel(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        switch (operateKey) {
            case "addnew": {// 新建寻源项目并打开
                // The source type is taken from the list view's custom parameters and decides what
                // kind of project is created.
                String sourceType = PdsCommonUtils.getCustomParams(this.getView());
                long billId = SrcProjectUtil.createNewBillId("src_project", sourceType, 0, false);
                // A result of 0 or less means no bill was created, and then nothing opens and no
                // message is shown.
                if (billId > 0) {
                    // The new project opens in view status, not edit.
                    openBillPage(this.getView(), "src_project", billId, BillOperationStatus.VIEW, ShowType.MainNewTabPage, null, null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 调用打开单据界面公共方法
     *
     * @param openStatus   打开方式
     * @param paramMap     携带参数
     * @param closeCallBack 回调监听listener
     */
    private static void openBillPage(IFormView currView, String pageKey, Object billId, BillOperationStatus openStatus,
                                     ShowType showType, Map<String, Object> paramMap, CloseCallBack closeCallBack) {

        // 设置单据界面UI相关属性
        BillShowParameter bsp = new BillShowParameter();
        bsp.setFormId(pageKey);
        // The key may be null, as in the bidchange case, where no existing record is targeted.
        bsp.setPkId(billId);
        bsp.setBillStatus(openStatus);
        bsp.getOpenStyle().setShowType(showType);

        // Custom parameters and the close callback are set only when supplied; null leaves the
        // parameter's own value unchanged.
        if (paramMap != null) {
            bsp.setCustomParams(paramMap);
        }

        if (closeCallBack != null) {
            bsp.setCloseCallBack(closeCallBack);
        }

        currView.showForm(bsp);
    }

    @Override
    public void  billListHyperLinkClick(HyperLinkClickArgs args) {
        // A hyperlink click opens the related src_demand bill, located through the row's
        // source_billno and source fields.
        PdsHyperLinkUtils.listOpenFormByBillId(this.getView(), args, "source_billno", "source", "src_demand");
    }
}
