// Stand-in for the host platform: deletes stored objects.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

    public static void delete(String entityName, QFilter[] filters) {
        BusinessDataServiceHelper.delete(entityName, filters);
    }
}
