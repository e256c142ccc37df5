// Stand-in for the Getui one-click login SDK (com.g.gysdk.cta.ELoginThemeConfig): the look of the carrier auth page.
// The builder keeps every setting by name; the auth page that would draw them is the SDK's.
package com.g.gysdk.cta;

import android.graphics.Typeface;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ELoginThemeConfig {
    private final Map<String, Object[]> settings;

    private ELoginThemeConfig(Map<String, Object[]> settings) {
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    public Map<String, Object[]> getSettings() {
        return settings;
    }

    public static class Builder {
        private final Map<String, Object[]> settings = new LinkedHashMap<>();

        private Builder put(String name, Object... values) {
            settings.put(name, values);
            return this;
        }

        public Builder setAuthBGImgPath(String path) { return put("authBGImgPath", path); }
        public Builder setStatusBar(int color, int navigationBarColor, boolean lightColor) { return put("statusBar", color, navigationBarColor, lightColor); }
        public Builder setAuthNavLayout(int color, int height, boolean transparent, boolean hidden) { return put("authNavLayout", color, height, transparent, hidden); }
        public Builder setAuthNavTextView(String text, int color, int size, boolean hidden, String webTitle, int webTitleColor, int webTitleSize) { return put("authNavTextView", text, color, size, hidden, webTitle, webTitleColor, webTitleSize); }
        public Builder setAuthNavTextViewTypeface(Typeface title, Typeface webTitle) { return put("authNavTextViewTypeface", title, webTitle); }
        public Builder setAuthNavReturnImgView(String image, int width, int height, boolean hidden, int offsetX) { return put("authNavReturnImgView", image, width, height, hidden, offsetX); }
        public Builder setLogoImgView(String image, int width, int height, boolean hidden, int offsetY, int offsetBottomY, int offsetX) { return put("logoImgView", image, width, height, hidden, offsetY, offsetBottomY, offsetX); }
        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) { return put("numberView", color, size, offsetY, offsetBottomY, offsetX); }
        public Builder setNumberViewTypeface(Typeface typeface) { return put("numberViewTypeface", typeface); }
        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) { return put("switchView", text, color, size, hidden, offsetY, offsetBottomY, offsetX); }
        public Builder setSwitchViewTypeface(Typeface typeface) { return put("switchViewTypeface", typeface); }
        public Builder setLogBtnLayout(String image, int width, int height, int offsetY, int offsetBottomY, int offsetX) { return put("logBtnLayout", image, width, height, offsetY, offsetBottomY, offsetX); }
        public Builder setLogBtnTextView(String text, int color, int size) { return put("logBtnTextView", text, color, size); }
        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) { return put("sloganView", color, size, offsetY, offsetBottomY, offsetX); }
        public Builder setSloganViewTypeface(Typeface typeface) { return put("sloganViewTypeface", typeface); }
        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX) { return put("privacyLayout", width, offsetY, offsetBottomY, offsetX); }
        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean defaultChecked, int width, int height) { return put("privacyCheckBox", unchecked, checked, defaultChecked, width, height); }
        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) { return put("privacyClauseView", baseColor, clauseColor, size); }
        public Builder setPrivacyTextView(String before, String and1, String and2, String after) { return put("privacyTextView", before, and1, and2, after); }
        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) { return put("privacyClauseText", name1, url1, name2, url2, name3, url3); }
        public Builder setPrivacyClauseViewTypeface(Typeface base, Typeface clause) { return put("privacyClauseViewTypeface", base, clause); }
        public Builder setPrivacyUnCheckedToastText(String text) { return put("privacyUnCheckedToastText", text); }

        public ELoginThemeConfig build() {
            return new ELoginThemeConfig(settings);
        }
    }
}
