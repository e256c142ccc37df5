/*
 * Bean that fastjson fills in RuntimeData.getThemeConfig. The colour stays a string, so whoever
 * reads it parses it.
 */
package com.app.model;

/**
 * The theme part of the theme package's dist/app.json.
 */
public class ThemeConfig {
    private Theme theme;

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public static class Theme {
        private String themeColor;// title bar colour, e.g. #FF6435FE

        public String getThemeColor() {
            return themeColor;
        }

        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }
    }
}
