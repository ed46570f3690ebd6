package com.fenmetix.example;

import android.app.Application;

import com.fenmetix.libsupersdk.appevent.AppCreateEvent;
import com.fenmetix.libsupersdk.bus.BusProvider;

/**
 * The example game's Application (the host's part, as a Unity game's would be): it creates the
 * SDK's application plugin and tells the plugins that the application started.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.fenmetix.libopensdk.bus.BusProvider.initSdkClass(
                "com.fenmetix.supersdk.application.GlobalApplication");
        BusProvider.getInstance().post(new AppCreateEvent(this));
    }
}
