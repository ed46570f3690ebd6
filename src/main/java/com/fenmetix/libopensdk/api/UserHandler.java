package com.fenmetix.libopensdk.api;

import com.fenmetix.libopensdk.model.UserResponse;

/**
 * Parses a login answer (open/oauth).
 */
public class UserHandler extends AbstractHandler<UserResponse> {
    public UserHandler() {
        super(UserResponse.class);
    }
}
