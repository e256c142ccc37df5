/*
 * Adds an orientation sensor and starts the compass with a stub location supplied through a system
 * property. It checks the coordinates in degrees, minutes and seconds and a non-empty place text.
 * After a 90-degree reading is sent, the dial is drawn into a bitmap and pixels are sampled to
 * find where the red needle points. The fixed screen qualifiers give the dial a stable size, and
 * native graphics mode makes drawing produce real pixels.
 */
package com.bravatro.assemble.activitya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import host.AppHost;

/** The compass turns with the orientation sensor and shows the position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CompassActivityTest {

    @Test
    public void headingAndPositionAreShown() throws Exception {
        AppHost.login("13900005008");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        // The property is set only while the activity starts and first idles. The finally block
        // clears it so other tests see no stub location.
        System.setProperty("stub.location", "31.2304,121.4737");
        Activity compass;
        try {
            compass = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CompassActivity.class));
            AppHost.idle(1000);
        } finally {
            System.clearProperty("stub.location");
        }
        // 121.4737 degrees: 0.4737 × 60 = 28.422 minutes, and 0.422 × 60 = 25.32 seconds, shown as
        // 121°28'25".
        assertEquals("121°28'25\"\n经度", text(compass, R.id.tv_longitude));
        // 31.2304 degrees: 0.2304 × 60 = 13.824 minutes, and 0.824 × 60 = 49.44 seconds, shown as
        // 31°13'49".
        assertEquals("31°13'49\"\n纬度", text(compass, R.id.tv_latitude));
        assertFalse(text(compass, R.id.tv_location).isEmpty());

        // facing east: north, the red needle, points to the left
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{90, 0, 0}).build());
        View dial = compass.findViewById(R.id.compass_view);
        // The dial is drawn off screen into an ARGB bitmap the size of its laid-out view.
        Bitmap bitmap = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(bitmap));
        // Both samples sit width/8 from the centre: one to the left, where a needle pointing left
        // must be red, and one above, which must not be red at this heading.
        int cx = dial.getWidth() / 2, cy = dial.getHeight() / 2, quarter = dial.getWidth() / 8;
        assertEquals(Color.RED, bitmap.getPixel(cx - quarter, cy));
        assertNotEquals(Color.RED, bitmap.getPixel(cx, cy - quarter));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
