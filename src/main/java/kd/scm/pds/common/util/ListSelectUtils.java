package kd.scm.pds.common.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Reads the rows selected in the list control billlistap.
 */
public class ListSelectUtils {

    public static Set<Long> getListSelectPrimaryKeys(IFormView view) {
        BillList list = view.getControl("billlistap");
        return Arrays.stream(list.getSelectedRows().getPrimaryKeyValues()).map(PdsCommonUtils::object2Long)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * The first selected primary key, 0 when none is selected.
     */
    public static long selectOne(IFormView view) {
        Set<Long> ids = getListSelectPrimaryKeys(view);
        return ids.isEmpty() ? 0L : ids.iterator().next();
    }

    /**
     * The project of the first selected row of a list of quote entries.
     */
    public static long selectOneFromPurlistF7(IFormView view) {
        DynamicObject row = QueryServiceHelper.queryOne(view.getEntityId(), "project.id", new QFilter("id", "=", selectOne(view)).toArray());
        return row == null ? 0L : row.getLong("project.id");
    }
}
