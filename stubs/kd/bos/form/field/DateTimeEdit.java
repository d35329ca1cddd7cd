// Stand-in for the host platform: a date field's control.
package kd.bos.form.field;

public class DateTimeEdit extends FieldEdit {
    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
