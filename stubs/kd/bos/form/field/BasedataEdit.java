// Stand-in for the host platform: a reference field's control; the user opens its picker.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.DataEntityProperty;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /**
     * Opens the picker's list, after the listeners have set its filters.
     */
    public ListShowParameter showF7() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(new DataEntityProperty(key), parameter);
        listeners.forEach(listener -> listener.beforeF7Select(evt));
        view.showForm(parameter);
        return parameter;
    }
}
