/*
 * Registers a back-facing camera, opens the object grid and picks its fourth item, grants the
 * requested permission and starts the check screen. Robolectric's fake surface holder does not
 * announce itself, so every registered callback's surfaceCreated is called by hand. The camera is
 * then reached through private fields to confirm the preview runs on that holder. Tapping the
 * check button shows a busy label, and after six seconds of looper time the result image and text
 * must appear.
 */
package com.bravatro.assemble.activitya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;

import host.AppHost;

/** The object grid opens the camera check for the chosen object; the preview runs; the check ends with its result. */
@RunWith(RobolectricTestRunner.class)
public class CheckListActivityTest {

    @Test
    public void theChosenObjectIsCheckedWithTheCameraPreview() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing before the check screen starts.
        ShadowCamera.addCameraInfo(0, back);
        AppHost.login("13900005006");
        Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CheckListActivity.class));
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        assertEquals("电视", ((TextView) grid.getChildAt(3).findViewById(R.id.tv_type)).getText().toString());

        AppHost.tap(grid.getChildAt(3));
        // Grants the permission the grid requested. The check screen start is read only after the
        // grant.
        AppHost.grantRequested(list);
        Activity check = AppHost.start(AppHost.nextStarted(5000));
        assertEquals("电视", ((TextView) check.findViewById(R.id.txt_top_center)).getText().toString());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) check.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // The callbacks are copied to an array first, so a callback that adds or removes callbacks
        // inside surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        // Reads the widget's private cameraManager field, then that object's camera field.
        // Renaming either field breaks this lookup.
        Camera camera = (Camera) field(field(check.findViewById(R.id.widget), "cameraManager"), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());

        AppHost.tap(check.findViewById(R.id.tv_check));
        assertEquals("检测中…", text(check, R.id.tv_check));
        // Advances the main looper's clock by six seconds without real waiting, running every task
        // due in that span, including the end of the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, check.findViewById(R.id.iv_result).getVisibility());
        assertEquals("未发现可疑设备\n检测结果仅供参考", text(check, R.id.tv_result));
        assertEquals("重新检测", text(check, R.id.tv_check));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the field only on the owner's runtime class, not its superclasses, and lifts access
     * checks. A wrong name throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
