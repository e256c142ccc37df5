/*
 * Checks the two ways to reach the agreement texts. From the consent dialog of a fresh launcher,
 * the first clickable span opens a screen titled and filled with the user agreement. From settings
 * after login, the privacy row opens WebActivity, whose WebView must have loaded the stub server's
 * privacy agreement page.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

/** The agreement and privacy texts from the first-start dialog, and the agreement web pages opened in the app. */
@RunWith(RobolectricTestRunner.class)
public class UserPolicyActivityTest {

    @Test
    public void privacyDialogLinksShowTheTexts() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        AppHost.idle(500);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_content);
        // The links are ClickableSpans inside the dialog text. They are pulled from the Spanned
        // text over its full length and clicked directly rather than through touch events.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) message.getText()).getSpans(0, message.length(), android.text.style.ClickableSpan.class);
        // The first span returned is expected to be the user agreement link.
        links[0].onClick(message);
        Activity agreement = AppHost.start(AppHost.nextStarted(3000));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.txt_top_center)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.tv_content)).getText().toString().contains("用户协议"));
    }

    @Test
    public void agreementPageOpensInTheAppWebScreen() throws Exception {
        Activity main = AppHost.login("13900001001");
        com.app.controller.Controllers.app().getAccountRouter().gotoSetting();
        Activity settings = AppHost.start(AppHost.nextStarted(3000));
        AppHost.tap(settings.findViewById(R.id.rl_privacy_policy));
        Activity web = AppHost.start(AppHost.nextStarted(3000));
        assertTrue(web instanceof WebActivity);
        AppHost.idle(500);
        android.webkit.WebView view = find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        // startsWith lets the app add a query or suffix after the privacy path.
        assertTrue(org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl().startsWith(AppHost.server().baseUrl() + "/m/agreements/privacy"));
    }

    /**
     * Pre-order depth-first search: the view itself is checked before its children, and children
     * in index order. Returns the first instance of type, or null if there is none.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
