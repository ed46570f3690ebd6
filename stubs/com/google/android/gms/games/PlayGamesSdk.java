// Stands in for the Play Games Services v2 SDK setup.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    /** The stand-in needs no setup. */
    public static void initialize(Context context) {
    }
}
