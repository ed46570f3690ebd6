package com.fenmetix.libsupersdk.bus;

import android.app.Application;

import com.fenmetix.libopensdk.bus.MainThreadBus;
import com.fenmetix.libopensdk.util.ClassUtil;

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
            com.fenmetix.libopensdk.bus.BusProvider.initSdkClass(PLUGIN_PACKAGE_NAME + "." + plugins[i]);
        }
    }
}
