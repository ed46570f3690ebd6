// Stands in for Google Play services' StringResourceValueReader: a string resource of the app by name.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.res.Resources;

public class StringResourceValueReader {
    private final Resources resources;
    private final String packageName;

    public StringResourceValueReader(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /** null when the app has no string of that name. */
    public String getString(String name) {
        int id = resources.getIdentifier(name, "string", packageName);
        return id == 0 ? null : resources.getString(id);
    }
}
