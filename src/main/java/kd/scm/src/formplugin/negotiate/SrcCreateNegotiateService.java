/*
 * Creates or reuses a negotiation bill for a sourcing project, as an extension plugin that takes
 * everything from the shared ExtPluginContext. process runs three steps in a fixed order:
 * verifyStatus checks the project's open status, prepareData gathers opened quote entries grouped
 * by compkey number, and createNegBill hands the context to the add-bill plugin. Each step reports
 * failure through the context's success flag and message, and later steps run only while the
 * context still succeeds. A negotiation bill id found during verification ends the run early, so
 * that bill is reused instead of a new one being made.
 */
package kd.scm.src.formplugin.negotiate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.enums.BidOpenStatusEnums;
import kd.scm.pds.common.enums.ProjectStatusEnums;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.extplugin.IExtPluginHandler;
import kd.scm.src.common.util.SrcNegotiateUtil;

/**
 * 协商内部调用，创建议价单
 *
 */
public class SrcCreateNegotiateService implements IExtPluginHandler {
    private static final long serialVersionUID = 1L;

    @Override
    public void process(ExtPluginContext context) {
        verifyStatus(context);
        // A positive bill id here means verifyStatus found a negotiation bill that is not yet
        // opened for quote bidding, or the caller set the id beforehand, which verifyStatus never
        // clears; in both cases nothing new is built.
        if (!context.isSucced() || context.getBillId() > 0) {
            return;
        }
        prepareData(context);
        if (!context.isSucced()) {
            return;
        }
        createNegBill(context);
    }

    /**
     * 校验数据。 提示第一个不合法的数据项
     *
     * @param context
     */
    public void verifyStatus(ExtPluginContext context) {
        QFilter qfilter = new QFilter("id", QCP.equals, context.getProjectId());
        DynamicObject projectObj = QueryServiceHelper.queryOne("src_project", "openstatus", qfilter.toArray());
        String openStatus = projectObj.getString("openstatus");
        // Projects whose business bids are opened, or whose bids are all opened, pass without
        // further checks.
        if (BidOpenStatusEnums.BIZOPEN.getValue().equals(openStatus)
                || BidOpenStatusEnums.OPEN.getValue().equals(openStatus)) {
            return; // 已开商务标/-解密中允许批量发起议价
        }
        // A project already in negotiation passes only when its negotiation bill exists and
        // isquotebidopen is false; that bill's id is then stored so process reuses it.
        if (BidOpenStatusEnums.NEGOTIATE.getValue().equals(openStatus)) {
            // 已创建议价 ,但议价单未提交
            QFilter negFilter = new QFilter("project", QCP.equals, context.getProjectId());
            DynamicObject negBillObj = SrcNegotiateUtil.getQuoteBill("src_negotiatebill", negFilter);
            if (null != negBillObj && !negBillObj.getBoolean("isquotebidopen")) {
                context.setBillId(SrmCommonUtil.getPkValue(negBillObj));
                return;
            }
        }
        // Reached for every other open status, and for a negotiating project whose bill is missing
        // or already bid-opened.
        context.setSucced(false);
        context.setMessage(
                ResManager.loadKDString("只有已开商务标或已全部开标的寻源项目，才允许发起议价。", "SrcCreateNegotiateService_0", "scm-src-formplugin"));
    }

    /**
     * 校验报价单分录数据状态，并组装议价单
     *
     * @param context
     */
    public void prepareData(ExtPluginContext context) {
        // A non-empty objsMap comes from an earlier extension or from
        // SrcNegotiateFacade.createNegBill, and those rows are used as given.
        if (null != context.getObjsMap() && context.getObjsMap().size() > 0) {
            // 已有前置扩展填充，则直接返回
            return;
        }
        QFilter purlistFilter = new QFilter("project", QCP.equals, context.getProjectId());
        purlistFilter.and("entrystatus", QCP.equals, ProjectStatusEnums.OPENED.getValue());
        // 扩展过滤条件
        Set<Long> purlistIds = null;
        QFilter qfilter = SrcNegotiateFacade.getNegExtFilter(context.getProjectId());
        if (null != qfilter) {
            purlistIds = SrcNegotiateFacade.getNegExtFilterPurlistIds(qfilter);
        }
        // When the extension filter matches no rows, the set is empty and the query is not
        // narrowed, so all opened entries of the project are used.
        if (null != purlistIds && purlistIds.size() > 0) {
            purlistFilter.and("id", "in", purlistIds);
        }
        // 走全部默认字段
        String selectFields = DynamicObjectUtil.getSelectfields("src_purlistf7", false);
        DynamicObject[] rows = BusinessDataServiceHelper.load("src_purlistf7", selectFields, purlistFilter.toArray());
        if (null == rows || rows.length == 0) {
            // 没有符合条件的报价单分录，无法创建议价单。
            context.setSucced(false);
            context.setMessage(
                    ResManager.loadKDString("没有符合条件的报价单分录，无法创建议价单。", "SrcCreateNegotiateService_1", "scm-src-formplugin"));
            return;
        }
        // Groups rows by comparison key number; for example, entries with keys A, A and B give two
        // groups, with two rows under A.
        Map<String, List<DynamicObject>> purlistMap =
                Arrays.asList(rows).stream().collect(Collectors.groupingBy(e -> e.getString("compkey.number")));
        context.setObjsMap(purlistMap);
    }

    /**
     * 创建议价单
     */
    public void createNegBill(ExtPluginContext context) {
        // Runs the extension point named after SrcNegotiateAddNegBill, also passing its full class
        // name, on the same context so the objsMap built above replaces any view selection.
        ExtPluginFactory.executeExtplugin(SrcNegotiateAddNegBill.class.getSimpleName(), context, false,
                SrcNegotiateAddNegBill.class.getName());
    }

}
