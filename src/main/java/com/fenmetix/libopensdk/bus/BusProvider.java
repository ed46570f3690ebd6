/*
 * Holds one process-wide MainThreadBus and creates plugin objects by reflection. initPlugin asks
 * ClassUtil for the class names under the plugin package, joins each to that package with a dot,
 * and passes it to initSdkClass. initSdkClass loads the class and calls its no-argument
 * constructor.
 */
package com.fenmetix.libopensdk.bus;

import android.app.Application;

import com.fenmetix.libopensdk.util.ClassUtil;
import com.fenmetix.libopensdk.util.LogUtil;

public final class BusProvider {

    public final static String PLUGIN_PACKAGE_NAME = "com.fenmetix.opensdk.plugin";
    private static final MainThreadBus BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static MainThreadBus getInstance() {
        return BUS;
    }

    public static void initPlugin(Application application) {
        String[] plugins =
                ClassUtil.getClassesOfPackage(application, PLUGIN_PACKAGE_NAME);
        for (int i = 0; i < plugins.length; i++) {
            initSdkClass(PLUGIN_PACKAGE_NAME + "." + plugins[i]);
        }
    }

    public static Object initSdkClass(String className) {
        try {
            LogUtil.d(className);
            Class pluginClass = Class.forName(className);
            // A missing, inaccessible or abstract class is logged and gives null. Exceptions
            // thrown inside the constructor itself are not caught here, and initPlugin ignores
            // every instance returned.
            return pluginClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            LogUtil.e("", e);
        } catch (ClassNotFoundException e) {
            LogUtil.d("class name: " + className + " not found");
            LogUtil.e("", e);
        }
        return null;
    }
}
