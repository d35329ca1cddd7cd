/*
 * Bidding rule component page hosted in a parent bill, mostly a sourcing project. While the parent
 * is still in the save status, or has no status, binding fills defaults. These cover the business
 * ratio, bidding type, price tendency, currency, scheme, region control, values carried from the
 * source type, field-key clearing and system parameters. Changing vietype rebuilds the tendency
 * options and resets the scheme default. autoconfirm makes planopendate required, and a
 * planopendate earlier than now is cleared with a message. The listener registered on scheme
 * filters and sorts the scheme picker through PatternFilterUtils.
 */
package kd.scm.src.formplugin.comp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.ParamUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.carryvalue.PdsCarryValueFacade;
import kd.scm.pds.common.enums.SourceTypeEnums;
import kd.scm.pds.common.util.ComboEditUtils;
import kd.scm.pds.common.util.ExtParameterUtils;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsCompConfigUtil;
import kd.scm.pds.common.util.SrcCurrencyUtil;
import kd.scm.pds.common.util.TemplateUtil;
import kd.scm.src.common.patternfilter.PatternFilterUtils;
import kd.scm.src.common.util.SrcAppCache;

/**
 * 竞价规则
 */
public class SrcVieRuleEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {

    /**
     * Key under which this page id and the parent view are cached, written only when the parent is
     * editable.
     */
    private static final String VIE_RULE_PAGE_ID = "vierulepageid";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit scheme = this.getView().getControl("scheme");
        if (scheme != null) {
            // Registering here is what routes scheme lookups to beforeF7Select.
            scheme.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IFormView parentView = this.getView().getParentView();
        if (!PdsCommonUtils.isValidBillType(parentView)) {
            return;
        }
        // Runs before the status check, so the turns entry is hidden whenever there is no turns
        // data, even on non-editable bills.
        showVieTurns();
        DynamicObject obj = parentView.getModel().getDataEntity();
        String billStatus = obj.getString("billstatus");

        // A null status continues like the save status. Any other status, for example a submitted
        // bill, skips all defaults below.
        if (null != billStatus && !BillStatusEnum.SAVE.getVal().equals(billStatus))
            return;
        SrcAppCache.put(VIE_RULE_PAGE_ID, this.getView().getPageId(), parentView);
        long sourceFlowId = SrmCommonUtil.getPkValue(this.getView().getParentView().getModel().getDataEntity().getDynamicObject("srctype"));
        // Reads the ismanualscoretask extension parameter of the flow config identified by the
        // parent's srctype, with false as the default.
        boolean isManualScoreTask = ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "ismanualscoretask", false, SrmCommonUtil.getPkValue(this.getView().getParentView().getModel().getDataEntity())));
        //如果不是人工评标且商务比例为 0，商务比例默认为 100
        if (!isManualScoreTask && getModel().getDataEntity().getBigDecimal("ratio_biz").compareTo(BigDecimal.ZERO) == 0) {
            getModel().setValue("ratio_biz", 100);
        }
        // For a project parent, vietype is set on every editable bind: "B" for the electronic
        // auction source type and "A" otherwise, replacing any current value.
        if (Objects.equals(parentView.getEntityId(), "src_project")) {
            String srcType = parentView.getModel().getDataEntity().getString("sourcetype.number");
            if (Objects.equals(SourceTypeEnums.ELECTRONIC_AUCTION.getValue(), srcType)) {
                // 电子竞价-竞价规则-竞价类型-默认加价
                getModel().setValue("vietype", "B");
            } else {
                // 竞价规则-竞价类型-默认降价
                getModel().setValue("vietype", "A");
            }
        }
        if("src_project".equals(parentView.getEntityId())){
            List<String> compKey = TemplateUtil.getCompKeyListByTplEntry(getView().getParentView().getModel().getDataEntity(true),false);
            // When the project template already has the src_project_base component, tendency and
            // taxtype are hidden and lose their field keys, as in setFieldKey.
            if(compKey.contains("src_project_base")){
                FieldEdit tendency = getView().getControl("tendency");
                tendency.setFieldKey(null);
                tendency.setVisible("visible", false);
                FieldEdit taxType = getView().getControl("taxtype");
                taxType.setFieldKey(null);
                taxType.setVisible("visible", false);
            }else {
                // Otherwise a blank tendency is filled from the parent's srctype.tendency, or "3"
                // (allow raising or lowering) when that is blank too.
                String tendency = this.getModel().getDataEntity().getString("tendency");
                if(null == tendency || "".equals(tendency.trim())){
                    //随寻源类型带出
                    tendency = getView().getParentView().getModel().getDataEntity().getString("srctype.tendency");
                    if(!StringUtils.isBlank(tendency)){
                        getModel().setValue("tendency", tendency);
                    }else{
                        //默认允许加价或降价
                        getModel().setValue("tendency", "3");
                    }
                }
            }

        }
        
        setCurrency();

        // 设置竞价方案的默认值
        PatternFilterUtils.setSchemeDefaultValue(getView());

        // Filled only when blank: "1" when the flow config's isregioncontrol extension parameter
        // is true, otherwise "2".
        String isRegionControl = this.getModel().getDataEntity().getString("isregioncontrol");
        if (null == isRegionControl || "".equals(isRegionControl.trim())) {
            if (ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId, "isregioncontrol", false, SrmCommonUtil.getPkValue(this.getView().getParentView().getModel().getDataEntity())))) {
                getModel().setValue("isregioncontrol", "1");
            } else {
                getModel().setValue("isregioncontrol", "2");
            }
        }

        // Only for a project parent whose template changed, and only this component's entity id is
        // passed, so values from srctype are carried into this page alone.
        if (PdsCompConfigUtil.parentIsProject(this.getView()) && PdsCompConfigUtil.isTemplateChanged(this.getView())) {
            List<String> defaultCompKeyList = new ArrayList<>(1);
            defaultCompKeyList.add(this.getView().getEntityId());
            PdsCarryValueFacade.carryValueToComponent(this.getView().getParentView(), "srctype", defaultCompKeyList);
        }
        // Field keys are cleared after all defaults are set, and system parameters are filled
        // last.
        setFieldKey();
        setSysVieParam();
    }

    /**
     * 项目模板已包含相关组件时，清除对应字段的字段标识
     */
    private void setFieldKey() {
        IFormView parentView = this.getView().getParentView();
        if(Objects.isNull(parentView)){
            return;
        }
        if (!Objects.equals("src_project", parentView.getEntityId())) {
            return;
        }
        // Unlike the base-component check in beforeBindData, this uses TemplateUtil.getCompKeyList
        // on the parent's full data.
        List<String> compKeys = TemplateUtil.getCompKeyList(parentView.getModel().getDataEntity(true));
        // The src_project_rule component clears the scheme and winerqty keys, and
        // src_bidopen_config clears ratio_biz.
        if (compKeys.contains("src_project_rule")) {
            FieldEdit scheme = this.getControl("scheme");
            scheme.setFieldKey(null);
            // 中标数
            FieldEdit winerQty = this.getControl("winerqty");
            winerQty.setFieldKey(null);
        }
        if (compKeys.contains("src_bidopen_config")) {
            // 商务比例
            FieldEdit ratio_biz = this.getControl("ratio_biz");
            ratio_biz.setFieldKey(null);
        }
    }

    private void showVieTurns() {
        // The billid filter uses this component's own primary key, and the turns entry is hidden
        // when no src_vie_turns row matches it.
        long projectId = PdsCommonUtils.object2Long(getModel().getDataEntity().getPkValue());
        QFilter qFilters = new QFilter("billid", "=", projectId);
        if (!QueryServiceHelper.exists("src_vie_turns", qFilters.toArray())) {
            this.getView().setVisible(Boolean.FALSE, "entryentityturns");
        }
    }

    private void setCurrency() {
        IFormView parentView = this.getView().getParentView();
        if(Objects.isNull(parentView)){
            return;
        }
        if (parentView.getEntityId().equals("src_project")) {
            DynamicObject currencyObject = this.getModel().getDataEntity().getDynamicObject("currency");
            DynamicObject orgObj = parentView.getModel().getDataEntity().getDynamicObject("org_tmp");
            // Only an empty currency is filled, and only when the parent has an org_tmp, using
            // that organization's base currency.
            if (Objects.isNull(currencyObject) && Objects.nonNull(orgObj)) {
                this.getModel().setValue("currency", SrcCurrencyUtil.getBaseCurrIdByOrg(orgObj.getPkValue()));
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Only the first change in the change set is read, and it is used only by the planopendate
        // case.
        Object newValue = e.getChangeSet()[0].getNewValue();
        //比较字段逻辑，a降价 b加价
        switch (e.getProperty().getName()) {
            case "vietype":
                Map<String, String> comboMap = new HashMap<>();
                // The options are built from the model's current vietype. "A" offers options 1 and
                // 3 and any other value offers 2 and 3, so option 3 is always present.
                if (this.getModel().getValue("vietype").equals("A")) {
                    comboMap.put("1", ResManager.loadKDString("只允许降价", "SrcVieRuleEdit_3", "scm-src-formplugin"));
                } else {
                    comboMap.put("2", ResManager.loadKDString("只允许加价", "SrcVieRuleEdit_4", "scm-src-formplugin"));
                }
                comboMap.put("3", ResManager.loadKDString("允许加价或降价。", "SrcVieRuleEdit_5", "scm-src-formplugin"));
                ComboEdit tendency = this.getControl("tendency");
                tendency.setComboItems(ComboEditUtils.getComboList(comboMap));
                // 设置竞价方案的默认值
                PatternFilterUtils.setSchemeDefaultValue(getView());
                break;
            case "autoconfirm":
                setOpenDateMustInput();
                break;
            case "planopendate":
                // A cleared date is accepted without a check.
                if (Objects.isNull(newValue)) {
                    return;
                }
                Date openDate = (Date) newValue;
                Date nowDate = TimeServiceHelper.now();
                // Example: an open time of 09:00 entered at 10:00 is cleared, and the message
                // shows both times.
                if (nowDate.after(openDate)) {
                    getModel().setValue("planopendate", null);
                    this.getView().showMessage(String.format(ResManager.loadKDString("预计竞价开始时间(%1$s)应大于当前时间(%2$s)。", "SrcVieRuleEdit_9", "scm-src-formplugin"), DateUtil.getFormatEndDate(openDate), DateUtil.getFormatEndDate(nowDate)));
                }
                break;
        }
    }

    @Override
    public void beforeF7Select(final BeforeF7SelectEvent evt) {
        String key = evt.getProperty().getName();

        switch (key) {
            case "scheme":
                // A null filter leaves the scheme list without the extra filter and without the
                // custom order.
                QFilter qfilter = PatternFilterUtils.getSchemeFilter(getView());
                if (qfilter == null) {
                    // 未找到基准数据，不能设置过滤条件
                    return;
                }

                ListShowParameter schemeFormShowParameter = (ListShowParameter) evt.getFormShowParameter();
                schemeFormShowParameter.getListFilterParameter().getQFilters().add(qfilter);

                // Schemes are sorted by matchfield descending, then priority, then most recently
                // modified first.
                String orderBy = "matchfield desc,priority,modifytime desc";
                schemeFormShowParameter.getListFilterParameter().setOrderBy(orderBy);
            default:
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Sets whether planopendate is required from the bound autoconfirm value, which
        // propertyChanged later repeats on each change.
        setOpenDateMustInput();
    }

    private void setOpenDateMustInput() {
        DateTimeEdit planOpenDate = this.getControl("planopendate");
        // The required flag follows autoconfirm exactly, so turning autoconfirm off makes the
        // field optional again.
        if ((Boolean) getModel().getValue("autoconfirm")) {
            planOpenDate.setMustInput(true);
        } else {
            planOpenDate.setMustInput(false);
        }
    }

    private void setSysVieParam() {
        IFormView parentView = this.getView().getParentView();
        if(Objects.isNull(parentView)){
            return;
        }

        // Only project parents get system parameter defaults.
        if(parentView.getEntityId().equals("src_project")){
            //是否自动公开至采购目录
            Object vie_purlist = this.getModel().getDataEntity().get("vie_purlist");
            // vie_purlist and submittype are filled from ParamUtil only when blank, using the same
            // parameter object key for both.
            if(StringUtils.isBlank(vie_purlist)){
                this.getModel().setValue("vie_purlist", ParamUtil.getParamObj("0DUM2+6E41IA", "vie_purlist"));
            }

            //报价提交方式
            Object submittype = this.getModel().getDataEntity().get("submittype");
            if(StringUtils.isBlank(submittype)){
                this.getModel().setValue("submittype", ParamUtil.getParamObj("0DUM2+6E41IA", "submittype"));
            }
        }
    }
}
