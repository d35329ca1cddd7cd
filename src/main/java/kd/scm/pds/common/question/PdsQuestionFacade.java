package kd.scm.pds.common.question;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.util.OpenFormUtils;

public class PdsQuestionFacade {

    /**
     * Opens the question list of the project: the model's own bill when it is the project, else its project field.
     */
    public static void openQuestionList(IFormView view, IDataModel model, String formId, boolean isProject) {
        long projectId = isProject ? SrmCommonUtil.getPkValue(model.getDataEntity()) : model.getDataEntity().getLong("project");
        OpenFormUtils.openListPage(view, formId, ShowType.MainNewTabPage, null, new QFilter("project", "=", projectId), null);
    }
}
