/*
 * Carries one extension-point run between its caller and the handlers that ExtPluginFactory
 * starts. The caller sets the view, operation key, bill, project and their ids. Handlers report
 * back through the success flag, message, target object and object map. Before each handler the
 * factory checks isSucced, so once a handler clears it, no later one runs.
 */
package kd.scm.pds.common.extplugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/**
 * What the handlers of an extension point share: the view and bill they run for, and what they hand back.
 */
public class ExtPluginContext {
    private IFormView view;
    private String operationKey;
    private DynamicObject billObj;
    private DynamicObject projectObj;
    /**
     * Primitive ids read as 0 until set, not null.
     */
    private long projectId;
    private long billId;
    /**
     * Null until setObjsMap is called.
     */
    private Map<String, List<DynamicObject>> objsMap;
    /**
     * Starts true so the chain runs; getUnSuccedResult in IExtPluginHandler turns it false and
     * stores the message.
     */
    private boolean succed = true;
    private String message;
    private DynamicObject targetObj;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public void setBillObj(DynamicObject billObj) {
        this.billObj = billObj;
    }

    public void setProjectObj(DynamicObject projectObj) {
        this.projectObj = projectObj;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public Map<String, List<DynamicObject>> getObjsMap() {
        return objsMap;
    }

    public void setObjsMap(Map<String, List<DynamicObject>> objsMap) {
        this.objsMap = objsMap;
    }

    public boolean isSucced() {
        return succed;
    }

    public void setSucced(boolean succed) {
        this.succed = succed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DynamicObject getTargetObj() {
        return targetObj;
    }

    public void setTargetObj(DynamicObject targetObj) {
        this.targetObj = targetObj;
    }
}
