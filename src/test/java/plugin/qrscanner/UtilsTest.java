/*
 * Checks three Utils helpers under Robolectric: the screen orientation worked out from a display's
 * rotation and size, whether a byte array is well-formed UTF-8, and clamping of doubles and
 * integers to a range. Each orientation case builds a fresh activity and sets its default display
 * through the shadow before asking Utils, so no case sees another's display settings.
 */
package plugin.qrscanner;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Width and height are the display's size as seen in the given rotation, so a natural-portrait
     * phone at ROTATION_90 is passed as 800 by 400.
     */
    private static int orientation(int rotation, int width, int height) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowDisplay display = Shadows.shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setRotation(rotation);
        display.setWidth(width);
        display.setHeight(height);
        return Utils.getScreenOrientation(activity);
    }

    @Test
    public void screenOrientationFollowsRotationAndNaturalOrientation() {
        // Natural portrait: tall at 0 and 180 degrees, wide at 90 and 270.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation(Surface.ROTATION_0, 400, 800));
        // A wide display at a quarter turn means the device is naturally tall, so the result is
        // plain LANDSCAPE.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation(Surface.ROTATION_90, 800, 400));
        assertEquals(SCREEN_ORIENTATION_REVERSE_PORTRAIT, orientation(Surface.ROTATION_180, 400, 800));
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientation(Surface.ROTATION_270, 800, 400));
        // Natural landscape: wide at 0 and 180 degrees, tall at 90 and 270.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation(Surface.ROTATION_0, 800, 400));
        // The same quarter turn with a tall display means a naturally wide device, which gives
        // PORTRAIT instead.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation(Surface.ROTATION_90, 400, 800));
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientation(Surface.ROTATION_180, 800, 400));
        assertEquals(SCREEN_ORIENTATION_REVERSE_PORTRAIT, orientation(Surface.ROTATION_270, 400, 800));
        // A square display counts as natural landscape.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation(Surface.ROTATION_0, 600, 600));
    }

    /**
     * Takes ints so that bytes above 0x7F can be written as literals; the cast keeps the low eight
     * bits, so 0xC3 becomes the byte -61.
     */
    private static boolean valid(int... bytes) {
        byte[] array = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) array[i] = (byte) bytes[i];
        return Utils.isValidUTF8(array);
    }

    @Test
    public void validUTF8() {
        // Lead bytes 0xC3, 0xE2 and 0xF0 open two-, three- and four-byte sequences, and each is
        // followed by the right number of 0x80 to 0xBF continuation bytes.
        assertTrue(valid('a', 0xC3, 0xA9, 0xE2, 0x82, 0xAC, 0xF0, 0x9F, 0x98, 0x80));
        assertTrue(valid(0xEF, 0xBB, 0xBF));
        assertTrue(valid());
    }

    @Test
    public void invalidUTF8() {
        // The failing cases are a three-byte lead cut short, a continuation byte with no lead,
        // 0xF8, which starts no UTF-8 sequence, and a lead followed by ASCII.
        assertFalse(valid('a', 0xE2, 0x82));
        assertFalse(valid(0x80, 'a'));
        assertFalse(valid(0xF8, 0x80, 0x80, 0x80));
        assertFalse(valid(0xC3, 'a'));
    }

    @Test
    public void clampKeepsValuesInRange() {
        // Values below, inside and above the range are checked for both doubles and integers, and
        // the zero delta demands exact results.
        assertEquals(0.0, Utils.clamp(-1.5, 0.0, 1.0), 0);
        assertEquals(0.5, Utils.clamp(0.5, 0.0, 1.0), 0);
        assertEquals(1.0, Utils.clamp(1.5, 0.0, 1.0), 0);
        assertEquals(0, Utils.clamp(-3, 0, 10));
        assertEquals(7, Utils.clamp(7, 0, 10));
        assertEquals(10, Utils.clamp(12, 0, 10));
    }
}
