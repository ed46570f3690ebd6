// Stand-in for the resource host of the background download service (com.belbetra.studydemo):
// a file list and the files it names; a name it does not hold answers 404.
package com.fenmetix.standin;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

final class DownloadRoutes {
    private DownloadRoutes() {
    }

    static void register(StandInServer server) {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("notes.txt", "Resource notes\n");
        files.put("pack.dat", "0123456789abcdef".repeat(2048));
        server.route("GET /download/*", params -> {
            String name = params.get("*");
            if (name.equals("files.txt")) {
                StringBuilder list = new StringBuilder();
                files.forEach((file, content) -> list.append(file).append(' ').append(content.length()).append('\n'));
                return list.toString();
            }
            if (!files.containsKey(name)) {
                throw new FileNotFoundException(name);
            }
            return files.get(name);
        });
    }
}
