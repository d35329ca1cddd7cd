/*
 * Builds or updates the negotiation bill (src_negotiatebill) for a project from the selected quote
 * rows. These rows come from the context's objsMap when it is filled, otherwise from the form
 * view's selection. An existing bill of the project that is not a replenishment is updated in
 * place only while it is still open. If it is audited, closed, past its deadline, or is an offline
 * negotiation whose bill status is audited, a new bill is created from it instead. When no error
 * is reported, the bill id is stored in the context and in the page cache, the project's open
 * status is updated, and the view-bill button is shown.
 */
package kd.scm.src.formplugin.negotiate;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.pds.common.enums.SrcNegotiatetypeEnums;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.src.common.bidopen.SrcBidOpenFacade;
import kd.scm.src.common.util.SrcNegotiateUtil;

public class SrcNegotiateAddNegBill implements ISrcNegotiateAddNegBill {
    private static final long serialVersionUID = 1L;

    @Override
    public void process(ExtPluginContext context) {
        addNegBill(context);
    }

    /**
     * 添加议价单
     *
     * @param context
     */
    protected void addNegBill(ExtPluginContext context) {
        // 生成议价单供应商 报价单数据。
        createNegotiateBill(context);
        // createNegotiateBill marks failure through getUnSuccedResult, so project status and the
        // view change only after a bill was created or updated without error.
        if (context.isSucced()) {
            // 修改项目开标状态
            SrcBidOpenFacade.setProjectOpenStatus(context.getProjectId());
            // 显示查看议价单按钮
            if (null != context.getView()) {
                context.getView().setVisible(Boolean.TRUE, "viewnegbill");
            }
            context.setMessage(ResManager.loadKDString("添加议价成功", "SrcNegotiateAddNegBill_0", "scm-src-formplugin"));
        }
    }

    private void createNegotiateBill(ExtPluginContext context) {
        // Starts empty and keeps the existing bill's id when that bill is updated in place.
        String billId = "";
        String turns = "";// 议价轮次
        // 目标单据类型
        String formId = "src_negotiatebill";

        final String pkValue = String.valueOf(context.getProjectId());// 源单主键
        StringBuilder errorMessage = new StringBuilder();
        DynamicObject multiquotebill = null;

        // 获取选中的报价单供应商数据。若context中包含（非主表启动议价等情况），则已context优先。
        Map<String, List<DynamicObject>> selectData = null == context.getObjsMap() || context.getObjsMap().size() == 0
                ? SrcNegotiateUtil.getQuoteData(context.getView()) : context.getObjsMap();

        // 获取协商回标合并单据
        QFilter qfilter = new QFilter("project.id", QCP.equals, context.getProjectId())
                .and("isreplenish", QCP.equals, "0");
        // Looks up the project's current negotiation bill, leaving out replenishment bills
        // (isreplenish 0).
        multiquotebill = SrcNegotiateUtil.getQuoteBill(formId, qfilter);
        if (multiquotebill != null) {
            billId = multiquotebill.getString("id");
            String bizstatus = multiquotebill.getString("bizstatus");
            String billstatus = multiquotebill.getString("billstatus");
            // 校验协商回标合并单据的截标日期
            Date deadline = multiquotebill.getDate("deadline");
            boolean isDead = false;
            // A deadline in the past counts like an audited or closed bill; a missing deadline
            // never counts as passed.
            if (deadline != null && TimeServiceHelper.now().after(deadline)) {
                // 当前时间已经截标
                isDead = true;
            }
            // 1.单据已审核、已关闭或已截标时，创建一张新的单据
            if (StringUtils.equals(bizstatus, BillStatusEnum.AUDIT.getVal())
                    || StringUtils.equals(bizstatus, BillStatusEnum.CLOSED.getVal()) || isDead) {
                // The existing bill and its turns value are passed to the helper, which returns
                // the new bill's id.
                turns = multiquotebill.getString("turns");
                // 创建议价单
                billId = SrcNegotiateUtil.createNegotiateBill(multiquotebill, selectData, formId, pkValue, turns,
                        errorMessage);
            } else {
                // 2.目标单据未审核、未关闭且未截标时，
                String negotiateType = multiquotebill.getString("negotiatetype");
                // 离线议价：需判断【目标单据】的 单据状态
                if ((SrcNegotiatetypeEnums.OFFLINE_PURLIST.getValue().equals(negotiateType)
                        || SrcNegotiatetypeEnums.OFFLINE_PACKAGE.getValue().equals(negotiateType))
                        && StringUtils.equals(billstatus, BillStatusEnum.AUDIT.getVal())) {
                    // 【目标单据】单据状态为C时，创建新议价单
                    turns = multiquotebill.getString("turns");
                    // 创建议价单
                    billId = SrcNegotiateUtil.createNegotiateBill(multiquotebill, selectData, formId, pkValue, turns,
                            errorMessage);
                } else {
                    // 更新当前协商回标合并单据
                    SrcNegotiateUtil.setMultiquotecomdata(multiquotebill, selectData);
                }
            }
        } else {
            // 新建议价单。
            billId = SrcNegotiateUtil.createNegotiateBill(multiquotebill, selectData, formId, pkValue, turns,
                    errorMessage);
        }
        // The helpers write failures into errorMessage; on any error no bill id is stored in the
        // context or the cache.
        if (errorMessage.length() > 0) {
            getUnSuccedResult(context, errorMessage.toString());
        } else {
            // The string id is converted to a long for the context.
            context.setBillId(PdsCommonUtils.object2Long(billId));
            if (null != context.getView()) {
                IPageCache pageCache = context.getView().getPageCache();
                // Storing the id under billid lets the form find the bill again from its page
                // cache.
                pageCache.put("billid", billId);
            }
        }
    }
}
