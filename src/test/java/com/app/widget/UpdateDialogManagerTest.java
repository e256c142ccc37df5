package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.download.DownloadInfo;
import com.app.service.CoreService;
import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import stubserver.State;

/** A newer version offered by the server: the update dialog, putting it off, downloading it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogManagerTest {

    @Test
    public void theUpdateIsPutOffOrDownloadedWithItsNotification() throws Exception {
        AppHost.server().newerVersion = "9.9.9";
        try {
            Activity main = AppHost.login("13900008001");
            AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(3));
            AppHost.idle(1500);
            RecyclerView menus = main.findViewById(R.id.rv_menus);
            menus.scrollToPosition(menus.getAdapter().getItemCount() - 1);
            AppHost.idle(200);

            AppHost.tap(menuItem(menus, "版本更新"));
            AppHost.clickInDialog(R.id.tv_cancel, 5000);
            AppHost.idle(1000);
            State.Report report = AppHost.server().state().reports.get(AppHost.server().state().reports.size() - 1);
            assertEquals("users/report", report.kind);
            assertEquals("upgrade", report.fields.get("from"));

            AppHost.tap(menuItem(menus, "版本更新"));
            AppHost.clickInDialog(R.id.tv_confirm, 5000);
            Intent download = nextService(2);
            Robolectric.buildService(CoreService.class, download).create().startCommand(0, 1);
            Intent install = AppHost.nextStarted(8000);

            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("placeholder package for version 9.9.9", new String(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).readAllBytes(), "UTF-8"));
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            int index = ((DownloadInfo) download.getSerializableExtra("down")).getIndex();
            assertNotNull(shadowOf(nm).getNotification(index));
        } finally {
            AppHost.server().newerVersion = "";
        }
    }

    private static Intent nextService(int type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getIntExtra("type", -1) == type) {
                return intent;
            }
        }
        throw new AssertionError("no service start of type " + type);
    }

    private static View menuItem(RecyclerView menus, String title) {
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (title.equals(((TextView) menus.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                return menus.getChildAt(i);
            }
        }
        throw new AssertionError("no menu " + title + " among " + menus.getChildCount() + "/" + menus.getAdapter().getItemCount());
    }
}
