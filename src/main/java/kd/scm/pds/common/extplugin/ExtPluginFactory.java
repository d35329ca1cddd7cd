package kd.scm.pds.common.extplugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Runs the handlers that the registry (extplugins.properties) lists under an extension point's name.
 */
public class ExtPluginFactory {
    private static final Properties REGISTRY = new Properties();

    static {
        try (InputStream in = ExtPluginFactory.class.getResourceAsStream("/extplugins.properties")) {
            REGISTRY.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void executeExtplugin(String extPointName, ExtPluginContext context, boolean runAll) {
        executeExtplugin(extPointName, context, runAll, "");
    }

    /**
     * Runs the registered handlers, else the default class: every one when runAll is set, else the first only. The
     * chain stops once the context has failed.
     */
    public static void executeExtplugin(String extPointName, ExtPluginContext context, boolean runAll, String defaultClassName) {
        for (String className : REGISTRY.getProperty(extPointName, defaultClassName).split(",")) {
            if (className.trim().isEmpty() || !context.isSucced()) {
                return;
            }
            try {
                ((IExtPluginHandler) Class.forName(className.trim()).getDeclaredConstructor().newInstance()).process(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(className, e);
            }
            if (!runAll) {
                return;
            }
        }
    }
}
