package b.i.b;

import android.app.Activity;

/**
 * Stand-in for the support library's permission request (stubs/): hands on to the platform.
 */
public final class a_2 {
    public static void d(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
