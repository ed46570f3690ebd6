/*
 * Lists the simple names of classes in the app's own dex file whose full name contains
 * scanPackage. Inner classes and generated R and BuildConfig classes are skipped.
 */
package com.fenmetix.libopensdk.util;

import android.app.Application;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class ClassUtil {
    public static String[] getClassesOfPackage(Application app, String scanPackage) {
        // A set removes duplicates, so equal simple names from different subpackages collapse into
        // one, and the array's order is unspecified.
        Set<String> classSet = new HashSet<>();
        try {
            DexFile dexFile = new DexFile(app.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                // This is a substring match, not a prefix check, so the package text may appear
                // anywhere in the name.
                if (className.contains(scanPackage)) {
                    //屏蔽内部类
                    if (className.contains("$")) continue;
                    // 屏蔽工具类
                    if (className.endsWith(".R") || className.endsWith(".BuildConfig")) continue;
                    String simpleName = className.substring(className.lastIndexOf(".") + 1, className.length());

                    classSet.add(simpleName);
                    LogUtil.d("Plugin Name: " + className);
                }
            }
            dexFile.close();
        } catch (IOException e) {
            // On an IOException the names collected so far are still returned, possibly none.
            e.printStackTrace();
        }
        return classSet.toArray(new String[classSet.size()]);
    }
}
