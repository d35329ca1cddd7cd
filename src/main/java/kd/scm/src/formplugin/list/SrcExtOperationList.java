/*
 * Adds two actions to the sourcing project list: copy a project and start a negotiation.
 * beforeItemClick lets either action go ahead only when exactly one row is selected. After the
 * operation, afterDoOperation passes that row to the copy or negotiation service and opens the
 * bill it produced in edit mode. If the returned context reports failure, its message is shown
 * instead.
 */
package kd.scm.src.formplugin.list;

import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.pds.common.util.ListSelectUtils;
import kd.scm.pds.common.util.OpenFormUtils;
import kd.scm.src.common.util.SrcProjectUtil;
import kd.scm.src.formplugin.negotiate.SrcNegotiateFacade;

/**
 * 寻源项目列表公共扩展操作（复制寻源项目，发起议价）
 */
public class SrcExtOperationList extends AbstractListPlugin {
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String opKey = evt.getItemKey();
        switch (opKey) {
            case "copyproject":
            case "negotiate": {
                Set<Long> billIds = ListSelectUtils.getListSelectPrimaryKeys(this.getView());
                // Exactly one selected key lets the click go ahead; a null set, an empty one or
                // two or more rows show the tip and cancel.
                if (null != billIds && billIds.size() == 1) {
                    return;
                }
                this.getView().showTipNotification(ResManager.loadKDString("请选择一个寻源项目进行处理。", "SrcExtOperationList_0", "scm-src-formplugin"));
                evt.setCancel(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String opKey = args.getOperateKey();
        ExtPluginContext context = null;
        switch (opKey) {
            case "copyproject": // 复制项目
                // The selection check in beforeItemClick guarantees that selectOne returns the
                // single chosen project here.
                context = SrcProjectUtil.copyProject(ListSelectUtils.selectOne(this.getView()));
                if (context.isSucced()) {
                    // The copy is opened by the primary key of the context's target object, and
                    // the list is then refreshed so the new project appears.
                    OpenFormUtils.openBillPage(this.getView(), "src_project", SrmCommonUtil.getPkValue(context.getTargetObj()),
                            BillOperationStatus.EDIT, ShowType.MainNewTabPage, null, null);
                    this.getView().invokeOperation("refresh");
                } else {
                    this.getView().showTipNotification(context.getMessage().toString());
                }
                break;
            case "negotiate": {// 发起议价
                context = SrcNegotiateFacade.createNegBill(ListSelectUtils.selectOne(this.getView()), null);
                if (context.isSucced()) {
                    // The negotiation bill is opened by the id stored in the context; unlike
                    // copying, the list is not refreshed.
                    OpenFormUtils.openBillPage(this.getView(), "src_negotiatebill", context.getBillId(), BillOperationStatus.EDIT, ShowType.MainNewTabPage, null, null);
                } else {
                    this.getView().showTipNotification(context.getMessage().toString());
                }
                break;
            }
            default:
                break;
        }
    }
}
