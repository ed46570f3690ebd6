/*
 * An AbstractHandler bound to AResData, adding no behaviour of its own.
 */
package com.fenmetix.opensdk.api;

import com.fenmetix.libopensdk.api.AbstractHandler;
import com.fenmetix.libopensdk.model.AResData;

public class RealNameHandler extends AbstractHandler<AResData> {


    public RealNameHandler() {
        super(AResData.class);
    }
}
