// Stand-in for the host platform: a form's data model.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Declares only a handful of the platform's IDataModel methods.
 */
public interface IDataModel {

    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntryEntities);

    DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

    void setDataChanged(boolean changed);
}
