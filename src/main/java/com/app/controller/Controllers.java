/*
 * Adds typed static accessors on top of ControllerRegistry, each returning a singleton from the
 * api package.
 */
package com.app.controller;

import com.app.controller.api.AppApiClient;
import com.app.controller.api.AppUrlController;
import com.app.controller.api.ChatApiController;
import com.app.controller.api.FootprintApiController;
import com.app.controller.api.UserManager;

public class Controllers extends ControllerRegistry {
    public static AppUrlController settings() {
        // Casts the account router, so a router of any other type throws ClassCastException here.
        return (AppUrlController) app().getAccountRouter();
    }

    public static UserController user() {
        return UserManager.getInstance();
    }

    public static LocationPointController location() {
        return FootprintApiController.getInstance();
    }

    public static ConfigController config() {
        return AppApiClient.getInstance();
    }

    public static ChatController chat() {
        return ChatApiController.getInstance();
    }
}
