// Stand-in for the host platform: the data model of a view; a changed value fires propertyChanged.
package kd.bos.entity.datamodel;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.DataEntityProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormView;

public class FormModel implements IDataModel {
    private final FormView view;
    private DynamicObject data;
    private boolean dataChanged;

    public FormModel(FormView view, DynamicObject data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        if (!Objects.equals(data.get(key), value)) {
            data.set(key, value);
            changed(key, value);
        }
    }

    /**
     * Sets the field on that row of the entry that has the row.
     */
    @Override
    public void setValue(String key, Object value, int rowIndex) {
        // Writes the first entry with enough rows, not, as the platform does, the entry that owns
        // the field.
        for (String entry : data.getKeys()) {
            Object rows = data.get(entry);
            if (rows instanceof DynamicObjectCollection && ((DynamicObjectCollection) rows).size() > rowIndex) {
                ((DynamicObjectCollection) rows).get(rowIndex).set(key, value);
                changed(key, value);
                return;
            }
        }
    }

    private void changed(String key, Object value) {
        dataChanged = true;
        view.fire(plugin -> plugin.propertyChanged(new PropertyChangedArgs(new DataEntityProperty(key), new ChangeData(value))));
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntryEntities) {
        // Ignores the flag, which on the platform asks for entry rows to be loaded too.
        return data;
    }

    public void setDataEntity(DynamicObject data) {
        this.data = data;
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        return data.getDynamicObjectCollection(entryKey).get(rowIndex);
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }
}
