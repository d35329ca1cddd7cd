// Stand-in for the host platform: a field's control, bound to the field of its key until detached.
package kd.bos.form.field;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    private String fieldKey;
    private boolean visible = true;

    @Override
    public void bind(IFormView view, String key) {
        super.bind(view, key);
        fieldKey = key;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(String type, boolean visible) {
        this.visible = visible;
    }
}
