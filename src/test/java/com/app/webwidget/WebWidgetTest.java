package com.app.webwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.WebActivity;
import com.app.controller.ControllerRegistry;
import com.app.model.form.WebForm;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import host.AppHost;

/** J37: a menu's url:// link opens the in-app web screen; a payment broadcast loads its result page; the page's JS bridge opens a popup:// link in WebViewDialog; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebWidgetTest {

    /** A fresh process has no LocalBroadcastManager yet; the one an earlier test made in this JVM posts to that test's main looper. */
    @org.junit.Before
    public void freshBroadcastManager() throws Exception {
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aMenuLinkOpensTheWebScreenWhichFollowsPaymentBroadcasts() throws Exception {
        Activity main = AppHost.login("13900006601");
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(2));
        AppHost.idle(1500);
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        menus.scrollToPosition(4);
        AppHost.idle(200);
        AppHost.tap(menus.getLayoutManager().findViewByPosition(4));
        Activity web = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(500);

        assertTrue(web instanceof WebActivity);
        WebView view = web.findViewById(R.id.cwebview_main);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(AppHost.server().baseUrl() + "/m/courses"));
        WebForm result = new WebForm();
        result.setUrl(AppHost.server().baseUrl() + "/m/products/vip");
        ControllerRegistry.app().sendLocalBroadcast(new Intent("action.com.google.web.load"), result);
        AppHost.idle(300);
        assertEquals(AppHost.server().baseUrl() + "/m/products/vip", shadowOf(view).getLastLoadedUrl());
        Object bridge = shadowOf(view).getJavascriptInterface("JsCallback");
        Method pageCall = bridge.getClass().getMethod("getClientUrl", String.class);
        assertTrue(pageCall.isAnnotationPresent(JavascriptInterface.class));
        pageCall.invoke(bridge, "popup://m/products/vip");
        AppHost.idle(300);
        assertTrue(((androidx.fragment.app.FragmentActivity) web).getSupportFragmentManager().findFragmentByTag("popup") instanceof com.app.dialog.WebViewDialog);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
