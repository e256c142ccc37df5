/*
 * Static accessors for the app controller and for the default image loader or one picked by an
 * int.
 */
package com.app.controller;

public class ControllerRegistry {
    public static AppController app() {
        return com.app.controller.api.AppControllerImpl.getInstance();
    }

    public static ImageLoader image() {
        return com.app.controller.api.ImageLoaderImpl.getDefaultInstance();
    }

    public static ImageLoader imageFor(int loader) {
        return com.app.controller.api.ImageLoaderImpl.getInstance(loader);
    }
}
