package kd.scm.pds.common.extplugin;

import java.io.Serializable;

/**
 * A handler that ExtPluginFactory runs for an extension point.
 */
public interface IExtPluginHandler extends Serializable {

    void process(ExtPluginContext context);

    /**
     * Marks the context failed and keeps the message.
     */
    default void getUnSuccedResult(ExtPluginContext context, String message) {
        context.setSucced(false);
        context.setMessage(message);
    }
}
