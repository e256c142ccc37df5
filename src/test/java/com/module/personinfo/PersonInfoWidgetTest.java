/*
 * Checks that profile edits on the personal-info screen reach the backend and come back. The
 * nickname dialog and the share-location switch change the server's user record. A picked picture
 * is uploaded and saved as the avatar, then drawn again on a fresh screen after its local file is
 * deleted. The fixed screen qualifiers give views real sizes, and native graphics give real
 * pixels, which the centre-colour check needs.
 */
package com.module.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.ssd.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import host.AppHost;
import stubserver.State;

/** My profile: nickname, share-location switch, avatar picked, uploaded and shown from its new URL. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonInfoWidgetTest {

    @Test
    public void nicknameSwitchAndAvatarAreSaved() throws Exception {
        Activity main = AppHost.login("13900003020");
        AppHost.tap(((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(3));
        AppHost.tap(main.findViewById(R.id.iv_avatar));
        Activity info = AppHost.start(AppHost.nextStarted(3000));
        // The checks below read me's fields after the app's later requests. They rely on me being
        // the same object the server's handlers write into; Api.updateUser changes the request's
        // user in place.
        State.User me = AppHost.server().state().userByMobile("13900003020");

        AppHost.tap(info.findViewById(R.id.rl_nickname));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("小明");
        AppHost.clickInDialog(R.id.tv_confirm, 2000);
        AppHost.tap(info.findViewById(R.id.sb_share_location));
        AppHost.idle(1000);
        assertEquals("小明", me.nickname);
        assertEquals("小明", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // One tap of the switch must leave shareLocation at 0; the server stores any value other
        // than 1 as 0.
        assertEquals(0, me.shareLocation);
        assertFalse(((SwitchButton) info.findViewById(R.id.sb_share_location)).isChecked());

        AppHost.tap(info.findViewById(R.id.iv_avatar));
        Intent picker = AppHost.nextStarted(3000);
        ArrayList<LocalMedia> picked = picked(Color.RED);
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Polls in 100 ms idles, at most 100 times (about 10 s), until an avatar key appears.
        // Api.updateUser sets that key only when it is already among the uploaded objects.
        for (int i = 0; i < 100 && me.avatarKey.isEmpty(); i++) {
            AppHost.idle(100);
        }
        AppHost.idle(500);
        assertTrue(AppHost.server().state().objects.containsKey(me.avatarKey));
        assertTrue(new File(picked.get(0).getPath()).delete());   // from now on only the uploaded copy has the picture

        AppHost.tap(main.findViewById(R.id.iv_avatar));
        Activity again = AppHost.start(AppHost.nextStarted(3000));
        AppHost.idle(1500);
        AppHost.shot(again, "profile");
        // Expects solid red: the picked picture is one colour throughout, so scaling or cropping
        // leaves the centre pixel unchanged.
        assertEquals(Color.RED, centre(again.findViewById(R.id.iv_avatar)));
    }

    /** What the picture picker hands back: one picture file of that colour. */
    private static ArrayList<LocalMedia> picked(int color) throws Exception {
        // The same cache-dir file name on every call, so a later call overwrites an earlier
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return list;
    }

    /**
     * Draws the view into an ARGB bitmap of its own size and returns the middle pixel. A view with
     * zero width or height makes createBitmap throw, so the view must already be laid out.
     */
    private static int centre(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
