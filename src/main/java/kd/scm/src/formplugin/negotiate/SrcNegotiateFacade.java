/*
 * Static entry points for the negotiation extension points. Each form-driven method builds a fresh
 * context from a child view and its parent view, runs the extension point named after one
 * interface, and except setDefaultValue returns the context so callers can read the success flag,
 * message and bill id. getNegExtFilter builds an optional project-scoped filter over quote
 * entries, and getNegExtFilterPurlistIds turns that filter into entry ids. createNegBill starts
 * SrcCreateNegotiateService without a view and passes preselected entries grouped by compkey.
 */
package kd.scm.src.formplugin.negotiate;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.extplugin.ExtPluginContext;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.util.PdsCommonUtils;

public class SrcNegotiateFacade {

    /**
     * The extension point is run with true here and in beforeSaveHandle, and with false in the
     * other form-driven methods.
     */
    public static void setDefaultValue(IFormView view, String operationKey) {
        ExtPluginContext context = createContext(view, operationKey);
        ExtPluginFactory.executeExtplugin(ISrcNegotiateInit.class.getSimpleName(), context, true);
    }

    public static ExtPluginContext prepareData(IFormView view, String operationKey) {
        ExtPluginContext context = createContext(view, operationKey);
        ExtPluginFactory.executeExtplugin(ISrcNegotiatePrepareData.class.getSimpleName(), context, false);
        return context;
    }

    public static ExtPluginContext addNegBillVerify(IFormView view, String operationKey) {
        ExtPluginContext context = createContext(view, operationKey);
        ExtPluginFactory.executeExtplugin(ISrcNegotiateVerify.class.getSimpleName(), context, false);
        return context;
    }

    public static ExtPluginContext addNegBill(IFormView view, String operationKey) {
        ExtPluginContext context = createContext(view, operationKey);
        ExtPluginFactory.executeExtplugin(ISrcNegotiateAddNegBill.class.getSimpleName(), context, false);
        return context;
    }

    public static ExtPluginContext beforeSaveHandle(IFormView view, String operationKey) {
        ExtPluginContext context = createContext(view, operationKey);
        ExtPluginFactory.executeExtplugin(ISrcNegotiatePreSave.class.getSimpleName(), context, true);
        return context;
    }

    /**
     * The view must have a parent view; its data entity becomes the bill object, and the project
     * is found from that entity.
     */
    private static ExtPluginContext createContext(IFormView view, String operationKey) {
        ExtPluginContext context = new ExtPluginContext();
        context.setView(view);
        context.setOperationKey(operationKey);
        context.setBillObj(view.getParentView().getModel().getDataEntity());
        long projectId = 0;
        // When the parent is not a project bill, the project comes from its project field;
        // otherwise the parent entity itself is the project, and its own id is the project id.
        if (PdsCommonUtils.isNotProjectBill(context.getView().getParentView().getEntityId())) {
            projectId = view.getParentView().getModel().getDataEntity().getLong("project.id");
            context.setProjectObj(view.getParentView().getModel().getDataEntity().getDynamicObject("project"));
        } else {
            projectId = view.getParentView().getModel().getDataEntity().getLong("id");
            context.setProjectObj(view.getParentView().getModel().getDataEntity());
        }
        context.setProjectId(projectId);
        // The child model's parentid becomes the bill id; a positive value makes
        // SrcCreateNegotiateService.process stop after verification.
        long billId = context.getView().getModel().getDataEntity().getLong("parentid");
        context.setBillId(billId);
        return context;
    }

    /**
     * 寻源-向导-创建议价单 过滤定义。若没有定义过滤条件，则返回null
     * 
     * @param projectId
     * @return
     */
    public static QFilter getNegExtFilter(long projectId) {
        QFilter qfilters = new QFilter("id", QCP.equals, projectId);
        // Only a config row with the project's id and a positive extfilter value counts as a
        // configured filter.
        qfilters.and("extfilter", QCP.large_than, 0);
        DynamicObject cfgObj =
            QueryServiceHelper.queryOne("src_compare_config", "extfilter.number", qfilters.toArray());

        String filterNumber = null;
        if (null != cfgObj) {
            // negotiate001 is passed as the default argument, and is used directly when there is
            // no config row.
            filterNumber = PdsCommonUtils.object2String(cfgObj.get("extfilter.number"), "negotiate001");
        } else {
            filterNumber = "negotiate001";
        }
        // 传入上下文
        Map<String, Object> paramMap = new HashMap<>(4);
        paramMap.put("projectid", projectId);
        // Resolves the named pds_extfilter definition with the project id as context; a null
        // result means no filter is defined and is returned as null.
        QFilter qfilter = ExtFilterUtils.getExtQFilters("pds_extfilter", filterNumber, null, paramMap);
        if (null != qfilter) {
            // Restricts any defined filter to the project's own entries.
            qfilter.and("project", QCP.equals, projectId);
        }
        return qfilter;
    }

    /**
     * 返回报价单rows 的 ID值 无数据时 返回空的 set 集合。 不会返回Null
     * 
     * @param qfilter
     * @return
     */
    public static Set<Long> getNegExtFilterPurlistIds(QFilter qfilter) {
        // Returns an empty set rather than null, for both a null filter and no matches, so callers
        // only need a size check.
        if (null == qfilter) {
            return Collections.emptySet();
        }
        DynamicObjectCollection rows = QueryServiceHelper.query("src_purlistf7", "id", qfilter.toArray());
        if (rows.size() == 0) {
            return Collections.emptySet();
        }
        return rows.stream().map(e -> e.getLong("id")).collect(Collectors.toSet());
    }

    /**
     * 创建议价单
     * <p>
     * 传入的报价单分录按compkey切分后交由创建议价单服务处理
     * </p>
     * 
     * @param projectId
     * @param selectPurlist
     *            筛选后的报价单分数据
     * @return
     */
    public static ExtPluginContext createNegBill(long projectId, List<DynamicObject> selectPurlist) {
        ExtPluginContext context = new ExtPluginContext();
        context.setProjectId(projectId);
        // A null or empty list leaves objsMap unset, and SrcCreateNegotiateService.prepareData
        // then loads the project's opened entries itself.
        if (null != selectPurlist && selectPurlist.size() > 0) {
            // 按compkey切分
            Map<String, List<DynamicObject>> purlistMap =
                selectPurlist.stream().collect(Collectors.groupingBy(e -> e.getString("compkey.number")));
            context.setObjsMap(purlistMap);
        }
        // The context has no view here, so view steps in the add-bill plugin are skipped.
        ExtPluginFactory.executeExtplugin(SrcCreateNegotiateService.class.getSimpleName(), context, false,
            SrcCreateNegotiateService.class.getName());
        return context;
    }
}
