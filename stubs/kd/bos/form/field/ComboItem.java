// Stand-in for the host platform: one option of a combo.
package kd.bos.form.field;

public class ComboItem {
    private final String value;
    private final String caption;

    public ComboItem(String value, String caption) {
        this.value = value;
        this.caption = caption;
    }

    @Override
    public String toString() {
        return value + "=" + caption;
    }
}
