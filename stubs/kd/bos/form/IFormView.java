// Stand-in for the host platform: a form's view, as the plug-ins see it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {

    IFormView getParentView();

    /**
     * The open view of that page id, or null.
     */
    IFormView getView(String pageId);

    IDataModel getModel();

    String getPageId();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    <T> T getControl(String key);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int rowIndex, String... keys);

    void setVisible(Boolean visible, String... keys);

    void showMessage(String message);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    OperationResult invokeOperation(String operationKey);

    void sendFormAction(IFormView view);

    IPageCache getPageCache();
}
