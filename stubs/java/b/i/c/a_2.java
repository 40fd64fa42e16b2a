package b.i.c;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's permission check (stubs/): hands on to the platform.
 */
public final class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
