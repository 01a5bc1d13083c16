/*
 * Static helpers that turn the display's rotation and pixel size into an ActivityInfo
 * screen-orientation constant, check that a byte array is well-formed UTF-8 by its byte bit
 * patterns, and clamp int or double values to a range. The methods share no state and need no call
 * order.
 */
package plugin.qrscanner;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

///////////////////////////////////////////////////////////////////////////////
// Helpers used by the plugin
///////////////////////////////////////////////////////////////////////////////
abstract class Utils extends LuaUtils {

    // Get the screen orientation (from the current surface rotation)
    static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation;

        // Copy of Surface.ROTATION_* constants
        final byte ROTATION_0 = 0;
        final byte ROTATION_90 = 1;
        final byte ROTATION_180 = 2;
        final byte ROTATION_270 = 3;

        // The metrics are measured at the current rotation, so comparing width and height with the
        // rotation shows the natural orientation. Example: rotation 1 (90°) at 1920x1080 has width
        // > height, so the first branch runs and gives LANDSCAPE.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // A tall display at 0/180 degrees (or a wide one at 90/270 degrees)
        // means the device's natural orientation is portrait.
        if ((rotation == ROTATION_0 || rotation == ROTATION_180) && height > width
                || (rotation == ROTATION_90 || rotation == ROTATION_270) && width > height) {
            switch(rotation) {
                case ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    break;
            }
        }
        else {
            // This branch is for devices whose natural orientation is landscape, and also for
            // square displays where width equals height. Example: rotation 0 at 1280x800 gives
            // LANDSCAPE.
            switch(rotation) {
                case ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    break;
            }
        }

        return orientation;
    }

    // Simple test to check if a byte array contain a valid UTF-8 string
    static boolean isValidUTF8(byte[] bytes) {
        int i = 0;
        // A leading byte-order mark (EF BB BF) is skipped instead of being checked as data.
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF)
            i = 3;

        for(int n = bytes.length; i < n; ++i) {
            if ((bytes[i] & 0x80) == 0)
                continue;

            int ext;
            // Lead bytes 110xxxxx, 1110xxxx and 11110xxx announce 1, 2 or 3 continuation bytes,
            // and ext is the index of the last one. A lone continuation byte or a byte of F8 or
            // higher fails at once. Example: C3 A9 gives ext = i + 1.
            if ((bytes[i] & 0xE0) == 0xC0)
                ext = i + 1;
            else if ((bytes[i] & 0xF0) == 0xE0)
                ext = i + 2;
            else if ((bytes[i] & 0xF8) == 0xF0)
                ext = i + 3;
            else
                return false;

            // Sequence cut off at the end of the array
            if (ext >= n)
                return false;

            // Every byte up to ext must match 10xxxxxx. The loop leaves i at ext, so the for
            // loop's ++i lands on the next lead byte.
            while (i < ext)
                if ((bytes[++i] & 0xC0) != 0x80)
                    return false;
        }

        return true;
    }

    // Clamps a value to a min/max range
    static double clamp(double v, double vMin, double vMax) {
        // vMax is tested first, so if vMin > vMax, a value above vMax returns vMax.
        if (v > vMax)
            return vMax;
        else if (v < vMin)
            return vMin;
        else
            return v;
    }
    /**
     * This int overload tests the bounds in the same order as the double version.
     */
    static int clamp(int v, int vMin, int vMax) {
        if (v > vMax)
            return vMax;
        else if (v < vMin)
            return vMin;
        else
            return v;
    }
}
