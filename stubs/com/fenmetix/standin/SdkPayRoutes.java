// Stand-in server: what the init answer adds for the MyCard, Xsolla and Lanlatia channels (their
// orders and checks are in PayRoutes): both platforms in android_pay_platform with MyCard's region
// settings (a player's area choice kept a day), and a pay page label for Lanlatia.
package com.fenmetix.standin;

import com.google.gson.JsonObject;

final class SdkPayRoutes {
    static final long DAY = 24 * 3600 * 1000L;

    private SdkPayRoutes() {
    }

    static void register(StandInServer server) {
        server.changeInit(config -> {
            JsonObject initMap = config.getAsJsonObject("init_map");
            JsonObject pay = initMap.getAsJsonObject("android_pay_platform");
            pay.getAsJsonArray("platform").add("Xsolla");
            pay.getAsJsonArray("platform").add("LanlaTia");
            JsonObject myCard = new JsonObject();
            myCard.addProperty("multiple_regions", "true");
            myCard.addProperty("expiry_time", DAY);
            pay.add("mycard_config", myCard);
            JsonObject ui = initMap.getAsJsonObject("android_pay_platform_ui");
            ui.getAsJsonArray("payLabel").add("lanlatia");
            ui.getAsJsonArray("payPlatform").add("LanlaTia");
            ui.getAsJsonArray("extendParam").add("");
        });
    }
}
