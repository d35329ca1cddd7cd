// Stand-in for the host platform: a form's view. Opening a form reads its metadata (forms.properties: entity,
// plug-ins, controls, must-input fields), creates its plug-ins and fires the open events; a click, an operation,
// a confirm answer or a closed child fires the events that follow. What the plug-ins show is kept here so that a
// run can read it back.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.FormModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class FormView implements IFormView {
    private static final Properties FORMS = new Properties();
    private static final Map<String, FormView> PAGES = new HashMap<>();
    private static int lastPage;

    static {
        try (Reader in = new InputStreamReader(FormView.class.getResourceAsStream("/forms.properties"), StandardCharsets.UTF_8)) {
            FORMS.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final FormShowParameter parameter;
    private final FormView parent;
    private final String pageId;
    private final String entityId;
    private final FormModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private ConfirmCallBackListener confirmListener;
    public final List<String> messages = new ArrayList<>();
    public final List<FormView> shownForms = new ArrayList<>();
    public final List<QFilter> listFilters = new ArrayList<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final Map<String, Boolean> visible = new HashMap<>();

    /**
     * The comma-separated values of a metadata key, none when it is absent.
     */
    public static List<String> metadata(String key) {
        String value = FORMS.getProperty(key, "").trim();
        return value.isEmpty() ? Collections.emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    /**
     * Opens a form as a child of the parent (null for a form of its own) and fires its open events.
     */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = new FormView(parameter, parent);
        PAGES.put(view.pageId, view);
        EventObject e = new EventObject(view);
        // Fires only these open events; the platform fires more while opening, such as
        // afterCreateNewData once a new bill's data is made.
        view.fire(plugin -> plugin.registerListener(e));
        view.fire(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                ((AbstractListPlugin) plugin).setFilter(new SetFilterEvent(view.listFilters));
            }
        });
        view.fire(plugin -> plugin.beforeBindData(e));
        view.fire(plugin -> plugin.afterBindData(e));
        return view;
    }

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        pageId = parameter.getPageId() != null ? parameter.getPageId() : "page" + ++lastPage;
        if (parameter instanceof ListShowParameter) {
            listFilters.addAll(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        }
        String formId = parameter.getFormId();
        entityId = FORMS.getProperty(formId + ".entity", formId);
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pk == null ? null : BusinessDataServiceHelper.loadSingle(pk, entityId);
        model = new FormModel(this, data == null ? BusinessDataServiceHelper.newDynamicObject(entityId) : data);
        for (String control : metadata(formId + ".controls")) {
            String[] keyAndType = control.split(":");
            Control c = newInstance(keyAndType[1]);
            c.bind(this, keyAndType[0]);
            controls.put(keyAndType[0], c);
        }
        for (String plugin : metadata(formId + ".plugins")) {
            AbstractFormPlugin p = newInstance(plugin);
            p.setView(this);
            plugins.add(p);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    public void fire(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    /**
     * The user clicks a toolbar item: beforeItemClick, then, unless cancelled, the operation of that key.
     */
    public void click(String itemKey) {
        // Takes the item key as the operation key and fires no itemClick; the platform fires
        // itemClick and runs the operation that metadata binds to the item.
        BeforeItemClickEvent evt = new BeforeItemClickEvent(itemKey);
        fire(plugin -> plugin.beforeItemClick(evt));
        if (!evt.isCancel()) {
            invokeOperation(itemKey);
        }
    }

    @Override
    public OperationResult invokeOperation(String operationKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new AbstractOperate(operationKey));
        fire(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            return new OperationResult(false);
        }
        DynamicObject data = model.getDataEntity();
        boolean success = true;
        // Only these three keys do work here, and any other key reports success; the platform runs
        // the operation that form metadata configures for the key.
        switch (operationKey) {
            case "save":
                for (String field : metadata(entityId + ".mustinput")) {
                    if (data.get(field) == null) {
                        showErrorNotification(field + " must be input.");
                        success = false;
                    }
                }
                if (success) {
                    BusinessDataServiceHelper.save(data);
                }
                break;
            case "refresh":
                DynamicObject stored = BusinessDataServiceHelper.loadSingle(data.getLong("id"), entityId);
                if (stored != null) {
                    model.setDataEntity(stored);
                }
                break;
            case "delete":
                for (Control control : controls.values()) {
                    if (control instanceof BillList) {
                        QFilter selected = new QFilter("id", "in", ((BillList) control).getSelectedRows());
                        DeleteServiceHelper.delete(entityId, selected.toArray());
                    }
                }
                break;
            default:
                break;
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operationKey, new OperationResult(success));
        fire(plugin -> plugin.afterDoOperation(after));
        return after.getOperationResult();
    }

    /**
     * The user clicks a hyperlink in a list row.
     */
    public void hyperLinkClick(Object rowPk, String fieldName) {
        HyperLinkClickArgs args = new HyperLinkClickArgs(rowPk, fieldName);
        fire(plugin -> ((AbstractListPlugin) plugin).billListHyperLinkClick(args));
    }

    /**
     * The user answers the confirm box last shown.
     */
    public void answerConfirm(MessageBoxResult result) {
        MessageBoxClosedEvent evt = new MessageBoxClosedEvent(confirmListener.getCallBackId(), result);
        fire(plugin -> plugin.confirmCallBack(evt));
    }

    /**
     * Closes this shown form; the plug-in named in its close callback is told, with the data returned.
     */
    public void close(Object returnData) {
        PAGES.remove(pageId);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
        }
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    public FormModel getModel() {
        return model;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            enabled.put(key + "[" + rowIndex + "]", enable);
        }
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void showMessage(String message) {
        messages.add("message: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        messages.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        messages.add("success: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        messages.add("confirm: " + message);
        confirmListener = listener;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(open(parameter, this));
    }

    /**
     * Nothing to push: there is no client.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public String get(String key) {
                return pageCache.get(key);
            }
        };
    }
}
