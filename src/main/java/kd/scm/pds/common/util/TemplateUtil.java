package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;

/**
 * Component templates (pds_template): a bill's template lists, in its entry, the component keys shown in the bill.
 */
public class TemplateUtil {

    /**
     * Fills the view's entry with the matching records of the entity, in that order, but for the excluded fields.
     */
    public static void loadCompEntryData(IFormView view, String entityName, QFilter filter, Set<String> excludeFields, String orderBy) {
        DynamicObjectCollection entry = view.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        entry.clear();
        String fields = DynamicObjectUtil.getSelectfields(entityName, false);
        for (DynamicObject source : BusinessDataServiceHelper.load(entityName, fields, filter.toArray(), orderBy)) {
            DynamicObject row = new DynamicObject("entryentity");
            DynamicObjectUtil.copy(source, row, excludeFields);
            entry.add(row);
        }
    }

    /**
     * The component keys of the bill's template, as held by the bill, or as stored when reload is set.
     */
    public static List<String> getCompKeyListByTplEntry(DynamicObject bill, boolean reload) {
        DynamicObject template = bill.getDynamicObject("template");
        if (template != null && reload) {
            template = BusinessDataServiceHelper.loadSingle(template.getPkValue(), "pds_template");
        }
        return template == null ? new ArrayList<>()
                : template.getDynamicObjectCollection("entryentity").stream().map(row -> row.getString("compkey")).collect(Collectors.toList());
    }

    public static List<String> getCompKeyList(DynamicObject bill) {
        return getCompKeyListByTplEntry(bill, true);
    }

    /**
     * Sets the default template of the business node, if there is one.
     */
    public static void setDefaultTemplate(IDataModel model, String bizNode) {
        QFilter filter = new QFilter("biznode", "=", bizNode).and("isdefault", "=", true);
        DynamicObject template = QueryServiceHelper.queryOne("pds_template", "id", filter.toArray());
        if (template != null) {
            model.setValue("template", BusinessDataServiceHelper.loadSingle(template.getPkValue(), "pds_template"));
        }
    }
}
