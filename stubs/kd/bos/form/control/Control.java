// Stand-in for the host platform: base of the controls that form metadata lists by key.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class Control {
    protected IFormView view;
    protected String key;

    public void bind(IFormView view, String key) {
        this.view = view;
        this.key = key;
    }
}
