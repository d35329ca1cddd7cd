// Stand-in for the host platform: a picker about to open, with the list it shows.
package kd.bos.form.field.events;

import kd.bos.dataentity.metadata.DataEntityProperty;
import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent {
    private final DataEntityProperty property;
    private final FormShowParameter formShowParameter;

    public BeforeF7SelectEvent(DataEntityProperty property, FormShowParameter formShowParameter) {
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    public DataEntityProperty getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
