/*
 * Supplier opening detail page shown inside a parent bill view. Before binding, it stores the
 * parent view in the app cache under "src_supplier_open" and this page id. After binding, it loads
 * supplier rows from src_bidopensupplier for the parent's project, sorted by a rank field that
 * depends on the parent form. It then locks the opening settings when opening records already
 * exist, hides supplier names and clears the dirty flag. Save and submit hand the parent view to
 * SrcBidOpenFacade.saveSupOpenData.
 */
package kd.scm.src.formplugin.comp;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.src.common.bidopen.SrcBidOpenFacade;
import kd.scm.src.common.util.SrcAppCache;

/**
 * 供应商明细页面
 *
 */
public class SrcSupplierOpenEdit extends AbstractBillPlugIn {

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IFormView parentView = this.getView().getParentView();
        if (null != parentView) {
            // The cache entry is written only when a parent exists, so a page opened on its own
            // leaves no entry behind.
            SrcAppCache.put("src_supplier_open", this.getView().getPageId(), parentView);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView parentView = this.getView().getParentView();
        if (parentView == null) {
            return;
        }
        // Rows are loaded before the lock check and the name hiding, so both act on the filled
        // entry.
        loadCompEntryData(parentView);
        setEnableFalse(parentView);
        // The project id comes from this page's own parentid field, while the entry load uses the
        // parent view's primary key.
        long projectId = PdsCommonUtils.object2Long(this.getModel().getValue("parentid"));
        SrcBidOpenFacade.hideSupplierName(this.getView(), projectId);
        // Loading rows and locking fields change the model, so the changed flag is reset to keep
        // them from counting as user edits.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            // 保存(save)、提交(submit)
            case "save":
            case "submit":
                SrcBidOpenFacade.saveSupOpenData(this.getView().getParentView());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a filter on billid equal to the parent's primary key and passes it to
     * SrcBidOpenFacade.addSupplierOpenFilter. The flag passed is true for every parent except
     * src_aptitudeaudit.
     */
    private void loadCompEntryData(IFormView parentView) {
        DynamicObject projectObj = parentView.getModel().getDataEntity(true);
        long projectId = SrmCommonUtil.getPkValue(projectObj);
        QFilter qfilter = new QFilter("billid", "=", projectId);
        SrcBidOpenFacade.addSupplierOpenFilter(qfilter, !"src_aptitudeaudit".equals(parentView.getEntityId()));
        Set<String> excFields = new HashSet<>();
        excFields.add("id");
        excFields.add("seq");
        // id and seq are handed over as the fields to exclude, and rows are sorted by the field
        // from getOrderBy.
        TemplateUtil.loadCompEntryData(this.getView(), "src_bidopensupplier", qfilter, excFields, getOrderBy());
    }

    /**
     * Runs only while the parent bill is in the save status.
     */
    private void setEnableFalse(IFormView parentView) {
        if (parentView.getModel().getValue("billstatus").equals(BillStatusEnum.SAVE.getVal())) {
            // The filter is this project AND the flag for the current stage: one stage flag when
            // isnoderank is set, otherwise any of the three.
            QFilter qfilters = getProjectFilter().and(getStatusFilter(parentView));
            if (QueryServiceHelper.exists("src_supplieropen", qfilters.toArray())) {
                // Row index -1 is passed for the rank column, next to the two header fields.
                this.getView().setEnable(Boolean.FALSE, "supopentype", "isnoderank");
                this.getView().setEnable(false, -1, "rank");
            } else if (isNodeRank()) {
                QFilter qfilters2 = getProjectFilter().and(getAllStatusFilter());
                if (QueryServiceHelper.exists("src_supplieropen", qfilters2.toArray())) {
                    this.getView().setEnable(Boolean.FALSE, "isnoderank");
                }
            }
        }
    }

    /**
     * Maps the parent form to its stage's open flag when ranking is per node. Unknown parents, and
     * every parent when ranking is not per node, fall back to the OR of all three flags.
     */
    private QFilter getStatusFilter(IFormView parentView) {
        if (!isNodeRank()) {
            return getAllStatusFilter();
        }

        switch(parentView.getEntityId()) {
        case "src_aptitudeaudit":
            // 资格审查
            return new QFilter("isaptopen",  "=", "1");

        case "src_scorertask":
            // 打分任务
        case "src_bidassess":
            // 技术评标
        case "src_aptitudeaudit2":
            // 资格审查2
            return new QFilter("istecopen",  "=", "1");

        case "src_compare":
            // 商务比较
            return new QFilter("isbizopen",  "=", "1");

        default:
        }

        return getAllStatusFilter();
    }

    private QFilter getProjectFilter() {
        return new QFilter("billid", "=", this.getView().getParentView().getModel().getDataEntity().getPkValue());
    }

    /**
     * Matches a record opened at any stage: aptitude, technical or business.
     */
    private QFilter getAllStatusFilter() {
        QFilter qfilters = new QFilter("isaptopen", "=", "1");
        qfilters.or("istecopen", "=", "1");
        qfilters.or("isbizopen", "=", "1");
        return qfilters;
    }

    /**
     * Picks the sort field for the loaded rows. The default is "rank", and it is used for any
     * parent when isnoderank is off. With isnoderank on, src_compare gives "bizrank", the
     * technical-stage parents give "tecrank" and src_aptitudeaudit gives "aptrank".
     */
    private String getOrderBy() {
        String orderBy = "rank";
        if (isNodeRank()) {
            switch(this.getView().getParentView().getEntityId()) {
            case "src_aptitudeaudit":
                // 资格审查
                orderBy = "aptrank";
                break;

            case "src_scorertask":
                // 打分任务
            case "src_bidassess":
                // 技术评标
            case "src_aptitudeaudit2":
                // 资格审查2
                orderBy = "tecrank";
                break;

            case "src_compare":
                // 商务比较
                orderBy = "bizrank";
                break;

            default:
            }
        }

        return orderBy;
    }

    /**
     * Read from this page's own data entity, not the parent's.
     */
    private boolean isNodeRank() {
        return this.getView().getModel().getDataEntity().getBoolean("isnoderank");
    }
}
