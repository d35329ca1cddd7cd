/*
 * Small conversions and checks shared by the sourcing forms: object to long and object to string
 * with defaults, whether a view belongs to a bill that carries components, and reading the form's
 * sourcetype parameter.
 */
package kd.scm.pds.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;

public class PdsCommonUtils {

    /**
     * The sourcing bills whose template carries components: the project and its change bill.
     */
    private static final List<String> COMP_BILL_TYPES = Arrays.asList("src_project", "src_bidchange");

    public static long object2Long(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Numbers are truncated by longValue, so 4.9 gives 4, and blank text gives 0; other text
        // is trimmed and parsed, so " 42 " gives 42 while "4.2" throws NumberFormatException.
        return StringUtils.isBlank(value) ? 0L : Long.parseLong(value.toString().trim());
    }

    public static String object2String(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static boolean isValidBillType(IFormView view) {
        // A null view counts as not valid rather than failing.
        return view != null && COMP_BILL_TYPES.contains(view.getEntityId());
    }

    public static boolean isNotProjectBill(String entityId) {
        return !"src_project".equals(entityId);
    }

    /**
     * The source type the form was opened for, from its custom parameter "sourcetype".
     */
    public static String getCustomParams(IFormView view) {
        return object2String(view.getFormShowParameter().getCustomParam("sourcetype"), null);
    }

    public static Set<Long> buildSet(Long[] values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
