// Stand-in for the host platform: a hyperlink clicked in a list row.
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private final Object rowPk;
    private final String fieldName;

    public HyperLinkClickArgs(Object rowPk, String fieldName) {
        this.rowPk = rowPk;
        this.fieldName = fieldName;
    }

    public Object getRowPk() {
        return rowPk;
    }

    public String getFieldName() {
        return fieldName;
    }
}
