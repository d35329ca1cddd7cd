/*
 * Prepares negotiation bill entries before they are saved. It acts only when the parent view is a
 * negotiation bill and the current view is not the supplier sub-entry form. It rejects an empty
 * entry list, then sets each row's bill type. For offline negotiation types it also recalculates
 * local-currency prices and amounts.
 */
package kd.scm.src.formplugin.negotiate;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pds.common.enums.SrcNegotiatetypeEnums;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.src.common.calc.SrcCalcContext;
import kd.scm.src.common.calc.SrcCalcHelper;
import kd.scm.src.common.calc.SrcGlobalCalcContext;

/**
 *
 * 说明:保存时整理数据
 *
 */
public class SrcNegotiatePreSaveData implements ISrcNegotiatePreSave {
    private static final long serialVersionUID = 1L;

    /**
     * 说明:保存时整理数据
     * 
     * @param context
     */
    @Override
    public void process(ExtPluginContext context) {
        preSaveData(context);
    }

    /**
     * 说明:保存时校验议价单分录、初始化单据类型，离线议价时计算本位币价格/金额
     * 
     * @param context
     */
    protected void preSaveData(ExtPluginContext context) {
        // Only negotiation bills are handled; this extension point is also reached from other
        // parent forms.
        if (!"src_negotiatebill".equals(context.getView().getParentView().getEntityId())) {
            return;// 非议价单不处理
        }

        // 参与供应商添加子单据体也走此扩展点
        if (Objects.equals(context.getView().getEntityId(), "src_purlist_item")) {
            return;
        }

        // 供应商信息为空的时候，不允许保存或提交
        DynamicObjectCollection purlistObjs =
            context.getView().getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");// 获取供应商信息分录
        // An empty entry list fails the context and stops, so no bill types or amounts are set.
        if (purlistObjs.size() == 0) {
            getUnSuccedResult(context, ResManager.loadKDString("议价单信息为空,不允许保存/提交。", "SrcNegotiatePreSaveData_0", "scm-src-formplugin"));
            return;
        }

        // 初始化分录的单据类型
        initBillType(context);

        // 离线供应商 计算一次本位币 价格 /金额。
        String negotiateType = context.getView().getParentView().getModel().getDataEntity().getString("negotiatetype");
        if (Objects.equals(SrcNegotiatetypeEnums.OFFLINE_PURLIST.getValue(), negotiateType)
            || Objects.equals(SrcNegotiatetypeEnums.OFFLINE_PACKAGE.getValue(), negotiateType)) {
            calcLocalAmount(context, purlistObjs);
        }
    }

    private void initBillType(ExtPluginContext context) {
        DynamicObject data = context.getView().getModel().getDataEntity(true);
        DynamicObjectCollection cols = data.getDynamicObjectCollection("entryentity");
        int rowCount = cols.size();
        String negotiateType = data.getString("negotiatetype");
        // 供应商单据类型默认值
        String billType = "3";
        if (SrcNegotiatetypeEnums.OFFLINE_PURLIST.getValue().equals(negotiateType)
            || SrcNegotiatetypeEnums.OFFLINE_PACKAGE.getValue().equals(negotiateType)) {
            billType = "4";
        }
        for (int i = 0; i < rowCount; i++) {
            context.getView().getModel().setValue("billtype", billType, i);
        }
    }

    private void calcLocalAmount(ExtPluginContext context, DynamicObjectCollection purlistObjs) {
        long projectId =
            context.getView().getParentView().getModel().getDataEntity().getLong("project.id");
        // The calc context uses src_compare and the parent bill's project id, and the entry rows
        // are copied into an array for the local-currency calculation.
        SrcCalcContext calcContext =
            SrcCalcHelper.createContext("src_compare", projectId, new SrcGlobalCalcContext(), false);
        calcContext.setPurlistObjs(purlistObjs.toArray(new DynamicObject[purlistObjs.size()]));
        SrcCalcHelper.getCalcLocalAmountInstance().calcLocalPriceAndAmount(calcContext);
    }
}
