package plugin.qrscanner;

import android.app.Activity;
import android.view.Surface;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Uses the QR scanner plugin's helpers under Robolectric: locks a turned screen where it is,
 * checks two byte arrays for UTF-8 and clamps a value.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsExample {
    @Test
    public void run() {
        // A portrait phone turned a quarter: its display is now wide.
        RuntimeEnvironment.setQualifiers("+land");
        Activity activity = Robolectric.setupActivity(Activity.class);
        Shadows.shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // The screen is wide at rotation 90, so the device counts as natural portrait and
        // LANDSCAPE is requested, fixing the activity as it now stands.
        activity.setRequestedOrientation(Utils.getScreenOrientation(activity));
        System.out.println("requested orientation: " + activity.getRequestedOrientation());

        String text = "Café";
        System.out.println("UTF-8 bytes valid: " + Utils.isValidUTF8(text.getBytes(StandardCharsets.UTF_8)));
        // In Latin-1 "é" is the lone byte 0xE9, a three-byte lead with no continuation after it,
        // so this prints false.
        System.out.println("Latin-1 bytes valid: " + Utils.isValidUTF8(text.getBytes(StandardCharsets.ISO_8859_1)));
        System.out.println("clamp(1.5, 0, 1): " + Utils.clamp(1.5, 0, 1));
    }
}
