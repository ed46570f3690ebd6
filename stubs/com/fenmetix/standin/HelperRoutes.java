// Stands in for the CDN that NotchScreenUtil and the share helpers read: the notch screen list and pictures.
package com.fenmetix.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class HelperRoutes {
    /** Device model -> notch insets in px (left, top, right, bottom) in landscape orientation 0. */
    static final Map<String, int[]> NOTCH_DEVICES = new LinkedHashMap<>(Map.of("Example Notch N1", new int[]{80, 0, 0, 0}));

    private HelperRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET /supersdk/android/notchscreen.json", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            NOTCH_DEVICES.forEach((model, px) -> list.add(Map.of("device_model", model, "notch_screen",
                    Map.of("left", px[0], "top", px[1], "right", px[2], "bottom", px[3]))));
            return list;
        });
        // a PNG of the asked size (w, h) and colour (rgb hex); other picture paths answer 404
        server.route("GET /share/picture.png", p -> {
            BufferedImage image = new BufferedImage(Integer.parseInt(p.get("w")), Integer.parseInt(p.get("h")),
                    BufferedImage.TYPE_INT_RGB);
            var g = image.createGraphics();
            g.setColor(new Color(Integer.parseInt(p.get("rgb"), 16)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
    }
}
