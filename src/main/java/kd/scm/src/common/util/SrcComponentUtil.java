package kd.scm.src.common.util;

import kd.bos.form.IFormView;

public class SrcComponentUtil {

    /**
     * The view of the component shown in the bill's view, found by the page id cached under its key; null if none.
     */
    public static IFormView getComponentView(IFormView view, String compKey) {
        String pageId = view.getPageCache().get(compKey);
        return pageId == null ? null : view.getView(pageId);
    }
}
