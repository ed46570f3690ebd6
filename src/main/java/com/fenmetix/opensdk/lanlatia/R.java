package com.fenmetix.opensdk.lanlatia;

public final class R {

    private R() {
    }

}
