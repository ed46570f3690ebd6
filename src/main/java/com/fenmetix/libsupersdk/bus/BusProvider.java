package com.fenmetix.libsupersdk.bus;

import android.app.Application;

import com.fenmetix.libopensdk.bus.MainThreadBus;
import com.fenmetix.libopensdk.util.ClassUtil;
import com.fenmetix.libsupersdk.util.LogUtil;

public final class BusProvider {

    public final static String PLUGIN_PACKAGE_NAME = "com.fenmetix.supersdk.plugin";
    private static final MainThreadBus BUS = new MainThreadBus(Subscribe.class);

    private BusProvider() {
    }

    public static MainThreadBus getInstance() {
        return BUS;
    }

    /**
     * Instantiates every class in the plugin package; must run on the main thread, since plugins
     * register themselves only there. A class that fails is logged and skipped.
     */
    public static void initPlugin(Application application) {
        String[] plugins =
                ClassUtil.getClassesOfPackage(application, PLUGIN_PACKAGE_NAME);
        for (int i = 0; i < plugins.length; i++) {
            initSdkClass(PLUGIN_PACKAGE_NAME + "." + plugins[i]);
        }
    }

    /**
     * Needs a public no-argument constructor; returns null when the class is missing or cannot be
     * instantiated.
     */
    public static Object initSdkClass(String className) {
        try {
            LogUtil.d(className);
            Class result = Class.forName(className);
            return result.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            LogUtil.e(e);
        } catch (ClassNotFoundException e) {
            LogUtil.d("class name: " + className + " not found");
            LogUtil.e(e);
        }
        return null;
    }
}
