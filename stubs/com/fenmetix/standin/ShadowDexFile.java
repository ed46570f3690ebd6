// Stand-in for the device's dex file on the Robolectric host, where DexFile cannot read the app's
// code: it lists the classes of the folder or jar that holds the app's compiled code, so that the
// project's own ClassUtil and BusProvider.initPlugin find the plugins unchanged.
package com.fenmetix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        String self = ShadowDexFile.class.getName().replace('.', '/') + ".class";
        Path root = Paths.get(ShadowDexFile.class.getResource("/" + self).toURI());
        for (String ignored : self.split("/")) {
            root = root.getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            Path top = root;
            List<String> names = files.map(p -> top.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        }
    }
}
