/*
 * Supplier list page of a project with a manual batch bid publish. Before binding, it hides the
 * batchpublish button when the parent's flow configuration already has the bid publish node. When
 * the batchpublish operation starts, it takes the rows selected in entrysupplier and drops those
 * already published. It then saves the parent project and publishes the remaining rows through
 * PdsEnrollFacade.batchPublish, showing either the failure message or a success message.
 */
package kd.scm.src.formplugin.comp;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.scm.pds.common.enroll.PdsEnrollContext;
import kd.scm.pds.common.enroll.PdsEnrollFacade;
import kd.scm.pds.common.enums.PdsBizNodeEnums;
import kd.scm.pds.common.util.PdsFlowConfigUtils;

/**
 * 供应商明细页面
 *
 */
public class SrcSupplierSelectBidPublishEdit extends AbstractBillPlugIn {


    @Override
    public void beforeBindData(EventObject e) {
        IFormView parentView = this.getView().getParentView();
        if(Objects.isNull(parentView)){
            return;
        }
        // The check runs on the parent's full data entity, and the node value comes from
        // PdsBizNodeEnums.BIDPUBLISH.
        if (PdsFlowConfigUtils.existsSpecificNode(parentView.getModel().getDataEntity(true), PdsBizNodeEnums.BIDPUBLISH.getValue())) {
            this.getView().setVisible(Boolean.FALSE, "batchpublish");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        super.beforeDoOperation(evt);
        // The operate key is read from the operation that raised the event, so only the
        // batchpublish key leads to publishing.
        String operateKey = ((AbstractOperate) evt.getSource()).getOperateKey();
        switch(operateKey){
            case "batchpublish":
                batchPublish();
                break;
        }
    }

    /**
     * 手动选择供应商的批量发标操作。
     */
    private void batchPublish() {

        //项目
        IFormView parentView = this.getView().getParentView();
        if(null == parentView){
            return;
        }

        //选中的行
        EntryGrid supEntryGrid = this.getView().getControl("entrysupplier");
        // These are indexes into the entrysupplier entry and are used to fetch rows from this
        // page's model.
        int[] selectIndexs = supEntryGrid.getSelectRows();
        if (selectIndexs.length == 0) {
            this.getView().showMessage(ResManager.loadKDString("请选中供应商数据才能发标。", "SrcSupplierSelectBidPublishEdit_0", "scm-src-formplugin"));
            return;
        }

        //筛选出未发标的行，
        List<Integer> selectList = new ArrayList<>(8);
        IDataModel model = this.getModel();
        // Rows that are missing or whose publishstatus is not "B" are kept, since "B" counts as
        // already published. Example: with selections [0, 2, 5], where row 2 has "B", the result
        // is [0, 5].
        for (int index = 0; index < selectIndexs.length; index++) {
            DynamicObject row = model.getEntryRowEntity("entrysupplier", selectIndexs[index]);
            String publishStatus = (null == row) ? null : row.getString("publishstatus");
            if (null == publishStatus || !"B".equals(publishStatus)) {
                selectList.add(selectIndexs[index]);
            }
        }
        if(selectList.size() == 0){
            this.getView().showMessage(ResManager.loadKDString("所选的数据都已发标，不能再次发标。", "SrcSupplierSelectBidPublishEdit_1", "scm-src-formplugin"));
            return;
        }

        //发标前，必须保存一下。
        OperationResult saveResult = parentView.invokeOperation("save");
        // The parent's form actions are sent before the result is checked, so the save outcome
        // reaches the parent page either way.
        this.getView().sendFormAction(parentView);
        // A project that fails its save is not published; the parent shows why.
        if (!saveResult.isSuccess()) {
            return;
        }
        // Rows are fetched from the model after the save, using the indexes filtered above.
        List<DynamicObject> selectedRowDatas = new ArrayList<>(8);
        for(int index = 0; index < selectList.size(); index++){
            DynamicObject row = model.getEntryRowEntity("entrysupplier", selectList.get(index));
            selectedRowDatas.add(row);
        }

        //发标操作
        PdsEnrollContext context = PdsEnrollFacade.batchPublish(parentView.getModel().getDataEntity(true), selectedRowDatas, "batchpublish");
        // The context reports success or failure, and only the failure path shows the context's
        // own message.
        if (!context.isSucced()) {
            this.getView().showMessage(context.getMessage().toString());
        }else{
            this.getView().showMessage(ResManager.loadKDString("发标成功。", "SrcSupplierSelectBidPublishEdit_2", "scm-src-formplugin"));
        }
    }

}
