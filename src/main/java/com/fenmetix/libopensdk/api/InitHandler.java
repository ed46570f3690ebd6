package com.fenmetix.libopensdk.api;

import com.fenmetix.libopensdk.repository.InitConfig;

/**
 * Parses the answer of open/sdk/init.
 */
public class InitHandler extends AbstractHandler<InitConfig> {
    public InitHandler() {
        super(InitConfig.class);
    }
}
