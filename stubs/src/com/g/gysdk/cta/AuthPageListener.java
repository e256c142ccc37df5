// Stand-in for the Getui one-click login SDK (com.g.gysdk.cta.AuthPageListener): events of the carrier auth page.
package com.g.gysdk.cta;

import android.app.Activity;

public interface AuthPageListener {
    void onPrivacyClick(String privacyName, String privacyUrl);

    void onPrivacyCheckBoxClick(boolean isChecked);

    void onLoginButtonClick();

    void onAuthActivityCreate(Activity activity);

    void onAuthWebActivityCreate(Activity activity);
}
