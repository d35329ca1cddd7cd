package kd.scm.src.common.util;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.util.OpenFormUtils;

public class SrcBidAssessUtils {

    /**
     * Opens the bid assessment results (src_bidassess_biz) of the project that the view's bill is.
     */
    public static void openBidAssessResult(IFormView view) {
        QFilter filter = new QFilter("billid", "=", SrmCommonUtil.getPkValue(view.getModel().getDataEntity()));
        OpenFormUtils.openListPage(view, "src_bidassess_biz", ShowType.MainNewTabPage, null, filter, null);
    }
}
