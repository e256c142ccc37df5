package com.app.webwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.WebActivity;
import com.app.controller.ControllerRegistry;
import com.app.download.DownloadInfo;
import com.app.model.form.WebForm;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import host.AppHost;

/** A menu's url:// link opens the in-app web screen; a payment broadcast loads its result page; a download goes to the download service; the page's JS bridge opens a popup:// link in WebViewDialog; back closes the popup, destroying its page, then the web screen; a page's file input gets the picked file. */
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
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(3));
        AppHost.idle(1500);
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        menus.scrollToPosition(3);
        AppHost.idle(200);
        AppHost.tap(menus.getLayoutManager().findViewByPosition(3));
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
        String file = AppHost.server().baseUrl() + "/download/app-1.0.apk";
        shadowOf(view).getDownloadListener().onDownloadStart(file, "", "", "application/vnd.android.package-archive", 0);
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service.getIntExtra("type", -1) != 2);
        assertEquals(file, ((DownloadInfo) service.getSerializableExtra("down")).getUrl());
        Object bridge = shadowOf(view).getJavascriptInterface("JsCallback");
        Method pageCall = bridge.getClass().getMethod("getClientUrl", String.class);
        assertTrue(pageCall.isAnnotationPresent(JavascriptInterface.class));
        pageCall.invoke(bridge, "popup://m/products/vip");
        AppHost.idle(300);
        com.app.dialog.WebViewDialog popup = (com.app.dialog.WebViewDialog) ((androidx.fragment.app.FragmentActivity) web).getSupportFragmentManager().findFragmentByTag("popup");
        WebView popupView = AppHost.find(popup.getDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(popupView).getLastLoadedUrl().startsWith(AppHost.server().baseUrl() + "/m/products/vip"));
        popup.getDialog().onBackPressed();
        AppHost.idle(300);
        assertTrue(shadowOf(popupView).wasDestroyCalled());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** A page's file input: the app asks "image or video", and the picked image goes back to the page (decoded: native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageFileInputGetsThePickedImage() throws Exception {
        Uri[][] given = new Uri[1][];
        Activity web = chooseFile("13900006602", R.id.tv_image, given);
        Intent pick = AppHost.nextStarted(3000);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File image = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AppHost.idle(300);
        assertEquals(1, given[0].length);
        assertTrue(given[0][0] != null);
    }

    /** A picked video goes back to the page as a content URI of the app's file provider. */
    @Test
    public void aPageFileInputGetsThePickedVideo() throws Exception {
        Uri[][] given = new Uri[1][];
        Activity web = chooseFile("13900006603", R.id.tv_video, given);
        Intent pick = AppHost.nextStarted(3000);
        assertEquals("video/*", pick.getType());

        File video = new File(web.getExternalCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        AppHost.idle(300);
        assertEquals(1, given[0].length);
        assertEquals("content", given[0][0].getScheme());
        assertEquals(web.getPackageName() + ".fileprovider", given[0][0].getAuthority());
    }

    /** Logs in, opens a page in the web screen, lets it ask for a file and taps that choice in the app's dialog. */
    private static Activity chooseFile(String mobile, int choice, Uri[][] given) throws Exception {
        AppHost.login(mobile);
        ControllerRegistry.app().getAccountRouter().openPage("url://m/products/vip");
        Activity web = AppHost.start(AppHost.nextStarted(3000));
        WebView view = web.findViewById(R.id.cwebview_main);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> given[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*,video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(choice));
        return web;
    }
}
